/*
 * Activity that lets the user set a new password for the contact number stored in the
 * "UserDetails" preferences. proceed validates the two fields and calls update, which posts the
 * contact and password with Volley. frame1 holds the form and frame2 is shown while a submission
 * is in progress; every validation failure and every server response switches back to frame1. A
 * reply of exactly "success" returns the user to MainActivity.
 */
package com.zalnoza.promarc.vidarbhaassociationofmedicalmicrobiologists;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.HashMap;
import java.util.Map;

public class ChangePassword extends AppCompatActivity {
    private SharedPreferences sp;
    String contact,strPassword,strConfPassword;
    ProgressDialog progressDialog;
    EditText edPassword,edConfPassword;
    FrameLayout frame1,frame2;
    RequestQueue requestQueue;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);

        sp=getSharedPreferences("UserDetails",MODE_PRIVATE);
        // The value is an empty string if no contact was ever stored, and it is sent to the server
        // as it is.
        contact=sp.getString("contact","");


        frame1  = findViewById(R.id.frame1);
        frame2  = findViewById(R.id.frame2);


        // Starts with the form visible and the progress frame hidden.
        frame1.setVisibility(View.VISIBLE);
        frame2.setVisibility(View.INVISIBLE);


        edPassword=findViewById(R.id.edPassword);
        edConfPassword=findViewById(R.id.edConfPassword);



    }

    /**
     * Takes a View so it can serve as a button click handler.
     */
    public void proceed(View v)
    {


        // The frames are switched before validation, and each failing branch switches them back.
        frame1.setVisibility(View.INVISIBLE);
        frame2.setVisibility(View.VISIBLE);

        strPassword=edPassword.getText().toString().trim();
        strConfPassword=edConfPassword.getText().toString().trim();

        // Only an empty password is rejected here; both fields are compared after trimming, so
        // "abc " matches "abc".
        if(strPassword.equals(""))
        {
            frame1.setVisibility(View.VISIBLE);
            frame2.setVisibility(View.INVISIBLE);

            edPassword.setError("Please Enter Password");
        }
        else if(strPassword.equals(strConfPassword))
        {
            // Sends the contact read from preferences in onCreate.
            update(contact,strPassword);
        }
        else {

            frame1.setVisibility(View.VISIBLE);
            frame2.setVisibility(View.INVISIBLE);

            Toast.makeText(ChangePassword.this,"Password Should be Match",Toast.LENGTH_SHORT).show();
        }


    }

    private void update(final String contact,final String strPassword) {
        // The last false makes the dialog non-cancelable, so it stays up until one of the two
        // listeners dismisses it.
        progressDialog = ProgressDialog.show(ChangePassword.this,"Submitting Details", "Please Wait", false, false);

        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://www.member-service.example/VAMM_APP/changepassword.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        frame1.setVisibility(View.VISIBLE);
                        frame2.setVisibility(View.INVISIBLE);

                        // Any body other than "success", after trimming, counts as a failure; the
                        // following else-if is always true when it is reached.
                        if (!response.trim().equals("success")) {

                            progressDialog.dismiss();

                            new AlertDialog.Builder(ChangePassword.this)
                                    .setTitle("Failed")
                                    .setMessage("Please Try Again")
                                    .setPositiveButton(android.R.string.yes, null)
                                    .create()
                                    .show();
                        } else if (response.trim().equals("success")) {

                            progressDialog.dismiss();
                            // On success the user goes to MainActivity, and this screen is
                            // finished.
                            Intent intent = new Intent(ChangePassword.this, MainActivity.class);
                            startActivity(intent);
                            finish();
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        // Network and HTTP errors arrive here instead of in onResponse.
                        progressDialog.dismiss();
                        Toast.makeText(ChangePassword.this, "Internet connection Problem", Toast.LENGTH_SHORT).show();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // For a POST StringRequest, Volley sends these entries as form fields.
                Map<String, String> jsonParams = new HashMap<String, String>();

                //here we pass params
                jsonParams.put("contact", contact);
                jsonParams.put("password", strPassword);



                return jsonParams;
            }
        };

        // The queue is created once, on first use, and then reused for later submissions from this
        // activity.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(this);
        }
        requestQueue.add(stringRequest);
    }

    @Override
    public void onBackPressed() {
        // Back always reports that the password was not changed, even when a request is still
        // pending.
        super.onBackPressed();

        Toast.makeText(ChangePassword.this,"Password is not changed.",Toast.LENGTH_SHORT).show();
        finish();
    }


}
