/*
 * Lists the meal bookings of a single date and binds each one through `MealTypeViewHolder`. A row
 * shows the menu icon and name, a food-type marker, guest and approval details, and QR, cancel and
 * food-info actions. Cancelled bookings are collapsed to zero size unless the adapter is in
 * show-cancelled mode. Each tap is forwarded to the `ObjectViewClickListener` as a `Pair` of an
 * action key and the booking, so the listener decides what happens. The QR action also depends on
 * the meal date passed in at construction not lying in the future.
 */
package com.bratador.astifleetmanagement.view.adapters;

import android.graphics.drawable.Drawable;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bratador.astifleetmanagement.R;
import com.bratador.astifleetmanagement.interfaces.ObjectViewClickListener;
import com.bratador.astifleetmanagement.models.meal.MealHistoryDateWiseModel;
import com.bratador.astifleetmanagement.others.utils.Commonutils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class EmpMealReqItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private  List<MealHistoryDateWiseModel.EmployeeBookingDetail> bookings;
    /**
     * Menu type IDs compared with the `Integer` `menuTypeId` in `getMenuDrawable` and
     * `getMenuName`. That comparison unboxes the ID, so a null ID throws a `NullPointerException`,
     * which `onBindViewHolder` catches.
     */
    public static int MENU_TYPE_1 = 1;
    public static int MENU_TYPE_2 = 2;
    public static int MENU_TYPE_3 = 3;
    public static int MENU_TYPE_4 = 4;
    public static int MENU_TYPE_5 = 5;

    /**
     * Food type IDs: 2 selects the veg marker, 3 the non-veg marker, and any other value a third
     * drawable.
     */
    public static int FOOD_TYPE_VEG = 2;
    public static int FOOD_TYPE_NON_VEG = 3;
    boolean showCanceled=false;
    ObjectViewClickListener clickListener;
    String mealDate;

    public EmpMealReqItemAdapter(List<MealHistoryDateWiseModel.EmployeeBookingDetail> bookings, RecyclerView recyclerView, ObjectViewClickListener clickListener, boolean showCanceled, String mealDate) {
        this.bookings = new ArrayList<>();
        this.showCanceled=false;
        this.bookings = bookings;
        this.clickListener=clickListener;
        // The adapter attaches itself to the given `RecyclerView` as soon as it is built.
        recyclerView.setAdapter(this);
        this.showCanceled=showCanceled;
        this.mealDate=mealDate;
    }

    @Override
    public int getItemCount() {
        return bookings.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The position is read from the holder and not from the parameter. An unbound holder
        // yields -1, and the resulting exception is caught below.
        int dynamicPosition = holder.getBindingAdapterPosition();
        try {
            MealHistoryDateWiseModel.EmployeeBookingDetail booking = bookings.get(dynamicPosition);
            ((MealTypeViewHolder) holder).bind(booking,clickListener,showCanceled,mealDate);
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.e1, parent, false);
        return new MealTypeViewHolder(view);
    }


    /**
     * Holds one booking row's views. It also keeps the row's original layout params and QR
     * background so a recycled row can be put back after being collapsed or restyled.
     */
    public static class MealTypeViewHolder extends RecyclerView.ViewHolder {
        public AppCompatTextView menuText, qrButton, cancelledText, cancelReasonButton,guestLabel, approvalStatus;
        AppCompatImageView menuIcon, foodInfoButton, cancelButton;
        private final ViewGroup.LayoutParams itemLayoutParams;
        private final Drawable qrDefaultBackground;

        public MealTypeViewHolder(View itemView) {
            super(itemView);
            guestLabel=itemView.findViewById(R.id.Sb);
            menuIcon = itemView.findViewById(R.id.Vb);
            menuText = itemView.findViewById(R.id.Wb);
            qrButton = itemView.findViewById(R.id.hc);
            foodInfoButton = itemView.findViewById(R.id.la);
            cancelButton = itemView.findViewById(R.id.T6);
            cancelledText = itemView.findViewById(R.id.Rb);
            approvalStatus=itemView.findViewById(R.id.Pb);
            cancelReasonButton=itemView.findViewById(R.id.P6);
            // The inflated row's own layout params are saved here, so a row that was shrunk to 0x0
            // for a hidden cancelled booking can be restored when it is reused.
            itemLayoutParams = itemView.getLayoutParams();
            // The QR button's starting background is saved so unused bookings can switch back to
            // it after a used booking changed it.
            qrDefaultBackground = qrButton.getBackground();

        }

        public void bind(MealHistoryDateWiseModel.EmployeeBookingDetail booking, ObjectViewClickListener clickListener, boolean showCanceled, String mealDate) {
            // Guest details are set before the cancelled check. Guest rows show the approval
            // status, and show the cancel-reason button only when a reason exists.
            if(booking.getIsGuest()==1){
                guestLabel.setVisibility(View.VISIBLE);
                approvalStatus.setVisibility(View.VISIBLE);
                guestLabel.setText("Guest -");
                approvalStatus.setText(booking.getApprovalStatus());
                if(booking.getCancelReason()!=null){
                    cancelReasonButton.setVisibility(View.VISIBLE);
                    cancelReasonButton.setOnClickListener(view ->sendCancelReason(clickListener,booking,view));
                }else {
                    cancelReasonButton.setVisibility(View.GONE);
                }
            }else {
                guestLabel.setVisibility(View.GONE);
                approvalStatus.setVisibility(View.GONE);
                cancelReasonButton.setVisibility(View.GONE);
            }

            // Hiding the view alone would leave a gap in the list, so the row is also given 0x0
            // params. The early return skips all other binding for that row.
            if (booking.getIsCanceled()&&!showCanceled) {
                itemView.setVisibility(View.GONE);
                itemView.setLayoutParams(new RecyclerView.LayoutParams(0, 0));
                return;
            }
            itemView.setVisibility(View.VISIBLE);
            // The params are compared by identity, so the saved params are put back only when they
            // were replaced, for example by an earlier collapse.
            if (itemView.getLayoutParams() != itemLayoutParams) {
                itemView.setLayoutParams(itemLayoutParams);
            }
            menuIcon.setImageDrawable(getMenuDrawable(booking.getMenuTypeId()));
            menuText.setText(getMenuName(booking.getMenuTypeId()));

            int foodTypeDrawable;
            if (booking.getFoodTypeId() == FOOD_TYPE_VEG) {
                foodTypeDrawable = R.drawable.c0;
            } else if (booking.getFoodTypeId() == FOOD_TYPE_NON_VEG) {
                foodTypeDrawable = R.drawable.S;
            } else {
                foodTypeDrawable = R.drawable.o0;
            }
            // The food-type marker goes in the right-hand compound drawable slot of the menu text.
            menuText.setCompoundDrawablesWithIntrinsicBounds(0, 0, foodTypeDrawable, 0);

            // The QR button needs three things: the adapter is not in show-cancelled mode, the QR
            // code is meaningful, and the meal date is not in the future. Today's date parses to
            // midnight, which is not after the current time, so today's meals show the QR button.
            if (!showCanceled&&Commonutils.isMeaningful(booking.getQrCode())&&!isDateInFuture(mealDate)) {
                qrButton.setVisibility(View.VISIBLE);
              qrButton.setOnClickListener(view ->sendQrCode(clickListener,booking,view));
            } else {
                qrButton.setVisibility(View.GONE);
            }
                // The cancelled state overrides the QR decision above. A cancelled booking never
                // shows the QR or cancel buttons.
                if (booking.getIsCanceled()) {
                    cancelledText.setVisibility(View.VISIBLE);
                    cancelledText.setText("Cancelled");
                    cancelButton.setVisibility(View.GONE);
                    qrButton.setVisibility(View.GONE);
                } else {
                    // A used booking (`isUsed` == 1) gets the alternate QR background and loses
                    // its cancel button. Any other value restores the saved background and shows
                    // the cancel button.
                    if(booking.getIsUsed()==1){
                        qrButton.setBackground(ContextCompat.getDrawable(itemView.getContext(),R.drawable.v0));
                    } else {
                        qrButton.setBackground(qrDefaultBackground);
                    }
                    cancelledText.setVisibility(View.GONE);
                    cancelButton.setVisibility(booking.getIsUsed() == 1 ? View.GONE : View.VISIBLE);

                }
                foodInfoButton.setOnClickListener(view->sendFoodInfo(clickListener,booking,view));
                cancelButton.setOnClickListener(view->sendCancel(clickListener,booking,view));
        }

        /**
         * Any ID outside 1 to 5 falls back to the same icon as type 5. `getMenuName`, by contrast,
         * has its own fallback string.
         */
        private Drawable getMenuDrawable(Integer menuTypeId) {
            if (menuTypeId == MENU_TYPE_1) {
                return ContextCompat.getDrawable(itemView.getContext(), R.drawable.M);
            } else if (menuTypeId == MENU_TYPE_2) {
                return ContextCompat.getDrawable(itemView.getContext(), R.drawable.X);
            } else if (menuTypeId == MENU_TYPE_3) {
                return ContextCompat.getDrawable(itemView.getContext(), R.drawable.P);
            } else if (menuTypeId == MENU_TYPE_4) {
                return ContextCompat.getDrawable(itemView.getContext(), R.drawable.g0);
            } else if (menuTypeId == MENU_TYPE_5) {
                return ContextCompat.getDrawable(itemView.getContext(), R.drawable.a0);
            }
            return ContextCompat.getDrawable(itemView.getContext(), R.drawable.a0);
        }

        private String getMenuName(Integer menuTypeId) {
            if (menuTypeId == MENU_TYPE_1) {
                return itemView.getContext().getString(R.string.z);
            } else if (menuTypeId == MENU_TYPE_2) {
                return itemView.getContext().getString(R.string.F0);
            } else if (menuTypeId == MENU_TYPE_3) {
                return itemView.getContext().getString(R.string.U);
            } else if (menuTypeId == MENU_TYPE_4) {
                return itemView.getContext().getString(R.string.w1);
            } else if (menuTypeId == MENU_TYPE_5) {
                return itemView.getContext().getString(R.string.a);
            }
            return itemView.getContext().getString(R.string.N0);
        }

        private boolean isDateInFuture(String dateStr) {
            try {
                // The date is parsed in `dd-MM-yyyy` form, so it falls at midnight in the default
                // time zone. An unparsable string logs the error and counts as not in the future.
                SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());
                Date date = sdf.parse(dateStr);
                if (date != null) {
                    return date.after(new Date());
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
            return false;
        }

        /**
         * Each send helper wraps the booking in a `Pair` whose first value tells the listener
         * which action was tapped. The tapped view is not passed on.
         */
        private static void sendCancelReason(ObjectViewClickListener clickListener, MealHistoryDateWiseModel.EmployeeBookingDetail booking, View view){
            clickListener.sendObject(new Pair<String,Object>("MEAlCANCELREASON",booking));
        }
        private static void sendQrCode(ObjectViewClickListener clickListener, MealHistoryDateWiseModel.EmployeeBookingDetail booking, View view){
            clickListener.sendObject(new Pair<String,Object>("QRCODE",booking));
        }

        private static void sendFoodInfo(ObjectViewClickListener clickListener, MealHistoryDateWiseModel.EmployeeBookingDetail booking, View view){
            clickListener.sendObject(new Pair<String,Object>("FOODINFO",booking));
        }
        private static void sendCancel(ObjectViewClickListener clickListener, MealHistoryDateWiseModel.EmployeeBookingDetail booking, View view){
            clickListener.sendObject(new Pair<String,Object>("CANCEL",booking));
        }
    }

}
