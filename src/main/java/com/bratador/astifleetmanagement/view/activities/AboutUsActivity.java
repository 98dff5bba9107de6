/*
 * Shows an about screen whose layout id comes from getLayoutResourceId, for BaseActivity. After
 * super.onCreate, initComponents binds the views, applies Roboto fonts loaded from assets, wires
 * click handlers and writes the version text, and the toolbar is set up last. Tapping a contact
 * number dials it through CallUtilityManager, the email text opens a mail chooser, and the privacy
 * policy and title texts open AFMPolicyActivity and AstiInfotechActivity.
 */
package com.bratador.astifleetmanagement.view.activities;

import android.content.Intent;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.google.android.material.appbar.MaterialToolbar;
import com.bratador.astifleetmanagement.AFMPolicyActivity;
import com.bratador.astifleetmanagement.R;
import com.bratador.astifleetmanagement.managers.CallUtilityManager;

/**
 * This activity for to display about us
 */
public class AboutUsActivity extends BaseActivity {


    /**
     * These fields are filled by generateId and stay null until it has run.
     */
    private TextView mAsti_Title_TextView, versionTv, contact1Tv, contact2Tv, emailTv;
    private ImageView contact1ImageView, contact2ImageView, emailImageView;

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_about_us;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The findViewById calls that follow need the activity's layout to be in place by the end
        // of this call.
        super.onCreate(savedInstanceState);
        initComponents();
        setUpToolBar();
    }

    /**
     * generateId must come first, because customizeFonts, registerEvents and setVersion all
     * dereference the fields it assigns.
     */
    private void initComponents() {
        generateId();
        customizeFonts();
        registerEvents();
        setVersion();

    }

    private void generateId() {
        versionTv = findViewById(R.id.version_tv);
        contact1Tv = findViewById(R.id.contact1_tv);
        contact2Tv = findViewById(R.id.contact2_tv);
        emailTv = findViewById(R.id.email_tv);
        mAsti_Title_TextView= findViewById(R.id.asti_title_tv);
    }

    private void customizeFonts() {

        // Each call to createFromAsset loads the font file again; the toolbar setup loads
        // Roboto-Regular once more on its own.
        Typeface boldTypeface = Typeface.createFromAsset(getResources().getAssets(),
                "Roboto-Bold.ttf");
        Typeface regulartypeface = Typeface.createFromAsset(getResources().getAssets(),
                "Roboto-Regular.ttf");
        mAsti_Title_TextView.setTypeface(boldTypeface);

        versionTv.setTypeface(regulartypeface);
        contact1Tv.setTypeface(regulartypeface);
        contact2Tv.setTypeface(regulartypeface);
        emailTv.setTypeface(regulartypeface);

    }

    private void registerEvents() {
        contact1Tv.setOnClickListener(view -> {
            contactOnclick(contact1Tv.getText().toString());
        });
        contact2Tv.setOnClickListener(view -> {
            contactOnclick(contact2Tv.getText().toString());
        });
        emailTv.setOnClickListener(view -> {
            emailTvOnClick();
        });

        // The privacy policy view is only needed for its click handler, so it is looked up locally
        // rather than kept in a field.
        final TextView privacyPolicyTextView = findViewById(R.id.privacy_policy_tv);
        privacyPolicyTextView.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
        privacyPolicyTextView.setOnClickListener(view -> {
            Intent intent = new Intent(AboutUsActivity.this, AFMPolicyActivity.class);
            startActivity(intent);
        });

        mAsti_Title_TextView.setOnClickListener(view->{
            Intent intent = new Intent(AboutUsActivity.this, AstiInfotechActivity.class);
            startActivity(intent);
        });

    }

    /**
     * The number is taken from the visible text, so for "98-765 432" the hyphen removal gives
     * "98765 432" and the space removal then gives "98765432" before dialing.
     */
    private void contactOnclick(String contactNumber) {
        contactNumber = contactNumber.
                replace("-", "").
                trim().
                replace(" ", "").
                trim();
        CallUtilityManager.placeCall(AboutUsActivity.this, contactNumber);

    }

    private void emailTvOnClick() {
        // ACTION_SENDTO with a mailto URI limits the choices to apps that can send email to the
        // displayed address.
        String mailTo = "mailto:" + emailTv.getText().toString();
        Uri uri = Uri.parse(mailTo);
        Intent emailIntent = new Intent(Intent.ACTION_SENDTO, uri);
        emailIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        startActivity(Intent.createChooser(emailIntent, "Send Email"));
    }

    @Override
    public void backPressed() {
        finish();
    }

    private void setVersion() {
        // The version text is fixed here rather than read from the package info, so it needs a
        // manual edit on each release.
        String astiVersion = "Version : 2.9.43";
        versionTv.setText(astiVersion);

    }

    /**
     * The toolbar's back button calls finish, the same as backPressed, and its title comes from
     * the about_us string resource.
     */
    private void setUpToolBar() {
        MaterialToolbar materialToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(materialToolbar);
        AppCompatImageView imageView = findViewById(R.id.back_button);
        AppCompatTextView textView = findViewById(R.id.toolbar_title);
        Typeface typeface = Typeface.createFromAsset(getResources().getAssets(),
                "Roboto-Regular.ttf");
        textView.setTypeface(typeface);
        textView.setText(getResources().getString(R.string.about_us));
        imageView.setOnClickListener(view -> finish());
    }
}
