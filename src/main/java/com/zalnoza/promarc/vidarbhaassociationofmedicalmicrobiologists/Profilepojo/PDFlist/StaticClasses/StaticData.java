/*
 * Holds shared static helpers: a null-to-empty string check and one globally shared notice item.
 */
package com.zalnoza.promarc.vidarbhaassociationofmedicalmicrobiologists.Profilepojo.PDFlist.StaticClasses;

public class StaticData {

    public static String checkNull(String data){
        if (data==null)
            return "";
        return data;
    }

    public static GetNoticesItem GetNoticesItem;
}
