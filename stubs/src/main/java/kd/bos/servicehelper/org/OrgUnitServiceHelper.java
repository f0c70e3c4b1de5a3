// Stand-in for the platform's OrgUnitServiceHelper: one fixed root organization.
package kd.bos.servicehelper.org;

public class OrgUnitServiceHelper {

    public static long getRootOrgId() {
        return 100000L;
    }
}
