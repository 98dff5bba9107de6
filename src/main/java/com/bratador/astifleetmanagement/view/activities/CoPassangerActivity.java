/*
 * Lists the signed-in employee's co-passengers from a JSON array string held in PreferenceHelper,
 * leaving out the employee's own entry. onCreate binds the views and the toolbar before
 * processListView, which reads those views. processListView parses each entry, filters it, and
 * builds CopassengerModel items for a CoPassengerAdapter-backed ListView. If no entry survives, it
 * shows the no-data layout instead. Any exception during parsing is only logged.
 */
package com.bratador.astifleetmanagement.view.activities;

import android.annotation.SuppressLint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.google.android.material.appbar.MaterialToolbar;
import com.taldavo.library.LoggerManager;
import com.bratador.astifleetmanagement.R;
import com.bratador.astifleetmanagement.models.PreferenceHelper;
import com.bratador.astifleetmanagement.models.trip.CopassengerModel;
import com.bratador.astifleetmanagement.others.utils.Commonutils;
import com.bratador.astifleetmanagement.view.adapters.CoPassengerAdapter;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class CoPassangerActivity  extends AppCompatActivity {

    LinearLayout noDataLayout;
    ListView coPassangerList;
    CoPassengerAdapter coPassengerAdapter;
    ArrayList<CopassengerModel> copassengerModels;



    /* initialize components */
    private void initializeViews() {
        coPassangerList = findViewById(R.id.k7);
        noDataLayout = findViewById(R.id.Lc);
    }


    //process ListView with Co-passenger
    @SuppressLint({"NotifyDataSetChanged", "SetTextI18n"})
    private void processListView() {
        try {
            copassengerModels = new ArrayList<>();
            // When the stored list is missing or not meaningful, the parse is skipped and the
            // empty list leads to the no-data layout.
            if (Commonutils.isMeaningful(PreferenceHelper.getInstance().getCoPassengerList())) {
                String code = "", name, userCode = "";
                JSONArray coPassengerList = new JSONArray(PreferenceHelper.getInstance().getCoPassengerList());
                for (int route = 0; route < coPassengerList.length(); route++) {
                    JSONObject object = coPassengerList.getJSONObject(route);
                    code = object.optString("EmployeeCode", "");
                    name = object.optString("EmployeeName", "");
                    // An "N/A" or "NA" code counts as no code, which pushes the self check below
                    // to compare names instead.
                    if ("N/A".equalsIgnoreCase(code) || "NA".equalsIgnoreCase(code))
                        code = "";
                    userCode = PreferenceHelper.getInstance().getEmployeeCode();
                    // The ternary binds as (code and userCode both meaningful) ? codes differ :
                    // names differ. When both codes exist, the entry is kept only if they differ
                    // ignoring case, so "E12" against "e12" is dropped. Otherwise the entry is
                    // kept only if its EmployeeName differs from the stored employee name after
                    // lower-casing.
                    if ((Commonutils.isMeaningful(code)) &&
                            (Commonutils.isMeaningful(userCode)) ?
                            (!code.equalsIgnoreCase(userCode)) :
                            !PreferenceHelper.getInstance().getEmployeeName().toLowerCase(Locale.getDefault()).equalsIgnoreCase(name.toLowerCase(Locale.getDefault()))) {
                        CopassengerModel model = new CopassengerModel();
                        // EmployeeName, EmployeeCode, ETA or PhoneNumber fall back to an empty
                        // string when absent, so the entry is still listed.
                        // The stored code is the raw value, not the blanked "N/A".
                        model.setEmployeeName(object.optString("EmployeeName", ""));
                        model.setEmployeeCode(object.optString("EmployeeCode", ""));
                        model.setEta(object.optString("ETA", ""));
                        model.setPhoneNumber(object.optString("PhoneNumber", ""));
                        // IsBoarded and IsOnLeave are set only when the key is present; otherwise
                        // the model keeps its own default. A value that getBoolean cannot read
                        // throws, and the catch then abandons the whole list.
                        if (object.has("IsBoarded")) {
                            model.setIsBoarded(object.getBoolean("IsBoarded"));
                        }
                        if (object.has("IsOnLeave")) {
                            model.setIsOnLeave(object.getBoolean("IsOnLeave"));
                        }
                        copassengerModels.add(model);
                    }

                }
            }

            // A non-empty result shows the list and hides the no-data layout; an empty one does
            // the reverse.
            if (copassengerModels.size() > 0) {
                coPassengerAdapter = new CoPassengerAdapter(this, copassengerModels);
                coPassangerList.setAdapter(coPassengerAdapter);
                noDataLayout.setVisibility(View.GONE);
                coPassangerList.setVisibility(View.VISIBLE);
            } else {
                noDataLayout.setVisibility(View.VISIBLE);
                coPassangerList.setVisibility(View.GONE);
            }

        } catch (Exception e) {
            // An exception thrown before the visibility step leaves both views as the layout
            // defines them.
            LoggerManager.getInstance().logException(e);
        }

    }

    private void setUpToolBar() {
        MaterialToolbar toolbar = findViewById(R.id.yh);
        setSupportActionBar(toolbar);
        AppCompatImageView backImageView = findViewById(R.id.g1);
        AppCompatTextView titleTextView = findViewById(R.id.J3);
        // The font is loaded from the app assets each time the toolbar is set up; createFromAsset
        // throws if "Roboto-Regular.ttf" is absent.
        Typeface robotoFont = Typeface.createFromAsset(getResources().getAssets(), "Roboto-Regular.ttf");
        titleTextView.setTypeface(robotoFont);
        titleTextView.setText(R.string.o2);
        backImageView.setOnClickListener(view -> finish());

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.s);
        initializeViews();
        setUpToolBar();
        processListView();
    }

}
