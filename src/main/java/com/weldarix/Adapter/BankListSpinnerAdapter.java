/*
 * Adapts a list of BankDetailsData to a spinner, showing each bank's name and account number in a
 * small-font row, both in the closed spinner and in its drop-down. Both views come from rowView,
 * which inflates a row once and keeps its text views in a tag for reuse. setObjects swaps the
 * contents in place, so the ArrayAdapter keeps working on the list it was given.
 */
package com.weldarix.Adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.weldarix.Model.BankDetailsData;
import com.weldarix.R;

import java.util.ArrayList;
import java.util.List;

public class BankListSpinnerAdapter extends ArrayAdapter<BankDetailsData> {
    /**
     * This is the same list object that the superclass holds, so it reflects every change made
     * through clear and addAll.
     */
    private List<BankDetailsData> objects;
    private LayoutInflater inflater;

    public BankListSpinnerAdapter(@NonNull Context context, int resource, @NonNull List<BankDetailsData> objects) {
        super(context, resource, objects);
        this.objects = objects;

    }

    public List<BankDetailsData> getObjects() {
        return objects;
    }

    /**
     * ArrayAdapter keeps the list given to the constructor, so the new banks are copied into that
     * list, which notifies the spinner.
     */
    public void setObjects(List<BankDetailsData> objects) {
        // Copying first matters when the caller passes this adapter's own list, for example from
        // getObjects: clear would empty it, and addAll would then add nothing.
        List<BankDetailsData> banks = new ArrayList<>(objects);
        clear();
        addAll(banks);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A failure while building the row is logged, and null is returned to the spinner.
        try {
            return rowView(convertView, position);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    @Nullable
    public BankDetailsData getItem(int position) {
        try {
            // An out-of-range position gives null instead of an exception. rowView then leaves the
            // row's text unset, or as it was last bound.
            return super.getItem(position);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return rowView(convertView, position);
    }

    private View rowView(View convertView, int position) {
        View rowView;
        BankDetailsData item = getItem(position);
        viewHolder holder;
        // check if row View is null otherwise reuse it
        if (convertView == null) {
            // if row View is null then inflate layout and set the view holder

            holder = new viewHolder();
            // The inflater is fetched again on every inflate. The row is inflated without a
            // parent, so it takes no layout parameters from the spinner.
            inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            rowView = inflater.inflate(R.layout.item_bank_small_font_list, null, false);

            holder.tvBankName = rowView.findViewById(R.id.tvBankName);
            holder.tvBankAccountNumber = rowView.findViewById(R.id.tvBankAccountNumber);

            // Tagging the holder lets a reused convertView skip the view lookups.
            rowView.setTag(holder);
        } else {
            holder = (viewHolder) convertView.getTag();
            rowView = convertView;
        }

        try {

            holder.tvBankName.setText(item.getBankName());
            holder.tvBankAccountNumber.setText(item.getAccountNumber());

        } catch (Exception e) {
            e.printStackTrace();
        }

        return rowView;
    }

    private class viewHolder {
        TextView tvBankName;
        TextView tvBankAccountNumber;
    }

}
