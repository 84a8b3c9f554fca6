/*
 * Shows one member's profile: onCreate reads the userId and contact extras and, when online,
 * starts JSONAsyncTask to fetch the profile as JSON. When offline it opens the checknet dialog
 * instead. The task fills the activity's string fields on a background thread, then on the UI
 * thread loads the photo, writes the fields into the TextViews and closes its progress dialog. The
 * call, SMS, WhatsApp and map buttons read those same fields, so before the fetch ends they see
 * the initial empty strings. Calling needs the CALL_PHONE permission, which askPermission requests
 * at startup and again when a call is tried without it.
 */
package com.zalnoza.promarc.vidarbhaassociationofmedicalmicrobiologists;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import java.io.IOException;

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

public class Profile extends AppCompatActivity {
    /**
     * Raw profile values, filled by JSONAsyncTask.doInBackground and cleaned in onPostExecute;
     * they start as empty strings so click handlers never see null.
     */
    String Name = "",City = "", Dob = "" , Wedding = "", Postal = "", Email = "", Tvcall = "", Tvaddress = "",Member_id="";
    String M_address1="",M_address2="",M_address3="",strResAddress ="",strresCity ="",userId ="",contact ="",Name_Spouse = "";
    TextView name,city,dob,wedding,edprofile,email,tvcall,address,tvresaddress,tvrescity;
    ImageView profileImg,call,chat,loc,imgwhatsapp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile_page);

        name = findViewById(R.id.name);
        profileImg = findViewById(R.id.imgCapture);
        city = findViewById(R.id.city);
        dob = findViewById(R.id.dob);
        wedding = findViewById(R.id.wedding);
        email = findViewById(R.id.email);
        tvcall = findViewById(R.id.contact);
        address = findViewById(R.id.address);
        tvresaddress = findViewById(R.id.tvresaddress);
        tvrescity = findViewById(R.id.tvrescity);
        edprofile = findViewById(R.id.edprofile);
        edprofile.setVisibility(View.INVISIBLE);
        call = findViewById(R.id.call);
        chat = findViewById(R.id.chat);
        loc = findViewById(R.id.loc);
        imgwhatsapp = findViewById(R.id.whatsup);

        // The launching Intent must carry extras; a missing userId or contact key becomes an empty
        // string in the URL.
        Bundle extras = getIntent().getExtras();
        userId = extras.getString("userId","");
        contact = extras.getString("contact","");

        contact = contact.replaceAll(" ", "%20"); // encode spaces for the URL

        // Requesting early lets the Call button in showBox dial at once, without a second
        // permission prompt.
        askPermission();/////Check Call Permission//////

        // The same URL is built again in checknet's retry, so both must change together.
        if (AppStatus.getInstance(this).isOnline()) {
            try {
                new Profile.JSONAsyncTask().execute("https://www.member-directory.example/api/" +
                        "getmemberprofile.php?id=" + userId +"&contact="+contact);
            } catch (Exception e) {
                Log.w("catchError", "Exception in lodgeallmembers url");
            }
        } else {checknet();}

        call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The exact "Number Is Not Available" text is treated as a sentinel, and showBox
                // checks for the same text.
                if(Tvcall.equals("Number Is Not Available")){
                    showBox("Number Not Found","Number Is Not Available");
                }else if(Tvcall.trim().contains(",")){
                    // several numbers: keep only the first one
                    String firstarr[] = Tvcall.split(",");
                    // Overwriting the field means showBox, which reads Tvcall and not its
                    // argument, dials only the first number. For "9876543210,9123456789" it dials
                    // "9876543210".
                    Tvcall = firstarr[0];
                    showBox("Call :",Tvcall.trim());
                }
                else if(Tvcall.length() == 10 || Tvcall.length() == 11)
                    showBox("Call :",Tvcall.trim());
                else
                    showBox("Number Not Found","Number Is Not Available");
            }
        });

        chat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Picks the first comma-separated number, or the whole trimmed value, and opens
                // the platform's SMS composer addressed to it with an empty body.
                String tc=null;
                if(Tvcall.trim().contains(",")){
                    String firstarr[] = Tvcall.split(",");
                    tc = firstarr[0];
                }else
                    tc = Tvcall.trim();

                if(!tc.isEmpty() && !tc.equals("Number Is Not Available"))
                {
                    Intent smsIntent = new Intent(Intent.ACTION_VIEW);
                    smsIntent.putExtra("address", tc);
                    smsIntent.putExtra("sms_body","");
                    smsIntent.setType("vnd.android-dir/mms-sms");
                    startActivity(smsIntent);
                }
                else
                {
                    Toast.makeText(Profile.this,"Number Is Not Available",Toast.LENGTH_SHORT).show();
                }
            }
        });

        imgwhatsapp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String vnumber="";

                if(Tvcall.trim().contains(",")){
                    vnumber = tvcall.getText().toString().split(",")[0];
                    if(vnumber == null ){
                        vnumber = "";
                    }
                    if (vnumber.length() > 0) {
                        try {
                            Uri uri = Uri.parse("whatsapp://send?phone=+91"+vnumber);
                            Intent sendIntent = new Intent(Intent.ACTION_VIEW, uri);
                            startActivity(sendIntent);
                        } catch(ActivityNotFoundException e) {e.printStackTrace();
                            Toast.makeText(Profile.this, "WhatsApp not installed.", Toast.LENGTH_SHORT).show();}

                    }else{Toast.makeText(Profile.this, "Number Is Not Available", Toast.LENGTH_SHORT).show();}
                }
else
                {
                    vnumber = Tvcall.trim();
                    if(vnumber == null ){
                        vnumber = "";
                    }
                    if (vnumber.length() > 0) {
                        try {
                            Uri uri = Uri.parse("whatsapp://send?phone=+91"+vnumber);
                            Intent sendIntent = new Intent(Intent.ACTION_VIEW, uri);
                            startActivity(sendIntent);
                        } catch(ActivityNotFoundException e) {e.printStackTrace();
                            Toast.makeText(Profile.this, "WhatsApp not installed.", Toast.LENGTH_SHORT).show();}

                    }else{Toast.makeText(Profile.this, "Number Is Not Available", Toast.LENGTH_SHORT).show();}

                }
            }
        });

        loc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // M_address1 has already gone through handleNullString, so an empty value means
                // the server gave no mailing address.
                if(M_address1.trim().equals("null") || M_address1.trim().isEmpty()){
                    Toast.makeText(Profile.this,"Address is not available",Toast.LENGTH_SHORT).show();
                }else {
                    String uri = "http://maps.google.com/maps?q= " + Uri.encode(M_address1);
                    Intent intent = new Intent(android.content.Intent.ACTION_VIEW,
                            Uri.parse(uri));
                    // Targeting the Google Maps activity directly makes startActivity throw
                    // ActivityNotFoundException when Maps is absent, which the catch turns into a
                    // toast.
                    intent.setClassName("com.google.android.apps.maps",
                            "com.google.android.maps.MapsActivity");
                    try {
                        startActivity(intent);
                    } catch(ActivityNotFoundException e) {
                        Toast.makeText(Profile.this, "Google Maps not installed.", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    /**
     * Shows a dialog whose message and Call button use the Tvcall field; only num's sentinel check
     * decides whether a Call button is added.
     */
    void showBox(String title ,String num){
        AlertDialog.Builder alertDiag = new AlertDialog.Builder(this);
        alertDiag.setTitle(title);
        alertDiag.setCancelable(true);

        if(num.equals("Number Is Not Available")){
            alertDiag.setMessage(num);
        }else {
            alertDiag.setMessage("Contact No. :" + Tvcall);
            alertDiag.setNegativeButton("Call", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    Intent intent1 = new Intent(Intent.ACTION_CALL);
                    intent1.setData(Uri.parse("tel:" + Tvcall.trim()));
                    // If CALL_PHONE is not granted, the tap only re-requests the permission and
                    // returns, so the user must press Call again after granting.
                    if (ActivityCompat.checkSelfPermission(Profile.this, android.Manifest.permission.CALL_PHONE)
                            != PackageManager.PERMISSION_GRANTED) {
                        askPermission();
                        return;
                    }
                    startActivity(intent1);
                }

            });
        }
        alertDiag.setPositiveButton("Cancel", null);
        alertDiag.show();
    }

    /**
     * Runtime permissions exist only from API 23 (M); on older versions CALL_PHONE is granted at
     * install, so nothing is requested.
     */
    public void askPermission(){///////ASK CALL PERMISSION ////////////

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ActivityCompat.checkSelfPermission(this,
                    Manifest.permission.CALL_PHONE)
                    != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.CALL_PHONE},
                        2222);
            }
        }
    }

    /**
     * Shows a value in a TextView and returns its cleaned form; the literal "null" or a blank
     * string shows a single space and returns "". For example, "null" shows " " and returns "".
     */
    String handlenull(TextView id, String value){
        if(value.trim().equals("null")){
            id.setText(" ");
            value = "";
        }else  if(value.trim().equals("")){
            id.setText(" ");
            value = "";
        }else id.setText(value);
        return  value;
    }

    /**
     * Same cleaning as handlenull but without touching a view; non-blank values come back
     * untrimmed.
     */
    String handleNullString(String value){
        if(value.trim().equals("null")){
            value = "";
        }else if(value.trim().equals("")){
            value = "";
        }
        return  value;
    }

    private void fetchimg(String tvcall) {
        Log.e("tvcall",""+tvcall);

        // The photo is looked up by the member's phone number plus ".jpg". fetchimg runs before
        // handlenull trims Tvcall, so the raw server value is used.
        String url = "https://www.member-directory.example/api/imagefetch.php?name="+tvcall+".jpg";

        // Both cache policies are disabled, so every visit downloads the image again; the
        // placeholder shows while loading and on failure, and the image is scaled to 400x400.
        Picasso.get()
                .load(url)
                .networkPolicy(NetworkPolicy.NO_CACHE)
                .memoryPolicy(MemoryPolicy.NO_CACHE)
                .placeholder(R.drawable.membersicon)
                .error(R.drawable.membersicon)
                .resize(400,400)
                .into(profileImg);
    }

    /**
     * Offline prompt: EXIT closes the activity, while the positive button re-checks connectivity
     * and either starts the fetch or reopens this same dialog, repeating until online or exited.
     */
    public void checknet(){/////////////////////// DATA NET OFFLINE ////////////////

        AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .setTitle("Your Data Is Offline")
                .setMessage("Turn On data Or Wi-fi From Setting")
                .setNegativeButton("EXIT",new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        finish();
                    }
                })
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (AppStatus.getInstance(Profile.this).isOnline()) {
                            try {
                                new Profile.JSONAsyncTask().execute("https://www.member-directory.example/api/" +
                                        "getmemberprofile.php?id=" + userId+"&contact="+contact);
                            } catch (Exception e) {
                                Log.w("catchError", "Exception in lodgeallmembers url");
                            }
                            Toast.makeText(Profile.this, "You are connected !!", Toast.LENGTH_SHORT).show();
                        } else {
                            checknet();
                        }
                    }
                });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * Fetches the profile JSON. The result is true only when the request and parsing both succeed.
     */
    class JSONAsyncTask extends AsyncTask<String, Void, Boolean> {
        ProgressDialog dialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = new ProgressDialog(Profile.this);
            dialog.setTitle("Loading Profile");
            dialog.setMessage("Loading, please wait");
            dialog.show();
            // The dialog is dismissed in onPostExecute, and cancelling it does not stop the
            // background request.
            dialog.setCancelable(true);

        }

        @Override
        protected Boolean doInBackground(String... urls) {
            try {

                // Runs the GET and reads the whole body as a string; the response is expected to
                // be an object holding a "success" array of profile objects.
                HttpGet httpget = new HttpGet(urls[0]);
                HttpClient httpclient = new DefaultHttpClient();
                HttpResponse response1 = httpclient.execute(httpget);
                response1.getStatusLine().getStatusCode();
                HttpEntity entity1 = response1.getEntity();
                String data = EntityUtils.toString(entity1);
                JSONObject jsono = new JSONObject(data);
                JSONArray jarray = jsono.getJSONArray("success");
                // Each array element overwrites the same fields, so with several entries the last
                // one's values remain.
                for (int i = 0; i < jarray.length(); i++) {

                    JSONObject object = jarray.getJSONObject(i);  // current Json Object
                    String Fname = handleNullString(object.getString("F_name"));
                    String LastName = handleNullString(object.getString("L_name"));
                    // Each name part is cleaned first; with F_name "null" and L_name "Rao" this
                    // gives " Rao", which onPostExecute trims to "Rao".
                    Name = Fname +" "+ LastName;
                    Tvaddress     =  object.getString("M_address1");
                    City =  object.getString("City");
                    Dob =  object.getString("Dob");
                    Wedding =  object.getString("Wedding");
                    // Cell_phone is kept raw here, since the click handlers and fetchimg match
                    // against its exact text; it is trimmed later in onPostExecute.
                    Tvcall =  object.getString("Cell_phone");
                    Email =  object.getString("Email");
                    M_address1 = handleNullString(object.getString("M_address1"));
                    M_address2 = handleNullString(object.getString("M_address2"));
                    M_address3 = handleNullString(object.getString("M_address3"));
                    strResAddress = handleNullString(object.getString("ResAddress"));
                    strresCity = handleNullString(object.getString("Rescity"));
                }


                return true;
            }
            catch (ParseException e1) {
                e1.printStackTrace();
            }
            catch (IOException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return false;
        }

        @Override
        protected void onPostExecute(Boolean result) {

            // Runs even when the fetch failed, so the views show whatever the fields hold, which
            // may be the initial empty strings.
            fetchimg(Tvcall);
            Name =  handlenull(name,Name.trim());
            City = handlenull(city,City.trim());
            Dob = handlenull(dob,Dob.trim());
            Wedding = handlenull(wedding,Wedding.trim());
            Email = handlenull(email,Email.trim());
            // Tvcall is trimmed and "null" becomes "" here, which the Call and SMS handlers then
            // treat as having no number.
            Tvcall = handlenull(tvcall,Tvcall.trim());
            strResAddress = handlenull(tvresaddress,strResAddress.trim());
            strresCity = handlenull(tvrescity,strresCity.trim());
            address.setText(M_address1);

            dialog.dismiss();

            // The failure toast comes after the views are filled and the progress dialog is
            // dismissed.
            if(result == false)
                Toast.makeText(getApplicationContext(), "Unable to fetch data from server", Toast.LENGTH_LONG).show();

        }//onPostExecute
    }
}///Main
