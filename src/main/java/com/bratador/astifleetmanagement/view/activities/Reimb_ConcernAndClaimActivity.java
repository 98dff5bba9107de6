/*
 * Shows the message thread for one reimbursement claim and lets the user post replies to it. On
 * creation it reads the claim id and a reply flag from the launching intent, sets up the views,
 * and requests the thread under service code 141. onTaskCompleted fills the list from that
 * response. Each reply is added to chatHistory and shown at once, then posted under code 142,
 * whose response only raises a toast. The two codes are how the shared callbacks tell the two
 * requests apart.
 */
package com.bratador.astifleetmanagement.view.activities;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.bratador.astifleetmanagement.R;
import com.bratador.astifleetmanagement.interfaces.AsyncTaskCompleteListener;
import com.bratador.astifleetmanagement.models.ChatMessage;
import com.bratador.astifleetmanagement.models.PreferenceHelper;
import com.bratador.astifleetmanagement.others.application.ApplicationController;
import com.bratador.astifleetmanagement.others.application.LoggerManager;
import com.bratador.astifleetmanagement.others.networking.HttpRequester;
import com.bratador.astifleetmanagement.others.utils.Commonutils;
import com.bratador.astifleetmanagement.others.utils.Const;
import com.bratador.astifleetmanagement.others.utils.TransparentProgressDialog;
import com.bratador.astifleetmanagement.view.adapters.ChatAdapter;

import java.lang.reflect.Type;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Reimb_ConcernAndClaimActivity extends AppCompatActivity implements AsyncTaskCompleteListener {
    Toolbar toolbar;
    TextView toolbarTitleText;
    private ChatAdapter adapter;
    /**
     * Starts empty and is replaced by the server's conversation list once code 141 succeeds.
     * Replies typed after that are appended to the same list, so they appear below the fetched
     * thread.
     */
    private List<ChatMessage.Conversation> chatHistory = new ArrayList<ChatMessage.Conversation>();
    private ListView messagesContainer;
    EditText  replay_textTv;
    Integer claim_id;
    AppCompatImageView AppCompatImageView;
    TextView replaybtn,RequestDetails,Details;
    ImageView Profile_photo;
    /**
     * Set from the up_claim_amt extra; it decides whether the reply box and button are shown.
     */
    Boolean claim_amt;
    private TransparentProgressDialog progressDialog;
    TextView  StatusTv;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reimb_concern_and_claim);
        initializeViewsWithToolBar();

    }
    private void initializeViewsWithToolBar() {
        // The launching intent must carry an extras bundle. Bundle defaults give false and 0 when
        // a key is absent, which hides the reply controls and uses claim id 0 in both requests.
        claim_amt= getIntent().getExtras().getBoolean("up_claim_amt");
         claim_id= getIntent().getExtras().getInt("claim_id");
        messagesContainer = findViewById(R.id.messagesContainer);
        RelativeLayout container = (RelativeLayout) findViewById(R.id.container);
        AppCompatImageView = (AppCompatImageView) findViewById(R.id.AppCompatImageView);
        AppCompatImageView.setImageResource(R.drawable.chat1);
        replay_textTv = (EditText) findViewById(R.id.replay_textTv);
        replaybtn = (TextView) findViewById(R.id.replaybtn);
         RequestDetails= (TextView) findViewById(R.id.RequestDetails);
        Details= (TextView) findViewById(R.id.Details);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbarTitleText =  findViewById(R.id.toolbar_title);
        toolbarTitleText.setText("Reimbursement Concern and Query");
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayHomeAsUpEnabled(false);
        }

        findViewById(R.id.homeIv).setOnClickListener(v -> onBackPressed());
        // Replies are only allowed when the claim permits it
        if(claim_amt){
            replay_textTv.setVisibility(View.VISIBLE);
            replaybtn.setVisibility(View.VISIBLE);
        }else {
            replay_textTv.setVisibility(View.GONE);
            replaybtn.setVisibility(View.GONE);
        }

      // The thread is requested before the reply listener is attached. The progress dialog it
      // opens is closed by either callback for code 141.
      getConversationDetails();
        replaybtn.setOnClickListener(new View.OnClickListener() {

                                         @Override
                                         public void onClick(View v) {
                                             String messageText = replay_textTv.getText().toString();
                                             // Blank input sends nothing and leaves the field as
                                             // it is.
                                             if (TextUtils.isEmpty(messageText)) {
                                                 return;
                                             }
                                             // Without a connection nothing is added to the list,
                                             // so the thread only shows replies that were actually
                                             // sent.
                                             if (!Commonutils.isInternetConnected()) {
                                                 Commonutils.showSnackbar(getApplicationContext(), "Failed to send query due to internet connectivity");
                                                 return;
                                             }
                                             ChatMessage.Conversation chatMessage = new ChatMessage.Conversation();
                                             chatMessage.setMessage(messageText);
                                             // The timestamp is the device's current time in the
                                             // default locale's format, not a time from the
                                             // server.
                                             chatMessage.setReplyOn(DateFormat.getDateTimeInstance().format(new Date()));
                                             // The message is marked as an employee reply only
                                             // when no manager is logged in.
                                             chatMessage.setIsEmployeeReply(!PreferenceHelper.getInstance().getIsManagerLoggedIn());
                                             // The message is shown before the server answers. If
                                             // the post fails, only a toast appears and the entry
                                             // stays in the list.
                                             chatHistory.add(chatMessage);
                                             adapter = new ChatAdapter(Reimb_ConcernAndClaimActivity.this, chatHistory);
                                             messagesContainer.setAdapter(adapter);
                                             // Posting the selection defers it until the list has
                                             // taken the new adapter, so the count already
                                             // includes the new message. For example, with 4
                                             // fetched messages plus this one, the selection goes
                                             // to index 4.
                                             messagesContainer.post(() -> messagesContainer.setSelection(messagesContainer.getCount() - 1));
                                             sendReply(messageText);
                                             // The field is cleared only after sendReply has
                                             // copied the text into the request map.
                                             replay_textTv.setText("");
                                         }

                                     }
        );


    }

/**
 * Builds the ReplyToConcern request. claim_id fills both ClaimId and ConcernId, and the sender's
 * name, login type and id come from the stored preferences. Code 142 sends the answer to the
 * second branch of onTaskCompleted and onError.
 */
private void sendReply(String messageText) {

    PreferenceHelper preferenceHelper = PreferenceHelper.getInstance();
    HashMap<String, String> map = new HashMap<>();
       map.put("url", "ReplyToConcern");
       map.put("ClaimId", String.valueOf(claim_id));
    map.put("ConcernId", String.valueOf(claim_id));
    map.put("Reason",messageText);
    map.put("UserName", preferenceHelper.getEmployeeName());
    map.put("LoginType", preferenceHelper.getLoginType());
    map.put("LoggedInId",preferenceHelper.getEmployeeId());
    Log.d("RESPONSEE",String.valueOf(map));
    new HttpRequester(ApplicationController.getInstance().getApplicationContext(), Const.statusActive, map, 142, this);
}

    private void scroll() {
        messagesContainer.setSelection(messagesContainer.getCount() - 1);
    }
    /**
     * Shows a progress dialog and asks the Convertation endpoint for this claim's thread under
     * code 141.
     */
    private void getConversationDetails() {
        progressDialog = Commonutils.showProgressDialog(this, "Fetching Data, Please wait...");
        HashMap<String, String> map = new HashMap<>();
        map.put("url", "Convertation");
          map.put("ClaimId", String.valueOf(claim_id));
        Log.d("RESPONSE111",String.valueOf(map));
        new HttpRequester(ApplicationController.getInstance().getApplicationContext(), Const.statusActive, map, 141, this);
    }


    @Override
    public void onTaskCompleted(String response, int serviceCode, Object object) {
        switch (serviceCode) {
            case 141:
                // The dialog is closed first, so it goes away even when the response is null or
                // fails to parse.
                Commonutils.dismissProgress(progressDialog);
                if (response != null) {

                    try {
                        Gson gson = new Gson();
                        Log.d("reimb_convers_response",response);

                        JSONObject mainJsonObject = new JSONObject(response);

                        boolean success = mainJsonObject.optBoolean("Success");
                        String message = mainJsonObject.optString("Message");
                        Type type = new TypeToken<ChatMessage>() {
                        }.getType();

                        if (success) {

                            // res_Obj holds one ChatMessage. Its own Message and ReplyOn describe
                            // the original request, and its conversation list holds the replies.
                            ChatMessage chatMessage = gson.fromJson(mainJsonObject.getJSONObject("res_Obj").toString(), type);
                            this.chatHistory = chatMessage.getConversation();
                            // A null ReplyOn is taken to mean there is no request header, so both
                            // header views are hidden.
                            if (chatMessage.getReplyOn() != null) {
                                Details.setVisibility(View.VISIBLE);
                                RequestDetails.setVisibility(View.VISIBLE);
                                Details.setText(chatMessage.getReplyOn());
                                RequestDetails.setText(chatMessage.getMessage());

                            }else {
                                RequestDetails.setVisibility(View.GONE);
                                Details.setVisibility(View.GONE);
                            }
                            // The new adapter wraps the same list that was just stored in
                            // chatHistory.
                            adapter = new ChatAdapter(this, chatMessage.getConversation());
                            messagesContainer.setAdapter(adapter);
                        } else {
                            // When Success is false nothing is shown and the list stays empty.
                            // This dismiss call repeats the one at the top of the case.
                            Commonutils.dismissProgress(progressDialog);
                        }
                    } catch (JSONException e) {
                        LoggerManager.getLoggerManager().error(e);
                        Commonutils.dismissProgress(progressDialog);
                    }
                }

                break;

            case 142:
                        if (response != null) {

                            try {
                                Gson gson = new Gson();
                                Log.d("reimb_convers_rpl_resp",response);

                                JSONObject mainJsonObject = new JSONObject(response);

                                boolean success = mainJsonObject.optBoolean("Success");
                                String message = mainJsonObject.optString("Message");

                                // Success and failure both show the server's Message. The reply
                                // that was already added to the list is not removed either way.
                                if (success) {
                                    Toast.makeText(this, message, Toast.LENGTH_LONG).show();
                                } else {
                                    Toast.makeText(this, message, Toast.LENGTH_LONG).show();
                                }
                            } catch (JSONException e) {
                                LoggerManager.getLoggerManager().error(e);
                            }
                        }

                        break;
        }

    }

    @Override
    public void onError(int serviceCode, int errorCode, Object object) {

        // Both codes close the progress dialog and show the same retry toast. For 142 the dialog
        // was already closed after the fetch, and the reply that failed to send stays in the list.
        switch (serviceCode) {

            case 141:
                Commonutils.dismissProgress(progressDialog);
                Toast.makeText(this, "somting went worng please try again", Toast.LENGTH_SHORT).show();

                break;

            case 142:
                Commonutils.dismissProgress(progressDialog);
                Toast.makeText(this, "somting went worng please try again", Toast.LENGTH_SHORT).show();
                break;
        }

    }
}
