/*
 * Shows the signed-in user's own profile. It reads the contact number stored in the "UserDetails"
 * preferences, sends it to the profile API through ApiClient, and fills the text views and photo
 * from the first returned record. A non-cancelable progress dialog covers the screen from the
 * start of the request until either callback dismisses it. The edit button hands off to
 * UpdateProfile and closes this screen, and back returns to MainActivity.
 */
package com.zalnoza.promarc.vidarbhaassociationofmedicalmicrobiologists;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.alexzh.circleimageview.CircleImageView;
import com.zalnoza.promarc.vidarbhaassociationofmedicalmicrobiologists.Network.ApiClient;
import com.zalnoza.promarc.vidarbhaassociationofmedicalmicrobiologists.Profilepojo.GetProfileRequest;
import com.zalnoza.promarc.vidarbhaassociationofmedicalmicrobiologists.Profilepojo.GetProfileResponse;
import com.zalnoza.promarc.vidarbhaassociationofmedicalmicrobiologists.Profilepojo.UserProfileDataItem;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MyProfile extends AppCompatActivity {

    TextView tvname,city, tvcontact, tvemail, tvaddress, tvdob, tvwedding,tvresaddress,tvrescity;
    private int GALLERY = 1, CAMERA = 2;
    private static final String IMAGE_DIRECTORY = "/demonuts";
    CircleImageView imgCapture;
    LinearLayout editlin;
    private SharedPreferences sp;
    String stremail, strcontact,M_address1,M_address2,M_address3,finaladdress;
    Button edprofile;
    ImageView imageView,call,chat,loc;
    ImageButton delete, left, right;
    LinearLayout lincontact;
    public static final int MY_PERMISSIONS_REQUEST_CAMERA = 130;
    private Uri mCropImageUri;
    Bitmap bitmap;
    Dialog pDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile_page);
        imageView = findViewById(R.id.imgCapture);
        tvname = findViewById(R.id.name);
        city = findViewById(R.id.city);
        tvdob = findViewById(R.id.dob);
        tvwedding = findViewById(R.id.wedding);
        tvemail = findViewById(R.id.email);
        tvcontact = findViewById(R.id.contact);
        tvaddress = findViewById(R.id.address);
        tvresaddress = findViewById(R.id.tvresaddress);
        tvrescity = findViewById(R.id.tvrescity);


        lincontact = findViewById(R.id.lincontact);
        // The contact action row stays invisible on this screen.
        lincontact.setVisibility(View.INVISIBLE);
        editlin = findViewById(R.id.editlin);
        edprofile = findViewById(R.id.edprofile);
        // Looks up the same view id as imageView, typed as CircleImageView; Picasso loads the
        // photo into this reference.
        imgCapture = findViewById(R.id.imgCapture);



        // finish() removes this screen from the back stack, so leaving UpdateProfile does not
        // return to this instance.
        edprofile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MyProfile.this, UpdateProfile.class);
                startActivity(intent);
                finish();
            }
        });

        sp = getSharedPreferences("UserDetails", MODE_PRIVATE);
        // Defaults to "" when nothing is stored, and the request is still sent with that value.
        strcontact = sp.getString("contact", "");

        Log.w("mycontact", strcontact);



        getMyProfile();


    }

    private void getMyProfile() {

        GetProfileRequest getProfileRequest = new GetProfileRequest();
        getProfileRequest.setContact(strcontact);


        // A full-screen transparent dialog with a custom layout serves as a blocking spinner.
        // Because it is non-cancelable, only the two callbacks close it.
        pDialog = new Dialog(this, R.style.progressDialogTheme);
        pDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        pDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        pDialog.setContentView(R.layout.dialog_progress);
        pDialog.setCancelable(false);
        pDialog.show();


        ApiClient.getApiClient(MyProfile.this).
                getProfileDataNew(getProfileRequest).enqueue(new Callback<GetProfileResponse>() {
            @Override
            public void onResponse(Call<GetProfileResponse> call, Response<GetProfileResponse> response) {
                pDialog.dismiss();
                if (response.isSuccessful())
                {
                    // Status "1" means success; any other status shows the server's msg as a
                    // toast. The body is assumed to be non-null for any successful HTTP response.
                    if (response.body().getStatus().equals("1")){

                        List<UserProfileDataItem> getProfiledata = response.body().getUserProfileData();


                        // Only the first record is read. An empty list makes get(0) throw inside
                        // the callback.
                        tvname.setText(getProfiledata.get(0).getFName()+" "+getProfiledata.get(0).getLName());
                        tvemail.setText(getProfiledata.get(0).getEmail());
                        tvdob.setText(getProfiledata.get(0).getDob());
                        tvwedding.setText(getProfiledata.get(0).getWedding());
                        city.setText(getProfiledata.get(0).getCity());
                        tvrescity.setText(getProfiledata.get(0).getRescity());
                        tvaddress.setText(getProfiledata.get(0).getMAddress1());
                        tvresaddress.setText(getProfiledata.get(0).getResAddress());
                        tvcontact.setText(getProfiledata.get(0).getCellPhone());

                        // The image name is the cell phone with ".jpg" appended; for example, a
                        // phone of 12345 gives name=12345.jpg.
                        String path ="https://www.members-host.example/VAMM_APP/imagefetch.php?" +
                                "name=" + getProfiledata.get(0).getCellPhone()+".jpg";

                        // Both the network and memory caches are skipped, so each load fetches the
                        // current image. The image is resized to 200x200, and imgprofile serves as
                        // both the placeholder and the error image.
                        Picasso.get().load(path).
                                error(R.drawable.imgprofile)
                                .resize(200,200).placeholder(R.drawable.imgprofile).
                                networkPolicy(NetworkPolicy.NO_CACHE).memoryPolicy(MemoryPolicy.NO_CACHE).into(imgCapture);


                    }else {
                        Toast.makeText(MyProfile.this, response.body().getMsg(), Toast.LENGTH_SHORT).show();
                    }
                }else {
                    // A non-2xx HTTP reply shows the same message as a transport failure.
                    Toast.makeText(MyProfile.this, "Internet Connection Problem", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<GetProfileResponse> call, Throwable t) {
                pDialog.dismiss();
                Toast.makeText(MyProfile.this, "Internet Connection Problem", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Back always goes to MainActivity and closes this screen, without calling super.
     */
    @Override
    public void onBackPressed() {
        startActivity(new Intent(MyProfile.this, MainActivity.class));
        finish();
    }
}
