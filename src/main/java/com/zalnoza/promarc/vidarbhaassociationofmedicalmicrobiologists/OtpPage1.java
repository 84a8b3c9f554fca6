/*
 * Checks a contact number in two steps before a password change. sendOtp posts the typed number
 * through ApiClient's logindata call, and when the reply's status is "1" it keeps the reply's otp
 * in a field. verifyOtp then compares that kept value with the code the user typed. The fields
 * carry state from one tap to the next, so verifyOtp can only succeed after a send whose reply had
 * status "1". On a match, the contact is written to the "UserDetails" preferences and
 * ChangePassword replaces this screen.
 */
package com.zalnoza.promarc.vidarbhaassociationofmedicalmicrobiologists;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.zalnoza.promarc.vidarbhaassociationofmedicalmicrobiologists.Network.ApiClient;
import com.zalnoza.promarc.vidarbhaassociationofmedicalmicrobiologists.Profilepojo.ChangePasswordRequest;
import com.zalnoza.promarc.vidarbhaassociationofmedicalmicrobiologists.Profilepojo.ChangePasswordResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class OtpPage1 extends AppCompatActivity {
    EditText edContact, edOtp;
    /**
     * otp starts empty, so verifyOtp refuses every code until a reply with status "1" has filled
     * it.
     */
    String contact, otp = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_otp_page1);
        edContact = findViewById(R.id.edContact);
        edOtp = findViewById(R.id.edOtp);
    }

    public void sendOtp(View view) {
        contact = edContact.getText().toString().trim();
        if (contact.equals("")) {
            edContact.setError("Please Enter Contact Number");
            return;
        }
        // Clearing the kept code first means a code from an earlier send stops working as soon as
        // a new send is made. If the new send then fails or returns another status, otp stays
        // empty.
        otp = "";
        ChangePasswordRequest request = new ChangePasswordRequest();
        request.setContact(contact);
        ApiClient.getApiClient(this).logindata(request).enqueue(new Callback<ChangePasswordResponse>() {
            @Override
            public void onResponse(Call<ChangePasswordResponse> call, Response<ChangePasswordResponse> response) {
                if (response.isSuccessful()) {
                    // Any other status leaves otp empty, but the server's msg is still shown as a
                    // toast.
                    if (response.body().getStatus().equals("1")) {
                        otp = response.body().getOtp();
                    }
                    Toast.makeText(OtpPage1.this, response.body().getMsg(), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(OtpPage1.this, "Internet Connection Problem", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ChangePasswordResponse> call, Throwable t) {
                Toast.makeText(OtpPage1.this, "Internet Connection Problem", Toast.LENGTH_SHORT).show();
            }
        });
    }

    public void verifyOtp(View view) {
        // The empty check is needed: without it, an empty typed code would equal an otp that was
        // never received, since both are "".
        if (otp.equals("") || !otp.equals(edOtp.getText().toString().trim())) {
            Toast.makeText(this, "Wrong OTP", Toast.LENGTH_SHORT).show();
            return;
        }
        // The contact saved is the one captured at the last send, not what the field holds now if
        // it was edited afterwards. finish() removes this screen so back does not return to it.
        getSharedPreferences("UserDetails", MODE_PRIVATE).edit().putString("contact", contact).apply();
        startActivity(new Intent(this, ChangePassword.class));
        finish();
    }
}
