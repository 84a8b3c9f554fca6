/*
 * Holds fixed endpoint URLs, each built at class load by appending a script path to BASE_URL.
 */
package com.zalnoza.promarc.vidarbhaassociationofmedicalmicrobiologists.Network;

public class WebService {

    public static final String BASE_URL = "https://app-server.example/";

    /**
     * BASE_URL already ends with a slash, so the appended paths start without one.
     */
    public static final String getColleges=BASE_URL+"PEACEFOUNDATION/getSchoolName.php";
    public static final String getNames= BASE_URL+"PEACEFOUNDATION/getShoolCoardinater.php";

}
