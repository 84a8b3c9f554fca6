/*
 * Shows the signed-in member's profile. onCreateView inflates the layout, binds the views, reads
 * the stored contact number from the "UserDetails" preferences and then calls getMyProfile.
 * getMyProfile posts that contact to the profile endpoint behind a blocking progress dialog, then
 * fills the views from the first returned record and loads the photo named after its cell phone.
 * The edit button sets a static flag on MainActivity, opens UpdateProfile and finishes the host
 * activity. strcontact must be read before getMyProfile runs, because the request carries it.
 */
package com.zalnoza.promarc.vidarbhaassociationofmedicalmicrobiologists.MainFragments;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.alexzh.circleimageview.CircleImageView;
import com.zalnoza.promarc.vidarbhaassociationofmedicalmicrobiologists.MainActivity;
import com.zalnoza.promarc.vidarbhaassociationofmedicalmicrobiologists.Network.ApiClient;
import com.zalnoza.promarc.vidarbhaassociationofmedicalmicrobiologists.Profilepojo.GetProfileRequest;
import com.zalnoza.promarc.vidarbhaassociationofmedicalmicrobiologists.Profilepojo.GetProfileResponse;
import com.zalnoza.promarc.vidarbhaassociationofmedicalmicrobiologists.Profilepojo.UserProfileDataItem;
import com.zalnoza.promarc.vidarbhaassociationofmedicalmicrobiologists.R;
import com.zalnoza.promarc.vidarbhaassociationofmedicalmicrobiologists.UpdateProfile;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ProfileFragment extends Fragment {

    TextView city;
    /**
     * Rebuilt by each getMyProfile call and dismissed by whichever callback runs while the
     * fragment is still attached.
     */
    Dialog pDialog;

    private Uri mCropImageUri;
    Bitmap bitmap;

    private SharedPreferences sp;

    private int GALLERY = 1;
    private int CAMERA = 2;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
    }

    ImageView imageView, loc, call, chat;
    TextView tvname, tvdob, tvwedding;
    TextView tvemail;
    TextView tvcontact;
    TextView tvaddress;
    TextView tvresaddress;
    TextView tvrescity;

    String stremail;
    String strcontact, M_address1, M_address2, M_address3;
    String finaladdress;
    LinearLayout lincontact, editlin;
    Button edprofile;
    CircleImageView imgCapture;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.profile_fragment, container, false);
        // imageView and imgCapture are both bound to the same imgCapture view, and the photo is
        // loaded through imgCapture.
        imageView = rootView.findViewById(R.id.imgCapture);
        tvname = rootView.findViewById(R.id.name);
        city = rootView.findViewById(R.id.city);
        tvdob = rootView.findViewById(R.id.dob);
        tvwedding = rootView.findViewById(R.id.wedding);
        tvemail = rootView.findViewById(R.id.email);
        tvcontact = rootView.findViewById(R.id.contact);
        tvaddress = rootView.findViewById(R.id.address);
        tvresaddress = rootView.findViewById(R.id.tvresaddress);
        tvrescity = rootView.findViewById(R.id.tvrescity);
        lincontact = rootView.findViewById(R.id.lincontact);
        // INVISIBLE rather than GONE, so the row stays hidden but keeps its space in the layout.
        lincontact.setVisibility(View.INVISIBLE);
        editlin = rootView.findViewById(R.id.editlin);
        edprofile = rootView.findViewById(R.id.edprofile);
        imgCapture = rootView.findViewById(R.id.imgCapture);
        edprofile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The static flag is set before startActivity, so it already holds true when the
                // next screen is created. Finishing the host activity keeps Back from returning to
                // it.
                MainActivity.flagfromProfile =true;
                Intent i = new Intent(getContext(), UpdateProfile.class);
                startActivity(i);
                getActivity().finish();
            }
        });

        // A missing "contact" entry yields the empty string, and that string is then sent as the
        // request's contact.
        sp = getActivity().getSharedPreferences("UserDetails", Context.MODE_PRIVATE);
        strcontact = sp.getString("contact", "");
        Log.w("mycontact", strcontact);
        getMyProfile();
        return rootView;
    }

    private void getMyProfile() {
        GetProfileRequest getProfileRequest = new GetProfileRequest();
        getProfileRequest.setContact(strcontact);
        // With no title and a transparent window background, only the dialog_progress layout
        // shows. setCancelable(false) stops Back from closing the dialog, so only the callbacks
        // close it.
        pDialog = new Dialog(getContext(), R.style.progressDialogTheme);
        pDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        pDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        pDialog.setContentView(R.layout.dialog_progress);
        pDialog.setCancelable(false);
        pDialog.show();
        // enqueue returns at once, and Retrofit later hands the result to one of the two callbacks
        // on the Android main thread.
        Call<GetProfileResponse> call = ApiClient.getApiClient(getContext()).getProfileDataNew(getProfileRequest);
        call.enqueue(new Callback<GetProfileResponse>() {
            @Override
            public void onResponse(Call<GetProfileResponse> call, Response<GetProfileResponse> response) {
                if (!isAdded()) return; // left before the answer came: no context to show it in
                // Dismissed before the result is examined, so every outcome that gets past the
                // isAdded check closes the dialog.
                pDialog.dismiss();
                if (response.isSuccessful()) {
                    // status is compared as the string "1", and any other value shows the server's
                    // msg in a toast instead.
                    if (response.body().getStatus().equals("1")) {
                        List<UserProfileDataItem> userProfileDataItemList;
                        userProfileDataItemList = response.body().getUserProfileData();
                        // Only the first list item is used. The name is first and last name joined
                        // by one space, so F_name "A" and L_name "B" show as "A B".
                        tvname.setText(userProfileDataItemList.get(0).getFName() + " " + userProfileDataItemList.get(0).getLName());
                        tvemail.setText(userProfileDataItemList.get(0).getEmail());
                        tvdob.setText(userProfileDataItemList.get(0).getDob());
                        tvwedding.setText(userProfileDataItemList.get(0).getWedding());
                        city.setText(userProfileDataItemList.get(0).getCity());
                        tvrescity.setText(userProfileDataItemList.get(0).getRescity());
                        // The work address shows only M_address1 and the home address shows only
                        // ResAddress.
                        tvaddress.setText(userProfileDataItemList.get(0).getMAddress1());
                        tvresaddress.setText(userProfileDataItemList.get(0).getResAddress());
                        tvcontact.setText(userProfileDataItemList.get(0).getCellPhone());

                        // The image name is the cell phone number with ".jpg" appended, so a
                        // number 9000000000 asks for name=9000000000.jpg.
                        String uri = "https://www.app-server.example/VAMM_APP/imagefetch.php?name="+userProfileDataItemList.get(0).getCellPhone()+".jpg";
                        // The placeholder shows while the photo loads, and the same drawable shows
                        // on error. The bitmap is resized to 200 by 200 pixels. Skipping both the
                        // network and memory caches makes each call fetch the photo anew.
                        Picasso.get().load(uri).error(R.drawable.imgprofile).resize(200,200).placeholder(R.drawable.imgprofile).networkPolicy(NetworkPolicy.NO_CACHE).memoryPolicy(MemoryPolicy.NO_CACHE).into(imgCapture);
                    } else {
                        Toast.makeText(getContext(), response.body().getMsg(), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // A non-2xx HTTP reply gets the same message that onFailure shows.
                    Toast.makeText(getContext(), "Internet Connection Problem", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<GetProfileResponse> call, Throwable t) {
                if (!isAdded()) return;
                pDialog.dismiss();
                Toast.makeText(getContext(), "Internet Connection Problem", Toast.LENGTH_SHORT).show();
            }
        });
    }

}
