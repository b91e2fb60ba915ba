/*
 * Collects byte chunks that arrive over IPC into a list supplied by the creator. Each chunk is
 * acknowledged as it arrives, and when the chunk flagged last arrives the concatenation of the
 * whole list goes to the callback. The list is never cleared here, so chunks from a later transfer
 * through the same binder are appended to earlier ones.
 */
package app.service;

import android.os.RemoteException;

import java.util.ArrayList;

import app.ipc.AckInterface;
import app.ipc.CallbackStub;
import kotlin.jvm.functions.Function1;
import util.ByteArrays;

/* Collects incoming byte chunks and hands the joined data to the callback once the last one arrives. */
public final class CallbackBinder extends CallbackStub {
    /**
     * sendMessage runs the same code whatever the variant value is.
     */
    public final int variant;
    public final ArrayList chunks;
    public final Function1 callback;

    public CallbackBinder(ArrayList chunks, Function1 callback, int variant) {
        super();
        this.variant = variant;
        this.chunks = chunks;
        this.callback = callback;
    }

    @Override
    public final void sendMessage(byte[] bytes, boolean isLast, AckInterface ack) throws RemoteException {
        switch (variant) {
            case 0:
                {
                    // A null payload is stored as an empty array, so the list keeps exactly one
                    // entry per call and the concatenation never meets null.
                    byte[] chunk = bytes == null ? new byte[0] : bytes;
                    ArrayList chunks = this.chunks;
                    chunks.add(chunk);
                    // The acknowledgement is sent before the last-chunk check, so every chunk is
                    // acknowledged whether or not a callback exists or succeeds.
                    if (ack != null) {
                        ack.ack();
                    }
                    if (isLast) {
                        Function1 callback = this.callback;
                        if (callback != null) {
                            // Chunks are joined in arrival order; for example, [1,2] followed by
                            // [3] gives [1,2,3]. With no callback set, the collected data is kept
                            // but never delivered.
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
