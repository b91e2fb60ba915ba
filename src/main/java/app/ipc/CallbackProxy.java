package app.ipc;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public final class CallbackProxy implements CallbackInterface {
    public IBinder remote;

    @Override // android.os.IInterface
    public final IBinder asBinder() {
        return this.remote;
    }

    /**
     * Writes the token, bytes, flag as an int, then the ack. The stub reads them in this same
     * order, so both must change together.
     */
    @Override
    public final void sendMessage(byte[] chunk, boolean isLast, AckInterface ack) throws RemoteException {
        Parcel data = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.mivario.clash.service.ICallbackInterface");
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
