/*
 * Inherits the group-name holder unchanged and adds no members.
 */
package com.zalnoza.promarc.vidarbhaassociationofmedicalmicrobiologists.groupchat;

public class GroupListActor extends Group2ListActor {
}
