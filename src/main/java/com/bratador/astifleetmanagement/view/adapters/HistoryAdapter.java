/*
 * Backs a ListView of stored notification history, drawing each NotificationHistoryData as a
 * title, message and formatted time, and turning a tap on a row into navigation. getView inflates
 * a row once, caches its views in a ViewHolder stored as the row's tag, and refills them on each
 * call. The row container's click listener reads the notification type and corresponding id and
 * hands them to openNotificationTarget. That method matches the type case-insensitively and either
 * starts an activity with the id as the "requestid" extra or calls a fragment-opening method on
 * NavigationDrawerActivity, sometimes setting a PreferenceHelper flag first.
 */
package com.bratador.astifleetmanagement.view.adapters;

import android.content.Intent;
import android.graphics.Typeface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.taldavo.library.LoggerManager;
import com.bratador.astifleetmanagement.R;
import com.bratador.astifleetmanagement.models.PreferenceHelper;
import com.bratador.astifleetmanagement.others.roomdatabase.Entities.NotificationHistoryData;
import com.bratador.astifleetmanagement.others.utils.Commonutils;
import com.bratador.astifleetmanagement.view.activities.AdhocRequestDetailsActivity;
import com.bratador.astifleetmanagement.view.activities.CabHistoryActivity;
import com.bratador.astifleetmanagement.view.activities.CabRequestStatusActivity;
import com.bratador.astifleetmanagement.view.activities.NavigationDrawerActivity;
import com.bratador.astifleetmanagement.view.activities.ReplyHistoryActivity;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class HistoryAdapter extends ArrayAdapter<NotificationHistoryData> {
    private final FragmentActivity activity;
    /**
     * Static, so it is shared by all instances and outlives the adapter; the ad hoc and ROASTER
     * launches set it to true, and nothing in this class clears it.
     */
    public static boolean navigated = false;
    /**
     * Last row handed out by getView; as a field it is overwritten on each call and only means
     * something during that call.
     */
    private View rowView;
    private final List notifications;
    private ViewHolder viewHolder;

    public HistoryAdapter(FragmentActivity activity, List notifications) {
        // The built-in layout only satisfies the ArrayAdapter constructor; getView below builds
        // each row from item_notification_history instead.
        super(activity, android.R.layout.simple_list_item_1, notifications);
        this.activity = activity;
        this.notifications = notifications;
    }

    /**
     * Each branch is its own if, so all checks run, but because the type strings differ, at most
     * one branch acts for a given type. ADHOCVEHICLE opens the same screen as the approve and
     * decline types and also sets the preference asking for vehicle details.
     */
    private void openNotificationTarget(FragmentActivity activity, String type, String requestId) {
        if (type.equalsIgnoreCase("ADHOCAPPROVE") || type.equalsIgnoreCase("ADHOCDECLINE")) {
            Intent intent = new Intent(activity, AdhocRequestDetailsActivity.class);
            intent.putExtra("requestid", requestId);
            activity.startActivity(intent);
            navigated = true;
        }
        if (type.equalsIgnoreCase("ADHOCVEHICLE")) {
            Intent intent = new Intent(activity, AdhocRequestDetailsActivity.class);
            intent.putExtra("requestid", requestId);
            activity.startActivity(intent);
            navigated = true;
            PreferenceHelper.getInstance().setIsShowAdhocVehicleDetails(true);
        }
        if (type.equalsIgnoreCase("ADMINREPLY")) {
            Intent intent = new Intent(activity, ReplyHistoryActivity.class);
            intent.putExtra("requestid", requestId);
            activity.startActivity(intent);
        }
        // These reimbursement types cast the activity to NavigationDrawerActivity with no type
        // check, so they need that host. The manager login flag picks the approval view over the
        // user's own reimbursements.
        if (type.equalsIgnoreCase("Token Generated")) {
            boolean isManagerLoggedIn = PreferenceHelper.getInstance().getIsManagerLoggedIn();
            if (!isManagerLoggedIn)
                ((NavigationDrawerActivity) activity).openReimbursementFragment();
            else ((NavigationDrawerActivity) activity).approvalReimbursementFragment();

        } else if (type.equalsIgnoreCase("Concern Raised")) {
            boolean isManagerLoggedIn = PreferenceHelper.getInstance().getIsManagerLoggedIn();
            Log.d("getIsManagerLoggedIn", String.valueOf(PreferenceHelper.getInstance().getIsManagerLoggedIn()));
            if (!isManagerLoggedIn)
                ((NavigationDrawerActivity) activity).openReimbursementFragment();
            else ((NavigationDrawerActivity) activity).approvalReimbursementFragment();

        } else if (
                type.equalsIgnoreCase("Reimbursement Reject")
                        || type.equalsIgnoreCase("Reimbursement Approved")
        ) {
            boolean isManagerLoggedIn = PreferenceHelper.getInstance().getIsManagerLoggedIn();
            if (!isManagerLoggedIn) {
                ((NavigationDrawerActivity) activity).openReimbursementFragment();
            } else {
                ((NavigationDrawerActivity) activity).approvalReimbursementFragment();
            }
        }
        if (type.equalsIgnoreCase("CABREQAPPROVE")) {
            Intent intent = new Intent(activity, CabHistoryActivity.class);
            activity.startActivity(intent);
        }
        if (type.equalsIgnoreCase("ROASTER")) {
            // Sets navigated before starting the screen, and passes fixed date-range and
            // roster-status extras along with the id.
            navigated = true;
            Intent intent = new Intent(activity, CabRequestStatusActivity.class);
            intent.putExtra("requestid", requestId);
            intent.putExtra("startDate", "08-01-2018");
            intent.putExtra("endDate", "09-01-2018");
            intent.putExtra("rosterStatus", "null");
            activity.startActivity(intent);
        }
        // Each of the four pending-request types sets its own preference flag and then opens the
        // same manager fragment. When the host is not a NavigationDrawerActivity, only the flag is
        // stored.
        if (type.equalsIgnoreCase("CAB-REQUEST")) { // cab request
            PreferenceHelper.getInstance().setIsNormalCabRequest(true);
            // Only this branch catches and logs a failure while opening the fragment; the other
            // three let it propagate.
            try {
                if (activity instanceof NavigationDrawerActivity)
                    ((NavigationDrawerActivity) activity).openManagerPendingRequestsFragment();
            } catch (Exception e) {
                LoggerManager.getInstance().logException(e);
            }
        }
        if (type.equalsIgnoreCase("ADHOC-CAB-REQUEST")) { // adhoc cab request
            PreferenceHelper.getInstance().setIsAdhocCabRequest(true);
            if (activity instanceof NavigationDrawerActivity)
                ((NavigationDrawerActivity) activity).openManagerPendingRequestsFragment();
        }
        if (type.equalsIgnoreCase("ADDRESS-CHANGE")) { // home address change request
            PreferenceHelper.getInstance().setIsHomeAdressChangeRequest(true);
            if (activity instanceof NavigationDrawerActivity)
                ((NavigationDrawerActivity) activity).openManagerPendingRequestsFragment();
        }
        if (type.equalsIgnoreCase("OFFICE-CHANGE")) { // office address change request
            PreferenceHelper.getInstance().setIsOfficeAdressChangeRequest(true);
            if (activity instanceof NavigationDrawerActivity)
                ((NavigationDrawerActivity) activity).openManagerPendingRequestsFragment();
        }
    }

    /**
     * Reads the tapped row's data by position. A null type ends the tap with no action, while a
     * null id is still passed on.
     */
    private void onNotificationClick(int position, View view) {
        String type = ((NotificationHistoryData) notifications.get(position)).getNotificationType();
        String requestId = ((NotificationHistoryData) notifications.get(position)).getCorrespondingId();
        if (type == null) return;
        openNotificationTarget(activity, type, requestId);
    }

    @Override
    public View getView(int position, View rowView, ViewGroup parent) {

        // Inflation and the font lookup happen only for a fresh row; a recycled row already
        // carries its tagged ViewHolder, so the else branch just reuses it.
        if (rowView == null) {
            LayoutInflater inflater = LayoutInflater.from(activity);
            // Inflated with no parent, so it is not attached here; the ListView attaches the view
            // that getView returns.
            this.rowView = inflater.inflate(R.layout.item_notification_history, null);
            // configure view holder
            ViewHolder viewHolder = new ViewHolder();
            viewHolder.setTitleText((TextView) this.rowView.findViewById(R.id.tv_notification_title));
            viewHolder.setTimeText((TextView) this.rowView.findViewById(R.id.tv_notification_time));
            viewHolder.setMessageText((TextView) this.rowView.findViewById(R.id.tv_notification_message));
            viewHolder.setContainer((LinearLayout) this.rowView.findViewById(R.id.notification_container));

            //roboto regular typeface
            Typeface custom_font = Typeface.createFromAsset(activity.getResources().getAssets(), "Roboto-Regular.ttf");
            // The font is loaded from assets for each newly inflated row and applied to all three
            // text fields.
            viewHolder.getTitleText().setTypeface(custom_font);
            viewHolder.getTimeText().setTypeface(custom_font);
            viewHolder.getMessageText().setTypeface(custom_font);
            this.rowView.setTag(viewHolder);
        } else {
            this.rowView = rowView;
        }
        // fill data
        viewHolder = (ViewHolder) this.rowView.getTag();
        // A null or empty type becomes "" so getNotificationLabel is not handed null here. The
        // title shows the label only when the raw type passes isMeaningful and is cleared otherwise.
        String type = Commonutils.defaultIfEmpty(((NotificationHistoryData) notifications.get(position)).getNotificationType(), "");
        if (Commonutils.isMeaningful(((NotificationHistoryData) notifications.get(position)).getNotificationType()))
            viewHolder.getTitleText().setText(Commonutils.getNotificationLabel(type));
        else
            viewHolder.getTitleText().setText("");
        // Title and message are reset to empty when absent, so a recycled row does not keep that
        // text from its previous item.
        if (!Commonutils.isNullString(((NotificationHistoryData) notifications.get(position)).getNotificationMessage()))
            viewHolder.getMessageText().setText(((NotificationHistoryData) notifications.get(position)).getNotificationMessage());
        else
            viewHolder.getMessageText().setText("");
        if (!Commonutils.isNullString(((NotificationHistoryData) notifications.get(position)).getNotificationTime())) {
            // The stored time is read as epoch milliseconds and converted through Calendar. It is
            // shown as a two-digit day, short month name and four-digit year, followed by a
            // 12-hour hh:mm time with an AM or PM marker.
            long notiTimeStamp = Commonutils.parseLongSafe(
                    (((NotificationHistoryData) notifications.get(position)).getNotificationTime())
            );
            Calendar calendar = Calendar.getInstance(); // Get Calendar Instance
            calendar.setTimeInMillis(notiTimeStamp);//set your time in Millis
            Date date = calendar.getTime();//get your date
            // SimpleDateFormat built this way uses the device's default locale, and
            // Calendar.getInstance uses its default time zone, so month names and the shown hour
            // follow device settings.
            SimpleDateFormat sdf = new SimpleDateFormat("dd MMM yyyy hh:mm aa");
            String sDateFormat = sdf.format(date);
            viewHolder.getTimeText().setText(sDateFormat);
        }
        // A new listener is set on each call, so the captured position matches the item just
        // bound.
        viewHolder.getContainer().setOnClickListener((v)->{
            onNotificationClick(position,v);
        });
        return this.rowView;
    }

    /**
     * Caches the four views looked up at inflation, so later getView calls skip findViewById.
     */
    private class ViewHolder {
        private LinearLayout container;
        private TextView titleText;
        private TextView messageText;
        private TextView timeText;

        TextView getTimeText() {
            return timeText;
        }

        LinearLayout getContainer() {
            return container;
        }

        TextView getMessageText() {
            return messageText;
        }

        TextView getTitleText() {
            return titleText;
        }

        void setTimeText(TextView timeText) {
            this.timeText = timeText;
        }

        void setContainer(LinearLayout container) {
            this.container = container;
        }

        void setMessageText(TextView messageText) {
            this.messageText = messageText;
        }

        void setTitleText(TextView titleText) {
            this.titleText = titleText;
        }
    }
}
