/*
 * Shows a planned trip's header (type label, shift time, trip time, route tag) and its ordered
 * stops, built from an UpcomingTrip passed in the fragment arguments, and hands the employee's
 * stop, co-passengers and vehicle location up to PlannedTripInfoActivity. onViewCreated reads the
 * argument, caches the source, destination and divider views in fields, fills the header texts,
 * then calls addStoppages. addStoppages chooses a branch by the shape of the trip data: a
 * TripResultModel with a route, a shift trip without a route, or a plain source/destination pair.
 * While stops are walked, the helper methods record the employee's stop in matchedStop, which is
 * only then passed to the activity, so the stop helpers must run before notifyCoPassengerStops.
 */
package com.bratador.astifleetmanagement.view.fragments;

import android.graphics.PorterDuff;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.taldavo.library.LoggerManager;
import com.bratador.astifleetmanagement.R;
import com.bratador.astifleetmanagement.models.PreferenceHelper;
import com.bratador.astifleetmanagement.models.TripShiftRequests;
import com.bratador.astifleetmanagement.models.UpcomingTrip;
import com.bratador.astifleetmanagement.models.shuttle.CurrentLocation;
import com.bratador.astifleetmanagement.models.trip.CopassengerModel;
import com.bratador.astifleetmanagement.models.trip.RouteStoppageModel;
import com.bratador.astifleetmanagement.models.trip.TripObj;
import com.bratador.astifleetmanagement.models.trip.TripResultModel;
import com.bratador.astifleetmanagement.models.trip.TripStoppages;
import com.bratador.astifleetmanagement.others.dataprocessor.ScheduleUpcomingProcessor;
import com.bratador.astifleetmanagement.others.mqtt.LocationUpdate;
import com.bratador.astifleetmanagement.others.utils.Commonutils;
import com.bratador.astifleetmanagement.view.PlannedTripInfoActivity;
import com.bratador.astifleetmanagement.view.timeutils.TimeUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class RouteInfoFragment extends Fragment {
    /**
     * Assigned in onViewCreated before addStoppages runs; addStoppageView writes the source and
     * destination rows into these text views directly instead of into the stop list.
     */
    private AppCompatTextView sourceText;
    private AppCompatTextView destinationText;
    private AppCompatTextView timeLabel;
    /**
     * Package-private dividers that addStoppages hides, together with destinationText, when a trip
     * has no meaningful destination.
     */
    View sourceDivider;
    View tripDivider;
    View destinationDivider;
    /**
     * Stop identified as the current employee's, written by checkStoppageMatch or setShiftDropStop
     * and handed to the activity; it stays null when nothing matched and is not reset between
     * calls, so a later match overwrites an earlier one.
     */
    private RouteStoppageModel matchedStop;

    public RouteInfoFragment() {}

    /**
     * Selects where addStoppageView places an address: one of the two fixed source/destination
     * text views, or a newly inflated row appended to the stop list.
     */
    enum RouteStoppage {
        SOURCE, DESTINATION, STOPPAGE
    }

    /**
     * A null address is logged and skipped, leaving the target view untouched; any exception from
     * inflation or view lookup is reported and swallowed so the remaining stops still render.
     */
    private void addStoppageView(String addr, LinearLayout bannersLL, RouteStoppage routeStoppage, boolean subscribedUserStop) {
        try {
            if (addr == null) {
                LoggerManager.getInstance().logWarning("RouteStoppageModel", "Stoppage is null");
                return;
            }

            // Inflated with a null parent, so layout params from the row's XML root are not
            // applied; the row is attached afterwards with addView.
            View rowView = LayoutInflater.from(getContext()).inflate(R.layout.item_route_stop, null);
            AppCompatImageView stopBgIcon = rowView.findViewById(R.id.stop_icon);
            AppCompatTextView stopAddress = rowView.findViewById(R.id.stop_address);
            if (routeStoppage == RouteStoppage.STOPPAGE) {
                // The empty stop name makes buildStopHtml emit only the "Your Stop" heading above
                // the address when subscribedUserStop is true, or the bare address otherwise.
                stopAddress.setText(Html.fromHtml(buildStopHtml("", addr, subscribedUserStop), Html.FROM_HTML_MODE_LEGACY));
                // The subscribed stop swaps the icon image and tints it with MULTIPLY, while the
                // default branch sets a background drawable and tints with SRC_IN.
                if (subscribedUserStop) {
                    stopBgIcon.setImageDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.ic_subscribed_stop));
                    stopBgIcon.setColorFilter(ContextCompat.getColor(requireContext(), R.color.subscribed_stop), PorterDuff.Mode.MULTIPLY);
                } else {
                    stopBgIcon.setBackgroundDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.bg_stop));
                    stopBgIcon.setColorFilter(ContextCompat.getColor(requireContext(), R.color.stop_default), PorterDuff.Mode.SRC_IN);
                }
                bannersLL.addView(rowView);
            } else if (routeStoppage == RouteStoppage.SOURCE) {
                sourceText.setText(Html.fromHtml(buildStopHtml("", addr, subscribedUserStop), Html.FROM_HTML_MODE_LEGACY));
            } else if (routeStoppage == RouteStoppage.DESTINATION) {
                destinationText.setText(Html.fromHtml(buildStopHtml("", addr, subscribedUserStop), Html.FROM_HTML_MODE_LEGACY));
            }
        } catch (Exception e) {
            LoggerManager.getInstance().reportException(e);
        }
    }

    // Remembers the stop when it is the subscribed one; the result is always false
    private boolean checkStoppageMatch(RouteStoppageModel stop, TripStoppages tripStoppages) {
        // Match is by id equality between the route stop and the employee's subscribed trip stop.
        if (tripStoppages != null && stop != null && stop.getId().equals(tripStoppages.getStopId())) {
            matchedStop = stop;
        }
        return false;
    }

    // Remembers the drop point of the employee's shift request; the result is always false
    private boolean setShiftDropStop(TripShiftRequests requests, CopassengerModel subscribedCopassenger) {
        // The co-passenger's corresponding id is compared with the request id parsed to an int by
        // parseIntSafe; the drop point becomes a stop model with an empty id built from the
        // request's drop address and coordinates.
        if (subscribedCopassenger != null && requests != null && subscribedCopassenger.getCorrespondingId() == Commonutils.parseIntSafe(requests.getRequestId())) {
            String drop = requests.getDropAddress();
            matchedStop = new RouteStoppageModel("", drop, requests.getDropLat(), requests.getDropLong());
        }
        return false;
    }

    /**
     * Picks the text for the trip-time field by trip type. Schedule and shuttle trips carry a time
     * range in the shift time, so when it contains the range separator the result is today's date
     * string, a space, and the trimmed part before the first separator; without the separator, or
     * for an unknown type, the result is "N/A". Shift trips use the trip start time and adhoc
     * trips the raw shift time.
     */
    private String getTripStartOrShiftTime(UpcomingTrip upcomingTripData) {
        // Trip types: 1 schedule, 5 shuttle, 2 shift, 3 adhoc
        //Providing empty check to avoid null crashes
        if (upcomingTripData.getTripType() == 1 || upcomingTripData.getTripType() == 5) {
            String shiftTime = Commonutils.defaultIfEmpty(upcomingTripData.getShiftTime(), "");
            if (shiftTime.contains(ScheduleUpcomingProcessor.TIME_RANGE_SEPARATOR)) {
                return TimeUtils.getCurrentDateString() + " " + Commonutils.defaultIfEmpty(upcomingTripData.getShiftTime(), "").trim().split(ScheduleUpcomingProcessor.TIME_RANGE_SEPARATOR)[0];
            }
            return "N/A";
        } else if (upcomingTripData.getTripType() == 2) {
            return upcomingTripData.getTripStartTime();
        } else if (upcomingTripData.getTripType() == 3) {
            return upcomingTripData.getShiftTime();
        } else {
            return "N/A";
        }
    }

    /**
     * Stores the trip as a Serializable argument under the key onViewCreated reads back, so it is
     * available again when the fragment is recreated from its arguments.
     */
    public static RouteInfoFragment newInstance(UpcomingTrip tripInfo) {
        RouteInfoFragment fragment = new RouteInfoFragment();
        Bundle args = new Bundle();
        args.putSerializable("trip_info_arg", tripInfo);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Missing or empty shift time becomes "N/A" before it is formatted.
     */
    private String getShiftTimeText(UpcomingTrip trip) {
        return Commonutils.defaultIfEmpty(trip.getShiftTime(), "N/A");
    }

    /**
     * First co-passenger whose employee id matches the logged-in employee from preferences, or
     * null when none does; the list is raw, so each element is cast to CopassengerModel.
     */
    private CopassengerModel findCurrentCopassenger(List copassengerList) {
        return (CopassengerModel) copassengerList.stream().filter(user -> isCurrentEmployee((CopassengerModel) user)).findFirst().orElse(null);
    }

    /**
     * The co-passenger's id is turned into a string and compared, ignoring case, with the stored
     * employee id.
     */
    private static boolean isCurrentEmployee(CopassengerModel user) {
        return PreferenceHelper.getInstance().getEmployeeId().equalsIgnoreCase("" + user.getEmployeeId());
    }

    /**
     * A trip stop belongs to the co-passenger only when it is flagged as subscribed and its stop
     * id equals the co-passenger's corresponding id.
     */
    private static boolean isSubscribedStopFor(CopassengerModel dropForStop, TripStoppages e) {
        return e.isIsSubscribedStop() && dropForStop.getCorrespondingId().equals(e.getStopId());
    }

    /**
     * The header is hidden when the tag is not meaningful; otherwise only the text is set and the
     * header keeps its layout visibility.
     */
    private void showRouteTag(UpcomingTrip trip, LinearLayout routeTagHeader, AppCompatTextView routeTagText) {
        if (Commonutils.isMeaningful(trip.getRouteTag())) {
            routeTagText.setText(trip.getRouteTag());
        } else {
            routeTagHeader.setVisibility(View.GONE);
        }
    }

    /**
     * Fills the stops section and pushes co-passenger and location data to the activity. With a
     * TripResultModel that has a route, it shows source, destination and each intermediate route
     * stop, then notifies co-passenger stops only when the employee is found and shift requests
     * exist. With no route and trip type 2, it shows the trip's source, scans shift requests for
     * the employee's drop point and draws the destination as the employee's stop. Every other
     * case, including non-TripResultModel data, shows only source and destination.
     */
    private void addStoppages(UpcomingTrip trip, LinearLayout bannersLL) {
        Object tripData = trip.getTripData();
        List<RouteStoppageModel> stoppages = new ArrayList<>();
        List<TripShiftRequests> tripShiftRequestsList = new ArrayList<>();

        if (tripData instanceof TripResultModel) {
            TripResultModel tripResult = (TripResultModel) tripData;
            CopassengerModel currentEmployee = findCurrentCopassenger(tripResult.getCopassengerList());
            TripObj tripObj = tripResult.getTripObj();
            if (tripObj.getRoute() != null) {
                List<TripStoppages> tripStoppages = tripObj.getStoppages();
                RouteStoppageModel source = tripObj.getRoute().getSource();
                // The employee's subscribed stop is looked up once and reused to test the source,
                // the destination and every route stop.
                TripStoppages currentEmployeeStoppage = findCopassengerStoppage(currentEmployee, tripStoppages);
                boolean matched = checkStoppageMatch(source, currentEmployeeStoppage);
                addStoppageView(source.getAddress(), bannersLL, RouteStoppage.SOURCE, matched);

                RouteStoppageModel destination = tripObj.getRoute().getDestination();
                matched = checkStoppageMatch(destination, currentEmployeeStoppage);
                addStoppageView(destination.getAddress(), bannersLL, RouteStoppage.DESTINATION, matched);

                List<RouteStoppageModel> moreStoppages = tripObj.getRoute().getStoppages();
                for (RouteStoppageModel stop : moreStoppages) {
                    matched = checkStoppageMatch(stop, currentEmployeeStoppage);
                    addStoppageView(stop.getAddress(), bannersLL, RouteStoppage.STOPPAGE, matched);
                }

                /**Condition for notifying only if current employee exist*/
                if (currentEmployee != null && Commonutils.isNotEmpty(tripObj.getTripShiftRequestsList()))
                    notifyCoPassengerStops(currentEmployee, tripResult.getCopassengerList(), tripObj.getTripShiftRequestsList(), matchedStop);

            } else if (tripResult.getTripType() == 2) {
                // Shift trips take the trip-level source and destination strings instead of route
                // objects; the destination is always drawn as the employee's stop.
                addStoppageView(trip.getSource(), bannersLL, RouteStoppage.SOURCE, false);
                List shiftRequestsList = tripObj.getTripShiftRequestsList();
                // Every request is checked, so when several match the employee, matchedStop keeps
                // the last one's drop point.
                Iterator it = shiftRequestsList.iterator();
                while (it.hasNext()) {
                    TripShiftRequests requests = (TripShiftRequests) it.next();
                    setShiftDropStop(requests, currentEmployee);
                }
                addStoppageView(trip.getDestination(), bannersLL, RouteStoppage.DESTINATION, true);

                // Unlike the route branch, this notifies even with an empty shift request list, as
                // long as the employee is found.
                if (currentEmployee != null) {
                    notifyCoPassengerStops(currentEmployee, tripResult.getCopassengerList(), shiftRequestsList, matchedStop);
                }
            } else {
                // Without a meaningful destination, the source row is drawn as the employee's stop
                // and the destination row and all three dividers are hidden.
                if (Commonutils.isMeaningful(trip.getDestination())) {
                    addStoppageView(trip.getSource(), bannersLL, RouteStoppage.SOURCE, false);
                    addStoppageView(trip.getDestination(), bannersLL, RouteStoppage.DESTINATION, true);
                } else {
                    addStoppageView(trip.getSource(), bannersLL, RouteStoppage.SOURCE, true);
                    destinationText.setVisibility(View.GONE);
                    destinationDivider.setVisibility(View.GONE);
                    sourceDivider.setVisibility(View.GONE);
                    tripDivider.setVisibility(View.GONE);
                }
            }

            // A location is built only when both coordinate strings are valid; the vehicle channel
            // fills two constructor slots, the vehicle id is parsed to a double, and the other
            // arguments are fixed at 0.0 and 0L.
            CurrentLocation currentLocation = tripResult.getCurrentLocation();
            LocationUpdate location = null;
            if (currentLocation != null && Commonutils.isValidCoordinateStrings(currentLocation.getLatitude(), currentLocation.getLongitude())) {
                location = new LocationUpdate(trip.getVehicleChannel(),
                        Commonutils.parseDoubleSafe(currentLocation.getLatitude()),
                        Commonutils.parseDoubleSafe(currentLocation.getLongitude()), 0.0,
                        Commonutils.parseDoubleSafe(trip.getVehicleId()), trip.getVehicleChannel(), 0L);
            }
            // Called with a null location when none is valid, so the activity always receives the
            // vehicle channel.
            notifyLocationUpdate(trip.getVehicleChannel(), location);
        } else {

            if (Commonutils.isMeaningful(trip.getDestination())) {
                addStoppageView(trip.getSource(), bannersLL, RouteStoppage.SOURCE, false);
                addStoppageView(trip.getDestination(), bannersLL, RouteStoppage.DESTINATION, true);
            } else {
                addStoppageView(trip.getSource(), bannersLL, RouteStoppage.SOURCE, true);
                destinationText.setVisibility(View.GONE);
                destinationDivider.setVisibility(View.GONE);
                sourceDivider.setVisibility(View.GONE);
                tripDivider.setVisibility(View.GONE);
            }
            // Data that is not a TripResultModel carries no current location, so only the channel
            // is passed.
            notifyLocationUpdate(trip.getVehicleChannel(), null);
        }
    }

    private void notifyLocationUpdate(String vehicleChannelId, LocationUpdate location) {
        // Returns early when detached or when the activity is finishing; the cast requires the
        // host to be PlannedTripInfoActivity.
        if (getActivity() == null || getActivity().isFinishing()) return;
        ((PlannedTripInfoActivity) getActivity()).updateLocReceived(vehicleChannelId, location);
    }

    /**
     * This is the method used to notify the stop and other passengers to activity
     */
    private void notifyCoPassengerStops(CopassengerModel currentEmployee, List copassengerList, List<TripShiftRequests> tripShiftRequestsList, RouteStoppageModel matchedStop) {
        // Does nothing when detached or hosted by any other activity.
        FragmentActivity activity = getActivity();
        if (activity instanceof PlannedTripInfoActivity)
            ((PlannedTripInfoActivity) activity).updateCoPassengerStops(currentEmployee, copassengerList, tripShiftRequestsList, matchedStop);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_route_info, container, false);

        return root;
    }

    /**
     * Adhoc trips (type 3) are refined by adhoc type, and any adhoc type not listed reads "Adhoc
     * Normal". The label also builds the time label in onViewCreated, e.g. "Shift" becomes "Shift
     * Time".
     */
    String getTripTypeLabel(UpcomingTrip upcomingTripData) {
        if (upcomingTripData.getTripType() == 3) {
            if (3 == upcomingTripData.getAdhocType()) {
                return "Adhoc Special";
            }
            if (2 == upcomingTripData.getAdhocType()) {
                return "Adhoc Medical";
            }
            if (4 == upcomingTripData.getAdhocType()) {
                return "Adhoc Spot Rental";
            }
            if (5 == upcomingTripData.getAdhocType()) {
                return "Adhoc Late Stay";
            }
            return "Adhoc Normal";
        } else if (upcomingTripData.getTripType() == 1) {
            return "Schedule";
        } else if (upcomingTripData.getTripType() == 5) {
            return "Shuttle";
        } else if (upcomingTripData.getTripType() == 2) {
            return "Shift";
        } else {
            return "N/A";
        }
    }


    /**
     * When matched, the address follows a bold black "Your Stop" line, with a bold stop-name line
     * above it if a meaningful name is given; e.g. ("", "Main St", true) gives the heading, a line
     * break, then "Main St". An unmatched address is returned as is, with an empty or missing one
     * replaced by "N/A".
     */
    String buildStopHtml(String originalStopName, String addr, boolean matched) {
        String stopHtml = "";
        if (matched) {
            stopHtml = Commonutils.isMeaningful(originalStopName) ? ("<font color='#FF000000'><b>" + originalStopName + "</b></font><br/><font color='#FF000000'><b>Your Stop</b></font><br/>" + addr) : "<font color='#FF000000'><b>Your Stop</b></font><br/>" + addr;
        } else {
            stopHtml = Commonutils.defaultIfEmpty(addr, "N/A");
        }
        return stopHtml;
    }

    /**
     * Returns null when the co-passenger or stop list is empty or when no stop is subscribed for
     * that co-passenger; otherwise the first qualifying stop in list order.
     */
    TripStoppages findCopassengerStoppage(CopassengerModel dropForStop, List<TripStoppages> tripStoppages) {
        if (Commonutils.isNotEmpty(dropForStop) && Commonutils.isNotEmpty(tripStoppages)) {
            return tripStoppages.stream().filter(e -> isSubscribedStopFor(dropForStop, e)).findFirst().orElse(null);
        }
        return null;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Reads the trip stored by newInstance under the same key.
        UpcomingTrip trip = (UpcomingTrip) Commonutils.getSerializableExtra(getArguments(), "trip_info_arg", UpcomingTrip.class);
        AppCompatTextView tripType = view.findViewById(R.id.trip_type);
        AppCompatTextView shiftTime = view.findViewById(R.id.shift_time);
        AppCompatTextView tripTime = view.findViewById(R.id.trip_time);
        AppCompatTextView routeTagText = view.findViewById(R.id.route_tag_text);
        sourceText = view.findViewById(R.id.source_text);
        destinationText = view.findViewById(R.id.destination_text);
        sourceDivider = view.findViewById(R.id.source_divider);
        tripDivider = view.findViewById(R.id.trip_divider);
        timeLabel = view.findViewById(R.id.time_label);
        destinationDivider = view.findViewById(R.id.destination_divider);
        LinearLayout routeTagHeader = view.findViewById(R.id.route_tag_header);
        LinearLayout bannersLL = view.findViewById(R.id.stops_layout);

        //Providing just for not null safety. app will not crash because of this.
        if (trip == null) {
            trip = new UpcomingTrip();
        }

        String tripTypeText = getTripTypeLabel(trip);
        tripType.setText(tripTypeText);
        // Adhoc trips use a fixed string resource for the time label; other types append " Time"
        // to the type label, e.g. "Schedule Time".
        if (trip.getTripType() == 3) {
            timeLabel.setText(getString(R.string.adhoc_time_label));
        } else {
            timeLabel.setText(tripTypeText + " Time");
        }
        shiftTime.setText(TimeUtils.formatDateOrRange(getShiftTimeText(trip)));
        tripTime.setText(TimeUtils.formatDateOrRange(getTripStartOrShiftTime(trip)));

        showRouteTag(trip, routeTagHeader, routeTagText);
        // Must follow the field assignments above, since addStoppages writes into sourceText,
        // destinationText and the dividers.
        addStoppages(trip, bannersLL);

    }
}
