/*
 * Drop-down adapter that suggests businesses by GSTIN as the user types. The filter sends the
 * typed text to a search API and reports an empty result at once, which clears the old
 * suggestions. When the response arrives, the callback swaps in the decoded list and refreshes the
 * rows. Tapping a row hands the full list, its position and the isFor value to the host context.
 */
package com.weldarix.Adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.weldarix.Adapter.interfaceAdapter.GSTINClickInterface;
import com.weldarix.Adapter.interfaceAdapter.GSTINResultCallback;
import com.weldarix.Model.BaseResponse;
import com.weldarix.Model.PayLoadData.PayLoad;
import com.weldarix.R;
import com.weldarix.classes.Tags;
import com.weldarix.classes.Util;
import com.weldarix.rest.APIService;
import com.weldarix.rest.ApiUtils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Rows come from resultList only; the objects list given to the superclass is not what getCount
 * and getItem read.
 */
public class GSTINSearchAdapter extends ArrayAdapter<PayLoad> implements Filterable {
    /**
     * Replaced as a whole by each search response rather than filled in place.
     */
    private ArrayList<PayLoad> resultList;
    private LayoutInflater inflater;
    private Context context;
    private GSTINClickInterface gstinClickInterface;
    Gson gson;
    /**
     * Passed back unchanged on each suggestion click.
     */
    Integer isFor;

    private class viewHolder {
        TextView tvTransporterEmail, tvTransporterName;
    }

    /**
     * One API client instance is shared by every search this adapter sends.
     */
    private APIService apiService = ApiUtils.getAPIService();
    // The search sent last; a newer search cancels it, so an older answer can't replace a newer one.
    private Call<BaseResponse<String>> searchCall;

    /**
     * resource and objects go only to the superclass; the shown rows start empty.
     */
    public GSTINSearchAdapter(@NonNull Context context, int resource, @NonNull List<PayLoad> objects, Integer isFor) {
        super(context, resource, objects);
        this.context = context;
        gson = new Gson();
        this.isFor = isFor;
        resultList = new ArrayList<PayLoad>();
        // The context must implement GSTINClickInterface, otherwise this cast throws
        // ClassCastException.
        gstinClickInterface = (GSTINClickInterface) context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return rowView(convertView, position);
    }

    /**
     * Must agree with getItem and rowView, which all index resultList.
     */
    @Override
    public int getCount() {
        return resultList.size();
    }

    @Override
    public PayLoad getItem(int position) {
        return resultList.get(position);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return rowView(convertView, position);
    }

    /**
     * Reuses the row's tagged holder when convertView is given and inflates a new row only when it
     * is null.
     */
    private View rowView(View convertView, final int position) {

        final PayLoad rowItem = resultList.get(position);

        viewHolder holder ;
        View rowview = convertView;

        // A fresh row stores its holder as a tag, so later calls skip the view lookups.
        if (rowview == null) {

            holder = new viewHolder();
            inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            rowview = inflater.inflate(R.layout.item_search_transporter, null, false);
            holder.tvTransporterName = rowview.findViewById(R.id.tvTransporterName);
            holder.tvTransporterEmail = rowview.findViewById(R.id.tvTransporterEmail);

            rowview.setTag(holder);
        } else {
            // The tag is read from convertView, which here is the same view as rowview.
            holder = (viewHolder) convertView.getTag();
        }

        holder.tvTransporterEmail.setText(rowItem.getMsg().getGSTINUIN());
        holder.tvTransporterName.setText(rowItem.getMsg().getLegalNameOfBusiness());

        // The listener is set on every bind, so it always carries the row's current position.
        rowview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (gstinClickInterface != null) {
                    gstinClickInterface.onSuggestionClick(resultList, position, isFor);
                }
            }
        });
        return rowview;
    }

    /**
     * Notifies only when there were rows to remove, sparing a refresh on an empty list.
     */
    public void clearList() {
        if (resultList != null && resultList.size() > 0) {
            resultList.clear();
            notifyDataSetChanged();
        }
    }

    @Override
    public Filter getFilter() {
        // A new Filter object is built on each getFilter call.
        Filter filter = new Filter() {
            @Override
            protected Filter.FilterResults performFiltering(CharSequence constraint) {
                Filter.FilterResults filterResults = new Filter.FilterResults();
                // A null constraint returns the empty FilterResults, so publishResults clears the
                // list.
                if (constraint != null) {
                    // With no network the search is skipped, and the empty result below still
                    // clears the old rows.
                    if (Util.isNetworkAvailable(context, true)) {
                        // The search is enqueued asynchronously. Its callback swaps in the new
                        // list and notifies the adapter when the response arrives.
                        getSearchGSTIN(constraint.toString(), new GSTINResultCallback() {
                            @Override
                            public ArrayList<PayLoad> getResultSetData(ArrayList<PayLoad> list) {
                                // The old list is cleared, the reference is swapped to the new
                                // response, and then the adapter is notified.
                                clearList();
                                resultList = list;
                                notifyDataSetChanged();
                                return list;
                            }
                        });
                    }
                    // The previous query's list is not this query's result, so the filter itself
                    // reports none and publishResults clears it.
                    filterResults.values = new ArrayList<PayLoad>();
                    // A count of zero always sends publishResults into its clearing branch.
                    filterResults.count = 0;
                }
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence constraint, Filter.FilterResults filterResults) {
                // The count is always zero from performFiltering, so the list is cleared and the
                // callback fills it later.
                if (filterResults != null && filterResults.count > 0) {
                    notifyDataSetChanged();
                } else {
                    clearList();
                    notifyDataSetChanged();
                }
            }
        };
        return filter;
    }


    /**
     * Sends the query and delivers the decoded results only through gstinResultCallback.
     */
    private ArrayList<String> getSearchGSTIN(String query, final GSTINResultCallback gstinResultCallback) {
        final ArrayList<String> arrayList = new ArrayList<>();
        // Cancelling the earlier call makes Retrofit report it to onFailure, which only logs it.
        if (searchCall != null) {
            searchCall.cancel();
        }
        // Retrofit runs enqueue callbacks on the Android main thread, so the callback may touch
        // the adapter directly.
        searchCall = apiService.searchGSTIN(query);
        searchCall.enqueue(new Callback<BaseResponse<String>>() {
            @Override
            public void onResponse(Call<BaseResponse<String>> call, Response<BaseResponse<String>> response) {
                // Each payload entry is a JSON string that is parsed into one PayLoad.
                if (response.isSuccessful() && response.code() == 200) {
                    ArrayList<PayLoad> payLoad = new ArrayList<>();
                    // A null payload still calls back with an empty list, which clears the
                    // suggestions.
                    if (response.body().getPayload() != null) {
                        for (int i = 0; i < response.body().getPayload().size(); i++) {
                            try {
                                // An entry that fails to parse is skipped, and the others are
                                // still kept.
                                PayLoad model = gson.fromJson(response.body().getPayload().get(i), PayLoad.class);
                                payLoad.add(model);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    gstinResultCallback.getResultSetData(payLoad);
                } else if (response.code() == 400 || response.code() == 401) {
                    Util.showToastShort(context, response.message());
                } else if (response.code() == 204) {
                    Util.showToastShort(context, response.message());
                } else if (response.code() == 403 || response.code() == 404 || response.code() == 502 || response.code() == 500 || response.code() == 505 || response.code() == 504 || response.code() == 503) {
                    Util.showToastShort(context, context.getString(R.string.internal_server_error));
                }
            }

            // Network errors and cancelled calls only log; the list stays as it was.
            @Override
            public void onFailure(Call<BaseResponse<String>> call, Throwable t) {
                Log.e(Tags.REGISTER_TRANSPORTER, "Exception: " + t.getMessage());
                t.printStackTrace();

            }
        });
        return arrayList;
    }
}
