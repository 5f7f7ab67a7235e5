/*
 * Tests Parcelable round trips of AccountInfo and SessionInfo. roundTrip writes a value, rewinds
 * the parcel and reads it back with the type's creator. Other checks hand-build or hand-read the
 * parcel, so they rely on the field order the classes write.
 */
package com.baidu.platformsdk.parcel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;
import android.os.Parcelable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ParcelTest {

    private static <T> T roundTrip(Parcelable value, Parcelable.Creator<T> creator) {
        Parcel parcel = Parcel.obtain();
        value.writeToParcel(parcel, 0);
        // The write leaves the position at the end, so it has to be rewound before the creator can
        // read.
        parcel.setDataPosition(0);
        T result = creator.createFromParcel(parcel);
        parcel.recycle();
        return result;
    }

    @Test
    public void accountInfoRoundTripsWithBooleansAsInts() {
        AccountInfo info = new AccountInfo();
        info.type = 2;
        info.name = "user";
        info.enabled = true;
        info.phone = "13800000000";
        info.verified = false;
        info.nickname = "nick";
        info.token = "tok";
        AccountInfo back = roundTrip(info, AccountInfo.CREATOR);
        assertEquals(2, back.type);
        assertEquals("user", back.name);
        assertTrue(back.enabled);
        assertFalse(back.verified);
        assertEquals("nick", back.nickname);
        assertEquals("tok", back.token);

        // A hand-written parcel with the int 2 in the third slot, where enabled is read, comes
        // back as false.
        Parcel parcel = Parcel.obtain();
        parcel.writeInt(1);
        parcel.writeString("n");
        parcel.writeInt(2);
        parcel.setDataPosition(0);
        assertFalse(AccountInfo.CREATOR.createFromParcel(parcel).enabled);
        parcel.recycle();
    }

    /**
     * Skips an int, a string and an int, then reads the fourth value as the flags. This matches
     * the write order of kind, title, mode and flags.
     */
    private static int flagsOf(SessionInfo info) {
        Parcel parcel = Parcel.obtain();
        info.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        parcel.readInt();
        parcel.readString();
        parcel.readInt();
        int flags = parcel.readInt();
        parcel.recycle();
        return flags;
    }

    @Test
    public void sessionInfoKeepsModeAndOnlyItsFlags() {
        SessionInfo info = new SessionInfo();
        info.kind = 5;
        info.title = "t";
        info.mode = SessionInfo.Mode.MULTI;
        info.url = "u";
        info.count = 3;
        info.setFlags(4);
        SessionInfo back = roundTrip(info, SessionInfo.CREATOR);
        assertEquals(5, back.kind);
        assertEquals("t", back.title);
        assertEquals(SessionInfo.Mode.MULTI, back.mode);
        // Flags set to 4 are written back as 4.
        assertEquals(4, flagsOf(back));
        assertEquals(3, back.count);

        // A mode of 3 comes back as SINGLE. After setFlags(2), the written flags still read 4.
        info.mode = 3;
        info.setFlags(2);
        back = roundTrip(info, SessionInfo.CREATOR);
        assertEquals(SessionInfo.Mode.SINGLE, back.mode);
        assertEquals(4, flagsOf(back));
    }
}
