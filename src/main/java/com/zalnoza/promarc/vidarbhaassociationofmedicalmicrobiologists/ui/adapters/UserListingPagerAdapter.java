/*
 * Feeds a two-page pager. Position 0 gets a new UsersFragment titled "Users" and every other
 * position a new GroupsFragment titled "Groups"; a getCount of 2 limits requests to positions 0
 * and 1.
 */
package com.zalnoza.promarc.vidarbhaassociationofmedicalmicrobiologists.ui.adapters;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.zalnoza.promarc.vidarbhaassociationofmedicalmicrobiologists.ui.fragments.GroupsFragment;
import com.zalnoza.promarc.vidarbhaassociationofmedicalmicrobiologists.ui.fragments.UsersFragment;

public class UserListingPagerAdapter extends FragmentPagerAdapter {

    public UserListingPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter calls this only when it holds no fragment for that position yet.
        return position == 0 ? new UsersFragment() : new GroupsFragment();
    }

    @Override
    public int getCount() {
        return 2;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return position == 0 ? "Users" : "Groups";
    }
}
