/*
 * Activity that downloads the board member list from a web endpoint in a background task, shows it
 * in a list, and offers to phone a member when a row is tapped. onCreate asks for the call
 * permission, then starts the download if the device is online or shows a retry dialog if not. The
 * task fills SubjectList and builds the adapter in the background, and onPostExecute attaches the
 * adapter on the UI thread. A tap picks a usable number into the ContactNumber field, which
 * showBox then reads for both the message and the dial URI.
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
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.zalnoza.promarc.vidarbhaassociationofmedicalmicrobiologists.boardmembers.BoardActor;
import com.zalnoza.promarc.vidarbhaassociationofmedicalmicrobiologists.boardmembers.BoardActorAdapter;

import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.ParseException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BoardMembers extends AppCompatActivity {
    /**
     * The list starts without an adapter; onPostExecute sets one only after a load that returns at
     * least one row.
     */
    ListView mlistview;
    BoardActor subjects;
    BoardActorAdapter adapter;
    /**
     * Cleared in onPreExecute and then replaced by a new list in doInBackground; the adapter wraps
     * whichever list was current when it was built.
     */
    ArrayList<BoardActor> SubjectList = new ArrayList<BoardActor>();
    ProgressBar progressBar;
    /**
     * ContactNumber holds the number chosen by the last tap and is read later by showBox and its
     * Call button, so it must be set before showBox runs; contact1 holds the first comma-separated
     * part.
     */
    String ContactNumber="",contact1="";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_board_members);

        mlistview = findViewById(R.id.userlistview);
        progressBar=findViewById(R.id.progressBar);

        // The spinner stays hidden until onPreExecute shows it when a download starts.
        progressBar.setVisibility(View.INVISIBLE);

        // The permission is requested up front so that a later Call tap can dial without another
        // prompt.
        askPermission();

        // ------  Code For Internet connection for Fetching Data -------

        if (AppStatus.getInstance(this).isOnline()) {
            try {

                // The download runs off the UI thread, and its result is handled in onPostExecute.
                new JSONAsyncTask_boardmembers().execute("http://www.member-service.example/LionsClub/getboardmembers.php");

            } catch (Exception e) {

            }


        } else {
            // When offline, the dialog lets the user exit or retry the connectivity check.
            checknet();

        }

        mlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

try {
    Log.w("itemfrom", parent.getItemAtPosition(position) + "");

    // The lookup and dialog are deferred by one second on the main thread through a Handler.
    new Handler().postDelayed(new Runnable() {
        @Override
        public void run() {

            // The row is read again when the delayed runnable runs, using the captured position.
            BoardActor actor = (BoardActor) mlistview.getItemAtPosition(position);
            String id = actor.getId();
            Log.w("idd", id);

            ContactNumber=actor.getContact();
            contact1=ContactNumber;

            // several numbers are stored comma separated; the first one is used
            if (ContactNumber.trim().contains(",")) {

                // For example, "9876543210,0712345678" yields a contact1 of "9876543210".
                String[] str = ContactNumber.split(",");

                contact1 = str[0];
            }

            // The length is taken on the whole untrimmed string. A 21-character pair exceeds 12,
            // so only the first part is shown. A single number of 10 or 11 characters is shown as
            // it is. Anything else, including an empty string or exactly 12 characters, counts as
            // not found. A string longer than 12 without a comma is passed through whole, because
            // contact1 equals it.
            if (ContactNumber.length() > 12) {
                ContactNumber=contact1;

                showBox("Call :", ContactNumber.trim());
               }
            else if (ContactNumber.length() == 10 || ContactNumber.length() == 11) {
                    showBox("Call :", ContactNumber.trim());
            }else {
                // showBox compares its second argument with this exact text to show the message
                // without a Call button.
                showBox("Number Not Found", "Number Is Not Available");
            }

            }

    }, 1000);


}catch (Exception e)
{

}
            }
        });
    }

    //Run time permission
    public void askPermission(){
        // Runtime permission requests apply only from API 23; on older versions the permission is
        // granted at install.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.CALL_PHONE}, 2222);
            }
        }

    }

    // ----   Inactive NET Connection Dialog ------

    public void checknet()
    {
        // The dialog is not cancelable, so the user must choose either exit or retry.
        new AlertDialog.Builder(this)
                .setTitle("Your Data Is Offline")
                .setMessage("Turn On data Or Wi-fi From Setting")
                .setCancelable(false)
                .setNegativeButton("EXIT", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        finish();
                    }
                })

                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        // ------  Code For Internet connection for Fetching Data -------

                        if (AppStatus.getInstance(BoardMembers.this).isOnline()) {
                            try {

                                new JSONAsyncTask_boardmembers().execute("http://www.member-service.example/LionsClub/getboardmembers.php");

                            } catch (Exception e) {

                            }

                            // The toast appears as soon as connectivity is detected, before the
                            // download has finished.
                            Toast.makeText(BoardMembers.this, "You are connected !!!", Toast.LENGTH_SHORT).show();

                        } else {
                            checknet();
                        }

                    }
                })
                .create()
                .show();
    }

    //----------- For Showing List Of Member ------------

    class JSONAsyncTask_boardmembers extends AsyncTask<String, Void, Boolean> {

        /**
         * Runs on the UI thread before doInBackground, so clearing the old rows keeps a retry from
         * appending duplicates.
         */
        @Override
        protected void onPreExecute() {

            super.onPreExecute();
            SubjectList.clear();

            progressBar.setVisibility(View.VISIBLE);

        }

        @Override
        protected Boolean doInBackground(String... params) {

            // A new client is created for each run, and its connection manager is shut down in the
            // finally block.
            DefaultHttpClient httpclient = new DefaultHttpClient();
            try {
                HttpGet httpget = new HttpGet(params[0]);

                HttpResponse response = httpclient.execute(httpget);
                int resStatus = response.getStatusLine().getStatusCode();
                // Each response starts a fresh list, whatever its status.
                SubjectList = new ArrayList<BoardActor>();

                // Any status other than 200 falls through to return false.
                if (resStatus == HttpStatus.SC_OK){

                    String jsonResponse = EntityUtils.toString(response.getEntity());

                    JSONObject jsnobject = new JSONObject(jsonResponse);
                    // The body must be an object holding an array under "success". A missing id,
                    // postname, uname or contact key throws JSONException out of the loop, so the
                    // task returns false. A missing combinestatus is caught by the inner try, and
                    // only that row is skipped.
                    JSONArray jsonArray = jsnobject.getJSONArray("success");

                    for (int i = 0; i < jsonArray.length(); i++) {

                        JSONObject object = jsonArray.getJSONObject(i);

                        String id = object.getString("id").trim();
                        String postname = object.getString("postname").trim();
                        String uname = object.getString("uname").trim();
                        String contact = object.getString("contact").trim();

                        Log.e("post",""+postname);

                        try{

                            SubjectList.add(new BoardActor(id, postname, uname, contact, object.getString("combinestatus").trim()));
                            // The adapter is rebuilt after each added row, so the one that remains
                            // wraps the full list.
                            adapter = new BoardActorAdapter(BoardMembers.this, R.layout.boardrow, SubjectList);
                            adapter.notifyDataSetChanged();

                        }catch (Exception e){
                            Log.w("CatchError", "Error in adapter");
                        }
                    }

                    // Returns true only for a non-empty array; an empty array leads to the
                    // "Details Not Found" toast.
                    return jsonArray.length() > 0;
                }



            } catch (ParseException e1) {
                e1.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            } finally {
                // Runs on the success, failure and early-return paths alike.
                httpclient.getConnectionManager().shutdown();
            }

            return false;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // Runs on the UI thread, so it can touch the views directly.
            progressBar.setVisibility(View.INVISIBLE);
            // The value is never null, because every path in doInBackground returns true or false.
            if(result == false)
                Toast.makeText(BoardMembers.this, "Details Not Found", Toast.LENGTH_SHORT).show();

            if(result == true){
                try{

                    adapter.notifyDataSetChanged();
                    // The adapter is attached only on success; a failed load leaves the list's
                    // previous adapter, or none, in place.
                    mlistview.setAdapter(adapter);
                }catch (Exception e){
                    Log.w("ChatchError", "Error in Member Adapter Adapter");
                }
            }
        }
    }
    //-------- For Calling -----------

    void showBox(String status , final String mainmsg) {

        // This builder is the framework AlertDialog, not the AppCompat one used in checknet.
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(BoardMembers.this);
        builder.setTitle(status);
        builder.setCancelable(true);


        // This branch matches the sentinel text passed from the tap handler for unusable numbers.
        if (mainmsg.equals("Number Is Not Available")) {
            builder.setMessage(mainmsg);
        } else {
            // The message and the dialed number come from the ContactNumber field, not from
            // mainmsg.
            builder.setMessage("Contact No. :" + ContactNumber);
            builder.setNegativeButton("Call", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    final Intent intent = new Intent(Intent.ACTION_CALL);
                    intent.setData(Uri.parse("tel:" + ContactNumber.trim()));


                    // The permission is checked again at tap time. If it is missing, it is
                    // requested and nothing is dialed, so the user must tap Call again after
                    // granting it.
                    if (ActivityCompat.checkSelfPermission(BoardMembers.this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                        askPermission();
                    } else {
                        startActivity(intent);
                    }
                }
            });
        }


        // The button labelled Cancel only dismisses the dialog.
        builder.setPositiveButton("Cancel", null);
        builder.show();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        // Back always opens MainActivity and closes this screen.
        startActivity(new Intent(BoardMembers.this, MainActivity.class));
        finish();
    }
}
