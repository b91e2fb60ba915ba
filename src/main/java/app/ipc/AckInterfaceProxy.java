package app.ipc;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Client side of the ack interface. The remote field must be set before ack is called.
 */
public final class AckInterfaceProxy implements AckInterface {
    public IBinder remote;

    @Override // android.os.IInterface
    public final IBinder asBinder() {
        return this.remote;
    }

    @Override
    public final void ack() throws RemoteException {
        Parcel data = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.mivario.clash.service.IAckInterface");
            // FLAG_ONEWAY makes the call one-way, so there is no reply parcel and the call does not
            // wait for the receiver.
            this.remote.transact(IBinder.FIRST_CALL_TRANSACTION, data, null, IBinder.FLAG_ONEWAY);
        } finally {
            // The parcel is recycled even if transact throws.
            data.recycle();
        }
    }
}
