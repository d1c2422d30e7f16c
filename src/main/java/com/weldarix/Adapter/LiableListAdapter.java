package com.weldarix.Adapter;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.weldarix.Model.PersonLiableForPayingGst;
import com.weldarix.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Checkbox list of names with a parallel flag list, arrayListBooleans. Only the row at
 * mCheckedPosition is drawn checked.
 */
public class LiableListAdapter extends RecyclerView.Adapter<LiableListAdapter.ViewHolder> {

    private List<String> arrayList;
    private List<Boolean> arrayListBooleans;
    private Activity activity;
    LiableListAdapter liableListAdapter;
    Boolean setClickable = true;
    private int selectedPosition = -1;
    private int mCheckedPosition = -1;

    public LiableListAdapter(Activity activity, List<String> arrayList) {

        this.arrayList = arrayList;
        this.activity = activity;
        liableListAdapter = this;

        arrayListBooleans = new ArrayList<>();

        // Flags start false, one per name, so index i in both lists refers to the same name.
        for (int position = 0; position < arrayList.size(); position++) {

            arrayListBooleans.add(false);
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, final int i) {

        View view = LayoutInflater.from(activity).inflate(R.layout.item_liable_name, viewGroup, false);
        return new ViewHolder(view);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private CheckBox checkBoxProductName;

        public ViewHolder(View view) {
            super(view);
            checkBoxProductName = view.findViewById(R.id.checkBoxProductName);

        }
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {

        holder.checkBoxProductName.setTypeface(ResourcesCompat.getFont(activity,R.font.futura_mediam));

        String name = arrayList.get(position);
        holder.checkBoxProductName.setText("" + name);

        // Only the row at mCheckedPosition is drawn checked; -1 means no row. The listener of
        // the row this holder showed before is dropped first, so drawing fires no listener.
        final boolean isRowChecked = position == mCheckedPosition;
        holder.checkBoxProductName.setOnCheckedChangeListener(null);
        holder.checkBoxProductName.setChecked(isRowChecked);

        // With clicks off, no listener is attached and the checkbox is disabled. Its checked state
        // still comes from mCheckedPosition.
        if (setClickable) {

            holder.checkBoxProductName.setClickable(true);
            holder.checkBoxProductName.setEnabled(true);
            holder.checkBoxProductName.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                    if (isChecked) {

                        // Checking a row makes it the checked position and the only set flag,
                        // and rebinds all rows, so every other row is redrawn unchecked.
                        mCheckedPosition = position;
                        Collections.fill(arrayListBooleans, false);
                        notifyDataSetChanged();

                        arrayListBooleans.set(position, true);
                    } else {

                        mCheckedPosition = -1;
                        arrayListBooleans.set(position, false);
                    }
                }
            });
        } else {

            holder.checkBoxProductName.setClickable(false);
            holder.checkBoxProductName.setEnabled(false);
        }

    }

    @Override
    public int getItemCount() {
        if (arrayList != null) {
            return arrayList.size();
        } else {
            return 0;
        }
    }

    public List<String> getArrayList() {
        return arrayList;
    }

    /**
     * The argument is stored as setClickable unchanged: true keeps rows clickable, false disables
     * them.
     */
    public void setDisableClick(Boolean isDisable) {
        setClickable = isDisable;

        notifyDataSetChanged();
    }

    public void clear() {

        mCheckedPosition = -1;
        arrayListBooleans.clear();

        for (int position = 0; position < arrayList.size(); position++) {

            arrayListBooleans.add(false);
        }

        notifyDataSetChanged();
    }

    /**
     * Adopts the caller's list as the flags. The first true index becomes the checked row; with no
     * true entry, mCheckedPosition keeps its previous value.
     */
    public void setSelectedArrayList(List<Boolean> arrayListBooleans) {

        this.arrayListBooleans = arrayListBooleans;

        for (int i = 0; i < arrayListBooleans.size(); i++) {


            if (arrayListBooleans.get(i)) {
                mCheckedPosition = i;
                break;
            }
        }

        notifyDataSetChanged();

    }

    /**
     * Builds one model per true flag, with only the name set, in list order. Flags are matched to
     * names by index, so the flag list must not be longer than the name list.
     */
    public List<PersonLiableForPayingGst> getSelectedArrayList() {

        List<PersonLiableForPayingGst> arrayListSelected = new ArrayList<>();

        for (int i = 0; i < arrayListBooleans.size(); i++) {

            if (arrayListBooleans.get(i)) {

                PersonLiableForPayingGst personLiableForPayingGst = new PersonLiableForPayingGst();
                personLiableForPayingGst.setName(arrayList.get(i));
                arrayListSelected.add(personLiableForPayingGst);
            }
        }

        return arrayListSelected;
    }
    public List<Boolean> getArrayListBooleans() {
        return arrayListBooleans;
    }

    /**
     * True if any flag is set; false for an empty list.
     */
    public Boolean getIsChecked() {

        for (int i = 0; i < arrayListBooleans.size(); i++) {

            if (arrayListBooleans.get(i)) {
                return true;
            }
        }
        return false;
    }
}
