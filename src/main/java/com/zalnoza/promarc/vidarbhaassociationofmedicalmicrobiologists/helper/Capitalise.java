/*
 * Upper-cases the first character and each one after whitespace, and lower-cases the rest.
 */
package com.zalnoza.promarc.vidarbhaassociationofmedicalmicrobiologists.helper;

public class Capitalise {

    // "medical board" -> "Medical Board"
    public static String toTitleCase(String text) {
        StringBuilder builder = new StringBuilder();
        boolean startOfWord = true;
        for (char c : text.toCharArray()) {
            builder.append(startOfWord ? Character.toUpperCase(c) : Character.toLowerCase(c));
            // Only whitespace starts a word, so "x-ray unit" gives "X-ray Unit".
            startOfWord = Character.isWhitespace(c);
        }
        return builder.toString();
    }
}
