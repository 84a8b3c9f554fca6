/*
 * A reply holding a message and a status, read by Gson from the "msg" and "status" keys.
 */
package com.zalnoza.promarc.vidarbhaassociationofmedicalmicrobiologists.Profilepojo;

import com.google.gson.annotations.SerializedName;

public class UpdateResponse{

	@SerializedName("msg")
	private String msg;

	@SerializedName("status")
	private String status;

	public String getMsg(){
		return msg;
	}

	public String getStatus(){
		return status;
	}
}
