/*
 * Gson maps the JSON keys msg, otp and status onto these private fields, each kept as a string,
 * status included. The setters and getters only store and return values.
 */
package com.zalnoza.promarc.vidarbhaassociationofmedicalmicrobiologists.Profilepojo;

import com.google.gson.annotations.SerializedName;

public class ChangePasswordResponse{

	@SerializedName("msg")
	private String msg;

	@SerializedName("otp")
	private String otp;

	@SerializedName("status")
	private String status;

	public void setMsg(String msg){
		this.msg = msg;
	}

	public String getMsg(){
		return msg;
	}

	public void setOtp(String otp){
		this.otp = otp;
	}

	public String getOtp(){
		return otp;
	}

	public void setStatus(String status){
		this.status = status;
	}

	public String getStatus(){
		return status;
	}
}
