/*
 * Receives one call for each shake the shake detector accepts.
 */
package com.baidu.platform.floatview;

public interface ShakeListener {
    void onShake();
}
