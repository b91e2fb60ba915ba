/*
 * Runs one of eighteen suspendable bodies, chosen by id, inside a single continuation class: f
 * builds a fresh copy through k and starts it by calling m with unit as the first result. k copies
 * the captured first and second values into the new instance, and for some ids also the lambda
 * argument. m is a label-driven state machine. Before each call that may suspend it records the
 * resume point in label, and sometimes the live value in first; when such a call returns
 * COROUTINE_SUSPENDED it returns the same marker, and the next m call continues from that label.
 * Bodies use shared objects such as StateTracker and CoreBridge.INSTANCE.
 */
package app.service

import android.content.Intent
import android.net.Uri
import android.os.PowerManager
import android.util.Log
import app.core.AppHolder
import app.core.ServiceBinder
import app.core.ServiceLambda
import app.device.ScreenMonitor
import app.plugins.PluginHandler
import app.plugins.PluginTask
import com.mivario.clash.Application
import org.json.JSONException
import org.json.JSONObject
import r5.ae
import r5.hf
import r5.qg
import r5.wf

/**
 * Bodies of several two-argument suspend lambdas, selected by [id].
 */
class SessionCoroutine : tb.h_2, ac.p_2 {

    /**
     * Resume point inside the body chosen by id: 0 on entry, then the value set just before each
     * call that may suspend. A label a body does not expect makes m call a0.l0_2.l with the resume
     * message and return null.
     */
    @JvmField
    var label = 0

    /**
     * Chooses the body m runs and the way k copies captured values; it never changes after
     * construction.
     */
    @JvmField
    val id: Int

    /**
     * Captured value or lambda argument; several bodies reuse it to keep a value across
     * suspension, such as the mutex in body 0 and the consumer in body 15, and clear it to null
     * before suspending.
     */
    @JvmField
    var first: Any? = null

    /**
     * Captured value that k copies unchanged into each new instance for every id except 0.
     */
    @JvmField
    var second: Any? = null

    /**
     * Sets up body 13, which runs block with the b field of data; arity is fixed at 2.
     */
    constructor(block: ac.p_2, data: s1.e_2, completion: rb.c_2?) : super(2, completion) {
        id = 13
        first = block as tb.h_2
        second = data
    }

    /**
     * Sets up body 0, which captures nothing; k always passes an arity of 2 here.
     */
    constructor(arity: Int, completion: rb.c_2?) : super(arity, completion) {
        id = 0
    }

    constructor(first: Any?, second: Any?, completion: rb.c_2?, id: Int) : super(2, completion) {
        this.id = id
        this.first = first
        this.second = second
    }

    /**
     * Used by bodies whose first value is filled in later, either by k from the lambda argument or
     * not at all.
     */
    constructor(second: Any?, completion: rb.c_2?, id: Int) : super(2, completion) {
        this.id = id
        this.second = second
    }

    /**
     * Because k returns a new instance with label 0, every call runs its body from the start, and
     * unit acts as the initial result.
     */
    override fun f(value: Any?, completion: Any?): Any? =
        (k(value, completion as rb.c_2) as SessionCoroutine).m(ob.m_2.a)

    /**
     * Ids 1, 2, 5, 8, 9, 10, 11, 12 and 14 put the lambda argument into first of the copy; ids 3,
     * 4, 6, 7, 16 and 17 copy both captured values and ignore the argument; 15 copies only second;
     * 13 goes through the two-value constructor. Any id not listed falls into the 17 branch.
     */
    override fun k(value: Any?, completion: rb.c_2?): rb.c_2 = when (id) {
        0 -> SessionCoroutine(2, completion)
        1 -> SessionCoroutine(second as ServiceBinder, completion, 1).also { it.first = value }
        2 -> SessionCoroutine(second as c9.d_2, completion, 2).also { it.first = value }
        3 -> SessionCoroutine(first as oc.g_2, second as k1.a_2, completion, 3)
        4 -> SessionCoroutine(first as PluginHandler, second as bb.o_2, completion, 4)
        5 -> SessionCoroutine(second as ScreenMonitor, completion, 5).also { it.first = value }
        6 -> SessionCoroutine(first as j8.b_2, second as ac.l_2, completion, 6)
        7 -> SessionCoroutine(first as n2.a_2, second as Uri, completion, 7)
        8 -> SessionCoroutine(second as nc.s_2, completion, 8).also { it.first = value }
        9 -> SessionCoroutine(second as oc.d_2, completion, 9).also { it.first = value }
        10 -> SessionCoroutine(second as oc.d_2, completion, 10).also { it.first = value }
        11 -> SessionCoroutine(second as oc.h_2, completion, 11).also { it.first = value }
        12 -> SessionCoroutine(second as List<*>, completion, 12).also { it.first = value }
        13 -> SessionCoroutine(first as tb.h_2 as ac.p_2, second as s1.e_2, completion)
        14 -> SessionCoroutine(second as s1.b0_2, completion, 14).also { it.first = value }
        15 -> SessionCoroutine(second as a0.y_2, completion, 15)
        16 -> SessionCoroutine(first as z8.n_2, second as z8.q0_2, completion, 16)
        else -> SessionCoroutine(first as z8.w0_2, second as z8.e0_2, completion, 17)
    }

    /**
     * result is the value passed in on resume; each branch checks it with ae.b before using it.
     */
    override fun m(result: Any?): Any? {
        val unit = ob.m_2.a
        val suspended = sb.a_2.COROUTINE_SUSPENDED
        when (id) {
            // Under StateTracker.mutex, moves StateTracker.state from START through PENDING to
            // STOP and stores the value from CoreBridge.requestValue in StateTracker.lastValue;
            // label 2 marks a resume after that request suspended.
            0 -> {
                val resumedAfterFetch = label == 2
                val mutex: tc.b_2
                var fetched: Any? = result
                if (resumedAfterFetch) {
                    mutex = first as tc.b_2
                } else {
                    // label 1 means the mutex.d call suspended and has now returned; first keeps
                    // the mutex across that pause.
                    if (label == 0) {
                        ae.b(result)
                        mutex = StateTracker.mutex
                        first = mutex
                        label = 1
                        if (mutex.d(this) === suspended) return suspended
                    } else if (label == 1) {
                        mutex = first as tc.b_2
                        ae.b(result)
                    } else {
                        a0.l0_2.l("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                    var started = false
                    try {
                        val state = StateTracker.state
                        // Only a START state goes on to request; any other state releases the
                        // mutex and returns unit without changing anything.
                        started = state.b() == RunState.START
                        if (started) {
                            try {
                                // PENDING is set before the request, and label becomes 2 first, so
                                // a suspended request resumes at the resumedAfterFetch branch with
                                // the mutex still in first.
                                state.c(RunState.PENDING)
                                first = mutex
                                label = 2
                                fetched = CoreBridge.INSTANCE.requestValue(this)
                            } catch (e: Throwable) {
                                // A request that throws puts PENDING back to START, so a later run
                                // can try again.
                                if (state.b() == RunState.PENDING) {
                                    state.c(RunState.START)
                                }
                                throw e
                            }
                        }
                    } catch (e: Throwable) {
                        // mutex.f(null) follows on every exit once mutex.d has returned: on a
                        // throw, when not started, and in the finally block after the value is
                        // stored.
                        mutex.f(null)
                        throw e
                    }
                    if (!started) {
                        mutex.f(null)
                        return unit
                    }
                    // When suspended, the mutex stays held until the resumed call reaches the
                    // finally block below.
                    if (fetched === suspended) return suspended
                }
                try {
                    val state = StateTracker.state
                    try {
                        if (resumedAfterFetch) {
                            ae.b(fetched)
                        }
                        // The fetched value must be a Number; for example, a returned 42 makes
                        // lastValue 42L and the state STOP. If the cast throws, the finally block
                        // resets PENDING to START.
                        StateTracker.lastValue = (fetched as Number).toLong()
                        state.c(RunState.STOP)
                    } finally {
                        // A fetch that did not finish makes the state startable again.
                        if (state.b() == RunState.PENDING) {
                            state.c(RunState.START)
                        }
                    }
                } finally {
                    mutex.f(null)
                }
                return unit
            }
            // Builds a flow from a BindLambda over the application and the binder's intent, maps
            // it with a ServiceLambda, and calls C on it with a ValueCollector for the binder; any
            // throwable raised while doing so is swallowed and unit is returned.
            1 -> {
                when (label) {
                    0 -> {
                        ae.b(result)
                        val binder = second as ServiceBinder
                        try {
                            val application: Application = AppHolder.application!!
                            val intent: Intent = binder.intent
                            val bindLambda = BindLambda(application, intent, null, 2)
                            val flow = oc.c_2(bindLambda, rb.h_2.X, -2, nc.a_2.SUSPEND)
                            val serviceLambda = ServiceLambda(4, null)
                            val mapped = f7.d_2(flow, serviceLambda, 22, false)
                            val collector = ValueCollector(binder, 1)
                            // first is cleared before suspension because nothing later reads the
                            // lambda argument.
                            first = null
                            label = 1
                            if (mapped.C(collector, this) === suspended) return suspended
                        } catch (e: Throwable) {
                            // Failures while watching the service are ignored.
                        }
                    }
                    // Resume after C suspended; a failure carried in result is swallowed in the
                    // same way.
                    1 -> {
                        try {
                            ae.b(result)
                        } catch (e: Throwable) {
                            // Failures while watching the service are ignored.
                        }
                    }
                    else -> {
                        a0.l0_2.l("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                }
                return unit
            }
            // Reads optional fields from the app_quality object of the fetched JSON, builds a
            // config with c9.i and passes it to c on the settings' e cache.
            2 -> {
                val settings = second as c9.d_2
                when (label) {
                    0 -> {
                        ae.b(result)
                        val remoteConfigSettings = first as JSONObject
                        Log.d("FirebaseSessions", "Fetched settings: $remoteConfigSettings")
                        var sessionsEnabled: Boolean? = null
                        var samplingRate: Double? = null
                        var sessionTimeoutSeconds: Int? = null
                        var cacheDuration: Int? = null
                        // Each key is read only if present, so missing keys stay null; for
                        // example, {"app_quality":{"sessions_enabled":true}} gives sessionsEnabled
                        // true and the other three null. With no app_quality key, all four stay
                        // null.
                        if (remoteConfigSettings.has("app_quality")) {
                            val appQuality = remoteConfigSettings.get("app_quality") as JSONObject
                            try {
                                sessionsEnabled = if (appQuality.has("sessions_enabled")) {
                                    appQuality.get("sessions_enabled") as Boolean
                                } else null

                                samplingRate = if (appQuality.has("sampling_rate")) {
                                    appQuality.get("sampling_rate") as Double
                                } else null

                                sessionTimeoutSeconds = if (appQuality.has("session_timeout_seconds")) {
                                    appQuality.get("session_timeout_seconds") as Int
                                } else null

                                cacheDuration = if (appQuality.has("cache_duration")) {
                                    appQuality.get("cache_duration") as Int
                                } else null
                            } catch (error: JSONException) {
                                // A JSONException keeps the fields read so far and leaves the rest
                                // null; the config is still built and stored.
                                Log.e("FirebaseSessions", "Error parsing the configs remotely fetched: ", error)
                            }
                        }
                        val cache = settings.e
                        // A missing cache_duration falls back to the static c9.d_2.g.
                        val duration = cacheDuration ?: c9.d_2.g
                        val fetchedAt = z8.a1_2.a().c
                        val config = c9.i(sessionsEnabled, samplingRate, sessionTimeoutSeconds, duration, fetchedAt)
                        label = 1
                        if (cache.c(config, this) === suspended) return suspended
                    }
                    1 -> ae.b(result)
                    else -> {
                        a0.l0_2.l("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                }
                return unit
            }
            // Calls C on the captured flow with a ValueCollector over second, then returns unit
            // once that call completes.
            3 -> {
                when (label) {
                    0 -> {
                        ae.b(result)
                        val flow = first as oc.g_2
                        val collector = ValueCollector(second as k1.a_2, 2)
                        label = 1
                        if (flow.C(collector, this) === suspended) return suspended
                    }
                    1 -> ae.b(result)
                    else -> {
                        a0.l0_2.l("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                }
                return unit
            }
            // Runs a PluginTask for the handler through CoreBridge.runCatchingBlock and reports to
            // the bb.o_2 method result.
            4 -> {
                val methodResult = second as bb.o_2
                val outcome: Any?
                when (label) {
                    0 -> {
                        ae.b(result)
                        val handler = first as PluginHandler
                        val task = PluginTask(handler, 0)
                        label = 1
                        outcome = CoreBridge.INSTANCE.runCatchingBlock(task, this)
                        if (outcome === suspended) return suspended
                    }
                    1 -> {
                        ae.b(result)
                        // On resume, the outcome is read from the X field of the ob.h_2 result.
                        outcome = (result as ob.h_2).X
                    }
                    else -> {
                        a0.l0_2.l("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                }
                // An outcome that is not an ob.g_2 reports an empty string; otherwise the message
                // of the throwable from ob.h_2.a is reported.
                if (outcome !is ob.g_2) {
                    methodResult.success("")
                }
                val error = ob.h_2.a(outcome)
                if (error != null) {
                    methodResult.success(error.message)
                }
                return unit
            }
            // Sends the screen's current interactive state to the collector held in first.
            5 -> {
                when (label) {
                    0 -> {
                        ae.b(result)
                        val collector = first as oc.h_2
                        val powerManager = (second as ScreenMonitor).context.getSystemService(PowerManager::class.java)
                        // When PowerManager is not available, the screen counts as interactive.
                        val isInteractive = powerManager?.isInteractive ?: true
                        first = null
                        label = 1
                        if (collector.a(isInteractive, this) === suspended) return suspended
                    }
                    1 -> ae.b(result)
                    else -> {
                        a0.l0_2.l("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                }
                return unit
            }
            // Runs an edit through qg.a on storage.c, guarded by the storage.b flag, and returns
            // the result as w1.b_2.
            6 -> {
                val storage = first as j8.b_2
                val editing = storage.b
                var updated: Any? = null
                when (label) {
                    0 -> {
                        ae.b(result)
                        // A nested edit is refused here while the flag is true, before the flag is
                        // changed.
                        if (editing.get() == true) {
                            a0.l0_2.l("Don't call JavaDataStorage.edit() from within an existing edit() callback.\nThis causes deadlocks, and is generally indicative of a code smell.\nInstead, either pass around the initial `MutablePreferences` instance, or don't do everything in a single callback. ")
                            return null
                        }
                        // From here, every exit path resets the flag to false: a throw before or
                        // after suspension, a failed cast, and the normal return.
                        editing.set(true)
                        try {
                            val dataStore = storage.c
                            val transform = TransformLambda(second as ac.l_2, null, 4)
                            label = 1
                            updated = qg.a(dataStore, transform, this)
                            // While suspended, the flag stays true, so any edit started during
                            // that time is refused.
                            if (updated === suspended) return suspended
                        } catch (e: Throwable) {
                            editing.set(false)
                            throw e
                        }
                    }
                    1 -> {
                        try {
                            ae.b(result)
                            updated = result
                        } catch (e: Throwable) {
                            editing.set(false)
                            throw e
                        }
                    }
                    else -> {
                        a0.l0_2.l("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                }
                val preferences: Any?
                try {
                    preferences = updated as w1.b_2
                } catch (e: Throwable) {
                    editing.set(false)
                    throw e
                }
                editing.set(false)
                return preferences
            }
            7 -> {
                when (label) {
                    0 -> {
                        ae.b(result)
                        val manager = (first as n2.a_2).a
                        val uri = second as Uri
                        label = 1
                        if (manager.i(uri, this) === suspended) return suspended
                    }
                    1 -> ae.b(result)
                    else -> {
                        a0.l0_2.l("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                }
                return unit
            }
            // Calls a on the channel with unit and turns the outcome into an nc.l_2; a throw
            // becomes an ob.g_2 instead of leaving the method.
            8 -> {
                val outcome: Any? = when (label) {
                    0 -> {
                        ae.b(result)
                        val channel = second as nc.s_2
                        try {
                            label = 1
                            if (channel.a(unit, this) === suspended) return suspended
                            unit
                        } catch (e: Throwable) {
                            ob.g_2(e)
                        }
                    }
                    1 -> {
                        try {
                            ae.b(result)
                            unit
                        } catch (e: Throwable) {
                            ob.g_2(e)
                        }
                    }
                    else -> {
                        a0.l0_2.l("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                }
                var value: Any? = unit
                // A failure is wrapped in nc.j_2 around the throwable from ob.h_2.a; otherwise
                // unit is wrapped.
                if (outcome is ob.g_2) {
                    value = nc.j_2(ob.h_2.a(outcome))
                }
                return nc.l_2(value)
            }
            // Calls b on the flow in second with the scope from first.
            9 -> {
                when (label) {
                    0 -> {
                        ae.b(result)
                        val scope = first as nc.q_2
                        val flow = second as oc.d_2
                        label = 1
                        if (flow.b(scope, this) === suspended) return suspended
                    }
                    1 -> ae.b(result)
                    else -> {
                        a0.l0_2.l("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                }
                return unit
            }
            // Calls C on the flow's g0 field with the collector from first.
            10 -> {
                when (label) {
                    0 -> {
                        ae.b(result)
                        val collector = first as oc.h_2
                        val flow = second as oc.d_2
                        label = 1
                        if ((flow.g0 as oc.g_2).C(collector, this) === suspended) return suspended
                    }
                    1 -> ae.b(result)
                    else -> {
                        a0.l0_2.l("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                }
                return unit
            }
            // Passes the item in first to a of the collector in second.
            11 -> {
                when (label) {
                    0 -> {
                        ae.b(result)
                        val item = first
                        val collector = second as oc.h_2
                        label = 1
                        if (collector.a(item, this) === suspended) return suspended
                    }
                    1 -> ae.b(result)
                    else -> {
                        a0.l0_2.l("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                }
                return unit
            }
            // Calls hf.a with the task list and the scope from first.
            12 -> {
                when (label) {
                    0 -> {
                        ae.b(result)
                        val scope = first as s1.l_2
                        val tasks = second as List<*>
                        label = 1
                        if (hf.a(tasks, scope, this) === suspended) return suspended
                    }
                    1 -> ae.b(result)
                    else -> {
                        a0.l0_2.l("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                }
                return unit
            }
            // Runs the block with the b field of the data, and returns the block's result rather
            // than unit.
            13 -> {
                when (label) {
                    0 -> {
                        ae.b(result)
                        val block = first as tb.h_2
                        val data = (second as s1.e_2).b
                        label = 1
                        // The block's return value, including COROUTINE_SUSPENDED, is passed
                        // straight back; label 1 then returns the resumed result unchanged.
                        return (block as ac.p_2).f(data, this)
                    }
                    1 -> {
                        ae.b(result)
                        return result
                    }
                    else -> {
                        a0.l0_2.l("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                }
            }
            // Calls s1.b0_2.c with the store and the message from first.
            14 -> {
                when (label) {
                    0 -> {
                        ae.b(result)
                        val message = first as s1.n0_2
                        val store = second as s1.b0_2
                        label = 1
                        if (s1.b0_2.c(store, message, this) === suspended) return suspended
                    }
                    1 -> ae.b(result)
                    else -> {
                        a0.l0_2.l("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                }
                return unit
            }
            // Takes messages from the actor's channel and passes each one to its consumer. After
            // each one it decrements the actor's counter, and it stops once the counter reaches
            // zero.
            15 -> {
                val actor = second as a0.y_2
                when (label) {
                    0 -> {
                        ae.b(result)
                        // On entry the counter must already be above zero; otherwise the check
                        // message is raised and null is returned.
                        if ((actor.g0_3 as s1.a_2).a.get() <= 0) {
                            a0.l0_2.l("Check failed.")
                            return null
                        }
                    }
                    // Resume after the wait for a message: first holds the consumer saved before
                    // the wait, and result is the message.
                    1 -> {
                        val consumer: ac.p_2 = first as SessionCoroutine
                        ae.b(result)
                        first = null
                        label = 2
                        if (consumer.f(result, this) === suspended) return suspended
                        // Each handled message lowers the counter by one; for example, a counter
                        // of 3 lets three messages through before unit is returned.
                        if ((actor.g0_3 as s1.a_2).a.decrementAndGet() == 0) return unit
                    }
                    2 -> {
                        ae.b(result)
                        if ((actor.g0_3 as s1.a_2).a.decrementAndGet() == 0) return unit
                    }
                    else -> {
                        a0.l0_2.l("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                }
                // Takes queued messages one by one and hands them to the consumer until none remain.
                receiveLoop@ while (true) {
                    lc.x_2.e((actor.Y as lc.t_2).c())
                    val consumer: ac.p_2 = actor.Z as SessionCoroutine
                    val channel = actor.f0 as nc.e_2
                    // The consumer and label 1 are saved before the receive, so a suspended wait
                    // resumes in the label 1 branch.
                    first = consumer
                    label = 1
                    val indexUpdater = nc.e_2.Z
                    val segmentUpdater = nc.e_2.i0
                    var segment = segmentUpdater.get(channel) as nc.m_2
                    while (!channel.u()) {
                        // Each attempt claims a new index: with segment size s, index i maps to
                        // segment i / s and slot i % s; for example, s = 4 and i = 9 give segment
                        // 2, slot 1.
                        val index = indexUpdater.getAndIncrement(channel)
                        val segmentSize = nc.g_2.b
                        val segmentId = index / segmentSize
                        val slot = (index % segmentSize).toInt()
                        if (segment.c != segmentId) {
                            // When channel.n returns null for the wanted segment, the attempt is
                            // dropped and a new index is claimed.
                            segment = channel.n(segmentId, segment) ?: continue
                        }
                        var message = channel.F(segment, slot, index, null)
                        val suspendMarker = nc.g_2.m
                        // Receiving with a null waiter must never return suspendMarker; if it
                        // does, "unexpected" is raised.
                        if (message === suspendMarker) {
                            a0.l0_2.l("unexpected")
                            return null
                        }
                        val failedMarker = nc.g_2.o
                        // A failedMarker result skips this slot, and the loop tries the next
                        // index.
                        if (message !== failedMarker) {
                            if (message === nc.g_2.n) {
                                // No message yet: wait for one on a cancellable continuation.
                                val waiter = lc.x_2.i(wf.b(this))
                                // A second receive on the same slot is made with the waiter
                                // attached.
                                try {
                                    val outcome = channel.F(segment, slot, index, waiter)
                                    if (outcome === suspendMarker) {
                                        // suspendMarker means the waiter is now parked in this
                                        // slot.
                                        waiter.a(segment, slot)
                                    } else if (outcome === failedMarker) {
                                        if (index < channel.r()) {
                                            segment.a()
                                        }
                                        // Retries with new indices, using the same waiter, until a
                                        // message, a park, or the closed state ends the loop.
                                        var current = segmentUpdater.get(channel) as nc.m_2
                                        while (true) {
                                            if (channel.u()) {
                                                // A closed channel resumes the waiter with the
                                                // failure from channel.p() instead of a message.
                                                waiter.resumeWith(ob.g_2(channel.p()))
                                                break
                                            }
                                            val retryIndex = indexUpdater.getAndIncrement(channel)
                                            val retrySegmentSize = nc.g_2.b
                                            val retrySegmentId = retryIndex / retrySegmentSize
                                            val retrySlot = (retryIndex % retrySegmentSize).toInt()
                                            if (current.c != retrySegmentId) {
                                                current = channel.n(retrySegmentId, current) ?: continue
                                            }
                                            val retried = channel.F(current, retrySlot, retryIndex, waiter)
                                            if (retried === nc.g_2.m) {
                                                waiter.a(current, retrySlot)
                                                break
                                            }
                                            if (retried !== nc.g_2.o) {
                                                if (retried === nc.g_2.n) {
                                                    throw IllegalStateException("unexpected")
                                                }
                                                current.a()
                                                waiter.h(retried, null)
                                                break
                                            }
                                            if (retryIndex < channel.r()) {
                                                current.a()
                                            }
                                        }
                                    } else {
                                        // A message arrived on the second attempt, so it is handed
                                        // to the waiter directly.
                                        segment.a()
                                        waiter.h(outcome, null)
                                    }
                                } catch (e: Throwable) {
                                    // If a throw escapes, A is called on the waiter before the
                                    // throw goes on.
                                    waiter.A()
                                    throw e
                                }
                                // s on the waiter gives the message, or COROUTINE_SUSPENDED if it
                                // is still parked.
                                message = waiter.s()
                            } else {
                                segment.a()
                            }
                            if (message === suspended) return suspended
                            first = null
                            label = 2
                            // Label 2 is set first, so a suspended consumer resumes in the branch
                            // that decrements the counter.
                            if (consumer.f(message, this) === suspended) return suspended
                            if ((actor.g0_3 as s1.a_2).a.decrementAndGet() == 0) return unit
                            continue@receiveLoop
                        }
                        if (index < channel.r()) {
                            segment.a()
                        }
                    }
                    // Reached only once channel.u() is true; the throwable from channel.p() is
                    // thrown.
                    throw channel.p()
                }
            }
            // Adds a lifecycle listener to the app only when there is a subscriber and the
            // settings allow it.
            16 -> {
                val sessions = first as z8.n_2
                val settings = sessions.b
                when (label) {
                    0, 1 -> {
                        val subscribers: Any?
                        if (label == 0) {
                            ae.b(result)
                            label = 1
                            subscribers = a9.d_2.a.b(this)
                            if (subscribers === suspended) return suspended
                        } else {
                            ae.b(result)
                            subscribers = result
                        }
                        val values = (subscribers as Map<*, *>).values
                        // Continues only if at least one subscriber's a.b() is true; otherwise it
                        // logs and stops before settings.b is called.
                        if (!values.any { (it as z7.i).a.b() }) {
                            Log.d("FirebaseSessions", "No Sessions subscribers. Not listening to lifecycle events.")
                            return unit
                        }
                        label = 2
                        if (settings.b(this) === suspended) return suspended
                    }
                    2 -> ae.b(result)
                    else -> {
                        a0.l0_2.l("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                }
                // The local value from settings.a takes priority over the remote one from
                // settings.b, and true is the default; for example, local null and remote false
                // give disabled.
                var enabled = true
                val localEnabled = settings.a.a()
                if (localEnabled != null) {
                    enabled = localEnabled
                } else {
                    val remoteEnabled = settings.b.a()
                    if (remoteEnabled != null) {
                        enabled = remoteEnabled
                    }
                }
                if (!enabled) {
                    Log.d("FirebaseSessions", "Sessions SDK disabled. Not listening to lifecycle events.")
                } else {
                    // app.a() is called before the z6.f_2 listener is added to app.j.
                    val app = sessions.a
                    val listener = z6.f_2(20)
                    app.a()
                    app.j.add(listener)
                }
                return unit
            }
            else -> {
                // Tries to update the manager's data store; only if that throws an Exception does
                // it go on to the fallback path below.
                val sessionData = second as z8.e0_2
                val manager = first as z8.w0_2
                // An Exception thrown on the first try or on resume becomes the failure; a
                // successful update returns unit, so the code below runs only after a failure.
                val failure: Exception = when (label) {
                    0 -> {
                        ae.b(result)
                        try {
                            val dataStore = manager.e
                            val update = z8.u0_2(manager, null, 1)
                            label = 1
                            if (dataStore.a(update, this) === suspended) return suspended
                            return unit
                        } catch (e: Exception) {
                            e
                        }
                    }
                    1 -> {
                        try {
                            ae.b(result)
                            return unit
                        } catch (e: Exception) {
                            e
                        }
                    }
                    2 -> {
                        ae.b(result)
                        return unit
                    }
                    else -> {
                        a0.l0_2.l("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                }
                // The fallback logs the failure message, then goes on only if manager.e accepts
                // the session data.
                Log.d("FirebaseSessions", "App foregrounded, failed to update data. Message: " + failure.message)
                if (!manager.e(sessionData)) return unit
                val details = manager.b.a(sessionData.a)
                // manager.h gets a copy of the session data built from the new details, before the
                // publisher job starts.
                manager.h = z8.e0_2.a(sessionData, details, null, null, 4)
                val publisher = manager.c
                // Starts z8.l0_2 with the publisher and the details on a scope built from
                // publisher.e, without waiting for it.
                lc.x_2.l(lc.x_2.a(publisher.e), null, z8.l0_2(publisher, details, null), 3)
                val sessionId = details.a
                label = 2
                // Label 2 marks a resume from this call, which simply returns unit.
                if (z8.w0_2.a(manager, sessionId, z8.s0_2.FALLBACK, this) === suspended) return suspended
                return unit
            }
        }
    }
}
