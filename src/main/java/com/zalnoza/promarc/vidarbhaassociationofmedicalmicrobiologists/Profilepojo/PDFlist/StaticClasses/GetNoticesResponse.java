/*
 * Top-level notices reply read by Gson: msg, status and the "GetNotices" array of GetNoticesItem.
 * A missing key leaves its field null.
 */
package com.zalnoza.promarc.vidarbhaassociationofmedicalmicrobiologists.Profilepojo.PDFlist.StaticClasses;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GetNoticesResponse{

	@SerializedName("msg")
	private String msg;

	@SerializedName("status")
	private String status;

	@SerializedName("GetNotices")
	private List<GetNoticesItem> getNotices;

	public String getMsg(){
		return msg;
	}

	public String getStatus(){
		return status;
	}

	public List<GetNoticesItem> getGetNotices(){
		return getNotices;
	}
}
