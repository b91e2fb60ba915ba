/*
 * Lets another process wake a suspended coroutine. The caller hands this binder across IPC, and
 * when the first call transaction arrives, onTransact calls ack, which resumes the stored
 * continuation with Unit. Every mode value takes that same path, so mode does not change the
 * outcome. No reply data is written for the call.
 */
package app.ipc;

import android.os.IBinder;

import kotlin.Unit;
import kotlinx.coroutines.CancellableContinuation;

/**
 * Simple ack interface implementation
 */
public final class AckInterfaceStub extends android.os.Binder implements AckInterface {
    public final CancellableContinuation continuation;
    public final int mode;
    
    public AckInterfaceStub(CancellableContinuation continuation, int mode) {
        this.mode = mode;
        this.continuation = continuation;
        // Attaching the descriptor makes queryLocalInterface return this object to callers in the
        // same process, so they call ack directly instead of going through a parcel.
        attachInterface(this, "com.mivario.clash.service.IAckInterface");
    }
    
    @Override
    public IBinder asBinder() {
        return this;
    }
    
    @Override
    public void ack() {
        switch (mode) {
            case 0:
                continuation.resumeWith(Unit.INSTANCE);
                break;
            case 1:
                continuation.resumeWith(Unit.INSTANCE);
                break;
            default:
                continuation.resumeWith(Unit.INSTANCE);
                break;
        }
    }
    
    @Override
    public final boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags)
            throws android.os.RemoteException {
        // Codes in the user call range must start with the matching interface token, and
        // enforceInterface throws SecurityException otherwise. INTERFACE_TRANSACTION only reports
        // the descriptor and never reaches ack.
        if (code >= IBinder.FIRST_CALL_TRANSACTION && code <= IBinder.LAST_CALL_TRANSACTION) {
            data.enforceInterface("com.mivario.clash.service.IAckInterface");
        }
        if (code == IBinder.INTERFACE_TRANSACTION) {
            reply.writeString("com.mivario.clash.service.IAckInterface");
            return true;
        }
        switch (code) {
            case IBinder.FIRST_CALL_TRANSACTION: {
                ack();
                return true;
            }
            
            default: {
                return super.onTransact(code, data, reply, flags);
            }
        }
    }
}
