/*
 * Runs when a broadcast arrives and, if the device is online, downloads the member list, picks out
 * members whose birthday or wedding date falls on today, and posts one notification for each kind.
 * onReceive stamps today as day-month, calls goAsync and starts JSONAsyncTask_datedata. Its
 * background step fills the parallel name and contact lists: the unsuffixed ones for birthdays,
 * the ones ending in 1 for anniversaries. onPostExecute then runs checkdob before checkani and
 * finishes the pending result. When notifications are disabled, the joined names and contacts are
 * saved to the notificationsp preferences instead of being posted.
 */
package com.zalnoza.promarc.vidarbhaassociationofmedicalmicrobiologists.birthday_notf;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;

import androidx.core.app.NotificationManagerCompat;

import com.zalnoza.promarc.vidarbhaassociationofmedicalmicrobiologists.AppStatus;
import com.zalnoza.promarc.vidarbhaassociationofmedicalmicrobiologists.R;
import com.zalnoza.promarc.vidarbhaassociationofmedicalmicrobiologists.Todays_Birthday1.Todays_Birthday1;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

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

public class DateChangedReceiver extends BroadcastReceiver {

    private NotificationManager notificationManager;
    private Notification.Builder notificationBuilder;

    Context context;

    /**
     * Parallel lists: entry i of the names and of the contacts belongs to the same member. The
     * lists ending in 1 hold anniversaries.
     */
    List<String> itemnames, itemnames1;
    List<String> itemdate, itemdate1;
    List<String> itemcontact, itemcontact1;

    private Intent intent, intent1;
    PendingIntent pIntent1, pIntent2;

    String[] nameArr, nameArr1;
    String[] contactArr, contactArr1;

    private String cdate;
    /**
     * Accumulate newline-joined names across the loops in checkdob and checkani. They start empty,
     * so the first name takes the else branch.
     */
    private String birthdayname = "", birthdayname1 = "";
    private String contact,contact1;
    private String notificationsp;

    private int currentNotificationID = 0;
    String string_name, string_date, string_contact;

    ArrayList<String> list, list1;
    SharedPreferences sp;
    SharedPreferences.Editor shd,shd1;
    List<String> someList,someList1;
    MediaPlayer player;
    /**
     * Keeps the broadcast alive after onReceive returns; onPostExecute calls finish on it whatever
     * the download result.
     */
    PendingResult pendingResult;

    @Override
    public void onReceive(Context context, Intent intent) {

        this.context = context;

        itemnames = new ArrayList<String>();
        itemdate = new ArrayList<String>();
        itemcontact = new ArrayList<String>();

        itemnames1 = new ArrayList<String>();
        itemdate1 = new ArrayList<String>();
        itemcontact1 = new ArrayList<String>();


        // Only server dates written exactly in this form, for example "05-Mar", match today.
        // Locale.ENGLISH keeps the month abbreviation English on any device.
        SimpleDateFormat format1 = new SimpleDateFormat("dd-MMM", Locale.ENGLISH);
        cdate = format1.format(new Date());


        // Offline, nothing is fetched and no notification is posted for this broadcast.
        if (AppStatus.getInstance(context).isOnline()) {

            // Load all members and look for today's birthdays and anniversaries
            try {
                // goAsync comes before the task starts, so the pending result exists when
                // onPostExecute finishes it.
                pendingResult = goAsync();
                new JSONAsyncTask_datedata().execute("https://api.members.example/app/lodgeallmembers.php");

            } catch (Exception e) {
            }
        }

    }

    void checkdob() {

        // Clears all saved names and contacts, including the anniversary keys, before birthdays
        // are processed. checkani runs afterwards and does not clear.
        shd = context.getSharedPreferences("notificationsp", Context.MODE_PRIVATE).edit();

        shd.clear();
        shd.apply();

        for (int i = 0; i < itemnames.size(); i++) {

            Log.w("i====", i + "");

            // Names are joined with newlines and contacts with spaces, each led by its separator.
            // Two members A and B with contacts a and b give "\nA\nB" and " a b".
            if (!birthdayname.equals("")) {

                birthdayname = birthdayname + "\n" + itemnames.get(i);

                Log.w("birthdayname",birthdayname);

                contact = contact + " " + itemcontact.get(i);


            } else {

                birthdayname = "\n" + itemnames.get(i);

                Log.w("birthdayname",birthdayname);

                contact = " " + itemcontact.get(i);
            }

            // The accumulated contact string is cut at its first comma, so " 111,222 333" becomes
            // " 111".
            if (contact.trim().contains(",")) {
                contact = contact.split(",")[0];
            }

            // This runs once per member. With notifications on, the notification is reposted each
            // pass under the same ID, and the last post lists every name. With them off, the
            // preference values are overwritten each pass and end up holding all names.
            if (NotificationManagerCompat.from(context).areNotificationsEnabled()) {

                Log.w("birthdayname",birthdayname);
                Log.w("contact",contact);

                notification();

            } else {

                shd.clear();
                shd.putString("name",birthdayname);
                shd.putString("contact",contact);
                shd.apply();


            }


        }

    }

    void checkani() {

        // Same accumulation as checkdob, but for anniversaries, stored under name1 and contact1.
        shd1 = context.getSharedPreferences("notificationsp", Context.MODE_PRIVATE).edit();

        shd1.apply();

        for (int i = 0; i < itemnames1.size(); i++) {

            Log.w("i====", i + "");

            if (!birthdayname1.equals("")) {

                birthdayname1 = birthdayname1 + "\n" + itemnames1.get(i);

                Log.w("birthdayname",birthdayname1);
                contact1 = contact1 + " " + itemcontact1.get(i);


            } else {

                birthdayname1 = "\n" + itemnames1.get(i);

                Log.w("birthdayname1",birthdayname1);

                contact1 = " " + itemcontact1.get(i);
            }

            if (contact1.trim().contains(",")) {
                contact1 = contact1.split(",")[0];
            }

            if (NotificationManagerCompat.from(context).areNotificationsEnabled()) {

                Log.w("birthdayname1", birthdayname1);
                Log.w("contact1",contact1);

                notification1();


            } else {

                shd1.putString("name1",birthdayname1);
                shd1.putString("contact1",contact1);
                shd1.apply();

            }


        }

    }

    /**
     * Posts the birthday notification under ID 0, replacing any earlier one with that ID. With
     * exactly one contact, both the tap and the Call action dial that contact directly through
     * ACTION_CALL; with several, they open Todays_Birthday1. The PendingIntent request code is the
     * current time cast to int, so each post gets its own PendingIntent.
     */
    void notification() {

        nameArr = new String[itemnames.size()];
        contactArr = new String[itemcontact.size()];

        for (int i = 0; i < itemnames.size(); i++) {
            nameArr[i] = itemnames.get(i);
            contactArr[i] = itemcontact.get(i);


        }

        Bundle bundle = new Bundle();
        bundle.putStringArray("nameArr", nameArr);
        bundle.putStringArray("contactArr", contactArr);

        // A single person can be called directly, several open the list
        if (contactArr.length != 1) {

            intent = new Intent(context, Todays_Birthday1.class);

            pIntent2 = PendingIntent.getActivity(context,
                    (int) System.currentTimeMillis(), intent, 0);
        } else {

            intent = new Intent(Intent.ACTION_CALL);
            String dialurl = "tel:" + contact.trim();
            intent.setData(Uri.parse(dialurl));

            pIntent2 = PendingIntent.getActivity(context,
                    (int) System.currentTimeMillis(), intent, 0);

        }

        Notification n = new Notification.Builder(context)
                .setContentTitle("Birthday Notification")
                .setContentText("Today have Birthday : \n")
                .setSmallIcon(R.drawable.birthdayicon)
                .addAction(R.drawable.call, "Call", pIntent2)
                .setContentInfo("Name : " + birthdayname  + " ")
                .setContentIntent(pIntent2)
                .setStyle(new Notification.BigTextStyle().bigText("Name : " + birthdayname))
                .setVibrate(new long[]{100, 200, 300})
                .setColor(Color.parseColor("#009688"))
                .setPriority(Notification.PRIORITY_HIGH)
                .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                .build();

        NotificationManager notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // Auto-cancel removes the notification once the user taps it.
        n.flags |= Notification.FLAG_AUTO_CANCEL;

        notificationManager.notify(0, n);

    }

    /**
     * Same as notification, but for anniversaries. It is posted under ID 1, so it stands beside
     * the birthday notification instead of replacing it.
     */
    void notification1(){

        nameArr1 = new String[itemnames1.size()];
        contactArr1 = new String[itemcontact1.size()];

        for (int i = 0; i < itemnames1.size(); i++) {
            nameArr1[i] = itemnames1.get(i);
            contactArr1[i] = itemcontact1.get(i);


        }

        Bundle bundle = new Bundle();
        bundle.putStringArray("nameArr", nameArr1);
        bundle.putStringArray("contactArr", contactArr1);

        if (contactArr1.length != 1) {

            intent1 = new Intent(context, Todays_Birthday1.class);

            pIntent1 = PendingIntent.getActivity(context,
                    (int) System.currentTimeMillis(), intent1, 0);
        } else {

            intent1 = new Intent(Intent.ACTION_CALL);
            String dialurl = "tel:" + contact1.trim();
            intent1.setData(Uri.parse(dialurl));

            pIntent1 = PendingIntent.getActivity(context,
                    (int) System.currentTimeMillis(), intent1, 0);

        }

        Notification n = new Notification.Builder(context)
                .setContentTitle("Anniversary Notification")
                .setContentText("Today have Anniversary : \n")
                .setSmallIcon(R.drawable.birthdayicon)
                .addAction(R.drawable.call, "Call", pIntent1)
                .setContentInfo("Name : " + birthdayname1  + " ")
                .setContentIntent(pIntent1)
                .setStyle(new Notification.BigTextStyle().bigText("Name : " + birthdayname1))
                .setVibrate(new long[]{100, 200, 300})
                .setColor(Color.parseColor("#009688"))
                .setPriority(Notification.PRIORITY_HIGH)
                .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                .build();

        NotificationManager notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        n.flags |= Notification.FLAG_AUTO_CANCEL;

        notificationManager.notify(1, n);


    }

    class JSONAsyncTask_datedata extends AsyncTask<String, Void, Boolean> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Cleared on the main thread before the download, so the lists hold only this
            // download's matches.
            itemnames.clear();
            itemdate.clear();
            itemcontact.clear();

            itemnames1.clear();
            itemdate1.clear();
            itemcontact1.clear();
        }

        @Override
        protected Boolean doInBackground(String... urls) {
            HttpClient httpclient = new DefaultHttpClient();
            try {
                HttpGet httpget = new HttpGet(urls[0]);
                HttpResponse response = httpclient.execute(httpget);

                int status = response.getStatusLine().getStatusCode();

                // Any status other than 200 skips parsing and returns false, so no notification is
                // posted.
                if (status == 200) {
                    HttpEntity entity = response.getEntity();
                    String data = EntityUtils.toString(entity);

                    JSONObject jsono = new JSONObject(data);

                    JSONArray jarray = jsono.getJSONArray("success");

                    for (int i = 0; i < jarray.length(); i++) {
                        JSONObject object = jarray.getJSONObject(i);

                        // Every member must carry all four keys. getString throws JSONException on
                        // a missing one, which stops the whole parse and returns false.
                        String sppouse = object.getString("Wedding");
                        String dob = object.getString("Dob");
                        String fname = object.getString("F_name");
                        String cphone = object.getString("Cell_phone");

                        // Birthday and wedding are checked independently, so one member can appear
                        // in both sets of lists. An empty name or phone is stored as a single
                        // space, so the name and contact lists keep the same length.
                        if (dob.trim().equals(cdate.trim())) {
                            if (!fname.equals("")) {

                                itemnames.add(fname);

                            } else {
                                itemnames.add(" ");
                            }


                            if (!cphone.equals("")) {

                                itemcontact.add(cphone);
                            } else {
                                itemcontact.add(" ");
                            }


                        } if (sppouse.trim().equals(cdate.trim())) {
                            if (!fname.equals("")) {

                                itemnames1.add(fname);

                            } else {
                                itemnames1.add(" ");
                            }


                            if (!cphone.equals("")) {

                                itemcontact1.add(cphone);
                            } else {
                                itemcontact1.add(" ");
                            }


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
                // Runs on success and failure alike, shutting down the client's connections.
                httpclient.getConnectionManager().shutdown();
            }
            return false;
        }


        @Override
        protected void onPostExecute(Boolean result) {
            // Notifications are built only after a successful parse. Any exception they throw is
            // logged, so finish below still runs.
            if (result) {


                try {

                    checkdob();
                    checkani();

                } catch (Exception e) {
                    Log.e("DateChangedReceiver", "birthday or anniversary notification failed", e);
                }

            }
            // Ends the goAsync window whether or not the download succeeded.
            pendingResult.finish();
        }

    }
}
