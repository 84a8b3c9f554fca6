/*
 * Request body that Gson serializes with a single "contact" field, filled through its setter.
 */
package com.zalnoza.promarc.vidarbhaassociationofmedicalmicrobiologists.Profilepojo;

import com.google.gson.annotations.SerializedName;

public class ChangePasswordRequest{

	@SerializedName("contact")
	private String contact;

	public void setContact(String contact){
		this.contact = contact;
	}
}
