/*
 * Collects and confirms a member's name, contact number and date of birth, prefilled from intent
 * extras, then registers them in two stages. verify validates the edited fields, saves them to the
 * "UserDetails" preferences and posts them with Volley to a registration script. Only a "success"
 * reply goes on to create a Firebase account through RegisterPresenter. That callback then starts
 * AddUserPresenter, and when the add-user step succeeds the app returns to MainActivity. frame1
 * holds the form and frame2 the waiting view, and the code shows only one at a time.
 */
package com.zalnoza.promarc.vidarbhaassociationofmedicalmicrobiologists;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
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
import com.google.firebase.FirebaseApp;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.zalnoza.promarc.vidarbhaassociationofmedicalmicrobiologists.core.registration.RegisterContract;
import com.zalnoza.promarc.vidarbhaassociationofmedicalmicrobiologists.core.registration.RegisterPresenter;
import com.zalnoza.promarc.vidarbhaassociationofmedicalmicrobiologists.core.users.add.AddUserContract;
import com.zalnoza.promarc.vidarbhaassociationofmedicalmicrobiologists.core.users.add.AddUserPresenter;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Implements both presenter view contracts, so this one activity gets the Firebase registration
 * callbacks and then the add-user callbacks, in that order.
 */
public class UserDetails extends AppCompatActivity  implements RegisterContract.View, AddUserContract.View {
    FrameLayout frame1, frame2;
    private DatabaseReference mDatabaseReference;
    private FirebaseDatabase mFirebaseDatabase;
    private RegisterPresenter mRegisterPresenter;
    private FirebaseAuth mFirebaseAuth;
    private AddUserPresenter mAddUserPresenter;
    /**
     * These start as the intent extras and verify overwrites them with the trimmed edits. strEmail
     * is the exception: it keeps its extra value and is sent as is to both the server and
     * Firebase.
     */
    String strContact, strDob, strFName, strLName, strEmail;
    EditText edFName, edLName, edContact, edDob;
    Button button4;
    TextView status;
    private AVLoadingIndicatorView avi;
    ProgressBar progressBar;
    RequestQueue requestQueue;




    @SuppressLint("SetTextI18n")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_details);
        Bundle extras = getIntent().getExtras();
        strContact = extras.getString("contact");
        strDob = extras.getString("dob");
        strFName = extras.getString("fname");
        strLName =extras.getString("lname");
        strEmail = extras.getString("email");
        status=findViewById(R.id.status);
        button4=findViewById(R.id.button4);
        frame1=findViewById(R.id.frame1);
        frame2=findViewById(R.id.frame2);
        frame1.setVisibility(View.VISIBLE);
        frame2.setVisibility(View.INVISIBLE);
        edFName=findViewById(R.id.edFName);
        edLName=findViewById(R.id.edLName);
        edContact=findViewById(R.id.edContact);
        edDob=findViewById(R.id.edDOB);
        edFName.setText(strFName);
        edLName.setText(strLName);
        edContact.setText(strContact);
        edDob.setText(strDob);

        // Firebase is initialized before any of the getInstance calls below use it.
        FirebaseApp.initializeApp(this);
        mFirebaseDatabase = FirebaseDatabase.getInstance();
        mDatabaseReference = mFirebaseDatabase.getReference();
        progressBar = findViewById(R.id.progressBar);
        progressBar.setVisibility(View.INVISIBLE);
        mFirebaseAuth = FirebaseAuth.getInstance();
        // Both presenters get this activity as their view, so their results come back through the
        // four callback methods at the end of the class.
        mRegisterPresenter = new RegisterPresenter(this);
        mAddUserPresenter = new AddUserPresenter(this);
        // An empty first-name extra switches the status text and button to the register prompt.
        // Otherwise the layout's own texts stay.
        if(strFName.equals("")) {
            status.setText("Enter Below Details and click to Proceed");
            button4.setText("Register");
        }
    }

    /**
     * Never reads the view argument, which is why checknet can call verify(null).
     */
    public void verify(View view) {
        strFName=edFName.getText().toString().trim();
        strLName=edLName.getText().toString().trim();
        strContact=edContact.getText().toString().trim();
        strDob=edDob.getText().toString().trim();
        // The checks run in order and stop at the first failing field, so only that field shows an
        // error. For example, contact "98765" has 5 characters and fails the exactly-10 rule even
        // when the other fields are filled.
        if(strFName.equals("")){
            edFName.setError("Enter First Name Properly");
        } else if(strLName.equals("")){
            edLName.setError("Enter Last Name Properly");
        } else if(strContact.equals("")||strContact.length()!=10){
            edContact.setError("Enter Contact Number Properly");
        } else if(strDob.equals("")){
            edDob.setError("Enter DOB Properly");
        }else if (AppStatus.getInstance(this).isOnline()){
            // clear() removes every key in the "UserDetails" file before the four new values are
            // written, so nothing from an earlier login survives. apply() saves in the background.
            SharedPreferences pref = getSharedPreferences("UserDetails", MODE_PRIVATE);
            SharedPreferences.Editor editor = pref.edit();
            editor.clear();
            editor.putString("email",strEmail);
            editor.putString("contact", strContact);
            editor.putString("dob",strDob);
            editor.putString("name", strFName+" "+strLName);
            editor.apply();
            // The preferences are saved before the server is asked, so they are written even if
            // the server later replies "fail".
            register(strFName,strLName,strContact,strDob);
        }else{
            checknet();
        }


    }

    /**
     * The parameters shadow the fields of the same names. getParams sends these parameters
     * together with the strEmail field.
     */
    private void register(final String strFName, final String strLName, final String contact, final String dob) {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://www.app-backend.example/club/register.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The reply is trimmed and compared with three fixed words. Any other reply leaves
                // the screen as it is and shows no message.
                if (response.trim().equals("fail")) {
                    new AlertDialog.Builder(UserDetails.this)
                            .setTitle("Failed")
                            .setMessage("Please Try Again")
                            .setPositiveButton(android.R.string.yes, null)
                            .create()
                            .show();
                } else if(response.trim().equals("registered")){
                    new AlertDialog.Builder(UserDetails.this)
                            .setTitle("Already Added.")
                            .setMessage("Details are Already Added")
                            .setPositiveButton(android.R.string.ok, null)
                            .create()
                            .show();
                }else if (response.trim().equals("success")) {
                    // On "success" the form is swapped for the waiting view. A Firebase account is
                    // then created with the email, a random UUID as password and the full name.
                    // Any exception here is caught and ignored.
                    try {
                        frame1.setVisibility(View.INVISIBLE);
                        frame2.setVisibility(View.VISIBLE);
                        progressBar.setVisibility(View.VISIBLE);
                        progressBar.bringToFront();
                        mRegisterPresenter.register(UserDetails.this, strEmail,UUID.randomUUID().toString(),strFName+" "+strLName);
                    } catch (Exception error) {

                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Every Volley error, including server error codes, shows the same connection
                // message.
                Toast.makeText(UserDetails.this, "Internet connection Problem", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();
                map.put("fname",strFName);
                map.put("lname",strLName);
                map.put("email",strEmail);
                map.put("contact",contact);
                map.put("dob",dob);
                return map;
            }
        };
        // The queue is built on the first submission and reused for later retries.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(this);
        }
        requestQueue.add(stringRequest);


    }

    /////////check network/////
    public void checknet() {
        // EXIT closes the screen. The positive button checks connectivity again: if online it
        // reruns verify with the current field values, otherwise it reopens this dialog, repeating
        // until the user is online or exits.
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
                            if (AppStatus.getInstance(UserDetails.this).isOnline()) {
                                verify(null);
                                Toast.makeText(UserDetails.this, "You are connected !!!", Toast.LENGTH_SHORT).show();
                            } else {
                                checknet();
                            }
                        }
                    }).create().show();

    }


    @Override
    public void onRegistrationSuccess(FirebaseUser firebaseUser) {
        Log.w("firebaseuser",""+firebaseUser.getEmail());
        Toast.makeText(this, "Registration Successful!", Toast.LENGTH_SHORT).show();
        // Second stage: the new Firebase user is passed on to be added, and the result arrives in
        // onAddUserSuccess or onAddUserFailure.
        mAddUserPresenter.addUser(this, firebaseUser);

    }

    @Override
    public void onRegistrationFailure(String message) {
        Log.e("tag", "onRegistrationFailure: " + message);
        // Even when account creation fails, the progress bar is hidden and the app moves on to
        // MainActivity, closing this screen.
        progressBar.setVisibility(View.INVISIBLE);
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    @Override
    public void onAddUserSuccess(String message) {

        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
        progressBar.setVisibility(View.INVISIBLE);
        // Final step of the chain: opens MainActivity and finishes this activity, so back does not
        // return to the form.
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    @Override
    public void onAddUserFailure(String message) {
        // Only shows the message. This screen stays open and no navigation follows.
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();

    }
}
