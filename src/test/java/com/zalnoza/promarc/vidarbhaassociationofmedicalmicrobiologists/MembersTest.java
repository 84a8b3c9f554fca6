/*
 * Robolectric tests of the member directory, a member's Profile page and its call, SMS, WhatsApp
 * and map actions, the board-members list, the office-bearers list and the events adapter's
 * filter. Each test edits BackendServer's members, bearers or images before launching a screen to
 * reach a particular case. It then polls until the views are filled, reads texts by id through the
 * two text helpers, and inspects started intents, dialogs and toasts through Robolectric shadows.
 */
package com.zalnoza.promarc.vidarbhaassociationofmedicalmicrobiologists;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zalnoza.promarc.vidarbhaassociationofmedicalmicrobiologists.boardmembers.BoardActor;
import com.zalnoza.promarc.vidarbhaassociationofmedicalmicrobiologists.eventspage.EventsActor;
import com.zalnoza.promarc.vidarbhaassociationofmedicalmicrobiologists.eventspage.EventsActorAdapter;
import com.zalnoza.promarc.vidarbhaassociationofmedicalmicrobiologists.fwishlist.WishList;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

import javax.imageio.ImageIO;

import backend.BackendServer;

public class MembersTest extends AppTest {

    @Test
    public void directoryListsFiltersAndOpensAMember() throws Exception {
        MemberPage page = fromHome(MemberPage.class);
        TextView count = page.findViewById(R.id.textviewcount);
        // The list loads asynchronously, so the test polls until the header counts all 5 seeded
        // members.
        waitUntil(() -> count.getText().toString().equals("All Members: 5"));
        assertEquals("[]", BackendServer.cleartext.toString());
        ListView list = page.findViewById(R.id.listView);
        // Row names end with a trailing space.
        assertEquals("Anita Deshmukh ", text(list.getChildAt(0), R.id.tvName));
        ((EditText) page.findViewById(R.id.edsearch)).setText("amra");
        waitUntil(() -> list.getChildCount() == 1);
        assertEquals("Sunil Patil ", text(list.getChildAt(0), R.id.tvName));
        shadowOf(list).performItemClick(0);
        // Idling for a second lets delayed work after the click run before the started intent is
        // read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent profile = nextStarted(page);
        assertEquals(Profile.class.getName(), profile.getComponent().getClassName());
        // The Profile intent carries the member's id as "userId" and the number as "contact".
        assertEquals("2", profile.getStringExtra("userId"));
        assertEquals("9822000002", profile.getStringExtra("contact"));
        page.onBackPressed();
        assertEquals(MainActivity.class.getName(), nextStarted(page).getComponent().getClassName());
    }

    @Test
    public void directoryOfflineAndFailedFetch() throws Exception {
        // The current network is saved so that it can be restored before the second launch.
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        launch(MemberPage.class);
        Dialog offline = ShadowDialog.getLatestDialog();
        assertTrue(offline.isShowing());
        // Offline, MemberPage shows this message in a dialog instead of fetching.
        assertEquals("Turn On data Or Wi-fi From Setting", text(offline.getWindow().getDecorView(), android.R.id.message));

        BackendServer.members = null; // the stand-in then answers without a "success" array
        shadowOf(cm).setActiveNetworkInfo(online);
        launch(MemberPage.class);
        waitForToast("Details Not Found");
    }

    @Test
    public void memberPageShowsTheMemberAndItsActions() throws Exception {
        // Photos are looked up by contact plus ".jpg". The test waits until the drawable is a
        // BitmapDrawable, which means the photo was decoded.
        BackendServer.images.put("9822000001.jpg", jpeg());
        Profile p = profile("1", "9822000001");
        waitUntil(() -> ((ImageView) p.findViewById(R.id.imgCapture)).getDrawable() instanceof BitmapDrawable);
        assertEquals("[]", BackendServer.cleartext.toString()); // the member's data and photo
        assertEquals("Anita Deshmukh", text(p, R.id.name));
        assertEquals("Nagpur", text(p, R.id.city));
        assertEquals("05-Mar", text(p, R.id.dob));
        assertEquals("12-Dec", text(p, R.id.wedding));
        assertEquals("anita.deshmukh@mail.example", text(p, R.id.email));
        assertEquals("9822000001", text(p, R.id.contact));
        assertEquals("Dept. of Microbiology, GMC Nagpur", text(p, R.id.address));
        assertEquals("12 Civil Lines", text(p, R.id.tvresaddress));

        // The call dialog shows "Contact No. :" followed by the number. Its negative button places
        // the call as ACTION_CALL with tel:, since profile(...) granted CALL_PHONE.
        AlertDialog box = callBox(p);
        assertEquals("Call :", shadowOf(box).getTitle().toString());
        assertEquals("Contact No. :9822000001", shadowOf(box).getMessage().toString());
        box.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        Intent call = shadowOf(p).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:9822000001", call.getDataString());

        // SMS uses the "vnd.android-dir/mms-sms" type with the number in the "address" extra.
        p.findViewById(R.id.chat).performClick();
        Intent sms = shadowOf(p).getNextStartedActivity();
        assertEquals("vnd.android-dir/mms-sms", sms.getType());
        assertEquals("9822000001", sms.getStringExtra("address"));

        p.findViewById(R.id.whatsup).performClick();
        // The WhatsApp URI prefixes the number with +91: "9822000001" becomes
        // "phone=+919822000001".
        assertEquals("whatsapp://send?phone=+919822000001", shadowOf(p).getNextStartedActivity().getDataString());

        p.findViewById(R.id.loc).performClick();
        Intent map = shadowOf(p).getNextStartedActivity();
        assertEquals("com.google.android.apps.maps", map.getComponent().getPackageName());
        // The maps URI puts a space after "q=" and then the URL-encoded office address, with
        // spaces as %20 and the comma as %2C.
        assertEquals("http://maps.google.com/maps?q= Dept.%20of%20Microbiology%2C%20GMC%20Nagpur", map.getDataString());
    }

    @Test
    public void memberPageWithSeveralNumbersNoPermissionOrNoWhatsApp() throws Exception {
        // With two comma-separated numbers, only the first one, 9822000002, is offered.
        BackendServer.members.get(1).put("Cell_phone", "9822000002,07212500002");
        Profile p = profile("2", "9822000002,07212500002");
        AlertDialog box = callBox(p);
        assertEquals("Contact No. :9822000002", shadowOf(box).getMessage().toString());
        // Without CALL_PHONE, the negative button requests the permission and starts no call.
        shadowOf(app).denyPermissions(Manifest.permission.CALL_PHONE);
        box.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(p).getNextStartedActivity().getAction());
        assertEquals(Manifest.permission.CALL_PHONE, shadowOf(p).getLastRequestedPermission().requestedPermissions[0]);
        assertNull(shadowOf(p).getNextStartedActivity());

        p.findViewById(R.id.chat).performClick();
        assertEquals("9822000002", shadowOf(p).getNextStartedActivity().getStringExtra("address"));
        p.findViewById(R.id.whatsup).performClick(); // after Call has kept the first number
        assertEquals("whatsapp://send?phone=+919822000002", shadowOf(p).getNextStartedActivity().getDataString());
        // With checkActivities(true), Robolectric throws ActivityNotFoundException for intents
        // that nothing resolves. The app answers that with the toast below.
        shadowOf(app).checkActivities(true); // nothing on this device handles whatsapp://
        p.findViewById(R.id.whatsup).performClick();
        waitForToast("WhatsApp not installed.");
    }

    @Test
    public void memberPageWithoutNumberAddressOrPhoto() throws Exception {
        // Member 3 gets no number and no address. Their profile then has no photo either, so the
        // membersicon resource is shown.
        BackendServer.members.get(2).put("Cell_phone", "");
        BackendServer.members.get(2).put("M_address1", "");
        Profile p = profile("3", "");
        ImageView photo = p.findViewById(R.id.imgCapture);
        assertEquals(R.drawable.membersicon, shadowOf(photo.getDrawable()).getCreatedFromResId());
        for (int action : new int[] {R.id.chat, R.id.whatsup, R.id.loc}) {
            p.findViewById(action).performClick();
        }
        assertNull(shadowOf(p).getNextStartedActivity());
        // Each of the three actions shows a toast instead of starting an activity. The location
        // action runs last, so its message is the latest.
        assertEquals(3, ShadowToast.shownToastCount());
        assertTrue(ShadowToast.showedToast("Number Is Not Available"));
        assertEquals("Address is not available", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void memberPageOfUnknownMember() throws Exception {
        // A userId with no matching member ends in a toast instead of a filled profile.
        launch(Profile.class, new Intent(app, Profile.class).putExtra("userId", "99").putExtra("contact", ""));
        waitForToast("Unable to fetch data from server");
    }

    @Test
    public void boardMembersShowPostsAndCall() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        BoardMembers board = fromHome(BoardMembers.class);
        ListView list = boardRows(board);
        assertEquals("President", text(list.getChildAt(0), R.id.tvpost));
        assertEquals("Dr. Anita Deshmukh", text(list.getChildAt(0), R.id.tvname));
        assertEquals("Joint Secretary", text(list.getChildAt(2), R.id.tvpost));
        // Row 3 has an empty post because it shares the post shown in row 2.
        assertEquals("", text(list.getChildAt(3), R.id.tvpost)); // the group's post is shown once
        assertEquals("Dr. Rajesh Kale", text(list.getChildAt(3), R.id.tvname));
        // Tapping a row opens the same kind of call dialog as the profile page.
        AlertDialog box = tapBoardRow(list, 0);
        assertEquals("Call :", shadowOf(box).getTitle().toString());
        assertEquals("Contact No. :9822000001", shadowOf(box).getMessage().toString());
        box.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        Intent call = shadowOf(board).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:9822000001", call.getDataString());
        board.onBackPressed();
        assertEquals(MainActivity.class.getName(), nextStarted(board).getComponent().getClassName());
        // opened again, the group still shows its post
        assertEquals("Joint Secretary", text(boardRows(fromHome(BoardMembers.class)).getChildAt(2), R.id.tvpost));
    }

    @Test
    public void boardMemberWithSeveralNumbersAPrefixOrABadOne() throws Exception {
        // A number already carrying +91 is shown as it is. A number as short as "12345" gives the
        // "Number Not Found" dialog.
        BackendServer.bearers.get(2).put("contact", "+919822000003");
        BackendServer.bearers.get(4).put("contact", "12345");
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        ListView list = boardRows(launch(BoardMembers.class));
        assertEquals("Contact No. :9822000002", shadowOf(tapBoardRow(list, 1)).getMessage().toString());
        assertEquals("Contact No. :+919822000003", shadowOf(tapBoardRow(list, 2)).getMessage().toString());
        AlertDialog box = tapBoardRow(list, 4);
        assertEquals("Number Not Found", shadowOf(box).getTitle().toString());
        assertEquals("Number Is Not Available", shadowOf(box).getMessage().toString());
    }

    @Test
    public void longBoardListScrolledDownAndBack() throws Exception {
        // Adds 24 more bearers, ids 6 to 29, with no contact, so the list is long enough to
        // scroll.
        for (int i = 6; i < 30; i++) {
            BackendServer.bearers.add(Map.of("id", "" + i, "postname", "Member", "uname", "Dr. Member " + i, "contact", "", "combinestatus", "0"));
        }
        ListView list = launch(BoardMembers.class).findViewById(R.id.userlistview);
        waitUntil(() -> list.getChildCount() > 0);
        // The list scrolls 40 × 50 = 2000 px down, then the same distance back up. Each time,
        // every visible row must show the name of the item at its position, so reused row views
        // are bound again correctly.
        for (int step : new int[] {50, -50}) {
            for (int i = 0; i < 40; i++) {
                list.scrollListBy(step);
            }
            for (int i = 0; i < list.getChildCount(); i++) {
                BoardActor row = (BoardActor) list.getItemAtPosition(list.getFirstVisiblePosition() + i);
                assertEquals(row.getUname(), text(list.getChildAt(i), R.id.tvname));
            }
        }
        // Back at the top, grouping must survive the reuse: row 2 shows the post and row 3 shows
        // it blank.
        assertEquals("Joint Secretary", text(list.getChildAt(2), R.id.tvpost));
        assertEquals("", text(list.getChildAt(3), R.id.tvpost));
    }

    @Test
    public void officeBearersListed() throws Exception {
        WishList wish = fromHome(WishList.class);
        RecyclerView list = wish.findViewById(R.id.recyclerView1);
        // The office-bearers list is a RecyclerView, so the test waits for its five laid-out
        // children.
        waitUntil(() -> list.getChildCount() == 5);
        assertEquals("Secretary", text(list.getChildAt(1), R.id.tvpost));
        assertEquals("Dr. Sunil Patil", text(list.getChildAt(1), R.id.tvname));
        assertEquals("Dr. Kavita Wankhede", text(list.getChildAt(4), R.id.tvname));
    }

    @Test
    public void eventRowsAndTheirFilter() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The adapter is built directly and hosted in a plain Activity, with no screen of the app
        // around it.
        EventsActorAdapter adapter = new EventsActorAdapter(activity, R.layout.events_row, new ArrayList<>(Arrays.asList(
                new EventsActor("Annual General Meeting", "15-Jan-2024"),
                new EventsActor("CME on Antimicrobial Stewardship", "02-Mar-2024"))));
        ListView list = new ListView(activity);
        list.setAdapter(adapter);
        activity.setContentView(list);
        waitUntil(() -> list.getChildCount() == 2);
        assertEquals("CME on Antimicrobial Stewardship", text(list.getChildAt(1), R.id.tvTitle));
        assertEquals("02-Mar-2024", text(list.getChildAt(1), R.id.tvDate));
        // "MAR-2024" matches only "02-Mar-2024", although the case differs, so the filter compares
        // without regard to case.
        adapter.getFilter().filter("MAR-2024");
        waitUntil(() -> list.getChildCount() == 1);
        assertEquals("CME on Antimicrobial Stewardship", text(list.getChildAt(0), R.id.tvTitle));
        // An empty constraint brings both rows back.
        adapter.getFilter().filter("");
        waitUntil(() -> list.getCount() == 2);
    }

    /**
     * Grants CALL_PHONE, then launches Profile with the given extras. It waits until the name
     * field holds more than one character, which is taken as the loaded state.
     */
    private Profile profile(String id, String contact) throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        Profile p = launch(Profile.class, new Intent(app, Profile.class).putExtra("userId", id).putExtra("contact", contact));
        waitUntil(() -> text(p, R.id.name).length() > 1);
        return p;
    }

    /**
     * Clicks the call button and returns the latest platform AlertDialog, which is the call
     * dialog.
     */
    private static AlertDialog callBox(Profile p) {
        p.findViewById(R.id.call).performClick();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /**
     * Waits until five rows are laid out, the number of bearers when the tests add none.
     */
    private static ListView boardRows(BoardMembers board) throws Exception {
        ListView list = board.findViewById(R.id.userlistview);
        waitUntil(() -> list.getChildCount() == 5);
        return list;
    }

    /**
     * Clicks the row and idles for a second so that the dialog it opens is the latest one.
     */
    private static AlertDialog tapBoardRow(ListView list, int position) {
        shadowOf(list).performItemClick(position);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    /**
     * Throws if the id is missing or the view is not a TextView.
     */
    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /**
     * Encodes a blank 8×8 RGB image as JPEG bytes, which the Profile page can decode into a
     * bitmap.
     */
    private static byte[] jpeg() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "jpg", out);
        return out.toByteArray();
    }
}
