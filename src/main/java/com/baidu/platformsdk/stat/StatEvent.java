/*
 * Value object naming an analytics event by its numeric id with a success flag; success(boolean)
 * sets the flag and returns the same instance, so calls can chain after of(id).
 */
package com.baidu.platformsdk.stat;

public final class StatEvent {
    public final int id;
    public boolean success;

    private StatEvent(int id) {
        this.id = id;
    }

    public static StatEvent of(int id) {
        return new StatEvent(id);
    }

    public StatEvent success(boolean success) {
        this.success = success;
        return this;
    }
}
