/*
 * Supplies the two pages of a ViewPager2 hosted by ClaimReimbursementActivity: position 0 shows
 * the hired fragment and every other position the self fragment.
 */
package com.bratador.astifleetmanagement.view.adapters;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.bratador.astifleetmanagement.view.activities.ClaimReimbursementActivity;
import com.bratador.astifleetmanagement.view.fragments.ClaimReimbursementHiredFragment;
import com.bratador.astifleetmanagement.view.fragments.ClaimReimbursementSelfFragment;

public class ClaimReimbursementViewPagerAdapter extends FragmentStateAdapter {

    ClaimReimbursementHiredFragment hiredFragment;
    ClaimReimbursementSelfFragment selfFragment;

    public ClaimReimbursementViewPagerAdapter(@NonNull ClaimReimbursementActivity claimReimbursementActivity) {
        super(claimReimbursementActivity);
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        // Each fragment is created on first request and kept in its field, so later calls for the
        // same page return the same instance.
        if (position == 0) {
            if (hiredFragment == null) {
                hiredFragment = new ClaimReimbursementHiredFragment();
            }
            return hiredFragment;
        }
        else {
            if (selfFragment == null) {
                selfFragment = new ClaimReimbursementSelfFragment();
            }
            return selfFragment;
        }
    }

    @Override
    public int getItemCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // One view type for every position, so both pages share a single kind of page container.
        return -2;
    }
}
