/*
 * An ApiCall that forwards a single remote method, held in a TaskMethod, to the connection's
 * client and completes a CompletionSource. Required features and auto-resolve come straight from
 * the TaskMethod. Status failures become a ResolvableStatusException when the status carries Z,
 * and a plain StatusException otherwise. onComplete records the source in the tracker's task map
 * and adds a listener built from the tracker and source to the pending task, run on
 * ExecutorHolder.DEFAULT.
 */
package app.task;

import android.os.DeadObjectException;
import android.os.RemoteException;

import api.RemoteClient;
import api.ResolvableStatusException;
import api.StatusException;

import crypto.KeyManagerAdapter;

import com.google.android.gms.common.api.Status;

import executors.TaskExecutor;

import features.RequiredFeature;

import keys.KeyTemplate;

import tasks.CompletionListener;
import tasks.CompletionSource;
import tasks.ExecutorHolder;
import tasks.PendingTask;

public final class StreamingCall extends ApiCall {
    public final CompletionSource completionSource;
    public final StatusMapper executor;
    public final TaskMethod session;

    public StreamingCall(final int n, final TaskMethod session, final CompletionSource completionSource, final StatusMapper executor) {
        super(n);
        this.completionSource = completionSource;
        this.session = session;
        this.executor = executor;
        // Type 2 may not carry an auto-resolving method. The throw null ends construction with a
        // NullPointerException even if the helper returns.
        if (n == 2 && session.autoResolve) {
            KeyManagerAdapter.throwIllegalArgument("Best-effort write calls cannot pass methods that should auto-resolve missing features.");
            throw null;
        }
    }

    @Override
    public final boolean isAutoResolveEnabled(final ClientConnection argument) {
        return this.session.autoResolve;
    }

    @Override
    public final RequiredFeature[] getRequiredFeatures(final ClientConnection argument) {
        return (RequiredFeature[])this.session.features;
    }

    @Override
    public final void failWithStatus(final Status status) {
        // getClass serves as a null check: a null executor throws NullPointerException before any
        // exception is built.
        this.executor.getClass();
        StatusException exception;
        // A non-null Z selects the resolvable exception type; otherwise a plain StatusException is
        // used.
        if (status.Z != null) {
            exception = new ResolvableStatusException(status);
        }
        else {
            exception = new StatusException(status);
        }
        this.completionSource.setException(exception);
    }

    @Override
    public final void failWithException(final Exception ex) {
        this.completionSource.setException(ex);
    }

    @Override
    public final void execute(final ClientConnection argument) throws DeadObjectException {
        final CompletionSource completionSource = this.completionSource;
        try {
            if (false) {
                throw (DeadObjectException) null;
            }
            final TaskMethod session = this.session;
            final RemoteClient client = argument.client;
            ((RemoteCall) ((TaskMethod) session.delegate).delegate).accept(client, completionSource);
        } catch (DeadObjectException e) {
            // Unlike a RemoteException, a DeadObjectException is rethrown without failing the
            // source, leaving that to the caller.
            throw e;
        } catch (RemoteException e) {
            failWithStatus(ApiCall.toStatus(e));
        } catch (RuntimeException e) {
            completionSource.setException(e);
        }
    }

    @Override
    public final void onComplete(final CallTracker argument, final boolean booleanValue) {
        // The tracker keys the flag by the source.
        argument.tasks.put(this.completionSource, booleanValue);
        final PendingTask task = this.completionSource.task;
        final KeyTemplate listener = new KeyTemplate(argument, this.completionSource, 5);
        // Throws NullPointerException here if the source has no task, before the listener is
        // added.
        task.getClass();
        final TaskExecutor callbackExecutor = ExecutorHolder.DEFAULT;
        final CompletionListener completionListener = new CompletionListener(callbackExecutor, listener);
        task.listeners.add(completionListener);
        task.flush();
    }
}
