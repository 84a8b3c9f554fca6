/*
 * Robolectric tests of login, forgotten password by OTP, password change and registration. The
 * screens are driven by typing into EditTexts and clicking views found by id or by visible label.
 * The results are checked through the next started intent, toasts, dialogs, the "UserDetails" and
 * "modifiedVersion" SharedPreferences, and records under Firebase "Users". Tests read and edit
 * BackendServer's static members, otps and cleartext to reach each branch. Several tests set the
 * active network to null through the ConnectivityManager shadow to bring up the "Your Data Is
 * Offline" dialog, then restore the saved NetworkInfo.
 */
package com.zalnoza.promarc.vidarbhaassociationofmedicalmicrobiologists;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

import backend.BackendServer;

public class LoginTest extends AppTest {

    @Test
    public void loginSavesSessionMakesChatUserAndOpensProfileUpdate() throws Exception {
        // A member with UpdatedStatus 0 is routed to UpdateProfile2 after login, while contact
        // 9822000001 in the next test is routed to ChangePassword.
        member("9822000101", "Nikhil", "nikhil@mail.example", 0);
        Verification_Page page = login("9822000101", "secret1");
        assertEquals(UpdateProfile2.class.getName(), nextStarted(page).getComponent().getClassName());
        SharedPreferences user = app.getSharedPreferences("UserDetails", 0);
        assertEquals("nikhil@mail.example", user.getString("email", null));
        assertEquals("9822000101", user.getString("contact", null));
        assertEquals("Nikhil", user.getString("name", null));
        assertEquals("OK", app.getSharedPreferences("modifiedVersion", 0).getString("session", null));
        // chatUser waits until the app has written a Users record for this email. The record's key
        // must equal its uid field, and it must hold a firebaseToken.
        DataSnapshot record = chatUser("nikhil@mail.example");
        assertEquals("Nikhil", record.child("name").getValue());
        assertEquals(record.getKey(), record.child("uid").getValue());
        assertNotNull(record.child("firebaseToken").getValue());
        // The Firebase account the app created must not accept the fixed password "123456".
        assertFalse(opensWithBuiltInPassword("nikhil@mail.example"));
        assertTrue(BackendServer.cleartext.isEmpty());
    }

    @Test
    public void loginOfUpdatedMemberAndOfMemberWithoutEmail() throws Exception {
        // For this member, login passes the contact on to ChangePassword as the "contact" extra.
        Intent next = nextStarted(login("9822000001", "anita123"));
        assertEquals(ChangePassword.class.getName(), next.getComponent().getClassName());
        assertEquals("9822000001", next.getStringExtra("contact"));

        login("9822000003", "meera123");
        waitForToast("Email Not Available");
        assertEquals("meera@gmail.com", app.getSharedPreferences("UserDetails", 0).getString("email", null));
        assertEquals("OK", app.getSharedPreferences("modifiedVersion", 0).getString("session", null));
    }

    @Test
    public void loginRefusesMissingFieldsAndWrongPassword() throws Exception {
        // A missing contact or password sets an error on that field, and page.dialog, the progress
        // dialog, is never shown.
        Verification_Page page = login("", "x");
        assertEquals("Please Enter Contact Number", ((EditText) page.findViewById(R.id.edConatct)).getError().toString());
        assertFalse(page.dialog.isShowing());
        page = login("9822000001", "");
        assertEquals("Please Password", ((EditText) page.findViewById(R.id.edPassword)).getError().toString());
        assertFalse(page.dialog.isShowing());
        // A wrong password is reported only by a toast.
        login("9822000001", "wrong");
        waitForToast("Details Not Available, Please Check Your Credential.");
    }

    @Test
    public void offlineLoginAsksToExitOrRetry() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current NetworkInfo is kept so that it can be restored later in the test.
        NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        Verification_Page page = login("9822000001", "anita123");
        // The negative button of the offline dialog finishes the login page.
        button(offlineDialog(), DialogInterface.BUTTON_NEGATIVE);
        assertTrue(page.isFinishing());

        page = login("9822000001", "anita123");
        // While offline, no progress dialog is shown.
        assertFalse(page.dialog.isShowing());
        Dialog first = offlineDialog();
        // Retrying while still offline shows a new offline dialog instead of reusing the first
        // one.
        button(first, DialogInterface.BUTTON_POSITIVE);
        assertNotSame(first, offlineDialog());
        shadowOf(cm).setActiveNetworkInfo(online);
        // Once the network is back, the positive button confirms the connection and the pending
        // login goes through.
        button(offlineDialog(), DialogInterface.BUTTON_POSITIVE);
        waitForToast("You are connected !!!");
        assertEquals(ChangePassword.class.getName(), nextStarted(page).getComponent().getClassName());
    }

    @Test
    public void forgottenPasswordChecksOtpAndOpensChangePassword() throws Exception {
        // The forget-password link opens OtpPage1 with the extra password = "forgot". A correct
        // OTP then opens ChangePassword and stores the contact in UserDetails.
        Verification_Page page = launch(Verification_Page.class);
        page.findViewById(R.id.forgetPassword).performClick();
        Intent forgot = nextStarted(page);
        assertEquals(OtpPage1.class.getName(), forgot.getComponent().getClassName());
        assertEquals("forgot", forgot.getStringExtra("password"));
        OtpPage1 otpPage = launch(OtpPage1.class, forgot);
        sendOtp(otpPage, "9822000002");
        waitForToast("OTP sent");
        // The OTP typed is the one BackendServer.otps recorded for this contact when it was sent.
        type(otpPage, R.id.edOtp, BackendServer.otps.get("9822000002"));
        otpPage.findViewById(R.id.btnVerify).performClick();
        assertEquals(ChangePassword.class.getName(), nextStarted(otpPage).getComponent().getClassName());
        assertEquals("9822000002", app.getSharedPreferences("UserDetails", 0).getString("contact", null));
    }

    @Test
    public void otpPageShowsServerMessageAndRefusesWrongOtp() throws Exception {
        OtpPage1 otpPage = launch(OtpPage1.class);
        sendOtp(otpPage, "9000000000");
        waitForToast("Contact number is not registered");
        sendOtp(otpPage, "9822000002");
        waitForToast("OTP sent");
        // Appending "0" to the real OTP makes it wrong.
        type(otpPage, R.id.edOtp, BackendServer.otps.get("9822000002") + "0");
        otpPage.findViewById(R.id.btnVerify).performClick();
        waitForToast("Wrong OTP");
        // Clearing the recorded toasts means the messages awaited below must come from the steps
        // that follow.
        ShadowToast.reset();
        sendOtp(otpPage, "9000000000");
        waitForToast("Contact number is not registered");
        // After a send to an unregistered number, the OTP sent earlier to 9822000002 is no longer
        // accepted.
        type(otpPage, R.id.edOtp, BackendServer.otps.get("9822000002"));
        otpPage.findViewById(R.id.btnVerify).performClick();
        waitForToast("Wrong OTP");
        // None of these failures starts another screen.
        assertNull(shadowOf(otpPage).getNextStartedActivity());
    }

    @Test
    public void changedPasswordIsTheOneLoginAccepts() throws Exception {
        // The inherited one-argument login stores the contact; the new password is then submitted
        // for that member.
        login("9822000004");
        ChangePassword change = changePassword("rajesh456", "rajesh456");
        assertEquals(MainActivity.class.getName(), nextStarted(change).getComponent().getClassName());
        // After the change, the old password is refused and the new one logs in.
        login("9822000004", "rajesh123");
        waitForToast("Details Not Available, Please Check Your Credential.");
        assertEquals(ChangePassword.class.getName(), nextStarted(login("9822000004", "rajesh456")).getComponent().getClassName());
        assertTrue(BackendServer.cleartext.isEmpty());
    }

    @Test
    public void changePasswordErrors() throws Exception {
        login("9822000004");
        // Mismatched entries are caught before anything is sent, with a toast.
        changePassword("one", "two");
        waitForToast("Password Should be Match");
        // For an unregistered contact, the change fails and shows an AlertDialog with "Failed" and
        // "Please Try Again".
        login("9000000000");
        changePassword("one", "one");
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && text(ShadowDialog.getLatestDialog(), "Failed"));
        assertTrue(text(ShadowDialog.getLatestDialog(), "Please Try Again"));
        BackendServer.members = null; // the stand-in then drops the connection unanswered
        ChangePassword change = changePassword("one", "one");
        waitForToast("Internet connection Problem");
        // Backing out of ChangePassword shows a toast and finishes the activity.
        change.onBackPressed();
        waitForToast("Password is not changed.");
        assertTrue(change.isFinishing());
    }

    @Test
    public void registrationAddsMemberAndChatUserThenOpensHome() throws Exception {
        // When only an email arrives in the extras, the page shows the fill-in status text and
        // labels its button "Register".
        UserDetails details = register("", "", "", "", "priya@mail.example");
        assertEquals("Enter Below Details and click to Proceed", ((TextView) details.findViewById(R.id.status)).getText().toString());
        assertEquals("Register", ((TextView) details.findViewById(R.id.button4)).getText().toString());
        fill(details, "Priya", "Bhole", "9822000102", "12-Mar");
        waitForToast("Registration Successful!");
        assertEquals(MainActivity.class.getName(), nextStarted(details).getComponent().getClassName());
        // The new member is the last entry of BackendServer.members. Its chat name joins first and
        // last name with a space: "Priya" and "Bhole" give "Priya Bhole".
        Map<String, Object> added = BackendServer.members.get(BackendServer.members.size() - 1);
        assertEquals("9822000102", added.get("Cell_phone"));
        assertEquals("Bhole", added.get("L_name"));
        assertEquals("priya@mail.example", added.get("Email"));
        assertEquals("Priya Bhole", chatUser("priya@mail.example").child("name").getValue());
        assertFalse(opensWithBuiltInPassword("priya@mail.example"));
        assertTrue(BackendServer.cleartext.isEmpty());
    }

    @Test
    public void registrationOfflineRegistersWithTheBackEndOnceOnline() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        UserDetails details = register("", "", "", "", "omkar@mail.example");
        // With an empty date of birth, validation stops first, so even offline no dialog appears.
        fill(details, "Omkar", "Rane", "9822000103", "");
        assertNull(ShadowDialog.getLatestDialog());
        // With every field valid, the offline dialog appears. Pressing its positive button after
        // the network returns completes the registration.
        fill(details, "Omkar", "Rane", "9822000103", "01-Jan");
        Dialog offline = offlineDialog();
        shadowOf(cm).setActiveNetworkInfo(online);
        button(offline, DialogInterface.BUTTON_POSITIVE);
        waitForToast("Registration Successful!");
        assertEquals("9822000103", BackendServer.members.get(BackendServer.members.size() - 1).get("Cell_phone"));
    }

    @Test
    public void registrationChecksEachFieldAndRefusesKnownContact() throws Exception {
        // The extras prefill a member whose contact, 9822000002, is already registered.
        UserDetails details = register("Sunil", "Patil", "9822000002", "05-Jun", "sunil.patil@mail.example");
        int[] fields = {R.id.edFName, R.id.edLName, R.id.edContact, R.id.edDOB};
        // Each row leaves exactly one field bad, in the order of fields: empty first name, empty
        // last name, a 9-digit contact ("982200000"), empty date of birth.
        String[][] entries = {{"", "P", "9822000002", "1"}, {"S", "", "9822000002", "1"}, {"S", "P", "982200000", "1"},
            {"S", "P", "9822000002", ""}};
        for (int i = 0; i < fields.length; i++) {
            fill(details, entries[i][0], entries[i][1], entries[i][2], entries[i][3]);
            // The error is cleared after each check so that the next row starts without it.
            assertNotNull(((EditText) details.findViewById(fields[i])).getError());
            ((EditText) details.findViewById(fields[i])).setError(null);
        }
        // The member count is taken before submitting the known contact. The "Already Added."
        // dialog must leave it unchanged.
        int count = BackendServer.members.size();
        fill(details, "Sunil", "Patil", "9822000002", "05-Jun");
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && text(ShadowDialog.getLatestDialog(), "Already Added."));
        assertEquals(count, BackendServer.members.size());
    }

    /**
     * Signs in with the given email and the fixed password "123456". It waits for the task to
     * complete and reports whether sign-in succeeded.
     */
    private static boolean opensWithBuiltInPassword(String email) throws Exception {
        Task<AuthResult> signIn = FirebaseAuth.getInstance().signInWithEmailAndPassword(email, "123456");
        waitUntil(signIn::isComplete);
        return signIn.isSuccessful();
    }

    /**
     * Copies the first seeded member so that every other field comes from it, then sets contact,
     * name, email, password "secret1" and UpdatedStatus. The copy keeps entry 0 unchanged, and the
     * new map is appended so that login can find it by contact.
     */
    private static void member(String contact, String name, String email, int updated) {
        Map<String, Object> m = new HashMap<>(BackendServer.members.get(0));
        m.put("Cell_phone", contact);
        m.put("F_name", name);
        m.put("Email", email);
        m.put("Password", "secret1");
        m.put("UpdatedStatus", updated);
        BackendServer.members.add(m);
    }

    /**
     * Overloads the inherited one-argument login. It launches a fresh Verification_Page, fills
     * both fields and taps the view whose text is exactly "Login".
     */
    private Verification_Page login(String contact, String password) {
        Verification_Page page = launch(Verification_Page.class);
        type(page, R.id.edConatct, contact);
        type(page, R.id.edPassword, password);
        tap(page.getWindow().getDecorView(), "Login");
        return page;
    }

    /**
     * Fills both password fields on a fresh ChangePassword and taps the view labelled "Submit".
     */
    private ChangePassword changePassword(String password, String again) {
        ChangePassword change = launch(ChangePassword.class);
        type(change, R.id.edPassword, password);
        type(change, R.id.edConfPassword, again);
        tap(change.getWindow().getDecorView(), "Submit");
        return change;
    }

    private static void sendOtp(OtpPage1 page, String contact) {
        type(page, R.id.edContact, contact);
        page.findViewById(R.id.btnSendOtp).performClick();
    }

    /**
     * Passes the five values as the "fname", "lname", "contact", "dob" and "email" extras of the
     * UserDetails launch intent.
     */
    private UserDetails register(String fname, String lname, String contact, String dob, String email) {
        return launch(UserDetails.class, new Intent(app, UserDetails.class).putExtra("fname", fname).putExtra("lname", lname)
                .putExtra("contact", contact).putExtra("dob", dob).putExtra("email", email));
    }

    /**
     * Types all four fields, empty strings included, then clicks button4. A test can change one
     * field per call and check which error appears.
     */
    private static void fill(UserDetails details, String fname, String lname, String contact, String dob) {
        type(details, R.id.edFName, fname);
        type(details, R.id.edLName, lname);
        type(details, R.id.edContact, contact);
        type(details, R.id.edDOB, dob);
        details.findViewById(R.id.button4).performClick();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * Returns the latest dialog, and fails the test unless that dialog shows "Your Data Is
     * Offline".
     */
    private static Dialog offlineDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(text(dialog, "Your Data Is Offline"));
        return dialog;
    }

    /**
     * The cast expects an androidx AlertDialog. After the click, the test idles so that the
     * button's handler has run.
     */
    private static void button(Dialog dialog, int which) {
        ((AlertDialog) dialog).getButton(which).performClick();
        idle();
    }

    /**
     * True when some TextView in the dialog's window shows exactly this text.
     */
    private static boolean text(Dialog dialog, String text) {
        return find(dialog.getWindow().getDecorView(), text) != null;
    }

    /**
     * Throws NullPointerException when no view carries the label.
     */
    private static void tap(View root, String label) {
        find(root, label).performClick();
    }

    /**
     * Depth-first, pre-order search that returns the first TextView, Buttons included, whose text
     * equals the given string. contentEquals compares CharSequence content. The loop condition
     * checks instanceof ViewGroup before each cast, so a leaf that doesn't match returns null.
     */
    private static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The Users record with this email, once the app has written it. */
    private static DataSnapshot chatUser(String email) throws Exception {
        // A one-element array lets the anonymous listener hand its result back to this method.
        DataSnapshot[] found = new DataSnapshot[1];
        // The listener stays attached and runs on every change to "Users", so the wait ends only
        // once a record with this email has been written. If several records match, the last one
        // read is kept.
        FirebaseDatabase.getInstance().getReference("Users").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot users) {
                for (DataSnapshot user : users.getChildren()) {
                    if (email.equals(user.child("email").getValue())) {
                        found[0] = user;
                    }
                }
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        waitUntil(() -> found[0] != null);
        return found[0];
    }
}
