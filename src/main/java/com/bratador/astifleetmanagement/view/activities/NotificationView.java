/*
 * Shows a notification's title and message, which arrive as the "title" and "message" intent
 * extras. It first cancels the notification posted with id 0, then strips the message down to
 * letters and spaces before display.
 */
package com.bratador.astifleetmanagement.view.activities;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.bratador.astifleetmanagement.R;
import com.bratador.astifleetmanagement.others.application.LoggerManager;

public class NotificationView extends Activity {
    TextView txttitle,txttext;
    String title,text;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification_view);
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        notificationManager.cancel(0);
        Intent intent = getIntent();
         title= intent.getStringExtra("title");
         text= intent.getStringExtra("message");
        LoggerManager.getLoggerManager().logInfoMessage("Text is","&&"+text);
        // Keeps only ASCII letters and spaces, so "Trip #12 starts!" becomes "Trip  starts", with
        // two spaces left where "#12" was.
        String value= text.replaceAll("[^a-z A-Z]","");

        txttitle=(TextView)findViewById(R.id.title);
        txttext=(TextView)findViewById(R.id.text);
        txttitle.setText(title);
        txttext.setText(value);


    }

}
