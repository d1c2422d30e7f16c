/*
 * Supplies autocomplete rows for firm names. The widget's filter passes the typed text to
 * getSearchTransporter, which sends a request for firms of the set company type and shows the
 * progress bar while it runs. The request's callback replaces resultList and refreshes the rows,
 * so rows are drawn from resultList rather than from the list given to the constructor. Tapping a
 * row hands that list and the row's position to the context, which must implement
 * TransporterClickInterface. Each new search cancels the one before it.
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
import android.widget.ProgressBar;
import android.widget.TextView;

import com.weldarix.Adapter.interfaceAdapter.TransporterClickInterface;
import com.weldarix.Adapter.interfaceAdapter.TransporterResultCallback;
import com.weldarix.Model.BaseResponse;
import com.weldarix.Model.SearhTransporter;
import com.weldarix.Model.TransporterResponse;
import com.weldarix.R;
import com.weldarix.classes.Tags;
import com.weldarix.classes.Util;
import com.weldarix.rest.APIService;
import com.weldarix.rest.ApiUtils;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Firm suggestions for the registration form: companies of the given type whose trade name
 * contains the typed text, from common/company/retrieve, which needs no sign-in. Rows come from
 * resultList, as in GSTINSearchAdapter.
 */
public class TransporterNameSearchAdapter extends ArrayAdapter<TransporterResponse> implements Filterable {
    /**
     * Backs getCount, getItem and the rows. Each search answer replaces it; the objects passed to
     * super are never shown.
     */
    private ArrayList<TransporterResponse> resultList;
    private Context context;
    private TransporterClickInterface transporterClickInterface;
    private ProgressBar progressBar;
    private String companyType;

    private class viewHolder {
        TextView tvTransporterEmail, tvTransporterName;
    }

    private APIService apiService = ApiUtils.getAPIService();
    // The search sent last; a newer search cancels it, so an older answer can't replace a newer one.
    private Call<BaseResponse<TransporterResponse>> searchCall;

    public TransporterNameSearchAdapter(@NonNull Context context, int resource, @NonNull List<TransporterResponse> objects, ProgressBar progressBar, String companyType) {
        super(context, resource, objects);
        this.context = context;
        this.progressBar = progressBar;
        this.companyType = companyType;
        resultList = new ArrayList<TransporterResponse>();
        // The context must implement TransporterClickInterface, otherwise the cast throws
        // ClassCastException.
        transporterClickInterface = (TransporterClickInterface) context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return rowView(convertView, position);
    }

    @Override
    public int getCount() {
        return resultList.size();
    }

    @Override
    public TransporterResponse getItem(int position) {
        return resultList.get(position);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return rowView(convertView, position);
    }

    /**
     * Shared by getView and getDropDownView. It reuses convertView and its viewHolder tag when one
     * is given, and a recycled row gets a fresh click listener bound to its current position.
     */
    private View rowView(View convertView, final int position) {
        final TransporterResponse rowItem = resultList.get(position);
        viewHolder holder;
        View rowview = convertView;
        if (rowview == null) {
            holder = new viewHolder();
            rowview = LayoutInflater.from(getContext()).inflate(R.layout.item_search_transporter, null, false);
            holder.tvTransporterName = rowview.findViewById(R.id.tvTransporterName);
            holder.tvTransporterEmail = rowview.findViewById(R.id.tvTransporterEmail);
            rowview.setTag(holder);
        } else {
            holder = (viewHolder) convertView.getTag();
        }

        holder.tvTransporterName.setText(rowItem.getTradeName());
        holder.tvTransporterEmail.setText(rowItem.getEmailId());

        rowview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (transporterClickInterface != null) {
                    // Passes resultList itself along with the tapped index; the receiver picks the
                    // item by position.
                    transporterClickInterface.onSuggestionClick(resultList, position);
                }
            }
        });
        return rowview;
    }

    public void clearList() {
        // Notifies only when something was removed, so clearing an empty list causes no redraw.
        if (resultList != null && resultList.size() > 0) {
            resultList.clear();
            notifyDataSetChanged();
        }
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults filterResults = new FilterResults();
                // A null constraint, as when the text is cleared, sends no request and returns
                // results with null values and count 0.
                if (constraint != null) {
                    // Without a network no request is sent, but the empty result below is still
                    // reported.
                    if (Util.isNetworkAvailable(context, true)) {
                        // The search is asynchronous; its callback swaps in the new list later.
                        getSearchTransporter(constraint.toString(), new TransporterResultCallback() {
                            @Override
                            public ArrayList<TransporterResponse> getResultSetData(ArrayList<TransporterResponse> list) {
                                clearList();
                                // The answer list replaces the old one rather than being copied
                                // into it.
                                resultList = list;
                                notifyDataSetChanged();
                                return list;
                            }
                        });
                    }
                    // The previous query's list is not this query's result, so the filter itself
                    // reports none and the dropdown closes until the answer arrives.
                    filterResults.values = new ArrayList<TransporterResponse>();
                    filterResults.count = 0;
                }
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults filterResults) {
                // performFiltering sets count to 0 in every branch, so this normally invalidates,
                // and the rows arrive later through the search callback.
                if (filterResults != null && filterResults.count > 0) {
                    notifyDataSetChanged();
                } else {
                    notifyDataSetInvalidated();
                }
            }
        };
    }

    private void getSearchTransporter(String query, final TransporterResultCallback transporterResultCallback) {
        SearhTransporter searhTransporter = new SearhTransporter();
        searhTransporter.setCompanyType(companyType);
        searhTransporter.setTradeName(query);
        // Asks for the first page only: offset 0 and limit 20.
        searhTransporter.setOffset("0");
        searhTransporter.setLimit("20");
        // performFiltering runs on a worker thread, so the progress bar is shown through post on
        // its UI thread.
        progressBar.post(new Runnable() {
            @Override
            public void run() {
                progressBar.setVisibility(View.VISIBLE);
            }
        });
        if (searchCall != null) {
            searchCall.cancel();
        }
        searchCall = apiService.getTransporterCommonCompany(null, searhTransporter);
        searchCall.enqueue(new Callback<BaseResponse<TransporterResponse>>() {
            @Override
            public void onResponse(Call<BaseResponse<TransporterResponse>> call, Response<BaseResponse<TransporterResponse>> response) {
                // On Android, Retrofit delivers callbacks on the main thread, so the bar is hidden
                // directly here.
                progressBar.setVisibility(View.GONE);
                // A successful reply with a null payload changes nothing and shows no message.
                // Copying the payload gives the callback an ArrayList of its own.
                if (response.isSuccessful() && response.body().getPayload() != null) {
                    transporterResultCallback.getResultSetData(new ArrayList<>(response.body().getPayload()));
                } else if (!response.isSuccessful()) {
                    Util.showToastShort(context, context.getString(R.string.internal_server_error));
                }
            }

            @Override
            public void onFailure(Call<BaseResponse<TransporterResponse>> call, Throwable t) {
                // Failures, including a call cancelled by a newer search, show no toast and are
                // only logged.
                progressBar.setVisibility(View.GONE);
                Log.e(Tags.REGISTER_TRANSPORTER, "Exception: " + t.getMessage());
            }
        });
    }
}
