/*
 * Binder base for the done signal's receiver. It answers interface queries with the descriptor and
 * runs onDone for the first call code after checking the token. Any other code is handed to
 * Binder.
 */
package app.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/** Receiver side of the done signal: subclasses implement onDone. */
public abstract class VoidInterfaceStub extends Binder implements VoidInterface {
    public VoidInterfaceStub() {
        // attachInterface lets queryLocalInterface return this object, so in-process callers skip
        // parceling.
        attachInterface(this, VoidInterface.DESCRIPTOR);
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        if (code == IBinder.INTERFACE_TRANSACTION) {
            reply.writeString(VoidInterface.DESCRIPTOR);
            return true;
        }
        if (code != IBinder.FIRST_CALL_TRANSACTION) {
            return super.onTransact(code, data, reply, flags);
        }
        data.enforceInterface(VoidInterface.DESCRIPTOR);
        onDone();
        return true;
    }
}
