// Stand-in for the SSO host app's AIDL interface (another installed app signed in with a passport
// account): the shape the SSO login helper binds to. Only in-process binders are read here.
package com.baidu.sso.remote.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface SsoService extends IInterface {

    void registerCallback(SsoCallback callback) throws RemoteException;

    void unregisterCallback(SsoCallback callback) throws RemoteException;

    void start(String param) throws RemoteException;

    abstract class Stub extends Binder implements SsoService {
        private static final String DESCRIPTOR = "com.baidu.sso.remote.aidl.SsoService";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * A binder from another process gives null here, unlike AIDL's generated asInterface,
         * which wraps it in a proxy.
         */
        public static SsoService asInterface(IBinder binder) {
            return binder == null ? null : (SsoService) binder.queryLocalInterface(DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
