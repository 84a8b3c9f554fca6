/*
 * Robolectric tests of the app's entry screens: where the splash screen routes before and after a
 * login, the circle menu's center toggle, and each menu button starting its screen. Every test
 * launches activities through helpers inherited from AppTest and checks the intent the activity
 * started next. The menu test also builds each target screen from that intent to confirm it stays
 * open once a member is logged in.
 */
package com.zalnoza.promarc.vidarbhaassociationofmedicalmicrobiologists;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.ralvalix.circlemenu.CircleMenu;
import com.zalnoza.promarc.vidarbhaassociationofmedicalmicrobiologists.Todays_Birthday1.Todays_Birthday1;
import com.zalnoza.promarc.vidarbhaassociationofmedicalmicrobiologists.fwishlist.WishList;

import org.junit.Test;
import org.robolectric.Robolectric;

public class HomeTest extends AppTest {
    /**
     * The contact handed to login(...) in two tests; the splash routing depends on whether a login
     * has happened.
     */
    private static final String CONTACT = "9822000001";

    @Test
    public void splashLeadsToLoginUntilAContactIsSaved() throws Exception {
        // Before any login, the splash targets Verification_Page. After login(CONTACT) it targets
        // MainActivity, so login must leave state that a fresh SplashScreen reads.
        Intent next = nextStarted(launch(SplashScreen.class));
        assertEquals(Verification_Page.class.getName(), next.getComponent().getClassName());

        login(CONTACT);
        next = nextStarted(launch(SplashScreen.class));
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void circleMenuOpensAndCloses() {
        CircleMenu menu = launch(MainActivity.class).findViewById(R.id.circle_menu);
        // The center toggle is read as the last child of the CircleMenu, and the menu buttons sit
        // at the lower indexes.
        View center = menu.getChildAt(menu.getChildCount() - 1);
        center.performClick();
        idle();
        assertTrue(menu.isOpened());
        // Child 0 stands for the buttons. It is VISIBLE while the menu is open and INVISIBLE once
        // it is closed again.
        assertEquals(View.VISIBLE, menu.getChildAt(0).getVisibility());
        center.performClick();
        idle();
        assertFalse(menu.isOpened());
        assertEquals(View.INVISIBLE, menu.getChildAt(0).getVisibility());
    }

    @Test
    public void eachMenuButtonOpensItsScreen() throws Exception {
        login(CONTACT);
        // The screens are listed in menu order and mapped to child index screens.length - 1 - i.
        // With 7 screens, i = 0 (MemberPage) clicks child 6 and i = 6 (MyProfile) clicks child 0.
        Class<?>[] screens = {MemberPage.class, BoardMembers.class, WishList.class, Todays_Birthday1.class,
                NoticesPDFLIst.class, ChatMainActivityPage.class, MyProfile.class};
        for (int i = 0; i < screens.length; i++) {
            // A new MainActivity is needed on each pass because the previous one is finishing
            // after it starts a screen.
            MainActivity home = launch(MainActivity.class);
            CircleMenu menu = home.findViewById(R.id.circle_menu);
            menu.getChildAt(menu.getChildCount() - 1).performClick();
            idle();
            // the buttons sit below the center button, the first added lowest
            menu.getChildAt(screens.length - 1 - i).performClick();
            idle();
            Intent next = nextStarted(home);
            assertEquals(screens[i].getName(), next.getComponent().getClassName());
            assertTrue(home.isFinishing());
            // The screen is built from the started intent, so it gets the same extras. It must not
            // finish at once when a member is logged in.
            Activity screen = Robolectric.buildActivity(screens[i].asSubclass(Activity.class), next).setup().get();
            idle();
            assertFalse(screen.isFinishing());
        }
    }
}
