/*
 * Sends meal, beverage, menu, feedback and branch requests to a backend and reports each outcome
 * to one BasicListener through isSuccess(code, flag, payload). Each public method builds a
 * relative URL, puts it under the "url" key of a map, and hands it, with a numeric service code,
 * an optional JSON body and this object as callback, to a new HttpRequester1 or HttpRequester.
 * Replies come back through onTaskCompleted or onError, which branch on that same code. Most
 * request methods first copy their arguments into fields so onError can issue the identical
 * request again. The employee and branch ids in URLs are read from the PreferenceHelper singleton
 * at call time.
 */
package com.bratador.astifleetmanagement.presenters;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.taldavo.library.LoggerManager;
import com.bratador.astifleetmanagement.interfaces.AsyncTaskCompleteListener;
import com.bratador.astifleetmanagement.interfaces.BasicListener;
import com.bratador.astifleetmanagement.models.BranchPojo;
import com.bratador.astifleetmanagement.models.PreferenceHelper;
import com.bratador.astifleetmanagement.models.meal.BeverageHistoryModel;
import com.bratador.astifleetmanagement.models.meal.BranchWiseOfficeDetailsModel;
import com.bratador.astifleetmanagement.models.meal.MealConfigurationModel;
import com.bratador.astifleetmanagement.models.meal.MealHistoryDateWiseModel;
import com.bratador.astifleetmanagement.models.meal.MenuDateWiseModel;
import com.bratador.astifleetmanagement.models.meal.MenuItem;
import com.bratador.astifleetmanagement.others.application.ApplicationController;
import com.bratador.astifleetmanagement.others.networking.HttpRequester;
import com.bratador.astifleetmanagement.others.networking.HttpRequester1;
import com.bratador.astifleetmanagement.others.networking.VolleyError;
import com.bratador.astifleetmanagement.others.utils.Commonutils;
import com.bratador.astifleetmanagement.others.utils.Const;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.json.JSONObject;

public class MealPresenter implements AsyncTaskCompleteListener {
    private static final Log log = LogFactory.getLog(MealPresenter.class);
    private final BasicListener listener;
    /**
     * Logcat tag for the android.util.Log debug lines in this class.
     */
    String tag = "MealPresenter";
    /**
     * Fetched once in the constructor; since ids are read from it each time a URL is built, a
     * change to the stored employee or branch id takes effect on the next request, including a
     * repeated one.
     */
    private final PreferenceHelper preferences;
    /**
     * Last body given to addMealRequest; a 401 for code 169 sends this object again.
     */
    private JSONObject mealRequestJson;
    private JSONObject guestBookingJson;
    private JSONObject bookingJson;
    /**
     * Raw map from the last getEmployeeMenuDateWise call, not the JSONObject built from it; a
     * repeat converts it again.
     */
    private HashMap employeeMenuParams;
    /**
     * Kept so a 401 for code 185 can request the same record.
     */
    private int mealRequestId;
    private int menuId;
    /**
     * fromDate and toDate are shared by getMealRequestsByEmployee and getBeverageHistory, so
     * whichever ran last decides the dates either one is repeated with.
     */
    String fromDate;
    String foodTypeId;
    String mealTypeId;
    String toDate;
    private HashMap guestMenuParams;
    private JSONObject beverageRequestJson;
    private JSONObject guestBeverageJson;
    private HashMap feedbackParams;
    /**
     * Kept so a 401 for code 202 can request the same branch's offices.
     */
    String branchId;

    /**
     * The listener may be null; most reply branches check it before calling isSuccess.
     */
    public MealPresenter(BasicListener listener) {
        this.listener = listener;
        preferences = PreferenceHelper.getInstance();
    }

    /**
     * Sends the JSON body under code 169; onTaskCompleted turns the reply into a StringBuilder of
     * messages joined with <br/> tags.
     */
    public void addMealRequest(JSONObject jsonObject) {
        mealRequestJson = jsonObject;
        HashMap urlParams = new HashMap();
        String url = "MealManagementAMS/v1/MealRequests/AddMealRequestSingleEmploeeMultiDate";
        urlParams.put("url", url);
        // The body-carrying HttpRequester1 constructor takes no context, unlike the ones used for
        // the URL-only requests below.
        HttpRequester1 httpRequester = new HttpRequester1(Const.statusActive, urlParams, 169, jsonObject, MealPresenter.this);
    }

    public void addGuestMealBooking(JSONObject jsonObject) {
        guestBookingJson = jsonObject;
        HashMap urlParams = new HashMap();
        android.util.Log.d(tag, "addFoodMenuRequestForGuestNew: " + jsonObject);
        String url = "MealManagementAMS/v1/GuestBooking/MealBooking";
        urlParams.put("url", url);
        HttpRequester1 httpRequester = new HttpRequester1(Const.statusActive, urlParams, 172, jsonObject, MealPresenter.this);
    }

    /**
     * The id is appended as a path segment; a repeat after 401 reuses the stored field, not a new
     * argument.
     */
    public void getMealRequest(int mealRequestId) {
        this.mealRequestId = mealRequestId;
        HashMap urlParams = new HashMap();
        String url = "MealManagementAMS/v1/MealRequests/" + mealRequestId;
        urlParams.put("url", url);
        HttpRequester1 httpRequester = new HttpRequester1(ApplicationController.getAppContext(), Const.statusPending, urlParams, 185, MealPresenter.this);
    }

    /**
     * The reply's resultObject is returned as a plain List<Object>, not as typed models.
     */
    public void getMealRequestsByEmployee(String fDate, String tDate, String foodTypeId, String mealTypeId) {
        this.fromDate = fDate;
        this.toDate = tDate;
        this.foodTypeId = foodTypeId;
        this.mealTypeId = mealTypeId;
        HashMap urlParams = new HashMap();
        // Values are joined into the query string as given, with no encoding, so callers must pass
        // text the server accepts there; a null argument becomes the text "null" in the URL.
        String url = "MealManagementAMS/v1/MealRequests/MealRequestsByEmployee?EmployeeId=" + preferences.getEmployeeId() + "&MealFromDate=" + fromDate + "&MealToDate=" + toDate + "&MealTypeId=" + mealTypeId + "&FoodTypeId=" + foodTypeId;
        urlParams.put("url", url);
        HttpRequester1 httpRequester = new HttpRequester1(ApplicationController.getAppContext(), Const.statusNone, urlParams, 171, MealPresenter.this);
    }

    public void getBeverageHistory(String fDate, String tDate) {
        this.fromDate = fDate;
        this.toDate = tDate;
        HashMap urlParams = new HashMap();
        // Unlike the meal query, this one also adds the branch id from preferences.
        String url = "MealManagementAMS/v1/GuestBeverageBooking/employee?EmployeeId=" + preferences.getEmployeeId() + "&BranchId=" + preferences.getBranchId() + "&FromDate=" + fromDate + "&ToDate=" + toDate;
        urlParams.put("url", url);
        android.util.Log.d(tag, "getBeverageHistory: " + urlParams.toString());
        HttpRequester1 httpRequester = new HttpRequester1(ApplicationController.getAppContext(), Const.statusActive, urlParams, 214, MealPresenter.this);
    }

    public void getAllBranches() {
        PreferenceHelper preferenceHelper = PreferenceHelper.getInstance();
        // The header flag is changed on the shared singleton before the request is built; nothing
        // in this class sets it back.
        preferenceHelper.setIsHeaderNeeded(false);
        HashMap urlParams = new HashMap();
        String url = "GetBranches/" + preferenceHelper.getCompany_Id();
        urlParams.put("url", url);
        LoggerManager.getInstance().logWarning("GET ALL BRANCHES", "map" + urlParams);
        // Uses the older HttpRequester with an extra true flag; the reply for code 53 is read as a
        // bare JSON array of BranchPojo, not as the succeeded/errors envelope.
        HttpRequester httpRequester = new HttpRequester(ApplicationController.getAppContext(), Const.statusNone, urlParams, 53, MealPresenter.this, true);
    }

    /**
     * Code 187; a successful reply is parsed into a list of MealHistoryDateWiseModel.
     */
    public void submitBooking(JSONObject jsonObject) {
        bookingJson = jsonObject;
        android.util.Log.d(tag, "submitBooking: " + jsonObject);
        HashMap urlParams = new HashMap();
        String url = "MealManagementAMS/v1/EmployeeMealBookedRequest";
        urlParams.put("url", url);
        HttpRequester1 httpRequester = new HttpRequester1(Const.statusActive, urlParams, 187, jsonObject, MealPresenter.this);
    }

    /**
     * The menu id becomes a path segment; the reply's resultObject is parsed into a
     * List<MenuItem>.
     */
    public void getFoodItems(int menuId) {
        android.util.Log.d(tag, "getFoodInfo");
        this.menuId = menuId;
        HashMap urlParams = new HashMap();
        String url = "MealManagementAMS/v1/MealMenus/" + menuId + "/ItemList";
        urlParams.put("url", url);
        HttpRequester1 httpRequester = new HttpRequester1(ApplicationController.getAppContext(), Const.statusNone, urlParams, 186, MealPresenter.this);
    }

    /**
     * Code 190; the reply's resultObject is read as one MealConfigurationModel object, not a list.
     */
    public void getOfficeMealConfiguration(String BranchId, String OfficeId) {
        HashMap urlParams = new HashMap();
        String url = "MealManagementAMS/v1/MealConfiguration/Office?BranchId=" + BranchId + "&OfficeId=" + OfficeId;
        urlParams.put("url", url);
        HttpRequester1 httpRequester = new HttpRequester1(ApplicationController.getAppContext(), Const.statusNone, urlParams, 190, MealPresenter.this);
    }

    /**
     * The map is saved before conversion so a 401 can rebuild the same body.
     */
    public void getEmployeeMenuDateWise(HashMap TokenParams) {
        employeeMenuParams = TokenParams;
        // new JSONObject(Map) turns each entry into a member, for example a map {OfficeId=5}
        // becomes {"OfficeId":5}.
        JSONObject jsonObject = new JSONObject(TokenParams);
        android.util.Log.d(tag, "getMenuDateWiseEmp: " + jsonObject.toString());
        HashMap urlParams = new HashMap();
        String url = "MealManagementAMS/v1/MealRequests/Menu/Office";
        urlParams.put("url", url);
        HttpRequester1 httpRequester = new HttpRequester1(Const.statusActive, urlParams, 168, jsonObject, MealPresenter.this);
    }

    /**
     * Same flow as getEmployeeMenuDateWise but with the guest menu endpoint and code 192; the
     * reply is also parsed into MenuDateWiseModel items.
     */
    public void getGuestMenuDateWise(HashMap TokenParams) {
        guestMenuParams = TokenParams;
        JSONObject jsonObject = new JSONObject(TokenParams);
        HashMap urlParams = new HashMap();
        android.util.Log.d(tag, "getMenuDateWiseGuest: " + TokenParams.toString());
        String url = "MealManagementAMS/v1/MealRequests/MenuForGuest/Office";
        urlParams.put("url", url);
        HttpRequester1 httpRequester = new HttpRequester1(Const.statusActive, urlParams, 192, jsonObject, MealPresenter.this);
    }

    /**
     * Like getAllBranches: clears the header flag, uses HttpRequester, and expects a bare JSON
     * array, here of BranchWiseOfficeDetailsModel.
     */
    public void getBranchOfficeLocations(String BranchId) {
        this.branchId = BranchId;
        PreferenceHelper preferenceHelper = PreferenceHelper.getInstance();
        preferenceHelper.setIsHeaderNeeded(false);
        HashMap urlParams = new HashMap();
        String url = "GetBranchOfficeLocations/" + BranchId;
        urlParams.put("url", url);
        LoggerManager.getInstance().logWarning("GET ALL BRANCHES", "map" + urlParams);
        HttpRequester httpRequester = new HttpRequester(ApplicationController.getAppContext(), Const.statusNone, urlParams, 202, MealPresenter.this, true);
    }

    /**
     * Code 213; a 401 resends guestBeverageJson, while a normal reply is handled by the branch
     * shared with code 208.
     */
    public void guestBeverageBooking(JSONObject jsonObject) {
        guestBeverageJson = jsonObject;
        HashMap urlParams = new HashMap();
        String url = "MealManagementAMS/v1/GuestBeverageBooking";
        urlParams.put("url", url);
        android.util.Log.d(tag, "guestBeverageBooking: " + jsonObject);
        HttpRequester1 httpRequester = new HttpRequester1(Const.statusActive, urlParams, 213, jsonObject, MealPresenter.this);
    }

    /**
     * Body goes to the BeverageRequest endpoint under code 208 and is kept in beverageRequestJson
     * for a repeat.
     */
    public void submitMealConsumptionQrCode(JSONObject jsonObject) {
        beverageRequestJson = jsonObject;
        HashMap urlParams = new HashMap();
        String url = "MealManagementAMS/v1/BeverageRequest";
        urlParams.put("url", url);
        android.util.Log.d(tag, "mealConsumptionQRCode: " + jsonObject);
        HttpRequester1 httpRequester = new HttpRequester1(Const.statusActive, urlParams, 208, jsonObject, MealPresenter.this);
    }

    /**
     * The map is converted to a JSON body as in getEmployeeMenuDateWise and kept for a repeat; the
     * reply's succeeded flag is passed straight to the listener.
     */
    public void submitMealFeedback(HashMap feedParam) {
        feedbackParams = feedParam;
        JSONObject jsonObject = new JSONObject(feedParam);
        android.util.Log.d(tag, "getMenuDateWiseEmp: " + jsonObject.toString());
        HashMap urlParams = new HashMap();
        String url = "MealManagementAMS/v1/MealFeedback";
        urlParams.put("url", url);
        HttpRequester1 httpRequester = new HttpRequester1(Const.statusActive, urlParams, 201, jsonObject, MealPresenter.this);
    }

    // On 401 the request is sent again; other errors go to the listener
    @Override
    public void onError(int serviceCode, int volleyErrorCode, Object message) {
        // Each branch repeats its request by calling the original method with the saved fields,
        // which stores them again and builds a new requester with the same code; there is no
        // repeat counter, so every 401 leads to one more request.
        if (serviceCode == 168) {
            if (volleyErrorCode == HttpURLConnection.HTTP_UNAUTHORIZED) {
                getEmployeeMenuDateWise(employeeMenuParams);
            } else {
                // VolleyError.getErrorMessage maps the status code to the text the listener gets;
                // the message argument is ignored for every code except 53, where it is only
                // logged.
                if (listener != null)
                    listener.isSuccess(168, false, VolleyError.getErrorMessage(volleyErrorCode));
            }
        } else if (serviceCode == 171) {
            if (volleyErrorCode == HttpURLConnection.HTTP_UNAUTHORIZED) {
                getMealRequestsByEmployee(fromDate, toDate, foodTypeId, mealTypeId);
            } else {
                if (listener != null)
                    listener.isSuccess(171, false, VolleyError.getErrorMessage(volleyErrorCode));
            }
        } else if (serviceCode == 169) {
            if (volleyErrorCode == HttpURLConnection.HTTP_UNAUTHORIZED) {
                addMealRequest(mealRequestJson);
            } else {
                if (listener != null)
                    listener.isSuccess(169, false, VolleyError.getErrorMessage(volleyErrorCode));
            }
        } else if (serviceCode == 172) {
            if (volleyErrorCode == HttpURLConnection.HTTP_UNAUTHORIZED) {
                addGuestMealBooking(guestBookingJson);
            } else {
                if (listener != null)
                    listener.isSuccess(172, false, VolleyError.getErrorMessage(volleyErrorCode));
            }
        } else if (serviceCode == 185) {
            if (volleyErrorCode == HttpURLConnection.HTTP_UNAUTHORIZED) {
                getMealRequest(mealRequestId);
            } else {
                if (listener != null)
                    listener.isSuccess(185, false, VolleyError.getErrorMessage(volleyErrorCode));
            }
        } else if (serviceCode == 186) {
            if (volleyErrorCode == HttpURLConnection.HTTP_UNAUTHORIZED) {
                getFoodItems(menuId);
            } else {
                if (listener != null)
                    listener.isSuccess(186, false, VolleyError.getErrorMessage(volleyErrorCode));
            }
        } else if (serviceCode == 187) {
            if (volleyErrorCode == HttpURLConnection.HTTP_UNAUTHORIZED) {
                submitBooking(bookingJson);
            } else {
                if (listener != null)
                    listener.isSuccess(187, false, VolleyError.getErrorMessage(volleyErrorCode));
            }
        } else if (serviceCode == 190) {
            if (volleyErrorCode == HttpURLConnection.HTTP_UNAUTHORIZED) {

            } else {
                if (listener != null)
                    listener.isSuccess(190, false, VolleyError.getErrorMessage(volleyErrorCode));
            }
        } else if (serviceCode == 192) {
            if (volleyErrorCode == HttpURLConnection.HTTP_UNAUTHORIZED) {
                getGuestMenuDateWise(guestMenuParams);
            } else {
                if (listener != null)
                    listener.isSuccess(192, false, VolleyError.getErrorMessage(volleyErrorCode));
            }
        } else if (serviceCode == 201) {
            if (volleyErrorCode == HttpURLConnection.HTTP_UNAUTHORIZED) {
                submitMealFeedback(feedbackParams);
            } else {
                if (listener != null)
                    listener.isSuccess(201, false, VolleyError.getErrorMessage(volleyErrorCode));
            }
        } else if (serviceCode == 53) {
            // Logs the raw message and status before choosing between repeat and report.
            android.util.Log.d(tag, "onError: " + message + "..." + volleyErrorCode);
            if (volleyErrorCode == HttpURLConnection.HTTP_UNAUTHORIZED) {
                getAllBranches();
            } else {
                if (listener != null)
                    listener.isSuccess(53, false, VolleyError.getErrorMessage(volleyErrorCode));
            }
        } else if (serviceCode == 202) {
            if (volleyErrorCode == HttpURLConnection.HTTP_UNAUTHORIZED) {
                getBranchOfficeLocations(branchId);
            } else {
                if (listener != null)
                    listener.isSuccess(202, false, VolleyError.getErrorMessage(volleyErrorCode));
            }
        } else if (serviceCode == 208) {
            if (volleyErrorCode == HttpURLConnection.HTTP_UNAUTHORIZED) {
                // Resends the QR consumption body; code 213 has its own branch below, which
                // resends the guest beverage body instead.
                submitMealConsumptionQrCode(beverageRequestJson);
            } else if (listener != null) {
                // The log line runs only when a listener is present, since it sits inside the
                // listener check.
                android.util.Log.d(tag, "onError: " + VolleyError.getErrorMessage(volleyErrorCode));
                listener.isSuccess(208, false, VolleyError.getErrorMessage(volleyErrorCode));
            }
        } else if (serviceCode == 213) {
            if (volleyErrorCode == HttpURLConnection.HTTP_UNAUTHORIZED) {
                guestBeverageBooking(guestBeverageJson);
            } else {
                if (listener != null)
                    listener.isSuccess(213, false, VolleyError.getErrorMessage(volleyErrorCode));
            }
        } else if (serviceCode == 214) {
            if (volleyErrorCode == HttpURLConnection.HTTP_UNAUTHORIZED) {
                // The dates come from the shared fields, so they are those of the last
                // getMealRequestsByEmployee or getBeverageHistory call.
                getBeverageHistory(fromDate, toDate);
            } else {
                if (listener != null)
                    listener.isSuccess(214, false, VolleyError.getErrorMessage(volleyErrorCode));
            }
        }
    }

    @Override
    public void onTaskCompleted(String response, int serviceCode, Object object) {
        // Logs the whole response body before dispatching on the service code.
        android.util.Log.d(tag, "onTaskCompleted: " + response);
        // Envelope branches parse the reply into a JsonObject, read the boolean "succeeded" and
        // then an array of messages; both members must exist, because a missing one throws a
        // NullPointerException, which a JsonSyntaxException handler does not catch.
        if (serviceCode == 168) {
            if (listener != null) {
                try {
                    Gson gson = new Gson();
                    JsonObject json = gson.fromJson(response, JsonObject.class);
                    boolean success = json.get("succeeded").getAsBoolean();
                    JsonArray jsonArray = json.get("errors").getAsJsonArray();
                    if (success) {
                        Gson gson1 = new Gson();
                        // resultObject is written back to a string and parsed a second time with a
                        // TypeToken, whose anonymous subclass keeps the List<MenuDateWiseModel>
                        // element type that plain Class arguments lose.
                        String responseString = json.getAsJsonArray("resultObject").toString();
                        java.lang.reflect.Type type = new TypeToken<List<MenuDateWiseModel>>() {
                        }.getType();
                        List<MenuDateWiseModel> modelList = gson1.fromJson(responseString, type);
                        listener.isSuccess(168, true, modelList);
                    } else {
                        // toString on a JSON string keeps its quotes, so errors ["No menu"]
                        // reaches the listener as "No menu" with the quote marks; an empty errors
                        // array makes get(0) throw IndexOutOfBoundsException.
                        listener.isSuccess(168, false, jsonArray.get(0).toString());
                    }
                } catch (JsonSyntaxException e) {
                    // Only a malformed reply lands here; the listener gets a fixed message instead
                    // of the parser's text.
                    listener.isSuccess(168, false, "Not have meal booking on this date's");
                }
            }

        } else if (serviceCode == 171) {
            if (listener != null) {
                try {
                    Gson gson = new Gson();
                    JsonObject json = gson.fromJson(response, JsonObject.class);
                    boolean success = json.get("succeeded").getAsBoolean();
                    JsonArray jsonArray = json.get("errors").getAsJsonArray();
                    if (success) {
                        Gson gson1 = new Gson();
                        String responseString = json.getAsJsonArray("resultObject").toString();
                        // With Object as element type Gson builds its generic forms, so each JSON
                        // object arrives as a map and each JSON number as a Double.
                        java.lang.reflect.Type type = new TypeToken<List<Object>>() {
                        }.getType();
                        List<Object> modelList = gson1.fromJson(responseString, type);
                        listener.isSuccess(171, true, modelList);
                    } else {
                        listener.isSuccess(171, false, jsonArray.get(0).toString());
                    }
                } catch (JsonSyntaxException e) {
                    listener.isSuccess(171, false, "Not have meal bookings on this date's");
                }
            }

        } else if (serviceCode == 169) {
            if (listener != null) {
                try {
                    Gson gson = new Gson();
                    JsonObject json = gson.fromJson(response, JsonObject.class);
                    // Success joins the "errors" array and failure joins "errorsMessage"; the
                    // payload is the StringBuilder itself, not a String.
                    boolean success = json.get("succeeded").getAsBoolean();
                    if (success) {
                        StringBuilder sb = new StringBuilder();
                        JsonArray jsonArray = json.get("errors").getAsJsonArray();
                        for (int i = 0; i < jsonArray.size(); i++) {
                            // Each entry has all double quotes removed and gets a <br/>, plus one
                            // more after the first, so ["Saved","2 dates skipped"] gives
                            // Saved<br/><br/>2 dates skipped<br/>; an empty array gives an empty
                            // builder.
                            sb.append(jsonArray.get(i).toString().replace("\"", ""));
                            sb.append("<br/>");
                            if (i == 0) {
                                sb.append("<br/>");
                            }
                        }
                        listener.isSuccess(169, true, sb);
                    } else {
                        StringBuilder sb = new StringBuilder();
                        JsonArray jsonArray = json.get("errorsMessage").getAsJsonArray();
                        for (int i = 0; i < jsonArray.size(); i++) {
                            sb.append(jsonArray.get(i).toString().replace("\"", ""));
                            sb.append("<br/>");
                            if (i == 0) {
                                sb.append("<br/>");
                            }
                        }
                        listener.isSuccess(169, false, sb);
                    }
                } catch (JsonSyntaxException e) {
                    listener.isSuccess(169, false, "Unable to add request to you.");
                }
            }

        } else if (serviceCode == 172) {
            if (listener != null) {
                try {
                    Gson gson = new Gson();
                    JsonObject json = gson.fromJson(response, JsonObject.class);
                    boolean success = json.get("succeeded").getAsBoolean();
                    // Both outcomes use "errorsMessage", read before the branch, so a reply
                    // without it fails even when succeeded is true.
                    JsonArray jsonArray = json.get("errorsMessage").getAsJsonArray();
                    if (success) {
                        StringBuilder sb = new StringBuilder();
                        for (int i = 0; i < jsonArray.size(); i++) {
                            sb.append(jsonArray.get(i).toString().replace("\"", ""));
                            sb.append("<br/>");
                            if (i == 0) {
                                sb.append("<br/>");
                            }
                        }
                        listener.isSuccess(172, true, sb);
                    } else {
                        StringBuilder sb = new StringBuilder();
                        // Reads the same array again and joins it with the same <br/> rules as the
                        // success path.
                        JsonArray jsonArray1 = json.get("errorsMessage").getAsJsonArray();
                        for (int i = 0; i < jsonArray1.size(); i++) {
                            sb.append(jsonArray1.get(i).toString().replace("\"", ""));
                            sb.append("<br/>");
                            if (i == 0) {
                                sb.append("<br/>");
                            }
                        }
                        listener.isSuccess(172, false, sb);
                    }
                } catch (JsonSyntaxException e) {
                    listener.isSuccess(172, false, "Unable to add request to you.");
                }
            }

        } else if (serviceCode == 185) {
            if (listener != null) {
                try {
                    Gson gson = new Gson();
                    JsonObject json = gson.fromJson(response, JsonObject.class);
                    // Both outcomes return the first "errors" entry as text; resultObject is not
                    // read. Any exception, including an empty array, gives the fixed message.
                    boolean success = json.get("succeeded").getAsBoolean();
                    JsonArray jsonArray = json.get("errors").getAsJsonArray();
                    if (success) {
                        listener.isSuccess(185, true, jsonArray.get(0).toString());
                    } else {
                        listener.isSuccess(185, false, jsonArray.get(0).toString());
                    }
                } catch (Exception e) {
                    listener.isSuccess(185, false, "Unable to add request to you.");
                }
            }

        } else if (serviceCode == 186) {
            if (listener != null) {
                try {
                    Gson gson = new Gson();
                    JsonObject json = gson.fromJson(response, JsonObject.class);
                    boolean success = json.get("succeeded").getAsBoolean();
                    JsonArray jsonArray = json.get("errors").getAsJsonArray();
                    // On success only resultObject matters; the errors array is still read first
                    // and so must be present.
                    if (success) {
                        Gson gson1 = new Gson();
                        String responseString = json.getAsJsonArray("resultObject").toString();
                        java.lang.reflect.Type type = new TypeToken<List<MenuItem>>() {
                        }.getType();
                        List<MenuItem> modelList = gson1.fromJson(responseString, type);
                        listener.isSuccess(186, true, modelList);
                    } else {
                        listener.isSuccess(186, false, jsonArray.get(0).toString());
                    }
                } catch (JsonSyntaxException e) {
                    listener.isSuccess(186, false, "Not have meal bookings on this date's");
                }
            }

        } else if (serviceCode == 187) {
            // Any exception here, not only a parse error, is printed and turned into the fixed
            // "Unexpected error occurred" text.
            try {
                Gson gson = new Gson();
                JsonObject json = gson.fromJson(response, JsonObject.class);
                boolean success = json.get("succeeded").getAsBoolean();
                JsonArray jsonArray = json.get("errors").getAsJsonArray();
                if (success) {
                    Gson gson1 = new Gson();
                    String responseString = json.getAsJsonArray("resultObject").toString();
                    java.lang.reflect.Type type = new TypeToken<List<MealHistoryDateWiseModel>>() {
                    }.getType();
                    List<MealHistoryDateWiseModel> modelList = gson1.fromJson(responseString, type);
                    listener.isSuccess(187, true, modelList);
                } else {
                    listener.isSuccess(187, false, jsonArray.get(0).toString());
                }
            } catch (Exception e) {
                e.printStackTrace();
                if (listener != null) {
                    listener.isSuccess(187, false, "Unexpected error occurred");
                }
            }

        } else if (serviceCode == 190) {
            try {
                Gson gson = new Gson();
                JsonObject json = gson.fromJson(response, JsonObject.class);
                boolean success = json.get("succeeded").getAsBoolean();
                JsonArray jsonArray = json.get("errors").getAsJsonArray();
                if (success) {
                    Gson gson1 = new Gson();
                    // resultObject must be a JSON object; if it is an array, getAsJsonObject
                    // throws ClassCastException, which falls to the general handler below.
                    String responseString = json.getAsJsonObject("resultObject").toString();
                    java.lang.reflect.Type type = new TypeToken<MealConfigurationModel>() {
                    }.getType();
                    MealConfigurationModel mealConfigurationModel = gson1.fromJson(responseString, type);
                    listener.isSuccess(190, true, mealConfigurationModel);
                } else {

                    listener.isSuccess(190, false, jsonArray.get(0).toString());
                }
            } catch (JsonSyntaxException e) {
                // Malformed JSON and any other exception produce the same listener message; the
                // narrower handler must stay first for the code to compile.
                e.printStackTrace();
                if (listener != null) {
                    listener.isSuccess(190, false, "Unexpected error occurred");
                }
            } catch (Exception e) {
                e.printStackTrace();
                if (listener != null) {
                    listener.isSuccess(190, false, "Unexpected error occurred");
                }
            }

        } else if (serviceCode == 192) {
            if (listener != null) {
                try {
                    Gson gson = new Gson();
                    JsonObject json = gson.fromJson(response, JsonObject.class);
                    // Identical to the code 168 handling except for the code reported, so the
                    // guest and employee menu screens get the same model type.
                    boolean success = json.get("succeeded").getAsBoolean();
                    JsonArray jsonArray = json.get("errors").getAsJsonArray();
                    if (success) {
                        Gson gson1 = new Gson();
                        String responseString = json.getAsJsonArray("resultObject").toString();
                        java.lang.reflect.Type type = new TypeToken<List<MenuDateWiseModel>>() {
                        }.getType();
                        List<MenuDateWiseModel> modelList = gson1.fromJson(responseString, type);
                        listener.isSuccess(192, true, modelList);
                    } else {
                        listener.isSuccess(192, false, jsonArray.get(0).toString());
                    }
                } catch (JsonSyntaxException e) {
                    listener.isSuccess(192, false, "Not have meal booking on this date's");
                }
            }

        } else if (serviceCode == 201) {
            if (listener != null) {
                try {
                    Gson gson = new Gson();
                    JsonObject json = gson.fromJson(response, JsonObject.class);
                    // The flag is passed through unchanged and the first "errors" entry is the
                    // message in both cases, quotes included.
                    boolean status = json.get("succeeded").getAsBoolean();
                    JsonArray jsonArray = json.get("errors").getAsJsonArray();
                    listener.isSuccess(201, status, jsonArray.get(0).toString());
                } catch (JsonSyntaxException e) {
                    // The listener gets the parser's exception text rather than a fixed message.
                    listener.isSuccess(201, false, e.getMessage());
                }
            }

        } else if (serviceCode == 53) {
            // A null response produces no callback at all; there is no try block, so malformed
            // JSON throws out of this method.
            if (response != null) {
                java.lang.reflect.Type type = new TypeToken<List<BranchPojo>>() {
                }.getType();
                List<BranchPojo> branchPojos = new ArrayList<>();
                Gson gson = new Gson();
                // The empty ArrayList above is replaced by the parsed result; an empty array []
                // passes the null check and fails the isEmpty test, giving "Empty Branch Details".
                branchPojos = gson.fromJson(response, type);
                if (!Commonutils.isNullObject(branchPojos) && !branchPojos.isEmpty()) {
                    listener.isSuccess(53, true, branchPojos);
                } else {
                    listener.isSuccess(53, false, "Empty Branch Details");
                }
            }

        } else if (serviceCode == 202) {
            if (response != null) {
                java.lang.reflect.Type type = new TypeToken<List<BranchWiseOfficeDetailsModel>>() {
                }.getType();
                List<BranchWiseOfficeDetailsModel> branchWiseOfficeDetailsModels = new ArrayList<>();
                Gson gson = new Gson();
                branchWiseOfficeDetailsModels = gson.fromJson(response, type);
                // Same test as for code 53: a parsed list must be non-empty to count as success.
                if (!Commonutils.isNullObject(branchWiseOfficeDetailsModels) && !branchWiseOfficeDetailsModels.isEmpty()) {
                    listener.isSuccess(202, true, branchWiseOfficeDetailsModels);
                } else {
                    listener.isSuccess(202, false, "Empty Branch Details");
                }
            }

        } else if (serviceCode == 208 || serviceCode == 213) {
            // Guest beverage booking responses are reported the same way as QR code consumption
            android.util.Log.d(tag, "onTaskCompleted:MEAL_CONSUMPTION_QRCODE " + response);
            // Replies to codes 208 and 213 are both reported under code 208, so a listener that
            // must tell them apart cannot do so from the code.
            try {
                Gson gson = new Gson();
                JsonObject json = gson.fromJson(response, JsonObject.class);
                boolean success = json.get("succeeded").getAsBoolean();
                JsonArray jsonArray = json.get("errors").getAsJsonArray();
                if (success) {
                    // getAsString returns the text without quotes, so ["Consumed"] reaches the
                    // listener as Consumed, unlike branches that use toString.
                    listener.isSuccess(208, true, jsonArray.get(0).getAsString());
                } else {
                    listener.isSuccess(208, false, jsonArray.get(0).getAsString());
                }
            } catch (Exception e) {
                e.printStackTrace();
                if (listener != null) {
                    listener.isSuccess(208, false, "Unexpected error occurred");
                }
            }

        } else if (serviceCode == 214) {
            // resultObject is parsed into BeverageHistoryModel items; any exception, including a
            // missing member or an empty errors array on failure, gives the fixed message.
            try {
                Gson gson = new Gson();
                JsonObject json = gson.fromJson(response, JsonObject.class);
                boolean success = json.get("succeeded").getAsBoolean();
                JsonArray jsonArray = json.get("errors").getAsJsonArray();
                if (success) {
                    Gson gson1 = new Gson();
                    String responseString = json.getAsJsonArray("resultObject").toString();
                    java.lang.reflect.Type type = new TypeToken<List<BeverageHistoryModel>>() {
                    }.getType();
                    List<BeverageHistoryModel> modelList = gson1.fromJson(responseString, type);
                    listener.isSuccess(214, true, modelList);
                } else {
                    listener.isSuccess(214, false, jsonArray.get(0).toString());
                }
            } catch (Exception e) {
                e.printStackTrace();
                if (listener != null) {
                    listener.isSuccess(214, false, "Unexpected error occurred");
                }
            }

        }
    }
}
