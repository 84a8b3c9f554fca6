/*
 * Declares the Retrofit endpoints. Three POST methods send their request object as the body, and
 * one GET takes no arguments; each returns a Call for the caller to enqueue or execute. Every path
 * starts with a slash, so Retrofit resolves it against the host of the client's base URL and drops
 * any path that URL carries.
 */
package com.zalnoza.promarc.vidarbhaassociationofmedicalmicrobiologists.Network;

import com.zalnoza.promarc.vidarbhaassociationofmedicalmicrobiologists.Profilepojo.ChangePasswordRequest;
import com.zalnoza.promarc.vidarbhaassociationofmedicalmicrobiologists.Profilepojo.ChangePasswordResponse;
import com.zalnoza.promarc.vidarbhaassociationofmedicalmicrobiologists.Profilepojo.GetProfileRequest;
import com.zalnoza.promarc.vidarbhaassociationofmedicalmicrobiologists.Profilepojo.GetProfileResponse;
import com.zalnoza.promarc.vidarbhaassociationofmedicalmicrobiologists.Profilepojo.PDFlist.StaticClasses.GetNoticesResponse;
import com.zalnoza.promarc.vidarbhaassociationofmedicalmicrobiologists.Profilepojo.UpdateRequest;
import com.zalnoza.promarc.vidarbhaassociationofmedicalmicrobiologists.Profilepojo.UpdateResponse;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;

public interface ApiInterface {

    /**
     * The reply decodes as ChangePasswordResponse, whose fields are msg, otp and status.
     */
    @POST("/VAMM_APP/sendOtp.php")
    Call<ChangePasswordResponse> logindata(@Body ChangePasswordRequest ChangePassword);

    @POST("/VAMM_APP/getProfileDataNew.php")
    Call<GetProfileResponse> getProfileDataNew(@Body GetProfileRequest getProfileRequest);

    @POST("/VAMM_APP/updateProfileNew.php")
    Call<UpdateResponse> updateData(@Body UpdateRequest updateRequest);

    /**
     * Sends no body or query, so every call gets the same request.
     */
    @GET("/VAMM_APP/GetNoticesNew.php")
    Call<GetNoticesResponse> getNotices();
}
