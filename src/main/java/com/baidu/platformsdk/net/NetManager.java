/*
 * Keeps one shared NetListener for network events; setListener replaces it, and passing null
 * clears it.
 */
package com.baidu.platformsdk.net;

public final class NetManager {
    private static final NetManager INSTANCE = new NetManager();
    public NetListener listener;

    public static NetManager getInstance() {
        return INSTANCE;
    }

    public void setListener(NetListener listener) {
        this.listener = listener;
    }
}
