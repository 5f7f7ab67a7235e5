package com.baidu.platformsdk.net;

/** Told of network events; the session clears it on clearAll. */
public interface NetListener {
}
