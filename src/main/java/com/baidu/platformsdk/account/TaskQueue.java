package com.baidu.platformsdk.account;

import java.util.ArrayList;
import java.util.List;

/** The SSO helpers an auto-login page runs; released when the page goes away. */
final class TaskQueue {
    boolean released;
    final List<SsoLoginHelper> helpers = new ArrayList<>();
}
