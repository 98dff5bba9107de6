/*
 * Binds navigation-drawer rows from a list of DrawerItem objects into a RecyclerView, where a row
 * can expand one of three sub-panels (cab request, help, reimbursement), chosen by a
 * case-insensitive match on the item name. onBindViewHolder rebuilds icon and panel visibility
 * from each item's clicked flag, hides sub-entries whose modules ModuleManager reports absent, and
 * wires every click listener. Row and icon clicks go to the toggle methods, which flip the flag
 * and change views on the holder directly without notifying the adapter. Most sub-entry clicks
 * collapse the row, call ItemListener.showNaviDrawer, and then call a NavigationDrawerActivity
 * method or start another activity. The clicked flag stored on each DrawerItem is the state shared
 * by toggling and rebinding, so a recycled holder redraws the right panel on its next bind.
 */
package com.bratador.astifleetmanagement.view.adapters;

import android.content.Intent;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.taldavo.library.LoggerManager;
import com.bratador.astifleetmanagement.R;
import com.bratador.astifleetmanagement.managers.ModuleManager;
import com.bratador.astifleetmanagement.models.DrawerItem;
import com.bratador.astifleetmanagement.models.PreferenceHelper;
import com.bratador.astifleetmanagement.others.utils.Commonutils;
import com.bratador.astifleetmanagement.view.activities.AboutUsActivity;
import com.bratador.astifleetmanagement.view.activities.FAQActivity;
import com.bratador.astifleetmanagement.view.activities.HistoryFeedbackActivity;
import com.bratador.astifleetmanagement.view.activities.NavigationDrawerActivity;
import com.bratador.astifleetmanagement.view.activities.TransportDeskActivity;

import java.util.List;
import java.util.Locale;

public class DrawerItemsAdapter extends RecyclerView.Adapter<DrawerItemsAdapter.ViewHolder> {
    private final FragmentManager fragmentManager;
    /**
     * Raw list, stored by reference; onBindViewHolder casts each element to DrawerItem, so an
     * element of any other type throws ClassCastException at bind time.
     */
    List items;
    /**
     * Used for every navigation call, for starting activities, for runOnUiThread in
     * refreshOnUiThread and for loading the font asset in ViewHolder; row inflation uses the
     * parent's context instead.
     */
    NavigationDrawerActivity activity;

    // Expand state not read by this adapter: 1 = expand next, 2 = collapse next
    static int expandToggle = 1;

    /**
     * May be null; every place that calls showNaviDrawer checks for null first.
     */
    private final ItemListener listener;

    /**
     * The list is kept as passed in, so later changes the caller makes to it appear on screen only
     * after setItems or refreshOnUiThread triggers a notify.
     */
    public DrawerItemsAdapter(List items, NavigationDrawerActivity activity,
                              FragmentManager fragmentManager,
                              DrawerItemsAdapter.ItemListener listener) {
        this.items = items;
        this.activity = activity;
        this.fragmentManager = fragmentManager;
        this.listener = listener;
    }


    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        // During a normal bind this equals position; it is the holder's index within this
        // adapter's items.
        int adapterPosition = holder.getBindingAdapterPosition();

        DrawerItem item = (DrawerItem) items.get(adapterPosition);

        // Expanded items (clicked true) get the z0 image and collapsed ones get L0, the same
        // pairing the toggle methods use, so a rebind after a toggle draws the same image. A
        // hidden icon is INVISIBLE rather than GONE, so it still takes up its space in the row.
        if (item.isShowExpandIcon()) {
            holder.expandIcon.setVisibility(View.VISIBLE);
            holder.expandIcon.setImageResource(item.isClicked() ? R.drawable.z0 : R.drawable.L0);
        } else {
            holder.expandIcon.setVisibility(View.INVISIBLE);
            holder.expandIcon.setImageResource(R.drawable.z0);
        }
        // All three panels are set on every bind, which clears whatever panel this recycled holder
        // showed for its previous item. A panel shows only when the flag is set and the name
        // matches ignoring case; for example "Request Cab" with clicked true shows the cab panel
        // and hides the other two.
        holder.cabRequestPanel.setVisibility(item.isClicked()
                && item.getItemName().equalsIgnoreCase("REQUEST CAB") ? View.VISIBLE : View.GONE);
        holder.helpPanel.setVisibility(item.isClicked()
                && item.getItemName().equalsIgnoreCase("HELP") ? View.VISIBLE : View.GONE);
        holder.reimbursementLayout.setVisibility(item.isClicked()
                && item.getItemName().equalsIgnoreCase("Reimbursement") ? View.VISIBLE : View.GONE);

        // Exactly one of the two rows is visible, so the name and icon go into the text and image
        // views of whichever row is showing.
        if (item.isShowNotificatioIcon()) {
            holder.notificationRow.setVisibility(View.VISIBLE);
            holder.plainRow.setVisibility(View.GONE);

            // With a stored count of 3 the badge reads "3", formatted with the default locale; a
            // count of 0 or below leaves the badge INVISIBLE so the row keeps its spacing.
            if (PreferenceHelper.getInstance().getNoOfNotificatonCount() > 0) {
                holder.notificationCountText.setVisibility(View.VISIBLE);
                holder.notificationCountText.setText(String.format(Locale.getDefault(),"%d",
                        PreferenceHelper.getInstance().getNoOfNotificatonCount()));
            } else {
                holder.notificationCountText.setVisibility(View.INVISIBLE);

            }
            holder.notificationText.setText(item.getItemName());
            holder.notificationIcon.setImageResource(item.getImageId());
        } else {
            holder.notificationRow.setVisibility(View.GONE);
            holder.plainRow.setVisibility(View.VISIBLE);
            // The plain row never shows the badge, whatever the stored count is.
            holder.notificationCountText.setVisibility(View.INVISIBLE);
            holder.titleText.setText(item.getItemName());
            holder.icon.setImageResource(item.getImageId());
        }


        // These module checks only ever set GONE, and nothing in this adapter sets these layouts
        // back to VISIBLE. The ad hoc entry hides only when all three ad hoc modules are absent;
        // having just the medical one keeps it.
        if (!ModuleManager.getInstance().hasAdHocNormal() &&
                !ModuleManager.getInstance().hasAdHocMedical() && !ModuleManager.getInstance().hasAdHocSpecial()) {
            holder.adhocRequestLayout.setVisibility(View.GONE);
        }
        if (!ModuleManager.getInstance().hasShifts()){
            holder.rosterDropLayout.setVisibility(View.GONE);
        }
        if (!ModuleManager.getInstance().hasAdHocSpotRental()){
            holder.adhocSpotRentalLayout.setVisibility(View.GONE);
        }
        if (!ModuleManager.getInstance().hasShuttle()){
            holder.transportDeskLayout.setVisibility((View.GONE));
        }
        if (!ModuleManager.getInstance().hasExtendedShifts()){
            holder.shiftCabLayout.setVisibility(View.GONE);
        }

        // Listeners are set again on every bind, replacing those from this holder's earlier binds,
        // so each lambda acts on the item bound now. The plain row, the notification row and the
        // expand icon each go to their own toggle method, but all three read and flip the same
        // clicked flag.
        holder.plainRow.setOnClickListener(view -> {
            toggleItemClick(item, holder, view);
        });

        // Like the plain row, the notification row keys its open and close state off
        // item.isClicked().
        holder.notificationRow.setOnClickListener(view -> {
            toggleExpandedClick(item, holder, view);
        });
        holder.expandIcon.setOnClickListener(view -> {
            toggleIconClick(item, holder, view);
        });

        // The pairing here decides which screen opens, not the layout names: shuttleLayout runs
        // onReimbursementClick, transportDeskLayout runs onShuttleClick and helpLayout runs
        // onTransportDeskClick.
        holder.shuttleLayout.setOnClickListener(view -> {
            onReimbursementClick(holder, item, view);
        });

        holder.approvalLayout.setOnClickListener(view -> {
            onApprovalReimbursementClick(holder, item, view);
        });

        holder.rosterDropLayout.setOnClickListener(view -> {
            onRosterDropClick(view);
        });

        holder.adhocRequestLayout.setOnClickListener(view -> {
            onAdhocRequestClick(holder, item, view);
        });

        holder.adhocSpotRentalLayout.setOnClickListener(view -> {
            onAdhocSpotRentalClick(holder, item, view);
        });

        holder.transportDeskLayout.setOnClickListener(view -> {
            onShuttleClick(holder, item, view);
        });

        holder.shiftCabLayout.setOnClickListener(view -> {
           onShiftCabRequestClick(holder,item,view);
        });

        holder.historyLayout.setOnClickListener(view -> {
            onHistoryFeedbackClick(holder,item,view);
        });

        holder.helpLayout.setOnClickListener(view -> {
            onTransportDeskClick(holder,item,view);
        });

        holder.faqLayout.setOnClickListener(view -> {
            onFaqClick(holder,item,view);
        });

        holder.aboutUsLayout.setOnClickListener(view -> {
            onAboutUsClick(holder,item,view);
        });

    }




    /**
     * Changes only this holder's views and the item's flag, with no adapter notify, so no other
     * row rebinds. The three name checks are separate ifs, but the names differ, so at most one
     * branch runs; a name matching none of them does nothing. Example: a "HELP" item with clicked
     * false shows the help panel, hides the cab panel, sets the icon to z0 and stores true; the
     * next click sets L0, hides the panel and stores false.
     */
    private static void toggleItemClick(DrawerItem item, ViewHolder holder, View view) {
        if (item.getItemName().equalsIgnoreCase("REQUEST CAB")) {
            if (!item.isClicked()) {
                holder.expandIcon.setImageResource(R.drawable.z0);
                holder.cabRequestPanel.setVisibility(View.VISIBLE);
                holder.helpPanel.setVisibility(View.GONE);
                item.setClicked(true);
            } else {
                holder.expandIcon.setImageResource(R.drawable.L0);
                holder.cabRequestPanel.setVisibility(View.GONE);
                item.setClicked(false);
            }
        }
        // Module checks run on each opening and only hide entries, so an entry for a missing
        // module stays hidden inside an open help panel.
        if (item.getItemName().equalsIgnoreCase("HELP")) {
            if (!item.isClicked()) {
                holder.cabRequestPanel.setVisibility(View.GONE);
                holder.expandIcon.setImageResource(R.drawable.z0);
                holder.helpPanel.setVisibility(View.VISIBLE);
                item.setClicked(true);
                if (!ModuleManager.getInstance().hasAnyModule("Help")) {
                    holder.helpLayout.setVisibility(View.GONE);
                }
                if (!ModuleManager.getInstance().hasComplaintsOrFeedback()) {
                    holder.historyLayout.setVisibility(View.GONE);
                }
                if (!ModuleManager.getInstance().hasAnyModule("FAQ")) {
                    holder.faqLayout.setVisibility(View.GONE);
                }
                if (!ModuleManager.getInstance().hasAnyModule("AboutUs")) {
                    holder.aboutUsLayout.setVisibility(View.GONE);
                }
            } else {
                holder.expandIcon.setImageResource(R.drawable.L0);
                holder.helpPanel.setVisibility(View.GONE);
                item.setClicked(false);
            }
        }
        // Reimbursement toggles only while a manager is logged in; for anyone else a click on that
        // row changes nothing here, though onBindViewHolder still shows the panel if the flag is
        // already true.
        if (PreferenceHelper.getInstance().getIsManagerLoggedIn()) {
            if (item.getItemName().equalsIgnoreCase("Reimbursement")) {
                if (!item.isClicked()) {
                    holder.expandIcon.setImageResource(R.drawable.z0);
                    holder.reimbursementLayout.setVisibility(View.VISIBLE);
                    holder.cabRequestPanel.setVisibility(View.GONE);
                    holder.helpPanel.setVisibility(View.GONE);
                    item.setClicked(true);
                } else {
                    holder.expandIcon.setImageResource(R.drawable.L0);
                    holder.reimbursementLayout.setVisibility(View.GONE);
                    item.setClicked(false);
                }
            }
        }
    }

    /**
     * Notification-row click. Like the plain-row click, the state lives in the item's own clicked
     * flag, so each row opens and closes on its own. Each click on a matching row flips that flag.
     */
    private static void toggleExpandedClick(DrawerItem item, ViewHolder holder, View view) {
        if (item.getItemName().equalsIgnoreCase("REQUEST CAB")) {
            if (!item.isClicked()) {
                holder.expandIcon.setImageResource(R.drawable.z0);
                holder.cabRequestPanel.setVisibility(View.VISIBLE);
                holder.helpPanel.setVisibility(View.GONE);
            } else {
                holder.expandIcon.setImageResource(R.drawable.L0);
                holder.cabRequestPanel.setVisibility(View.GONE);
            }
            // The flip happens after the branch has read the old value, so a false flag shows the
            // cab panel and then becomes true.
            item.setClicked(!item.isClicked());
        }


        if (item.getItemName().equalsIgnoreCase("HELP")) {
            if (!item.isClicked()) {
                holder.expandIcon.setImageResource(R.drawable.z0);
                holder.cabRequestPanel.setVisibility(View.GONE);
                holder.helpPanel.setVisibility(View.VISIBLE);
                if (!ModuleManager.getInstance().hasAnyModule("Help")) {
                    holder.helpLayout.setVisibility(View.GONE);
                }
                if (!ModuleManager.getInstance().hasComplaintsOrFeedback()) {
                    holder.historyLayout.setVisibility(View.GONE);
                }
                if (!ModuleManager.getInstance().hasAnyModule("FAQ")) {
                    holder.faqLayout.setVisibility(View.GONE);
                }
                if (!ModuleManager.getInstance().hasAnyModule("AboutUs")) {
                    holder.aboutUsLayout.setVisibility(View.GONE);
                }
            } else {
                holder.expandIcon.setImageResource(R.drawable.L0);
                holder.helpPanel.setVisibility(View.GONE);
            }
            item.setClicked(!item.isClicked());
        }
        if (PreferenceHelper.getInstance().getIsManagerLoggedIn()) {
            if (item.getItemName().equalsIgnoreCase("Reimbursement")) {
                if (!item.isClicked()) {
                    holder.expandIcon.setImageResource(R.drawable.z0);
                    holder.cabRequestPanel.setVisibility(View.GONE);
                    holder.reimbursementLayout.setVisibility(View.VISIBLE);
                    holder.helpPanel.setVisibility(View.GONE);
                } else {
                    holder.expandIcon.setImageResource(R.drawable.L0);
                    holder.reimbursementLayout.setVisibility(View.GONE);
                }
                item.setClicked(!item.isClicked());
            }
        }

    }

    /**
     * Expand-icon click; for each name it produces the same panel, image and flag changes as
     * toggleItemClick, so tapping the icon or the plain row gives the same result.
     */
    private static void toggleIconClick(DrawerItem item, ViewHolder holder, View view) {
        if (item.getItemName().equalsIgnoreCase("REQUEST CAB")) {
            if (!item.isClicked()) {
                holder.expandIcon.setImageResource(R.drawable.z0);
                holder.cabRequestPanel.setVisibility(View.VISIBLE);
                holder.helpPanel.setVisibility(View.GONE);
                item.setClicked(true);
            } else {
                holder.expandIcon.setImageResource(R.drawable.L0);
                holder.cabRequestPanel.setVisibility(View.GONE);
                item.setClicked(false);
            }
        }

        if (item.getItemName().equalsIgnoreCase("HELP")) {
            if (!item.isClicked()) {
                holder.expandIcon.setImageResource(R.drawable.z0);
                holder.helpPanel.setVisibility(View.VISIBLE);
                holder.cabRequestPanel.setVisibility(View.GONE);
                item.setClicked(true);
                if (!ModuleManager.getInstance().hasAnyModule("Help")) {
                    holder.helpLayout.setVisibility(View.GONE);
                }
                if (!ModuleManager.getInstance().hasComplaintsOrFeedback()) {
                    holder.historyLayout.setVisibility(View.GONE);
                }
                if (!ModuleManager.getInstance().hasAnyModule("FAQ")) {
                    holder.faqLayout.setVisibility(View.GONE);
                }
                if (!ModuleManager.getInstance().hasAnyModule("AboutUs")) {
                    holder.aboutUsLayout.setVisibility(View.GONE);
                }
            } else {
                holder.expandIcon.setImageResource(R.drawable.L0);
                holder.helpPanel.setVisibility(View.GONE);
                item.setClicked(false);
            }
        }
        if (PreferenceHelper.getInstance().getIsManagerLoggedIn()) {
            if (item.getItemName().equalsIgnoreCase("Reimbursement")) {
                if (!item.isClicked()) {
                    holder.expandIcon.setImageResource(R.drawable.z0);
                    holder.reimbursementLayout.setVisibility(View.VISIBLE);
                    holder.cabRequestPanel.setVisibility(View.GONE);
                    holder.helpPanel.setVisibility(View.GONE);
                    item.setClicked(true);
                } else {
                    holder.expandIcon.setImageResource(R.drawable.L0);
                    holder.reimbursementLayout.setVisibility(View.GONE);
                    item.setClicked(false);
                }
            }
        }
    }

    /**
     * Collapses the reimbursement and cab panels and then asks the activity to open the screen. collapseItem catches
     * its own errors, so navigation still runs if collapsing fails.
     */
    private void onReimbursementClick(ViewHolder holder, DrawerItem item, View view) {
        collapseItem(holder, item);
        holder.reimbursementLayout.setVisibility(View.GONE);
        activity.openReimbursementFragment();
    }

    /**
     * Same steps as onReimbursementClick, but it asks the activity for the approval screen.
     */
    private void onApprovalReimbursementClick(ViewHolder holder, DrawerItem item, View view) {
        collapseItem(holder, item);
        holder.reimbursementLayout.setVisibility(View.GONE);
        activity.approvalReimbursementFragment();
    }

    /**
     * Unlike the other sub-entry handlers, it leaves the row expanded and does not call the
     * listener; any exception from navigation is logged and swallowed.
     */
    private void onRosterDropClick(View view) {
        try {
            activity.gotoRosterDropReqFragment();
        } catch (Exception e) {
            LoggerManager.getInstance().logException(e);
        }

    }

    /**
     * Collapses first, which may call showNaviDrawer, then navigates; an exception from the
     * activity call is not caught here and reaches the click dispatch.
     */
    private void onAdhocRequestClick(ViewHolder holder, DrawerItem item, View view) {
        collapseItemSafely(holder, item);
        activity.gotoAdhocRequestFragment();
    }

    private void onAdhocSpotRentalClick(ViewHolder holder, DrawerItem item, View view) {
        collapseItemSafely(holder, item);
        activity.gotoAdhocSpotRentalFragment();
    }

    private void onShuttleClick(ViewHolder holder, DrawerItem item, View view) {
        collapseItemSafely(holder, item);
        activity.gotoShuttleFragment();
    }

    private void onShiftCabRequestClick(ViewHolder holder,DrawerItem item, View view){
        collapseItemSafely(holder,item);
        activity.gotoExtendedShiftCabRequestFragment();
    }

    /**
     * Collapsing and starting the activity share one try, so if either throws the error is logged
     * and no screen opens.
     */
    private void onHistoryFeedbackClick(ViewHolder holder,DrawerItem item, View view){
        try{
            collapseAndClose(holder,item);
            Intent intent = new Intent(activity, HistoryFeedbackActivity.class);
            activity.startActivity(intent);
        } catch (Exception e){
            LoggerManager.getInstance().logException(e);
        }
    }

    /**
     * collapseAndClose resets the help panel, not the cab panel, and any exception from starting
     * the activity propagates.
     */
    private void onTransportDeskClick(ViewHolder holder,DrawerItem item, View view){
        collapseAndClose(holder,item);
        Intent intent = new Intent(activity, TransportDeskActivity.class);
        activity.startActivity(intent);
    }

    private void onFaqClick(ViewHolder holder,DrawerItem item, View view){
        collapseAndClose(holder,item);
        Intent intent = new Intent(activity, FAQActivity.class);
        activity.startActivity(intent);
    }

    private void onAboutUsClick(ViewHolder holder,DrawerItem item, View view){
        collapseAndClose(holder,item);
        Intent intent = new Intent(activity, AboutUsActivity.class);
        activity.startActivity(intent);
    }

    /**
     * Run on the UI thread by refreshOnUiThread; it skips the notify when
     * Commonutils.isNotEmpty(items) is false and reports any exception instead of throwing.
     */
    private void notifyIfValid(){
        try {
            if (Commonutils.isNotEmpty(items)) {
                notifyDataSetChanged();
            }
        } catch (Exception e){
            LoggerManager.getInstance().reportException(e);
        }
    }


    /**
     * Used by the help-panel entries; clearing the flag keeps the panel closed when the row is
     * rebound, and the listener is then told, if one was given.
     */
    private void collapseAndClose(ViewHolder holder, DrawerItem item) {
        holder.expandIcon.setImageResource(R.drawable.L0);
        holder.helpPanel.setVisibility(View.GONE);
        item.setClicked(false);

        if (listener != null) {
            listener.showNaviDrawer();
        }
    }

    /**
     * If either view is missing it returns at once, leaving the flag set and the listener
     * uncalled. It hides only the cab panel, which is why the reimbursement handlers hide
     * reimbursementLayout themselves afterwards.
     */
    private void collapseItem(ViewHolder holder, DrawerItem item) {
        try {
            if (holder.expandIcon == null || holder.cabRequestPanel == null) return;

            holder.expandIcon.setImageResource(R.drawable.L0);
            holder.cabRequestPanel.setVisibility(View.GONE);
            item.setClicked(false);

            if (listener != null) {
                listener.showNaviDrawer();
            }
        } catch (Exception e){
            LoggerManager.getInstance().logException(e);
        }
    }

    /**
     * Wraps collapseItem in its own try, so the navigation call that follows in each caller runs
     * even if collapsing throws.
     */
    private void collapseItemSafely(ViewHolder holder,DrawerItem item) {
        try {
            collapseItem(holder,item);
        } catch (Exception e){
            LoggerManager.getInstance().logException(e);
        }
    }

    /**
     * Every row uses the same layout with no view types; attachToRoot is false because
     * RecyclerView adds the view itself, while passing parent gives the row its layout params.
     */
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.b1, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }


    /**
     * Can be called off the UI thread: it posts notifyIfValid to the UI thread and does nothing
     * when the activity is null or already finishing.
     */
    public void refreshOnUiThread() {
        if (activity != null && !activity.isFinishing()) {
            activity.runOnUiThread(this::notifyIfValid);
        }
    }

    /**
     * Replaces the list reference and rebinds every row; it calls notifyDataSetChanged directly,
     * unlike refreshOnUiThread, so callers should already be on the UI thread. Exceptions are
     * reported, not thrown.
     */
    public void setItems(List items) {
        try {
            this.items = items;
            notifyDataSetChanged();
        } catch (Exception e) {
            LoggerManager.getInstance().reportException(e);
        }
    }

    /**
     * Inner, not static, so its constructor can reach the adapter's activity to load the font.
     * Each view is looked up once per holder and reused on every bind.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        AppCompatTextView titleText;
        AppCompatTextView notificationText;
        AppCompatImageView icon;
        AppCompatImageView notificationIcon;
        AppCompatImageView expandIcon;
        LinearLayout cabRequestPanel;
        LinearLayout rosterDropLayout;
        LinearLayout adhocRequestLayout;
        LinearLayout adhocSpotRentalLayout;
        AppCompatTextView notificationCountText;
        LinearLayout helpPanel;
        LinearLayout historyLayout;
        LinearLayout helpLayout;
        LinearLayout faqLayout;
        LinearLayout aboutUsLayout;

        LinearLayout plainRow;
        LinearLayout notificationRow;

        AppCompatTextView cabTitleText;
        AppCompatTextView dropTitleText;
        AppCompatTextView adhocTitleText;
        AppCompatTextView rentalTitleText;
        AppCompatTextView shuttleTitleText;
        AppCompatTextView faqTitleText;
        AppCompatTextView reimbursementTitleText;
        LinearLayout reimbursementLayout;
        LinearLayout shuttleLayout;
        LinearLayout approvalLayout;
        LinearLayout transportDeskLayout;
        LinearLayout shiftCabLayout;

        public ViewHolder(View itemView) {
            super(itemView);

            titleText = itemView.findViewById(R.id.v1);
            notificationText = itemView.findViewById(R.id.w1);
            icon = itemView.findViewById(R.id.ec);
            notificationIcon = itemView.findViewById(R.id.fc);
            expandIcon = itemView.findViewById(R.id.Va);
            cabRequestPanel = itemView.findViewById(R.id.Y0);
            rosterDropLayout = itemView.findViewById(R.id.F2);
            adhocRequestLayout = itemView.findViewById(R.id.m);
            adhocSpotRentalLayout = itemView.findViewById(R.id.o);
            notificationCountText = itemView.findViewById(R.id.N1);
            helpPanel = itemView.findViewById(R.id.f1);
            historyLayout = itemView.findViewById(R.id.c1);
            helpLayout = itemView.findViewById(R.id.M3);
            faqLayout = itemView.findViewById(R.id.a1);
            aboutUsLayout = itemView.findViewById(R.id.b);

            plainRow = itemView.findViewById(R.id.o1);
            notificationRow = itemView.findViewById(R.id.p1);

            cabTitleText = itemView.findViewById(R.id.E2);
            dropTitleText = itemView.findViewById(R.id.l);
            adhocTitleText = itemView.findViewById(R.id.d1);
            rentalTitleText = itemView.findViewById(R.id.N3);
            shuttleTitleText = itemView.findViewById(R.id.b1);
            faqTitleText = itemView.findViewById(R.id.a);
            reimbursementTitleText = itemView.findViewById(R.id.P2);
            reimbursementLayout = itemView.findViewById(R.id.Z0);
            shuttleLayout = itemView.findViewById(R.id.j2);
            approvalLayout = itemView.findViewById(R.id.v);
            transportDeskLayout = itemView.findViewById(R.id.Q2);
            shiftCabLayout = itemView.findViewById(R.id.W9);

            // The font is loaded from assets each time a holder is created. Any failure, such as a
            // missing asset, a null activity or a missing view, is caught and reported; views set
            // before the failure keep the font, and the rest keep the default typeface.
            try {
                Typeface customTypeFace = Typeface.createFromAsset(activity.getResources().getAssets(),
                        "Roboto-Regular.ttf");
                if (customTypeFace != null) {
                    titleText.setTypeface(customTypeFace);
                    notificationCountText.setTypeface(customTypeFace);
                    cabTitleText.setTypeface(customTypeFace);
                    dropTitleText.setTypeface(customTypeFace);
                    adhocTitleText.setTypeface(customTypeFace);
                    rentalTitleText.setTypeface(customTypeFace);
                    shuttleTitleText.setTypeface(customTypeFace);
                    faqTitleText.setTypeface(customTypeFace);
                    reimbursementTitleText.setTypeface(customTypeFace);
                }
            } catch (Exception e) {
                LoggerManager.getInstance().reportException(e);
            }

        }

    }
    /**
     * Called after a sub-entry has collapsed its row; nothing else in the adapter uses it.
     */
    public interface ItemListener {
        void showNaviDrawer();
    }

}
