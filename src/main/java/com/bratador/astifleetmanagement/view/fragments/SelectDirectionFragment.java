/*
 * Lets the user pick a travel direction. Each button replaces the content of frame_container_1
 * with a ToOffice or FromOffice fragment and adds the change to the back stack. This fragment's
 * own arguments are passed on, with "requestCabType" set to "toOffice" or "fromOffice". generateId
 * must run before registerEvents, since the listeners are attached to the buttons it finds.
 */
package com.bratador.astifleetmanagement.view.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.bratador.astifleetmanagement.R;
import com.bratador.astifleetmanagement.others.application.LoggerManager;

public class SelectDirectionFragment extends Fragment {
    public static String TAG = "SelectDirectionFragment";
    private Button fromOfficeBtn;
    private Button toOfficeBtn;
    private View view;
    private Bundle bundle;
    private Context context;

    public SelectDirectionFragment() {
        // Required empty public constructor
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.select_schedule_direction_fragment, container, false);

        // The context is taken from the parent container that the view is inflated for.
        context = container.getContext();
        // getArguments returns this fragment's own Bundle, so putString in the click handlers also
        // writes into these arguments, and the same object is handed to the next fragment.
        // Clicking one button after the other overwrites the key. The handlers require that
        // arguments were set.
        bundle = getArguments();

        generateId();
        registerEvents();
        return view;
    }

    private void registerEvents() {
        fromOfficeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fromOfficeBtnOnClick();
            }
        });

        toOfficeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toOfficeBtnOnClick();
            }
        });

    }

    /**
     * Opens the to-office schedule screen and tags the request as "toOffice".
     */
    private void toOfficeBtnOnClick() {
        ToOffice selectScheduleTimingFragment = new ToOffice();
        bundle.putString("requestCabType", "toOffice");
        selectScheduleTimingFragment.setArguments(bundle);
        // Uses the activity's fragment manager, so the replacement happens in the activity's
        // container. addToBackStack(null) lets Back return to this screen.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        // A commit that throws, for example after the activity's state has been saved, is logged
        // instead of crashing the app.
        try {
            fragmentManager.beginTransaction()
                    .replace(R.id.frame_container_1, selectScheduleTimingFragment)
                    .addToBackStack(null)
                    .commit();
        } catch (Exception e) {
            LoggerManager.getLoggerManager().error(e);
        }
    }

    /**
     * Same steps as toOfficeBtnOnClick, but it opens FromOffice with "fromOffice".
     */
    private void fromOfficeBtnOnClick() {
        FromOffice selectScheduleTimingFragment = new FromOffice();

        bundle.putString("requestCabType", "fromOffice");
        selectScheduleTimingFragment.setArguments(bundle);
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        try {
            fragmentManager.beginTransaction()
                    .replace(R.id.frame_container_1,
                            selectScheduleTimingFragment)
                    .addToBackStack(null)
                    .commit();
        } catch (Exception e) {
            LoggerManager.getLoggerManager().error(e);
        }
    }

    /**
     * This method is getting ids of widgets from xml file
     */
    private void generateId() {
        fromOfficeBtn = (Button) view.findViewById(R.id.fromOfficeBtn);
        toOfficeBtn = (Button) view.findViewById(R.id.toOfficeBtn);
    }
}
