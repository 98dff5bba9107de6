package com.bratador.astifleetmanagement.models;

import androidx.fragment.app.Fragment;

/**
 * One page of a tabbed pager: the tab title and the fragment shown under it.
 */
public class FragmentInfoPojo {

    private String title;
    private Fragment fragment;

    public FragmentInfoPojo(String title, Fragment fragment) {
        this.title = title;
        this.fragment = fragment;
    }

    public String getTitle() {
        return title;
    }

    public Fragment getFragment() {
        return fragment;
    }
}
