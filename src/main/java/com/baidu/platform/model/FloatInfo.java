package com.baidu.platform.model;

/**
 * 悬浮计信息（用户信息接口返回）
 */
public class FloatInfo {
    /**
     * When UserInfoRequest builds this, missing string fields are "" rather than null.
     */
    public String h5Url;
    public int unreadCount;
    /** 大泡泡：类型 1 只有关闭按钮，2 带跳转 */
    public String bubbleType;
    public String bubbleText;
    public String bubbleButton;
    /** 跳转：2 打开页面 actionUrl，3 启动应用 packageName */
    public String actionType;
    public String actionUrl;
    public String packageName;
}
