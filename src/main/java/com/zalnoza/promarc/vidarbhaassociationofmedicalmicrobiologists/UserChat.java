/*
 * Fragment that shows user listings as swipeable tabbed pages. onCreateView inflates the layout
 * and finds the tab strip and the pager; setupViewPager then attaches a UserListingPagerAdapter
 * and links the tabs to the pager, so each adapter page gets its own tab.
 */
package com.zalnoza.promarc.vidarbhaassociationofmedicalmicrobiologists;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.zalnoza.promarc.vidarbhaassociationofmedicalmicrobiologists.ui.adapters.UserListingPagerAdapter;

public class UserChat extends Fragment {
    View view;
    private Toolbar mToolbar;
    private TabLayout mTabLayoutUserListing;
    private ViewPager mViewPagerUserListing;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.userchat, container, false);
        mTabLayoutUserListing = view.findViewById(R.id.tab_layout_user_listing);
        mViewPagerUserListing = view.findViewById(R.id.view_pager_user_listing);
        setupViewPager(mViewPagerUserListing);
        return view;
    }

    //Attach the adapter to the view pager
    private void setupViewPager(ViewPager viewPager) {
        try {
            // The child fragment manager is used because the pages are fragments nested inside
            // this one. Any exception during setup is swallowed, which leaves the pager without an
            // adapter.
            UserListingPagerAdapter adapter = new UserListingPagerAdapter(getChildFragmentManager());

            mViewPagerUserListing.setAdapter(adapter);
            mTabLayoutUserListing.setupWithViewPager(mViewPagerUserListing);
        }catch (Exception ex){

        }
    }
}
