/*
 * Downloads the member list as JSON over HTTP GET and shows either birthdays or wedding
 * anniversaries, ordered so that today's date comes first. When nobody matches today, the nearest
 * upcoming date comes first instead, and earlier dates of the year wrap round to the end.
 * ViewBirthday is started from onCreate, bclick or the offline dialog, and ViewAnniversary from
 * aclick. Each task clears the activity's shared lists in onPreExecute, fills parallel raw lists
 * on a worker thread, then on the UI thread sorts the key dates, finds the start index and calls
 * setlistview1 (birthdays) or setlistview (anniversaries). Those two builders rotate the dates,
 * join them back to members, drop repeated members and bind TBActor1 rows through TBActorAdapter1.
 * Every list is an activity field shared by both tasks and both builders, so runs must not
 * overlap.
 */
package com.zalnoza.promarc.vidarbhaassociationofmedicalmicrobiologists.Todays_Birthday1;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.zalnoza.promarc.vidarbhaassociationofmedicalmicrobiologists.AppStatus;
import com.zalnoza.promarc.vidarbhaassociationofmedicalmicrobiologists.MainActivity;
import com.zalnoza.promarc.vidarbhaassociationofmedicalmicrobiologists.R;

import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.ParseException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Todays_Birthday1 extends AppCompatActivity {
    ListView weedinglist;
    ProgressBar progressBar;

    /**
     * Rows shown by the list. The adapter wraps this same list object, so clearing it in
     * onPreExecute also empties any adapter left over from an earlier run.
     */
    ArrayList<TBActor1> SubjectList2=new ArrayList<>();

    TBActorAdapter1 adapter2;
    TBActor1 subjects2;
    /**
     * Holds the date that is not the sort key: the Wedding value in a birthday run, the Dob value
     * in an anniversary run. It is kept index-aligned with arrNames and arrContacts.
     */
    ArrayList<String> arrDob=new ArrayList<>();

    ArrayList<String> arrNames=new ArrayList<>();
    ArrayList<String> arr5dates=new ArrayList<>();
    ArrayList<String>arrraydates=new ArrayList<>();
ArrayList<String> arrDob1=new ArrayList<>();
    /**
     * Sort-key dates in dd-MMM form: Dob in a birthday run, Wedding in an anniversary run. After
     * onPostExecute sorts it by day and month, it is no longer aligned with the name and contact
     * lists.
     */
    ArrayList<String> arrWedding = new ArrayList<>();
    /**
     * Unsorted copy of the key dates, still index-aligned with arrNames, arrContacts and arrDob.
     * The list builders use it to map each sorted date back to its members.
     */
    ArrayList<String> arrWedding1 = new ArrayList<>();
TextView textviewstatus;

    /**
     * Today's date as dd-MMM with English month names, e.g. 07-Mar, the same form the server dates
     * are compared in.
     */
    private String cdate;
    ArrayList<String> arrContacts = new ArrayList<>();
    ArrayList<String> arrContacts1 = new ArrayList<>();
    ArrayList<String>newList2=new ArrayList<>();
    ArrayList<String>arraymonths=new ArrayList<>();


    /**
     * The sorted key dates rotated so that the starting date is first.
     */
    ArrayList<String> finalarraywedding = new ArrayList<>();

    /**
     * Members in rotated date order after the first duplicate filter, index-aligned with
     * arrContacts1 and arrDob1.
     */
    ArrayList<String> farrayNames = new ArrayList<>();
    ArrayList<String> farrayarrWedding = new ArrayList<>();


    String ContactNumber;
    String ccdate;

    Map<String, String> convertedmap = new HashMap<>();
    /**
     * Name+contact keys already copied into the final lists, used to drop any member that appears
     * more than once.
     */
    ArrayList<String>namearry=new ArrayList<>();
    /**
     * Final parallel lists, one entry per distinct member, from which the rows are built.
     */
    ArrayList<String>fnarrray=new ArrayList<>();
    ArrayList<String>fwarrray=new ArrayList<>();
    ArrayList<String>fcontactarray=new ArrayList<>();
    ArrayList<String>fdobarray=new ArrayList<>();
    /**
     * Day-month labels for today and the following 364 days, used to find the nearest upcoming
     * date when nobody matches today.
     */
    ArrayList<String>datearrays=new ArrayList<>();
    private String contact1="";
    int totalount=0;
 /**
  * Position in the sorted arrWedding where the display starts. It is -1 when no key date matches
  * today or any of the next 365 labels.
  */
 int index;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_todays__birthday1);


        weedinglist = findViewById(R.id.listView);
        textviewstatus=findViewById(R.id.textviewstatus);

        textviewstatus.setVisibility(View.GONE);
        progressBar = findViewById(R.id.progressBar);
        progressBar.setVisibility(View.INVISIBLE);
        cdate = new SimpleDateFormat("dd-MMM", Locale.ENGLISH).format(new Date());
        ccdate=cdate;
        arr5dates.add(ccdate);




        SimpleDateFormat outputFormat = new SimpleDateFormat("dd-MMM", Locale.ENGLISH);

        Calendar cal = Calendar.getInstance();
        Calendar originalCal = Calendar.getInstance();
        cal.add(Calendar.DAY_OF_YEAR,1 );
        originalCal.add(Calendar.DAY_OF_YEAR, 1);

        for (int i = 0; i < 365; i++) {
            cal.add(Calendar.DAY_OF_YEAR, -1);
            System.out.println(outputFormat.format(cal.getTime()));
            Log.e("dateee",""+outputFormat.format(cal.getTime()));
            arrraydates.add(outputFormat.format(cal.getTime()));
        }



        // Birthdays are the default view on open. Without a connection nothing is fetched, and
        // checknet offers to retry or exit.
        if (AppStatus.getInstance(this).isOnline()) {
            try {
                new Todays_Birthday1.ViewBirthday().execute("https://members.example/APP/getbirthday.php");
                Log.w("cdate", cdate);
            } catch (Exception e) {

            }
        }
        else
            checknet();




    }

    /**
     * Starts the anniversary run. It fetches the same endpoint as the birthday run and differs
     * only in which date field is used as the key.
     */
    public void aclick(View v)
    {
        new Todays_Birthday1.ViewAnniversary().execute("https://members.example/APP/getbirthday.php");
    }

    /**
     * Reloads the birthday view, refetching all data from scratch.
     */
    public void bclick(View view1)
    {
        new Todays_Birthday1.ViewBirthday().execute("https://members.example/APP/getbirthday.php");

    }






    /**
     * Shows a dialog for one contact. If msg is exactly Number Is Not Available, that text is
     * shown with only Cancel. For any other msg, the dialog ignores msg, shows the ContactNumber
     * field instead and adds a Call button that dials that field.
     */
    void showBox(String title, String msg) {
        AlertDialog.Builder builderin = new AlertDialog.Builder(Todays_Birthday1.this);
        builderin.setTitle(title);
        builderin.setCancelable(true);
        if (msg.equals("Number Is Not Available")) {
            builderin.setMessage(msg);
        } else {

            builderin.setMessage("Contact No. :" + ContactNumber);

            builderin.setNegativeButton(("Call"), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int arg1) {
                    Intent d = new Intent(Intent.ACTION_CALL);
                    d.setData(Uri.parse("tel:" + ContactNumber.trim()));
                    // Without CALL_PHONE no call is placed: the permission is requested and the
                    // click returns, so a call needs a later press of Call once the permission is
                    // granted.
                    if (ActivityCompat.checkSelfPermission(Todays_Birthday1.this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                        askPermission();
                        return;
                    }
                    startActivity(d);
                }
            });


        }
        // A null listener makes Cancel simply close the dialog.
        builderin.setPositiveButton(("Cancel"), null);
        builderin.show();
    }

    /**
     * Runtime permission requests exist only from API 23 on, so below that nothing is asked. 2222
     * is the request code handed back in the permission result callback.
     */
    public void askPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {

                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.CALL_PHONE},
                        2222);

                return;
            }
        }
    }

    /**
     * Builds the anniversary rows; setlistview1 does the same for birthdays. The sorted dates are
     * rotated to start at index, so sorted [02-Jan, 15-Mar, 20-Jul] with index 1 becomes [15-Mar,
     * 20-Jul, 02-Jan]. An index of -1 starts from 0 and keeps the plain sorted order.
     */
    private void setlistview() {
        for (int i=Math.max(index,0);i<arrWedding.size();i++){
            String wd=arrWedding.get(i);
            finalarraywedding.add(wd);
            Log.e("aa",""+wd);
        }
        String z="";
        // Appends the dates that come before index. With index 0 or -1 this adds nothing.
        for(int j=0;j<index;j++){
            String yd=arrWedding.get(j);
            Log.e("bb",""+yd);
            finalarraywedding.add(yd);
        }
        Log.e("finalarraywedding",""+finalarraywedding);
        // Joins each rotated date to every member with that date through the unsorted arrWedding1.
        // z only blocks a repeat of the member added just before, so a shared date still yields
        // duplicates. For example, members A and B both on 05-Mar appear twice in the rotated list
        // and are added as A, B, A, B.
        for (int i = 0; i < finalarraywedding.size(); i++) { // traversing birthday array
            for (int j = 0; j < arrWedding1.size(); j++) { // traversing birthday array copy





                if (finalarraywedding.get(i).equals(arrWedding1.get(j))){
                    if(!z.equals(arrNames.get(j)+arrContacts.get(j))) {
                        z = arrNames.get(j)+arrContacts.get(j);
                        Log.e("name", "" + arrNames.get(j));
                        Log.e("dob", "" + arrWedding1.get(j));
                        farrayNames.add(arrNames.get(j));
                        farrayarrWedding.add(arrWedding1.get(j));
                        arrContacts1.add(arrContacts.get(j));
                        arrDob1.add(arrDob.get(j));
                    }
                }
            }
        }


        Log.e("farrayNames",""+farrayNames);
        Log.e("farrayarrWedding",""+farrayarrWedding);




        // Keeps only the first occurrence of each name+contact pair while preserving the rotated
        // date order, so A, B, A, B becomes A, B.
        for (int i=0;i<farrayarrWedding.size();i++){
            if (namearry.contains(farrayNames.get(i)+arrContacts1.get(i))==false){
                fwarrray.add(farrayarrWedding.get(i));
                fnarrray.add(farrayNames.get(i));
                fcontactarray.add(arrContacts1.get(i));
                fdobarray.add(arrDob1.get(i));
                namearry.add((farrayNames.get(i)+arrContacts1.get(i)));
            }
        }
        Log.e("fwarrray",""+fwarrray);
        Log.e("fnarrray",""+fnarrray);




        // Each row gets the trimmed name, its position as text, the trimmed contact, the non-key
        // date and the key date. The adapter is rebuilt on every pass, but each one wraps the same
        // SubjectList2.
        for (int i = 0; i < fnarrray.size(); i++) {
            subjects2 = new TBActor1(fnarrray.get(i).trim(),""+i,fcontactarray.get(i).trim(),fdobarray.get(i),fwarrray.get(i).trim());
            SubjectList2.add(subjects2);
            adapter2=new TBActorAdapter1(this,R.layout.birthdayrow,SubjectList2);
        }
        // no adapter exists yet when nothing was ever listed
        if (adapter2 != null) {
            adapter2.notifyDataSetChanged();
        }

        // With no rows and no adapter from an earlier run, this sets null and the list shows
        // nothing.
        weedinglist.setAdapter(adapter2);

        progressBar.setVisibility(View.INVISIBLE);



        Log.e("arrDob", "" + arrDob);
    }


    /**
     * Maps the literal text null, and blank values, to an empty string. Anything else comes back
     * unchanged and untrimmed. value must not be null, since trim is called on it.
     */
    String handleNullString(String value) {

        if (value.trim().equals("null")) {
            return "";

        } else if (value.trim().equals("")) {
            return "";

        } else {
            return value;
        }

    }

    /**
     * The dialog cannot be cancelled, so the user must choose. EXIT closes the activity. The
     * positive button checks again and either starts the birthday fetch or shows this same dialog
     * again, repeating until the device is online or the user exits.
     */
    public void checknet() {
        new androidx.appcompat.app.AlertDialog.Builder(Todays_Birthday1.this)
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
                        if (AppStatus.getInstance(Todays_Birthday1.this).isOnline()) {
                            try {
                                new ViewBirthday().execute("https://members.example/APP/getbirthday.php");
                                Log.w("cdate", cdate);
                            } catch (Exception e) {

                            }

                        } else checknet();
                    }
                }).create()
                .show();

    }

    /**
     * Birthday run: the key date is Dob and the other date is Wedding. It finishes in
     * setlistview1.
     */
    class ViewBirthday extends AsyncTask<String, Void, Boolean> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Clears every shared list on the UI thread before the worker starts, because the
            // lists are fields that still hold the previous run's entries.
            SubjectList2.clear();
            progressBar.setVisibility(View.VISIBLE);
            arrDob.clear();
            arrNames.clear();
            arrWedding.clear();
            arrWedding1.clear();
            arrContacts.clear();
            arrContacts1.clear();
            arrDob1.clear();
            newList2.clear();
            arraymonths.clear();
            finalarraywedding.clear();

            farrayNames.clear();
            farrayarrWedding.clear();
            convertedmap.clear();
            namearry.clear();
            fnarrray.clear();
            fwarrray.clear();
            fcontactarray.clear();
            fdobarray.clear();
            datearrays.clear();
            textviewstatus.setVisibility(View.GONE);
        }

        @Override
        protected Boolean doInBackground(String... params) {
            HttpClient httpClient = new DefaultHttpClient();
            try {
                // Only an HTTP 200 response is parsed. Any other status falls through to return
                // false after the connection is shut down.
                HttpGet httpget = new HttpGet(params[0]);
                HttpResponse httpresponse = httpClient.execute(httpget);
                int stat = httpresponse.getStatusLine().getStatusCode();

                if (stat == 200) {
                    String jsonList = EntityUtils.toString(httpresponse.getEntity());
                    JSONObject jsonObject = new JSONObject(jsonList);
                    // The body must be an object holding a success array. A missing key or
                    // malformed body throws JSONException, and the task reports failure.
                    JSONArray jsonArray = jsonObject.getJSONArray("success");
                    totalount=jsonArray.length();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject object1 = jsonArray.getJSONObject(i);
                        // The value is discarded, but a record without Member_id still throws and
                        // aborts the whole parse.
                        object1.getString("Member_id");
                        String contact = object1.getString("Cell_phone").trim();
                        String wedding = object1.getString("Wedding").trim();
                        String dob = object1.getString("Dob").trim();

                        String fn = object1.getString("F_name").trim();
                        String ln = object1.getString("L_name").trim();
                        // Joins the cleaned first and last names. If both are empty, the lone
                        // space trims away and the name becomes empty.
                        String fan = handleNullString(fn.trim()) + " " + handleNullString(ln.trim());
                        String contact2 = handleNullString(contact.trim());
                        String date = handleNullString(wedding.trim());
                        String name = handleNullString(fan.trim());
                        String dob1 = handleNullString(dob.trim());
                        // An empty contact is replaced with the exact text that showBox treats as
                        // having no number.
                        if (contact2.equals("")) {
                            contact2 = "Number Is Not Available";
                        }
                        // Members without a Dob are left out. The five lists get exactly one entry
                        // per kept member, which keeps them index-aligned.
                        if ((!dob1.equals("")) && (!dob1.equals("null"))) {
                            arrDob.add(date);
                            arrWedding.add(dob1);
                            arrWedding1.add(dob1);
                            arrNames.add(name);
                            arrContacts.add(contact2);
                        }
                        if (contact2.trim().contains(",")) {
                            String[] arrOfStr = contact2.split(",");
                            contact1 = arrOfStr[0];
                        }


                    }
                    return true;
                }

            } catch (ParseException e) {
                e.printStackTrace();
                return false;
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            } catch (JSONException e) {
                e.printStackTrace();
                return false;
            } finally {
                // Runs on every exit path, including the returns inside the try, so the client's
                // connections are always shut down.
                httpClient.getConnectionManager().shutdown();
            }
            return false;

        }

        @Override
        protected void onPostExecute(Boolean result) {
            if (result) {

                weedinglist.setVisibility(View.VISIBLE);
                arraymonths.addAll(arrWedding);
                // Sorts the key dates by day and month. Parsing dd-MMM without a year puts every
                // date in 1970, so 02-Jan < 15-Mar < 31-Dec. A value not in that form makes the
                // comparator throw IllegalArgumentException out of the sort.
                Collections.sort(arrWedding, new Comparator<String>() {
DateFormat f2 = new SimpleDateFormat("dd-MMM", Locale.ENGLISH);

@Override public int compare(String o1, String o2) {
        try {
        return this.f2.parse(o1).compareTo(this.f2.parse(o2));
        } catch (java.text.ParseException e) {
        throw new IllegalArgumentException(e);
        }
        }
        });

                for (int i = 0; i < arrWedding.size(); i++) {

                    if (cdate.equals(arrWedding.get(i))) {
                        break;
                    }
                }
                // First position of today's date in the sorted list, or -1 if no member has today
                // as the key date.
                index = arrWedding.indexOf(cdate);
                Log.e("index",""+index);
                if (index==-1){
                    Toast.makeText(Todays_Birthday1.this,"No Birthday Today..",Toast.LENGTH_SHORT).show();
                    textviewstatus.setText("No Birthday Today");
                    textviewstatus.setVisibility(View.VISIBLE);
                    String primaryDate = cdate;
                    Log.w("cdate",""+ primaryDate);
                    Calendar c = Calendar.getInstance();
                    DateFormat formatter;
                    Date date = null;
                    formatter = new SimpleDateFormat("dd-MMM", Locale.ENGLISH);
                    try {
                        //Setting the date to the given date
                        date = formatter.parse(primaryDate);

                    } catch (java.text.ParseException e) {
                        e.printStackTrace();
                    }
                    // Builds labels for today and the next 364 days; c is reset on each pass, so i
                    // is the offset from today. The parsed year is 1970, which is not a leap year,
                    // so 29-Feb is never generated, and a cdate of 29-Feb parses leniently as
                    // 01-Mar.
                    for (int i=0;i<365;i++){
                        c.setTime(date);
                        c.add(Calendar.DAY_OF_YEAR, i);  // number of days to add
                        String nextDate = formatter.format(c.getTime());
                        Log.e("nextDate",""+nextDate);
                        datearrays.add(nextDate);

                    }

                    // Finds the nearest upcoming date that has a member. The first label found in
                    // the sorted list sets index to that label's first position, and setting j and
                    // i to the list sizes ends both loops. If nothing matches, index stays -1.
                    for (int i=0;i<datearrays.size();i++){
                        for (int j=0;j<arrWedding.size();j++){
                            if((datearrays.get(i)).equals(arrWedding.get(j))){
                                index = arrWedding.indexOf(arrWedding.get(j));
                                String index1=String.valueOf(arrWedding.indexOf(arrWedding.get(j)));
                                Log.e("index",""+index);
                                Log.e("index",""+index1);
                                if (index!=-1){
                                    j=arrWedding.size();
                                    i=datearrays.size();}
                            }

                        }

                    }
                    // Everyone is still listed, starting from the nearest upcoming date, under the
                    // No Birthday Today heading.
                    setlistview1();

                }
                else {
                    textviewstatus.setText("Birthdays");
                    textviewstatus.setVisibility(View.VISIBLE);
                    setlistview1();
                }


            } else {
                // Failure covers a non-200 status, an I/O error or unparsable JSON.
                weedinglist.setVisibility(View.INVISIBLE);
                Toast.makeText(Todays_Birthday1.this, "Connectivity Problem", Toast.LENGTH_SHORT).show();
                progressBar.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Anniversary run: the same flow as ViewBirthday, but with Wedding as the key date and Dob as
     * the other date. It finishes in setlistview.
     */
    class ViewAnniversary extends AsyncTask<String, Void, Boolean> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            SubjectList2.clear();
            progressBar.setVisibility(View.VISIBLE);
            arrDob.clear();
            arrNames.clear();
            arrWedding.clear();
            arrWedding1.clear();
            arrContacts.clear();
            arrContacts1.clear();
            arrDob1.clear();
            newList2.clear();
            arraymonths.clear();
            finalarraywedding.clear();

            farrayNames.clear();
            farrayarrWedding.clear();
            convertedmap.clear();
            namearry.clear();
            fnarrray.clear();
            fwarrray.clear();
            fcontactarray.clear();
            fdobarray.clear();
            datearrays.clear();
            textviewstatus.setVisibility(View.GONE);
        }

        @Override
        protected Boolean doInBackground(String... params) {
            HttpClient httpClient = new DefaultHttpClient();
            try {
                HttpGet httpget = new HttpGet(params[0]);
                HttpResponse httpresponse = httpClient.execute(httpget);
                int stat = httpresponse.getStatusLine().getStatusCode();

                if (stat == 200) {
                    String jsonList = EntityUtils.toString(httpresponse.getEntity());
                    JSONObject jsonObject = new JSONObject(jsonList);
                    JSONArray jsonArray = jsonObject.getJSONArray("success");
                    totalount=jsonArray.length();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject object1 = jsonArray.getJSONObject(i);
                        object1.getString("Member_id");
                        String contact = object1.getString("Cell_phone").trim();
                        String wedding = object1.getString("Wedding").trim();
                        String dob = object1.getString("Dob").trim();
                        String fn = object1.getString("F_name").trim();
                        String ln = object1.getString("L_name").trim();
                        String fan = handleNullString(fn.trim()) + " " + handleNullString(ln.trim());
                        String date = handleNullString(wedding.trim());
                        String name = handleNullString(fan.trim());
                        String dob1 = handleNullString(dob.trim());
                        String contact2 = handleNullString(contact.trim());
                        if (contact2.equals("")) {
                            contact2 = "Number Is Not Available";
                        }
                        // Members with no Wedding value are left out, which keeps the five lists
                        // index-aligned.
                        if ((!date.equals("")) && (!date.equals("null"))) {
                            arrDob.add(dob1);
                            arrWedding.add(date);
                            arrWedding1.add(date);
                            arrNames.add(name);
                            arrContacts.add(contact2);
                        }
                        if (contact2.trim().contains(",")) {
                            String[] arrOfStr = contact2.split(",");
                            contact1 = arrOfStr[0];
                        }


                    }
                    return true;
                }

            } catch (ParseException e) {
                e.printStackTrace();
                return false;
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            } catch (JSONException e) {
                e.printStackTrace();
                return false;
            } finally {
                httpClient.getConnectionManager().shutdown();
            }
            return false;

        }

        @Override
        protected void onPostExecute(Boolean result) {
            if (result) {

                weedinglist.setVisibility(View.VISIBLE);
                arraymonths.addAll(arrWedding);
                // Same day-and-month ordering as the birthday run, with every date parsed into
                // 1970.
                Collections.sort(arrWedding, new Comparator<String>() {
                    DateFormat f2 = new SimpleDateFormat("dd-MMM", Locale.ENGLISH);

                    @Override
                    public int compare(String o1, String o2) {
                        try {
                            return this.f2.parse(o1).compareTo(this.f2.parse(o2));
                        } catch (java.text.ParseException e) {
                            throw new IllegalArgumentException(e);
                        }
                    }
                });

                // Same start rule as the birthday run: today's first position, or else the nearest
                // upcoming date found below.
                index = arrWedding.indexOf(cdate);
                Log.e("index",""+index);
                if (index==-1){
                    Toast.makeText(Todays_Birthday1.this,"No Anniversary Today..",Toast.LENGTH_SHORT).show();
                    textviewstatus.setText("No Anniversary Today");
                    textviewstatus.setVisibility(View.VISIBLE);
                    String primaryDate = cdate;
                    Log.w("cdate",""+ primaryDate);
                    Calendar c = Calendar.getInstance();
                    DateFormat formatter;
                    Date date = null;
                    formatter = new SimpleDateFormat("dd-MMM", Locale.ENGLISH);
                    try {
                        //Setting the date to the given date
                        date = formatter.parse(primaryDate);

                    } catch (java.text.ParseException e) {
                        e.printStackTrace();
                    }
                    for (int i=0;i<365;i++){
                        c.setTime(date);
                        c.add(Calendar.DAY_OF_YEAR, i);  // number of days to add
                        String nextDate = formatter.format(c.getTime());
                        Log.e("nextDate",""+nextDate);
                        datearrays.add(nextDate);

                    }

                    // Stops at the first upcoming label found among the wedding dates and keeps
                    // that label's first position in the sorted list.
                    for (int i=0;i<datearrays.size();i++){
                        for (int j=0;j<arrWedding.size();j++){
                            if((datearrays.get(i)).equals(arrWedding.get(j))){
                                index = arrWedding.indexOf(arrWedding.get(j));
                                String index1=String.valueOf(arrWedding.indexOf(arrWedding.get(j)));
                                Log.e("index",""+index);
                                Log.e("index",""+index1);
                                if (index!=-1){
                                    j=arrWedding.size();
                                    i=datearrays.size();}
                            }

                        }

                    }
                    // Members are still listed in upcoming order under the No Anniversary Today
                    // heading.
                    setlistview();

                }
                else {
                    textviewstatus.setText("Anniversaries");
                    textviewstatus.setVisibility(View.VISIBLE);
                    setlistview();
                }


            } else {
                weedinglist.setVisibility(View.INVISIBLE);
                Toast.makeText(Todays_Birthday1.this, "Connectivity Problem", Toast.LENGTH_SHORT).show();
                progressBar.setVisibility(View.INVISIBLE);
            }
        }
    }


    @Override
    public void onBackPressed() {
        // super.onBackPressed already finishes this activity. MainActivity is then started
        // explicitly, so back leads to it.
        super.onBackPressed();

        Intent intent=new Intent(this, MainActivity.class);
        startActivity(intent);


        finish();

    }

    /**
     * Builds the birthday rows, working the same way as setlistview but on the Dob-keyed lists. It
     * first rotates the sorted dates so the list starts at index.
     */
    private void setlistview1() {
        for (int i=Math.max(index,0);i<arrWedding.size();i++){
            String wd=arrWedding.get(i);
            finalarraywedding.add(wd);
            Log.e("aa",""+wd);
        }
        String z="";
        // Wraps the dates before index round to the end. With index 0 or -1 this adds nothing.
        for(int j=0;j<index;j++){
            String yd=arrWedding.get(j);
            Log.e("bb",""+yd);
            finalarraywedding.add(yd);
        }
        Log.e("finalarraywedding",""+finalarraywedding);
        for (int i = 0; i < finalarraywedding.size(); i++) { // traversing birthday array
            for (int j = 0; j < arrWedding1.size(); j++) { // traversing birthday array copy





                // Matches each rotated date to its members through the unsorted arrWedding1. z
                // suppresses only back-to-back repeats, so a date shared by several members adds
                // them more than once.
                if (finalarraywedding.get(i).equals(arrWedding1.get(j))){
                    if(!z.equals(arrNames.get(j)+arrContacts.get(j))) {
                        z = arrNames.get(j)+arrContacts.get(j);
                        Log.e("name", "" + arrNames.get(j));
                        Log.e("dob", "" + arrWedding1.get(j));
                        farrayNames.add(arrNames.get(j));
                        farrayarrWedding.add(arrWedding1.get(j));
                        arrContacts1.add(arrContacts.get(j));
                        arrDob1.add(arrDob.get(j));
                    }
                }
            }
        }


        Log.e("farrayNames",""+farrayNames);
        Log.e("farrayarrWedding",""+farrayarrWedding);




        // Second pass removes the remaining repeats, keeping each name+contact pair where it first
        // appears.
        for (int i=0;i<farrayarrWedding.size();i++){
            if (namearry.contains(farrayNames.get(i)+arrContacts1.get(i))==false){
                fwarrray.add(farrayarrWedding.get(i));
                fnarrray.add(farrayNames.get(i));
                fcontactarray.add(arrContacts1.get(i));
                fdobarray.add(arrDob1.get(i));
                namearry.add((farrayNames.get(i)+arrContacts1.get(i)));
            }
        }
        Log.e("fwarrray",""+fwarrray);
        Log.e("fnarrray",""+fnarrray);




        for (int i = 0; i < fnarrray.size(); i++) {
            // The fourth argument here is the Wedding value and the fifth the Dob, because in a
            // birthday run Dob is the key date.
            subjects2 = new TBActor1(fnarrray.get(i).trim(),""+i,fcontactarray.get(i).trim(),fdobarray.get(i),fwarrray.get(i).trim());
            SubjectList2.add(subjects2);
            adapter2=new TBActorAdapter1(this,R.layout.birthdayrow,SubjectList2);
        }
        // no adapter exists yet when nothing was ever listed
        if (adapter2 != null) {
            adapter2.notifyDataSetChanged();
        }

        weedinglist.setAdapter(adapter2);

        progressBar.setVisibility(View.INVISIBLE);



        Log.e("arrDob", "" + arrDob);
    }
}
