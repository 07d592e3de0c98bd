/*
 * Defines a Binder interface with two remote calls: getOaid returns a string and
 * isOaidTrackLimited returns a boolean. Stub.asInterface hands back the in-process implementation
 * when the binder offers one, and otherwise wraps the binder in Proxy. Proxy packs each call into
 * a Parcel and sends transaction code 1 or 2. On the serving side, Stub.onTransact unpacks the
 * same codes and writes the result. Both sides must agree on the descriptor string, on the code
 * numbers and on the boolean being sent as an int.
 */
package com.bytedance.base_bdtracker;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface OpenDeviceIdentifierService extends IInterface {
    abstract class Stub extends Binder implements OpenDeviceIdentifierService {
        /**
         * A null binder gives null, so callers must check the result before using it.
         */
        public static OpenDeviceIdentifierService asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            // A non-null local interface means the binder answered for this descriptor within the
            // same process; in every other case the binder is treated as remote and wrapped.
            IInterface localInterface = iBinder.queryLocalInterface("com.uodis.opendevice.aidl.OpenDeviceIdentifierService");
            if (localInterface == null || !(localInterface instanceof OpenDeviceIdentifierService)) {
                return new Proxy(iBinder);
            }
            return (OpenDeviceIdentifierService) localInterface;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // The framework's descriptor query is answered with the bare descriptor string, with
            // no exception header ahead of it.
            if (code == IBinder.INTERFACE_TRANSACTION) {
                reply.writeString("com.uodis.opendevice.aidl.OpenDeviceIdentifierService");
                return true;
            } else if (code == 1) {
                // enforceInterface checks the token that Proxy wrote with writeInterfaceToken, and
                // throws when the sender used a different descriptor.
                data.enforceInterface("com.uodis.opendevice.aidl.OpenDeviceIdentifierService");
                String oaid = getOaid();
                reply.writeNoException();
                reply.writeString(oaid);
                return true;
            } else if (code != 2) {
                return super.onTransact(code, data, reply, flags);
            } else {
                data.enforceInterface("com.uodis.opendevice.aidl.OpenDeviceIdentifierService");
                boolean isOaidTrackLimited = isOaidTrackLimited();
                reply.writeNoException();
                // The boolean travels as 1 or 0, and Proxy decodes it with readInt() != 0.
                reply.writeInt(isOaidTrackLimited ? 1 : 0);
                return true;
            }
        }

        private static class Proxy implements OpenDeviceIdentifierService {
            private IBinder remote;

            Proxy(IBinder iBinder) {
                this.remote = iBinder;
            }

            public IBinder asBinder() {
                return this.remote;
            }

            public String getOaid() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.uodis.opendevice.aidl.OpenDeviceIdentifierService");
                    // Flags of 0 make a synchronous call, so reply is filled in before transact
                    // returns.
                    this.remote.transact(1, data, reply, 0);
                    // This rethrows an exception that the server side recorded, before any result
                    // is read.
                    reply.readException();
                    return reply.readString();
                } finally {
                    // Both parcels go back to the pool even when transact or a read throws.
                    reply.recycle();
                    data.recycle();
                }
            }

            public boolean isOaidTrackLimited() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.uodis.opendevice.aidl.OpenDeviceIdentifierService");
                    this.remote.transact(2, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }

    String getOaid() throws RemoteException;

    boolean isOaidTrackLimited() throws RemoteException;
}
