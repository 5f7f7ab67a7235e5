// Stand-in for the passport sign-in SDK (com.baidu.sapi2): the social accounts it signs in with.
package com.baidu.sapi2.utils.enums;

public enum SocialType {
    WEIXIN,
    QQ_SSO
}
