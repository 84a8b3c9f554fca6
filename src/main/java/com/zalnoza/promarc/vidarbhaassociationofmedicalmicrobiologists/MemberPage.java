/*
 * Shows a searchable list of all members downloaded as JSON, and opens a member's profile when a
 * row is tapped. onCreate wires the views and asks for the phone-call permission. It then either
 * starts the ViewBasic background download or, when offline, shows the checknet dialog, which
 * retries once the user confirms and the device is online. ViewBasic clears the shared
 * SubjectList, rebuilds it from the response's "success" array off the main thread, and
 * onPostExecute attaches the resulting adapter and count to the screen. The search box filters
 * whichever adapter is current, so typing before any download has finished only logs a caught
 * error.
 */
package com.zalnoza.promarc.vidarbhaassociationofmedicalmicrobiologists;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.zalnoza.promarc.vidarbhaassociationofmedicalmicrobiologists.customfonts.TextView_Lato;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.ParseException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MemberPage extends AppCompatActivity {

    TextView_Lato textviewcount ;
    ListView userlistview;
    EditText edsearch;
    ProgressBar progressBar;
    MemberActorAdapter adapter;

    ArrayList<MemberActor> userList;

    Spinner spinnsearch;

    String URL;
    String type;
    List<String> namearray = new ArrayList<>();
    List<String> idarray = new ArrayList<>();
    /**
     * Rows parsed by ViewBasic. The list is cleared on the main thread in onPreExecute and then
     * replaced by a fresh list in doInBackground.
     */
    ArrayList<MemberActor> SubjectList = new ArrayList<MemberActor>();

    MemberActor subjects;
    /**
     * Read by showBox for both the dialog text and the dial string; its initial value is the empty
     * string.
     */
    String ContactNumber="";
    String contact1="";
    /**
     * Holds only the most recent row's email. doInBackground writes each row's Email here, then
     * reads it back for the blank/"null" check and for the MemberActor.
     */
    String email="";
    /**
     * Length of the "success" array, so it also counts any row whose MemberActor failed to build;
     * shown as "All Members: n".
     */
    int totalcount = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_member_page);

        textviewcount = findViewById(R.id.textviewcount);

        userlistview = findViewById(R.id.listView);
        progressBar = findViewById(R.id.progressBar);
        progressBar.setVisibility(View.INVISIBLE);

        userList = new ArrayList<>();
        edsearch = findViewById(R.id.edsearch);
        // Requests CALL_PHONE up front so the Call button in showBox can dial without a second
        // prompt when already granted.
        askPermission();

        // Connectivity decides between fetching immediately and showing the blocking offline
        // dialog.
        if (AppStatus.getInstance(MemberPage.this).isOnline()) {
            try {
                new ViewBasic().execute("https://www.members-host.example/VAMM_APP/lodgeallmembers.php");
            } catch (Exception e) {
                Log.w("catchError", "Exception in lodgeallmembers url");
            }
        }
        else{

            checknet();

        }

        // opens the selected member's profile
        userlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                try {
                    Log.w("itemfrom", adapterView.getItemAtPosition(position) + "");

                    // Opening the profile is delayed by 1000 ms on a main-thread Handler, and the
                    // row is re-read from the list view by position when the delay ends.
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            MemberActor actor = (MemberActor) userlistview.getItemAtPosition(position);
                            String memberId = actor.getId();
                            actor.getEmail();
                            String contact = actor.getContact();
                            Log.w("idd", memberId);

                            // Rows with a blank id or the literal text "null" open nothing.
                            // doInBackground turns a blank id into a single space and trims it
                            // back to "" in the MemberActor, so such rows end up here as "" and
                            // are skipped.
                            if (!memberId.equals("null") && !memberId.trim().equals("")) {

                                // Profile receives the member id as "userId" and the phone number
                                // as "contact".
                                Intent intent = new Intent(MemberPage.this, Profile.class);
                                intent.putExtra("userId", memberId);
                                intent.putExtra("contact", contact);
                                startActivity(intent);

                            }
                        }
                    }, 1000);
                } catch (Exception e) {
                }
            }
        });



        edsearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                try {

                    // Each keystroke passes the whole current text to the adapter's filter. If no
                    // adapter exists yet, the NullPointerException is caught and logged.
                    adapter.getFilter().filter(s.toString());
                } catch (Exception e) {
                    Log.w("CatchError", "Error in calling adapter");
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

    /**
     * Modal, non-cancelable dialog. EXIT finishes the activity. The positive button re-checks
     * connectivity and either starts the download with a toast or shows this dialog again, so the
     * user stays in this loop until they are online or leave.
     */
    public void checknet() {

        AlertDialog alertDialog = new AlertDialog.Builder(MemberPage.this)
                .setTitle("Your Data Is Offline")
                .setMessage("Turn On data Or Wi-fi From Setting")
                .setCancelable(false)
                .setNegativeButton("EXIT", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        finish();
                    }
                })
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        if (AppStatus.getInstance(MemberPage.this).isOnline()) {
                            try {
                                new ViewBasic().execute("https://www.members-host.example/VAMM_APP/lodgeallmembers.php");
                            } catch (Exception e) {
                                Log.w("catchError", "Exception in lodgeallmembers url");
                            }
                            Toast.makeText(MemberPage.this, "You are connected !!!", Toast.LENGTH_SHORT).show();
                        }else{
                            checknet();

                        }

                    }
                })
                .create();


        alertDialog.show();

    }


    /**
     * Maps "null" or an all-whitespace value to ""; any other value is returned unchanged and
     * untrimmed. A null param throws NullPointerException from trim.
     */
    String handleNullString(String param) {


            if (param.trim().equals("null")) {


                param = "";
            } else if (param.trim().equals("")) {
                param = "";

            }

        return param;
    }

    /**
     * When message is exactly "Number Is Not Available", only that text is shown. Otherwise
     * message is ignored and the dialog shows ContactNumber with a Call button; title is used in
     * both cases.
     */
    void showBox(String title,String message)
    {

            android.app.AlertDialog.Builder builder=new android.app.AlertDialog.Builder(this);
            builder.setTitle(title);
            builder.setCancelable(true);
            if (message.equals("Number Is Not Available")){
                builder.setMessage(message);

            }
            else {
                builder.setMessage("Contact No. :" +ContactNumber);
                builder.setNegativeButton("Call", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        Intent intent = new Intent(Intent.ACTION_CALL);
                        intent.setData(Uri.parse("tel:"+ContactNumber.trim()));
                        // If CALL_PHONE is not granted when Call is tapped, the permission is
                        // requested and nothing is dialed; the user must tap Call again after
                        // granting.
                        if (ActivityCompat.checkSelfPermission(MemberPage.this,
                                Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {

                            askPermission();
                            return;
                        }
                        startActivity(intent);
                    }
                });
            }
            builder.setPositiveButton("Cancel", null);
            builder.show();

    }


    /**
     * The runtime request is made only on API 23+ and only while the permission is not granted,
     * using request code 2222.
     */
    public void askPermission() {

        if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) && (ActivityCompat.checkSelfPermission(this,
                Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED)) {

            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE},
                    2222);
        }

    }



    /**
     * Takes the URL as its argument and returns true only when the server answered 200 and the
     * whole JSON body parsed.
     */
    class ViewBasic extends AsyncTask<String, Void, Boolean> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the main thread before the background work, so the old rows are gone before
            // any new ones are built.
            SubjectList.clear();

            progressBar.setVisibility(View.VISIBLE);

        }

        @Override
        protected Boolean doInBackground(String... urls) {


            HttpClient httpclient = new DefaultHttpClient();
            try {
                // Only urls[0] is used; any further arguments are ignored.
                HttpGet httpget = new HttpGet(urls[0]);
                HttpResponse response = httpclient.execute(httpget);
                int status = response.getStatusLine().getStatusCode();

                SubjectList = new ArrayList<MemberActor>();


                // Any status other than 200 skips parsing and falls through to return false once
                // the finally block has shut the client down.
                if (status == 200) {
                    HttpEntity entity = response.getEntity();
                    String data = EntityUtils.toString(entity);


                    // The body must be an object with a "success" array; if the key is missing, a
                    // JSONException leads to false.
                    JSONObject jsono = new JSONObject(data);
                    JSONArray jarray = jsono.getJSONArray("success");
                    totalcount = jarray.length();
                    for (int i = 0; i < jarray.length(); i++) {

                        JSONObject object = jarray.getJSONObject(i);

                        // getString throws JSONException for any missing key. That aborts the
                        // whole loop and returns false, even after earlier rows were added.
                        String Contact = object.getString("Cell_phone").trim();
                        String Name = object.getString("F_name").trim();
                        String STName = object.getString("L_name").trim();
                        String dob = object.getString("Dob").trim();
                        object.getString("M_address3").trim();
                        String city = object.getString("Rescity").trim();
                        String wedding = object.getString("Wedding").trim();
                        MemberPage.this.email = object.getString("Email").trim();
                        String id = object.getString("id").trim();


                        // Blank or "null" fields become a single space, which the trim() calls in
                        // the MemberActor constructor turn back into "". For example, F_name
                        // "null" with L_name "Rao" gives " " then "" and a display name of " Rao
                        // ".
                        if (Name.trim().equals("") || Name == null || Name.equals("null")) {
                            Name = " ";
                        }
                        if (Contact.trim().equals("") || Contact == null || Contact.equals("null")) {
                            Contact = " ";
                        }
                        if (wedding.trim().equals("") || wedding == null || wedding.equals("null")) {
                            wedding = " ";
                        }
                        if (dob.trim().equals("") || dob == null || dob.equals("null")) {
                            dob = " ";
                        }
                        if (city.trim().equals("") || city == null || city.equals("null")) {
                            city = " ";
                        }
                        if (email.trim().equals("") || email == null || email.equals("null")) {
                            email = " ";
                        }

                        if (id.trim().equals("") || id == null || id.equals("null")) {
                            id = " ";
                        }


                        if (Name == null) {
                            Name = "";
                        }

                        if (STName == null) {
                            STName = "";
                        }




                        try {
                            // The display name is the first and last name joined by a space, with
                            // a trailing space. The third and ninth constructor arguments are
                            // passed as empty strings.
                            subjects = new MemberActor(Name.trim()+ " " +STName.trim()+" ", Contact.trim(), "", dob.trim(), city.trim(), wedding.trim(), email.trim(),id.trim(),"");

                                SubjectList.add(subjects);
                                // A new adapter is built over the same SubjectList after each row,
                                // so after the loop it covers every row. It is attached to the
                                // list view only in onPostExecute.
                                adapter = new MemberActorAdapter(MemberPage.this, R.layout.row2, SubjectList);
                                adapter.notifyDataSetChanged();

                        } catch (Exception e) {
                            // A failure building one row is logged and the loop continues with the
                            // next row.
                            Log.w("CatchError", "Error in adapter");
                        }
                    }
                    return true;
                }

            } catch (ParseException e1) {
                e1.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            } finally {
                // The connection manager is shut down on every path, including a successful parse.
                httpclient.getConnectionManager().shutdown();
            }

            return false;

        }

        @Override
        protected void onPostExecute(Boolean result) {

            // The progress bar is hidden whatever the outcome; false shows the "Details Not Found"
            // toast.
            progressBar.setVisibility(View.INVISIBLE);
            if (!result)
                Toast.makeText(MemberPage.this, "Details Not Found", Toast.LENGTH_SHORT).show();
            else
                if (result) {
                    try {
                        // The count and the adapter are applied together. If no row was ever built
                        // on this or an earlier run, adapter is null and the exception is only
                        // logged.
                        textviewcount.setText("All Members: " +totalcount);
                    adapter.notifyDataSetChanged();
                    userlistview.setAdapter(adapter);
                    } catch(Exception e) {
                        Log.w("ChatchError", "Error in Member Adapter Adapter");
                    }
            }



        }
    }

    /**
     * After the default back handling, MainActivity is started explicitly and this screen is
     * finished.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        startActivity(new Intent(MemberPage.this,MainActivity.class));
        finish();

    }

    }
