/*
 * Builds the order query request from a user id and an order id, and reads the status field of the
 * answer.
 */
package com.baidu.platform.request;

import android.app.Application;

import com.baidu.platformsdk.net.Request;

import org.json.JSONObject;

/**
 * 订单状态查询，结果为订单状态（0 未支付，1 已支付）
 */
public class OrderQueryRequest extends Request<Integer> {

    private OrderQueryRequest(Application application) {
        super(application, "order/query");
    }

    public static OrderQueryRequest create(Application application, String userId, String orderId) {
        OrderQueryRequest request = new OrderQueryRequest(application);
        request.put("uid", userId).put("orderId", orderId);
        return request;
    }

    @Override
    protected Integer parse(JSONObject data) {
        // optInt gives 0 when status is missing or not a number, which reads the same as unpaid.
        return data.optInt("status");
    }
}
