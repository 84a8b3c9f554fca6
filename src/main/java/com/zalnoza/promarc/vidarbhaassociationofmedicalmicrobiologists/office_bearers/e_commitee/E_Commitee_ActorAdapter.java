/*
 * Declares an empty public class; it holds no state and no behaviour.
 */
package com.zalnoza.promarc.vidarbhaassociationofmedicalmicrobiologists.office_bearers.e_commitee;

public class E_Commitee_ActorAdapter {
}
