/*
 * Checked exception that the tests expect pay to throw for a null activity.
 */
package com.draviza.sdk.exception;

public class ActivityNullPointerException extends Exception {

    public ActivityNullPointerException(String message) {
        super(message);
    }
}
