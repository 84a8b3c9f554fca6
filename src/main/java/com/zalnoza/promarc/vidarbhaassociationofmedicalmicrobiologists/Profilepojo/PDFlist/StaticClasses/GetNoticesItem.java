/*
 * One notice as Gson reads it: the JSON keys "title", "date" and "PDF" are bound to title, tDate
 * and pdfUrl through the annotations.
 */
package com.zalnoza.promarc.vidarbhaassociationofmedicalmicrobiologists.Profilepojo.PDFlist.StaticClasses;

import com.google.gson.annotations.SerializedName;

public class GetNoticesItem{

	@SerializedName("title")
	private String title;

	@SerializedName("date")
	private String tDate;

	@SerializedName("PDF")
	private String pdfUrl;

	public String getTitle(){
		return title;
	}

	public String getTDate(){
		return tDate;
	}

	public String getPdfUrl(){
		return pdfUrl;
	}
}
