/*
 * Shows the reply thread for one request and lets the user post a new reply to it. onCreate wires
 * the views, reads the request id from the intent and fetches the thread under service code 75. A
 * send click posts under code 76. Both results come back through onTaskCompleted or onError, which
 * route by that code. The loaded request and its replies fill mReplyList, which the adapter
 * displays, and a successful send appends a locally built entry to the same list. The Name sent
 * with each reply comes from the loaded request, so until the load succeeds mName is still null.
 */
package com.bratador.astifleetmanagement.view.activities;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.MaterialToolbar;
import com.bratador.astifleetmanagement.R;
import com.bratador.astifleetmanagement.interfaces.AsyncTaskCompleteListener;
import com.bratador.astifleetmanagement.models.PreferenceHelper;
import com.bratador.astifleetmanagement.models.Reply;
import com.bratador.astifleetmanagement.others.networking.HttpRequester1;
import com.bratador.astifleetmanagement.others.utils.Commonutils;
import com.bratador.astifleetmanagement.others.utils.Const;
import com.bratador.astifleetmanagement.others.utils.TransparentProgressDialog;
import com.bratador.astifleetmanagement.view.adapters.ReplyHistoryAdapter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReplyHistoryActivity extends AppCompatActivity implements AsyncTaskCompleteListener,View.OnClickListener {
    /**
     * Parsed from the "requestid" extra and used both in the load URL and in the body of each sent
     * reply.
     */
    private int mRequestId;
    private PreferenceHelper mPreferenceHelper;
    private ArrayList<Reply> mReplyList;
    private RecyclerView mReplyHistory_RecyclerView;
    private RecyclerView.LayoutManager mLayoutManager;
    private RecyclerView.Adapter mReplyHistoryAdapter;
    AppCompatImageView mSend_AppCompatImageView;
    private AppCompatEditText mReply_AppCompatEditText;
    private TransparentProgressDialog mProgressDialog;
    /**
     * Each flag permits one automatic retry after a 401. mSendRetried is reset on every accepted
     * click, while mLoadRetried is never reset, so the load retries at most once per activity
     * instance.
     */
    private boolean mLoadRetried, mSendRetried;
    /**
     * mName is taken from the loaded request and sent as the Name of every reply. mReply keeps the
     * last submitted text so the success handler can show it without refetching.
     */
    private String mMessage,mName,mRaisedOn,mPostedOn,mReply;
    AppCompatImageView HomeArrow_AppCompatImageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters: setUpToolBar finds the home arrow and initializeViews finds the other
        // views that the later steps use. processIntent must run before getAllReply so that the
        // URL carries the id.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.O);
        setUpToolBar();
        initializeViews();
        initializeComponents();
        initializeRecyclerView();
        processIntent();
        registerClickListener();
        getAllReply();
    }

    private void initializeComponents() {
        mPreferenceHelper = PreferenceHelper.getInstance();
        mReplyList = new ArrayList<>();
    }

    private void initializeRecyclerView() {
        mReplyHistory_RecyclerView.setHasFixedSize(true);
        // A grid with a single column lays the items out as a plain vertical list.
        mLayoutManager = new GridLayoutManager(this, 1);
        mReplyHistory_RecyclerView.setLayoutManager(mLayoutManager);
    }

    private void initializeViews() {
        mReplyHistory_RecyclerView = (RecyclerView) findViewById(R.id.n2);
        mReply_AppCompatEditText =(AppCompatEditText)findViewById(R.id.o2);
        mSend_AppCompatImageView = (AppCompatImageView) findViewById(R.id.K2);
        Typeface typeface = Typeface.createFromAsset(getResources().getAssets(), "Roboto-Regular.ttf");
        mReply_AppCompatEditText.setTypeface(typeface);

    }

    private void processIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            // The null check covers only the intent. A missing or non-numeric "requestid" extra
            // still makes parseInt throw.
            mRequestId = Integer.parseInt(intent.getStringExtra("requestid"));
        }
    }

    /**
     * Builds the relative path "Reply/<id>", so id 42 gives "Reply/42". Code 75 marks the response
     * for processReplyResponse.
     */
    private void getAllReply() {
        HashMap<String, String> map = new HashMap<>();
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("Reply")
                .append("/").append(mRequestId);
        map.put("url", stringBuilder.toString());
        new HttpRequester1(this, Const.statusNone, map, 75, this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.e, menu);
        return true;
    }
    private void setUpToolBar() {
        MaterialToolbar toolbar = (MaterialToolbar) findViewById(R.id.yh);
        setSupportActionBar(toolbar);
        HomeArrow_AppCompatImageView = findViewById(R.id.g1);
        TextView mToolbarTitle_AppCompatTextView = (AppCompatTextView) findViewById(R.id.J3);
        mToolbarTitle_AppCompatTextView.setText(getResources().getString(R.string.y2));
        Typeface typeface = Typeface.createFromAsset(getResources().getAssets(), "Roboto-Regular.ttf");
        mToolbarTitle_AppCompatTextView.setTypeface(typeface);
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == android.R.id.home) {
            this.onBackPressed();

            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void registerClickListener() {
        mSend_AppCompatImageView.setOnClickListener(this);
        HomeArrow_AppCompatImageView.setOnClickListener(view -> this.onBackPressed());
    }
    @Override
    public void onClick(View view) {
        if(view.getId() == R.id.K2)
        {
            // The field is cleared before validation, so rejected input is erased as well.
            mReply = mReply_AppCompatEditText.getText().toString();
            mReply_AppCompatEditText.setText("");

            // Text equal to "null" is rejected with the same toast as empty input.
            if(Commonutils.isNullString(mReply) || mReply.isEmpty() || mReply.equals("null")){
                Toast.makeText(ReplyHistoryActivity.this, "Reply cannot be empty", Toast.LENGTH_SHORT).show();
            }

            else
            {
                // Resetting the flag gives each new send its own single 401 retry.
                mSendRetried = false;
                sendReplyToServer();
            }

        }
    }

    /**
     * Shows a progress dialog and keeps it in mProgressDialog for the response or error handler to
     * dismiss. The body pairs the request's Name and RequestId with the typed text.
     */
    private void sendReplyToServer() {
        mProgressDialog = Commonutils.showProgressDialogAsync(ReplyHistoryActivity.this, getString(R.string.q1));
        HashMap<String, String> map = new HashMap<>();
        map.put("url", "Reply");
        map.put("Name", mName);
        map.put("RequestId", String.valueOf(mRequestId));
        map.put("ReplyMessage", mReply);
        new HttpRequester1(this, Const.statusActive, map, 76, this);

    }

    @Override
    public void onTaskCompleted(String response, int serviceCode, Object object) {
        switch (serviceCode) {
            case 75:
                processReplyResponse(response);
                break;
            case 76:
                processRepliedMessageResponse(response);
                break;
            default:
                break;
        }
    }

    /**
     * On success the reply is not refetched. A local Reply with the stored employee name, the
     * current time, the typed text and type 0 is appended to the shared list.
     */
    private void processRepliedMessageResponse(String response) {
        if (response != null && response.length() > 1) {
            try {
                JSONObject jsonObject = new JSONObject(response);

                if (jsonObject.has("Success") && jsonObject.optBoolean("Success")) {
                    Reply reply = new Reply();
                    reply.setName(mPreferenceHelper.getEmployeeName());
                    reply.setPostedOn(getCurrentTime());
                    reply.setMessage(mReply);
                    reply.setType(0);
                    mReplyList.add(reply);

                    // If the history has not loaded yet, setUpAdapter assigns the adapter field here.
                    if (mReplyHistoryAdapter == null) {
                        setUpAdapter();
                    } else {
                        mReplyHistoryAdapter.notifyDataSetChanged();
                    }
                    // Scrolls to the newest entry: with 5 items it moves to position 4.
                    mReplyHistory_RecyclerView.scrollToPosition(mReplyHistory_RecyclerView.getAdapter().getItemCount() - 1);

                    // The two success-flag branches and a JSONException dismiss the dialog. A short
                    // response leaves it shown.
                    Commonutils.dismissProgressDialogOnUi(mProgressDialog);
                    Commonutils.showSnackbar(ReplyHistoryActivity.this, "Reply sent successfully");
                } else {
                    Commonutils.dismissProgressDialogOnUi(mProgressDialog);
                }

            } catch (JSONException e) {
                Commonutils.dismissProgressDialogOnUi(mProgressDialog);
                Toast.makeText(ReplyHistoryActivity.this, "Reply could not be sent", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Returns the current time in the default time zone, formatted by the pattern "dd-MM-yyyy
     * HH:mm:ss".
     */
    public static String getCurrentTime() {

        // get current date time with Calendar()
        Calendar cal = Calendar.getInstance();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
        return simpleDateFormat.format(Calendar.getInstance().getTime());

    }


    /**
     * Content is added only when Success is true and res_Obj exists. A JSONException is swallowed,
     * so a malformed response leaves the list empty with no message.
     */
    private void processReplyResponse(String response) {
        if (response != null && response.length() > 1) {
            JSONObject jsonObject;
            try {
                jsonObject = new JSONObject(response);

                if (jsonObject.has("Success") && jsonObject.optBoolean("Success")) {
                    if (jsonObject.has("res_Obj")) {
                        JSONObject jsonObject1 = jsonObject.optJSONObject("res_Obj");
                        // The request entry is added before the replies, so it always appears as
                        // the first item.
                        addReplies(jsonObject1);
                        JSONArray replyArray = jsonObject1.optJSONArray("Reply");
                        processReplies(replyArray);
                        // Builds a fresh adapter, which replaces any adapter created by a send
                        // that finished earlier.
                        setUpAdapter();
                    }
                }
            } catch (JSONException e) {
                e.toString();

            }
        }
    }

    /**
     * Turns each array element into a Reply. Missing fields fall back to the opt* defaults: 0, an
     * empty string or false.
     */
    private void processReplies(JSONArray replyArray) {
        if (replyArray != null && replyArray.length() > 0) {
            for (int i = 0; i < replyArray.length(); i++) {
                Reply reply = new Reply();
                JSONObject obj = replyArray.optJSONObject(i);
                reply.setReplyId(obj.optInt("Id"));
                reply.setRaisedBy(obj.optInt("RaisedBy"));
                reply.setMessage(obj.optString("Message"));
                reply.setType(obj.optInt("Type"));
                reply.setRaisedOn(obj.optString("RaisedOn"));
                reply.setName(obj.optString("Name"));
                reply.setPostedOn(obj.optString("PostedOn"));
                reply.setAdminReplied(obj.optBoolean("IsAdminReply"));
                mReplyList.add(reply);
            }
        }
    }

    /**
     * Adds one entry for the request itself and caches its Name, which later sends reuse.
     */
    private void addReplies(JSONObject jsonObject1) {
        if (jsonObject1 != null) {

            JSONObject reqObj = jsonObject1.optJSONObject("Request");
            mName = reqObj.optString("Name");
            mRaisedOn = reqObj.optString("RaisedOn");
            mPostedOn = reqObj.optString("PostedOn");
            mMessage = reqObj.optString("Message");
            Reply reply = new Reply();
            reply.setReplyId(reqObj.optInt("Id"));
            reply.setRaisedBy(reqObj.optInt("RaisedBy"));
            reply.setMessage(reqObj.optString("Message"));
            reply.setType(reqObj.optInt("Type"));
            reply.setRaisedOn(reqObj.optString("RaisedOn"));
            reply.setName(reqObj.optString("Name"));
            reply.setPostedOn(reqObj.optString("PostedOn"));
            reply.setAdminReplied(reqObj.optBoolean("IsAdminReply"));
            mReplyList.add(reply);

        }
    }


    /**
     * The adapter wraps the shared mReplyList, so later additions appear once notifyDataSetChanged
     * is called.
     */
    private void setUpAdapter() {
        mReplyHistoryAdapter = new ReplyHistoryAdapter(mReplyList, this);
        mReplyHistory_RecyclerView.setAdapter(mReplyHistoryAdapter);

        mReplyHistory_RecyclerView.scrollToPosition(mReplyHistory_RecyclerView.getAdapter().getItemCount() - 1);
    }

    @Override
    public void onError(int serviceCode, int responseCode, Object object) {
        switch (serviceCode) {
            case 75:
                // On 401 the same request is reissued once.
                if (responseCode == 401 && !mLoadRetried) {
                    mLoadRetried = true;
                    getAllReply();
                }
                break;
            case 76:
                if (responseCode == 401 && !mSendRetried) {
                    mSendRetried = true;
                    // The dialog is dismissed before resending because sendReplyToServer opens a
                    // new one and overwrites mProgressDialog. Without this, the first dialog would
                    // lose its only reference and stay on screen.
                    Commonutils.dismissProgressDialogOnUi(mProgressDialog);
                    sendReplyToServer();
                } else {
                    // Reached for any non-401 error or for a 401 that has already been retried.
                    Commonutils.dismissProgressDialogOnUi(mProgressDialog);
                    Toast.makeText(ReplyHistoryActivity.this, "Reply could not be sent", Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;

        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
