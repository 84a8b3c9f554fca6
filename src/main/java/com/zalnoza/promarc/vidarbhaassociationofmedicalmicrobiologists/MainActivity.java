/*
 * Builds the home screen: seven circle-menu buttons, each tagged with the screen class it opens,
 * and two tabs that switch between the menu and a profile fragment. A selected menu button starts
 * its screen and finishes home, so other screens come back here by starting it again. When
 * flagfromProfile is set at creation, it is cleared and the Profile tab is selected.
 */
package com.zalnoza.promarc.vidarbhaassociationofmedicalmicrobiologists;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.google.android.material.tabs.TabLayout;
import com.ralvalix.circlemenu.CircleMenu;
import com.ralvalix.circlemenu.CircleMenuButton;
import com.zalnoza.promarc.vidarbhaassociationofmedicalmicrobiologists.MainFragments.ProfileFragment;
import com.zalnoza.promarc.vidarbhaassociationofmedicalmicrobiologists.Todays_Birthday1.Todays_Birthday1;
import com.zalnoza.promarc.vidarbhaassociationofmedicalmicrobiologists.fwishlist.WishList;

// home: the circle menu of the app's screens, and the member's own profile tab
public class MainActivity extends AppCompatActivity {

    // set by ProfileFragment before it opens UpdateProfile, so that home comes back to the profile tab
    public static boolean flagfromProfile = false;

    CircleMenu circleMenu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        circleMenu = findViewById(R.id.circle_menu);
        // The buttons go round clockwise from the top in this order.
        addButton("Members", android.R.drawable.ic_menu_myplaces, MemberPage.class);
        addButton("Board Members", android.R.drawable.ic_menu_agenda, BoardMembers.class);
        addButton("Office Bearers", android.R.drawable.ic_menu_info_details, WishList.class);
        addButton("Birthdays", android.R.drawable.ic_menu_today, Todays_Birthday1.class);
        addButton("Notices", android.R.drawable.ic_menu_recent_history, NoticesPDFLIst.class);
        addButton("Chat", android.R.drawable.ic_menu_send, ChatMainActivityPage.class);
        addButton("My Profile", android.R.drawable.ic_menu_manage, MyProfile.class);
        circleMenu.setOnItemClickListener(new CircleMenu.OnItemClickListener() {
            @Override
            public void onItemClick(CircleMenuButton menuButton) {
                // The tag set in addButton holds the Activity class to start.
                startActivity(new Intent(MainActivity.this, (Class<?>) menuButton.getTag()));
                finish();
            }
        });

        // TabLayout selects Home, the first tab added, before any listener is attached, so the
        // menu stays shown at start.
        TabLayout tabs = findViewById(R.id.tabs);
        tabs.addTab(tabs.newTab().setText("Home"));
        tabs.addTab(tabs.newTab().setText("Profile"));
        tabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Position 0 is Home and 1 is Profile, in the order the tabs were added.
                showProfile(tab.getPosition() == 1);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        // Checked after the listener is attached, so selecting the tab runs showProfile(true).
        if (flagfromProfile) {
            flagfromProfile = false;
            tabs.getTabAt(1).select();
        }
    }

    void addButton(String hint, int icon, Class<?> screen) {
        CircleMenuButton button = new CircleMenuButton(this);
        button.setHintText(hint);
        button.setColor(0xFF009688);
        button.setImageResource(icon);
        button.setTag(screen);
        circleMenu.addButton(button);
    }

    void showProfile(boolean show) {
        // GONE keeps the hidden menu from taking layout space or taps under the profile.
        circleMenu.setVisibility(show ? View.GONE : View.VISIBLE);
        FragmentManager fragmentManager = getSupportFragmentManager();
        Fragment profile = fragmentManager.findFragmentById(R.id.fragment_container);
        if (show) {
            // Each switch to Profile puts in a new ProfileFragment, and replace drops any earlier
            // one.
            fragmentManager.beginTransaction().replace(R.id.fragment_container, new ProfileFragment()).commit();
        } else if (profile != null) {
            fragmentManager.beginTransaction().remove(profile).commit();
        }
    }
}
