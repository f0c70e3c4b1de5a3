/*
 * Declares an empty utility class with no members or behavior.
 */
package kd.scm.srm.webapi.util;

public class SrmWebApiUtil {

}
