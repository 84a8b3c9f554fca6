/*
 * Robolectric tests drive the profile screens (MyProfile, MainActivity's profile tab,
 * UpdateProfile and UpdateProfile2) against the in-process BackendServer, whose members, images
 * and cleartext fields the tests seed beforehand and inspect afterwards. Each test waits for the
 * asynchronously filled fields, compares them with expected strings through assertShows, then
 * follows clicks to the next started activity with assertOpens. Both edit screens share
 * saveWithNewDatesAndPhoto, which picks dates, passes the photo through CropImageActivity by
 * forwarding intents and results by hand, edits the city, saves and checks what the back end
 * stored. Removing a member or nulling the member list produces the server's message or the
 * connection-problem toast.
 */
package com.zalnoza.promarc.vidarbhaassociationofmedicalmicrobiologists;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;
import com.theartofdev.edmodo.cropper.CropImageActivity;
import com.wang.avi.AVLoadingIndicatorView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.Map;

import backend.BackendServer;

/** Viewing, editing and first-login completion of the member's own profile. */
public class ProfileTest extends AppTest {
    /**
     * Display views in the order their expected strings are passed to assertShows, which pairs
     * them by index, so reordering ids without reordering strings breaks every profile check.
     */
    private static final int[] SHOWN = {R.id.name, R.id.email, R.id.dob, R.id.wedding, R.id.city, R.id.tvrescity,
        R.id.address, R.id.tvresaddress, R.id.contact};

    @Test
    public void myProfileShowsTheMemberAndPhoto() throws Exception {
        login("9822000001");
        BackendServer.images.put("9822000001.jpg", jpeg(photo()));
        MyProfile screen = launch(MyProfile.class);
        // The profile loads asynchronously, so a non-empty name is the sign that all fields have
        // been filled.
        waitUntil(() -> text(screen, R.id.name).length() > 0);
        assertShows(screen, SHOWN, "Anita Deshmukh", "anita.deshmukh@mail.example", "05-Mar", "12-Dec", "Nagpur", "Nagpur",
                "Dept. of Microbiology, GMC Nagpur", "12 Civil Lines", "9822000001");
        // The first dialog shown is the loading dialog, whose content is an
        // AVLoadingIndicatorView; it must already be dismissed once the data has arrived.
        Dialog progress = ShadowDialog.getShownDialogs().get(0);
        assertTrue(((ViewGroup) progress.findViewById(android.R.id.content)).getChildAt(0) instanceof AVLoadingIndicatorView);
        assertTrue(shadowOf(progress).hasBeenDismissed());
        ImageView photo = screen.findViewById(R.id.imgCapture);
        // The photo counts as loaded once the ImageView holds a drawable whose class is named
        // PicassoDrawable.
        waitUntil(() -> photo.getDrawable().getClass().getSimpleName().equals("PicassoDrawable"));
        assertNothingInTheClear();
        screen.findViewById(R.id.edprofile).performClick();
        assertOpens(screen, UpdateProfile.class);
        // Back from MyProfile starts MainActivity rather than simply finishing.
        screen.onBackPressed();
        assertOpens(screen, MainActivity.class);
    }

    @Test
    public void profileTabOpensEditAndComesBack() throws Exception {
        login("9822000002");
        MainActivity home = launch(MainActivity.class);
        ((TabLayout) home.findViewById(R.id.tabs)).getTabAt(1).select();
        // Tab index 1 holds the profile, and its fields fill asynchronously like MyProfile's.
        waitUntil(() -> text(home, R.id.name).length() > 0);
        assertShows(home, SHOWN, "Sunil Patil", "sunil.patil@mail.example", "21-Jul", "", "Amravati", "Amravati",
                "Dept. of Microbiology, PDMMC", "4 Rajapeth", "9822000002");
        ImageView photo = home.findViewById(R.id.imgCapture);
        // No image is seeded for this member, so the photo view keeps the imgprofile resource.
        assertEquals(R.drawable.imgprofile, shadowOf(photo.getDrawable()).getCreatedFromResId());
        home.findViewById(R.id.edprofile).performClick();
        // The flag is set before the edit screen opens, and it must be false again once
        // MainActivity reopens with tab 1 selected.
        assertTrue(MainActivity.flagfromProfile);
        // Launching with the intent that assertOpens returned keeps whatever extras the click put
        // on it.
        UpdateProfile edit = launch(UpdateProfile.class, assertOpens(home, UpdateProfile.class));
        edit.onBackPressed();
        MainActivity back = launch(MainActivity.class, assertOpens(edit, MainActivity.class));
        assertEquals(1, ((TabLayout) back.findViewById(R.id.tabs)).getSelectedTabPosition());
        waitUntil(() -> text(back, R.id.name).equals("Sunil Patil"));
        assertFalse(MainActivity.flagfromProfile);
        assertNothingInTheClear();
    }

    @Test
    public void updateProfileSavesFieldsDatesAndPhoto() throws Exception {
        login("9822000002");
        // A blank 40×40 JPEG serves as the current photo; the save later replaces it with
        // jpeg(photo()).
        BackendServer.images.put("9822000002.jpg", jpeg(Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888)));
        UpdateProfile screen = launch(UpdateProfile.class);
        waitUntil(() -> text(screen, R.id.edFName).length() > 0);
        assertShows(screen, new int[] {R.id.edFName, R.id.edLName, R.id.editemail, R.id.editdob, R.id.editwedding,
            R.id.editcity, R.id.editaddress, R.id.editrescity, R.id.editresaddress, R.id.contact}, "Sunil", "Patil",
                "sunil.patil@mail.example", "21-Jul", "", "Amravati", "Dept. of Microbiology, PDMMC", "Amravati", "4 Rajapeth",
                "9822000002");
        saveWithNewDatesAndPhoto(screen);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertOpens(screen, MainActivity.class);
    }

    @Test
    public void firstLoginCompletesProfileThenChangesPassword() throws Exception {
        BackendServer.images.put("9822000005.jpg", jpeg(Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888)));
        // Submits the credentials on the verification screen; a member who has not yet completed
        // the profile goes to UpdateProfile2.
        Verification_Page login = login("9822000005", "kavita123");
        UpdateProfile2 screen = launch(UpdateProfile2.class, assertOpens(login, UpdateProfile2.class));
        waitUntil(() -> text(screen, R.id.edFName).length() > 0);
        // The first-login screen is checked on six fields only, with no email or wedding date.
        assertShows(screen, new int[] {R.id.edFName, R.id.edLName, R.id.editdob, R.id.editcity, R.id.editaddress, R.id.contact},
                "Kavita", "Wankhede", "27-Nov", "Yavatmal", "Dept. of Microbiology, SVNGMC", "9822000005");
        saveWithNewDatesAndPhoto(screen);
        // After the save, the fifth member record carries UpdatedStatus 1.
        assertEquals(1, BackendServer.members.get(4).get("UpdatedStatus"));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertOpens(screen, ChangePassword.class);
        screen.onBackPressed();
        // Backing out of UpdateProfile2 returns to the verification screen, and because the status
        // is now 1, a second login skips straight to ChangePassword.
        assertOpens(screen, Verification_Page.class);
        assertOpens(login("9822000005", "kavita123"), ChangePassword.class);
    }

    @Test
    public void failuresShowTheServersMsgOrAConnectionProblem() throws Exception {
        login("9822000001");
        UpdateProfile edit = launch(UpdateProfile.class);
        waitUntil(() -> text(edit, R.id.edFName).length() > 0);
        // The first member record is removed after the form has loaded, so the save reaches the
        // server for a contact it no longer knows.
        BackendServer.members.remove(0);
        edit.findViewById(R.id.Save).performClick();
        waitForToast("Contact number is not registered");
        // The same missing member makes MyProfile's look-up fail with the server's own message.
        launch(MyProfile.class);
        waitForToast("Profile not found");
        // the back end fails on the look-up and closes the connection without an answer
        BackendServer.members = null;
        launch(MyProfile.class);
        waitForToast("Internet Connection Problem");
    }

    // picks 5 March and 9 November, a photo through the cropper, edits the city, saves; the stand-in keeps it all
    private void saveWithNewDatesAndPhoto(Activity screen) throws Exception {
        // Read before any edit so the member record can be found by contact number afterwards.
        String contact = text(screen, R.id.contact);
        pickDate(screen, R.id.editdob, 2, 5);
        pickDate(screen, R.id.editwedding, 10, 9);
        assertEquals("05/03/1980 09/11/1980", text(screen, R.id.editdob) + " " + text(screen, R.id.editwedding));
        ImageView photo = screen.findViewById(R.id.imgCapture);
        // The current photo must finish loading before the click, or the cropped result could be
        // overwritten by it.
        waitUntil(() -> photo.getDrawable().getClass().getSimpleName().equals("PicassoDrawable"));
        assertNothingInTheClear();
        photo.performClick();
        // Clicking the photo starts CropImageActivity, which the test builds itself from that
        // intent.
        Intent crop = shadowOf(screen).getNextStartedActivity();
        CropImageActivity cropper = Robolectric.buildActivity(CropImageActivity.class, crop).setup().get();
        // The cropper in turn asks for content with ACTION_GET_CONTENT, and the test answers with
        // the fixed photo Uri.
        Intent pick = shadowOf(cropper).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        shadowOf(cropper).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(photoUri()));
        // Forwards the cropper's result code and intent to the edit screen, as the system does
        // when the cropper finishes.
        shadowOf(screen).receiveResult(crop, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        // Once cropped, the photo is a plain BitmapDrawable instead of Picasso's drawable.
        waitUntil(() -> photo.getDrawable().getClass() == BitmapDrawable.class);
        ((EditText) screen.findViewById(R.id.editcity)).setText("Wardha");
        screen.findViewById(R.id.Save).performClick();
        // Saving is asynchronous; the alert dialog appears only after the server answers.
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        assertEquals("Profile Updated.", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage());
        // findFirst().get() throws if no record has this contact, failing the test there.
        Map<String, Object> member = BackendServer.members.stream().filter(m -> contact.equals(m.get("Cell_phone"))).findFirst().get();
        assertEquals("05-Mar 09-Nov Wardha", member.get("Dob") + " " + member.get("Wedding") + " " + member.get("City"));
        // The uploaded image must equal the JPEG of the same blank bitmap the app read from the
        // picked Uri.
        assertArrayEquals(jpeg(photo()), BackendServer.images.get(contact + ".jpg"));
    }

    // the profile's request and the photo's URL name the member's contact number
    private static void assertNothingInTheClear() {
        // An empty list prints as "[]", so any recorded cleartext entry fails this.
        assertEquals("[]", BackendServer.cleartext.toString());
    }

    private Verification_Page login(String contact, String password) {
        Verification_Page screen = launch(Verification_Page.class);
        EditText edPassword = screen.findViewById(R.id.edPassword);
        ((EditText) screen.findViewById(R.id.edConatct)).setText(contact);
        edPassword.setText(password);
        ((ViewGroup) edPassword.getParent()).getChildAt(2).performClick();
        return screen;
    }

    private static void pickDate(Activity screen, int view, int month, int day) {
        screen.findViewById(view).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(1980, month, day);
        picker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        // Runs queued main-looper work so the chosen date reaches the text field before it is
        // read.
        idle();
    }

    /** The next screen the activity starts, skipping the permission request. */
    private static Intent assertOpens(Activity screen, Class<?> next) throws Exception {
        Intent intent;
        // Started intents with no component are implicit, such as the permission request, and are
        // skipped until an explicit screen appears.
        do {
            intent = nextStarted(screen);
        } while (intent.getComponent() == null);
        assertEquals(next.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static Uri photoUri() {
        // A fixed file Uri, used both as the picker's answer and by photo(), so the app and the
        // test read the same image.
        return Uri.fromFile(new File("/sdcard/photo.jpg"));
    }

    // what the app reads from the picked Uri (Robolectric's blank bitmap)
    private Bitmap photo() throws Exception {
        return MediaStore.Images.Media.getBitmap(app.getContentResolver(), photoUri());
    }

    private static byte[] jpeg(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Quality 100; the test and the app's upload must encode the same bitmap for the byte
        // arrays to match.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        return out.toByteArray();
    }

    private static void assertShows(Activity screen, int[] ids, String... texts) {
        // Loops over ids only, so surplus strings go unchecked and too few throw
        // ArrayIndexOutOfBoundsException.
        for (int i = 0; i < ids.length; i++) {
            assertEquals(texts[i], text(screen, ids[i]));
        }
    }

    private static String text(Activity screen, int id) {
        TextView view = screen.findViewById(id);
        // A missing view reads as "", so an expected "" passes both for an absent view and for an
        // empty one.
        return view == null ? "" : view.getText().toString();
    }
}
