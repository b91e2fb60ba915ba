/*
 * Client side of the done signal. onDone writes only the interface token and sends it as a one-way
 * first call, so the caller does not wait for the receiver.
 */
package app.ipc;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public final class VoidInterfaceProxy implements VoidInterface {
    public IBinder binder;

    @Override
    public IBinder asBinder() {
        return binder;
    }

    @Override
    public void onDone() throws RemoteException {
        Parcel data = Parcel.obtain();
        try {
            data.writeInterfaceToken(VoidInterface.DESCRIPTOR);
            binder.transact(IBinder.FIRST_CALL_TRANSACTION, data, null, IBinder.FLAG_ONEWAY);
        } finally {
            data.recycle();
        }
    }
}
