/*
 * Robolectric tests of the birthday and anniversary list, the date-change notifications and the
 * notices list, run against BackendServer's member and notice data. dates() writes members' "Dob"
 * or "Wedding" fields relative to today. rows() then reads the screen's rows from the list adapter
 * once the progress bar is gone, and day() formats the expected dates the same way. Notifications
 * are raised by broadcasting ACTION_DATE_CHANGED and waiting until the shadow NotificationManager
 * holds the expected count. Each test relies on AppTest having reset the back end and the Firebase
 * tree first.
 */
package com.zalnoza.promarc.vidarbhaassociationofmedicalmicrobiologists;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralvalix.circlemenu.CircleMenu;
import com.zalnoza.promarc.vidarbhaassociationofmedicalmicrobiologists.Todays_Birthday1.Todays_Birthday1;

import org.junit.Test;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBroadcastPendingResult;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import backend.BackendServer;

public class BirthdaysNoticesTest extends AppTest {

    @Test
    public void birthdaysAndAnniversariesFromToday() throws Exception {
        // The first four members carry contacts 9822000001 to 9822000004 in the order Anita,
        // Sunil, Meera, Rajesh. This gives Anita today, Sunil tomorrow, Meera yesterday and Rajesh
        // in two days, and leaves the fifth member without a date.
        dates("Dob", 0, 1, -1, 2, null);
        dates("Wedding", null, -3, 0, 5, null);
        Todays_Birthday1 screen = fromHome(Todays_Birthday1.class);
        ListView list = screen.findViewById(R.id.listView);
        // The expected order starts with today and runs forward through the year, so yesterday's
        // birthday comes last, and the member with no date is left out entirely.
        List<String> birthdays = Arrays.asList("Anita Deshmukh 9822000001 " + day(0), "Sunil Patil 9822000002 " + day(1),
                "Rajesh Kale 9822000004 " + day(2), "Meera Joshi 9822000003 " + day(-1));
        assertEquals(birthdays, rows(list));
        assertEquals("Birthdays", status(screen));
        click(screen, "Anniversaries");
        // Wedding values null, -3, 0, 5 give Meera today, Rajesh in five days and Sunil three days
        // ago, the last because its next date is almost a year away.
        assertEquals(Arrays.asList("Meera Joshi 9822000003 " + day(0), "Rajesh Kale 9822000004 " + day(5),
                "Sunil Patil 9822000002 " + day(-3)), rows(list));
        assertEquals("Anniversaries", status(screen));
        click(screen, "Birthdays");
        assertEquals(birthdays, rows(list));
        // BackendServer.cleartext must not list the birthday path, so the fetch is expected not to
        // have gone that way.
        assertFalse(BackendServer.cleartext.contains("/APP/getbirthday.php"));
        screen.onBackPressed();
        assertEquals(MainActivity.class.getName(), nextStarted(screen).getComponent().getClassName());
    }

    @Test
    public void noneTodayListsFromTheNextDateAndAFailedFetchSaysSo() throws Exception {
        // No birthday falls today: Anita was yesterday, Sunil is in 20 days and Rajesh in 200. The
        // list still starts at the nearest coming date, while the status and a toast say none is
        // today.
        dates("Dob", -1, 20, null, 200, null);
        // Anita's anniversary is in 30 days and Meera's was 30 days ago, so Anita comes first.
        dates("Wedding", 30, null, -30, null, null);
        Todays_Birthday1 screen = launch(Todays_Birthday1.class);
        ListView list = screen.findViewById(R.id.listView);
        assertEquals(Arrays.asList("Sunil Patil 9822000002 " + day(20), "Rajesh Kale 9822000004 " + day(200),
                "Anita Deshmukh 9822000001 " + day(-1)), rows(list));
        assertTrue(ShadowToast.showedToast("No Birthday Today.."));
        assertEquals("No Birthday Today", status(screen));
        click(screen, "Anniversaries");
        assertEquals(Arrays.asList("Anita Deshmukh 9822000001 " + day(30), "Meera Joshi 9822000003 " + day(-30)), rows(list));
        assertTrue(ShadowToast.showedToast("No Anniversary Today.."));
        assertEquals("No Anniversary Today", status(screen));
        // Clearing every date and pressing the button again shows that each press fetches anew;
        // the result is an empty list.
        dates("Wedding", null, null, null, null, null); // no anniversary at all
        click(screen, "Anniversaries");
        assertEquals(Arrays.asList(), rows(list));
        // The expected outcome is the "Connectivity Problem" toast and a list made INVISIBLE, not
        // an empty list.
        BackendServer.members = null; // the back end answers without its list
        click(screen, "Birthdays");
        waitForToast("Connectivity Problem");
        assertEquals(View.INVISIBLE, list.getVisibility());
    }

    @Test
    public void rowIconsCallTextWhatsAppAndOpenTheProfile() throws Exception {
        // Granted first so that, for a number that exists, the call dialog's button ends in a
        // started tel: intent.
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        dates("Dob", 0, 1, 2, null, null);
        // Sunil holds two numbers separated by a comma, and the dialog is expected to dial only
        // the first, 9822000002. Meera's empty number drives the "not available" cases further
        // down.
        BackendServer.members.get(1).put("Cell_phone", "9822000002,07212500002");
        BackendServer.members.get(2).put("Cell_phone", "");
        Todays_Birthday1 screen = launch(Todays_Birthday1.class);
        ListView list = screen.findViewById(R.id.listView);
        assertEquals(3, rows(list).size());
        // rows() reads through the adapter, but clicks need the laid-out child views, so the test
        // waits until all three are attached.
        waitUntil(() -> list.getChildCount() == 3);
        View anita = list.getChildAt(0), sunil = list.getChildAt(1), meera = list.getChildAt(2);

        anita.findViewById(R.id.imgcall).performClick();
        // Anita's single number dials unchanged through the dialog's negative button.
        assertEquals("tel:9822000001", callFromDialog(screen));
        sunil.findViewById(R.id.imgcall).performClick();
        assertEquals("tel:9822000002", callFromDialog(screen));
        anita.findViewById(R.id.imgmessage).performClick();
        Intent sms = shadowOf(screen).getNextStartedActivity();
        assertEquals("vnd.android-dir/mms-sms", sms.getType());
        assertEquals("9822000001", sms.getStringExtra("address"));
        anita.findViewById(R.id.imgwhatsapp).performClick();
        // The WhatsApp link puts +91 before the stored ten-digit number.
        assertEquals("whatsapp://send?phone=+919822000001", shadowOf(screen).getNextStartedActivity().getDataString());
        anita.findViewById(R.id.imgprofile).performClick();
        Profile profile = launch(Profile.class, shadowOf(screen).getNextStartedActivity());
        waitUntil(() -> "Anita Deshmukh".equals(((TextView) profile.findViewById(R.id.name)).getText().toString()));

        // With no number, call shows a dialog while message and WhatsApp each show a toast, and
        // none of the three starts an activity.
        meera.findViewById(R.id.imgcall).performClick();
        AlertDialog none = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Number Not Found", shadowOf(none).getTitle().toString());
        assertEquals("Number Is Not Available", shadowOf(none).getMessage().toString());
        meera.findViewById(R.id.imgmessage).performClick();
        meera.findViewById(R.id.imgwhatsapp).performClick();
        // Exactly two toasts are expected, because the call button answers with a dialog rather
        // than a toast.
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals("Number Is Not Available", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void dateChangeNotifiesOneBirthdayAndOneAnniversaryWithACall() throws Exception {
        dates("Dob", 0, null, null, null, null);
        dates("Wedding", null, null, 0, null, null);
        // The receiver registered for ACTION_DATE_CHANGED is taken so its async handling can be
        // checked after the broadcast.
        BroadcastReceiver receiver = shadowOf(app).getReceiversForIntent(new Intent(Intent.ACTION_DATE_CHANGED)).get(0);
        // One birthday (Anita) and one anniversary (Meera) today give two notifications, birthday
        // first, each dialling that person's number.
        List<Notification> shown = dateChanged(2);
        // the broadcast is kept alive until the notifications are posted
        assertTrue(shadowOf(receiver).wentAsync());
        // The pending result's future is done only after the receiver has called finish(), so this
        // shows the async work ran to the end.
        assertTrue(((ShadowBroadcastPendingResult) Shadow.extract(shadowOf(receiver).getOriginalPendingResult())).getFuture().isDone());
        assertEquals("Birthday Notification", title(shown.get(0)));
        assertTrue(text(shown.get(0)).contains("Anita"));
        assertEquals("tel:9822000001", opened(shown.get(0).contentIntent).getDataString());
        assertEquals("tel:9822000001", opened(shown.get(0).actions[0].actionIntent).getDataString());
        assertEquals("Anniversary Notification", title(shown.get(1)));
        assertTrue(text(shown.get(1)).contains("Meera"));
        // The anniversary's tap intent is an ACTION_CALL to Meera's number, not an intent that
        // opens the list.
        assertEquals(Intent.ACTION_CALL, opened(shown.get(1).contentIntent).getAction());
        assertEquals("tel:9822000003", opened(shown.get(1).contentIntent).getDataString());
    }

    @Test
    public void severalOpenTheListAndNotificationsOffKeepsThem() throws Exception {
        // Two birthdays (Anita, Meera) and two anniversaries (Anita, Rajesh) today. Each
        // notification names both people and opens Todays_Birthday1 instead of placing a call.
        dates("Dob", 0, null, 0, null, null);
        dates("Wedding", 0, null, null, 0, null);
        List<Notification> shown = dateChanged(2);
        assertTrue(text(shown.get(0)).contains("Anita") && text(shown.get(0)).contains("Meera"));
        assertEquals(Todays_Birthday1.class.getName(), opened(shown.get(0).contentIntent).getComponent().getClassName());
        assertTrue(text(shown.get(1)).contains("Anita") && text(shown.get(1)).contains("Rajesh"));
        assertEquals(Todays_Birthday1.class.getName(), opened(shown.get(1).contentIntent).getComponent().getClassName());

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancelAll();
        // With notifications disabled, nothing should be posted. The names and contacts are
        // expected in "notificationsp" instead: "name" and "contact" for birthdays, "name1" and
        // "contact1" for anniversaries.
        shadowOf(manager).setNotificationsEnabled(false);
        SharedPreferences kept = app.getSharedPreferences("notificationsp", Context.MODE_PRIVATE);
        app.sendBroadcast(new Intent(Intent.ACTION_DATE_CHANGED));
        // The receiver works asynchronously, so the test waits for a key to appear before reading
        // the stored values.
        waitUntil(() -> kept.contains("name1"));
        assertTrue(kept.getString("name", "").contains("Anita") && kept.getString("name", "").contains("Meera"));
        assertTrue(kept.getString("contact", "").contains("9822000001") && kept.getString("contact", "").contains("9822000003"));
        assertTrue(kept.getString("name1", "").contains("Rajesh") && kept.getString("contact1", "").contains("9822000004"));
        assertTrue(shadowOf(manager).getAllNotifications().isEmpty());
    }

    @Test
    public void noticesOpenTheirPdf() throws Exception {
        NoticesPDFLIst screen = fromHome(NoticesPDFLIst.class);
        RecyclerView list = screen.findViewById(R.id.member_list);
        // All three notices must be bound as child views before their titles can be read and
        // clicked.
        waitUntil(() -> list.getChildCount() == 3);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            titles.add(((TextView) list.getChildAt(i)).getText().toString());
        }
        assertEquals(Arrays.asList("Annual General Meeting 2024", "CME on Antimicrobial Stewardship", "Membership fee revision"), titles);
        list.getChildAt(1).performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        // The notice's PDF link travels in the "url" extra. PdfViewActivity loads it into a
        // WebView, the first child of its content view.
        assertEquals("http://files.example/notices/2.pdf", next.getStringExtra("url"));
        PdfViewActivity pdf = launch(PdfViewActivity.class, next);
        WebView web = (WebView) ((ViewGroup) pdf.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("http://files.example/notices/2.pdf", shadowOf(web).getLastLoadedUrl());
        screen.onBackPressed();
        assertEquals(MainActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void noticeWithoutPdfSaysFileNotFound() throws Exception {
        // Notice 0 loses its PDF key and notice 2 is expected to carry an empty one, so both taps
        // toast instead of opening anything.
        BackendServer.notices.get(0).remove("PDF");
        NoticesPDFLIst screen = launch(NoticesPDFLIst.class);
        RecyclerView list = screen.findViewById(R.id.member_list);
        waitUntil(() -> list.getChildCount() == 3);
        for (int i : new int[] {0, 2}) { // missing, empty
            // Reset so each assertion sees only the toast from its own tap.
            ShadowToast.reset();
            list.getChildAt(i).performClick();
            assertEquals("File not found", ShadowToast.getTextOfLatestToast());
        }
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void noticesShowTheServersMsgOrAConnectionProblem() throws Exception {
        // With an empty notices list the server answers with a message, and the screen shows it as
        // a toast.
        BackendServer.notices.clear();
        launch(NoticesPDFLIst.class);
        waitForToast("No notices yet");
        BackendServer.notices = null; // the stand-in fails and closes the connection unanswered
        launch(NoticesPDFLIst.class);
        waitForToast("Internet Connection Problem");
    }

    /** Sets the members' key to today plus the given days, in order (null: none). */
    private static void dates(String key, Integer... days) {
        // Index i is a position in BackendServer.members, so days must be given in member order,
        // and there must be at least as many members as values.
        for (int i = 0; i < days.length; i++) {
            BackendServer.members.get(i).put(key, days[i] == null ? "" : day(days[i]));
        }
    }

    private static String day(int days) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_YEAR, days);
        // The "dd-MMM" pattern, e.g. 05-Mar, matches what rows show. Worked case: day(1) on 28-Feb
        // of a leap year yields day(2), 01-Mar, and day(-1) on 01-Mar yields day(-2), 28-Feb.
        String day = new SimpleDateFormat("dd-MMM").format(c.getTime());
        // the app reads "dd-MMM" as a day of 1970, which has no 29-Feb: such a date, unless today's, moves a day on
        return days != 0 && day.equals("29-Feb") ? day(days + Integer.signum(days)) : day;
    }

    private static void click(Activity screen, String button) {
        ArrayList<View> found = new ArrayList<>();
        // Views are found by visible text and the first Button among them is clicked. A TextView
        // with the same text is skipped, and if there is no Button nothing happens.
        screen.getWindow().getDecorView().findViewsWithText(found, button, View.FIND_VIEWS_WITH_TEXT);
        for (View view : found) {
            if (view instanceof Button) {
                view.performClick();
                return;
            }
        }
    }

    private static String status(Activity screen) {
        return ((TextView) screen.findViewById(R.id.textviewstatus)).getText().toString();
    }

    /** The list's rows, as name, contact and date, once it has come. */
    private static List<String> rows(ListView list) throws Exception {
        // The progress bar stops being VISIBLE once loading ends, so waiting on it makes sure the
        // adapter holds the fetched rows.
        View progress = list.getRootView().findViewById(R.id.progressBar);
        waitUntil(() -> progress.getVisibility() != View.VISIBLE);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Rows are built with the adapter's getView and no recycled view, so rows off screen
            // are read too.
            View row = list.getAdapter().getView(i, null, list);
            rows.add(text(row, R.id.textViewName) + " " + text(row, R.id.textViewContact) + " " + text(row, R.id.date));
        }
        return rows;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static String callFromDialog(Activity screen) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Call :", shadowOf(dialog).getTitle().toString());
        // The negative button of the "Call :" dialog is the one expected to dial.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        return shadowOf(screen).getNextStartedActivity().getDataString();
    }

    private List<Notification> dateChanged(int count) throws Exception {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        app.sendBroadcast(new Intent(Intent.ACTION_DATE_CHANGED));
        // The wait is for an exact count: a different final count keeps waiting until AppTest's
        // 15-second timeout fails the test.
        waitUntil(() -> shadowOf(manager).getAllNotifications().size() == count);
        return shadowOf(manager).getAllNotifications();
    }

    private static String title(Notification n) {
        return n.extras.getString(Notification.EXTRA_TITLE);
    }

    private static String text(Notification n) {
        return n.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString();
    }

    private static Intent opened(PendingIntent pending) {
        // The intent saved in the shadow PendingIntent is what a tap would deliver.
        return shadowOf(pending).getSavedIntent();
    }
}
