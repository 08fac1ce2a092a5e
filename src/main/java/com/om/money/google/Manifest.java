/*
 * Exposes an app-defined permission name as a string constant.
 */
package com.om.money.google;

public final class Manifest { 
  public static final class permission {
    /**
     * Value starts with this class's package name.
     */
    public static final String C2D_MESSAGE="com.om.money.google.permission.C2D_MESSAGE";
  }
}
