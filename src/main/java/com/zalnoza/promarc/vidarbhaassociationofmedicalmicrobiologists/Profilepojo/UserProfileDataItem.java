/*
 * Holds one member record from the UserProfileData array. Gson binds each JSON key named in a
 * SerializedName annotation to the private field below it. All values are strings except
 * UpdatedStatus, which is an int. A key missing from the JSON leaves its field null, or 0 for the
 * int. ProfileFragment reads F_name, L_name, Email, Dob, Wedding, City, Rescity, M_address1,
 * ResAddress and Cell_phone, and the other fields are only exposed through their accessors.
 */
package com.zalnoza.promarc.vidarbhaassociationofmedicalmicrobiologists.Profilepojo;

import com.google.gson.annotations.SerializedName;

public class UserProfileDataItem{

	/**
	 * Kept as the server's text, so any role check must compare strings.
	 */
	@SerializedName("Admin_type")
	private String adminType;

	@SerializedName("AppId")
	private String appId;

	/**
	 * Read twice by ProfileFragment: it is shown as the contact, and with ".jpg" appended it names
	 * the profile photo, so 9000000000 becomes 9000000000.jpg.
	 */
	@SerializedName("Cell_phone")
	private String cellPhone;

	@SerializedName("City")
	private String city;

	@SerializedName("College")
	private String college;

	/**
	 * Stored as text with no date parsing, so any format the server sends passes through
	 * unchanged.
	 */
	@SerializedName("Date_of_Joining")
	private String dateOfJoining;

	@SerializedName("Designation")
	private String designation;

	/**
	 * Shown unparsed in the profile screen, and the same holds for Wedding.
	 */
	@SerializedName("Dob")
	private String dob;

	@SerializedName("Email")
	private String email;

	/**
	 * Joined with L_name by a single space for display.
	 */
	@SerializedName("F_name")
	private String fName;

	@SerializedName("Home_phone")
	private String homePhone;

	@SerializedName("id")
	private String id;

	@SerializedName("Institute")
	private String institute;

	/**
	 * The JSON key is the bare digit 3. A Java identifier cannot start with a digit, so the field
	 * carries a prefix and the annotation keeps the key.
	 */
	@SerializedName("3")
	private String jsonMember3;

	@SerializedName("L_name")
	private String lName;

	/**
	 * The three M_address parts arrive separately and are never joined here.
	 */
	@SerializedName("M_address1")
	private String mAddress1;

	@SerializedName("M_address2")
	private String mAddress2;

	@SerializedName("M_address3")
	private String mAddress3;

	@SerializedName("MMC_RegistrationNo")
	private String mMCRegistrationNo;

	/**
	 * Member_id, id and AppId are three separate keys, and each is held as an independent string.
	 */
	@SerializedName("Member_id")
	private String memberId;

	@SerializedName("MemberShip")
	private String memberShip;

	@SerializedName("Name_Spouse")
	private String nameSpouse;

	@SerializedName("Password")
	private String password;

	/**
	 * Held as text, so leading zeros survive.
	 */
	@SerializedName("Postal_code")
	private String postalCode;

	@SerializedName("Prefix")
	private String prefix;

	@SerializedName("Qualification")
	private String qualification;

	@SerializedName("ResAddress")
	private String resAddress;

	/**
	 * ResAddress2 and ResAddress3 extend ResAddress, but the profile screen shows only ResAddress.
	 */
	@SerializedName("ResAddress2")
	private String resAddress2;

	@SerializedName("ResAddress3")
	private String resAddress3;

	@SerializedName("Rescity")
	private String rescity;

	@SerializedName("Specialization")
	private String specialization;

	/**
	 * Gson reads a JSON number, or a quoted numeric string, into this int. A non-numeric value
	 * makes conversion fail, and Retrofit then reports the whole call through onFailure.
	 */
	@SerializedName("UpdatedStatus")
	private int updatedStatus;

	/**
	 * Kept as a string, so any leading zeros or letters in the number are preserved.
	 */
	@SerializedName("Vapm_No")
	private String vapmNo;

	@SerializedName("Wedding")
	private String wedding;

	@SerializedName("Work_Phone")
	private String workPhone;

	/**
	 * Every accessor pair below only stores or returns its field, with no validation or trimming.
	 */
	public void setLName(String lName){
		this.lName = lName;
	}

	public String getLName(){
		return lName;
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

	public void setMMCRegistrationNo(String mMCRegistrationNo){
		this.mMCRegistrationNo = mMCRegistrationNo;
	}

	public String getMMCRegistrationNo(){
		return mMCRegistrationNo;
	}

	public void setDob(String dob){
		this.dob = dob;
	}

	public String getDob(){
		return dob;
	}

	public void setWorkPhone(String workPhone){
		this.workPhone = workPhone;
	}

	public String getWorkPhone(){
		return workPhone;
	}

	public void setId(String id){
		this.id = id;
	}

	public String getId(){
		return id;
	}

	public void setAdminType(String adminType){
		this.adminType = adminType;
	}

	public String getAdminType(){
		return adminType;
	}

	public void setNameSpouse(String nameSpouse){
		this.nameSpouse = nameSpouse;
	}

	public String getNameSpouse(){
		return nameSpouse;
	}

	public void setMAddress2(String mAddress2){
		this.mAddress2 = mAddress2;
	}

	public String getMAddress2(){
		return mAddress2;
	}

	public void setMAddress3(String mAddress3){
		this.mAddress3 = mAddress3;
	}

	public String getMAddress3(){
		return mAddress3;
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

	public void setHomePhone(String homePhone){
		this.homePhone = homePhone;
	}

	public String getHomePhone(){
		return homePhone;
	}

	public void setMemberId(String memberId){
		this.memberId = memberId;
	}

	public String getMemberId(){
		return memberId;
	}

	public void setQualification(String qualification){
		this.qualification = qualification;
	}

	public String getQualification(){
		return qualification;
	}

	/**
	 * Takes an int to match the field, and 0 is also the value left when the key is absent.
	 */
	public void setUpdatedStatus(int updatedStatus){
		this.updatedStatus = updatedStatus;
	}

	public int getUpdatedStatus(){
		return updatedStatus;
	}

	public void setAppId(String appId){
		this.appId = appId;
	}

	public String getAppId(){
		return appId;
	}

	public void setMAddress1(String mAddress1){
		this.mAddress1 = mAddress1;
	}

	public String getMAddress1(){
		return mAddress1;
	}

	public void setCollege(String college){
		this.college = college;
	}

	public String getCollege(){
		return college;
	}

	public void setCellPhone(String cellPhone){
		this.cellPhone = cellPhone;
	}

	/**
	 * The value drives both the contact text and the photo URL in ProfileFragment.
	 */
	public String getCellPhone(){
		return cellPhone;
	}

	public void setDateOfJoining(String dateOfJoining){
		this.dateOfJoining = dateOfJoining;
	}

	public String getDateOfJoining(){
		return dateOfJoining;
	}

	public void setVapmNo(String vapmNo){
		this.vapmNo = vapmNo;
	}

	public String getVapmNo(){
		return vapmNo;
	}

	public void setPostalCode(String postalCode){
		this.postalCode = postalCode;
	}

	public String getPostalCode(){
		return postalCode;
	}

	public void setPrefix(String prefix){
		this.prefix = prefix;
	}

	public String getPrefix(){
		return prefix;
	}

	public void setSpecialization(String specialization){
		this.specialization = specialization;
	}

	public String getSpecialization(){
		return specialization;
	}

	public void setInstitute(String institute){
		this.institute = institute;
	}

	public String getInstitute(){
		return institute;
	}

	public void setPassword(String password){
		this.password = password;
	}

	/**
	 * Returns whatever string the server sent under Password, like the other getters.
	 */
	public String getPassword(){
		return password;
	}

	public void setDesignation(String designation){
		this.designation = designation;
	}

	public String getDesignation(){
		return designation;
	}

	public void setRescity(String rescity){
		this.rescity = rescity;
	}

	/**
	 * Shown by ProfileFragment next to the residential address.
	 */
	public String getRescity(){
		return rescity;
	}

	public void setResAddress3(String resAddress3){
		this.resAddress3 = resAddress3;
	}

	public String getResAddress3(){
		return resAddress3;
	}

	public void setResAddress2(String resAddress2){
		this.resAddress2 = resAddress2;
	}

	public String getResAddress2(){
		return resAddress2;
	}

	public void setWedding(String wedding){
		this.wedding = wedding;
	}

	public String getWedding(){
		return wedding;
	}

	public void setMemberShip(String memberShip){
		this.memberShip = memberShip;
	}

	/**
	 * Returns the MemberShip value as sent, with the key's mixed capitalisation kept in the getter
	 * name.
	 */
	public String getMemberShip(){
		return memberShip;
	}
}
