/*
 * Describes a session entry with a title, link, count, mode and display flags, and carries it
 * across a Parcel. Mode is written as 1 for MULTI and 0 otherwise. Flags are read back through
 * setFlags, so the reader restores only values the class accepts.
 */
package com.baidu.platformsdk.parcel;

import android.os.Parcel;
import android.os.Parcelable;

public final class SessionInfo implements Parcelable {

    /**
     * Bit-style values: SINGLE is 1 and MULTI is 2.
     */
    public static final class Mode {

        protected Mode() {
        }

        public static final int SINGLE = 1; //单例模式。
        public static final int MULTI = 1 << 1; //多例模式。
    }

    public int kind;
    /**
     * Session标题。
     */
    public String title;

    /**
     * Session模式。
     */
    public int mode;

    /**
     * 显示标志。
     */
    private int flags;

    /**
     * 跳转链接。
     */
    public String url;

    /**
     * session数量。
     */
    public int count;

    /**
     * session构造函数。
     */
    public SessionInfo() {

        // Defaults are no flags and single mode; createFromParcel falls back on these when read
        // values are rejected.
        this.flags = 0;
        this.mode = Mode.SINGLE;
    }

    /**
     * 设置Session显示标志，只接受0、1、4。
     *
     * @param flags
     */
    public void setFlags(int flags) {

        // Any other value is ignored and the previous flags stay; for example setFlags(2) after
        // setFlags(4) keeps 4.
        if (flags == 0
                || flags == 1
                || flags == 4
                ) {
            this.flags = flags;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    // 实现Parcelable接口===========================================================================
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.kind);
        dest.writeString(this.title);
        // Only MULTI is kept as such; a mode of, say, 3 is written as 0 and reads back as SINGLE.
        dest.writeInt(this.mode == Mode.MULTI ? 1 : 0);
        dest.writeInt(this.flags);
        dest.writeString(this.url);
        dest.writeInt(this.count);
    }

    public static final Creator<SessionInfo> CREATOR = new Creator<SessionInfo>() {
        public SessionInfo createFromParcel(Parcel source) {
            SessionInfo info = new SessionInfo();
            info.kind = source.readInt();
            info.title = source.readString();
            info.mode = (source.readInt() == 1) ? Mode.MULTI : Mode.SINGLE;
            // A stored flag outside 0, 1 and 4 is dropped here, leaving the constructor's 0.
            info.setFlags(source.readInt());
            info.url = source.readString();
            info.count = source.readInt();

            return info;
        }

        public SessionInfo[] newArray(int size) {
            return new SessionInfo[size];
        }
    };
}
