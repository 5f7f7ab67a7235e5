/*
 * Forwards an order query result (code, message and status) to whatever float callback the shared
 * SdkState holds when the answer arrives. If none is set, the result is dropped.
 */
package com.baidu.platform;

import com.baidu.platformsdk.ICallback;

/**
 * 订单查询返回：订单状态交给悬浮窗回调
 */
class OrderQueryCallback implements ICallback<Integer> {
    private final SdkState state;

    OrderQueryCallback(SdkState state) {
        this.state = state;
    }

    @Override
    public void onCallback(int code, String message, Integer orderState) {
        if (state.floatCallback != null) {
            state.floatCallback.onCallback(code, message, orderState);
        }
    }
}
