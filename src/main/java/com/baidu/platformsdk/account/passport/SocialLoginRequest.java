/*
 * Names the social platform a sign-in request targets.
 */
package com.baidu.platformsdk.account.passport;

import com.baidu.sapi2.utils.enums.SocialType;

public class SocialLoginRequest {
    public SocialType socialType;
}
