/*
 * Binds a list of BusDetailsData into reusable row views, keeping each row's views in a ViewHolder
 * stored as the row's tag. Each bind fills in the driver image, registration, time range, route
 * name, shuttle status colour and selection icon. When row 0 is bound from an Activity, the
 * adapter builds a showcase overlay on that row's card and registers itself as the application's
 * back-press listener. The showcase callbacks keep showcaseVisible current, and onBackPressHandled
 * reads it to hide the overlay and clear that listener. The leave callbacks only show toasts.
 */
package com.bratador.astifleetmanagement.view.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

import com.taldavo.library.materialshowcaseview.IShowcaseListener;
import com.taldavo.library.materialshowcaseview.MaterialShowcaseView;
import com.taldavo.library.materialshowcaseview.ToolConst;
import com.bratador.astifleetmanagement.R;
import com.bratador.astifleetmanagement.custom.GlideImageLoader;
import com.bratador.astifleetmanagement.interfaces.AsyncTaskCompleteListener;
import com.bratador.astifleetmanagement.interfaces.BackPressListenerListener;
import com.bratador.astifleetmanagement.interfaces.LeavesDataListener;
import com.bratador.astifleetmanagement.models.BusDetailsData;
import com.bratador.astifleetmanagement.models.PreferenceHelper;
import com.bratador.astifleetmanagement.others.application.ApplicationController;
import com.bratador.astifleetmanagement.others.utils.Commonutils;
import com.bratador.astifleetmanagement.presenters.LeavesPresenter;

import java.util.List;

public class BusScheduleAdapter extends ArrayAdapter<BusDetailsData> implements LeavesDataListener,
        AsyncTaskCompleteListener, IShowcaseListener,BackPressListenerListener {
    /**
     * Status colours are applied only when this equals "shuttle", ignoring case.
     */
    private final String tripType;
    /**
     * Raw list, the same one given to the superclass; getView reads it by position and casts each
     * element to BusDetailsData.
     */
    private final List busList;
    private final String travelDate;
    private final Context context;
    private final LeavesPresenter leavesPresenter;
    private final PreferenceHelper preferences;
    /**
     * Holder of the row most recently bound; each getView call overwrites it before using it.
     */
    private ViewHolder currentHolder;
    private View rowView;
    /**
     * Set only when the context is an Activity; while it is null, getView never builds the
     * showcase overlay.
     */
    Activity activity;
    private MaterialShowcaseView showcaseView;
    /**
     * Set and cleared by the showcase display and dismiss callbacks; onBackPressHandled acts only
     * while it is true.
     */
    private boolean showcaseVisible;

    public BusScheduleAdapter(Context context,
                              List busList,
                              String tripType, String travelDate) {
        // The row layout id passed here is not used for rows, because getView inflates its own
        // layout.
        super(context, android.R.layout.simple_list_item_1, busList);
        this.context = context;
        // The showcase needs an Activity, so any other context leaves activity null.
        if(this.context instanceof Activity){
            activity = (Activity) this.context;
        }
        preferences = PreferenceHelper.getInstance();
        this.busList = busList;
        this.tripType = tripType;
        this.travelDate = travelDate;

        // The presenter reports results back through this adapter's LeavesDataListener methods.
        leavesPresenter = new LeavesPresenter(this);
    }

    /**
     * A new row is inflated and its views are looked up only when no convertView is offered; a
     * recycled row reuses the holder in its tag. Every field is then set explicitly, so a recycled
     * row keeps nothing from the item it showed before.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            rowView = LayoutInflater.from(context).inflate(R.layout.v0, null);
            ViewHolder holder = new ViewHolder();
            // Each view is looked up once per inflated row and cached in the holder, so recycled
            // rows skip findViewById.
            ViewHolder.setRegNo(holder, rowView.findViewById(R.id.A));
            ViewHolder.setTime(holder, rowView.findViewById(R.id.oh));
            ViewHolder.setRouteName(holder, rowView.findViewById(R.id.z2));
            ViewHolder.setCard(holder, rowView.findViewById(R.id.p6));
            ViewHolder.setSelectedIcon(holder, rowView.findViewById(R.id.Ya));
            ViewHolder.setContainer(holder, rowView.findViewById(R.id.C8));
            ViewHolder.setDriverImage(holder, rowView.findViewById(R.id.v8));

            // The typeface is loaded from assets only for newly inflated rows, and recycled rows
            // keep it.
            Typeface typeface = Typeface.createFromAsset(context.getResources().getAssets(), "Roboto-Regular.ttf");


            ViewHolder.getRegNo(holder).setTypeface(typeface);
            ViewHolder.getTime(holder).setTypeface(typeface);
            ViewHolder.getRouteName(holder).setTypeface(typeface);


            rowView.setTag(holder);
        } else {
            rowView = convertView;
        }
        // The tag holds the holder for both new and recycled rows.
        currentHolder = (ViewHolder) rowView.getTag();


        BusDetailsData pojo = (BusDetailsData) busList.get(position);

        String imageUrl = pojo.getDriverImageUrl();

        // A null URL makes isEmpty throw, and the catch then shows the same default drawable as
        // the else branch, as it does for any exception thrown while the load starts.
        try {
            if (!imageUrl.isEmpty() && Commonutils.isMeaningful(imageUrl)) {
                GlideImageLoader imageLoader = new GlideImageLoader();
                imageLoader.load(imageUrl, ViewHolder.getDriverImage(currentHolder));
            } else {
                ViewHolder.getDriverImage(currentHolder).setImageDrawable(ContextCompat.getDrawable(ApplicationController.getAppContext(), R.drawable.Q));
            }
        } catch (Exception exp) {
            ViewHolder.getDriverImage(currentHolder).setImageDrawable(ContextCompat.getDrawable(ApplicationController.getAppContext(), R.drawable.Q));
        }
		
        // The text is cleared rather than left alone, so a recycled row does not show the previous
        // item's registration.
        if (!Commonutils.isNullString(pojo.getRegNo())) {
            ViewHolder.getRegNo(currentHolder).setText(pojo.getRegNo());
        } else {
            ViewHolder.getRegNo(currentHolder).setText("");
        }
        // With a start of "08:00" and an end of "09:30" this shows "08:00 To 09:30". If the end is
        // not meaningful, only the start is shown. If the start is null, the time text is cleared.
        if (!Commonutils.isNullString(pojo.getStartTime())) {
            if(Commonutils.isMeaningful(pojo.getEndTime())){

                final String time = pojo.getStartTime()+" To "+pojo.getEndTime();

                ViewHolder.getTime(currentHolder).setText(time);

            }else{
                ViewHolder.getTime(currentHolder).setText(pojo.getStartTime());
            }
        } else {
            ViewHolder.getTime(currentHolder).setText("");
        }
        if (!Commonutils.isNullString(pojo.getRouteName())) {
            ViewHolder.getRouteName(currentHolder).setText(pojo.getRouteName());
        } else {
            ViewHolder.getRouteName(currentHolder).setText("");
        }

        // Status colours apply only when tripType is "shuttle", ignoring case. Only the status
        // strings "0", "1" and "2" set a colour; any other row has none.
        ViewHolder.getContainer(currentHolder).setBackground(null);
        // The background was cleared just above, so a recycled row never keeps the status colour
        // of its earlier item.
        if (!Commonutils.isNullString(tripType)
                && tripType.equalsIgnoreCase("shuttle")) {
            if (!Commonutils.isNullString(pojo.getTripStatus())) {
                if (pojo.getTripStatus().equalsIgnoreCase("0")) {
                    ViewHolder.getContainer(currentHolder).setBackgroundColor(context.getResources().getColor(R.color.m));
                } else if (pojo.getTripStatus().equalsIgnoreCase("1")) {
                    ViewHolder.getContainer(currentHolder).setBackgroundColor(context.getResources().getColor(R.color.y));
                } else if (pojo.getTripStatus().equalsIgnoreCase("2")) {
                    ViewHolder.getContainer(currentHolder).setBackgroundColor(context.getResources().getColor(R.color.e));
                }
            }

        }
        // GONE rather than INVISIBLE, so an unselected row gives the icon no space.
        if (pojo.isSelected()) {
            ViewHolder.getSelectedIcon(currentHolder).setVisibility(View.VISIBLE);
        } else {
            ViewHolder.getSelectedIcon(currentHolder).setVisibility(View.GONE);
        }
        // The tutorial overlay is anchored on the first row's card.
        if(position == 0){
            // Each bind of row 0 registers the listener again and builds a new overlay, replacing
            // showcaseView. Adding this adapter as the showcase listener keeps showcaseVisible in
            // step with the overlay.
            if(activity!=null) {
                ApplicationController.getInstance().setBackPressListener(this);
                showcaseView = new MaterialShowcaseView(activity)
                        .setup(activity, ViewHolder.getCard(currentHolder), ToolConst.Params.BUS_SCHEDULE, ToolConst.ShowCaseId.BUS_SCHEDULE, MaterialShowcaseView.SHAPE_RECTANGLE);
                showcaseView.addShowcaseListener(this);
            }
        }
        return rowView;
    }


    @Override
    public void onError(int requestCode, int leaveType, Object errors) {

    }

    @Override
    public void onTaskCompleted(String json, int leaveType, Object resObj) {
    }


    @Override
    public void onApplyLeaveSuccess(String message, String reason) {
        // Message and reason are joined with no separator: "Done" and "Sick" give
        // "Message:DoneSick".
        Toast.makeText(context, "Message:" + message + reason, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onApplyLeaveFailed(String message) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onCancelLeaveSuccess(String message, String reason) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onCancelLeaveFailed(String message) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

    /**
     * Hides the overlay only while it is reported as shown, then drops the back-press listener
     * registered in getView.
     */
    @Override
    public void onBackPressHandled() {
        if(showcaseVisible) {
            if (showcaseView != null) {
                showcaseView.hide();
                ApplicationController.getInstance().clearBackPressListener();
            }
        }
    }

    @Override
    public void onShowcaseDisplayed(MaterialShowcaseView showcaseView) {
        showcaseVisible = true;
    }

    @Override
    public void onShowcaseDismissed(MaterialShowcaseView showcaseView) {
        showcaseVisible = false;
    }

    /**
     * Caches one row's views. Its static accessors take the holder explicitly and do nothing
     * beyond reading or writing its fields.
     */
    private static class ViewHolder {
        private TextView regNo;
        private TextView time;
        private TextView routeName;
        private CardView card;
        private AppCompatImageView driverImage;
        private LinearLayout container;
        private ImageView selectedIcon;

        static CardView getCard(ViewHolder holder) {
            return holder.card;
        }

        static AppCompatImageView getDriverImage(ViewHolder holder) {
            return holder.driverImage;
        }

        static LinearLayout getContainer(ViewHolder holder) {
            return holder.container;
        }

        static ImageView getSelectedIcon(ViewHolder holder){
            return holder.selectedIcon;
        }

        static TextView getRegNo(ViewHolder holder){
            return holder.regNo;
        }

        static TextView getTime(ViewHolder holder){
            return holder.time;
        }

        static TextView getRouteName(ViewHolder holder){
            return holder.routeName;
        }

        static void setCard(ViewHolder holder, CardView card) {
            holder.card = card;
        }

        static void setDriverImage(ViewHolder holder, AppCompatImageView driverImage) {
            holder.driverImage = driverImage;
        }

        static void setContainer(ViewHolder holder, LinearLayout container) {
            holder.container = container;
        }

        static void setSelectedIcon(ViewHolder holder, ImageView imageView){
            holder.selectedIcon = imageView;
        }

        static void setRegNo(ViewHolder holder, TextView regNo){
            holder.regNo = regNo;
        }

        static void setTime(ViewHolder holder, TextView time){
            holder.time = time;
        }

        static void setRouteName(ViewHolder holder, TextView routeName){
            holder.routeName = routeName;
        }
    }

}
