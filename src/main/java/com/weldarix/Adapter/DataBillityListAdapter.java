/*
 * Lists payment table rows in a RecyclerView, decoding each row's JSON data string with Gson to
 * show the source company, the route, the truck number and the invoice date. Tapping a row opens
 * EditPaymentActivity in read-only mode with that row's data string and local id.
 * arrayOriginalList is the list rows are bound from, and arrayFilterList is the source for the
 * invoice-date range filter. Both start as the same list, and a published filter result replaces
 * only the first. Insert and remove keep the two in step while they differ.
 */
package com.weldarix.Adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldarix.Activities.BaseActivity;
import com.weldarix.Activities.Consultant.BilltiesDataListActivity;
import com.weldarix.Activities.Trasnporter.EditPaymentActivity;
import com.weldarix.Model.BilityTransporterResponse;
import com.weldarix.Model.PayingTableData;
import com.weldarix.R;
import com.google.gson.Gson;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

public class DataBillityListAdapter extends RecyclerView.Adapter<DataBillityListAdapter.ViewHolder> implements Filterable {
    BaseActivity baseActivity;
    private List<PayingTableData> arrayOriginalList;
    private List<PayingTableData> arrayFilterList;
    private Activity activity;
    private BilltiesDataListActivity billtiesDataListActivity;
    private ItemFilter mFilter = new ItemFilter();
    /**
     * Binding and filtering both use this Gson instance to decode data strings.
     */
    private Gson gson = new Gson();

    /**
     * The given list becomes both fields, so until a filter is published, every change shows in
     * both.
     */
    public DataBillityListAdapter(Activity activity, List<PayingTableData> arrayList, BilltiesDataListActivity billtiesDataListActivity, BaseActivity baseActivity) {
        this.arrayOriginalList = arrayList;
        this.arrayFilterList = arrayList;
        this.activity = activity;
        this.billtiesDataListActivity = billtiesDataListActivity;
        this.baseActivity = baseActivity;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.item_billties_list, parent, false);
        return new ViewHolder(view);
    }

    /**
     * The item is added to both fields at the same index, once when they share one list.
     */
    public void insertItemAtPos(PayingTableData tableData, int pos) {
        arrayOriginalList.add(pos, tableData);
        if (arrayFilterList != arrayOriginalList) {
            arrayFilterList.add(pos, tableData);
        }
        notifyItemInserted(pos);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

        try {

            // The data string is decoded on each bind. If it is missing or not valid JSON, the
            // exception is only logged and a recycled row keeps its previous text. A route from A
            // to B shows as "A To B".
            BilityTransporterResponse bilityTransporterResponse = gson.fromJson(arrayOriginalList.get(position).getDataString(), BilityTransporterResponse.class);
            holder.tvNameBillty.setText(bilityTransporterResponse.getSource_company_name());
            holder.tvFromTo.setText(bilityTransporterResponse.getFromDestination() + " To " + bilityTransporterResponse.getToDestination());
            holder.tvTruckNo.setText("Truck No. " + bilityTransporterResponse.getTruckNumber());
            holder.tvDate.setText(bilityTransporterResponse.getInvoiceDate());


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * billtiesDataListActivity must be set. Every count query also switches its empty-state view.
     */
    @Override
    public int getItemCount() {
        // A null list, which publishResults can set, counts as 0 without touching the empty-state
        // view.
        if (arrayOriginalList != null) {

            if (arrayOriginalList.size() == 0) {
                billtiesDataListActivity.showNOData(true);
            } else {
                billtiesDataListActivity.showNOData(false);
            }
            return arrayOriginalList.size();
        } else return 0;
    }

    @Override
    public Filter getFilter() {

        return mFilter;
    }

    public void removeItem(int position) {
        // While a filter result is shown, the item also leaves the filter source, so it does not
        // come back with the next filter.
        PayingTableData removed = arrayOriginalList.remove(position);
        // Removal from arrayFilterList goes by equality, so the first equal item there is the one
        // removed.
        if (arrayFilterList != arrayOriginalList) {
            arrayFilterList.remove(removed);
        }
        // notify the item removed by position
        // to perform recycler view delete animations
        notifyItemRemoved(position);
        notifyDataSetChanged();
    }

    /**
     * This returns the live list that rows are bound from, which is the filtered result while one
     * is shown.
     */
    public List<PayingTableData> getArrayOriginalList() {
        return arrayOriginalList;
    }

    /**
     * This appends to the shown list only. After a filter has been published, the filter source
     * does not gain the item.
     */
    public void addData(PayingTableData tableData) {
        arrayOriginalList.add(tableData);
        notifyDataSetChanged();
    }

    /**
     * When the two fields are separate lists, both are emptied; when they are shared, the second
     * clear changes nothing.
     */
    public void clearData() {
        arrayOriginalList.clear();
        arrayFilterList.clear();
        notifyDataSetChanged();
    }

    /**
     * Both fields point to the new list, which discards any shown filter result.
     */
    public void setArrayOriginalList(List<PayingTableData> arrayOriginalList) {
        this.arrayOriginalList = arrayOriginalList;
        this.arrayFilterList = arrayOriginalList;
        notifyDataSetChanged();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tvNameBillty;
        private TextView tvFromTo;
        private TextView tvTruckNo;
        private TextView tvDate;
        public RelativeLayout viewBackground, viewForeground, viewBackground2;

        public ViewHolder(View itemView) {
            super(itemView);

            tvNameBillty = itemView.findViewById(R.id.tvNameBillty);
            tvTruckNo = itemView.findViewById(R.id.tvTruckNo);
            tvDate = itemView.findViewById(R.id.tvDate);
            tvFromTo = itemView.findViewById(R.id.tvFromTo);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // rows are bound from arrayOriginalList, which holds the filtered items
                    Intent intent = new Intent(billtiesDataListActivity, EditPaymentActivity.class);
                    intent.putExtra("dataString", arrayOriginalList.get(getAdapterPosition()).getDataString());
                    // The edit screen opens with isEnable set to false and the row's local id as
                    // tableId. getAdapterPosition is read at tap time, so it matches the row
                    // currently in that place.
                    intent.putExtra("isEnable", false);
                    intent.putExtra("tableId", arrayOriginalList.get(getAdapterPosition()).getIntegerLocalId());
                    activity.
                            startActivity(intent);
                }
            });
        }
    }

    /**
     * The filter expects a JSON object constraint with start and end dates in dd-MM-yyyy form. It
     * keeps rows whose invoice date lies in that range, with both ends included. It searches
     * arrayFilterList each time, so a new range is not limited by the previous result.
     */
    private class ItemFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {

            final String filterString = constraint.toString().toLowerCase();

            // Each call makes its own SimpleDateFormat because the filter runs on a worker thread.
            // Parsed dates land at midnight, so a row dated on the start or end day equals that
            // bound and is kept.
            SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
            Date startDate = null;
            Date endDate = null;
            // If the constraint is not such JSON, or its dates do not parse, the bounds stay null
            // and the error is only logged.
            try {
                JSONObject jsonObject = new JSONObject(filterString);
                startDate = sdf.parse(jsonObject.getString("start"));
                endDate = sdf.parse(jsonObject.getString("end"));
            } catch (Exception ex) {
                ex.printStackTrace();

            }

            final FilterResults results = new FilterResults();

            final List<PayingTableData> list = arrayFilterList;

            final int count = list.size();
            ArrayList<PayingTableData> datasList = new ArrayList<>(count);


            for (int i = 0; i < count; i++) {

                BilityTransporterResponse data = gson.fromJson(
                        list.get(i)
                                .getDataString(),
                        BilityTransporterResponse.class);
                Date dataDateParsed = null;
                try {
                    dataDateParsed = sdf.parse(data.getInvoiceDate());
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                // A row whose date does not parse is left out.
                if (dataDateParsed != null && (dataDateParsed.after(startDate) || dataDateParsed.equals(startDate)) && (dataDateParsed.before(endDate) || dataDateParsed.equals(endDate))) {
                    datasList.add(arrayFilterList.get(i));
                }
            }

            results.values = datasList;
            results.count = datasList.size();

            return results;
        }

        @SuppressWarnings("unchecked")
        @Override
        protected void publishResults(CharSequence constraint,
                                      FilterResults results) {
            // This runs on the UI thread and replaces only the shown list. If filtering threw, the
            // values are null, and getItemCount then reports 0.
            arrayOriginalList = (ArrayList<PayingTableData>) results.values;
            notifyDataSetChanged();
        }
    }
}
