/*
 * Shows the employee's name, phone, email and stop address from PreferenceHelper. onCreate runs
 * four steps in order: toolbar, view lookup, filling from preferences, then the submit listener.
 * The views must be found before processPreferenceValues writes into them. The submit button only
 * shows a toast and does not write edited values back.
 */
package com.bratador.astifleetmanagement.view.activities;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.bratador.astifleetmanagement.R;
import com.bratador.astifleetmanagement.models.PreferenceHelper;

public class ProfileDetails extends AppCompatActivity {
    EditText name,mobile,email;
    TextView myStop;
    Button submitChanges;
    PreferenceHelper preferenceHelper;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile_details);
        setUpToolBar();
        intiliazeViews();
        processPreferenceValues();
        onClickListener();
    }
    private void onClickListener() {
        submitChanges.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(getApplicationContext(),"Clicked", Toast.LENGTH_LONG).show();


            }
        });


    }
    /**
     * Each field is filled only when its preference is non-null; a missing value leaves the
     * layout's default text.
     */
    private void processPreferenceValues() {
        preferenceHelper=PreferenceHelper.getInstance();
        if (preferenceHelper.getEmployeeName()!=null){
            name.setText(preferenceHelper.getEmployeeName());
        }
        if (preferenceHelper.getEmployeePhone()!=null){
            mobile.setText(preferenceHelper.getEmployeePhone());

        }
        if (preferenceHelper.getEmployeeEmail()!=null){
            email.setText(preferenceHelper.getEmployeeEmail());
        }
        if (preferenceHelper.getStop_Address()!=null){
            myStop.setText(preferenceHelper.getStop_Address());
        }

    }
    private void intiliazeViews() {
        name =findViewById(R.id.surname_edit);
        mobile=findViewById(R.id.phonenumber_edit) ;
        email=findViewById(R.id.emailId_edit) ;
        myStop=findViewById(R.id.mystopLocation_edit) ;
        submitChanges=findViewById(R.id.submitChanges);
    }
    private void setUpToolBar() {
        Toolbar toolbar = findViewById ( R.id.toolbar );
        setSupportActionBar ( toolbar );
        // Enables the up arrow. Its press reaches onOptionsItemSelected as android.R.id.home.
        getSupportActionBar ().setDisplayHomeAsUpEnabled ( true );
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home id is handled like the back button and consumed by returning true; any other
        // item goes to the superclass.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
