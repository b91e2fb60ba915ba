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

/**
 * Collects event chunks per id and hands the decoded string to sink once the last chunk arrives.
 */
public final class EventBinder extends Binder implements EventInterface {
    public final Function1 sink;
    public final HashMap pendingEvents;

    public EventBinder(HashMap map, Function1 callback) {
        this.pendingEvents = map;
        this.sink = callback;
        this.attachInterface(this, "com.mivario.clash.service.IEventInterface");
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    @Override
    public void sendEvent(String id, byte[] chunk, boolean isLast, AckInterface ack) throws RemoteException {
        // A null id throws before anything is stored.
        id.getClass();
        var hashMap = this.pendingEvents;
        if (hashMap.get(id) == null) {
            hashMap.put(id, new ArrayList());
        }
        String decoded = null;
        List list = (List) hashMap.get(id);
        if (list != null) {
            // A null chunk is stored as an empty array, so each call adds one list entry.
            if (chunk == null) {
                chunk = new byte[0];
            }
            list.add(chunk);
        }
        // The ack is sent after the chunk is stored and before the last chunk is decoded.
        if (ack != null) {
            ack.ack();
        }
        if (isLast) {
            List<byte[]> chunks = (List) hashMap.get(id);
            if (chunks != null) {
                decoded = ChunkDecoder.decode(chunks);
            }
            // decoded is null only if the id's list is gone.
            this.sink.invoke(decoded);
            // The entry is removed after delivery, so the same id can start a new event.
            hashMap.remove(id);
        }
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        boolean isLast;
        AckInterface ack = null;
        // Codes 1 to 16777215 are user transactions and must carry this interface token.
        if (code >= 1 && code <= 16777215) {
            data.enforceInterface("com.mivario.clash.service.IEventInterface");
        }
        // INTERFACE_TRANSACTION: the reply is the descriptor only.
        if (code == 1598968902) {
            reply.writeString("com.mivario.clash.service.IEventInterface");
            return true;
        }
        if (code != 1) {
            return super.onTransact(code, data, reply, flags);
        }
        // The read order must match the writer: string, byte array, int flag, binder.
        String pendingEvent = data.readString();
        byte[] chunk = data.createByteArray();
        if (data.readInt() != 0) {
            isLast = true;
        } else {
            isLast = false;
        }
        IBinder iBinderMineType = data.readStrongBinder();
        // A binder in the same process is used directly. A remote one is wrapped in a proxy.
        if (iBinderMineType != null) {
            IInterface iInterface = iBinderMineType.queryLocalInterface("com.mivario.clash.service.IAckInterface");
            if (iInterface != null && (iInterface instanceof AckInterface)) {
                ack = (AckInterface) iInterface;
            } else {
                AckInterfaceProxy proxy = new AckInterfaceProxy();
                proxy.remote = iBinderMineType;
                ack = proxy;
            }
        }
        this.sendEvent(pendingEvent, chunk, isLast, ack);
        return true;
    }
}
