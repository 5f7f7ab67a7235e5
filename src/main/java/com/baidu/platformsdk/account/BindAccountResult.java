package com.baidu.platformsdk.account;

import com.baidu.platformsdk.account.model.LoginUser;

/**
 * Answer of a guest bind: the full account the guest became.
 */
public class BindAccountResult {
    public LoginUser account;
}
