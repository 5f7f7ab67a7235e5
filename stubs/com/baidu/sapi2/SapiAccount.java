// Stand-in for the passport sign-in SDK (com.baidu.sapi2): the signed-in passport account.
package com.baidu.sapi2;

public class SapiAccount {
    public String username;
    public String bduss;
    public String uid;
}
