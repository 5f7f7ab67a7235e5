package com.baidu.platform;

import android.content.Context;

/**
 * 广告 sdk 的加载入口，存在广告 sdk 时通过反射创建
 */
public interface MobAdLoader {
    /**
     * Loaders are created by reflection, so the context comes through this setter rather than a
     * constructor.
     */
    void setContext(Context context);

    void init();
}
