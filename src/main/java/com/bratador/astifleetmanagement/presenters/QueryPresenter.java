/*
 * Drives the forms for raising a query: loading request categories (code 162), loading a
 * category's templates (code 109), uploading documents as multipart (code 123) and submitting a
 * new request (code 6). Each public method copies its arguments into fields before sending, so
 * that onError can repeat the exact call after an HTTP 401; other errors call a listener failure
 * method. onTaskCompleted parses each JSON reply and hands typed collections, or the server's
 * Success and Message values, to the QueryDataListener. The fields hold only the last call of each
 * kind, and calls of different kinds overwrite the shared employeeId and requestType.
 */
package com.bratador.astifleetmanagement.presenters;

import android.content.Context;
import android.util.Log;

import com.taldavo.library.LoggerManager;
import com.bratador.astifleetmanagement.interfaces.AsyncTaskCompleteListener;
import com.bratador.astifleetmanagement.interfaces.QueryDataListener;
import com.bratador.astifleetmanagement.models.PreferenceHelper;
import com.bratador.astifleetmanagement.others.application.ApplicationController;
import com.bratador.astifleetmanagement.others.networking.HttpRequester;
import com.bratador.astifleetmanagement.others.networking.MultiPartRequester;
import com.bratador.astifleetmanagement.others.utils.Commonutils;
import com.bratador.astifleetmanagement.others.utils.Const;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QueryPresenter implements AsyncTaskCompleteListener {
    private final QueryDataListener listener;
    private Context context;
    private PreferenceHelper preferenceHelper;
    /**
     * Shared by all four calls; whichever ran last sets the value a 401 resend uses.
     */
    private String employeeId;
    private String requestMessage;
    private int requestType;
    private String templateId;
    /**
     * Raw list of files last passed to uploadDocument, kept so a 401 can upload them again.
     */
    private ArrayList documents;
    private String companyId;
    private int categoryId;
    private String requestUrl;

    public QueryPresenter(QueryDataListener listener) {
        this.listener = listener;
        initDependencies();
    }

    private void initDependencies() {
        context = ApplicationController.getInstance().getApplicationContext();
        preferenceHelper = PreferenceHelper.getInstance();
    }

    /**
     * fetch query categories from server
     */
    public void fetchRequestCategories(String employeeId, String companyId, int requestType) {
        this.employeeId = employeeId;
        this.companyId = companyId;
        this.requestType = requestType;
        HashMap<String, Object> data = new HashMap<>();
        data.put("url", "GetRequestCategory");
        data.put("EmployeeId", employeeId);
        data.put("CompanyId", companyId);
        // Numbers are sent as strings, e.g. requestType 2 becomes "2".
        data.put("RequestType", "" + requestType);
        new HttpRequester(context, Const.statusActive, data, 162, this);
    }

    /*
    Fetch query option from server
     */
    public void fetchRequestTemplates(String employeeId, String companyId, int requestType, int categoryId) {
        this.employeeId = employeeId;
        this.companyId = companyId;
        this.requestType = requestType;
        // categoryId is needed only for the 401 resend in onError.
        this.categoryId = categoryId;
        HashMap<String, Object> data = new HashMap<>();
        data.put("url", "RequestTemplatesV3");
        data.put("EmployeeId", employeeId);
        data.put("CompanyId", companyId);
        data.put("RequestType", "" + requestType);
        data.put("CategoryId", "" + categoryId);
        // Code 109 routes the reply to the template parsing branch.
        new HttpRequester(context, Const.statusActive, data, 109, this);
    }

    public void uploadDocument(String employeeId, int requestType, ArrayList documents){
        this.employeeId = employeeId;
        this.requestType = requestType;
        this.documents = documents;
        HashMap<String, Object> data = new HashMap<>();
        HashMap<String, String> keys = new HashMap<>();
        data.put("url", "DocumentUpload");
        // The employee id is sent as "correspondingid" and the request type, as text, as
        // "filetype".
        data.put("correspondingid", employeeId);
        data.put("filetype", String.valueOf(requestType));
        // The documents go to MultiPartRequester as a separate argument, not inside the map; code
        // 123 routes the reply to the upload branch.
        new MultiPartRequester(context, data, documents, 123, this);
    }

    public void addNewRequest(String employeeId, String requestMessage, int requestType, String templateId, String requestUrl){
        this.employeeId = employeeId;
        this.requestMessage = requestMessage;
        this.requestType = requestType;
        this.requestUrl = requestUrl;
        this.templateId = templateId;
        HashMap<String, Object> data = new HashMap<>();
        data.put("url", "RequestsV3/AddNewRequest");
        data.put("EmployeeId", employeeId);
        data.put("RequestMessage", requestMessage);
        data.put("RequestType", String.valueOf(requestType));
        data.put("TemplateId", templateId);
        // templateId and requestUrl are put in as the caller passed them.
        data.put("RequestURL", requestUrl);
        // Code 6 routes the reply to the status branch of onTaskCompleted.
        new HttpRequester(context, Const.statusActive, data, 6, this);

    }

    @Override
    public void onError(int serviceCode, int errorCode, Object errorObject) {


        // For each of the four codes a 401 re-sends using the fields stored by the last call;
        // other service codes are ignored.
        if (serviceCode == 6) {
            if (errorCode == HttpURLConnection.HTTP_UNAUTHORIZED) {
                addNewRequest(employeeId, requestMessage, requestType, templateId, requestUrl);
            } else {
                if(listener != null){
                    listener.onQueryFailed();
                }
            }
        }
        else if (serviceCode == 109) {
            if (errorCode == HttpURLConnection.HTTP_UNAUTHORIZED) {
                fetchRequestTemplates(employeeId, companyId, requestType, categoryId);
            } else {
                if(listener != null){
                    // Template (109) errors report onQueryCategoriesLoadFailed, while category
                    // (162) errors report onQueryFormFailed.
                    listener.onQueryCategoriesLoadFailed();
                }
            }
        }else if (serviceCode == 162) {
            if (errorCode == HttpURLConnection.HTTP_UNAUTHORIZED) {
                fetchRequestCategories(employeeId, companyId, requestType);
            } else {
                if(listener != null){
                    listener.onQueryFormFailed();
                }
            }
        }else if (serviceCode == 123) {
            Log.d("dsgfjksdgferrorcode", String.valueOf(errorCode));
            if (errorCode == HttpURLConnection.HTTP_UNAUTHORIZED) {
                Log.d("dsgfjksdgf43222", employeeId +"----999" + requestType+"------"+documents);
                uploadDocument(employeeId, requestType, documents);
            } else {
                listener.onQueryCategoriesFailed();
                Log.d("dsgfjksdgfelse", "error");
            }
        }
    }

    @Override
    public void onTaskCompleted(String response, int serviceCode, Object taskObject) {
        switch (serviceCode) {
            case 123:
                Log.d("dsgfjksdgf", String.valueOf(response));
                // A null reply, or one that Commonutils.isJsonString rejects, is reported through
                // onQueryCategoriesFailed, the same method onError uses for upload failures.
                if(response ==null || !Commonutils.isJsonString(response)){
                    if(listener != null)
                        listener.onQueryCategoriesFailed();
                }else{
                    try {
                        JSONObject json = new JSONObject(response);
                        boolean isSuccess = json.optBoolean("Success");
                        String message = json.optString("Message");
                        // "res_Obj" is read as a string and passed on as the uploaded file name;
                        // optString gives an empty string when it is absent.
                        String fileName = json.optString("res_Obj");
                        // Called even when Success is false, together with the server's message.
                        listener.onQuerySubmitted(message,isSuccess, fileName);
                    } catch (JSONException e) {
                        // A parse failure here is only logged; the listener gets no callback.
                        LoggerManager.getInstance().logException(e);
                    }
                }
                break;


            case 162:
                if (listener != null) {
                    // LinkedHashMap keeps the categories in the order the server listed them,
                    // keyed by CategoryId.
                    LinkedHashMap<Integer, String> allMyQueryCategories = new LinkedHashMap<>();
                    try {
                        // Sends a null reply down the same path as a parse error, so the listener
                        // still receives an empty map in the finally block.
                        if (response == null) throw new JSONException("Empty response");
                        JSONObject json = new JSONObject(response);
                        boolean isSuccess;
                        // A reply without "Success", or with Success false, leaves the map empty.
                        if (json.has("Success")) {
                            isSuccess = json.optBoolean("Success");

                            if (isSuccess) {
                                JSONArray resultsArray = json.getJSONArray("res_Obj");
                                for (int i = 0; i < resultsArray.length(); i++) {
                                    JSONObject detailsObj = resultsArray.getJSONObject(i);
                                    int categoryId = detailsObj.optInt("CategoryId");
                                    // Ids of zero or less are dropped, and a missing CategoryId
                                    // reads as 0, so it is dropped too; a repeated id keeps the
                                    // name seen last.
                                    if (categoryId > 0) {
                                        allMyQueryCategories.put(detailsObj.optInt("CategoryId"),
                                                detailsObj.optString("CategoryName"));
                                    }
                                }

                            }
                        }
                    } catch (JSONException e) {
                        // Reported through reportException rather than logException.
                        LoggerManager.getInstance().reportException(e);
                    } finally {
                        // onQueryFormLoaded always receives the map, which is partly filled if
                        // parsing failed midway through the array.
                        if(listener != null)
                            listener.onQueryFormLoaded(allMyQueryCategories);
                    }
                }
                break;
            case 6:
                Log.d("dsgfjksdgf67777", String.valueOf(response));
                // A null response gives no callback, and a JSONException reports a failure. A
                // "Success" of false is passed on with the server message.
                if (response != null) {
                    try {
                        JSONObject json = new JSONObject(response);
                        boolean isSuccess = json.optBoolean("Success");
                        String message = json.optString("Message");
                        if(listener != null)
                            listener.onQueryStatusChanged(message,isSuccess);

                    } catch (JSONException e) {
                        LoggerManager.getInstance().logException(e);
                        if(listener != null)
                            listener.onQueryFailed();
                    }
                }
                break;
            case 109:
                // Four parallel raw lists in which index i describes the same template, e.g.
                // templates.get(0) pairs with templateId.get(0).
                ArrayList templates = new ArrayList();
                ArrayList allowFreeText = new ArrayList();
                ArrayList allowAttachment = new ArrayList();
                ArrayList templateId = new ArrayList();
                try {
                    if(response != null){
                        JSONObject json = new JSONObject(response);
                        boolean isSuccess = json.optBoolean("Success");
                        String message = json.optString("Message");
                        if (isSuccess) {
                            // getJSONArray throws if "res_Obj" is missing or not an array, which
                            // lands in the catch with all four lists empty.
                            JSONArray resultsArray = json.getJSONArray("res_Obj");
                            for (int i = 0; i < resultsArray.length(); i++) {
                                // The fallback getString("TemplateDesc") is evaluated only when
                                // SubCategoryName is absent. An item without either therefore
                                // stops parsing at that item.
                                templates.add(resultsArray.getJSONObject(i).has("SubCategoryName")
                                        ? resultsArray.getJSONObject(i).optString("SubCategoryName")
                                        : resultsArray.getJSONObject(i).getString("TemplateDesc"));
                                // getBoolean and getString throw on a missing field, and the lists
                                // are appended one after another. If the third item lacks
                                // AllowAttachment, templates and allowFreeText end with 3 entries
                                // while allowAttachment and templateId end with 2.
                                allowFreeText.add(resultsArray.getJSONObject(i).getBoolean("AllowFreeText"));
                                allowAttachment.add(resultsArray.getJSONObject(i).getBoolean("AllowAttachment"));
                                templateId.add(resultsArray.getJSONObject(i).getString("TemplateId"));
                            }
                        }
                    }
                } catch (Exception e) {
                    // whatever was parsed so far is still delivered below
                } finally {
                    // The listener receives templates, templateId, allowFreeText, allowAttachment,
                    // an order that differs from the order in which the lists are filled.
                    if(listener != null)
                        listener.onQueryOptionsLoaded(templates,templateId,allowFreeText,allowAttachment);
                }
                break;
        }
    }
}
