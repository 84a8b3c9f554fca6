/*
 * Robolectric tests of the chat screens on the Firebase Realtime Database and FirebaseAuth under
 * the test setup. They cover the hub's user and group lists, group creation, group chat with
 * pushes and attachments, group info with member adding, and one-to-one chat. users() creates four
 * accounts with matching "Users" records and leaves Anita signed in, and she is also the name and
 * email saved in "UserDetails". A group is the set of "Group Users/<name>" children whose
 * "members" value is a display name. Push requests are read back from BackendServer.pushes as
 * JSON, and every asynchronous result is awaited on the main looper.
 */
package com.zalnoza.promarc.vidarbhaassociationofmedicalmicrobiologists;

import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.*;
import android.content.*;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.view.*;
import android.widget.*;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.*;
import com.google.firebase.iid.FirebaseInstanceId;
import com.nbsp.materialfilepicker.ui.FilePickerActivity;
import com.zalnoza.promarc.vidarbhaassociationofmedicalmicrobiologists.groupchat.*;
import com.zalnoza.promarc.vidarbhaassociationofmedicalmicrobiologists.ui.activities.ChatActivity;
import com.zalnoza.promarc.vidarbhaassociationofmedicalmicrobiologists.ui.fragments.*;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.file.Files;
import java.util.*;
import java.util.stream.*;

import backend.BackendServer;
import okhttp3.OkHttpClient;

public class ChatTest extends AppTest {
    /**
     * Display names; email() builds each account's address from the first word of the name.
     */
    private static final String ANITA = "Anita Deshmukh", SUNIL = "Sunil Patil", MEERA = "Meera Joshi", RAJESH = "Rajesh Kale";
    /**
     * Sunil's uid, filled in by users(), since it exists only after his account is created.
     */
    private String sunil;
    /**
     * Kept so a test can destroy the Lab Team chat screen and then check that it stops listening.
     */
    private ActivityController<GroupMainActivity> labTeam;

    @Test
    public void hubListsTheOtherUsersAndMyGroupsAndOpensThem() throws Exception {
        // Anita is the signed-in user, so the users page lists the other three, and the groups
        // page shows only Lab Team, the one group she belongs to.
        users();
        group("Lab Team", ANITA, SUNIL);
        group("Quality Circle", MEERA, SUNIL);
        ChatMainActivityPage hub = launch(ChatMainActivityPage.class);
        ListView users = page(hub, UsersFragment.class), groups = page(hub, GroupsFragment.class);
        waitUntil(() -> users.getCount() == 3 && groups.getCount() == 1);
        List<String> names = items(users);
        assertFalse(names.contains(ANITA));
        tap(users, names.indexOf(SUNIL));
        Intent chat = next(hub, ChatActivity.class);
        // The chat intent carries Sunil's email, uid, firebaseToken and name, all taken from his
        // Users record.
        assertEquals(asList(email(SUNIL), sunil, "token-" + SUNIL, SUNIL), asList(chat.getStringExtra("receiver"),
                chat.getStringExtra("receiver_uid"), chat.getStringExtra("firebaseToken"), chat.getStringExtra("name")));

        assertEquals("Lab Team", ((TextView) groups.getAdapter().getView(0, null, groups).findViewById(R.id.tvname)).getText());
        tap(groups, 0);
        assertEquals("Lab Team", next(hub, GroupMainActivity.class).getStringExtra("grpName"));

        hub = launch(ChatMainActivityPage.class);
        hub.findViewById(R.id.btnCreateGroup).performClick();
        next(hub, CreateGroup.class);
    }

    @Test
    public void createdGroupHoldsMeAndTheChosenMembersAndShowsInTheHub() throws Exception {
        CreateGroup create = createGroupScreen();
        ListView list = create.findViewById(R.id.userlist);
        // The list is expected in name order without Anita, so Kavita, added below, appears at the
        // top.
        assertEquals(asList(MEERA, RAJESH, SUNIL), items(list));
        // a member who signs up meanwhile joins the list
        ref("Users/kavita").setValue(Map.of("email", "kavita.chat@vamm.example", "name", "Kavita Wankhede", "uid", "kavita"));
        idle();
        assertEquals(asList("Kavita Wankhede", MEERA, RAJESH, SUNIL), items(list));
        // In the four-name list, positions 1 and 3 are Meera and Sunil.
        tap(list, 1);
        tap(list, 3);
        ((EditText) create.findViewById(R.id.edGroup)).setText(" lab TEAM ");
        // The padded mixed-case name " lab TEAM " is expected to be stored as "Lab Team", since
        // GroupInfoPage is opened with that exact name below.
        addgrp(create).performClick();

        Intent hub = next(create, ChatMainActivityPage.class);
        ListView groups = page(launch(ChatMainActivityPage.class, hub), GroupsFragment.class);
        waitUntil(() -> groups.getCount() == 1);
        GroupInfoPage info = launch(GroupInfoPage.class, new Intent(app, GroupInfoPage.class).putExtra("grpName", "Lab Team"));
        // The creator Anita plus the two chosen members, sorted by shownMembers.
        assertEquals(asList(ANITA, MEERA, SUNIL), shownMembers(info, 3));
    }

    @Test
    public void createGroupNeedsANameAndAMember() throws Exception {
        CreateGroup create = createGroupScreen();
        // The name check comes first; with a name but no tapped user, the member check answers
        // next, and neither starts a screen.
        addgrp(create).performClick();
        waitForToast("Please Enter Group Name");
        ((EditText) create.findViewById(R.id.edGroup)).setText("Lab Team");
        addgrp(create).performClick();
        waitForToast("No Members In List Available");
        assertNull(shadowOf(create).getNextStartedActivity());
    }

    @Test
    public void groupChatShowsTheMessagesAndSendsNewOnesWithAPush() throws Exception {
        GroupMainActivity group = openLabTeam();
        RecyclerView messages = group.findViewById(R.id.rv_chat);
        // row() yields sender, message, date and time, here from the message stored before the
        // screen opened.
        assertEquals(asList(SUNIL, "Slides are up", "05-Mar", "10:15 AM"), row(messages, 0));
        // Text that is only spaces is refused with a toast and sends nothing.
        send(group, "   ");
        waitForToast("Enter Your Message");
        send(group, "Meeting at 5");
        // The test waits both for the new row to be bound and for the push to reach the back end,
        // since they arrive separately.
        waitUntil(() -> messages.findViewHolderForAdapterPosition(1) != null && BackendServer.pushes.size() == 1);
        assertEquals(2, messages.getAdapter().getItemCount());
        List<String> sent = row(messages, 1);
        assertEquals(asList(ANITA, "Meeting at 5"), sent.subList(0, 2));
        // Date and time of the sent row come from the device clock, so only their shape is
        // checked, e.g. 05-Mar and 10:15 AM.
        assertTrue(sent.get(2).matches("\\d\\d-[A-Z][a-z]{2}") && sent.get(3).matches("\\d\\d:\\d\\d [AP]M"));
        JSONObject push = new JSONObject(BackendServer.pushes.get(0)), data = push.getJSONObject("data");
        assertEquals("/topics/androidgroup", push.getString("to"));
        // grpStatus "2" marks a group push. Its text is "<group>: <message>", and username holds
        // the group name, not the sender.
        assertEquals(asList("2", "Group Notification", "Lab Team: Meeting at 5", "Lab Team", ANITA), strings(data, "grpStatus", "title", "text", "username", "uid"));

        group.onBackPressed();
        next(group, ChatMainActivityPage.class);
    }

    @Test
    public void groupAttachmentIsUploadedPostedAndDownloadedOnATap() throws Exception {
        File storage = Environment.getExternalStorageDirectory();
        storage.mkdirs();
        Files.writeString(new File(storage, "Lab minutes.pdf").toPath(), "%PDF-1.4 minutes");
        GroupMainActivity group = openLabTeam();
        // its first opening asks for storage: a cancelled request, the camera's answer and a lasting denial ask no more; then the user allows it
        String[] readStorage = {Manifest.permission.READ_EXTERNAL_STORAGE};
        Object asked = shadowOf(group).getLastRequestedPermission();
        group.onRequestPermissionsResult(100, new String[0], new int[0]);
        group.onRequestPermissionsResult(GroupMainActivity.MY_PERMISSIONS_REQUEST_CAMERA, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_GRANTED});
        group.onRequestPermissionsResult(100, readStorage, new int[]{PackageManager.PERMISSION_DENIED});
        // The same object means no new request was made after the three results above.
        assertSame(asked, shadowOf(group).getLastRequestedPermission());
        shadowOf(app).grantPermissions(readStorage);
        group.onRequestPermissionsResult(100, readStorage, new int[]{PackageManager.PERMISSION_GRANTED});
        RecyclerView messages = group.findViewById(R.id.rv_chat);
        messages.findViewHolderForAdapterPosition(0).itemView.performClick(); // not an attachment: nothing to download
        group.findViewById(R.id.btnattach).performClick();
        Intent pick = next(group, FilePickerActivity.class);
        FilePickerActivity picker = launch(FilePickerActivity.class, pick);
        ListView files = (ListView) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(asList("Lab minutes.pdf"), items(files));
        tap(files, 0);
        // The picker's result is handed to the group screen as if it came back from
        // startActivityForResult.
        shadowOf(group).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());

        waitUntil(() -> messages.findViewHolderForAdapterPosition(1) != null && BackendServer.pushes.size() == 1);
        // The space in "Lab minutes.pdf" becomes an underscore in both the posted message and the
        // uploaded file's name.
        assertEquals("Attachment File: Lab_minutes.pdf", row(messages, 1).get(1));
        assertEquals("Lab Team: Attachment File: Lab_minutes.pdf", new JSONObject(BackendServer.pushes.get(0)).getJSONObject("data").getString("text"));

        // Tapping the attachment row queues one DownloadManager request for the uploaded file.
        // Fetching that URL then proves the stored content is what was picked.
        messages.findViewHolderForAdapterPosition(1).itemView.performClick();
        DownloadManager downloads = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(1, shadowOf(downloads).getRequestCount());
        String url = shadowOf(shadowOf(downloads).getRequest(0)).getUri().toString();
        assertEquals("https://files.example/app/uploads/Lab_minutes.pdf", url);
        assertEquals("%PDF-1.4 minutes", new OkHttpClient().newCall(new okhttp3.Request.Builder().url(url).build()).execute().body().string());
    }

    @Test
    public void groupInfoListsTheMembersAndAddsNewOnes() throws Exception {
        GroupMainActivity group = openLabTeam();
        // Membership is written after the chat is open; GroupInfoPage reads it when it starts.
        group("Lab Team", ANITA, SUNIL);
        group.findViewById(R.id.clkGroupInfo).performClick();
        ActivityController<GroupInfoPage> infoScreen = Robolectric.buildActivity(GroupInfoPage.class, next(group, GroupInfoPage.class)).setup();
        // Destroying the chat screen here lets the end of the test check that its listener has
        // been removed.
        labTeam.pause().stop().destroy();
        GroupInfoPage info = infoScreen.get();
        assertEquals(asList(ANITA, SUNIL), shownMembers(info, 2));
        info.findViewById(R.id.btnAddMembers).performClick();
        Intent add = next(info, AddNewMembers.class);
        infoScreen.pause().stop().destroy();
        assertEquals("Lab Team", add.getStringExtra("grpName"));
        // arrExceptUser holds the users outside the group. Its order is not checked, so the values
        // are compared as sets.
        assertEquals(new HashSet<>(asList(MEERA, RAJESH)), new HashSet<>(asList(add.getStringArrayExtra("arrExceptUser"))));
        AddNewMembers adding = launch(AddNewMembers.class, add);
        ListView others = adding.findViewById(R.id.userlist);
        assertEquals(asList(MEERA, RAJESH), items(others));
        // Position 1 in the list of Meera and Rajesh is Rajesh.
        tap(others, 1);
        ((ViewGroup) others.getParent()).getChildAt(0).performClick(); // its "Add members" button

        // A newly launched info screen shows Rajesh alongside Anita and Sunil.
        assertEquals(asList(ANITA, RAJESH, SUNIL), shownMembers(launch(GroupInfoPage.class, next(adding, GroupInfoPage.class)), 3));
        // the screens left behind listen no more
        ref("Group Chat/Lab Team").push().setValue(Map.of("sender", SUNIL, "message", "Welcome Rajesh"));
        idle();
        // The live data now has three members and two Lab Team messages, yet the destroyed screens
        // still show 2 and 1.
        assertEquals(2, ((ListView) info.findViewById(R.id.memberlist)).getCount());
        assertEquals(1, ((RecyclerView) group.findViewById(R.id.rv_chat)).getAdapter().getItemCount());
    }

    @Test
    public void oneToOneChatStoresAndPushesMessagesWhileMarkedOpen() throws Exception {
        String anita = users();
        ActivityController<ChatActivity> controller = Robolectric.buildActivity(ChatActivity.class, new Intent(app, ChatActivity.class)
                .putExtra("receiver", email(SUNIL)).putExtra("receiver_uid", sunil).putExtra("firebaseToken", "token-" + SUNIL).putExtra("name", SUNIL)).setup();
        ChatActivity chat = controller.get();
        // While ChatActivity is open, FirebaseChatMainApp holds the email of the chat's receiver;
        // destroying the screen must reset it to "".
        assertEquals(email(SUNIL), FirebaseChatMainApp.getOnlineChatUser());
        send(chat, "Hello Sunil");
        RecyclerView messages = chat.findViewById(R.id.rv_chat);
        waitUntil(() -> messages.findViewHolderForAdapterPosition(0) != null && BackendServer.pushes.size() == 1);
        assertEquals(asList(ANITA, "Hello Sunil"), row(messages, 0).subList(0, 2));

        JSONObject push = new JSONObject(BackendServer.pushes.get(0)), data = push.getJSONObject("data");
        // A one-to-one push goes to the receiver's firebaseToken, with the sender's name and the
        // text as notification title and body.
        assertEquals("token-" + SUNIL, push.getString("to"));
        assertEquals(asList(ANITA, "Hello Sunil"), strings(push.getJSONObject("notification"), "title", "body"));
        // grpStatus "1" marks a one-to-one push; sen_token is this device's instance id token.
        assertEquals(asList("1", email(ANITA), email(SUNIL), ANITA, SUNIL, anita, sunil, FirebaseInstanceId.getInstance().getToken(), "token-" + SUNIL),
                strings(data, "grpStatus", "sen_Email", "rec_Email", "sen_username", "rec_username", "sen_uid", "rec_uid", "sen_token", "rec_token"));
        controller.pause().stop().destroy();
        assertEquals("", FirebaseChatMainApp.getOnlineChatUser());
    }

    /** Sunil, Meera, Rajesh and Anita have chat accounts and Users records, and Anita uses the app; returns her uid. */
    private String users() {
        app.getSharedPreferences("UserDetails", 0).edit().putString("name", ANITA).putString("email", email(ANITA)).apply();
        FirebaseAuth auth = FirebaseAuth.getInstance();
        String uid = null;
        for (String name : asList(SUNIL, MEERA, RAJESH, ANITA)) {
            // Each account is created and then signed into, so the current user's uid belongs to
            // that account. Anita comes last and stays signed in.
            auth.createUserWithEmailAndPassword(email(name), "secret7");
            auth.signInWithEmailAndPassword(email(name), "secret7");
            uid = auth.getCurrentUser().getUid();
            // Only Sunil's uid is kept in the field; the other uids serve only as keys of their
            // Users records.
            sunil = name.equals(SUNIL) ? uid : sunil;
            ref("Users/" + uid).setValue(Map.of("email", email(name), "name", name, "uid", uid, "firebaseToken", "token-" + name));
        }
        return uid;
    }

    private static String email(String name) {
        return name.split(" ")[0].toLowerCase() + ".chat@vamm.example";
    }

    private CreateGroup createGroupScreen() throws Exception {
        users();
        CreateGroup create = launch(CreateGroup.class);
        ListView list = create.findViewById(R.id.userlist);
        // Three listed names mean the Users records have loaded, with Anita left out.
        waitUntil(() -> list.getCount() == 3);
        return create;
    }

    /** Anita's "Lab Team" group chat, showing a message of Sunil's. */
    private GroupMainActivity openLabTeam() throws Exception {
        users();
        // The message is stored before the screen opens, so it is expected at position 0.
        ref("Group Chat/Lab Team").push().setValue(Map.of("sender", SUNIL, "message", "Slides are up", "date", "05-Mar", "time", "10:15 AM"));
        labTeam = Robolectric.buildActivity(GroupMainActivity.class, new Intent(app, GroupMainActivity.class).putExtra("grpName", "Lab Team")).setup();
        GroupMainActivity group = labTeam.get();
        RecyclerView messages = group.findViewById(R.id.rv_chat);
        waitUntil(() -> messages.findViewHolderForAdapterPosition(0) != null);
        return group;
    }

    private static void group(String name, String... members) {
        for (String member : members) {
            // Each member is a separate pushed child holding a "members" name, the shape
            // GroupInfoPage reads.
            ref("Group Users/" + name).push().setValue(Map.of("members", member));
        }
    }

    /** The members GroupInfoPage shows, once it shows that many. */
    private static List<String> shownMembers(GroupInfoPage info, int count) throws Exception {
        ListView list = info.findViewById(R.id.memberlist);
        waitUntil(() -> list.getCount() == count);
        List<String> names = items(list);
        // Sorted so that callers compare names without depending on the listing order.
        Collections.sort(names);
        return names;
    }

    private static DatabaseReference ref(String path) {
        return FirebaseDatabase.getInstance().getReference().child(path);
    }

    private static ListView page(ChatMainActivityPage hub, Class<?> type) throws Exception {
        // The hub's container fragment holds both list pages in its child FragmentManager, and two
        // fragments there means both are attached.
        FragmentManager pages = hub.getSupportFragmentManager().findFragmentById(R.id.container).getChildFragmentManager();
        waitUntil(() -> pages.getFragments().size() == 2);
        // Each page's root view is cast straight to ListView.
        return (ListView) pages.getFragments().stream().filter(type::isInstance).findFirst().get().getView();
    }

    private static List<String> items(ListView list) {
        return IntStream.range(0, list.getCount()).mapToObj(i -> (String) list.getItemAtPosition(i)).collect(Collectors.toList());
    }

    private static void send(Activity chat, String text) {
        ((EditText) chat.findViewById(R.id.edt_message)).setText(text);
        chat.findViewById(R.id.btn_send).performClick();
    }

    private static Intent next(Activity from, Class<?> type) throws Exception {
        Intent intent = nextStarted(from);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static void tap(ListView list, int position) {
        // performItemClick with a view freshly built by the adapter fires the list's item-click
        // listener without needing layout.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getItemIdAtPosition(position));
    }

    private static List<String> row(RecyclerView messages, int position) {
        // The holder must already be bound: callers first wait for
        // findViewHolderForAdapterPosition to return it.
        View row = messages.findViewHolderForAdapterPosition(position).itemView;
        return IntStream.of(R.id.tv_sender, R.id.tv_message, R.id.tvDate, R.id.tvTime)
                .mapToObj(id -> ((TextView) row.findViewById(id)).getText().toString()).collect(Collectors.toList());
    }

    // CreateGroup's "Create group" button, which has no id
    private static View addgrp(CreateGroup create) {
        // The button is found as the second child of the name field's parent, so a change in that
        // layout breaks this lookup.
        return ((ViewGroup) create.findViewById(R.id.edGroup).getParent()).getChildAt(1);
    }

    private static List<String> strings(JSONObject object, String... keys) {
        // optString gives "" for a missing key, so an absent field shows up as "" in the compared
        // list.
        return Arrays.stream(keys).map(object::optString).collect(Collectors.toList());
    }
}
