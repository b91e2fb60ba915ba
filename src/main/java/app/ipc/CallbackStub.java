/*
 * Receiving side of the chunked message callback, which turns incoming binder transactions back
 * into sendMessage calls on a subclass.
 */
package app.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class CallbackStub extends Binder implements CallbackInterface {
    public CallbackStub() {
        // Registering under the descriptor lets queryLocalInterface hand this object straight back
        // to callers in the same process.
        attachInterface(this, "com.mivario.clash.service.ICallbackInterface");
    }

    @Override // android.os.IInterface
    public final IBinder asBinder() {
        return this;
    }

    @Override // android.os.Binder
    public final boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        // Only real method calls carry an interface token, so system transactions skip the check.
        if (code >= IBinder.FIRST_CALL_TRANSACTION && code <= IBinder.LAST_CALL_TRANSACTION) {
            data.enforceInterface("com.mivario.clash.service.ICallbackInterface");
        }
        // Binder's interface query transaction.
        if (code == IBinder.INTERFACE_TRANSACTION) {
            reply.writeString("com.mivario.clash.service.ICallbackInterface");
            return true;
        }
        // Any other code falls back to Binder's default handling.
        if (code != IBinder.FIRST_CALL_TRANSACTION) {
            return super.onTransact(code, data, reply, flags);
        }
        // Fields are read in the order the proxy writes them: bytes, int flag, then binder.
        byte[] chunk = data.createByteArray();
        boolean isLast = data.readInt() != 0;
        IBinder binder = data.readStrongBinder();
        AckInterface ack;
        if (binder == null) {
            ack = null;
        } else {
            // A local AckInterface is used directly, and a remote binder is wrapped in a proxy, so
            // ack() becomes a one-way transaction.
            IInterface localInterface = binder.queryLocalInterface("com.mivario.clash.service.IAckInterface");
            if (localInterface != null && localInterface instanceof AckInterface) {
                ack = (AckInterface) localInterface;
            } else {
                AckInterfaceProxy proxy = new AckInterfaceProxy();
                proxy.remote = binder;
                ack = proxy;
            }
        }
        sendMessage(chunk, isLast, ack);
        return true;
    }
}
