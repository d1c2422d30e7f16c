/*
 * Popup screen that collects one material line (package count, description, weight and rate) and
 * hands it back to the calling screen as Material JSON. onCreate reads the "operation" extra. For
 * "Edit" it also reads "position" and a "data" JSON, parses it and fills the fields. Two text
 * watchers keep the freight view equal to weight times rate while either field changes. dataSave
 * parses the fields into the Material and returns it as a RESULT_OK result with the operation and,
 * when editing, the position, then closes.
 */
package com.weldarix.Activities.Trasnporter;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.weldarix.Model.Material;
import com.weldarix.Model.TokenResponse;
import com.weldarix.R;
import com.weldarix.classes.Util;
import com.google.gson.Gson;

import java.util.Locale;

public class AddMaterialPopUp extends AppCompatActivity {
    TextView tvValueFToPay, tvAdd;
    EditText edtNoOfPackage, edtDescription, edtWeightMain, edtRate;
    Gson gson;
    Material material;
    /**
     * Holds this activity and serves as the Context for toasts.
     */
    AddMaterialPopUp addMaterialPopUp;
    /**
     * Stays null unless an Edit launch supplied a position, and that decides whether dataSave adds
     * the "position" extra to the result.
     */
    Integer position;
    String operation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_meterial_popup);
        addMaterialPopUp = this;
        getSupportActionBar().hide();
        // initView has to run first, because it creates the Gson used to parse the edit data and
        // finds the views that are filled below.
        initView();

        // Missing extras or unparsable JSON throw inside this block and are only logged, so the
        // popup opens with empty fields as in add mode.
        try {
            operation = getIntent().getExtras().getString("operation");
            // matches treats "Edit" as a pattern that must cover the whole string, so only the
            // exact value "Edit" enters edit mode.
            if (operation.matches("Edit")){
                position= getIntent().getExtras().getInt("position");
                String dataString = getIntent().getExtras().getString("data");
                // The parsed Material is kept in the field, so dataSave updates this same object
                // and its other properties go back with it.
                material = gson.fromJson(dataString, Material.class);
                edtNoOfPackage.setText(String.valueOf(material.getNumberOfPackage()));
                edtDescription.setText(material.getDescription());
                edtWeightMain.setText(String.valueOf(material.getWeight()));
                edtRate.setText(String.valueOf(material.getRate()));
                // The stored freight is shown as saved, not recomputed from weight and rate.
                tvValueFToPay.setText(String.valueOf(material.getFreightToPay()));
                tvAdd.setText(getString(R.string.update));
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }

        // The watchers are attached only after the edit values are written, so filling the fields
        // does not trigger a recompute.
        setupListenerForWeight();
        setupListenerForRate();
    }

    /**
     * Freight to pay is weight times rate, shown with two decimals and a decimal point in any
     * locale, so that dataSave can parse it back. For example, weight 12.5 and rate 8 give
     * "100.00". Nothing is recomputed until both fields hold a number, so a field that holds only
     * "." while it is being typed leaves the last freight in place.
     */
    private void setupListenerForWeight() {
        edtWeightMain.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!TextUtils.isEmpty(edtWeightMain.getText().toString()) && !TextUtils.isEmpty(edtRate.getText().toString())) {
                    try {
                        Double weight = Double.valueOf(s.toString());
                        Double rate = Double.valueOf(edtRate.getText().toString());
                        Double freight = weight * rate;
                        tvValueFToPay.setText(String.format(Locale.US, "%.02f", freight));
                    } catch (NumberFormatException ex) {
                        ex.printStackTrace();
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Mirrors the weight watcher from the rate side: the new rate text times the current weight,
     * formatted the same way.
     */
    private void setupListenerForRate() {
        edtRate.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!TextUtils.isEmpty(edtWeightMain.getText().toString()) && !TextUtils.isEmpty(edtRate.getText().toString())) {
                    try {
                        Double rate = Double.valueOf(s.toString());
                        Double weight = Double.valueOf(edtWeightMain.getText().toString());
                        Double freight = rate * weight;
                        tvValueFToPay.setText(String.format(Locale.US, "%.02f", freight));
                    } catch (NumberFormatException ex) {
                        ex.printStackTrace();
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Each numeric field and the freight text must parse as a Double; while one does not (for
     * example an empty field), a toast asks for the numbers and the popup stays open.
     */
    public void dataSave(View view) {
        // In add mode no Material exists yet, so a new one is made; in edit mode the parsed one is
        // reused.
        if (material == null) {
            material = new Material();
        }
        material.setDescription(edtDescription.getText().toString());
        try {
            material.setNumberOfPackage(Double.valueOf(edtNoOfPackage.getText().toString()));
            material.setRate(Double.valueOf(edtRate.getText().toString()));
            material.setWeight(Double.valueOf(edtWeightMain.getText().toString()));
            // The freight is read back from its view, which the watchers keep in US format, for
            // example "100.00"; in an untouched edit it holds String.valueOf of the stored value.
            material.setFreightToPay(Double.valueOf(tvValueFToPay.getText().toString()));
        } catch (NumberFormatException ex) {
            Util.showToastShort(addMaterialPopUp, getString(R.string.please_enter_field,
                    getString(R.string.no_of_packages) + ", " + getString(R.string.weight) + " and " + getString(R.string.rate)));
            return;
        }
        String materialItemDataString = gson.toJson(material);
        Intent intent = new Intent();
        // Only edit launches carry a position, so only edit results send it back.
        if (position!= null){
            intent.putExtra("position", position);
        }
        intent.putExtra("operation",operation);
        intent.putExtra("output", materialItemDataString);
        // The caller receives "operation", "output" (the Material JSON) and, when set, "position".
        setResult(RESULT_OK, intent);
        finish();
    }

    public TokenResponse getTokenResponse() {
        Gson gson = new Gson();
        // The token JSON is stored in default shared preferences under the key held in the
        // token_response string resource.
        String response = getStringFromUserDefaults(getString(R.string.token_response));
        return gson.fromJson(response, TokenResponse.class);
    }

    public String getStringFromUserDefaults(String key) {
        SharedPreferences mPrefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        return mPrefs.getString(key, "");
    }

    /**
     * Closes the popup through back navigation without calling setResult, so the caller gets
     * RESULT_CANCELED and no data.
     */
    public void resetSignatureView(View view) {
        onBackPressed();
    }

    /**
     * Creates the Gson shared by onCreate and dataSave, and binds the views; nothing here depends
     * on intent data.
     */
    private void initView() {
        gson = new Gson();

        tvAdd = findViewById(R.id.tvAdd);
        edtNoOfPackage = findViewById(R.id.edtNoOfPackage);
        edtDescription = findViewById(R.id.edtDescription);
        edtWeightMain = findViewById(R.id.edtWeightMain);
        edtRate = findViewById(R.id.edtRate);

        tvValueFToPay = findViewById(R.id.tvValueFToPay);
    }
}
