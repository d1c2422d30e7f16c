/*
 * Shows bank accounts in a RecyclerView, one row per BankDetailsData with its bank name and
 * account number, and keeps the host activity's empty-state view in step with the row count. Two
 * fields hold the items: arrayOriginalList is the list rows are bound from, and arrayFilterList is
 * the list the date filter reads from. Both start as the same list, and a published filter result
 * replaces only the first. Deleting starts at a row's delete icon and goes through a confirm
 * dialog to deleteBankData. That method sends the item back to the server flagged as deleted, and
 * drops it from the lists once the update succeeds.
 */
package com.weldarix.Adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldarix.Activities.BaseActivity;
import com.weldarix.Activities.Consultant.BilltiesDataListActivity;
import com.weldarix.Activities.Trasnporter.BankDataListActivity;
import com.weldarix.Model.BankDetailsData;
import com.weldarix.Model.BaseResponse;
import com.weldarix.Model.BilityTransporterResponse;
import com.weldarix.Model.TokenResponse;
import com.weldarix.R;
import com.weldarix.rest.APIService;
import com.weldarix.rest.ApiUtils;
import com.google.gson.Gson;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BankListAdapter extends RecyclerView.Adapter<BankListAdapter.ViewHolder> implements Filterable {
    /**
     * baseActivity and billtiesDataListActivity have package access. The constructor does not set
     * billtiesDataListActivity; it is read only in getItemCount, and only when
     * bankDataListActivity is null.
     */
    BaseActivity baseActivity;
    BilltiesDataListActivity billtiesDataListActivity;
    private List<BankDetailsData> arrayOriginalList;
    private List<BankDetailsData> arrayFilterList;
    private Activity activity;
    private BankDataListActivity bankDataListActivity;
    /**
     * One filter instance is returned by every getFilter call, and the filter uses this Gson
     * instance to decode items.
     */
    private ItemFilter mFilter = new ItemFilter();
    private Gson gson = new Gson();

    /**
     * The given list is stored in both fields, so changes made through this adapter reach the
     * caller's list until a filter result replaces arrayOriginalList.
     */
    public BankListAdapter(Activity activity, List<BankDetailsData> arrayList, BankDataListActivity bankDataListActivity, BaseActivity baseActivity) {
        this.arrayOriginalList = arrayList;
        this.arrayFilterList = arrayList;
        this.activity = activity;
        this.bankDataListActivity = bankDataListActivity;
        this.baseActivity = baseActivity;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.item_bank_list, parent, false);
        return new ViewHolder(view);
    }

    /**
     * This inserts into the shown list only. Before any filter runs, that list is the same object
     * as arrayFilterList, so the filter source gains the item too. pos may equal the current size
     * to append; a larger pos makes List.add throw.
     */
    public void insertItemAtPos(BankDetailsData bankDetailsData, int pos) {
        arrayOriginalList.add(pos, bankDetailsData);
        notifyItemInserted(pos);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

        // The exception is only logged, so if binding fails, a recycled row keeps whatever text it
        // was last bound to.
        try {

            holder.tvBankAccountNumber.setText(arrayOriginalList.get(position).getAccountNumber());
            holder.tvBankName.setText(arrayOriginalList.get(position).getBankName());


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        // Each count query also toggles a host's empty-state view. bankDataListActivity is used
        // first and billtiesDataListActivity is the fallback; with neither set, the count is 0
        // even when the list has items.
        if (arrayOriginalList != null) {
            if (bankDataListActivity != null) {
                if (arrayOriginalList.size() == 0) {
                    bankDataListActivity.showNOData(true);
                } else {
                    bankDataListActivity.showNOData(false);
                }
                return arrayOriginalList.size();
            } else {
                if (billtiesDataListActivity != null) {
                    if (arrayOriginalList.size() == 0) {
                        billtiesDataListActivity.showNOData(true);
                    } else {
                        billtiesDataListActivity.showNOData(false);
                    }
                    return arrayOriginalList.size();
                }
                return 0;
            }
        } else return 0;
    }

    @Override
    public Filter getFilter() {

        return mFilter;
    }

    /**
     * This removes by index from the shown list only. After a filter has been published, the item
     * stays in arrayFilterList and can come back with the next filter.
     */
    public void removeItem(int position) {
        arrayOriginalList.remove(position);
        // notify the item removed by position
        // to perform recycler view delete animations
        notifyItemRemoved(position);
        notifyDataSetChanged();
    }

    /**
     * This returns the live list that rows are bound from, which is the filtered result while one
     * is shown.
     */
    public List<BankDetailsData> getArrayOriginalList() {
        return arrayOriginalList;
    }

    /**
     * This reads the token JSON saved in user defaults under the key text of
     * R.string.token_response and decodes it. deleteBankData passes its access token to the update
     * call.
     */
    public TokenResponse getTokenResponse() {
        Gson gson = new Gson();
        return gson.fromJson(BaseActivity.getInstance().getStringFromUserDefaults(activity.getString(R.string.token_response)), TokenResponse.class);
    }

    /**
     * This is a soft delete: the flag is set on the item, and the item is sent back through the
     * update endpoint. The flag is set before the request, so it stays set on the object even if
     * the call fails. The row is removed only when the server accepts the update.
     */
    public void deleteBankData(BankDetailsData bankDetailsData, int pos) {
        APIService mAPIService = ApiUtils.getAPIService();
        bankDetailsData.setDeleted(true);
        // The progress dialog is stopped in both callbacks, so it closes whether the call
        // succeeds, returns an error code or fails outright.
        BaseActivity.showProgressDialog(activity);
        // Retrofit calls onResponse for HTTP error codes too, so the row is removed only for a
        // successful response.
        mAPIService.updateBankDetails(getTokenResponse().getAccessToken(), bankDetailsData).enqueue(new Callback<BaseResponse<BankDetailsData>>() {
            @Override
            public void onResponse(Call<BaseResponse<BankDetailsData>> call, Response<BaseResponse<BankDetailsData>> response) {
                // The item itself is removed from the shown list and from the full list, so a row
                // added or removed before the response arrives does not change which item goes.
                if (response.isSuccessful()) {
                    arrayOriginalList.remove(bankDetailsData);
                    arrayFilterList.remove(bankDetailsData);
                    notifyDataSetChanged();
                }
                BaseActivity.stopProgressDialog();
            }

            @Override
            public void onFailure(Call<BaseResponse<BankDetailsData>> call, Throwable t) {
                t.printStackTrace();
                BaseActivity.stopProgressDialog();
            }
        });
    }

    /**
     * This appends to the shown list and redraws every row. Before any filter runs, this also
     * grows arrayFilterList, because both fields share one list.
     */
    public void addData(BankDetailsData bankDetailsData) {
        arrayOriginalList.add(bankDetailsData);
        notifyDataSetChanged();
    }

    /**
     * This empties the shown list and the filter source. When they are the same list, the second
     * clear changes nothing.
     */
    public void clearData() {
        arrayOriginalList.clear();
        arrayFilterList.clear();
        notifyDataSetChanged();
    }

    /**
     * Both fields point to the new list, so any filtered view is dropped and the next filter
     * starts from this list.
     */
    public void setArrayOriginalList(List<BankDetailsData> arrayOriginalList) {
        this.arrayOriginalList = arrayOriginalList;
        this.arrayFilterList = arrayOriginalList;
        notifyDataSetChanged();
    }

    /**
     * The holder looks up the row's views once and attaches the delete listener here, so each
     * recycled holder keeps a single listener.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tvBankName;
        private TextView tvBankAccountNumber;
        /**
         * These layouts are public so code outside the holder can reach them; nothing in this
         * adapter uses them.
         */
        public RelativeLayout viewBackground, viewForeground, viewBackground2;
        public ImageView ivDelete;

        public ViewHolder(View itemView) {
            super(itemView);

            tvBankName = itemView.findViewById(R.id.tvBankName);
            tvBankAccountNumber = itemView.findViewById(R.id.tvBankAccountNumber);
            ivDelete = itemView.findViewById(R.id.ivDelete);
            viewBackground = itemView.findViewById(R.id.view_background);
            viewBackground2 = itemView.findViewById(R.id.view_background2);
            viewForeground = itemView.findViewById(R.id.view_foreground);
            ivDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Nothing is sent until the user presses Delete; cancel only closes the
                    // dialog.
                    new AlertDialog.Builder(activity)
                            .setTitle("Delete")
                            .setMessage("Do you want to Delete?")
                            .setPositiveButton("Delete", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                    // The position is read when Delete is pressed, not when the
                                    // row was bound. This follows the row if the list changed
                                    // while the dialog was open. Rows show arrayOriginalList.
                                    deleteBankData(arrayOriginalList.get(getAdapterPosition()), getAdapterPosition());
                                    dialog.dismiss();

                                }
                            })
                            .setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            }).create().show();

                }
            });
        }
    }

    /**
     * The filter expects the constraint to be a JSON object whose start and end fields are dates
     * in dd-MM-yyyy form. It keeps items inside that range, with both ends included.
     */
    private class ItemFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {

            // Lowercasing leaves the start and end keys and the digit-and-dash dates unchanged.
            final String filterString = constraint.toString().toLowerCase();

            // SimpleDateFormat holds parse state, and this method runs on the Filter's worker
            // thread, so each call makes its own.
            SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
            Date startDate = null;
            Date endDate = null;
            // If the constraint is not such JSON, or a date does not parse, the error is only
            // logged and that bound stays null.
            try {
                JSONObject jsonObject = new JSONObject(filterString);
                startDate = sdf.parse(jsonObject.getString("start"));
                endDate = sdf.parse(jsonObject.getString("end"));
            } catch (Exception ex) {
                ex.printStackTrace();

            }

            final FilterResults results = new FilterResults();

            // Filtering always starts from arrayFilterList, not from the current result, so a
            // wider second range can bring back items that the first range hid.
            final List<BankDetailsData> list = arrayFilterList;

            final int count = list.size();
            ArrayList<BankDetailsData> datasList = new ArrayList<>(count);


            for (int i = 0; i < count; i++) {

                BilityTransporterResponse data = gson.fromJson(
                        list.get(i)
                                .getBankName(),
                        BilityTransporterResponse.class);
                Date dataDateParsed = null;
                try {
                    dataDateParsed = sdf.parse(data.getInvoiceDate());
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                // Parsed dates fall at midnight, so an item dated on the start or end day equals
                // that bound and is kept by the equals checks. With after and before alone, both
                // end days would be dropped.
                if ((dataDateParsed.after(startDate) || dataDateParsed.equals(startDate)) && (dataDateParsed.before(endDate) || dataDateParsed.equals(endDate))) {
                    datasList.add(arrayFilterList.get(i));
                }
            }

            results.values = datasList;
            results.count = datasList.size();

            return results;
        }

        /**
         * This runs on the UI thread. Only the displayed list is replaced; arrayFilterList is kept
         * for the next filter. When filtering threw, the framework passes null values, which show
         * as an empty list.
         */
        @SuppressWarnings("unchecked")
        @Override
        protected void publishResults(CharSequence constraint,
                                      FilterResults results) {
            arrayOriginalList = results.values != null ? (ArrayList<BankDetailsData>) results.values : new ArrayList<BankDetailsData>();
            notifyDataSetChanged();
        }
    }
}
