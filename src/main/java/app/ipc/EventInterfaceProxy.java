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
    public final void sendEvent(String type, byte[] byteArray, boolean isRegisterForEvent, AckInterface callback) throws RemoteException {
        Parcel parcelObtain = Parcel.obtain();
        try {
            parcelObtain.writeInterfaceToken("com.mivario.clash.service.IEventInterface");
            parcelObtain.writeString(type);
            parcelObtain.writeByteArray(byteArray);
            parcelObtain.writeInt(isRegisterForEvent ? 1 : 0);
            parcelObtain.writeStrongInterface(callback);
            // Flag 1 makes the call one-way, so there is no reply and no wait for the receiver.
            this.remote.transact(1, parcelObtain, null, 1);
        } finally {
            parcelObtain.recycle();
        }
    }
}
