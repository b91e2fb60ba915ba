/*
 * An ApiCall that registers or unregisters a listener on a ClientConnection, chosen by mode. In
 * mode 0 the target is a FragmentRequestPair: runTask runs its register action, then stores the
 * pair in connection.registrations under the holder's key. In mode 1 the target is a ListenerKey:
 * runTask removes the matching pair, runs its unregister action and clears the holder, or
 * completes with FALSE if no pair was stored. The feature and auto-resolve queries read the same
 * pair, looked up directly or by key.
 */
package app.task;

import android.os.DeadObjectException;
import android.os.RemoteException;

import androidx.fragment.app.h0_2;

import api.RemoteClient;
import api.StatusException;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.internal.measurement.da_2;
import com.google.android.gms.internal.measurement.fa_2;
import com.google.android.gms.internal.measurement.g1_2;

import consumer.RegisterAction;

import features.RequiredFeature;

import tasks.CompletionSource;

public final class SingleMethodTask extends ApiCall {
    // 0: registers the pair held in target, otherwise unregisters by the key held in target
    public int mode;
    public final CompletionSource completionSource;
    /**
     * Holds a FragmentRequestPair in mode 0 and a ListenerKey otherwise; each method casts it
     * according to mode.
     */
    public Object target;

    public SingleMethodTask(final FragmentRequestPair fragment, final CompletionSource completionSource) {
        super(3);
        this.mode = 0;
        this.completionSource = completionSource;
        this.target = fragment;
    }

    public SingleMethodTask(final ListenerKey key, final CompletionSource completionSource) {
        super(4);
        this.mode = 1;
        this.completionSource = completionSource;
        this.target = key;
    }

    /**
     * Leaves mode at its default 0 and target unset.
     */
    public SingleMethodTask(final int n, final CompletionSource completionSource) {
        super(n);
        this.completionSource = completionSource;
    }

    private void handleError(final CallTracker argument, final boolean requestCode) {
    }

    private void handleResult(final CallTracker argument, final boolean integerValue) {
    }

    @Override
    public final boolean isAutoResolveEnabled(final ClientConnection argument) {
        // Any nonzero mode looks the pair up by key, so this returns false when nothing is
        // registered under that key.
        switch (this.mode) {
            default:
                final FragmentRequestPair fragmentRequestPair = (FragmentRequestPair)argument.registrations.get((ListenerKey)this.target);
                return fragmentRequestPair != null && fragmentRequestPair.fragment.a;
            case 0:
                return ((FragmentRequestPair)this.target).fragment.a;
        }
    }

    @Override
    public final RequiredFeature[] getRequiredFeatures(final ClientConnection argument) {
        switch (this.mode) {
            default:
                final FragmentRequestPair fragmentRequestPair = (FragmentRequestPair)argument.registrations.get((ListenerKey)this.target);
                // Returns null when the key has no registered pair.
                return (fragmentRequestPair == null) ? null : (RequiredFeature[])fragmentRequestPair.fragment.c;
            case 0:
                return (RequiredFeature[])((FragmentRequestPair)this.target).fragment.c;
        }
    }

    @Override
    public final void failWithStatus(final Status status) {
        final StatusException exception = new StatusException(status);
        this.completionSource.setException(exception);
    }

    @Override
    public final void failWithException(final Exception ex) {
        this.completionSource.setException(ex);
    }

    @Override
    public final void execute(final ClientConnection connection) throws DeadObjectException {
        try {
            if (false) {
                throw (DeadObjectException) null;
            }
            // A DeadObjectException fails the source and is then rethrown to the caller. Any other
            // RemoteException only fails the source. A RuntimeException goes to the source
            // unchanged.
            runTask(connection);
        } catch (DeadObjectException e) {
            failWithStatus(ApiCall.toStatus(e));
            throw e;
        } catch (RemoteException e) {
            failWithStatus(ApiCall.toStatus(e));
        } catch (RuntimeException e) {
            this.completionSource.setException(e);
        }
    }

    @Override
    public final void onComplete(final CallTracker tracker, final boolean b) {
        // Neither mode tracks completion
        final int currentMode = this.mode;
    }

    public final void runTask(final ClientConnection connection) {
        switch (this.mode) {
            case 0: {
                final h0_2 fragment = ((FragmentRequestPair) this.target).fragment;
                final RemoteClient client = connection.client;
                final CompletionSource completionSource = this.completionSource;
                ((RegisterAction) ((MethodHolder) fragment.d).register).accept(client, completionSource);
                final ListenerKey key = (ListenerKey) ((ListenerHolder) ((FragmentRequestPair) this.target).fragment.b).key;
                // With a null key the pair is never stored, so a later unregister cannot find it.
                if (key != null) {
                    connection.registrations.put(key, (FragmentRequestPair) this.target);
                }
                return;
            }
            default: {
                // Removing before unregistering means a second unregister with the same key finds
                // nothing and completes with FALSE.
                final FragmentRequestPair pair = (FragmentRequestPair) connection.registrations.remove((ListenerKey) this.target);
                if (pair != null) {
                    final RemoteClient client = connection.client;
                    ((RegisterAction) ((MethodHolder) pair.client.method).unregister).accept(client, this.completionSource);
                    final fa_2 measurementClient = (fa_2) client;
                    final int value = da_2.j;
                    final ListenerHolder holder = (ListenerHolder) pair.fragment.b;
                    // Clears the holder's listener and key once the unregister action has been
                    // invoked.
                    holder.listener = null;
                    holder.key = null;
                } else {
                    this.completionSource.setResult(Boolean.FALSE);
                }
                return;
            }
        }
    }
}
