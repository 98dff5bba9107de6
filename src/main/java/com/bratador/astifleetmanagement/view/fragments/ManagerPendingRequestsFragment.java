/*
 * Hosts four pending-request lists for a manager (normal cab, adhoc cab, home address and office
 * address) as tabs over a ViewPager. onCreateView inflates the layout, creates the four child
 * fragments and builds the pager adapter from them, then sets an icon on each tab. One-shot flags
 * in PreferenceHelper choose which tab opens first and are cleared once used. onResume sets the
 * toolbar title of the hosting drawer activity.
 */
package com.bratador.astifleetmanagement.view.fragments;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.bratador.astifleetmanagement.R;
import com.bratador.astifleetmanagement.models.FragmentInfoPojo;
import com.bratador.astifleetmanagement.models.PreferenceHelper;
import com.bratador.astifleetmanagement.others.utils.Commonutils;
import com.bratador.astifleetmanagement.view.activities.NavigationDrawerActivity;
import com.bratador.astifleetmanagement.view.adapters.VehicleInfoPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The type Manager pending requests fragment.
 */
public class ManagerPendingRequestsFragment extends Fragment {
    private View rootView;
    private ViewPager viewPager;
    private TabLayout tabLayout;
    private VehicleInfoPagerAdapter pagerAdapter;
    /**
     * Icons are applied by index, so their order must match the order in which setupTabs adds the
     * tabs.
     */
    private int[] tabIcons = {
            R.drawable.b,
            R.drawable.K,
            R.drawable.F0,
            R.drawable.s,
    };
    private PendingCabRequestsFragment cabFragment;
    private PendingAdhocRequestsFragment adhocFragment;
    private PendingHomeAddressRequestsFragment homeAddressFragment;
    private Context context;
    private OfficeAddressPendingRequestsFragment officeAddressFragment;
    private PreferenceHelper preferences;

    private void findViews(){
        viewPager = rootView.findViewById(R.id.yb);
        tabLayout = rootView.findViewById(R.id.Ab);
    }

    private void createFragments(){
        cabFragment = new PendingCabRequestsFragment();
        adhocFragment = new PendingAdhocRequestsFragment();
        homeAddressFragment = new PendingHomeAddressRequestsFragment();
        officeAddressFragment = new OfficeAddressPendingRequestsFragment();
        // Tabs are built right after the fragments exist, because setupTabs does nothing if any of
        // them is null.
        setupTabs();
    }

    private void  setupTabs(){
        if(!Commonutils.isNullObject(cabFragment) &&  !Commonutils.isNullObject(adhocFragment)
                && !Commonutils.isNullObject(homeAddressFragment) && !Commonutils.isNullObject(officeAddressFragment)){
            List<FragmentInfoPojo> list = new ArrayList<>();
            list.add(new FragmentInfoPojo("Normal Cab",cabFragment));
            list.add(new FragmentInfoPojo("Adhoc Cab",adhocFragment));
            list.add(new FragmentInfoPojo("Home Address",homeAddressFragment));
            list.add(new FragmentInfoPojo("Office Address",officeAddressFragment));
            if(Commonutils.isNotEmpty(list)){
                // The child fragment manager is used because the pages are nested inside this
                // fragment.
                pagerAdapter =
                        new VehicleInfoPagerAdapter(context,
                                getChildFragmentManager(), list);
                viewPager.setAdapter(pagerAdapter);
                // setupWithViewPager creates one tab per adapter page.
                tabLayout.setupWithViewPager(viewPager);
                // Each flag is checked in turn and cleared after use, so a later true flag
                // overrides an earlier one: with both the adhoc and office flags set, the pager
                // ends on index 3 and both flags are reset. With no flag set, the pager stays on
                // its first page.
                if(preferences.getIsNormalCabRequest()){
                    viewPager.setCurrentItem(0);
                    preferences.setIsNormalCabRequest(false);
               }
                if(preferences.getIsAdhocCabRequest()){
                    viewPager.setCurrentItem(1);
                    preferences.setIsAdhocCabRequest(false);
                }
                if(preferences.getIsHomeAdressChangeRequest()){
                    viewPager.setCurrentItem(2);
                    preferences.setIsHomeAdressChangeRequest(false);
                }
                if(preferences.getIsOfficeAdressChangeRequest()){
                    viewPager.setCurrentItem(3);
                    preferences.setIsOfficeAdressChangeRequest(false);
                }
                // A divider is drawn between the children of the TabLayout's first child only when
                // that child is a LinearLayout.
                View child = tabLayout.getChildAt(0);
                if(child instanceof LinearLayout) {
                    LinearLayout vg = (LinearLayout)child;
                    // Dividers go only between tabs, not at the ends.
                    vg.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
                    GradientDrawable dividerDrawable = new GradientDrawable();
                    dividerDrawable.setColor(getResources().getColor(R.color.v));
                    // The divider is a solid shape 2 pixels wide and 1 pixel high in intrinsic
                    // size, with no padding at its ends.
                    dividerDrawable.setSize(2,1);
                    vg.setDividerPadding(0);
                    vg.setDividerDrawable(dividerDrawable);
                }
            }
        }
    }

    private void setTabIcons() {
        // Must run after setupTabs, since the tabs only exist once setupWithViewPager has run, and
        // getTabAt returns null for an index with no tab.
        tabLayout.getTabAt(0).setIcon(tabIcons[0]);
        tabLayout.getTabAt(1).setIcon(tabIcons[1]);
        tabLayout.getTabAt(2).setIcon(tabIcons[2]);
        tabLayout.getTabAt(3).setIcon(tabIcons[3]);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.g2, container, false);
        // The container supplies the context that the pager adapter receives.
        context = container.getContext();
        preferences = PreferenceHelper.getInstance();
        findViews();
        createFragments();
        setTabIcons();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The title is set only when the host is NavigationDrawerActivity; any other host is left
        // alone.
        if(getActivity() instanceof NavigationDrawerActivity){
            ((NavigationDrawerActivity)getActivity()).setToolbarTitle("Manager Pending Requests");
        }
    }
}
