/*
 * Local binder that turns a result sent over binder into the resumption of a waiting coroutine.
 * The remote side calls FIRST_CALL_TRANSACTION with one long, which onTransact reads and onResult
 * uses to resume the stored continuation.
 */
package app.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import app.ipc.ResultInterface;

import kotlinx.coroutines.CancellableContinuation;

public final class ResultBinder extends Binder implements ResultInterface {
    public final CancellableContinuation continuation;

    public ResultBinder(CancellableContinuation continuation) {
        super();
        this.continuation = continuation;
        // Attaching itself lets queryLocalInterface in the same process return this object instead
        // of a proxy.
        attachInterface(this, "com.mivario.clash.service.IResultInterface");
    }

    @Override
    public final void onResult(long value) {
        CancellableContinuation continuation = this.continuation;
        // A continuation that is cancelled or already resumed is no longer active, so late or
        // repeated results are dropped.
        if (continuation.isActive()) {
            continuation.resumeWith(Long.valueOf(value));
        }
    }

    @Override
    public final IBinder asBinder() {
        return this;
    }

    @Override
    public final boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        // Codes in the call range must begin with the interface token; enforceInterface throws
        // SecurityException on a mismatch.
        if (IBinder.FIRST_CALL_TRANSACTION <= code && code <= IBinder.LAST_CALL_TRANSACTION) {
            data.enforceInterface("com.mivario.clash.service.IResultInterface");
        }
        // Binder.INTERFACE_TRANSACTION
        if (code == IBinder.INTERFACE_TRANSACTION) {
            reply.writeString("com.mivario.clash.service.IResultInterface");
            return true;
        }
        // Codes other than the single result call fall back to Binder's default handling.
        if (code != IBinder.FIRST_CALL_TRANSACTION) {
            return super.onTransact(code, data, reply, flags);
        }
        onResult(data.readLong());
        return true;
    }
}
