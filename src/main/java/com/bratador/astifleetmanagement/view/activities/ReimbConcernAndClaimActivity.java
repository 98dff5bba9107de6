/*
 * Shows the conversation thread for one reimbursement claim and, when the launching intent allows,
 * lets the user add replies to it. onCreate inflates the layout, and initializeViewsWithToolBar
 * reads the claim id and reply flag from the intent extras, binds the views and requests the
 * thread at once. Both server calls go through HttpRequester with this activity as listener.
 * Request code 141 (fetch) and 142 (reply) route results in onTaskCompleted and onError.
 * chatHistory is the shared list: a successful fetch replaces it with the server's conversation,
 * and each reply is appended locally before its request is sent, so it appears at once.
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

import com.google.android.material.appbar.MaterialToolbar;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.taldavo.library.LoggerManager;
import com.bratador.astifleetmanagement.R;
import com.bratador.astifleetmanagement.interfaces.AsyncTaskCompleteListener;
import com.bratador.astifleetmanagement.models.ChatMessage;
import com.bratador.astifleetmanagement.models.PreferenceHelper;
import com.bratador.astifleetmanagement.others.application.ApplicationController;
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
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ReimbConcernAndClaimActivity extends AppCompatActivity implements AsyncTaskCompleteListener {
    private ListView messagesContainer;
   TextView StatusTv,replaybtn,Details,RequestDetails;
    MaterialToolbar toolbar;
    TextView toolbarTitleText;
    AppCompatImageView AppCompatImageView;
    /**
     * Read from the "up_claim_amt" extra, defaulting to false; true shows the reply box and send
     * button, false hides both.
     */
    Boolean claim_amt;
    /**
     * Claim id from the intent, sent as ClaimId on both requests and also as ConcernId on the
     * reply.
     */
    Integer claim_id;
    ImageView Profile_photo;
    private ChatAdapter adapter;
    /**
     * Starts empty, so a reply sent before the fetch returns still has a list to append to.
     */
    private List<ChatMessage.Conversation> chatHistory = new ArrayList<>();
    /**
     * Created only by getConversationDetails; the 141 result path and both error branches dismiss
     * it.
     */
    private TransparentProgressDialog progressDialog;
    EditText replay_textTv;

    /**
     * Issues the thread fetch under request code 141; the progress dialog shown here stays up
     * until a callback for that code arrives.
     */
    private void getConversationDetails() {
        progressDialog=  Commonutils.showProgressDialogAsync(this, "Fetching Data, Please wait...");
        Map<String, String> jsonParams = new HashMap<>();
        jsonParams.put("url", "Convertation");
        jsonParams.put("ClaimId", claim_id.toString());
        Log.d("RESPONSE111",  String.valueOf(jsonParams));
        new HttpRequester(ApplicationController.getInstance().getApplicationContext(), Const.statusActive, jsonParams, 141, this);


    }
    private void initializeViewsWithToolBar() {
        claim_amt = getIntent().getExtras().getBoolean("up_claim_amt",false);
        // getInt returns 0 when the extra is absent, so a missing id is sent as "0" instead of
        // failing here.
        claim_id = getIntent().getExtras().getInt("claim_id");
        messagesContainer = findViewById(R.id.mc);
        RelativeLayout RelativeLayout = findViewById(R.id.v7);
        AppCompatImageView = findViewById(R.id.s);
        AppCompatImageView.setImageResource(R.drawable.u);
        replay_textTv=findViewById(R.id.Fe);
        replaybtn=findViewById(R.id.Ge);
        RequestDetails=findViewById(R.id.q2);
        Details=findViewById(R.id.X);
        toolbar = findViewById(R.id.yh);
        setSupportActionBar(toolbar);

        toolbarTitleText = findViewById(R.id.J3);
        toolbarTitleText.setText("Reimbursement Concern and Query");
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayHomeAsUpEnabled(false);
        }
        // The layout's own back control stands in for the action bar's up arrow, which is disabled
        // above.
        findViewById(R.id.g1).setOnClickListener(view -> {
            onBackPressed();
        });
        if (claim_amt){
            replay_textTv.setVisibility(View.VISIBLE);
            replaybtn.setVisibility(View.VISIBLE);
        }else {
            replay_textTv.setVisibility(View.GONE);
            replaybtn.setVisibility(View.GONE);
        }
        // The thread is fetched as soon as the views are bound, before the reply listener is
        // attached.
        getConversationDetails();
        replaybtn.setOnClickListener(view -> {
            String replayText = replay_textTv.getText().toString();
            // Blank input is ignored: nothing is added to the list and nothing is sent.
            if (TextUtils.isEmpty(replayText)) {
                return;
            }
            // Connectivity is checked before the message is added, so when offline the list and
            // the typed text stay unchanged.
            if (!Commonutils.isInternetConnected()) {
                Commonutils.showMessage("Failed to send query due to internet connectivity",  getApplicationContext());
                return;
            }
            ChatMessage.Conversation chatMessage = new ChatMessage.Conversation();
            chatMessage.setMessage(replayText);
            // The timestamp is local and formatted in the device's default style, not taken from
            // the server.
            chatMessage.setReplyOn(DateFormat.getDateTimeInstance().format(new Date()));
            // A logged-in manager's reply is marked false and any other user's true, which lets
            // the adapter tell the two sides apart.
            chatMessage.setIsEmployeeReply(!PreferenceHelper.getInstance().getIsManagerLoggedIn());
            chatHistory.add(chatMessage);
            // A new adapter is built over chatHistory for each sent reply, so the appended message
            // shows up in the list.
            adapter = new ChatAdapter(ReimbConcernAndClaimActivity.this, chatHistory);
            messagesContainer.setAdapter(adapter);
            // Scroll to the newest message once the list has been laid out
            messagesContainer.post(() -> messagesContainer.setSelection(messagesContainer.getCount() - 1));
            // The request goes out after the local append; the reply result only shows a toast and
            // never removes the entry.
            sendReply(replayText);
            replay_textTv.setText("");
        });
    }

    private void scroll() {
        messagesContainer.setSelection(messagesContainer.getCount() - 1);
    }

    /**
     * Sends the reply under request code 142 with the sender's name, login type and id from
     * PreferenceHelper; no progress dialog is shown for this call.
     */
    private void sendReply(String replay) {
        PreferenceHelper preferences = PreferenceHelper.getInstance();
        Map<String, String> jsonParams = new HashMap<>();
        jsonParams.put("url", "ReplyToConcern");
        jsonParams.put("ClaimId", claim_id.toString());
        jsonParams.put("ConcernId", claim_id.toString());
        jsonParams.put("Reason", replay);
        jsonParams.put("UserName", preferences.getEmployeeName());
        jsonParams.put("LoginType", preferences.getLoginType());
        jsonParams.put("LoggedInId", preferences.getEmployeeId());
        Log.d("RESPONSEE",  String.valueOf(jsonParams));
        new HttpRequester(ApplicationController.getInstance().getApplicationContext(), Const.statusActive, jsonParams, 142, this);

    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initializeViewsWithToolBar, because every findViewById
        // there reads from it.
        setContentView(R.layout.N);
        initializeViewsWithToolBar();
    }

    @Override
    public void onError(int urlRequestCode, int errorCode, Object object) {
        // Both request codes get the same dismissal and toast, and no retry is made.
        switch (urlRequestCode) {
            case 141:
                Commonutils.dismissProgressDialogOnUi(progressDialog);
                Toast.makeText(this, "somting went worng please try again", Toast.LENGTH_SHORT).show();
                break;

            case 142:
                Commonutils.dismissProgressDialogOnUi(progressDialog);
                Toast.makeText(this, "somting went worng please try again", Toast.LENGTH_SHORT).show();
                break;
        }
    }

    @Override
    public void onTaskCompleted(String response, int urlRequestCode, Object object) {
        switch (urlRequestCode){
            case 142:
                if (response != null) {
                    try {
                        Gson gson = new Gson();
                        Log.d("reimb_convers_rpl_resp", response);
                        JSONObject jsonObject = new JSONObject(response);
                        // optBoolean gives false and optString gives "" when a key is missing, so
                        // a malformed reply response shows an empty toast.
                        boolean isSuccess = jsonObject.optBoolean("Success");
                        String message = jsonObject.optString("Message");

                        if (isSuccess) {
                            Toast.makeText(this,message,Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(this,message,Toast.LENGTH_LONG).show();

                        }
                    } catch (JSONException e) {
                        LoggerManager.getInstance().logException(e);
                    }
                }

                break;

            case 141:
                // Dismissed first, so the dialog closes even when the response is null.
                Commonutils.dismissProgressDialogOnUi(progressDialog);
                if (response != null) {
                    try {
                        Gson gson = new Gson();
                        Log.d("reimb_convers_response", response);
                        JSONObject jsonObject = new JSONObject(response);
                        boolean isSuccess = jsonObject.optBoolean("Success");
                        String message = jsonObject.optString("Message");

                        // TypeToken supplies the Type for Gson; ChatMessage itself is not generic.
                        Type postCategoryType = new TypeToken<ChatMessage>() {}.getType();
                        if (isSuccess) {
                            // getJSONObject throws JSONException when "res_Obj" is absent, and the
                            // catch below logs it.
                            ChatMessage chatMessage_Obj = gson.fromJson(jsonObject.getJSONObject("res_Obj").toString(), postCategoryType);
                            // Reassigning chatHistory means later replies are appended to the
                            // server's list rather than to the earlier local one.
                            chatHistory = chatMessage_Obj.getConversation();
                            // The header pair is shown only when the server object has a replyOn
                            // value. Details gets that value and RequestDetails gets the message.
                            if (chatMessage_Obj.getReplyOn()!=null){
                                Details.setVisibility(View.VISIBLE);
                                RequestDetails.setVisibility(View.VISIBLE);
                                Details.setText(chatMessage_Obj.getReplyOn());

                                RequestDetails.setText(chatMessage_Obj.getMessage());
                            }else {
                                RequestDetails.setVisibility(View.GONE);
                                Details.setVisibility(View.GONE);
                               }

                            adapter = new ChatAdapter(ReimbConcernAndClaimActivity.this,chatMessage_Obj.getConversation());
                            messagesContainer.setAdapter(adapter);

                        } else {
                            Commonutils.dismissProgressDialogOnUi(progressDialog);

                        }
                    } catch (JSONException e) {
                        LoggerManager.getInstance().logException(e);
                        Commonutils.dismissProgressDialogOnUi(progressDialog);
                    }
                }
                break;
        }

    }

}
