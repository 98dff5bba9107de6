/*
 * Fetches an employee's video quiz questions, posts the answers and reports video watch progress.
 * Each is an HttpRequester call that passes this presenter as the callback together with service
 * code 196, 197 or 198. Replies come back through onTaskCompleted and onError, which branch on
 * that code: questions are parsed into EmpVideoQAModel items, answers yield the server message,
 * and progress replies are only parsed and logged. The answer and progress sends keep their inputs
 * in fields so that an HTTP 401 error resends the same request. The question fetch stores nothing
 * because it reads the employee id again from PreferenceHelper.
 */
package com.bratador.astifleetmanagement.presenters;

import android.app.Activity;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.bratador.astifleetmanagement.interfaces.AsyncTaskCompleteListener;
import com.bratador.astifleetmanagement.interfaces.BasicListener;
import com.bratador.astifleetmanagement.models.EmpVideoQAModel;
import com.bratador.astifleetmanagement.models.PreferenceHelper;
import com.bratador.astifleetmanagement.others.application.ApplicationController;
import com.bratador.astifleetmanagement.others.networking.HttpRequester;
import com.bratador.astifleetmanagement.others.networking.VolleyError;
import com.bratador.astifleetmanagement.others.utils.Const;

import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EmpVideoQaPresentor implements AsyncTaskCompleteListener {
    private final PreferenceHelper preferenceHelper;
    String tag = "EmpVideoQaPresentor";
    Activity activity;
    /**
     * Receives isSuccess(code, flag, payload) for codes 196 and 197. It stays null when the
     * Activity-only constructor is used, and each listener call here is guarded against that.
     */
    private BasicListener listener;
    /**
     * Last answer array sent, kept so a 401 on code 197 can resend it unchanged.
     */
    JSONArray pendingAnswers;
    int totalVideoDuration;
    int watchedVideoDuration;

    /**
     * constructor
     *
     * @param listener <BasicListener>
     */
    public EmpVideoQaPresentor(BasicListener listener,Activity activity) {
        this.listener = listener;
        preferenceHelper = PreferenceHelper.getInstance();
        this.activity=activity;
    }

    public void fetchQuestions() {
        HashMap<String, String> map = new HashMap<>();
        map.put("url", "EmployeeFaqQuestions");
        map.put("EmployeeId", PreferenceHelper.getInstance().getEmployeeId());
        // The map carries the endpoint under "url" plus the query values, and the reply is routed
        // back to the 196 branches.
        new HttpRequester(ApplicationController.getAppContext(), Const.statusActive, map, 196, this);
    }

    public void submitAnswers(JSONArray jsonArray) {
        pendingAnswers = jsonArray;
        // The answers go as a JSON string body to EmployeeFaqAnswers, using the Activity rather
        // than the application context.
        new HttpRequester(activity, jsonArray.toString(), Const.statusActive, "EmployeeFaqAnswers", 197, this);
    }

    public void updateVideoProgress(int totalVideoDuration, int watchedVideoDuration) {
        // kept so that a retry after a 401 resends the same values
        this.totalVideoDuration = totalVideoDuration;
        this.watchedVideoDuration = watchedVideoDuration;
        HashMap<String, String> map = new HashMap<>();
        map.put("url", "EmployeeTrainingVideo");
        map.put("EmployeeId", PreferenceHelper.getInstance().getEmployeeId());
        map.put("TotalVideoDuration", totalVideoDuration + "");
        map.put("WatchedVideoDuration", watchedVideoDuration + "");
        new HttpRequester(ApplicationController.getAppContext(), Const.statusActive, map, 198, this);
    }


    @Override
    public void onError(int serviceCode, int errorCode, Object object) {
        if (serviceCode == 196) {
            if (errorCode == HttpURLConnection.HTTP_UNAUTHORIZED) {
                fetchQuestions();
            } else {
                if (listener != null) {
                    listener.isSuccess(196, false, VolleyError.getErrorMessage(errorCode));
                }
            }
        }else if(serviceCode==197){
            if (errorCode == HttpURLConnection.HTTP_UNAUTHORIZED) {
                submitAnswers(pendingAnswers);
            } else {
                if (listener != null) {
                    listener.isSuccess(197, false, VolleyError.getErrorMessage(errorCode));
                }
            }
        }else if (serviceCode==198){
            // For progress updates the error is logged even when a 401 triggers a resend, and the
            // listener is never told.
            if (errorCode == HttpURLConnection.HTTP_UNAUTHORIZED) {
                updateVideoProgress(totalVideoDuration,watchedVideoDuration);
            }
            Log.d(tag, "onError: "+VolleyError.getErrorMessage(errorCode));
        }
    }

    @Override
    public void onTaskCompleted(String response, int serviceCode, Object object) {
        Log.d(tag, "onTaskCompleted: "+serviceCode+"......"+response);
        if (serviceCode == 196) {
            if (listener!=null){
                try {
                    // getBoolean and getString throw if Success or Message is missing, so such a
                    // reply falls into the catch and is reported as "Empty Question", the same as
                    // a body that is not JSON or lacks res_Obj.
                    JSONObject jsonObject=new JSONObject(response);
                    boolean success=jsonObject.getBoolean("Success");
                    String msg=jsonObject.getString("Message");
                    if (success){
                        Gson gson=new Gson();
                        JSONArray jsonArray=jsonObject.getJSONArray("res_Obj");
                        List<EmpVideoQAModel> itemList= null;
                        // The anonymous TypeToken subclass keeps the List<EmpVideoQAModel> element
                        // type at runtime so Gson builds model objects rather than generic maps.
                        itemList = gson.fromJson(jsonArray.toString(),new TypeToken<List<EmpVideoQAModel>>() {}.getType());
                        listener.isSuccess(196,true,itemList);
                    }else{
                        listener.isSuccess(196,false,msg);
                    }
                }catch (JSONException e) {
                    listener.isSuccess(196,false,"Empty Question");
                }

            }
        }else if(serviceCode==197){
            if (listener!=null){
                try {
                    JSONObject jsonObject=new JSONObject(response);
                    boolean success=jsonObject.getBoolean("Success");
                    String msg=jsonObject.getString("Message");
                    if (success){
                        listener.isSuccess(197,true,msg);
                    }else{
                        listener.isSuccess(197,false,msg);
                    }
                }catch (JSONException e) {
                    listener.isSuccess(197,false,"Empty Question");
                }

            }
        }else if (serviceCode==198){
            if (listener!=null){
                try {
                    // The progress reply is parsed only as far as reading Success and Message. A
                    // missing key or malformed body is printed, and nothing is passed to the
                    // listener either way.
                    JSONObject jsonObject=new JSONObject(response);
                    jsonObject.getBoolean("Success");
                    jsonObject.getString("Message");

                }catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Leaves listener null, so replies are handled without notifying anyone; only the Activity and
     * preferences are set.
     */
    public EmpVideoQaPresentor(Activity activity) {
        preferenceHelper = PreferenceHelper.getInstance();
        this.activity = activity;
    }
}
