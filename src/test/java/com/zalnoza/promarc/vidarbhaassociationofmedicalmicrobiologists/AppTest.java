package com.zalnoza.promarc.vidarbhaassociationofmedicalmicrobiologists;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.google.firebase.database.FirebaseDatabase;
import com.ralvalix.circlemenu.CircleMenu;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.PicassoProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.Callable;

import backend.BackendServer;

/** Does the device's part for the app under Robolectric: the back-end stand-in, a clean Firebase tree, Picasso's provider. */
@RunWith(AppTestRunner.class)
public abstract class AppTest {
    protected Application app;

    @Before
    public void startHost() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Started, then reset, so every test begins from the same back-end data.
        BackendServer.start();
        BackendServer.reset();
        // Clears the whole Firebase tree. idle lets the write settle on the main looper before the
        // test runs.
        FirebaseDatabase.getInstance().getReference().setValue(null);
        idle();
        // a device installs the manifest's content providers at start
        new PicassoProvider().attachInfo(app, null);
        // a device's VM is "Dalvik": Retrofit then answers on the main looper (OkHttp keeps its JVM platform)
        Class.forName("okhttp3.internal.platform.Platform", true, getClass().getClassLoader());
        // OkHttp's Platform is loaded first, under the real VM name, so only Retrofit's static
        // init sees "Dalvik". Swapping this order would put OkHttp on its Android platform too.
        String vm = System.getProperty("java.vm.name");
        System.setProperty("java.vm.name", "Dalvik");
        Class.forName("retrofit2.Platform", true, getClass().getClassLoader());
        // Restored at once so nothing later in the run reads the faked name.
        System.setProperty("java.vm.name", vm);
    }

    @After
    public void stopPicasso() throws Exception {
        // Picasso's singleton would outlive the test's loopers
        Field singleton = Picasso.class.getDeclaredField("singleton");
        singleton.setAccessible(true);
        Picasso picasso = (Picasso) singleton.get(null);
        // Cleared before shutdown, so the next test's Picasso.get() builds a fresh instance even
        // if shutdown throws.
        singleton.set(null, null);
        if (picasso != null) {
            picasso.shutdown();
        }
    }

    protected static void idle() {
        // Runs only tasks due within the next 10 ms of the main looper's clock.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
    }

    /** Runs the main looper until the condition holds (work of real threads posts to it). */
    protected static void waitUntil(Callable<Boolean> condition) throws Exception {
        // Polls for up to 15 s of real time, about every 5 ms plus idle. A condition already true
        // returns without running the looper.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            idle();
            Thread.sleep(5);
        }
    }

    protected static <T extends Activity> T launch(Class<T> type, Intent intent) {
        // setup() takes the activity through create, start, resume and visible, so it can be
        // clicked at once.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    protected <T extends Activity> T launch(Class<T> type) {
        return launch(type, new Intent(app, type));
    }

    /** The activity's next startActivity, once it has come. */
    protected static Intent nextStarted(final Activity activity) throws Exception {
        // An array because the anonymous Callable can only capture effectively final locals.
        final Intent[] next = new Intent[1];
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // getNextStartedActivity consumes the intent, so the one taken here is kept rather
                // than fetched again.
                next[0] = shadowOf(activity).getNextStartedActivity();
                return next[0] != null;
            }
        });
        return next[0];
    }

    protected static void waitForToast(final String text) throws Exception {
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // True for any toast shown since the last ShadowToast.reset, not only the latest.
                return ShadowToast.showedToast(text);
            }
        });
    }

    /** Opens a screen as a user does: the home's circle menu, then the screen's button. */
    protected <T extends Activity> T fromHome(Class<T> screen) throws Exception {
        MainActivity home = launch(MainActivity.class);
        CircleMenu menu = home.findViewById(R.id.circle_menu);
        // The last child opens the menu. The remaining children are matched by their tag, which
        // must be the screen's Activity class; with no match, nextStarted times out.
        menu.getChildAt(menu.getChildCount() - 1).performClick();
        idle();
        for (int i = 0; i < menu.getChildCount() - 1; i++) {
            if (screen.equals(menu.getChildAt(i).getTag())) {
                menu.getChildAt(i).performClick();
            }
        }
        idle();
        Intent next = nextStarted(home);
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return launch(screen, next);
    }

    protected void login(String contact) {
        // Mode 0 is MODE_PRIVATE; this is the same file and key OtpPage1 writes on a verified
        // code.
        app.getSharedPreferences("UserDetails", 0).edit().putString("contact", contact).apply();
    }
}
