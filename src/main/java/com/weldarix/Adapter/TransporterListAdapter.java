/*
 * Lists transporters by trade name and GSTIN. Tapping a row opens CreateTransporterActivity with
 * that row as JSON and isEnable set to false. The adapter has two list fields, and both the
 * constructor and setArrayOriginalList point them at the same list. Rows are drawn and counted
 * from arrayOriginalList, while the click handler reads arrayFilterList. Each call to getItemCount
 * reports whether the list is empty through showNOData on TransporterListActivity. Changes go
 * straight into the caller's list and are followed by a notify call.
 */
package com.weldarix.Adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldarix.Activities.BaseActivity;
import com.weldarix.Activities.Consultant.CreateTransporterActivity;
import com.weldarix.Activities.Consultant.TransporterListActivity;
import com.weldarix.Model.TransporterResponse;
import com.weldarix.R;
import com.google.gson.Gson;

import java.util.List;

public class TransporterListAdapter extends RecyclerView.Adapter<TransporterListAdapter.ViewHolder> {

    /**
     * Read by the row click handler. Every assignment in this class gives it the same list as
     * arrayOriginalList.
     */
    private List<TransporterResponse> arrayFilterList;
    /**
     * Source for binding, counting, adding and removing rows.
     */
    private List<TransporterResponse> arrayOriginalList;
    private Activity activity;
    private TransporterListActivity transporterListActivity;
    BaseActivity baseActivity;

    public TransporterListAdapter(Activity activity, List<TransporterResponse> arrayList, TransporterListActivity transporterListActivity, BaseActivity baseActivity) {

        this.arrayFilterList = arrayList;
        arrayOriginalList = arrayList;
        this.activity = activity;
        this.transporterListActivity = transporterListActivity;
        this.baseActivity = baseActivity;
    }

    private Gson gson = new Gson();

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, final int i) {

        View view = LayoutInflater.from(activity).inflate(R.layout.item_transporter_list, viewGroup, false);

        return new ViewHolder(view);
    }

    public void insertItemAtPos(TransporterResponse transporterResponse, int position) {

        arrayOriginalList.add(position, transporterResponse);
        // both fields usually refer to the same list; insert only once then
        if (arrayFilterList != arrayOriginalList) {
            arrayFilterList.add(position, transporterResponse);
        }

        notifyItemInserted(position);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private TextView tvNameTransporter, tvGSTINNo;
        /**
         * Public layers of the row, a foreground and two backgrounds, reachable from outside the
         * adapter.
         */
        public RelativeLayout viewBackground, viewForeground, viewBackground2;

        public ViewHolder(View view) {
            super(view);

            tvNameTransporter = view.findViewById(R.id.tvNameTransporter);
            tvGSTINNo = view.findViewById(R.id.tvGSTINNo);
            viewBackground = view.findViewById(R.id.view_background);
            viewBackground2 = view.findViewById(R.id.view_background2);
            viewForeground = view.findViewById(R.id.view_foreground);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // A row being removed, or not yet laid out after a change, has no position.
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                        return;
                    }
                    // The intent uses transporterListActivity as its context but is started from
                    // activity.
                    Intent intent=new Intent(transporterListActivity, CreateTransporterActivity.class);
                    // The row goes as JSON under "dataString", together with isEnable set to
                    // false.
                    intent.putExtra("dataString",gson.toJson(arrayFilterList.get(getAdapterPosition())));
                    intent.putExtra("isEnable",false);
                    activity.startActivity(intent);


                }
            });

        }
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {

        try {

            // Any exception while binding is printed, and the reused holder keeps its old text.
            TransporterResponse transporterResponse = arrayOriginalList.get(position);

            holder.tvGSTINNo.setText(transporterResponse.getGstin());
            holder.tvNameTransporter.setText(transporterResponse.getTradeName());
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public int getItemCount() {

        if (arrayOriginalList != null) {

            if (arrayOriginalList.size() == 0) {
                // Called on every count query, so the empty-state view follows each notify call.
                transporterListActivity.showNOData(true);
            } else {

                transporterListActivity.showNOData(false);
            }


            return arrayOriginalList.size();
        } else {

            return 0;
        }

    }

    public void removeItem(int position) {

        // Removes from arrayOriginalList only. Because both fields hold one list, the click
        // handler sees the removal too.
        arrayOriginalList.remove(position);

        notifyItemRemoved(position);
        notifyDataSetChanged();
    }

    public List<TransporterResponse> getArrayOriginalList() {

        return arrayOriginalList;
    }

    public void addData(TransporterResponse transporterResponse) {

        // Appends at the end and redraws every row.
        arrayOriginalList.add(transporterResponse);
        notifyDataSetChanged();
    }

    public void clearData() {
        arrayOriginalList.clear();
        // When both fields hold one list, this second clear finds it already empty.
        arrayFilterList.clear();
        notifyDataSetChanged();
    }

    public void setArrayOriginalList(List<TransporterResponse> array) {

        // Both fields adopt the caller's list, without copying it.
        arrayOriginalList = array;
        arrayFilterList = array;

        notifyDataSetChanged();
    }

}
