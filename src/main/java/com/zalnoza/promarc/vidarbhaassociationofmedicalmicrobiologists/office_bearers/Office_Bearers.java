package com.zalnoza.promarc.vidarbhaassociationofmedicalmicrobiologists.office_bearers;

public class Office_Bearers {
    // the post shown on the last combined row; the next rows of that post leave it out
    public static String post1 = "";
}
