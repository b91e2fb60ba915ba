package app.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Server side of the callback interface. It decodes transaction 1 and hands the values to
 * sendMessage.
 */
public abstract class CallbackStub extends Binder implements CallbackInterface {
    public CallbackStub() {
        attachInterface(this, "com.mivario.clash.service.ICallbackInterface");
    }

    @Override // android.os.IInterface
    public final IBinder asBinder() {
        return this;
    }

    @Override // android.os.Binder
    public final boolean onTransact(int i, Parcel parcel, Parcel parcel2, int i2) throws RemoteException {
        // Codes 1 to 0xffffff are the user call range, and only those carry the interface token
        // written by the proxy.
        if (i >= 1 && i <= 0xffffff) {
            parcel.enforceInterface("com.mivario.clash.service.ICallbackInterface");
        }
        // Binder's interface query transaction.
        if (i == 1598968902) {
            parcel2.writeString("com.mivario.clash.service.ICallbackInterface");
            return true;
        }
        if (i != 1) {
            return super.onTransact(i, parcel, parcel2, i2);
        }
        // Fields are read in the order the proxy writes them: bytes, flag, binder.
        byte[] byteArray = parcel.createByteArray();
        // Any non-zero int counts as true.
        boolean z = parcel.readInt() != 0;
        IBinder strongBinder = parcel.readStrongBinder();
        AckInterface callback;
        if (strongBinder == null) {
            callback = null;
        } else {
            // A caller in the same process gets its own object back. Otherwise the binder is
            // wrapped in a proxy.
            IInterface localInterface = strongBinder.queryLocalInterface("com.mivario.clash.service.IAckInterface");
            if (localInterface != null && localInterface instanceof AckInterface) {
                callback = (AckInterface) localInterface;
            } else {
                AckInterfaceProxy proxy = new AckInterfaceProxy();
                proxy.remote = strongBinder;
                callback = proxy;
            }
        }
        sendMessage(byteArray, z, callback);
        // Nothing is written to the reply, because callers send one-way.
        return true;
    }
}
