/*
 * Shows a list of Material rows with their freight, lets the user delete a row after a
 * confirmation dialog or open it for editing, and keeps a separate list of deleted rows. The
 * adapter works on the caller's list directly: insert, update, add, remove and clear change that
 * list in place and then call setTotal, which writes the freight sum into textViewTotal. Each call
 * to getItemCount also shows or hides tvNoMaterial depending on whether the list is empty. Deleted
 * rows are flagged with setDeleted(true) and collected in arrayListDeletedMaterial, which
 * clearData and setArrayOriginalList leave untouched.
 */
package com.weldarix.Adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.weldarix.Activities.Trasnporter.AddMaterialPopUp;
import com.weldarix.Model.Material;
import com.weldarix.R;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class MaterialListAdapter extends RecyclerView.Adapter<MaterialListAdapter.ViewHolder> {

    /**
     * The rows shown. It is the caller's own list, assigned without copying, so every change made
     * here is visible to the caller.
     */
    private List<Material> arrayFilterList;
    /**
     * Rows removed through the delete dialog, in the order they were deleted. Only that dialog
     * adds to this list.
     */
    private List<Material> arrayListDeletedMaterial;
    private Activity activity;
    TextView tvNoMaterial, textViewTotal;
    /**
     * When true, rows get no delete icon and no click handlers. See getItemViewType.
     */
    Boolean isHide;

    public MaterialListAdapter(Activity activity, List<Material> arrayFilterList, TextView textViewTotal, TextView tvNoMaterial, Boolean isHide) {

        this.arrayFilterList = arrayFilterList;
        this.activity = activity;
        arrayListDeletedMaterial=new ArrayList<>();
        this.tvNoMaterial=tvNoMaterial;
        this.textViewTotal=textViewTotal;
        this.isHide=isHide;
        // Fills textViewTotal straight away, so the constructor needs a non-null list and a
        // non-null total view.
        setTotal();
    }

    /**
     * Turns a row into JSON for the edit screen.
     */
    private Gson gson = new Gson();

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, final int i) {

        View view = LayoutInflater.from(activity).inflate(R.layout.item_material_list, viewGroup, false);

        return new ViewHolder(view);
    }

    public void insertItemAtPos(Material material, int position) {

        // position must be between 0 and size. Outside that range add throws, and nothing here
        // catches it.
        arrayFilterList.add(position, material);

        notifyItemInserted(position);
        setTotal();
    }

    public void updateMaterialAtPos(Material material, int position) {

        // A bad position is caught and printed. The list, the total and the rows then stay
        // unchanged.
        try {

            arrayFilterList.set(position, material);
            setTotal();
            notifyDataSetChanged();
        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    public List<Material> getArrayListDeletedMaterial(){
        return arrayListDeletedMaterial;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private TextView tvNoOfPackage, tvDescription, tvRate, tvWeight, tvFToPay;
        private ImageView ivDelete;

        public ViewHolder(View view) {
            super(view);

            tvNoOfPackage = view.findViewById(R.id.tvNoOfPackage);
            ivDelete = view.findViewById(R.id.ivDelete);
            tvDescription = view.findViewById(R.id.tvDescription);
            tvRate = view.findViewById(R.id.tvRate);
            tvWeight = view.findViewById(R.id.tvWeight);
            tvFToPay = view.findViewById(R.id.tvFToPayData);


            // isHide is read only when a holder is created. getItemViewType follows isHide, so
            // after setHide the rows are shown by new holders built with the new value.
            if (isHide) {
                ivDelete.setVisibility(View.GONE);
            } else {

                ivDelete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        AlertDialog.Builder builder = new AlertDialog.Builder(activity);

                        builder.setTitle("Delete Material!");
                        builder.setMessage("Are you sure you want to delete?");

                        builder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialog, int which) {

                                // The position is read when Yes is pressed, not when the icon was
                                // tapped. The flag is set before the row is removed, so the copy
                                // kept in the deleted list carries it.
                                Material material=arrayFilterList.get(getAdapterPosition());
                                material.setDeleted(true);
                                arrayListDeletedMaterial.add(material);
                                arrayFilterList.remove(getAdapterPosition());
                                setTotal();
                                notifyDataSetChanged();
                            }
                        });

                        builder.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {

                                dialog.cancel();
                            }
                        });

                        builder.show();


                    }
                });

                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // Opens the edit screen with request code 100 and passes the row's index
                        // and its JSON. updateMaterialAtPos takes an index of the same kind to put
                        // a row back.
                        Intent intent = new Intent(activity, AddMaterialPopUp.class);
                        intent.putExtra("operation", "Edit");
                        intent.putExtra("position", getAdapterPosition());
                        intent.putExtra("data", gson.toJson(arrayFilterList.get(getAdapterPosition())));
                        activity.startActivityForResult(intent, 100);

                    }
                });

            }


        }
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {

        // Any exception while filling the row is printed, and the reused holder keeps the text it
        // showed before.
        try {
            holder.tvNoOfPackage.setText(String.valueOf(arrayFilterList.get(position).getNumberOfPackage()));
            holder.tvDescription.setText(arrayFilterList.get(position).getDescription());
            holder.tvRate.setText(String.valueOf(arrayFilterList.get(position).getRate()));
            holder.tvWeight.setText(String.valueOf(arrayFilterList.get(position).getWeight()));
            holder.tvFToPay.setText(String.valueOf(arrayFilterList.get(position).getFreightToPay()));

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public int getItemViewType(int position) {
        // Returns 1 when hidden and 0 otherwise. onCreateViewHolder ignores the value; it only
        // keeps the two kinds of holder from being reused for each other.
        return isHide ? 1 : 0;
    }

    @Override
    public int getItemCount() {

        // Runs on every count query, so the empty message follows every notify call.
        if (arrayFilterList.size()==0)
        tvNoMaterial.setVisibility(View.VISIBLE);
        else
            tvNoMaterial.setVisibility(View.GONE);

        return arrayFilterList.size();

    }

    public void removeItem(int position) {

        arrayFilterList.remove(position);

        // The total is recomputed before the change is announced, so the footer and the rows
        // update together.
        setTotal();

        notifyItemRemoved(position);
        notifyDataSetChanged();
    }

    public List<Material> getArrayOriginalList() {

        return arrayFilterList;
    }


    public void setHide(Boolean isHide) {

        this.isHide = isHide;
        notifyDataSetChanged();
    }

    public void addData(Material material) {

        arrayFilterList.add(material);
        setTotal();


        notifyDataSetChanged();
    }

    public void clearData() {
        // Clears the caller's list in place. The deleted rows are kept, so
        // getArrayListDeletedMaterial still returns them.
        arrayFilterList.clear();

        setTotal();
        notifyDataSetChanged();
    }

    public void setArrayOriginalList(List<Material> array) {

        // Adopts the given list itself, and later edits through this adapter change it.
        // arrayListDeletedMaterial is not reset.
        arrayFilterList = array;

        setTotal();
        notifyDataSetChanged();
    }

    /**
     * Sums getFreightToPay over all rows, e.g. 12.5 and 7.25 give "19.75". An empty list shows a
     * blank total, not "0.00". The total is written with a decimal point in any locale, since the
     * bilty screens parse it back.
     */
    public void setTotal() {

        if (arrayFilterList.size()>0) {

            Double total = 0.0;

            for (int i = 0; i < arrayFilterList.size(); i++) {
                total = total + arrayFilterList.get(i).getFreightToPay();
            }
            textViewTotal.setText(String.format(Locale.US, "%.02f", total));
        }else
        {
            textViewTotal.setText("");
        }

    }
}
