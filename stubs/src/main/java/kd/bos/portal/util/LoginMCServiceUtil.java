// Stand-in for the platform's LoginMCServiceUtil: the data file's "mc" values, null when absent.
package kd.bos.portal.util;

import host.DataStore;

public class LoginMCServiceUtil {

    public static String getMcData(String key) {
        Object value = DataStore.map("mc").get(key);
        return value == null ? null : value.toString();
    }
}
