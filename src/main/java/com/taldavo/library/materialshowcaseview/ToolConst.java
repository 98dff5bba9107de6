/*
 * Holds the fixed texts and key strings that guided-tour overlays use, plus one helper that checks
 * for usable text. Params keeps the hint and button captions, and ShowCaseId keeps the string keys
 * that name each showcase. Both nested classes first list the values in lower-case names and then
 * define upper-case aliases that point at them. The fields are non-final statics, so each alias
 * copies its reference once, when its class is initialized. Reassigning a base field later does
 * not change the alias. isValidString stands apart from the constants and rejects null, empty and
 * literal "null" strings.
 */
package com.taldavo.library.materialshowcaseview;

import android.view.Gravity;

public class ToolConst {
    /**
     * Static nested class, so callers read values as ToolConst.Params.NAME without an instance; it
     * holds on-screen texts only, not keys.
     */
    public static class Params {

        public static String click_to_subsrcibe_bus_route = "Click here to subscribe bus route";
        public static String select_route_to_subscribe = "Select your bus schedule route to subscribe";
        /**
         * The second literal starts with a space so the joined text reads "schedules, Cab
         * requests"; both parts are literals, so the compiler joins them into one string.
         */
        public static String select_date_subcribed_schedules_trips_req = "Click on date to see cab subscribed schedules," +
                " Cab requests, Leaves and Holiday.";
        public static String selected_date__hint = "These colour will notify the status  on calender date";
        public static String click_and_see_trip_scheduled_details = "Click on your trip to see scheduled trip details";
        public static String select_type_of_complaint_or_feedback = "Select your type of complaint or feedback";
        public static String showcase_add_image_and_subnmit = "Add Images and Click here";
        public static String click_and_go_profile = "Click here to go to your profile and can edit profile details";
        public static String click_here_edit_profile = "Click here to edit your profile";
        /**
         * Same text as cab_request_route_on_map below, so two screens can show an identical map
         * hint under different names.
         */
        public static String click_and_go_plan_map = "Click here to go to plan map view";
        public static String cancel_your_pending_cab_request = "Click here to cancel your pending Cab Request";
        public static String click_go_add_hoc_history = "Click here to go to your Adhoc cab history";

        public static String click_here_cancel_cab_request = "Click here to cancel your cab request";
        public static String click_request_normal_adhoc_cab = "Click here to request normal Adhoc cab";
        public static String click_request_medical_adhoc_cab = "Click here to request medical Adhoc cab";
        public static String click_request_special_adhoc_cab = "Click here to request special Adhoc cab";
        public static String cab_calender_title = "Cab calender overview";

        public static String cab_request_mark_your_leave = "Click here to mark your leave";
        public static String cab_request_apply_multiple_leaves = "Click here to apply multiple leaves";
        public static String cab_request_cancel_leave = "Click here to cancel your leave";
        public static String cab_request_delete = "Click here to delete your cab requests";
        public static String cab_schedule_unsubscribe = "Click here to unsubscribe your schedule";

        public static String cab_request_details = "Click here to see your request details";
        public static String cab_request_route_on_map = "Click here to go to plan map view";
        public static String cab_request_history_details = "Click here to go to cab request history";
        public static String click_here_apply_leave_or_cancel = "Click here to apply leaves or cancel leave";
        public static String click_go_add_hoc_spot_rental_history = "Click here to go to your Adhoc cab spot rental history";
        public static String cab_history_approved_details = "Click here to see cab approved details";
        /**
         * Button captions rather than hints, written in upper case; got_it is the value
         * DISMISS_TEXT takes.
         */
        public static String skip = "SKIP";
        public static String click_to_send_sos_alert = "Click here to send SOS Alert";
        public static String got_it = "GOT IT";
        public static String click_menu_toggle = "Click here to go to menu";

        public static String trip_info_view_on_map = "Click here to view your trip route on map";
        /**
         * Carries a <br/> tag, which breaks the line only where the showing view renders the text
         * as HTML; elsewhere the tag appears literally.
         */
        public static String trip_shift_details = "Click here for your trip details <br/> and driver details";
        public static String your_upcoming_trips = "Your upcoming trip details";

        // The names the screens read; each points at the text above that fits its target.
        public static String DISMISS_TEXT = got_it;
        /**
         * Captured at class initialization; a screen that later assigns click_menu_toggle still
         * sees the old text through NAVIGATION_DRAWER.
         */
        public static String NAVIGATION_DRAWER = click_menu_toggle;
        public static String EDIT_PROFILE = click_and_go_profile;
        public static String SOS_BUTTON = click_to_send_sos_alert;
        public static String CANCEL_REQUEST = click_here_cancel_cab_request;
        public static String VIEW_MAP = click_and_go_plan_map;
        /**
         * TRACK_CAB_TEXT and TRIP_DETAILS_TOOLTIP point at the same string, so changing
         * trip_shift_details changes both.
         */
        public static String TRACK_CAB_TEXT = trip_shift_details;
        public static String TRIP_DETAILS_TOOLTIP = trip_shift_details;
        public static String TRIP_DETAILS_CONTENT = your_upcoming_trips;
        public static String VIEW_MAP_TOOLTIP = trip_info_view_on_map;
        public static String CAB_HISTORY_MENU = cab_request_history_details;
        /**
         * Points at the spot rental history text, not at click_go_add_hoc_history, so the two
         * history hints stay separate.
         */
        public static String HISTORY_MENU = click_go_add_hoc_spot_rental_history;
        public static String UNSUBSCRIBE_INFO = cab_schedule_unsubscribe;
        public static String QUERY_TYPE = select_type_of_complaint_or_feedback;
        public static String SUBSCRIBE_ROUTE = click_to_subsrcibe_bus_route;
        public static String BUS_SCHEDULE = select_route_to_subscribe;
        public static String DELETE_REQUEST = cab_request_delete;
        public static String REQUEST_DETAILS = cab_request_details;
        public static String ROUTE_MAP = cab_request_route_on_map;
        public static String LEAVE_CALENDAR = click_here_apply_leave_or_cancel;
        public static String CANCEL_LEAVE = cab_request_cancel_leave;
        public static String MARK_LEAVE = cab_request_mark_your_leave;

        // Builder options the adapters pass: hint texts in the middle of the screen, target framed
        // in a rectangle.
        public static final int CENTER = Gravity.CENTER;
        /**
         * Taken from the view's own shape constant, so it follows whatever value that class
         * defines for a rectangle.
         */
        public static final int RECTANGLE = MaterialShowcaseView.SHAPE_RECTANGLE;
    }

    /**
     * Key strings, one per showcase; two showcases given the same value here would share one key.
     */
    public static class ShowCaseId {

        public static String show_case_edit_your_profile = "showEditYourProfile";
        public static String show_case_subscribe_bus_route = "showcaseSubscribeBusRoute";
        public static String show_case_scheduled_route = "showCaseSelectSubscribeBusesRoute";

        public static String show_case_scheduled_trip_item = "showcaseScheduledTripItemView";
        public static String show_case_complaint_or_feedback = "ComplaintOrFeedBack";

        public static String show_case_cab_approved_history = "cabApprovedHistory";
        /**
         * Shares its name with a field in Params but holds a key, not display text; the enclosing
         * class name is what tells the two apart.
         */
        public static String cab_schedule_unsubscribe = "CabScheduleUnsubscribe";
        public static String show_case__menu_edit_option = "MenuEditOption";

        public static String click_date_to_request_and_schedules = "shocaseClickDateToRequestAndSchedules";
        public static String show_case_cal_date_selected = "calDateSelected";
        public static String cancel_pending_request = "cancelPendingCabRequest";

        public static String show_case_add_cab_request_menu = "showcaseAdHocCabRequestMenu";
        public static String showcase_adhoc_trip_plan_map_view = "showcaseAdHocVehiclePlanMapView";

        public static String show_case_request_cab_history = "RequestCabHistory";
        public static String show_case_addhoc_history = "showCaseAddhocHistory";

        public static String show_case_cancel_your_cab_request = "showCaseCancelYourCabRequest";
        /**
         * A second, distinct key for the same cancel action, so two cancel showcases can each have
         * their own entry.
         */
        public static String show_case_cancel_your_cab_request_two = "showCaseCancelYourCabRequestTwo";
        public static String show_case_add_cab_spot_request_menu = "showcaseAdHocCabSpotRequestMenu";

        public static String show_case_send_sos_alert = "showCaseSendSOSAlert";

        public static String click_menu_toggle = "MenuToggle";

        public static String show_cab_request_status_details = "CabRequestStatusDetails";
        public static String showcase_adhoc_plan_map_view = "showcaseAdHocTripPlanMapView";

        public static String showcase_upcoming_trips = "showcaseUpcomingTrips";
        /**
         * The only final String with a literal value here, so it is a compile-time constant and
         * the compiler copies it into the code that reads it; changing it means rebuilding those
         * readers.
         */
        public static final String upcoming_trip_info_activity = "upcoming_trip_info_activity";

        // The names the screens read; each points at the id above for the same showcase.
        public static String NAVIGATION_DRAWER = click_menu_toggle;
        /**
         * Like the aliases in Params, each of these copies the id's value once at class load, so
         * all screens reading the alias see one fixed key.
         */
        public static String EDIT_PROFILE = show_case_edit_your_profile;
        public static String SOS_BUTTON = show_case_send_sos_alert;
        public static String CANCEL_REQUEST = show_case_cancel_your_cab_request;
        public static String ADHOC_VEHICLE_MAP = showcase_adhoc_trip_plan_map_view;
        public static String ADHOC_TRIP_MAP = showcase_adhoc_plan_map_view;
        public static String TRACK_CAB = show_case_scheduled_trip_item;
        public static String CAB_HISTORY_MENU = show_case_request_cab_history;
        public static String SPOT_RENTAL_REQUEST = show_case_add_cab_spot_request_menu;
        public static String UNSUBSCRIBE_ROUTE = cab_schedule_unsubscribe;
        public static String QUERY_TYPE = show_case_complaint_or_feedback;
        public static String BUS_SCHEDULE = show_case_scheduled_route;
        public static String CAB_REQUEST_STATUS = show_cab_request_status_details;
    }

    /**
     * Returns true only for text a caller can show: for example "abc" and " " pass, while null, ""
     * and "NULL" fail.
     */
    public static boolean isValidString(String str) {

        // The null test comes first and && stops on false, so equalsIgnoreCase is never called on
        // null; the "null" comparison ignores case, so "Null" is rejected too.
        if (str != null && !str.equalsIgnoreCase("null") && str.length() > 0)
            return true;
        else
            return false;
    }
}
