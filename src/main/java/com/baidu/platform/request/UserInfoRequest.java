/*
 * Builds the float user-info request from a user id and a business zone, and maps the answer into
 * each FloatInfo field.
 */
package com.baidu.platform.request;

import android.app.Application;

import com.baidu.platform.model.FloatInfo;
import com.baidu.platformsdk.net.Request;

import org.json.JSONObject;

/**
 * 悬浮计用户信息：H5 地址、未读数、大泡泡
 */
public class UserInfoRequest extends Request<FloatInfo> {

    private UserInfoRequest(Application application) {
        super(application, "float/userinfo");
    }

    /**
     * The zone is sent as the biZone parameter. create is the only way to build one, since the
     * constructor is private.
     */
    public static UserInfoRequest create(Application application, String userId, int biZone) {
        UserInfoRequest request = new UserInfoRequest(application);
        request.put("uid", userId).put("biZone", biZone);
        return request;
    }

    @Override
    protected FloatInfo parse(JSONObject data) {
        FloatInfo info = new FloatInfo();
        // optString returns an empty string, not null, for a missing key, and optInt returns 0. A
        // sparse answer therefore gives empty strings and an unread count of zero.
        info.h5Url = data.optString("h5Url");
        info.unreadCount = data.optInt("unreadCount");
        info.bubbleType = data.optString("bubbleType");
        info.bubbleText = data.optString("bubbleText");
        info.bubbleButton = data.optString("bubbleButton");
        info.actionType = data.optString("actionType");
        info.actionUrl = data.optString("actionUrl");
        info.packageName = data.optString("packageName");
        return info;
    }
}
