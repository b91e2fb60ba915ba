/*
 * Client side of the event callback, which packs an id, a byte chunk, a last-chunk flag and an
 * optional ack binder into a one-way transaction.
 */
package app.ipc;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public final class EventInterfaceProxy implements EventInterface {
    public IBinder remote;

    @Override // android.os.IInterface
    public final IBinder asBinder() {
        return this.remote;
    }

    @Override
    public final void sendEvent(String id, byte[] chunk, boolean isLast, AckInterface ack) throws RemoteException {
        Parcel data = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.mivario.clash.service.IEventInterface");
            // Parcel reads are positional, so the receiver must read the id, bytes, int flag and
            // binder in this order.
            data.writeString(id);
            data.writeByteArray(chunk);
            data.writeInt(isLast ? 1 : 0);
            data.writeStrongInterface(ack);
            // FLAG_ONEWAY makes the call one-way, so there is no reply and no wait for the receiver.
            this.remote.transact(IBinder.FIRST_CALL_TRANSACTION, data, null, IBinder.FLAG_ONEWAY);
        } finally {
            data.recycle();
        }
    }
}
