/*
 * Gson fills this from the profile endpoint's reply: status and msg as strings, and the
 * UserProfileData array as a list of UserProfileDataItem. ProfileFragment treats status "1" as
 * success and reads only the list's first item.
 */
package com.zalnoza.promarc.vidarbhaassociationofmedicalmicrobiologists.Profilepojo;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GetProfileResponse{

	@SerializedName("msg")
	private String msg;

	@SerializedName("status")
	private String status;

	@SerializedName("UserProfileData")
	private List<UserProfileDataItem> userProfileData;

	public void setMsg(String msg){
		this.msg = msg;
	}

	public String getMsg(){
		return msg;
	}

	public void setUserProfileData(List<UserProfileDataItem> userProfileData){
		this.userProfileData = userProfileData;
	}

	/**
	 * Null when the reply has no UserProfileData key, because Gson leaves absent fields unset.
	 */
	public List<UserProfileDataItem> getUserProfileData(){
		return userProfileData;
	}

	public void setStatus(String status){
		this.status = status;
	}

	public String getStatus(){
		return status;
	}
}
