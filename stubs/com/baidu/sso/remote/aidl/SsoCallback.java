// Stand-in for the SSO host app's AIDL callback interface: the SSO service answers through it with
// a JSON string (the account, or an object holding error_code).
package com.baidu.sso.remote.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface SsoCallback extends IInterface {

    void onResult(String result) throws RemoteException;

    /**
     * Unlike an AIDL-generated Stub, this one has no onTransact, so calls from another process
     * reach no method.
     */
    abstract class Stub extends Binder implements SsoCallback {
        private static final String DESCRIPTOR = "com.baidu.sso.remote.aidl.SsoCallback";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
