/*
 * Builds a swiping carousel of alert cards inside a container supplied by the home screen.
 * setContainer or postSetup waits 100 ms on the main looper, creates a fresh adapter, and then on
 * the UI thread inflates the pager. Each update method then adds or removes its card according to
 * preferences, the latest notification record, permissions, password state and trips awaiting
 * rating. A Timer advances the pages every two seconds. Page selection and card taps, which arrive
 * through sendObject, switch this auto-scroll on or off. A safety-check notification instead opens
 * a yes/no dialog whose answer is sent through a presenter.
 */
package com.bratador.astifleetmanagement.view.fragments;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.widget.ViewPager2;

import com.taldavo.library.LoggerManager;
import com.bratador.astifleetmanagement.R;
import com.bratador.astifleetmanagement.interfaces.AlertDialogStatusListner;
import com.bratador.astifleetmanagement.interfaces.BasicListener;
import com.bratador.astifleetmanagement.interfaces.ObjectViewClickListener;
import com.bratador.astifleetmanagement.models.PreferenceHelper;
import com.bratador.astifleetmanagement.models.RatingModel.GetTripDetailsId;
import com.bratador.astifleetmanagement.others.dataprocessor.HomeScreenDataProcessor;
import com.bratador.astifleetmanagement.others.roomdatabase.DBHelpers.NotificationHistoryEvent;
import com.bratador.astifleetmanagement.others.roomdatabase.Entities.NotificationHistoryData;
import com.bratador.astifleetmanagement.others.utils.Commonutils;
import com.bratador.astifleetmanagement.others.utils.TransparentProgressDialog;
import com.bratador.astifleetmanagement.presenters.SafetyCheckNotificationPresentor;
import com.bratador.astifleetmanagement.view.activities.NavigationDrawerActivity;
import com.bratador.astifleetmanagement.view.adapters.DotIndicatorPager2Adapter;
import com.bratador.astifleetmanagement.view.dialogutils.DialogUtils;
import com.tbuonomo.viewpagerdotsindicator.WormDotsIndicator;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import kotlin.Pair;

public class AlertViewBinder implements ObjectViewClickListener, BasicListener {

  /**
   * Trips shown on the rating card. The first element supplies the vehicle name in the card text.
   * Replaced by setRatingTrips and updateRatingAlert.
   */
  private List ratingTrips = new ArrayList<>();
  LinearLayout container;
  private ViewPager2 viewPager;
  HomeFragment homeFragment;
  private DotIndicatorPager2Adapter adapter;
  private TransparentProgressDialog progressDialog;
  /**
   * Set when the safety-check dialog opens and cleared when the presenter answers. While set,
   * updateSafetyCheckAlert opens no second dialog.
   */
  private boolean safetyCheckShown = false;
  private View rootView;
  /**
   * Id of the notification being answered, sent with the yes or no reply.
   */
  String  safetyCheckId;
  NavigationDrawerActivity drawerActivity;

  public AlertViewBinder(LinearLayout container, HomeFragment homeFragment) {
    this.container = container;
    this.homeFragment = homeFragment;
    drawerActivity =
      ((NavigationDrawerActivity)(homeFragment.getActivity()));

  }
  /**
   * Only stores the list. The card changes on the next setupAlerts or updateRatingAlert call.
   */
  public void setRatingTrips(List ratingTrips) {
    this.ratingTrips = ratingTrips;
  }

  /**
   * The 100 ms delay on the main looper puts the rebuild after the current UI work.
   */
  public void postSetup(){
    new Handler(Looper.getMainLooper()).postDelayed(this::setupView,100);
  }
  public void setContainer(LinearLayout container) {
    this.container = container;
    postSetup();
  }

  /**
   * Takes the carousel away and stops its auto-scroll; setContainer builds it again.
   */
  public void hide() {
    stopTimer();
    if (container != null) {
      container.removeAllViews();
    }
  }

  /**
   * A new adapter on every build drops all cards from the previous build. If the fragment has no
   * activity at this moment, setupAlerts never runs and the container stays empty.
   */
  private void setupView() {
    container.removeAllViewsInLayout();
    adapter=new DotIndicatorPager2Adapter(this);
    Activity activity = homeFragment.getActivity();
    if(activity!=null){
      activity.runOnUiThread(this::setupAlerts);
    }
  }
  private void setupAlerts() {
    // Order matters. The pager and indicator are attached first, while the adapter is still fresh.
    // Then each update adds or removes its card, and only after that is the indicator update
    // posted and auto-scroll started. The safety check reads the unread count before
    // updateNotificationAlert resets it for a safety-check notification.
    attachViewPager();
    boolean isPermissionGranted = homeFragment.isPermissionsGranted();
    updatePasswordAlert();
    updateSafetyCheckAlert();
    updateNotificationAlert();
    updateSosAlert();
    updatePermissionsAlert(isPermissionGranted);
    updateDelayBoardAlert();
    updateRatingAlert(true, ratingTrips);
    adapter.postIndicatorUpdate();
    startTimer();
  }

  /**
   * The layout is inflated without a parent and added to the container at the end. Indicator
   * visibility is judged from the item count now, before the update methods add cards.
   * postIndicatorUpdate in setupAlerts runs after those cards are added.
   */
  private void attachViewPager() {

    rootView= LayoutInflater.from(homeFragment.getContext())
      .inflate(R.layout.T1,null,false);
    viewPager=rootView.findViewById(R.id.V4);
    viewPager.setAdapter(adapter);
    WormDotsIndicator indicator=rootView.findViewById(R.id.r8);
    if(adapter.getItemCount()>1){
      indicator.setVisibility(View.VISIBLE);
    }else {
      indicator.setVisibility(View.GONE);
    }
    indicator.animate();
    indicator.setViewPager2(viewPager);
    adapter.setIndicatorViews(rootView,indicator);
    viewPager.registerOnPageChangeCallback(pageChangeCallback);
    container.addView(rootView);
  }
/**
 * Index of the page the timer shows next. onPageScrolled resets it whenever a scroll settles.
 */
int currentPage;
  /**
   * True only while the timer itself calls setCurrentItem, so onPageSelected can tell the timer's
   * page change from a user swipe.
   */
  boolean timerSelecting;
  ViewPager2.OnPageChangeCallback pageChangeCallback=new ViewPager2.OnPageChangeCallback() {
    @Override
    public void onPageSelected(int position) {
      super.onPageSelected(position);
      try {
        // Page 0 resumes auto-scroll and page 1, when the user selects it, stops it; the timer's own
        // step to page 1 goes on. Any other position leaves the current state unchanged.
        if(position==0){
          autoScroll = true;
          startTimer();
        }else if(position==1 && !timerSelecting){
          autoScroll = false;
          stopTimer();
        }
      }catch (Exception e){
        LoggerManager.getInstance().reportException(e);
      }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
      super.onPageScrolled(position, positionOffset, positionOffsetPixels);
      // Example: offset 0 at position 2 means page 2 has settled, so the next timer tick starts
      // from 2. Mid-swipe offsets such as 0.4 leave currentPage unchanged.
      if(positionOffset==0f){
        currentPage = position;
      }
    }
  };

  /**
   * Both are rebuilt on each startTimer and cleared by stopTimer.
   */
  Timer timer;
  TimerTask pageTask;
  /**
   * False after the user selects page 1. startTimer does nothing while it is false. Selecting page
   * 0, or any card tap, sets it back to true.
   */
  boolean autoScroll=true;
  /**
   * Stops any running timer first, so at most one task pages the carousel. The first tick comes
   * after 1000 ms, then one every 2000 ms.
   */
  public void startTimer(){
    try {
      if(autoScroll){
        stopTimer();
        pageTask=new TimerTask() {

          @Override
          public void run() {
            // The task cancels itself when fewer than two cards exist or the fragment is detached.
            // It does not reschedule itself; a later startTimer call is needed.
            if (adapter == null || adapter.getItemCount() <= 1 || homeFragment == null
              || !homeFragment.isAdded() || homeFragment.getActivity() == null) {
              cancel();
              return;
            }

            FragmentActivity activity = homeFragment.requireActivity();
            if (!(activity instanceof NavigationDrawerActivity)) {
              cancel();
              return;
            }

            activity.runOnUiThread(() -> {
              try {
                // Wraps around: with 3 cards the timer shows 0, 1, 2, then currentPage reaches 3
                // and is reset to 0. The post-increment selects the current page and moves on to
                // the next.
                if (currentPage >= adapter.getItemCount()) {
                  currentPage = 0;
                }
                timerSelecting = true;
                viewPager.setCurrentItem(currentPage++, true);
                timerSelecting = false;
              } catch (Exception e) {
                LoggerManager.getInstance().logException(e);
                cancel();
              }
            });
          }
        };
        timer=new Timer();
        timer.schedule(pageTask, 1000, 2000);
      }
    }catch (Exception e){
      LoggerManager.getInstance().logException(e);
    }

  }

  /**
   * Clears both references so the next startTimer creates a new Timer. A cancelled Timer cannot be
   * scheduled again.
   */
  synchronized void stopTimer(){
    try {
      if(timer!=null){
        timer.cancel();
      }
      if(pageTask!=null){
          pageTask.cancel();
      }
      timer=null;
      pageTask=null;
    }catch (Exception e){
      LoggerManager.getInstance().logException(e);
    }
  }

  /**
   * The card is shown while the preference asks for SOS activation, and removed otherwise.
   */
  public void updateSosAlert() {
    if(adapter!=null){
      if(PreferenceHelper.getInstance()
        .isRequiredToAcivateSOS()){
        adapter.addAlert(DotIndicatorPager2Adapter.AlertViewType.DND_ALERT);
      }else {
        adapter.removeAlert(DotIndicatorPager2Adapter.AlertViewType.DND_ALERT,true);
      }
    }
  }

  /**
   * Shows the card only when a latest record exists, the unread count is above 0, and its type is
   * not SAFETYCHECK. In every other case it removes the card and resets the count to 0. For this
   * reason setupAlerts runs the safety check first.
   */
  public void updateNotificationAlert() {
    NotificationHistoryData latest = NotificationHistoryEvent.getInstance().getLatest();
    if(latest!=null &&
      PreferenceHelper.getInstance()
        .getNoOfNotificatonCount()>0 && !"SAFETYCHECK".equalsIgnoreCase(latest.getNotificationType())
    ){
      adapter.addAlert(DotIndicatorPager2Adapter.AlertViewType.NOTIFICATION_ALERT);
    }else {
      adapter.removeAlert(DotIndicatorPager2Adapter.AlertViewType.NOTIFICATION_ALERT,true);
      PreferenceHelper.getInstance().setNoOfNotificationCount(0);
    }
  }

  /**
   * Adds no card. For a DELAYBOARD record with unread count above 0, it asks the home fragment to
   * show its late-onboarding view.
   */
  public void updateDelayBoardAlert() {
    NotificationHistoryData latest = NotificationHistoryEvent.getInstance().getLatest();
    if(latest!=null &&
      PreferenceHelper.getInstance()
        .getNoOfNotificatonCount()>0){
      latest.getNotificationMessage();
      if("DELAYBOARD".equalsIgnoreCase(latest.getNotificationType())){
        homeFragment.showLateOnboardingOnUi();
      }
    }
  }

  @Override
  public void isSuccess(int requestCode, boolean isSuccess, Object o) {

  }

  /**
   * The second element of the pair is read as a Boolean meaning the password is expiring soon.
   * addAlertIfAbsent keeps repeated calls from adding the card twice. Each time the card is added,
   * the expiry prompt is also requested.
   */
  public void updatePasswordAlert() {
    boolean isAlertRequired = HomeScreenDataProcessor.getInstance().shouldShowPasswordAlert(homeFragment.requireActivity());
    Pair expiringSoon = HomeScreenDataProcessor.getInstance().getPasswordExpiryState();
    if(isAlertRequired || (Boolean) expiringSoon.getSecond()){
      adapter.addAlertIfAbsent(DotIndicatorPager2Adapter.AlertViewType.PASSWORD_ALERT,true,(Boolean) expiringSoon.getSecond());
      HomeScreenDataProcessor.getInstance().showPasswordExpiryIfNeeded(homeFragment.getActivity(),true);

    }else {
      adapter.removeAlert(DotIndicatorPager2Adapter.AlertViewType.PASSWORD_ALERT,true);
    }
  }

  /**
   * Handles card taps by card type. A rating tap removes the card (isToral false) and opens
   * feedback for the stored trips. A notification tap zeroes the count first, so
   * updateNotificationAlert removes the card, and then opens the history. Any call ends by
   * resuming auto-scroll.
   */
  @Override
  public void sendObject(Object o) {
    if(o instanceof DotIndicatorPager2Adapter.AlertViewType){
      DotIndicatorPager2Adapter.AlertViewType viewType=(DotIndicatorPager2Adapter.AlertViewType)o;
      if(viewType == DotIndicatorPager2Adapter.AlertViewType.RATING_ALERT){
        updateRatingAlert(false,ratingTrips);
        if(Commonutils.isNotEmpty(ratingTrips)){
          DialogUtils.showRatingFeedback(homeFragment.getChildFragmentManager(),ratingTrips,true);
        }
      }else if(viewType== DotIndicatorPager2Adapter.AlertViewType.NOTIFICATION_ALERT){
        PreferenceHelper.getInstance().setNoOfNotificationCount(0);
        updateNotificationAlert();
        drawerActivity.changeDrawerAdapter();
        drawerActivity.openNotificationHistoryFragment();
      }else if(viewType==DotIndicatorPager2Adapter.AlertViewType.DND_ALERT){
        drawerActivity.geoSOSDetails();
      }else if(viewType==DotIndicatorPager2Adapter.AlertViewType.PASSWORD_ALERT){
        HomeScreenDataProcessor.getInstance().showPasswordExpiryIfNeeded(homeFragment.getActivity(),true);
      }else if(viewType==DotIndicatorPager2Adapter.AlertViewType.PERMISSIONS_ALERT){
        homeFragment.checkPermissionsFromActivity();
      }
    }
    autoScroll=true;
    startTimer();
  }

  /**
   * The card is present exactly when permissions are not granted.
   */
  public void updatePermissionsAlert(boolean isPermissionGranted) {
    if(adapter!=null){
      if(isPermissionGranted){
        adapter.removeAlert(DotIndicatorPager2Adapter.AlertViewType.PERMISSIONS_ALERT,true);
      }else {
        adapter.addAlert(DotIndicatorPager2Adapter.AlertViewType.PERMISSIONS_ALERT);
      }
    }
  }

  /**
   * Stores the trips whenever the adapter exists. A card is added only when isToral is true and
   * trips exist. Its message names the first trip's vehicle, for example "Rate your last trip with
   * " plus that name. Otherwise the card is removed.
   */
  public void updateRatingAlert(boolean isToral, List ratingTrips) {
    if(adapter!=null){
      this.ratingTrips =ratingTrips;
      if(isToral && Commonutils.isNotEmpty(ratingTrips)){
      adapter.addAlertWithMessage(DotIndicatorPager2Adapter.AlertViewType.RATING_ALERT,true,isToral,"Rate your last trip with "+((GetTripDetailsId) this.ratingTrips.get(0)).getTripDetails().getVehicleName());
      }else {
        adapter.removeAlert(DotIndicatorPager2Adapter.AlertViewType.RATING_ALERT,true);
      }
    }
  }
  /**
   * Acts only for SAFETYCHECK or SAFEREACHED records with an unread count above 0 and no dialog
   * already pending. onDialogShown sends "2" and onDialogCancelled sends "1", each along with the
   * record's type. Both reset the unread count. Each reply handler shows the presenter's message,
   * hides progress and clears safetyCheckShown.
   */
  public void updateSafetyCheckAlert() {
    NotificationHistoryData latest = NotificationHistoryEvent.getInstance().getLatest();
    if(latest!=null &&
      PreferenceHelper.getInstance()
        .getNoOfNotificatonCount()>0) {
      if(!safetyCheckShown){
        String message = latest.getNotificationMessage();
        String type = latest.getNotificationType();
        Log.d("TAG", "updateSafetyCheckAlertStatus: "+type);
        if ("SAFETYCHECK".equalsIgnoreCase(type)||"SAFEREACHED".equalsIgnoreCase(type)){
          safetyCheckId=latest.getCorrespondingId();
          safetyCheckShown=true;
          DialogUtils.getInstance().showStatusDialog(homeFragment.getActivity(),
            "Safety Check", message,
            false, "yes", "no", new AlertDialogStatusListner() {
              @Override
              public void onDialogShown() {
                showProgress("Loading, please wait...");
                new SafetyCheckNotificationPresentor(o->{
                  onSafetyCheckYes(o);
                }).triggerSafetyCheck(safetyCheckId,"2",type);
                PreferenceHelper.getInstance().setNoOfNotificationCount(0);
              }

              @Override
              public void onDialogCancelled() {
                showProgress("Loading, please wait...");
                new SafetyCheckNotificationPresentor(o->{
                  onSafetyCheckNo(o);
                }).triggerSafetyCheck(safetyCheckId,"1",type);
                PreferenceHelper.getInstance().setNoOfNotificationCount(0);
              }

              @Override
              public void onDialogDismissed() {
              }

              private void onSafetyCheckYes(Object o) {
                DialogUtils.getInstance().showConformationDialog(drawerActivity,"Safety Check", o.toString(),
                  ConformationDialogFragment.DialogType.STATUS_DIALOG);
                hideProgress();
                safetyCheckShown=false;
              }

              private void onSafetyCheckNo(Object o) {
                DialogUtils.getInstance().showConformationDialog(drawerActivity,"Safety Check", o.toString(),
                  ConformationDialogFragment.DialogType.STATUS_DIALOG);
                hideProgress();
                safetyCheckShown=false;
              }
            });
        }
      }

    }
  }
  /**
   * Keeps the dialog in a field so that hideProgress dismisses this same one.
   */
  public void showProgress(String message) {
    progressDialog=Commonutils.showProgressDialogAsync(
      homeFragment.navigationActivity,message
    );
  }
  public void hideProgress() {
    Commonutils.dismissProgress(progressDialog);
  }


}
