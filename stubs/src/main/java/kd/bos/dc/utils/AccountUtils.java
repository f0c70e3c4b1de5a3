// Stand-in for the platform's AccountUtils: the one account of the stand-in.
package kd.bos.dc.utils;

import kd.bos.dc.api.model.Account;

public class AccountUtils {

    public static Account getCorrectAccount(String accountId, String tenantId) {
        return new Account();
    }
}
