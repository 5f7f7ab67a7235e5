/*
 * Handles the float user-info answer. On code 0 it stores the info in FloatView's static field and
 * refreshes the controller if there is one; it then forwards every result to the float callback.
 */
package com.baidu.platform;

import com.baidu.platform.floatview.FloatView;
import com.baidu.platform.model.FloatInfo;
import com.baidu.platformsdk.ICallback;

/**
 * 用户信息返回：更新悬浮计信息并刷新悬浮计，结果交给悬浮窗回调
 */
class UserRefreshCallback implements ICallback<FloatInfo> {
    private final SdkState state;

    UserRefreshCallback(SdkState state) {
        this.state = state;
    }

    @Override
    public void onCallback(int code, String message, FloatInfo info) {
        // Only a success replaces the cached info; a failed call keeps the previous one.
        if (code == 0) {
            FloatView.sGameInfo = info;
            if (state.controller != null) {
                state.controller.refresh();
            }
        }
        if (state.floatCallback != null) {
            state.floatCallback.onCallback(code, message, info);
        }
    }
}
