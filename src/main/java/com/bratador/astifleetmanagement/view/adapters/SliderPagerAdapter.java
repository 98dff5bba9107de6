/*
 * Gives a ViewPager one SliderItemFragment per element of items, passing both lists and the page
 * position so each fragment picks out its own data and knows whether it is the final page.
 */
package com.bratador.astifleetmanagement.view.adapters;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.bratador.astifleetmanagement.view.fragments.SliderItemFragment;

import java.util.List;

public class SliderPagerAdapter  extends FragmentPagerAdapter {


    private List items;
   private List secondaryItems;

    public SliderPagerAdapter(FragmentManager fm, List items, List secondaryObjects) {
        super(fm);
        this.items = items;
        this.secondaryItems = secondaryObjects;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Fragment getItem(int position) {
        // With 3 items, only position 2 gives 3 == 2 + 1, so only the third page is flagged as
        // last.
        boolean isLast = getCount() == position + 1;
        return SliderItemFragment.newInstance(position,items,secondaryItems, isLast);
    }


}
