/*
 * Constant error text; PORTAL_LANGUAGE is the message for an invalid language value.
 */
package kd.scm.srm.webapi.dto;

public class SrmErrorMessage {
    public static final String PORTAL_LANGUAGE ="language is invalid";
}
