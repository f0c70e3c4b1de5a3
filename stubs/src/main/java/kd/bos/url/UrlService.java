// Stand-in for the platform's UrlService: the domain from -Dsrm.domain (default http://localhost:8080).
package kd.bos.url;

public class UrlService {

    public static String getDomainContextUrl() {
        return System.getProperty("srm.domain", "http://localhost:8080");
    }

    public static String getImageFullUrl(String path) {
        return getDomainContextUrl() + "/attachment/download.do?path=" + path;
    }
}
