/*
 * Process-wide holder of a single unread flag, read and written directly.
 */
package com.baidu.platform.ui.manager;

/**
 * 未读消息状态
 */
public class UnreadManager {
    private static final UnreadManager INSTANCE = new UnreadManager();

    public boolean hasUnread;

    public static UnreadManager getInstance() {
        return INSTANCE;
    }
}
