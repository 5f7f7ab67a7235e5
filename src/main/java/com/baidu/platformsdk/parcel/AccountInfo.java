/*
 * Holds a signed-in user's account details and moves them between components as a Parcelable.
 * writeToParcel and CREATOR must keep the same field order, since a parcel carries values by
 * position, not by name.
 */
package com.baidu.platformsdk.parcel;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 登陆用户的账户信息。
 */
public final class AccountInfo implements Parcelable {

    /**
     * 用户类型。
     */
    public int type;

    /**
     * 用户名。
     */
    public String name;

    /**
     * 用户状态。true：正常状态；false：被冻结
     */
    public boolean enabled;

    /**
     * 国内手机号码。
     */
    public String phone;

    /**
     * 注册邮箱。
     */
    public String email;

    /**
     * 实名认证状态。true：已认证；false：未认证
     */
    public boolean verified;

    /**
     * 用户头像。
     */
    public String avatar;

    /**
     * 用户昵称。
     */
    public String nickname;

    /**
     * token。
     */
    public String token;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        dest.writeInt(this.type);
        dest.writeString(this.name);
        // Booleans travel as ints, 1 for true and 0 for false; the reader treats only 1 as true.
        dest.writeInt(this.enabled ? 1 : 0);
        dest.writeString(this.phone);
        dest.writeString(this.email);
        dest.writeInt(this.verified ? 1 : 0);
        dest.writeString(this.avatar);
        dest.writeString(this.nickname);
        dest.writeString(this.token);
    }

    /**
     * Rebuilds an AccountInfo by reading fields in exactly the order writeToParcel wrote them;
     * adding or moving a field means changing both.
     */
    public static final Creator<AccountInfo> CREATOR = new Creator<AccountInfo>() {
        public AccountInfo createFromParcel(Parcel source) {
            AccountInfo info = new AccountInfo();
            info.type = source.readInt();
            info.name = source.readString();
            info.enabled = (source.readInt() == 1);
            info.phone = source.readString();
            info.email = source.readString();
            info.verified = (source.readInt() == 1);
            info.avatar = source.readString();
            info.nickname = source.readString();
            info.token = source.readString();

            return info;
        }

        // Typed array used when a Parcel reads arrays or lists of AccountInfo.
        public AccountInfo[] newArray(int size) {
            return new AccountInfo[size];
        }
    };
}
