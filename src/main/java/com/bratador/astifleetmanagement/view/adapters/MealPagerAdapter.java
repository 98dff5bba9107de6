/*
 * Feeds a pager its fragments and tab titles from two parallel lists that addFragment fills; pages
 * exist only for fragments already added.
 */
package com.bratador.astifleetmanagement.view.adapters;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class MealPagerAdapter extends FragmentPagerAdapter {

    private final List<Fragment> fragments = new ArrayList<>();
    private final List<String> titles = new ArrayList<>();

    public MealPagerAdapter(FragmentManager fm) {

        super(fm);

    }

    @Override
    public int getCount() {

        return fragments.size();

    }

    @Override
    public CharSequence getPageTitle(int position) {

        return titles.get(position);

    }

    @NonNull
    @Override
    public Fragment getItem(int position) {

        return fragments.get(position);

    }

    /**
     * Adding to both lists together keeps index i of each naming the same page, which getItem and
     * getPageTitle rely on.
     */
    public void addFragment(Fragment fragment, String title) {

        fragments.add(fragment);
        titles.add(title);

    }

}
