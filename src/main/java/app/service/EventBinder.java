/*
 * Rebuilds events that arrive over Binder in chunks tagged with an id: onTransact unpacks each
 * call and hands it to sendEvent, which appends the chunk to that id's list in pendingEvents and
 * acknowledges it. On the chunk flagged last, the collected chunks are decoded into one string for
 * sink and the id's list is removed.
 */
package app.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import app.ipc.AckInterface;
import app.ipc.AckInterfaceProxy;
import app.ipc.EventInterface;

import common.ChunkDecoder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import kotlin.jvm.functions.Function1;

public final class EventBinder extends Binder implements EventInterface {
    public final Function1 sink;
    public final HashMap pendingEvents;

    public EventBinder(HashMap map, Function1 callback) {
        this.pendingEvents = map;
        this.sink = callback;
        // Lets queryLocalInterface with this descriptor return this object to in-process callers.
        this.attachInterface(this, "com.mivario.clash.service.IEventInterface");
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    @Override
    public void sendEvent(String id, byte[] chunk, boolean isLast, AckInterface ack) throws RemoteException {
        id.getClass();
        var pending = this.pendingEvents;
        if (pending.get(id) == null) {
            pending.put(id, new ArrayList());
        }
        String decoded = null;
        List list = (List) pending.get(id);
        if (list != null) {
            // A null chunk is stored as an empty array, so every call adds one entry.
            if (chunk == null) {
                chunk = new byte[0];
            }
            list.add(chunk);
        }
        if (ack != null) {
            ack.ack();
        }
        // Example: id "x" sent with isLast false, false, true yields a three-entry list decoded
        // once on the third call; the removal lets "x" be reused.
        if (isLast) {
            List<byte[]> chunks = (List) pending.get(id);
            if (chunks != null) {
                decoded = ChunkDecoder.decode(chunks);
            }
            this.sink.invoke(decoded);
            pending.remove(id);
        }
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        boolean isLast;
        AckInterface ack = null;
        if (code >= IBinder.FIRST_CALL_TRANSACTION && code <= IBinder.LAST_CALL_TRANSACTION) {
            data.enforceInterface("com.mivario.clash.service.IEventInterface");
        }
        if (code == IBinder.INTERFACE_TRANSACTION) {
            reply.writeString("com.mivario.clash.service.IEventInterface");
            return true;
        }
        if (code != IBinder.FIRST_CALL_TRANSACTION) {
            return super.onTransact(code, data, reply, flags);
        }
        // Reads must follow the sender's write order: id, byte array, int flag (nonzero means
        // last), ack binder.
        String id = data.readString();
        byte[] chunk = data.createByteArray();
        if (data.readInt() != 0) {
            isLast = true;
        } else {
            isLast = false;
        }
        IBinder ackBinder = data.readStrongBinder();
        if (ackBinder != null) {
            // An in-process ack is used directly; a remote one is wrapped in AckInterfaceProxy.
            IInterface localInterface = ackBinder.queryLocalInterface("com.mivario.clash.service.IAckInterface");
            if (localInterface != null && (localInterface instanceof AckInterface)) {
                ack = (AckInterface) localInterface;
            } else {
                AckInterfaceProxy proxy = new AckInterfaceProxy();
                proxy.remote = ackBinder;
                ack = proxy;
            }
        }
        this.sendEvent(id, chunk, isLast, ack);
        return true;
    }
}
