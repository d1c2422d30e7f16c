/*
 * Adapter for a spinner-style list that shows each TransporterResponse by its trade name, both in
 * the closed view and in the drop-down. getView and getDropDownView share rowView. That method
 * inflates item_select_transporter_name once for each new row view and stores a viewHolder in the
 * view's tag, so recycled views skip findViewById. The layout resource given to the constructor
 * goes to ArrayAdapter, but rowView always inflates its own layout.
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

import com.weldarix.Model.TransporterResponse;
import com.weldarix.R;

import java.util.List;

public class SelectTransporterNameAdapter extends ArrayAdapter<TransporterResponse> {

    private LayoutInflater inflater;

    public SelectTransporterNameAdapter(@NonNull Context context, int resource, @NonNull List<TransporterResponse> arrayList) {
        super(context, resource, arrayList);
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {

        return rowView(view, position);
    }

    @Nullable
    @Override
    public TransporterResponse getItem(int position) {
        return super.getItem(position);
    }

    @Override
    public View getDropDownView(int position, View view, ViewGroup parent) {

        return rowView(view, position);
    }

    private View rowView(View convertView, int position) {

        final TransporterResponse singleListItem = getItem(position);

        viewHolder holder;
        View rowView = convertView;
        // A null convertView means there is no view to reuse. Otherwise the view's tag, set below,
        // already holds its holder.
        if (rowView == null) {

            holder = new viewHolder();

            inflater = (LayoutInflater) getContext()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            rowView = inflater.inflate(R.layout.item_select_transporter_name, null, false);
            holder.tvQuestionnaireName = rowView.findViewById(R.id.tvQuestionnaireName);

            rowView.setTag(holder);
        } else {

            holder = (viewHolder) rowView.getTag();
        }

        // The text is set on every call, so a reused row never keeps the previous item's name.
        holder.tvQuestionnaireName.setText(singleListItem.getTradeName());

        return rowView;
    }

    private class viewHolder {

        TextView tvQuestionnaireName;
    }
}
