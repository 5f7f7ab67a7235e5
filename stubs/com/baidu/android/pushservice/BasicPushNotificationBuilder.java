// Stand-in for the push service SDK's BasicPushNotificationBuilder: the default notification style, nothing to set.
package com.baidu.android.pushservice;

public class BasicPushNotificationBuilder {
}
