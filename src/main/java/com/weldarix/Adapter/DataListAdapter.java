/*
 * Shows invoice records in a RecyclerView, decoding each PayingTableData's JSON into a
 * BilityTransporterResponse to fill a row. Two list references work together: arrayOriginalList
 * feeds the rows and arrayFilterList is the source both filters search. They hold one object until
 * a filter publishes its result into arrayOriginalList, and the list setters join them again. A
 * row click opens a detail screen chosen by which host activity the constructor received. The
 * export button downloads the invoice PDF on a background task and then opens it in a viewer.
 */
package com.weldarix.Adapter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.StrictMode;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.weldarix.Activities.BaseActivity;
import com.weldarix.Activities.Consultant.BilltiesDataListActivity;
import com.weldarix.Activities.Consultant.ShowBillityCAActivity;
import com.weldarix.Activities.Trasnporter.EditPaymentActivity;
import com.weldarix.Activities.Trasnporter.TableDataListActivity;
import com.weldarix.Model.BilityTransporterResponse;
import com.weldarix.Model.PayingTableData;
import com.weldarix.R;
import com.weldarix.classes.FileDownloader;
import com.weldarix.classes.Util;
import com.google.gson.Gson;

import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

public class DataListAdapter extends RecyclerView.Adapter<DataListAdapter.ViewHolder> implements Filterable {


    /**
     * Set only by the first constructor; when it is non-null, rows open ShowBillityCAActivity.
     */
    BilltiesDataListActivity billtiesDataListActivity;
    /**
     * Asked for file permission before each export.
     */
    BaseActivity baseActivity;
    /**
     * List the rows are bound to; after a filter it holds only the matching items.
     */
    private List<PayingTableData> arrayOriginalList;
    /**
     * Full list that both filters search, so each new filter starts from every item rather than
     * from the last result.
     */
    private List<PayingTableData> arrayFilterList;
    private TableDataListActivity tableDataListActivity;
    private Activity activity;
    /**
     * Both filters are single instances, so repeated filter calls reuse the same Filter object.
     */
    private ItemFilterByConsigneeName itemFilterByConsigneeName = new ItemFilterByConsigneeName();
    private ItemFilter mFilter = new ItemFilter();
    /**
     * One Gson instance parses each row's JSON on binding, on click and in both filters.
     */
    private Gson gson = new Gson();

    /**
     * Both fields refer to the same list object at first, until a filter publishes a new list.
     */
    public DataListAdapter(Activity activity, ArrayList<PayingTableData> arrayOriginalList, BilltiesDataListActivity billtiesDataListActivity, BaseActivity baseActivity) {
        // The list is stored by reference, so changes the caller makes to it show up here after
        // the next notify.
        this.arrayOriginalList = arrayOriginalList;
        this.arrayFilterList = arrayOriginalList;
        this.activity = activity;
        this.billtiesDataListActivity = billtiesDataListActivity;
        this.baseActivity = baseActivity;
    }

    /**
     * Same as the first constructor but for a TableDataListActivity host; rows then open
     * EditPaymentActivity.
     */
    public DataListAdapter(Activity activity, List<PayingTableData> arrayOriginalList, TableDataListActivity tableDataListActivity, BaseActivity baseActivity) {
        this.arrayOriginalList = arrayOriginalList;
        this.arrayFilterList = arrayOriginalList;
        this.activity = activity;
        this.tableDataListActivity = tableDataListActivity;
        this.baseActivity = baseActivity;
    }

    @NonNull
    @Override
    public DataListAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflating with parent and attachToRoot false lets the row take its layout params from
        // the RecyclerView without being added twice.
        View view = LayoutInflater.from(activity).inflate(R.layout.item_payment_list, parent, false);
        return new DataListAdapter.ViewHolder(view);
    }

    /**
     * The item goes into the bound list and, while a filter result is shown, into the filter
     * source too, so the next filter still finds it.
     */
    public void insertItemAtPos(PayingTableData tableData, int pos) {
        // Throws IndexOutOfBoundsException when pos is below zero or above the current size.
        arrayOriginalList.add(pos, tableData);
        if (arrayFilterList != arrayOriginalList) {
            arrayFilterList.add(pos, tableData);
        }
        notifyItemInserted(pos);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        try {
            // The row JSON is parsed again on every bind; if parsing or any setter throws, the
            // exception is only printed and the fields after it keep the recycled holder's earlier
            // text.
            BilityTransporterResponse model = gson.fromJson(arrayOriginalList.get(position).getDataString(), BilityTransporterResponse.class);
            holder.tvFrom.setText(model.getFromDestination());
            holder.tvTo.setText(model.getToDestination());
            holder.tvTruck.setText(model.getTruckNumber());
            Util.changeDateAndSetDate(model.getInvoiceDate(), holder.tvDate);
            holder.tvConsignorName.setText(model.getConsignorName() + " - " + model.getConsignorGstinNumber());
            holder.tvConsigneeName.setText(model.getConsigneeName() + " - " + model.getConsigneeGstinNumber());
            // Only the exact string "true" shows as paid; "TRUE", "1" or a missing flag show as
            // unpaid.
            if ("true".equals(model.getPaid())) {
                holder.tvPaid.setText(activity.getString(R.string.paid));
                holder.tvPaid.setTextColor(Color.GREEN);
            } else {
                holder.tvPaid.setText(activity.getString(R.string.unpaid));
                holder.tvPaid.setTextColor(Color.RED);
            }

        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    @Override
    public int getItemCount() {
        // Besides returning the count, each call tells the host activity whether its empty-state
        // view should show.
        if (arrayOriginalList != null) {
            if (tableDataListActivity != null) {
                if (arrayOriginalList.size() == 0) {
                    tableDataListActivity.showNOData(true);
                } else {
                    tableDataListActivity.showNOData(false);
                }
                // For example, with three items the host is told showNOData(false) and 3 is
                // returned.
                return arrayOriginalList.size();
            } else if (billtiesDataListActivity != null) {
                if (arrayOriginalList.size() == 0) {
                    billtiesDataListActivity.showNOData(true);
                } else {
                    billtiesDataListActivity.showNOData(false);

                }
                return arrayOriginalList.size();
            } else {
                // With neither host activity set, the adapter shows no rows even when the list has
                // items.
                return 0;
            }

        } else {
            return 0;
        }
    }

    @Override
    public Filter getFilter() {
        return mFilter;
    }

    /**
     * Uses a separate Filter that matches on consignee name; getFilter handles the date range.
     */
    public Filter getFilterByConsineeName() {
        return itemFilterByConsigneeName;
    }


    /**
     * position is an index into the shown list.
     */
    public void removeItem(int position) {
        // While a filter result is shown, the item also leaves the filter source, so it does not
        // come back with the next filter.
        PayingTableData removed = arrayOriginalList.remove(position);
        if (arrayFilterList != arrayOriginalList) {
            arrayFilterList.remove(removed);
        }
        // notify the item removed by position
        // to perform recycler view delete animations
        notifyItemRemoved(position);
        // The full rebind after the animation notice refreshes every row, not just the ones after
        // the removed one.
        notifyDataSetChanged();
    }

    /**
     * Returns the shown list, which is the filtered result while a filter is active.
     */
    public List<PayingTableData> getArrayOriginalList() {
        return arrayOriginalList;
    }

    /**
     * Returns the full filter source, the same list getFilterList returns.
     */
    public List<PayingTableData> getArrayOriginalFilterList() {
        return arrayFilterList;
    }

    /**
     * Adds only to the shown list; while a filter result is showing, the new item is not in the
     * filter source.
     */
    public void addData(PayingTableData model) {
        arrayOriginalList.add(model);
        notifyDataSetChanged();
    }

    /**
     * When both fields point at one list, the second clear has nothing left to remove.
     */
    public void clearData() {
        arrayOriginalList.clear();
        arrayFilterList.clear();
        notifyDataSetChanged();
    }

    /**
     * Makes list both the shown list and the filter source, ending any filtered view; a non-empty
     * list needs the TableDataListActivity host, since only that field is used here.
     */
    public void setFilterList(List<PayingTableData> list) {
        this.arrayOriginalList = list;
        arrayFilterList = list;
        // An empty list leaves the empty-state choice to the next getItemCount call.
        if (list.size() > 0) {
            tableDataListActivity.showNOData(false);
        }
        notifyDataSetChanged();
    }

    public List<PayingTableData> getFilterList() {
        return arrayFilterList;
    }

    /**
     * Same as setFilterList without telling the host about empty state.
     */
    public void setArrayOriginalList(List<PayingTableData> list) {
        this.arrayOriginalList = list;
        arrayFilterList = list;
        notifyDataSetChanged();
    }

    /**
     * Each holder wires its own click listeners once and reads the current row from
     * getAdapterPosition when clicked.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {


        private TextView tvDate, tvConsignorName, tvTruck, tvConsigneeName, tvTo, tvFrom, tvPaid, tvExport;
        /**
         * Public, so code outside the adapter can reach the row's background and foreground
         * layers.
         */
        public RelativeLayout viewBackground, viewBackground2,viewForeground;


        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            tvPaid = itemView.findViewById(R.id.tvPaid);
            tvTruck = itemView.findViewById(R.id.tvTruck);
            tvExport = itemView.findViewById(R.id.tvExport);
            tvDate = itemView.findViewById(R.id.tvDate);
            tvFrom = itemView.findViewById(R.id.tvFrom);
            tvTo = itemView.findViewById(R.id.tvTo);
            tvConsignorName = itemView.findViewById(R.id.tvConsignorName);
            tvConsigneeName = itemView.findViewById(R.id.tvConsigneeName);
            viewBackground = itemView.findViewById(R.id.view_background);
            viewBackground2 = itemView.findViewById(R.id.view_background2);
            viewForeground = itemView.findViewById(R.id.view_foreground);


            tvExport.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The download runs only when the permission check returns true; otherwise the
                    // click does nothing.
                    if (baseActivity.checkRunTimePermissionFile(true) && arrayFilterList.get(getAdapterPosition()) != null) {
                        BilityTransporterResponse model = gson.fromJson(arrayOriginalList.get(getAdapterPosition()).getDataString(), BilityTransporterResponse.class);
                        // The invoice number goes into the query string and also names the saved
                        // file, for example invoice number 123 is saved as 123.pdf.
                        String url = "https://invoices.example/invoice/pdf/download?invoice_id=" + model.getInvoiceNumber();
                        new DownloadFile().execute(new String[]{url, model.getInvoiceNumber() + ".pdf"});
                    }
                }
            });

            // The screen opened depends on which constructor built the adapter; both get the row
            // JSON, isEnable false and the row's local id.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // the shown rows come from arrayOriginalList, which holds the filtered data
                    if (billtiesDataListActivity != null) {
                        Intent intent = new Intent(activity, ShowBillityCAActivity.class);
                        intent.putExtra("dataString", arrayOriginalList.get(getAdapterPosition()).getDataString());
                        intent.putExtra("isEnable", false);
                        intent.putExtra("tableId", arrayOriginalList.get(getAdapterPosition()).getIntegerLocalId());
                        activity.startActivity(intent);
                    } else {
                        Intent intent = new Intent(activity, EditPaymentActivity.class);
                        intent.putExtra("dataString", arrayOriginalList.get(getAdapterPosition()).getDataString());
                        intent.putExtra("isEnable", false);
                        intent.putExtra("tableId", arrayOriginalList.get(getAdapterPosition()).getIntegerLocalId());
                        activity.startActivity(intent);
                    }
                }
            });

        }
    }

    /**
     * Keeps items whose consignee name contains the typed text, ignoring case; for example "sha"
     * matches "Sharma Traders".
     */
    private class ItemFilterByConsigneeName extends Filter {


        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();
            // performFiltering runs on a Filter worker thread, so it reads the full source while
            // the UI thread still shows the old list.
            final List<PayingTableData> list = arrayFilterList;
            int count = list.size();
            final ArrayList<PayingTableData> nlist = new ArrayList<>(count);
            String filterableString;
            for (int i = 0; i < count; i++) {
                BilityTransporterResponse model = gson.fromJson(list.get(i).getDataString(), BilityTransporterResponse.class);
                filterableString = model.getConsigneeName();
                // Matching is a plain substring test, so an empty constraint keeps every item.
                if (filterableString.toLowerCase().contains(constraint.toString().toLowerCase())) {
                    nlist.add(arrayFilterList.get(i));
                }
            }
            results.values = nlist;
            results.count = nlist.size();
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Runs on the UI thread and replaces only the shown list; arrayFilterList keeps the
            // full source for the next search.
            arrayOriginalList = (ArrayList<PayingTableData>) results.values;
            notifyDataSetChanged();
        }
    }

    /**
     * Keeps items whose invoice date falls within a start and end date passed in the constraint.
     */
    private class ItemFilter extends Filter {


        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            // The constraint is JSON such as {"start":"01-04-2020","end":"30-04-2020"};
            // lowercasing it leaves the keys and digit dates unchanged.
            String filterString = constraint.toString().toLowerCase();
            Date startDate = null;
            Date endDate = null;

            // The pattern must match both the constraint dates and each row's invoice date string,
            // day first.
            SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy");
            try {
                // If the JSON or either date fails to parse, the exception is printed and the
                // missing bound stays null.
                JSONObject jsonObject = new JSONObject(filterString);
                startDate = df.parse(jsonObject.getString("start"));
                endDate = df.parse(jsonObject.getString("end"));
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            final FilterResults results = new FilterResults();
            // Searches the full source, so changing the range can widen the result as well as
            // narrow it.
            final List<PayingTableData> list = arrayFilterList;
            int count = list.size();
            final ArrayList<PayingTableData> nlist = new ArrayList<>(count);

            for (int i = 0; i < count; i++) {
                BilityTransporterResponse model = gson.fromJson(list.get(i).getDataString(), BilityTransporterResponse.class);

                String modelDate = model.getInvoiceDate();
                Date dateToMatch  = null;
                try {
                    // A new parse per row; the formatter is local to this call, so each filter run
                    // has its own.
                    dateToMatch = df.parse(modelDate);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                // Both ends are inclusive. For example, start 01-04-2020 and end 30-04-2020 keep
                // invoices dated 01-04-2020 and 30-04-2020 and drop 01-05-2020. A row whose date
                // does not parse is left out.
                if (dateToMatch != null && (dateToMatch.after(startDate) || dateToMatch.equals(startDate))  && (dateToMatch.before(endDate) || dateToMatch.equals(endDate))) {
                    nlist.add(arrayFilterList.get(i));
                }
            }

            results.values = nlist;
            results.count = nlist.size();

            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Same publish step as the consignee filter: only the shown list changes.
            arrayOriginalList = (ArrayList<PayingTableData>) results.values;
            notifyDataSetChanged();
        }
    }

    /**
     * Takes two strings: the URL first, then the file name. The file is saved under "WeldaRix
     * Documents" in external storage and then opened in a PDF viewer.
     */
    private class DownloadFile extends AsyncTask<String, Void, Void> {

        /**
         * Filled in doInBackground; onPostExecute reuses fileName to rebuild the file path.
         */
        String fileUrl, fileName;
        /**
         * Created and shown before the download and dismissed after it.
         */
        private ProgressDialog mPDialog;


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mPDialog = new ProgressDialog(activity);
            mPDialog.setMessage("Downloading...");
            mPDialog.setIndeterminate(true);
            mPDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            // Cancelling the dialog cancels the task with interruption; AsyncTask then skips
            // onPostExecute.
            mPDialog.setCancelable(true);
            final DownloadFile task = DownloadFile.this;
            mPDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    task.cancel(true);
                }
            });
            // show progress dialog
            mPDialog.show();


        }

        @Override
        protected Void doInBackground(String... strings) {


            fileUrl = strings[0];  //url to be downloaded
            fileName = strings[1]; //name of the file with extension (X.pdf)

            // The target is a folder directly under the external storage root.
            String filePath = Environment.getExternalStorageDirectory().toString();
            File myDir = new File(filePath, "WeldaRix Documents");
            // mkdir creates only that one folder and returns false without error when it already
            // exists.
            myDir.mkdir();

            // A later download of the same invoice number uses the same path.
            File file = new File(myDir, fileName);

            try {
                // A failure to create the file is only printed; the download is still attempted.
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }


            // The download runs synchronously on this worker thread, so onPostExecute follows only
            // after it returns.
            FileDownloader.downloadFile(fileUrl, file);

            return null;

        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder.build());

            // This path must match the one built in doInBackground, since only fileName is carried
            // over.
            Uri path = Uri.fromFile(new File(Environment.getExternalStorageDirectory() + "/WeldaRix Documents/" + fileName));
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(path, "application/pdf");
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            mPDialog.dismiss();
            // With no app that handles application/pdf, startActivity throws and a short toast is
            // shown instead.
            try {
                activity.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(activity, "No Application available to view PDF", Toast.LENGTH_SHORT).show();
            }

        }
    }
}
