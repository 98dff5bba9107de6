/*
 * Feeds a ViewPager with the fragment and tab title of each FragmentInfoPojo in a list, one page
 * per entry. getItemPosition answers POSITION_NONE for every page, so each notifyDataSetChanged
 * makes the pager drop and rebuild its pages from the list. A failure while restoring saved state
 * is logged rather than thrown.
 */
package com.bratador.astifleetmanagement.view.adapters;

import android.content.Context;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.taldavo.library.LoggerManager;
import com.bratador.astifleetmanagement.models.FragmentInfoPojo;
import com.bratador.astifleetmanagement.others.utils.Commonutils;

import java.util.List;

public class VehicleInfoPagerAdapter extends FragmentStatePagerAdapter {
    private List<FragmentInfoPojo> fragmentInfoList;
    private Context context;

    public VehicleInfoPagerAdapter(Context context, FragmentManager fragmentManager, List<FragmentInfoPojo> fragmentInfoList) {
        super(fragmentManager);
        this.context = context;
        this.fragmentInfoList = fragmentInfoList;
    }

    @Override
    public int getCount() {
        // A list that Commonutils.isNullObject flags counts as zero pages.
        int count =0;
        if(!Commonutils.isNullObject(fragmentInfoList)){
            count = fragmentInfoList.size();
        }
        return count;
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        return POSITION_NONE;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Falls back to an empty title when the list is flagged as missing.
        CharSequence title="";
        if(!Commonutils.isNullObject(fragmentInfoList)){
            title = fragmentInfoList.get(position).getTitle();
        }
        return title;
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
        // Any exception from the base restore goes to LoggerManager and is not rethrown.
        try {
            super.restoreState(state, loader);
        } catch (Exception e) {
            LoggerManager.getInstance().logException(e);
        }
    }


    @NonNull
    @Override
    public Fragment getItem(int position) {
        Fragment fragment = null;
        // Returns the entry's fragment unless Commonutils.isNullObject flags it, and null in that
        // case.
        if(!Commonutils.isNullObject(fragmentInfoList.get(position).getFragment())){
            fragment = fragmentInfoList.get(position).getFragment();
        }
        return fragment;
    }


}
