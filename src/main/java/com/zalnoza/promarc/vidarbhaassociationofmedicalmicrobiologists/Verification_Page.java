/*
 * Logs a member in by contact number and password, checking them against a server lookup script
 * and then setting up the local session. proceed validates the input and starts the ViewBasic
 * AsyncTask, which POSTs the credentials and picks the returned row whose phone matches. Back on
 * the main thread, onPostExecute saves email, contact and name to the "UserDetails" preferences
 * and marks the "modifiedVersion" session "OK". With a server email it routes by UpdatedStatus to
 * UpdateProfile2 or ChangePassword; with none it builds an email from the name and stays on this
 * screen. Either branch creates a Firebase account through RegisterPresenter, whose success chains
 * into AddUserPresenter. forgetPassword opens OtpPage1 instead, and updatetoken writes a messaging
 * token under the Users node whose email matches.
 */
package com.zalnoza.promarc.vidarbhaassociationofmedicalmicrobiologists;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.FirebaseApp;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.messaging.FirebaseMessaging;
import com.zalnoza.promarc.vidarbhaassociationofmedicalmicrobiologists.core.registration.RegisterContract;
import com.zalnoza.promarc.vidarbhaassociationofmedicalmicrobiologists.core.registration.RegisterPresenter;
import com.zalnoza.promarc.vidarbhaassociationofmedicalmicrobiologists.core.users.add.AddUserContract;
import com.zalnoza.promarc.vidarbhaassociationofmedicalmicrobiologists.core.users.add.AddUserPresenter;

import java.io.IOException;
import java.util.Arrays;
import java.util.UUID;
import java.util.regex.Pattern;

import org.apache.http.HttpResponse;
import org.apache.http.ParseException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Verification_Page extends AppCompatActivity implements RegisterContract.View, AddUserContract.View {
    /**
     * F_name, L_name, Dob, email and name are filled from the matched server row in doInBackground
     * and read later in onPostExecute. name holds only the first name.
     */
    String F_name,L_name,Dob,dob,email,contact,Prefix,token,name;
    private FirebaseAuth mFirebaseAuth;
    /**
     * Copied from the row's UpdatedStatus. 0 sends the user to UpdateProfile2, and any other value
     * sends them to ChangePassword.
     */
    int updateStatus;

    private FirebaseDatabase mFirebaseDatabase;
    String from="";
    private DatabaseReference mDatabaseReference,mFirebaseDatabase1;
    private RegisterPresenter mRegisterPresenter;
    private AddUserPresenter mAddUserPresenter;
    private SharedPreferences sp;
    ProgressDialog dialog;
    FrameLayout frame1,frame2;
    String strPassword,strConatct;
    EditText edConatct,edPassword;
    ProgressBar progressBar;
    TextView forgetPassword;


    /**
     * Set to true only when a returned row's Cell_phone equals the entered contact. A true result
     * alone does not mean a match was found.
     */
    boolean availStatus;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verification__page);
        try {
            // Reads the optional "from" extra, defaulting to "". The catch covers an intent
            // started with no extras at all.
            from=getIntent().getExtras().getString("from","");
        }catch (Exception e){}
        edConatct=findViewById(R.id.edConatct);
        edPassword=findViewById(R.id.edPassword);
        progressBar=findViewById(R.id.progressBar);
        progressBar.setVisibility(View.INVISIBLE);
        frame1=findViewById(R.id.frame1);
        frame2=findViewById(R.id.frame2);
        frame1.setVisibility(View.VISIBLE);
        frame2.setVisibility(View.INVISIBLE);
        FirebaseApp.initializeApp(this);
        mFirebaseDatabase = FirebaseDatabase.getInstance();
        mDatabaseReference = mFirebaseDatabase.getReference();
        mFirebaseAuth = FirebaseAuth.getInstance();
        mRegisterPresenter = new RegisterPresenter(this);
        mAddUserPresenter = new AddUserPresenter(this);
        // Points at the "Users" node, so updatetoken can write under a child key found by the
        // email search.
        mFirebaseDatabase1 = FirebaseDatabase.getInstance().getReference("Users");
        forgetPassword=findViewById(R.id.forgetPassword);
        forgetPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The "password"="forgot" extra goes to OtpPage1, and this screen finishes so back
                // does not return to it.
                Intent i = new Intent(Verification_Page.this,OtpPage1.class);
                i.putExtra("password","forgot");
                startActivity(i);
                finish();
            }
        });
    }


    private boolean checkEmail(String email) {
        // matches() requires the whole string to fit the pattern, not just a part of it.
        return EMAIL_ADDRESS_PATTERN.matcher(email).matches();
    }


    /**
     * Requires 1 to 256 allowed characters before "@". A domain label follows, starting with a
     * letter or digit, then one or more further labels.
     */
    public final Pattern EMAIL_ADDRESS_PATTERN
            = Pattern.compile(
            "[a-zA-Z0-9+._%-+]{1,256}" +
                    "@" +
                    "[a-zA-Z0-9][a-zA-Z0-9-]{0,64}" +
                    "(" +
                    "." +
                    "[a-zA-Z0-9][a-zA-Z0-9-]{0,25}" +
                    ")+"
    );



    public void proceed(View view) {
        // The progress dialog is shown before any validation, so every early exit below has to
        // dismiss it.
        dialog = new ProgressDialog(this);
        dialog.setTitle("Loading Profile");
        dialog.setMessage("Loading, please wait");
        dialog.setCancelable(true);
        dialog.show();
        strPassword=edPassword.getText().toString().trim();
        strConatct=edConatct.getText().toString().trim();
        Log.e("without strConatct",""+strConatct);
        // Removes all whitespace anywhere and a leading "+91". For example, "+91 98765 43210"
        // becomes "9876543210", which is then both sent and compared with Cell_phone.
        strConatct = strConatct.replaceAll("\\s+|^\\+91","");
        Log.e(" strConatct",""+strConatct);
        if(AppStatus.getInstance(this).isOnline()) {
            try {
                // The waiting view is shown first and switched back to the form whenever a field
                // fails, so a rejected input restores the form.
                frame1.setVisibility(View.INVISIBLE);
                frame2.setVisibility(View.VISIBLE);

                // Contact is checked before password, and only the first empty one gets an error.
                if (strConatct.equals("")) {
                    dialog.dismiss();
                    edConatct.setError("Please Enter Contact Number");
                    frame1.setVisibility(View.VISIBLE);
                    frame2.setVisibility(View.INVISIBLE);
                } else if (strPassword.equals("")) {
                    dialog.dismiss();
                    edPassword.setError("Please Password");
                    frame1.setVisibility(View.VISIBLE);
                    frame2.setVisibility(View.INVISIBLE);
                } else {
                    if (AppStatus.getInstance(this).isOnline()) {
                        // Connectivity is checked again just before starting the task, and the
                        // task reads strConatct and strPassword from the fields set above.
                        new ViewBasic().execute("https://www.app-backend.example/assoc_app/getdatabycontact.php");
                    }else {
                        dialog.dismiss();
                        frame1.setVisibility(View.VISIBLE);
                        frame2.setVisibility(View.INVISIBLE);

                        checknet();
                    }


                }
            } catch (Exception e) {

            }
        }else{
            dialog.dismiss();
            checknet();
        }

    }




    /**
     * Runs the network lookup off the main thread and returns true when the server answered with
     * status 200, whether or not a row matched.
     */
    class ViewBasic extends AsyncTask<String, Void, Boolean> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            frame1.setVisibility(View.INVISIBLE);
            frame2.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected Boolean doInBackground(String... urls) {
            HttpClient httpClient = new DefaultHttpClient();
            try {
                HttpPost httpPost = new HttpPost(urls[0]);
                // Sends contact and password as a UTF-8 form-encoded POST body.
                httpPost.setEntity(new UrlEncodedFormEntity(Arrays.asList(new BasicNameValuePair("contact", strConatct.trim()),
                        new BasicNameValuePair("password", strPassword.trim())), "UTF-8"));
                HttpResponse httpResponse = httpClient.execute(httpPost);
                // Only status 200 is parsed; any other status falls through to return false.
                if (httpResponse.getStatusLine().getStatusCode() == 200) {
                    String server_response = EntityUtils.toString(httpResponse.getEntity());
                    JSONObject jsonObject = new JSONObject(server_response);
                    JSONArray jsonArray = jsonObject.getJSONArray("success");
                    // Scans every row in the "success" array. If several rows carry the same
                    // phone, the last one overwrites the fields.
                    for (int i = 0; i < jsonArray.length(); i++){
                        JSONObject json = jsonArray.getJSONObject(i);
                        if(json.getString("Cell_phone").trim().equals(strConatct)){
                            F_name =json.getString("F_name").trim();
                            L_name = json.getString("L_name").trim();
                            Dob = json.getString("Dob").trim();
                            email = json.getString("Email").trim();
                            updateStatus=json.getInt("UpdatedStatus");
                            name=F_name;
                            availStatus=true;
                        }
                    }
                    // Returns true even when no row matched, and availStatus tells the two cases
                    // apart.
                    return true;

                }

            } catch (final ParseException e) {
                e.printStackTrace();
            } catch (final IOException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            } finally {
                // Runs on both success and failure, closing the client's connections after each
                // lookup.
                httpClient.getConnectionManager().shutdown();
            }
            // Reached on a non-200 status or on a parse, IO or JSON exception. Each of these is
            // reported as "details not available".
            return false;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            //it is executed on Main Thread but after async task is completed.

            dialog.cancel();
            frame1.setVisibility(View.VISIBLE);
            frame2.setVisibility(View.INVISIBLE);
            progressBar.setVisibility(View.INVISIBLE);
            Log.w("resultresponse",""+result);


            if (result == false){
                Toast.makeText(Verification_Page.this, "Details Not Available, Please Check Your Credential.", Toast.LENGTH_SHORT).show();
            }else if(result){
                try {

                    // A 200 reply with no matching phone gets the same message as a failed
                    // request.
                    if(!availStatus){
                        Toast.makeText(Verification_Page.this, "Details Not Available, Please Check Your Credential.", Toast.LENGTH_SHORT).show();
                        return;
                    }


                    try{
                        // Treats a literal "null" or a blank value from the JSON as an empty
                        // email.
                        email=handleNullString(email);


                        if (!email.trim().equals("")) {
                            SharedPreferences pref = getSharedPreferences("UserDetails", MODE_PRIVATE);
                            SharedPreferences.Editor editor = pref.edit();
                            // clear() empties each preference file before writing, so older keys
                            // are dropped. Both files are written before navigation starts.
                            editor.clear();
                            editor.putString("email", email);
                            editor.putString("contact", strConatct);
                            editor.putString("name", name);
                            editor.apply();
                            SharedPreferences pref1 = getSharedPreferences("modifiedVersion", MODE_PRIVATE);
                            SharedPreferences.Editor editor1 = pref1.edit();
                            editor1.clear();
                            editor1.putString("session", "OK");
                            editor1.apply();
                            // For example, UpdatedStatus 0 opens UpdateProfile2 with no extras. A
                            // value of 1 opens ChangePassword with the cleaned contact number.
                            if (updateStatus==0) {
                                Intent logIntent = new Intent(Verification_Page.this, UpdateProfile2.class);
                                startActivity(logIntent);
                                finish();
                            }else{
                                Intent logIntent = new Intent(Verification_Page.this,ChangePassword.class);
                                logIntent.putExtra("contact",strConatct);
                                startActivity(logIntent);
                                finish();

                            }


                            // Account creation starts after finish() has already been requested.
                            // Its callbacks only log or add the user and do not navigate.
                            mRegisterPresenter.register(Verification_Page.this, email,UUID.randomUUID().toString(),name);
                        }else{
                            String lowerName=name.toLowerCase();
                            email=lowerName.replaceAll(" ","")+"@gmail.com";
                            SharedPreferences pref = getSharedPreferences("UserDetails", MODE_PRIVATE);
                            SharedPreferences.Editor editor = pref.edit();
                            editor.clear();
                            editor.putString("email", email);
                            editor.putString("contact", strConatct);
                            editor.putString("name", name);
                            editor.apply();
                            SharedPreferences pref1 = getSharedPreferences("modifiedVersion", MODE_PRIVATE);
                            SharedPreferences.Editor editor1 = pref1.edit();
                            editor1.clear();
                            editor1.putString("session", "OK");
                            editor1.apply();
                            mRegisterPresenter.register(Verification_Page.this, email,UUID.randomUUID().toString(),name);


                            Toast.makeText(Verification_Page.this,"Email Not Available",Toast.LENGTH_SHORT).show();


                        }


                    }catch (Exception e){
                        Log.w("catchError", "Exception in lodgeallmembers url");

                    }
                }catch (Exception e){
                    Log.w("ChatchError","Error in Member Adapter Adapter");
                }
            }





        }
    }

    /**
     * Returns "" for the text "null" or a blank string after trimming. Otherwise it returns the
     * original string untrimmed.
     */
    String handleNullString(String str){
        if (str.trim().equals("null")){
            return "";
        }else if (str.trim().equals("")){
            return "";
        }else {
            return str;
        }
    }

    //checking network connectivity//
    public void checknet() {


        // EXIT closes the screen. When online, the positive button starts the lookup directly with
        // the stored contact and password, skipping proceed's empty-field checks; otherwise it
        // reopens this dialog.
        new AlertDialog.Builder(this)
                .setTitle("Your Data Is Offline")
                .setMessage("Turn On data Or Wi-fi From Setting")
                .setNegativeButton("EXIT", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        finish();
                    }
                })

                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface arg0, int arg1) {
                        if (AppStatus.getInstance(Verification_Page.this).isOnline()) {
                            frame1.setVisibility(View.INVISIBLE);
                            frame2.setVisibility(View.VISIBLE);
                            new ViewBasic().execute("https://www.app-backend.example/assoc_app/getdatabycontact.php");
                            Toast.makeText(Verification_Page.this, "You are connected !!!", Toast.LENGTH_SHORT).show();
                        } else {
                            checknet();
                        }
                    }
                }).create().show();


    }

    @Override
    public void onBackPressed() {
        // finish() follows the default back handling so the activity is closed explicitly.
        super.onBackPressed();
        finish();
    }



    public void updatetoken(final String token1) {
        // Subscribes this device to the "birth1" topic, then reads the whole Users node once.
        FirebaseMessaging.getInstance().subscribeToTopic("birth1");
        FirebaseDatabase.getInstance().getReference().child("Users")
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        for (DataSnapshot postSnapshot : dataSnapshot.getChildren()) {
                            final String tKey=postSnapshot.getKey();

                            // Each child whose email equals the logged-in email gets token1
                            // written to its firebaseToken, so duplicate emails all get updated.
                            if (postSnapshot.child("email").getValue().equals(email)){
                                String mail = (String) postSnapshot.child("email").getValue();
                                String Key=postSnapshot.getKey();
                                mFirebaseDatabase1.child(Key).child("firebaseToken").setValue(token1);
                            }
                        }
                    }


                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                    }
                });
    }

    @Override
    public void onRegistrationSuccess(FirebaseUser firebaseUser) {
        // Chains account creation into adding the user record. The other three callbacks only log.
        mAddUserPresenter.addUser(this, firebaseUser);
    }

    @Override
    public void onRegistrationFailure(String message) {
        Log.e("tag", "onRegistrationFailure: " + message);
    }

    @Override
    public void onAddUserSuccess(String message) {
        Log.w("tag", message);
    }

    @Override
    public void onAddUserFailure(String message) {
        Log.e("tag", message);
    }
}
