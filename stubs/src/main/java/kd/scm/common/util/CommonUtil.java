// Stand-in for the platform's CommonUtil: the domain url without a trailing slash.
package kd.scm.common.util;

import kd.bos.url.UrlService;

public class CommonUtil {

    public static String getDomainUrlWidthouSlash() {
        String url = UrlService.getDomainContextUrl();
        return url.endsWith("/") ? url.substring(0, url.length() - 1) : url;
    }
}
