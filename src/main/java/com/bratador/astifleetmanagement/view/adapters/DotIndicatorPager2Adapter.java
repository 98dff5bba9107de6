/*
 * Supplies the home-screen alert cards for a pager, one card per alert model, and the adding
 * methods skip any type that is already present. A card's view type is its alert type's ordinal,
 * which onCreateViewHolder maps to a layout and holder; any ordinal not matched,
 * NOTIFICATION_ALERT included, gets the notification card. Card actions either forward an
 * AlertViewType, or a Pair of it with a code, to the click listener, or they remove the card
 * through removeAlert. Every add and remove posts a main-thread update that shows the indicator
 * container while any card exists and shows the dots only when there is more than one.
 */
package com.bratador.astifleetmanagement.view.adapters;

import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textview.MaterialTextView;
import com.bratador.astifleetmanagement.R;
import com.bratador.astifleetmanagement.interfaces.ObjectViewClickListener;
import com.bratador.astifleetmanagement.models.NotifAlertModel;
import com.bratador.astifleetmanagement.models.PreferenceHelper;
import com.bratador.astifleetmanagement.others.dataprocessor.HomeScreenDataProcessor;
import com.bratador.astifleetmanagement.others.roomdatabase.DBHelpers.NotificationHistoryEvent;
import com.bratador.astifleetmanagement.others.roomdatabase.Entities.NotificationHistoryData;
import com.bratador.astifleetmanagement.others.utils.Commonutils;
import com.bratador.astifleetmanagement.presenters.NotificationPresenter;
import com.bratador.astifleetmanagement.view.timeutils.TimeUtils;
import com.tbuonomo.viewpagerdotsindicator.WormDotsIndicator;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import kr.co.prnd.readmore.ReadMoreTextView;

public class DotIndicatorPager2Adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Ordinals double as RecyclerView view types in both getItemViewType and onCreateViewHolder,
     * so the two stay in step whatever the constant order.
     */
    public enum AlertViewType {
        PERMISSIONS_ALERT, DND_ALERT, PASSWORD_ALERT, RATING_ALERT, NOTIFICATION_ALERT,
        SAFETY_CHECK_ALERT
    }

    /**
     * Holds the model most recently added by addAlertIfAbsent or addAlertWithMessage; its initial
     * value is never placed in alerts.
     */
    NotifAlertModel currentAlert = new NotifAlertModel(AlertViewType.NOTIFICATION_ALERT);

    /**
     * Set only through setIndicatorViews; until then updateIndicatorVisibility does nothing.
     */
    private WormDotsIndicator dotsIndicator;
    private View indicatorView;

    /**
     * Pager order follows insertion order, because new alerts are always appended.
     */
    List<NotifAlertModel> alerts = new ArrayList<>();
    ObjectViewClickListener clickListener;

    public DotIndicatorPager2Adapter(ObjectViewClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Each branch pairs one alert type with its layout and holder class; the final else covers
        // NOTIFICATION_ALERT and any other ordinal.
        if (viewType == AlertViewType.DND_ALERT.ordinal()) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_dnd_alert, parent, false);
            return new DNDViewHolder(view);
        } else if (viewType == AlertViewType.PASSWORD_ALERT.ordinal()) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_password_alert, parent, false);
            return new PasswordViewHolder(view);
        } else if (viewType == AlertViewType.RATING_ALERT.ordinal()) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_rating_alert, parent, false);
            return new RatingViewHolder(view);
        } else if (viewType == AlertViewType.PERMISSIONS_ALERT.ordinal()) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_permission_alert, parent, false);
            return new PermissionViewHoler(view);
        } else if(viewType == AlertViewType.SAFETY_CHECK_ALERT.ordinal()) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_safety_check_alert, parent, false);
            return new SafetyCheckViewHolder(view);


        }else {

            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_notification_alert, parent, false);
            return new NotificationViewHolder(view);

        }
    }

    @Override
    public int getItemViewType(int position) {
        return alerts.get(position).getNotification_type().ordinal();
    }


    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Reads the model by the holder's binding position rather than the position argument.
        int adapterPosition = holder.getBindingAdapterPosition();
        NotifAlertModel model = alerts.get(adapterPosition);
        if (holder instanceof DNDViewHolder) {
            // Prepends a bold HTML "DND" heading to the processor's DND message and falls back to
            // built-in text when that message is empty.
            String dndMessage = "<b><font color=#000000 size=20 face=Roboto Bold>DND</font></b> <br/> " + Commonutils.defaultIfEmpty(HomeScreenDataProcessor.getDndMessage(), "Acme Commute requests you to please allow us to activate a call from the application to receive/dial a call from/to the driver-partner during the planned trips. ");
            DNDViewHolder dndViewHolder = (DNDViewHolder) holder;

            dndViewHolder.readMoreText.setText(Html.fromHtml(dndMessage, Html.FROM_HTML_MODE_LEGACY));

            dndViewHolder.allowButton.setOnClickListener(v -> onDndClick(v));
            dndViewHolder.dismissButton.setOnClickListener(v -> onDndDismissClick(v));

        } else if (holder instanceof PasswordViewHolder) {


            PasswordViewHolder passwordViewHolder = (PasswordViewHolder) holder;
            int passwordExpiry = PreferenceHelper.getInstance().getPasswordExpiry();

            // A positive expiry such as 5 shows "Estimated Time: 5 Days". The layout's default
            // title is restored here because a recycled holder may still carry the expired text.
            if (passwordExpiry > 0) {
                passwordViewHolder.titleText.setText(passwordViewHolder.defaultTitle);
                passwordViewHolder.expiryText.setText("Estimated Time: " + passwordExpiry + " Days");
                passwordViewHolder.expiryText.setVisibility(View.VISIBLE);
            } else {
                // show a “expired” message instead
                passwordViewHolder.titleText.setText("Your password has expired. Please reset your password.");
                passwordViewHolder.expiryText.setVisibility(View.GONE);
            }

            passwordViewHolder.resetButton.setOnClickListener(v -> onPasswordAlertClick(v));
            // Mandatory password alerts hide the Later button, so the only way off the card is the
            // reset action.
            if (!model.isMandatory()) {
                passwordViewHolder.laterButton.setOnClickListener(v -> onPasswordLaterClick(v));
                passwordViewHolder.laterButton.setVisibility(View.VISIBLE);
            } else {
                passwordViewHolder.laterButton.setVisibility(View.GONE);
            }

        } else if (holder instanceof RatingViewHolder) {

            RatingViewHolder ratingViewHolder = (RatingViewHolder) holder;
            // Uses the model's message, or "Rate last trip" when the message is empty.
            ratingViewHolder.bindMessage(alerts.get(adapterPosition));
            holder.itemView.setOnClickListener(v -> onRatingClick(v));

        } else if (holder instanceof NotificationViewHolder) {

            NotificationViewHolder notificationViewHolder = (NotificationViewHolder) holder;
            notificationViewHolder.bindNotification();

        } else if (holder instanceof PermissionViewHoler) {
            PermissionViewHoler permissionViewHolder = (PermissionViewHoler) holder;
            permissionViewHolder.bindPermission();

        } else if(holder instanceof SafetyCheckViewHolder) {
            SafetyCheckViewHolder safetyCheckViewHolder = (SafetyCheckViewHolder) holder;
            // The safety-check title shows the model's message; messageText is not set here.
            safetyCheckViewHolder.titleText.setText(model.getMessage());
            safetyCheckViewHolder.yesButton.setOnClickListener(v -> onSafetyYesClick(v));
            safetyCheckViewHolder.noButton.setOnClickListener(v -> onSafetyNoClick(v));
        }
    }

    @Override
    public int getItemCount() {
        return alerts.size();
    }

    // ===== DND Actions =====
    private void onDndClick(View v) {
        clickListener.sendObject(AlertViewType.DND_ALERT);
    }

    private void onDndDismissClick(View v) {
        // Dismissing clears the SOS activation preference, then removes the card with an
        // animation; nothing is sent to the listener.
        PreferenceHelper.getInstance().setRequiredToAcivateSOS(false);
        removeAlert(AlertViewType.DND_ALERT, true);
    }

    private void onSafetyYesClick(View v) {
        // The code 1 marks a yes answer; onSafetyNoClick sends 2 for no.
        clickListener.sendObject(new Pair<AlertViewType, Integer>(AlertViewType.SAFETY_CHECK_ALERT, 1));
    }

    private void onSafetyNoClick(View v) {
        clickListener.sendObject(new Pair<AlertViewType, Integer>(AlertViewType.SAFETY_CHECK_ALERT, 2));
    }

    // ===== Password Actions =====
    private void onPasswordAlertClick(View v) {
        clickListener.sendObject(AlertViewType.PASSWORD_ALERT);
    }

    private void onPasswordLaterClick(View v) {

        // A true result from isDateWithinDays for the stored expiry is treated as expired. The
        // snackbar then asks for a reset and the card stays; otherwise the card is removed.
        boolean isExpired = HomeScreenDataProcessor.getInstance().isDateWithinDays(PreferenceHelper.getInstance().getPasswordExpiry());
        if (isExpired) {
            Commonutils.showSnackbar(v.getContext(), "Your password is expired,  Please reset your password.");
        } else {
            Commonutils.showSnackbar(v.getContext(), "Cancelled updating password ");
            removeAlert(AlertViewType.PASSWORD_ALERT, true);
        }
    }

    // ===== Rating Actions =====
    private void onRatingClick(View v) {
        clickListener.sendObject(AlertViewType.RATING_ALERT);
    }


    // ===== ViewHolders =====
    public static class DNDViewHolder extends RecyclerView.ViewHolder {

        ReadMoreTextView readMoreText;
        MaterialButton allowButton;
        MaterialButton dismissButton;

        public DNDViewHolder(@NonNull View itemView) {
            super(itemView);
            readMoreText = itemView.findViewById(R.id.dnd_message);
            allowButton = itemView.findViewById(R.id.dnd_allow);
            dismissButton = itemView.findViewById(R.id.dnd_dismiss);

        }
    }


    private static class PasswordViewHolder extends RecyclerView.ViewHolder {
        MaterialTextView titleText, expiryText;
        MaterialButton resetButton, laterButton;
        /**
         * Captures the title text that the layout was inflated with, so a bind can restore it
         * after showing the expired message.
         */
        CharSequence defaultTitle;

        public PasswordViewHolder(@NonNull View itemView) {
            super(itemView);
            titleText = itemView.findViewById(R.id.alert_title);
            defaultTitle = titleText.getText();
            expiryText = itemView.findViewById(R.id.password_expiry);
            resetButton = itemView.findViewById(R.id.reset_password);
            laterButton = itemView.findViewById(R.id.password_later);
        }
    }

    private static class RatingViewHolder extends RecyclerView.ViewHolder {

        MaterialTextView ratingText;
        CardView ratingCard;

        public RatingViewHolder(@NonNull View itemView) {
            super(itemView);

            ratingCard = itemView.findViewById(R.id.rating_card);
            ratingText = itemView.findViewById(R.id.alert_title);

        }

        public void bindMessage(NotifAlertModel alertModel) {
            ratingText.setText(Commonutils.defaultIfEmpty(alertModel.getMessage(), "Rate last trip"));
        }
    }

    /**
     * Non-static because its click handlers call the adapter's removeAlert and clickListener.
     */
    private class NotificationViewHolder extends RecyclerView.ViewHolder {

        public NotificationViewHolder(@NonNull View itemView) {
            super(itemView);

            titleText = itemView.findViewById(R.id.alert_title);
            bodyText = itemView.findViewById(R.id.alert_message);
            timeText = itemView.findViewById(R.id.notification_time);
            countText = itemView.findViewById(R.id.notification_count);

        }

        MaterialTextView titleText, bodyText;
        AppCompatTextView timeText, countText;

        private void onNotificationClick(View v) {

            // The card is removed before the listener is told, so the pager has already dropped it
            // when the listener reacts.
            removeAlert(AlertViewType.NOTIFICATION_ALERT, true);
            clickListener.sendObject(AlertViewType.NOTIFICATION_ALERT);
        }

        private void onHistoryItemClick(NotificationHistoryEvent ev, View v) {

            // Besides removing the card, resets the stored notification count to 0 and has a new
            // NotificationPresenter fetch the not-viewed count for the history's event IDs.
            removeAlert(AlertViewType.NOTIFICATION_ALERT, true);
            PreferenceHelper.getInstance().setNoOfNotificationCount(0);
            NotificationPresenter presenter = new NotificationPresenter();
            presenter.fetchNotViewedCount(ev.getEventIds());


        }

        public void bindNotification() {
            // Listeners are attached even when there is no latest entry; in that case the text
            // views keep whatever they already showed.
            itemView.setOnClickListener(v -> onNotificationClick(v));
            NotificationHistoryEvent ev = NotificationHistoryEvent.getInstance();
            NotificationHistoryData latest = ev.getLatest();
            timeText.setOnClickListener(view -> onHistoryItemClick(ev, view));
            if (Commonutils.isNotEmpty(latest)) {

                String title = Commonutils.getNotificationLabel(latest.getNotificationType());
                String formatTimeOfDay = TimeUtils.formatTimeOfDay(Commonutils.parseLongSafe(latest.getNotificationTime()));

                timeText.setText(Commonutils.defaultIfEmpty(formatTimeOfDay, ""));

                titleText.setText(title);
                bodyText.setText(latest.getNotificationMessage());

                int noOfNotificatonCount = PreferenceHelper.getInstance().getNoOfNotificatonCount();

                // The latest notification is shown on the card, so it is not counted in the extra
                // total; for example, a stored count of 4 shows "+3 more", and 1 or less hides the
                // label.
                if (noOfNotificatonCount > 1) {
                    countText.setVisibility(View.VISIBLE);
                    countText.setText("+" + (noOfNotificatonCount - 1) + " more");
                } else {
                    countText.setVisibility(View.GONE);
                }

            }

        }
    }

    /**
     * removeIf calls matchAlertType on each element and records the index of the matching card.
     * With no match, or with animate false, the whole list is refreshed instead of animating a
     * single removal. The indicator update is posted in both cases.
     */
    public void removeAlert(AlertViewType type, boolean animate) {
        AtomicInteger removedIndex = new AtomicInteger(-1);

        alerts.removeIf(m -> matchAlertType(removedIndex, type, m));




        if (animate && removedIndex.get() != -1) {
            notifyItemRemoved(removedIndex.get());
        } else {

            notifyDataSetChanged();
        }
        postIndicatorUpdate();
    }

    /**
     * Adds a non-mandatory alert with a full refresh instead of an insert animation.
     */
    public void addAlert(AlertViewType alertViewType) {

        addAlertIfAbsent(alertViewType, false, false);
    }

    /**
     * Scans every alert and returns without changes when one of this type already exists.
     * Otherwise it appends the model and notifies an insert at the last index, or a full refresh
     * when animate is false.
     */
    public synchronized void addAlertIfAbsent(AlertViewType alertViewType, boolean animate, Boolean mandatory) {

        AtomicBoolean flag = new AtomicBoolean(false);


        alerts.iterator().forEachRemaining((m) -> markTypePresent(alertViewType, flag, m));

        if (flag.get())
            return;

        currentAlert = new NotifAlertModel(alertViewType, mandatory);
        alerts.add(currentAlert);

        if (animate) {

            notifyItemInserted(alerts.size() - 1);
        } else {

            notifyDataSetChanged();
        }
        postIndicatorUpdate();
    }

    /**
     * The duplicate check is by type only, so a message for a type that is already present is
     * dropped rather than replacing the old one.
     */
    public synchronized void addAlertWithMessage(AlertViewType alertViewType, boolean animate, Boolean
            mandatory, String message) {

        AtomicBoolean flag = new AtomicBoolean(false);


        alerts.iterator().forEachRemaining((m) -> markTypePresentAlt(alertViewType, flag, m));

        if (flag.get())
            return;

        currentAlert = new NotifAlertModel(alertViewType, mandatory, message);
        alerts.add(currentAlert);

        if (animate) {

            notifyItemInserted(alerts.size() - 1);
        } else {

            notifyDataSetChanged();
        }
        postIndicatorUpdate();
    }

    /**
     * Only sets the flag, never clears it, so one match anywhere in the scan is enough.
     */
    private static void markTypePresent(AlertViewType alertViewType, AtomicBoolean flag, NotifAlertModel m) {
        if (m.getNotification_type() == alertViewType) {
            flag.set(true);
        }
    }

    private static void markTypePresentAlt(AlertViewType alertViewType, AtomicBoolean flag, NotifAlertModel m) {
        if (m.getNotification_type() == alertViewType) {
            flag.set(true);
        }
    }

    // Records the position of the matching alert so its removal can be animated
    private boolean matchAlertType(AtomicInteger removedIndex, AlertViewType type, NotifAlertModel m) {
        boolean matches = m.getNotification_type() == type;
        if (matches) {
            // indexOf finds the first element equal to m and records its position before removeIf
            // shifts the remaining elements.
            removedIndex.set(alerts.indexOf(m));
        }
        return matches;
    }

    /**
     * Both views are set together; updateIndicatorVisibility checks only dotsIndicator for null
     * and then uses indicatorView as well.
     */
    public void setIndicatorViews(View indicatorView, WormDotsIndicator dotsIndicatorView) {

        this.indicatorView = indicatorView;
        this.dotsIndicator = dotsIndicatorView;
    }

    /**
     * Visibility is set only when it differs from the current state. For example, with 1 alert the
     * container is visible and the dots are gone, and with 0 alerts the container is hidden.
     */
    private void updateIndicatorVisibility() {
        if (dotsIndicator == null) return;

        if (getItemCount() > 0) {
            if (indicatorView.getVisibility() != View.VISIBLE)
                indicatorView.setVisibility(View.VISIBLE);

            if (getItemCount() > 1) {
                if (dotsIndicator.getVisibility() != View.VISIBLE)
                    dotsIndicator.setVisibility(View.VISIBLE);
            } else {
                if (dotsIndicator.getVisibility() != View.GONE)
                    dotsIndicator.setVisibility(View.GONE);
            }
        } else {
            if (indicatorView.getVisibility() == View.VISIBLE)
                indicatorView.setVisibility(View.GONE);
        }
    }

    public void postIndicatorUpdate() {
        // Posting to the main looper runs the visibility check on the UI thread, after the current
        // call has updated alerts and notified, whichever thread called.
        new Handler(Looper.getMainLooper()).post(this::updateIndicatorVisibility);
    }


    private class PermissionViewHoler extends RecyclerView.ViewHolder {

        MaterialTextView titleText, dateText;
        ReadMoreTextView bodyText;

        public PermissionViewHoler(@NonNull View itemView) {
            super(itemView);


            titleText = itemView.findViewById(R.id.alert_title);
            bodyText = itemView.findViewById(R.id.alert_message);
            dateText = itemView.findViewById(R.id.alert_date);

        }


        private void onPermissionClick(View v) {
            // Records the permission as denied before forwarding the tap to the listener.
            PreferenceHelper.getInstance().setPermissionDenied(true);
            clickListener.sendObject(AlertViewType.PERMISSIONS_ALERT);

        }

        public void bindPermission() {
            itemView.setOnClickListener(v -> onPermissionClick(v));
        }
    }

    /**
     * Static because its buttons are wired by the adapter's onBindViewHolder rather than inside
     * the holder.
     */
    private static class SafetyCheckViewHolder extends RecyclerView.ViewHolder {
        TextView titleText , messageText;
        AppCompatButton yesButton, noButton;

        public SafetyCheckViewHolder(@NonNull View itemView) {
            super(itemView);
            titleText = itemView.findViewById(R.id.safety_check_title);
            messageText = itemView.findViewById(R.id.safety_check_message);
            yesButton = itemView.findViewById(R.id.safety_check_yes);
            noButton = itemView.findViewById(R.id.safety_check_no);
        }

    }
}
