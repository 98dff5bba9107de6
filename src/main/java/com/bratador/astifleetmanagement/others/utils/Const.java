/*
 * Holds app-wide constants: service and sign-in endpoints, preference keys, status and config
 * codes, permission strings, service names and trip status codes.
 */
package com.bratador.astifleetmanagement.others.utils;

import com.bratador.astifleetmanagement.models.PreferenceHelper;

import java.util.Arrays;
import java.util.List;

public abstract class Const {

  /**
   * Read from preferences once, when Const is first initialised; later preference changes are not
   * seen unless this field is reassigned.
   */
  public static String baseServiceUrl = PreferenceHelper.getInstance().getBaseServiceUrl();
  public static String microsoftLoginUrl = "https://login.microsoftonline.com/common";
  public static String microsoftGraphUrl = "https://graph.microsoft.com/v1.0/me";
  public static String parentAppPrefKey = "TSB_ParentAPP";
  public static String firstTimePrefKey = "AFM_FirstTime";
  public static String runtimePrefKey = "AFM_RUNTIME_PREF";
  public static int statusNone = 0;
  public static int statusActive = 1;
  public static int statusPending = 3;

  /**
   * Arrays.asList returns fixed-size lists, so calling add or remove on these throws
   * UnsupportedOperationException.
   */
  public static List genders = Arrays.asList("M", "F");
  public static List bloodGroups = Arrays
      .asList("A+", "A-", "B+", "B-", "AB+", "AB-", "O+", "O-");

  public abstract static class Permissions {

    public static String accessNetworkState = "android.permission.ACCESS_NETWORK_STATE";
    public static String readPhoneState = "android.permission.READ_PHONE_STATE";
    public static String accessFineLocation = "android.permission.ACCESS_FINE_LOCATION";
    public static String accessBackgroundLocation = "android.permission.ACCESS_BACKGROUND_LOCATION";
    public static String accessCoarseLocation = "android.permission.ACCESS_COARSE_LOCATION";
    public static String accessWifiState = "android.permission.ACCESS_WIFI_STATE";
    public static String internet = "android.permission.INTERNET";
  }

  public abstract static class ServiceType {

    public static String userLoginWithOtp = "UserLoginWithOTP";
    public static String resendOtp = "ResendOTP";
    /**
     * Service name used to verify the login OTP.
     */
    public static String verifyLoginOtp = "VerifyLoginOTP";
    public static String verifyEmail = "verifyEmail";
    public static String forgotPasswordV2 = "ForgotPasswordV2";
    public static String ssoAppLogin = "SSOAppLogin";
    public static String refreshAccessToken = "RefreshAccessToken/";
    /**
     * Computed when ServiceType is first initialised, separately from Const.baseServiceUrl;
     * because it is final, it keeps that value for the life of the process.
     */
    public static final String traceScheduleUrl =
        PreferenceHelper.getInstance().getBaseServiceUrl() + "/Share/TraceSchedule";
  }

  public abstract static class ConfigType {

    public static int employeeId = 1;
    public static int zone = 5;
    public static int emergencyNumber = 6;
    public static int bloodGroup = 8;
  }

  /**
   * Each status carries a numeric code from 1 to 7, returned by getCode; ordinal() would give 0 to
   * 6 instead, so use getCode wherever the number matters.
   */
  public enum TripStatus {
    RUNNING(1), ENDED(2), COMPLETED(3), CANCELLED(4), DISPUTED(5), BILLED_INVOICED(
        6), TRIP_NOT_STARTED(7);
    private final int statusCode;

    TripStatus(final int code) {
      statusCode = code;
    }

    public int getCode() {
      return statusCode;
    }
  }
}
