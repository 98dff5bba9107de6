package com.bratador.astifleetmanagement.others.application;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapsSdkInitializedCallback;
import com.taldavo.library.LoggerManager;
import com.bratador.astifleetmanagement.exceptions.MyExceptionHandler;
import com.bratador.astifleetmanagement.interfaces.BackPressListenerListener;
import com.bratador.astifleetmanagement.interfaces.BackPressedListener;
import com.bratador.astifleetmanagement.interfaces.BoardOrUnBoardedListener;
import com.bratador.astifleetmanagement.interfaces.CheckDNDActivateListener;
import com.bratador.astifleetmanagement.interfaces.MqttRideStatusListener;
import com.bratador.astifleetmanagement.interfaces.NotificationListener;
import com.bratador.astifleetmanagement.interfaces.NotificationOtpListener;
import com.bratador.astifleetmanagement.interfaces.RequestPermissionStatusListener;
import com.bratador.astifleetmanagement.interfaces.StopLocationServiceListener;
import com.bratador.astifleetmanagement.internal.MqttConnectionManager;
import com.bratador.astifleetmanagement.managers.AppManager;
import com.bratador.astifleetmanagement.models.HttpsSSLConnection;
import com.bratador.astifleetmanagement.models.PreferenceHelper;
import com.bratador.astifleetmanagement.others.database.Database;
import com.bratador.astifleetmanagement.others.database.DatabaseManager;
import com.bratador.astifleetmanagement.others.roomdatabase.RDatabase;
import com.bratador.astifleetmanagement.others.utils.BitmapLruCache;
import com.bratador.astifleetmanagement.others.utils.Const;
import com.bratador.astifleetmanagement.others.utils.RootDetectionUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Process-wide Application. It holds the singleton, the shared Volley queue and image loader, the
 * listener slots that screens register into, and the request URL routing.
 */
public class ApplicationController extends MultiDexApplication implements LifecycleEventObserver,
        OnMapsSdkInitializedCallback {
    public static String officeStopId, scheduleDirection, officeAddress, selectedStopLatitude;
    public static int officeCompanyId;
    public static String selectedStopLongitude, selectedStopId, officeLatitude, officeLongitude;

    public static final String TAG = ApplicationController.class.getSimpleName();
    private static ImageLoader mImageLoader;
    private String cabRequestsJson;
    private String selectedStopAddress;
    public String pickedAddress = "",pickedCity = "",pickedLatitude="",pickedLongitude ="";
    /**
     * Assigned in onCreate. Before that it is null, so getInstance and getFallbackContext return
     * null if called earlier.
     */
    private static ApplicationController mInstance;
    NotificationListener notificationListener;
    List<MqttRideStatusListener> rideStatusListeners = new ArrayList<>();
    BoardOrUnBoardedListener boardOrUnBoardedListener;
    CheckDNDActivateListener checkDndListener;
    private NotificationOtpListener notificationOtpListener;
    private StopLocationServiceListener stopLocationServiceListener;
    BackPressedListener backPressedListener;
    BackPressListenerListener backPressListener;
    RequestPermissionStatusListener permissionStatusListener;
    private boolean isRunningForeground;
    public boolean isSosRunning = false;
    public boolean isLocationServiceRunning;
    public List pendingItems = new ArrayList<>();
    private MqttConnectionManager mqttConnectionManager;
    static Context fallbackContext;

    /**
     * Posting to the main looper runs initServices only after onCreate has returned.
     */
    private void scheduleInit() {
        new Handler(Looper.getMainLooper()).post(this::initServices);
    }
    private String buildUrl(String prefix, String path, boolean useApiRoot) {
        return String.format(useApiRoot ? "%s/api/%s" : "%s/%s", prefix, path);
    }

    public static Context getAppContext() {
        return getFallbackContext();
    }

    /**
     * The value is cached once mInstance is set. Calls before onCreate return null and leave the
     * cache empty.
     */
    public static Context getFallbackContext() {
        if (fallbackContext == null) {
            fallbackContext = mInstance;
        }
        return fallbackContext;
    }

    public static volatile Handler mainHandler;
    public static volatile Context appContext;

    /**
     * MultiDex must be installed before any class from a secondary dex file loads, so it runs
     * here, ahead of onCreate.
     */
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Any exception is logged and swallowed, so the process keeps running with whatever was
        // set up before the failure.
        try {
            mInstance = this;
            appContext = getApplicationContext();
            MultiDex.install(this);
            mainHandler = new Handler(getMainLooper());
            ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
            Thread.setDefaultUncaughtExceptionHandler(new MyExceptionHandler());
            AppManager.getInstance().initialize(this);
            scheduleInit();
        } catch (Exception e) {
            Log.e(TAG, "Error initializing application: " + e.getMessage(), e);
        }
    }

    @Override
    public void onMapsSdkInitialized(MapsInitializer.Renderer renderer) {
        switch (renderer) {
            case LATEST:
                Log.d("MapsDemo", "The latest version of the renderer is used.");
                break;
            case LEGACY:
                Log.d("MapsDemo", "The legacy version of the renderer is used.");
                break;
        }
    }

    private void initServices() {
        try {
            // Services are not initialised on rooted devices
            if (!RootDetectionUtils.isDeviceRooted()) {
                // On a rooted device everything below is skipped, so mImageLoader stays null and
                // DatabaseManager gets no instance.
                MapsInitializer.initialize(this, MapsInitializer.Renderer.LATEST, this);

                DatabaseManager.initializeInstance(new Database(this));
                RDatabase.getInstance();
                final int memClass = ((ActivityManager) getSystemService(ACTIVITY_SERVICE)).getMemoryClass();
                // One eighth of the per-app memory class, in bytes. Example: memClass 256 gives
                // 1024*1024*256/8 = 33,554,432 (32 MiB). This is int arithmetic, so it holds only
                // while memClass is below 2048.
                final int cacheSize = 1024 * 1024 * memClass / 8;
                mImageLoader = new ImageLoader(getRequestQueue(),
                        new BitmapLruCache(cacheSize));
                PreferenceHelper preferenceHelper = PreferenceHelper.getInstance();
                if (preferenceHelper.getIsCacheClearRequired())
                    preferenceHelper.setLastCacheClear();
                else
                    LoggerManager.getInstance().logWarning(TAG, "cache not listed");
            }
        }
        catch (Exception e) {
            LoggerManager.getInstance().logException(e);
        }
    }

    public void performNotificationAction(String action) {
        if (notificationListener != null) {
            notificationListener.performAction(action);
        }
    }
    public void dispatchBackPressed() {
        if (backPressedListener != null) {
            backPressedListener.backPressed();
        }
    }

    /**
     * A null argument is ignored and the current listener kept. Use clearBackPressListener to
     * remove it.
     */
    public void setBackPressListener(BackPressListenerListener backPressListener) {
        if (backPressListener != null) {
            this.backPressListener = backPressListener;
        }
    }
    public void setBackPressedListener(BackPressedListener backPressedListener) {
        this.backPressedListener = backPressedListener;
    }


    /**
     * Null is ignored, and the previous listener stays registered.
     */
    public void setCheckDndListener(CheckDNDActivateListener checkDndListener) {
        if (checkDndListener != null) {
            this.checkDndListener = checkDndListener;
        }
    }

    /**
     * Null is ignored, and the previous listener stays registered.
     */
    public void setBoardListener(BoardOrUnBoardedListener boardListener) {
        if (boardListener != null) {
            this.boardOrUnBoardedListener = boardListener;
        }
    }

    public void setNotificationOtpListener(NotificationOtpListener notificationOtpListener) {
        this.notificationOtpListener = notificationOtpListener;
    }

    public void setStopLocationListener(StopLocationServiceListener stopLocationServiceListener) {
        this.stopLocationServiceListener = stopLocationServiceListener;
    }

    /**
     * Empties the slot whatever is passed. The argument is not compared with the registered
     * listener.
     */
    public void clearNotificationListener(NotificationListener notificationListener) {
        this.notificationListener = null;
    }

    public void removeRideStatusListener(MqttRideStatusListener listener) {
        rideStatusListeners.remove(listener);
    }

    /**
     * Iterates the live ArrayList, so a listener must not add or remove ride listeners from inside
     * rideEnded.
     */
    public void notifyRideEnded(String rideId) {
        for (MqttRideStatusListener listener : rideStatusListeners) {
            listener.rideEnded(rideId);
        }
    }

    public void setCabRequestsJson(String cabRequestsJson) {
        this.cabRequestsJson = cabRequestsJson;
    }

    public void setSelectedStopAddress(String selectedStopAddress) {
        this.selectedStopAddress = selectedStopAddress;
    }

    public void stopLocationService() {
        if (stopLocationServiceListener != null) {
            stopLocationServiceListener.stop();
        }
    }

    public void clearNotificationOtpListener() {
        this.notificationOtpListener = null;
    }

    public void clearBackPressedListener() {
        this.backPressedListener = null;
    }

    public void clearBackPressListener() {
        if (this.backPressListener != null) {
            this.backPressListener = null;
        }
    }


    public void notifyBoardingStatusChanged(boolean isBoarded) {
        if (boardOrUnBoardedListener != null) {
            boardOrUnBoardedListener.onBoardingStatusChanged(isBoarded);
        }
    }

    public void callToSos(String status) {
        if (checkDndListener != null) {
            checkDndListener.callToSOS(status);
        }
    }

    public void checkDndActive() {
        if (checkDndListener != null) {
            checkDndListener.checkDNDActive();
        }
    }

    /**
     * Returns true only when a listener was present to receive the event.
     */
    public boolean dispatchBoardingEvent() {
        if (boardOrUnBoardedListener != null) {
            boardOrUnBoardedListener.onBoarded();
            return true;
        }
        return false;
    }

    public void notifyNotificationCount() {
        if (notificationListener != null) {
            notificationListener.showNotificationCount();
        }
    }

    public void notifyBackPressListener() {
        if (backPressListener != null) {
            backPressListener.onBackPressHandled();
        }
    }

    public void onPermissionResult(boolean isGranted, String[] permission,int requestCode) {
        if (permissionStatusListener != null) {
            permissionStatusListener.onSuccess(isGranted, permission,requestCode);
        }
    }

    /**
     * Each listener is kept once, compared by equals. Duplicates and null are ignored, so the list
     * never holds null.
     */
    public void addRideStatusListener(MqttRideStatusListener listener) {
        if (rideStatusListeners.stream().anyMatch(value -> isSameListener(listener, value))) {
            return;
        }
        if (listener != null)
            this.rideStatusListeners.add(listener);
    }

    /**
     * targetListener is a list element and never null. That is why equals is called on it, while
     * the argument may be null.
     */
    private static boolean isSameListener(MqttRideStatusListener sourceListener, MqttRideStatusListener targetListener) {
        return targetListener.equals(sourceListener);
    }

    public void setNotificationListener(NotificationListener notificationListener) {
        this.notificationListener = notificationListener;
    }

    /**
     * ProcessLifecycleOwner reports ON_START and ON_STOP for the whole app, not per activity.
     * Other events leave the flag unchanged.
     */
    @Override
    public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
        if (event == Lifecycle.Event.ON_STOP) {
            isRunningForeground = false;
            Log.d(TAG, "isRunningForeGround" + isRunningForeground);
            // App moved to background
        } else if (event == Lifecycle.Event.ON_START) {
            isRunningForeground = true;
            Log.d(TAG, "isRunningForeGround" + isRunningForeground);
            // App in foreground
        }
    }

    public static synchronized ApplicationController getInstance() {
        return mInstance;
    }

    public static RequestQueue getRequestQueue() {
        HttpsSSLConnection connection = HttpsSSLConnection.getInstance();
        return buildRequestQueue(connection.hurlStack);
    }

    /**
     * The queue is created on the first call and shared by every later request.
     */
    public static RequestQueue buildRequestQueue(HurlStack hurlStack) {
        if (requestQueue == null)
            requestQueue = Volley.newRequestQueue(getAppContext());
        return requestQueue;
    }

    private static RequestQueue requestQueue;

    public <T> void addToRequestQueue(Request<T> req) {
        req.setTag(TAG);
        getRequestQueue().add(req);
    }

    /**
     * An empty or null tag falls back to TAG, so cancelling by TAG also cancels these requests.
     */
    public void addToRequestQueue(Request<?> request, String tag) {
        request.setTag(TextUtils.isEmpty(tag) ? TAG : tag);
        getRequestQueue().add(request);
    }


    public String getBaseUrl() {
        return PreferenceHelper.getInstance().getBaseServiceUrl();
    }

    /**
     * Created lazily and then kept. Every call resets its attempt count, even when the instance is
     * reused.
     */
    public MqttConnectionManager getMqttConnectionManager() {
        if (mqttConnectionManager == null) {
            mqttConnectionManager = new MqttConnectionManager(this);
        }
        mqttConnectionManager.resetAttempts();
        return mqttConnectionManager;
    }

    private boolean isServiceTypeUrl(String requestUrl) {
        // Matches when requestUrl appears inside one of these constants, not the other way round.
        return Const.ServiceType.verifyEmail.contains(requestUrl) || Const.ServiceType.userLoginWithOtp.contains(requestUrl) || Const.ServiceType.forgotPasswordV2.contains(requestUrl) || Const.ServiceType.refreshAccessToken.contains(requestUrl) || Const.ServiceType.ssoAppLogin.contains(requestUrl);
    }


    /**
     * Plain substring match, so any path containing one of these words is routed here.
     */
    private boolean isKnownApiPath(String requestUrl) {
        String[] paths = {
                "SeatBooking", "RoomType", "Floors",
                "BranchAmenities", "EmployeeBooking",
                "RoomDetailsByQr", "checkIn"
        };
        for (String p : paths) {
            if (requestUrl.contains(p)) return true;
        }
        return false;
    }

    /**
     * True whenever the default base URL contains "10.10" anywhere.
     */
    public static boolean isTestServer() {
        return PreferenceHelper.getInstance().getDefaultBaseServiceUrl().contains("10.10");

    }
    /**
     * A path matching several rules takes the first, so the order of the checks decides routing.
     * Service-type paths use the default base URL, while the fallback uses the current one. Only
     * the known seat paths are built without "/api/".
     */
    public String resolveUrl(String requestUrl) {
        // External paths pass through unchanged
        if (requestUrl.contains("api.coindesk")) return requestUrl;

        if (isServiceTypeUrl(requestUrl)) {
            String base = PreferenceHelper.getInstance().getDefaultBaseServiceUrl();
            return buildUrl(base, requestUrl, true);
        }

        if (requestUrl.contains("MealManagementAMS/v1/")) {
            String host = isTestServer()
                    ? "http://10.10.10.9:8020"
                    : "https://meal-service.example";
            return buildUrl(host, requestUrl, true);
        }

        if (isKnownApiPath(requestUrl)) {
            String host = isTestServer()
                    ? "http://10.10.10.13:8021"
                    : "https://seat-service.example";
            return buildUrl(host, requestUrl, false);
        }

        // Default: current base service URL
        String defaultHost = PreferenceHelper.getInstance().getBaseServiceUrl();
        return buildUrl(defaultHost, requestUrl, true);
    }

    public String getCabRequestsJson() {
        return cabRequestsJson;
    }

    public String getSelectedStopAddress() {
        return selectedStopAddress;
    }

    public boolean isRunningForeground() {
        return isRunningForeground;
    }

}
