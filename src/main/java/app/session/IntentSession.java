/*
 * Holds an Intent and two registrars, and runs at most one coroutine job at a time in a scope
 * owned by the session. An atomic started flag gates start and stop, so each acts only on a real
 * change of state. start cancels any leftover job, clears it and passes null to the shared object
 * before launching a SessionCoroutine. stop cancels and clears the same way but launches nothing.
 */
package app.session;

import app.service.SessionCoroutine;

import android.content.Intent;

import callback.ReceiverRegistrar;

import execution.ExecutionContext;

import handler.SessionCallbacks;

import java.util.concurrent.atomic.AtomicBoolean;

import lc.a0_2;
import lc.c1_2;
import lc.f0_2;
import lc.j1_2;
import lc.t_2;
import lc.x_2;

import oc.d0_2;
import oc.e0_2;

import scoping.ScopeHandle;

import support.ContextOps;

public final class IntentSession implements t_2 {
    public final AtomicBoolean started;
    public final Intent intent;
    public final d0_2 deferred;
    public final SessionCallbacks callbacks;
    public final d0_2 pending;
    public final ReceiverRegistrar listener;
    public a0_2 job;
    public final ScopeHandle scope;

    public IntentSession(Intent intent, ReceiverRegistrar callbacks, ReceiverRegistrar listener) {
        this.intent = intent;
        // The cast fails with ClassCastException unless the registrar passed in is a
        // SessionCallbacks.
        this.callbacks = (SessionCallbacks) callbacks;
        this.listener = listener;
        this.started = new AtomicBoolean(false);
        // deferred and pending refer to this one object, so a value set through deferred is seen
        // through pending.
        d0_2 flow = e0_2.a(null); // Default is null
        this.deferred = flow;
        this.pending = flow;
        // c() returns this scope's context, which is the context the job launched by x_2.l in
        // start runs under.
        this.scope = x_2.a(ContextOps.combine(new j1_2(), f0_2.a));
    }

    /** Returns the context of this session's scope. */
    @Override
    public final ExecutionContext c() {
        return this.scope.context;
    }

    public final void start() {
        // compareAndSet makes a repeated start without a stop do nothing; of two concurrent calls,
        // only one launches.
        if (this.started.compareAndSet(false, true)) {
            // Cancel any previous job before launching a new one
            c1_2 job = this.job;
            if (job != null) {
                job.e(null);
            }
            a0_2 coroutineJob = null;
            this.job = coroutineJob;
            this.deferred.c(coroutineJob);
            // This session is passed as the t_2 scope, so the new job runs in the context returned
            // by c().
            this.job = x_2.l(this, null, new SessionCoroutine(this, null, 1), 3);
        }
    }

    public final void stop() {
        // stop does nothing unless a start has succeeded since the last stop.
        if (this.started.compareAndSet(true, false)) {
            c1_2 job = this.job;
            if (job != null) {
                job.e(null);
            }
            a0_2 coroutineJob = null;
            this.job = coroutineJob;
            this.deferred.c(coroutineJob);
        }
    }
}
