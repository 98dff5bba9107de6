/*
 * Shows a static FAQ screen made of fixed text views. onCreate inflates the layout, installs the
 * toolbar as the action bar, sets the title text and its regular face, and then calls
 * initializeViews to apply Roboto faces loaded from the app's assets to twenty-eight text views.
 * The faces alternate bold and regular through the list of views. Both the back image and the
 * toolbar's home item finish the activity, and onCreateOptionsMenu inflates a menu resource into
 * the toolbar.
 */
package com.bratador.astifleetmanagement.view.activities;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.google.android.material.appbar.MaterialToolbar;
import com.bratador.astifleetmanagement.R;

public class FAQActivity extends AppCompatActivity {

    /**
     * Must run after setContentView, because findViewById only searches the inflated layout. An id
     * that is absent from that layout returns null, and the matching setTypeface call below would
     * then throw.
     */
    private void initializeViews() {
        TextView tv1 = findViewById(R.id.r3);
        TextView tv2 = findViewById(R.id.A3);
        TextView tv3 = findViewById(R.id.D3);
        TextView tv4 = findViewById(R.id.E3);
        TextView tv5 = findViewById(R.id.F3);
        TextView tv6 = findViewById(R.id.G3);
        TextView tv7 = findViewById(R.id.H3);
        TextView tv8 = findViewById(R.id.I3);

        TextView tv9 = findViewById(R.id.h3);
        TextView tv10 = findViewById(R.id.i3);
        TextView tv11 = findViewById(R.id.j3);
        TextView tv12 = findViewById(R.id.k3);
        TextView tv13 = findViewById(R.id.l3);
        TextView tv14 = findViewById(R.id.m3);
        TextView tv15 = findViewById(R.id.n3);
        TextView tv16 = findViewById(R.id.o3);
        TextView tv17 = findViewById(R.id.p3);
        TextView tv18 = findViewById(R.id.q3);
        TextView tv19 = findViewById(R.id.s3);
        TextView tv20 = findViewById(R.id.t3);
        TextView tv21 = findViewById(R.id.u3);
        TextView tv22 = findViewById(R.id.v3);
        TextView tv23 = findViewById(R.id.w3);
        TextView tv24 = findViewById(R.id.x3);
        TextView tv25 = findViewById(R.id.y3);
        TextView tv26 = findViewById(R.id.z3);
        TextView tv27 = findViewById(R.id.B3);
        TextView tv28 = findViewById(R.id.C3);

        // Each call reads the font file from the APK assets by file name, so renaming or removing
        // either asset breaks this screen.
        Typeface typeface = Typeface.createFromAsset(getResources().getAssets(),"Roboto-Regular.ttf");
        Typeface typefaceBold = Typeface.createFromAsset(getResources().getAssets(),"Roboto-Bold.ttf");

        // Odd-numbered views get the bold face and even-numbered views get the regular one: tv1 is
        // bold, tv2 is regular, and so on up to tv28 (regular). This holds in both blocks below.
        tv1.setTypeface(typefaceBold);
        tv2.setTypeface(typeface);
        tv3.setTypeface(typefaceBold);
        tv4.setTypeface(typeface);
        tv5.setTypeface(typefaceBold);
        tv6.setTypeface(typeface);
        tv7.setTypeface(typefaceBold);
        tv8.setTypeface(typeface);

        tv9.setTypeface(typefaceBold);
        tv10.setTypeface(typeface);
        tv11.setTypeface(typefaceBold);
        tv12.setTypeface(typeface);
        tv13.setTypeface(typefaceBold);
        tv14.setTypeface(typeface);
        tv15.setTypeface(typefaceBold);
        tv16.setTypeface(typeface);
        tv17.setTypeface(typefaceBold);
        tv18.setTypeface(typeface);
        tv19.setTypeface(typefaceBold);
        tv20.setTypeface(typeface);
        tv21.setTypeface(typefaceBold);
        tv22.setTypeface(typeface);
        tv23.setTypeface(typefaceBold);
        tv24.setTypeface(typeface);
        tv25.setTypeface(typefaceBold);
        tv26.setTypeface(typeface);
        tv27.setTypeface(typefaceBold);
        tv28.setTypeface(typeface);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any lookup so that the toolbar, back image and title ids
        // resolve to views.
        setContentView(R.layout.x);

        MaterialToolbar toolbar = findViewById(R.id.yh);
        setSupportActionBar(toolbar);

        AppCompatImageView backBtn = findViewById(R.id.g1);
        AppCompatTextView titleTxt = findViewById(R.id.J3);
        titleTxt.setText(R.string.q2);
        // Loads its own regular face; initializeViews loads a separate copy of the same asset.
        Typeface typeface = Typeface.createFromAsset(getResources().getAssets(),"Roboto-Regular.ttf");
        titleTxt.setTypeface(typeface);
        initializeViews();
        // The back image closes the screen, matching the home-item handling in
        // onOptionsItemSelected.
        backBtn.setOnClickListener(v -> finish());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning true lets the inflated menu be shown.
        getMenuInflater().inflate(R.menu.a, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // android.R.id.home is the id the toolbar reports for its home/up button. Any other item
        // falls through to the superclass.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

}
