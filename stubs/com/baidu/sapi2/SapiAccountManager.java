// Stand-in for the passport sign-in SDK (com.baidu.sapi2): holds the signed-in passport account.
package com.baidu.sapi2;

import java.util.UUID;

public class SapiAccountManager {
    private static final SapiAccountManager INSTANCE = new SapiAccountManager();
    private SapiAccount session;

    public static SapiAccountManager getInstance() {
        return INSTANCE;
    }

    public synchronized SapiAccount getSession() {
        return session;
    }

    /** Signs the account in: the passport uid follows from the name, the bduss is new each time. */
    synchronized SapiAccount login(String username) {
        SapiAccount account = new SapiAccount();
        account.username = username;
        account.uid = String.valueOf(username.hashCode() & 0x7fffffff);
        account.bduss = UUID.randomUUID().toString().replace("-", "");
        session = account;
        return account;
    }

    public synchronized void logout() {
        session = null;
    }
}
