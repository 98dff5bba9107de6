/*
 * Keeps the user on a no-internet screen and polls ConnectionDetector, first at once and then
 * every 10 seconds, until a network is available. On reconnection it returns to the origin flagged
 * in SplashScreen: a splash origin restarts SplashScreen and finishes this screen, and a
 * navigation origin goes to the start screen through Commonutils, clearing whichever flag matched.
 * onDestroy removes pending callbacks so polling ends with the activity.
 */
package com.bratador.astifleetmanagement.view.activities;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bratador.astifleetmanagement.R;
import com.bratador.astifleetmanagement.others.utils.Commonutils;
import com.bratador.astifleetmanagement.others.utils.ConnectionDetector;

/**
 * The type No internet connection.
 */
public class NoInternetConnection extends AppCompatActivity {

    /**
     * The Handler.
     */
    Handler handler=new Handler(Looper.getMainLooper());

    /**
     * The Refresh.
     */
    Runnable refresh;

    /**
     * The Is stop handler.
     */
    private boolean isStopHandler=false;

    /**
     * Process no internet.
     */
    private void processNoInternet(){
        /**
         * The refresh runnable
         */
        refresh=()->{
            // Once a network is found, isStopHandler ends polling even if neither SplashScreen
            // flag is set, and in that case this screen stays open.
            if(ConnectionDetector.isNetworkAvailable()){
                isStopHandler=true;
                if(SplashScreen.sIsFromSplashScreen){
                    SplashScreen.sIsFromSplashScreen=false;
                    handler.removeCallbacksAndMessages(refresh);
                    startActivity(new Intent(NoInternetConnection.this,SplashScreen.class));
                    finish();
                }else if(SplashScreen.sIsFromNavigationScreen){
                    SplashScreen.sIsFromNavigationScreen=false;
                    handler.removeCallbacksAndMessages(refresh);
                    Commonutils.navigateToStartScreen(this,new Bundle());
                }

            }

            // While offline, the runnable schedules itself again 10,000 ms later on the
            // main-looper handler.
            if(!isStopHandler) {
                handler.postDelayed(refresh, 10000);
            }
            };
        handler.post(refresh);
    }




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_no_internet_connection);

        //initToolbar
        setUpToolBar();
        processNoInternet();

    }

    @Override
    protected void onDestroy() {
        // Passing null removes every queued callback and message of this handler, so a pending
        // refresh cannot open another screen after this one is destroyed.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    private void setUpToolBar() {
        // Toolbar
        com.google.android.material.appbar.MaterialToolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        TextView toolbar_Title = findViewById(R.id.toolbar_title);
        Typeface typeface = Typeface.createFromAsset(getResources().getAssets(), "Roboto-Regular.ttf");
        toolbar_Title.setTypeface(typeface);
        toolbar_Title.setText(getString(R.string.no_internet_connection));

    }

}
