package app.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.ArrayList;

import app.ipc.AckInterface;
import app.ipc.AckInterfaceProxy;
import app.ipc.CallbackInterface;
import kotlin.jvm.functions.Function1;
import util.ByteArrays;

/* Collects incoming byte chunks and hands the joined data to the callback once the last one arrives. */
public final class CallbackBinder extends Binder implements CallbackInterface {
    /**
     * sendMessage runs the same code whatever the variant value is.
     */
    public final int variant;
    /**
     * Chunks are never cleared here, so a second isLast joins every chunk received so far.
     */
    public final ArrayList chunks;
    public final Function1 callback;

    public CallbackBinder(ArrayList chunks, Function1 callback, int variant) {
        super();
        this.variant = variant;
        this.chunks = chunks;
        this.callback = callback;
        attachInterface(this, "com.mivario.clash.service.ICallbackInterface");
    }

    @Override
    public final IBinder asBinder() {
        return this;
    }

    @Override
    public final boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        // Codes 1 to 16777215 are the user transaction range and must carry this interface token.
        if (code >= IBinder.FIRST_CALL_TRANSACTION && code <= IBinder.LAST_CALL_TRANSACTION) {
            data.enforceInterface("com.mivario.clash.service.ICallbackInterface");
        }
        // This code is IBinder.INTERFACE_TRANSACTION, which is answered with the descriptor alone.
        if (code == IBinder.INTERFACE_TRANSACTION) {
            reply.writeString("com.mivario.clash.service.ICallbackInterface");
            return true;
        }
        // Only code 1 is handled here; other codes go to Binder's default handling.
        if (code != IBinder.FIRST_CALL_TRANSACTION) {
            return super.onTransact(code, data, reply, flags);
        }
        // The read order must match the sender's write order: byte array, int flag, then binder.
        byte[] bytes = data.createByteArray();
        boolean isLast = data.readInt() != 0;
        IBinder binder = data.readStrongBinder();
        AckInterface ack;
        if (binder == null) {
            ack = null;
        } else {
            // A same-process binder is used directly; a remote one is wrapped in an AckProxy.
            IInterface localInterface = binder.queryLocalInterface("com.mivario.clash.service.IAckInterface");
            if (localInterface != null && localInterface instanceof AckInterface) {
                ack = (AckInterface) localInterface;
            } else {
                AckInterfaceProxy proxy = new AckInterfaceProxy();
                proxy.remote = binder;
                ack = proxy;
            }
        }
        sendMessage(bytes, isLast, ack);
        return true;
    }

    @Override
    public final void sendMessage(byte[] bytes, boolean isLast, AckInterface ack) throws RemoteException {
        switch (variant) {
            case 0:
                {
                    // A null payload is stored as an empty chunk, so the join always sees a byte
                    // array.
                    byte[] chunk = bytes == null ? new byte[0] : bytes;
                    ArrayList chunks = this.chunks;
                    chunks.add(chunk);
                    // Every chunk is acknowledged, and on the last chunk this happens before the
                    // callback runs.
                    if (ack != null) {
                        ack.ack();
                    }
                    if (isLast) {
                        Function1 callback = this.callback;
                        if (callback != null) {
                            callback.invoke(ByteArrays.concat(chunks));
                        }
                    }
                    return;
                }
            default:
                {
                    byte[] chunk = bytes == null ? new byte[0] : bytes;
                    ArrayList chunks = this.chunks;
                    chunks.add(chunk);
                    if (ack != null) {
                        ack.ack();
                    }
                    if (isLast) {
                        Function1 callback = this.callback;
                        if (callback != null) {
                            callback.invoke(ByteArrays.concat(chunks));
                        }
                    }
                    return;
                }
        }
    }
}
