/*
 * Request body for ApiInterface.updateData. Each private field is written to JSON under its
 * SerializedName key, and each accessor only stores or returns the value. Fields never set stay
 * null, and with Gson's default settings they are omitted from the body.
 */
package com.zalnoza.promarc.vidarbhaassociationofmedicalmicrobiologists.Profilepojo;

import com.google.gson.annotations.SerializedName;

public class UpdateRequest{

	@SerializedName("City")
	private String city;

	/**
	 * Keyed in lower case, unlike City and Email.
	 */
	@SerializedName("contact")
	private String contact;

	@SerializedName("Dob")
	private String dob;

	@SerializedName("Email")
	private String email;

	@SerializedName("F_name")
	private String fName;

	@SerializedName("L_name")
	private String lName;

	/**
	 * Only the first address line is carried, and residential data travels as ResAddress plus
	 * Rescity.
	 */
	@SerializedName("M_address1")
	private String mAddress1;

	/**
	 * Sent as the raw string given to setProfileimage.
	 */
	@SerializedName("profileimage")
	private String profileimage;

	@SerializedName("ResAddress")
	private String resAddress;

	@SerializedName("Rescity")
	private String rescity;

	@SerializedName("Wedding")
	private String wedding;

	/**
	 * The profileimage accessors come first here, while the class's other members keep their usual
	 * setter-then-getter order.
	 */
	public String getProfileimage() {
		return profileimage;
	}

	public void setProfileimage(String profileimage) {
		this.profileimage = profileimage;
	}

	public void setLName(String lName){
		this.lName = lName;
	}

	public String getLName(){
		return lName;
	}

	public void setRescity(String rescity){
		this.rescity = rescity;
	}

	public String getRescity(){
		return rescity;
	}

	public void setWedding(String wedding){
		this.wedding = wedding;
	}

	public String getWedding(){
		return wedding;
	}

	public void setEmail(String email){
		this.email = email;
	}

	public String getEmail(){
		return email;
	}

	public void setFName(String fName){
		this.fName = fName;
	}

	public String getFName(){
		return fName;
	}

	public void setDob(String dob){
		this.dob = dob;
	}

	public String getDob(){
		return dob;
	}

	public void setContact(String contact){
		this.contact = contact;
	}

	public String getContact(){
		return contact;
	}

	public void setMAddress1(String mAddress1){
		this.mAddress1 = mAddress1;
	}

	public String getMAddress1(){
		return mAddress1;
	}

	public void setResAddress(String resAddress){
		this.resAddress = resAddress;
	}

	public String getResAddress(){
		return resAddress;
	}

	public void setCity(String city){
		this.city = city;
	}

	public String getCity(){
		return city;
	}

}
