/*
 * Wraps the desk and room booking endpoints for the booking screens and builds the amenity and
 * floor picker dialogs. Each load, submit, check-in, cancel and extend method puts a relative path
 * under the "url" key, optionally adds a JSON body, and hands both to HttpRequester1 with a fixed
 * integer request code and itself as callback. Replies come back through onTaskCompleted and
 * failures through onError; both branch on that code and report to the BasicListener as
 * isSuccess(code, ok, payload). On success the payload is a parsed model, a list or the server's
 * success message, and on failure a message string. The arguments of the last call of each kind
 * are kept in fields so that an unauthorized reply can send the same request again. The dialog
 * helpers take their own Context and make no requests.
 */
package com.bratador.astifleetmanagement.presenters;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.util.Log;
import android.util.Pair;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.bratador.astifleetmanagement.R;
import com.bratador.astifleetmanagement.interfaces.AsyncTaskCompleteListener;
import com.bratador.astifleetmanagement.interfaces.BasicListener;
import com.bratador.astifleetmanagement.interfaces.ObjectViewClickListener;
import com.bratador.astifleetmanagement.models.PreferenceHelper;
import com.bratador.astifleetmanagement.models.desk.BookingDeskQrCodeModel;
import com.bratador.astifleetmanagement.models.desk.BookingRoomAmenity;
import com.bratador.astifleetmanagement.models.desk.DeskAmenitiesmodel;
import com.bratador.astifleetmanagement.models.desk.DeskBookingRcordModel;
import com.bratador.astifleetmanagement.models.desk.DeskHistoryModel;
import com.bratador.astifleetmanagement.models.desk.ListFloorsModel;
import com.bratador.astifleetmanagement.models.desk.RoomTypeRecordsModel;
import com.bratador.astifleetmanagement.models.desk.UpcomingDeskBookingModel;
import com.bratador.astifleetmanagement.others.application.ApplicationController;
import com.bratador.astifleetmanagement.others.networking.HttpRequester1;
import com.bratador.astifleetmanagement.others.networking.VolleyError;
import com.bratador.astifleetmanagement.others.utils.Const;

import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The constructor takes only the callback and gets its Context from the application, so an
 * instance can be created without an Activity.
 */
public class DeskPresenter implements AsyncTaskCompleteListener {
    String tag = DeskPresenter.class.getSimpleName();
    /**
     * May be null. With a null listener every result is dropped and no exception escapes. The 180
     * to 184 parse paths call it unchecked, but the resulting NullPointerException lands in their
     * catch, whose null check then skips the report.
     */
    private final BasicListener listener;
    /**
     * Branch, employee and office location ids are read from here at call time. A change in the
     * stored preferences therefore shows up on the next request and on a 401 resend.
     */
    private final PreferenceHelper preferences;
    /**
     * Application context passed to the requester for the requests built without a JSON body. The
     * dialog helpers use their Context parameter instead of this field.
     */
    Context context;

    /**
     * Last body sent for each body-carrying operation, replayed by onError on a 401. Only one body
     * is kept per field, so a second call made before the first is answered overwrites it.
     * seatBookingRequest is shared by single and multiple bookings.
     */
    private JSONObject seatBookingRequest, checkInRequest, extendRequest, bookingListRequest, bookingDetailsRequest;

    /**
     * Batch id of the most recent cancelBooking call, kept so a 401 can resend the same
     * cancellation.
     */
    int cancelBookingId;

    /**
     * PreferenceHelper and the application context are singletons fetched once here and reused for
     * every request this instance builds.
     */
    public DeskPresenter(BasicListener listener) {
        this.listener = listener;
        this.preferences = PreferenceHelper.getInstance();
        this.context = ApplicationController.getAppContext();
    }

    /**
     * The stored branch id is appended to the path, e.g. id 12 gives BranchAmenities/12. The
     * reply's branchAmenities array is delivered as DeskAmenitiesmodel items under code 176.
     */
    public void loadBranchAmenities() {
        HashMap<String, String> params = new HashMap<>();
        params.put("url", "BranchAmenities/" + preferences.getBranchId());
        new HttpRequester1(context, Const.statusNone, params, 176, this);
    }

    public void loadRoomDetailsByQr(String qrCode) {
        // The raw, unencoded text is stored before encoding. A 401 resend then encodes the
        // original once more instead of encoding an already encoded value.
        this.qrCode = qrCode;
        HashMap<String, String> params = new HashMap<>();
        try {
            // UTF-8 URL encoding keeps spaces, & and = in the scanned text from breaking the query
            // string, e.g. "A 1&B" becomes A+1%26B.
            String encodedQrCode = URLEncoder.encode(qrCode, StandardCharsets.UTF_8.toString());
            params.put("url", "Rooms/RoomDetailsByQr?qrCode=" + encodedQrCode);
            new HttpRequester1(context, Const.statusNone, params, 177, this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Filter map of the last history request, kept by reference for the 401 resend.
     */
    private HashMap historyParams;

    /**
     * The map becomes the JSON body as is, each key turning into a property, e.g. {page=1} gives
     * {"page":1}. The raw HashMap type lets values of any type through to JSONObject.
     */
    public void loadDeskHistory(HashMap params) {
        this.historyParams = params;
        JSONObject jsonObject = new JSONObject(params);
        Log.d(tag, "getDeskHistory: " + jsonObject.toString());
        HashMap<String, String> requestMap = new HashMap<>();
        requestMap.put("url", "EmployeeBooking/BookingHistory");
        new HttpRequester1(Const.statusActive, requestMap, 178, jsonObject, this);
    }

    /**
     * The employee id from preferences goes into the path. Results arrive under 179 and are
     * reversed before delivery.
     */
    public void loadUpcomingBookings() {
        HashMap<String, String> params = new HashMap<>();
        params.put("url", "EmployeeBooking/UpcomingBookings/" + preferences.getEmployeeId());
        new HttpRequester1(context, Const.statusNone, params, 179, this);
    }

    /**
     * The caller's body is sent unchanged and kept for the 401 resend. Replies under 188 are
     * parsed like upcoming bookings but keep the server's order.
     */
    public void loadEmployeeBookingDetails(JSONObject jsonObject) {
        this.bookingDetailsRequest = jsonObject;
        HashMap<String, String> requestMap = new HashMap<>();
        requestMap.put("url", "EmployeeBooking/EmployeeBookingDetailsByDate");
        new HttpRequester1(Const.statusActive, requestMap, 188, jsonObject, this);
    }

    /**
     * Raw QR text of the last room lookup, set by loadRoomDetailsByQr and read by its 401 resend.
     */
    String qrCode;

    /**
     * Shares seatBookingRequest with submitMultipleSeatBooking. A 401 on either call therefore
     * resends whichever body was stored last, to its own endpoint.
     */
    public void submitSeatBooking(JSONObject object) {
        this.seatBookingRequest = object;
        Log.d(tag, "submitBooking: " + object);
        HashMap<String, String> requestMap = new HashMap<>();
        requestMap.put("url", "SeatBooking");
        new HttpRequester1(Const.statusActive, requestMap, 180, object, this);
    }

    /**
     * The reply has the same shape as a single booking (isSuccess, errors, successMessage) and is
     * reported under 184.
     */
    public void submitMultipleSeatBooking(JSONObject object) {
        this.seatBookingRequest = object;
        Log.d(tag, "submitBooking: " + object);
        HashMap<String, String> requestMap = new HashMap<>();
        requestMap.put("url", "SeatBooking/Multiple");
        new HttpRequester1(Const.statusActive, requestMap, 184, object, this);
    }

    /**
     * The argument is the full JSON body of the check-in request.
     */
    public void checkIn(JSONObject checkInRequest) {
        // Stored before sending so that onError can replay exactly this body under code 181.
        this.checkInRequest = checkInRequest;
        Log.d(tag, "submitBooking: " + checkInRequest);
        HashMap<String, String> requestMap = new HashMap<>();
        requestMap.put("url", "checkIn/Add");
        new HttpRequester1(Const.statusActive, requestMap, 181, checkInRequest, this);
    }

    /**
     * The batch id goes into the path, e.g. 42 gives EmployeeBooking/cancel/42, and no body is
     * sent. This is the only request here built with Const.statusPending.
     */
    public void cancelBooking(int batchId) {
        this.cancelBookingId = batchId;
        HashMap<String, String> requestMap = new HashMap<>();
        requestMap.put("url", "EmployeeBooking/cancel/" + batchId);
        new HttpRequester1(context, Const.statusPending, requestMap, 182, this);
    }

    /**
     * The body is kept for the 401 resend. The reply is read as isSuccess, errors and
     * successMessage under 183.
     */
    public void extendBooking(JSONObject request) {
        this.extendRequest = request;
        Log.d(tag, "getDeskBookingList: " + request);
        HashMap<String, String> requestMap = new HashMap<>();
        requestMap.put("url", "SeatBooking/Extend");
        new HttpRequester1(Const.statusActive, requestMap, 183, request, this);
    }

    /**
     * Code 173. The reply's bookingRecords array becomes DeskBookingRcordModel items, and an
     * absent or empty array is reported as a failure with a fixed message.
     */
    public void loadBookingList(JSONObject request) {
        this.bookingListRequest = request;
        Log.d(tag, "getDeskBookingList: " + request);
        HashMap<String, String> requestMap = new HashMap<>();
        requestMap.put("url", "SeatBooking/BookingList");
        new HttpRequester1(Const.statusActive, requestMap, 173, request, this);
    }

    /**
     * Room types are listed per branch, using the same stored branch id as the amenities request.
     */
    public void loadRoomTypes() {
        HashMap<String, String> requestMap = new HashMap<>();
        requestMap.put("url", "RoomType/ListRoomType/" + preferences.getBranchId());
        new HttpRequester1(context, Const.statusNone, requestMap, 174, this);
    }

    /**
     * Floors are listed by the employee's office location id, not the branch id used by room types
     * and amenities.
     */
    public void loadFloors() {
        HashMap<String, String> requestMap = new HashMap<>();
        requestMap.put("url", "Floors/ListFloors/" + preferences.getEmployeeOfficeLocationId());
        new HttpRequester1(context, Const.statusNone, requestMap, 175, this);
    }

    // On 401 the same request is sent again; other errors go to the listener.
    @Override
    public void onError(int requestCode, int errorCode, Object object) {
        // Each 401 branch calls the public method that made the request, with the arguments stored
        // in the fields. The resend therefore reads preferences afresh and rewrites those fields
        // with the same values. Other status codes are turned into a message by
        // VolleyError.getErrorMessage. A request code not listed here is ignored.
        if (requestCode == 173) {
            if (errorCode == HttpURLConnection.HTTP_UNAUTHORIZED) {
                loadBookingList(bookingListRequest);
            } else {
                if (listener != null) {
                    listener.isSuccess(173, false, VolleyError.getErrorMessage(errorCode));
                }
            }
        } else if (requestCode == 174) {
            if (errorCode == HttpURLConnection.HTTP_UNAUTHORIZED) {
                loadRoomTypes();
            } else {
                if (listener != null) {
                    listener.isSuccess(174, false, VolleyError.getErrorMessage(errorCode));
                }
            }
        } else if (requestCode == 175) {
            if (errorCode == HttpURLConnection.HTTP_UNAUTHORIZED) {
                loadFloors();
            } else {
                if (listener != null) {
                    listener.isSuccess(175, false, VolleyError.getErrorMessage(errorCode));
                }
            }
        } else if (requestCode == 176) {
            if (errorCode == HttpURLConnection.HTTP_UNAUTHORIZED) {
                loadBranchAmenities();
            } else {
                if (listener != null) {
                    listener.isSuccess(176, false, VolleyError.getErrorMessage(errorCode));
                }
            }
        } else if (requestCode == 177) {
            if (errorCode == HttpURLConnection.HTTP_UNAUTHORIZED) {
                // Resends with the raw qrCode, which loadRoomDetailsByQr URL-encodes again.
                loadRoomDetailsByQr(qrCode);
            } else {
                if (listener != null) {
                    listener.isSuccess(177, false, VolleyError.getErrorMessage(errorCode));
                }
            }
        } else if (requestCode == 178) {
            if (errorCode == HttpURLConnection.HTTP_UNAUTHORIZED) {
                // historyParams is the caller's own map object, so any change the caller made to
                // it since the first call goes out in the resend.
                loadDeskHistory(historyParams);
            } else {
                if (listener != null) {
                    listener.isSuccess(178, false, VolleyError.getErrorMessage(errorCode));
                }
            }
        } else if (requestCode == 179) {
            if (errorCode == HttpURLConnection.HTTP_UNAUTHORIZED) {
                loadUpcomingBookings();
            } else {
                if (listener != null) {
                    listener.isSuccess(179, false, VolleyError.getErrorMessage(errorCode));
                }
            }
        } else if (requestCode == 179) {
            if (errorCode == HttpURLConnection.HTTP_UNAUTHORIZED) {
                loadUpcomingBookings();
            } else {
                if (listener != null) {
                    listener.isSuccess(179, false, VolleyError.getErrorMessage(errorCode));
                }
            }
        } else if (requestCode == 180) {
            if (errorCode == HttpURLConnection.HTTP_UNAUTHORIZED) {
                // seatBookingRequest may hold the body of a later multiple booking if one was
                // submitted in between.
                submitSeatBooking(seatBookingRequest);
            } else {
                if (listener != null) {
                    listener.isSuccess(180, false, VolleyError.getErrorMessage(errorCode));
                }
            }
        } else if (requestCode == 184) {
            if (errorCode == HttpURLConnection.HTTP_UNAUTHORIZED) {
                submitMultipleSeatBooking(seatBookingRequest);
            } else {
                if (listener != null) {
                    listener.isSuccess(184, false, VolleyError.getErrorMessage(errorCode));
                }
            }
        } else if (requestCode == 181) {
            if (errorCode == HttpURLConnection.HTTP_UNAUTHORIZED) {
                checkIn(checkInRequest);
            } else {
                if (listener != null) {
                    listener.isSuccess(181, false, VolleyError.getErrorMessage(errorCode));
                }
            }
        } else if (requestCode == 182) {
            if (errorCode == HttpURLConnection.HTTP_UNAUTHORIZED) {
                // The cancellation is repeated with the same batch id path; no body is involved.
                cancelBooking(cancelBookingId);
            } else {
                if (listener != null) {
                    listener.isSuccess(182, false, VolleyError.getErrorMessage(errorCode));
                }
            }
        } else if (requestCode == 183) {
            if (errorCode == HttpURLConnection.HTTP_UNAUTHORIZED) {
                extendBooking(extendRequest);
            } else {
                if (listener != null) {
                    listener.isSuccess(183, false, VolleyError.getErrorMessage(errorCode));
                }
            }
        } else if (requestCode == 188) {
            if (errorCode == HttpURLConnection.HTTP_UNAUTHORIZED) {
                loadEmployeeBookingDetails(bookingDetailsRequest);
            } else {
                if (listener != null) {
                    listener.isSuccess(188, false, VolleyError.getErrorMessage(errorCode));
                }
            }
        }
    }

    /**
     * Branches on the request code. List and model replies are parsed with Gson's tree model and
     * typed through TypeToken, 180 and 184 use org.json, and 181 to 183 use Gson. In every branch
     * a parse error, missing key or wrong type lands in the catch and becomes the generic
     * "Unexpected error occurred" failure.
     */
    @Override
    public void onTaskCompleted(String response, int requestCode, Object object) {
        Log.d(tag, "onTaskCompleted:desk " + response);
        if (requestCode == 173) {
            try {
                JsonObject jsonObject = new Gson().fromJson(response, JsonObject.class);
                // getAsJsonArray returns null when the key is missing, and the check below turns
                // that, like an empty array, into the "no records" failure. A key holding a
                // non-array value throws into the catch instead.
                JsonArray jsonArray = jsonObject.getAsJsonArray("bookingRecords");
                if (jsonArray != null && jsonArray.size() > 0) {
                    // The array is written back to text and read again with an anonymous TypeToken
                    // subclass. That subclass captures the generic List type, which is otherwise
                    // erased at runtime.
                    List<DeskBookingRcordModel> list = new Gson().fromJson(jsonArray.toString(), new TypeToken<List<DeskBookingRcordModel>>() {
                    }.getType());
                    if (listener != null) {
                        listener.isSuccess(173, true, list);
                    }
                } else {
                    if (listener != null) {
                        listener.isSuccess(173, false, "No booking records found");
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                if (listener != null) {
                    listener.isSuccess(173, false, "Unexpected error occurred");
                }
            }
        } else if (requestCode == 174) {
            try {
                JsonObject jsonObject = new Gson().fromJson(response, JsonObject.class);
                JsonArray jsonArray = jsonObject.getAsJsonArray("roomTypeRecords");
                if (jsonArray != null && jsonArray.size() > 0) {
                    List<RoomTypeRecordsModel> list = new Gson().fromJson(jsonArray.toString(), new TypeToken<List<RoomTypeRecordsModel>>() {
                    }.getType());
                    if (listener != null) {
                        listener.isSuccess(174, true, list);
                    }
                } else {
                    if (listener != null) {
                        listener.isSuccess(174, false, "No room type records found");
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                if (listener != null) {
                    listener.isSuccess(174, false, "Unexpected error occurred");
                }
            }
        } else if (requestCode == 175) {
            try {
                JsonObject jsonObject = new Gson().fromJson(response, JsonObject.class);
                // Floors and amenities check for their array key first. Without it the server's
                // message field is forwarded, and if message is also absent, get returns null and
                // getAsString throws into the catch.
                if (jsonObject.has("floorRecords")) {
                    JsonArray jsonArray = jsonObject.getAsJsonArray("floorRecords");
                    if (jsonArray != null && jsonArray.size() > 0) {
                        List<ListFloorsModel> list = new Gson().fromJson(jsonArray.toString(), new TypeToken<List<ListFloorsModel>>() {
                        }.getType());
                        if (listener != null) {
                            listener.isSuccess(175, true, list);
                        }
                    } else {
                        if (listener != null) {
                            listener.isSuccess(175, false, "No floor records found");
                        }
                    }
                } else {
                    if (listener != null) {
                        listener.isSuccess(175, false, jsonObject.get("message").getAsString());
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                if (listener != null) {
                    listener.isSuccess(175, false, "Unexpected error occurred");
                }
            }
            Log.d(tag, "onTaskCompleted: " + response);
        } else if (requestCode == 176) {
            try {
                JsonObject jsonObject = new Gson().fromJson(response, JsonObject.class);
                if (jsonObject.has("branchAmenities")) {
                    JsonArray jsonArray = jsonObject.getAsJsonArray("branchAmenities");
                    if (jsonArray != null && jsonArray.size() > 0) {
                        List<DeskAmenitiesmodel> list = new Gson().fromJson(jsonArray.toString(), new TypeToken<List<DeskAmenitiesmodel>>() {
                        }.getType());
                        if (listener != null) {
                            listener.isSuccess(176, true, list);
                        }
                    } else {
                        if (listener != null) {
                            listener.isSuccess(176, false, "No Amenities records found");
                        }
                    }
                } else {
                    if (listener != null) {
                        listener.isSuccess(176, false, jsonObject.get("message").getAsString());
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                if (listener != null) {
                    listener.isSuccess(176, false, "Unexpected error occurred");
                }
            }
        } else if (requestCode == 177) {
            try {
                JsonObject jsonObject = new Gson().fromJson(response, JsonObject.class);
                // A room lookup reply that carries statusCode is treated as an error object, and
                // its message is forwarded. Any other object is deserialized whole into
                // BookingDeskQrCodeModel.
                if (!jsonObject.has("statusCode")) {
                    BookingDeskQrCodeModel model = new Gson().fromJson(jsonObject.toString(), new TypeToken<BookingDeskQrCodeModel>() {
                    }.getType());
                    if (listener != null) {
                        listener.isSuccess(177, true, model);
                    }
                } else {
                    if (listener != null) {
                        listener.isSuccess(177, false, jsonObject.get("message").getAsString());
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                if (listener != null) {
                    listener.isSuccess(177, false, "Unexpected error occurred");
                }
            }
        } else if (requestCode == 178) {
            try {
                JsonObject jsonObject = new Gson().fromJson(response, JsonObject.class);
                if (jsonObject.has("employeeBookingHistoryRecords")) {
                    JsonArray jsonArray = jsonObject.getAsJsonArray("employeeBookingHistoryRecords");
                    // History has no size check, unlike the other list branches. An empty array is
                    // delivered as success with an empty list.
                    List<DeskHistoryModel> list = new Gson().fromJson(jsonArray.toString(), new TypeToken<List<DeskHistoryModel>>() {
                    }.getType());
                    if (listener != null) {
                        listener.isSuccess(178, true, list);
                    }
                } else {
                    {
                        if (listener != null) {
                            listener.isSuccess(178, false, jsonObject.get("message").getAsString());
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                if (listener != null) {
                    listener.isSuccess(178, false, "Unexpected error occurred");
                }
            }
        } else if (requestCode == 179) {
            try {
                JsonObject jsonObject = new Gson().fromJson(response, JsonObject.class);
                if (jsonObject.has("employeeBookingRecords")) {
                    JsonArray jsonArray = jsonObject.getAsJsonArray("employeeBookingRecords");
                    if (jsonArray != null && jsonArray.size() > 0) {
                        List<UpcomingDeskBookingModel> list = new Gson().fromJson(jsonArray.toString(), new TypeToken<List<UpcomingDeskBookingModel>>() {
                        }.getType());
                        // Reversed in place, so the listener receives the records in the opposite
                        // order to the server's, e.g. [A, B, C] arrives as [C, B, A].
                        Collections.reverse(list);
                        if (listener != null) {
                            listener.isSuccess(179, true, list);
                        }
                    } else {
                        if (listener != null) {
                            listener.isSuccess(179, false, "No Upcoming Booking  records found");
                        }
                    }
                } else {
                    {
                        if (listener != null) {
                            listener.isSuccess(179, false, jsonObject.get("message").getAsString());
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                if (listener != null) {
                    listener.isSuccess(179, false, "Unexpected error occurred");
                }
            }
        } else if (requestCode == 188) {
            try {
                JsonObject jsonObject = new Gson().fromJson(response, JsonObject.class);
                // Same parsing as 179 but without the reverse, so the records stay in the server's
                // order.
                if (jsonObject.has("employeeBookingRecords")) {
                    JsonArray jsonArray = jsonObject.getAsJsonArray("employeeBookingRecords");
                    if (jsonArray != null && jsonArray.size() > 0) {
                        List<UpcomingDeskBookingModel> list = new Gson().fromJson(jsonArray.toString(), new TypeToken<List<UpcomingDeskBookingModel>>() {
                        }.getType());
                        if (listener != null) {
                            listener.isSuccess(188, true, list);
                        }
                    } else {
                        if (listener != null) {
                            listener.isSuccess(188, false, "No Upcoming Booking  records found");
                        }
                    }
                } else {
                    {
                        if (listener != null) {
                            listener.isSuccess(188, false, jsonObject.get("message").getAsString());
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                if (listener != null) {
                    listener.isSuccess(188, false, "Unexpected error occurred");
                }
            }
        } else if (requestCode == 180) {
            try {
                // The reply must contain both isSuccess and errors. getBoolean or getJSONArray
                // throws if either key is missing, and the reply then goes to the generic failure
                // even when isSuccess is true.
                JSONObject jsonObject = new JSONObject(response);
                boolean isSuccess = jsonObject.getBoolean("isSuccess");
                JSONArray errors = jsonObject.getJSONArray("errors");
                if (isSuccess) {
                    listener.isSuccess(180, true, jsonObject.getString("successMessage"));
                } else {
                    // Only the first error is shown. An empty errors array makes get(0) throw,
                    // which falls through to the generic message.
                    listener.isSuccess(180, false, errors.get(0).toString());
                }
            } catch (Exception e) {
                e.printStackTrace();
                if (listener != null) {
                    listener.isSuccess(180, false, "Unexpected error occurred");
                }
            }
        } else if (requestCode == 184) {
            try {
                JSONObject jsonObject = new JSONObject(response);
                boolean isSuccess = jsonObject.getBoolean("isSuccess");
                JSONArray errors = jsonObject.getJSONArray("errors");
                if (isSuccess) {
                    listener.isSuccess(184, true, jsonObject.getString("successMessage"));
                } else {
                    listener.isSuccess(184, false, errors.get(0).toString());
                }
            } catch (Exception e) {
                e.printStackTrace();
                if (listener != null) {
                    listener.isSuccess(184, false, "Unexpected error occurred");
                }
            }
        } else if (requestCode == 181) {
            try {
                JsonObject jsonObject = new Gson().fromJson(response, JsonObject.class);
                // Same reply contract as above, parsed with Gson. On a Gson element, toString
                // gives JSON text, so a string error reaches the listener with its quotes, e.g.
                // "Seat taken" rather than Seat taken. The org.json path in 180 and 184 gives the
                // bare string.
                boolean isSuccess = jsonObject.get("isSuccess").getAsBoolean();
                JsonArray errors = jsonObject.get("errors").getAsJsonArray();
                if (isSuccess) {
                    listener.isSuccess(181, true, jsonObject.get("successMessage").getAsString());
                } else {
                    // An empty errors array makes Gson's get(0) throw IndexOutOfBoundsException,
                    // which the catch turns into the generic message.
                    listener.isSuccess(181, false, errors.get(0).toString());
                }
            } catch (Exception e) {
                e.printStackTrace();
                if (listener != null) {
                    listener.isSuccess(181, false, "Unexpected error occurred");
                }
            }
        } else if (requestCode == 182) {
            try {
                JsonObject jsonObject = new Gson().fromJson(response, JsonObject.class);
                boolean isSuccess = jsonObject.get("isSuccess").getAsBoolean();
                JsonArray errors = jsonObject.get("errors").getAsJsonArray();
                if (isSuccess) {
                    listener.isSuccess(182, true, jsonObject.get("successMessage").getAsString());
                } else {
                    listener.isSuccess(182, false, errors.get(0).toString());
                }
            } catch (Exception e) {
                e.printStackTrace();
                if (listener != null) {
                    listener.isSuccess(182, false, "Unexpected error occurred");
                }
            }
        } else if (requestCode == 183) {
            try {
                JsonObject jsonObject = new Gson().fromJson(response, JsonObject.class);
                boolean isSuccess = jsonObject.get("isSuccess").getAsBoolean();
                JsonArray errors = jsonObject.get("errors").getAsJsonArray();
                if (isSuccess) {
                    listener.isSuccess(183, true, jsonObject.get("successMessage").getAsString());
                } else {
                    listener.isSuccess(183, false, errors.get(0).toString());
                }
            } catch (Exception e) {
                e.printStackTrace();
                if (listener != null) {
                    listener.isSuccess(183, false, "Unexpected error occurred");
                }
            }
        }
    }

    /**
     * Builds the dialog content in code: a scrollable vertical column with one row per amenity,
     * icon first and name after. An empty list gives a dialog with only the title and the OK
     * button.
     */
    public void showAmenitiesDialog(Context context, List<BookingRoomAmenity> amenities) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("Amenities");
        ScrollView scrollView = new ScrollView(context);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(32, 32, 32, 32);

        for (BookingRoomAmenity amenity : amenities) {
            LinearLayout amenityLayout = new LinearLayout(context);
            amenityLayout.setOrientation(LinearLayout.HORIZONTAL);
            amenityLayout.setPadding(16, 16, 16, 16);
            amenityLayout.setGravity(Gravity.CENTER_VERTICAL);

            ImageView icon = new ImageView(context);
            // LayoutParams sizes are raw pixels, so the 100 by 100 icon looks smaller on denser
            // screens. The right margin of 20 pixels separates the icon from the name.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(100, 100);
            params.setMargins(0, 0, 20, 0);
            icon.setLayoutParams(params);

            // The icon path is appended to the application's base URL with no separator added, so
            // one of the two must supply the slash between them. Glide shows the placeholder while
            // loading and the fallback drawable if the load fails.
            Glide.with(context)
                    .load(ApplicationController.getInstance().getBaseUrl() + amenity.getIcon())
                    .placeholder(R.drawable.drawablePlaceholder)
                    .error(com.elsafen.voip.R.drawable.drawableFallback)
                    .into(icon);

            TextView nameTextView = new TextView(context);
            nameTextView.setText(amenity.getName());
            nameTextView.setTextSize(16);
            nameTextView.setTextColor(Color.BLACK);

            amenityLayout.addView(icon);
            amenityLayout.addView(nameTextView);

            layout.addView(amenityLayout);
        }

        // A ScrollView holds a single child, so every row is added to one LinearLayout first,
        // which is then wrapped.
        scrollView.addView(layout);
        builder.setView(scrollView);

        // OK only dismisses, through a static helper. The dialog is created and shown at once, so
        // this must run on the UI thread with a Context that can show windows.
        builder.setPositiveButton("OK", (dialog, which) -> dismissAmenitiesDialog(dialog, which));

        AlertDialog dialog = builder.create();
        dialog.show();
    }

    private static void dismissAmenitiesDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    /**
     * checkedItems must have one entry per floor, in the same order. It sets the initial ticks and
     * is written in place as boxes toggle, so the caller's array keeps the changes even after
     * Cancel.
     */
    public void showFloorSelectionDialog(Context context, String location, List<ListFloorsModel> floors, boolean[] checkedItems, ObjectViewClickListener listener) {
        // Floor names are copied by index, so row i of the dialog is always floors.get(i).
        String[] floorNames = new String[floors.size()];
        for (int i = 0; i < floors.size(); i++) {
            floorNames[i] = floors.get(i).getFloorName();
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(location);
        builder.setMultiChoiceItems(floorNames, checkedItems, new DialogInterface.OnMultiChoiceClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                checkedItems[which] = isChecked;
            }
        });
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                List<ListFloorsModel> selectedList = new ArrayList<>();
                // Walks checkedItems and takes the floor at each ticked index, e.g. [true, false,
                // true] selects floors 0 and 2. The array and the list must be the same length.
                for (int i = 0; i < checkedItems.length; i++) {
                    if (checkedItems[i]) {
                        selectedList.add(floors.get(i));
                    }
                }
                // Sends a Pair tagged "FLOOR" with the selected floors as its second element.
                // Nothing ticked gives an empty list.
                listener.sendObject(new Pair<>("FLOOR", selectedList));
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Cancel only closes the dialog and sends no Pair, but toggles already made stay
                // in checkedItems.
                dialog.dismiss();
            }
        });
        builder.show();
    }

    /**
     * Same layout as showAmenitiesDialog. It differs only in reading
     * UpcomingDeskBookingModel.Amenity through getAmenityIcon and getAmenityName.
     */
    public void showUpcomingAmenitiesDialog(Context context, List<UpcomingDeskBookingModel.Amenity> amenities) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("Amenities");
        ScrollView scrollView = new ScrollView(context);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(32, 32, 32, 32);

        for (UpcomingDeskBookingModel.Amenity amenity : amenities) {
            LinearLayout amenityLayout = new LinearLayout(context);
            amenityLayout.setOrientation(LinearLayout.HORIZONTAL);
            amenityLayout.setPadding(16, 16, 16, 16);
            amenityLayout.setGravity(Gravity.CENTER_VERTICAL);

            ImageView icon = new ImageView(context);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(100, 100);
            params.setMargins(0, 0, 20, 0);
            icon.setLayoutParams(params);

            // As above, base URL and icon path are joined with no separator. Glide falls back to
            // the fallback drawable when the load fails.
            Glide.with(context)
                    .load(ApplicationController.getInstance().getBaseUrl() + amenity.getAmenityIcon())
                    .placeholder(R.drawable.drawablePlaceholder)
                    .error(com.elsafen.voip.R.drawable.drawableFallback)
                    .into(icon);

            TextView nameTextView = new TextView(context);
            nameTextView.setText(amenity.getAmenityName());
            nameTextView.setTextSize(16);
            nameTextView.setTextColor(Color.BLACK);

            amenityLayout.addView(icon);
            amenityLayout.addView(nameTextView);

            layout.addView(amenityLayout);
        }

        scrollView.addView(layout);
        builder.setView(scrollView);

        // OK dismisses through its own static helper. The dialog is shown at once, so the same
        // UI-thread rule applies.
        builder.setPositiveButton("OK", (dialog, which) -> dismissUpcomingAmenitiesDialog(dialog, which));

        AlertDialog dialog = builder.create();
        dialog.show();
    }

    private static void dismissUpcomingAmenitiesDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
