/*
 * Runs one of ten suspending bodies, chosen by caseIndex, behind a single two-argument lambda
 * type. f builds a fresh instance through k, which copies the captured fields and places the
 * incoming value, and then drives that instance with m. Each body in m is a resumable state
 * machine: label records where it suspended, and receiver, argument and extra carry values across
 * suspensions. The bodies cover several jobs: reading a session state, starting the VPN under a
 * shared mutex, registering broadcast, activity and file listeners tied to a producer, stopping a
 * service session, producing a channel from a flow, and reading and queueing updates for the store
 * held in dataStore.
 */
package app.service

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.net.VpnService
import android.os.Build
import android.view.InputEvent
import app.codec.TypedHolder
import app.compat.Compat
import app.launcher.ServiceLauncher
import app.launcher.ServiceState
import app.plugin.VpnPlugin
import app.session.AppScope
import app.session.Cleanup
import app.session.IntentSession
import app.session.Receiver
import com.mivario.clash.Application
import com.mivario.clash.service.models.NotificationParams
import com.mivario.clash.service.models.VpnOptions
import com.google.android.gms.internal.measurement.kf
import java.io.File
import java.lang.ref.Reference
import java.util.HashMap
import r5.ae
import r5.rd_2
import r5.sd
import s1.e1_2

// Several coroutine bodies share this class; caseIndex selects the one that runs.
class LaunchCoroutine : tb.h_2, ac.p_2 {
    /**
     * Fixed at construction and read by f, k and m to pick the same branch. The dedicated
     * constructors set 8, 0, 5 and 1, and the others take the index from the caller.
     */
    val caseIndex: Int
    /**
     * 0 means a fresh start and higher values mark resume points. A body resumed with a label it
     * does not handle throws IllegalStateException.
     */
    var label = 0
    /**
     * The meaning of receiver, argument and extra depends on caseIndex. For example, case 4 parks
     * the mutex in extra and the launcher in receiver before suspending, so the resumed call can
     * restore both.
     */
    var receiver: Any? = null
    var argument: Any? = null
    var extra: Any? = null

    /**
     * Sets up case 8 with the store and the block to queue; k later puts the scope into extra.
     */
    constructor(dataStore: s1.b0_2, block: ac.p_2, completion: rb.c_2?) : super(2, completion) {
        caseIndex = 8
        receiver = dataStore
        argument = block
    }

    /**
     * Sets up case 0; the session is read by the body and the params are passed on to
     * ResultCoroutine.
     */
    constructor(session: IntentSession, completion: rb.c_2?, params: NotificationParams) : super(2, completion) {
        caseIndex = 0
        receiver = session
        argument = params
    }

    /**
     * General form that k uses to rebuild cases 2, 3 and 6 with their two captured values.
     */
    constructor(first: Any?, second: Any?, completion: rb.c_2?, index: Int) : super(2, completion) {
        caseIndex = index
        receiver = first
        argument = second
    }

    /**
     * Fills only argument; for cases 7 and 9, k then places the incoming value in receiver.
     */
    constructor(value: Any?, completion: rb.c_2?, index: Int) : super(2, completion) {
        caseIndex = index
        argument = value
    }

    /**
     * Sets up case 5, which calls the handler's a member with the uri and an event that may be
     * null.
     */
    constructor(handler: n2.a_2, uri: Uri, event: InputEvent?, completion: rb.c_2?) : super(2, completion) {
        caseIndex = 5
        extra = handler
        receiver = uri
        argument = event
    }

    /**
     * Case 1 captures nothing; the arity goes straight to the superclass, and k passes 2.
     */
    constructor(arity: Int, completion: rb.c_2?) : super(arity, completion) {
        caseIndex = 1
    }

    /**
     * Never runs the invoked instance itself: k returns a new LaunchCoroutine in every branch, and
     * m then starts that copy with the unit value. The cast of value differs per case: nc.q_2 for
     * 2, 3 and 9, oc.h_2 for 7, and lc.t_2 for the rest.
     */
    override fun f(
        value: Any?,
        continuation: Any?
    ): Any? {
        return when (caseIndex) {
            0 -> {
                (k(value as lc.t_2, continuation as rb.c_2) as LaunchCoroutine).m(ob.m_2.a)
            }
            1 -> {
                (k(value as lc.t_2, continuation as rb.c_2) as LaunchCoroutine).m(ob.m_2.a)
            }
            2 -> {
                (k(value as nc.q_2, continuation as rb.c_2) as LaunchCoroutine).m(ob.m_2.a)
            }
            3 -> {
                (k(value as nc.q_2, continuation as rb.c_2) as LaunchCoroutine).m(ob.m_2.a)
            }
            4 -> {
                (k(value as lc.t_2, continuation as rb.c_2) as LaunchCoroutine).m(ob.m_2.a)
            }
            5 -> {
                (k(value as lc.t_2, continuation as rb.c_2) as LaunchCoroutine).m(ob.m_2.a)
            }
            6 -> {
                (k(value as lc.t_2, continuation as rb.c_2) as LaunchCoroutine).m(ob.m_2.a)
            }
            7 -> {
                (k(value as oc.h_2, continuation as rb.c_2) as LaunchCoroutine).m(ob.m_2.a)
            }
            8 -> {
                (k(value as lc.t_2, continuation as rb.c_2) as LaunchCoroutine).m(ob.m_2.a)
            }
            else -> {
                (k(value as nc.q_2, continuation as rb.c_2) as LaunchCoroutine).m(ob.m_2.a)
            }
        }
    }

    /**
     * Copies this instance's captured fields into a new one with the same caseIndex and places
     * value where its body reads it. That is extra for 2, 3, 6 and 8, receiver for 7 and 9, and
     * argument for 1. Cases 0, 4 and 5 ignore value.
     */
    override fun k(
        value: Any?,
        c: rb.c_2
    ): rb.c_2 {
        return when (caseIndex) {
            0 -> {
                LaunchCoroutine(receiver as IntentSession, c, argument as NotificationParams)
            }
            1 -> {
                val lambda = LaunchCoroutine(2, c)
                lambda.argument = value
                lambda
            }
            2 -> {
                val lambda = LaunchCoroutine(receiver as ac.l_2, argument as Context, c, 2)
                lambda.extra = value
                lambda
            }
            3 -> {
                val lambda = LaunchCoroutine(receiver as f3.b_2, argument as Activity, c, 3)
                lambda.extra = value
                lambda
            }
            4 -> {
                LaunchCoroutine(argument as ServiceLauncher, c, 4)
            }
            5 -> {
                LaunchCoroutine(extra as n2.a_2, receiver as Uri, argument as InputEvent?, c)
            }
            6 -> {
                val lambda = LaunchCoroutine(receiver as oc.h_2, argument as oc.d_2, c, 6)
                lambda.extra = value
                lambda
            }
            7 -> {
                val lambda = LaunchCoroutine(argument as s1.b0_2, c, 7)
                lambda.receiver = value
                lambda
            }
            8 -> {
                val lambda = LaunchCoroutine(receiver as s1.b0_2, argument as ac.p_2, c)
                lambda.extra = value
                lambda
            }
            else -> {
                val lambda = LaunchCoroutine(argument as File, c, 9)
                lambda.receiver = value
                lambda
            }
        }
    }

    override fun m(obj: Any?): Any? {
        when (caseIndex) {
            0 -> {
                val suspended = sb.a_2.COROUTINE_SUSPENDED
                var result = obj
                val pair: ob.f_2
                // Label 2 means the second step has already finished, so the pair is restored from
                // extra instead of being awaited again.
                if (label == 2) {
                    pair = extra as ob.f_2
                    ae.b(result)
                } else {
                    when (label) {
                        0 -> {
                            ae.b(result)
                            // The session's state is wrapped with tag 1, and the first suspension
                            // waits for a pair from it through oc.e0_2.e.
                            val flow = TypedHolder((receiver as IntentSession).state, 1)
                            this.label = 1
                            result = oc.e0_2.e(flow, this)
                            if (result === suspended) {
                                return suspended
                            }
                        }
                        1 -> ae.b(result)
                        else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                    }
                    pair = result as ob.f_2
                    // A null X in the pair aborts with an Exception whose message is Y, so
                    // ResultCoroutine only ever receives a non-null value.
                    val value = pair.X ?: throw Exception(pair.Y as String?)
                    val block = ResultCoroutine(value, null, argument as NotificationParams)
                    // The pair is saved before suspending so that, after resuming at label 2, a
                    // null result can still report the pair's Y message.
                    extra = pair
                    label = 2
                    result = lc.x_2.t(lc.f0_2.a, block, this)
                    if (result === suspended) {
                        return suspended
                    }
                }
                // A null result from the second step is also reported with the pair's Y, not a
                // message of its own.
                return result ?: throw Exception(pair.Y as String?)
            }
            1 -> {
                val suspended = sb.a_2.COROUTINE_SUSPENDED
                var result = obj
                val mutex: tc.b_2
                when (label) {
                    0 -> {
                        ae.b(result)
                        // The mutex is kept in extra so that resuming at label 1 or 2 reaches the
                        // same object for the f(null) calls on both exit paths.
                        mutex = GlobalState.mutex
                        extra = mutex
                        this.label = 1
                        if (mutex.d(this) === suspended) {
                            return suspended
                        }
                    }
                    1 -> {
                        mutex = extra as tc.b_2
                        ae.b(result)
                    }
                    2 -> mutex = extra as tc.b_2
                    else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                }
                try {
                    run locked@{
                        if (label != 2) {
                            // A start only proceeds when runState reads STOP, and it writes
                            // PENDING before any suspension. A caller arriving while the state is
                            // PENDING or START therefore returns without starting, and still
                            // reaches the release at the end.
                            if (GlobalState.runState.b() != RunState.STOP) {
                                return@locked
                            }
                            GlobalState.runState.c(RunState.PENDING)
                        }
                        // Whatever way the start ends, a state still pending falls back to STOP
                        try {
                            run start@{
                                if (label == 2) {
                                    ae.b(result)
                                } else {
                                    // With no vpnOptions in the config, nothing is started and the
                                    // state falls back from PENDING to STOP.
                                    val vpnOptions: VpnOptions = GlobalState.config.vpnOptions ?: return@start
                                    val engine = GlobalState.engine
                                    // The plugin is looked up by its class in the engine's map. A
                                    // missing engine or missing entry leads to the direct start
                                    // below.
                                    val plugin = if (engine != null) {
                                        (engine.d.b as HashMap<*, *>).get(VpnPlugin::class.java) as VpnPlugin?
                                    } else {
                                        null
                                    }
                                    if (plugin != null) {
                                        val enable = vpnOptions.enable
                                        // startAction is assigned before the enable check, so the
                                        // plugin gets it whether or not the VPN is enabled.
                                        plugin.startAction = OptionsCoroutine(vpnOptions, null, 0)
                                        if (!enable) {
                                            // A disabled VPN launches the plugin job on AppScope
                                            // without asking for permission. Leaving through
                                            // return@start skips the START write, so the state
                                            // drops back to STOP.
                                            lc.x_2.l(AppScope, null, PluginCoroutine(plugin, null, 2), 3)
                                            return@start
                                        }
                                        val application: Application = AppScope.application
                                        // VpnService.prepare returns an Intent while user consent
                                        // is still needed, and null once it has been granted.
                                        val intent: Intent? = VpnService.prepare(application)
                                        if (intent != null) {
                                            // The user still has to grant the VPN permission
                                            val reference: Reference<*>? = plugin.activityRef
                                            // The activity comes from a Reference that may already
                                            // be cleared; in that case no prompt is shown and the
                                            // start simply ends back at STOP.
                                            val activity = reference?.get() as Activity?
                                            activity?.startActivityForResult(intent, 1001)
                                            return@start
                                        }
                                        // Permission is already granted, so the plugin job is
                                        // launched the same way as on the disabled path.
                                        lc.x_2.l(AppScope, null, PluginCoroutine(plugin, null, 2), 3)
                                        return@start
                                    }
                                    val application: Application = AppScope.application
                                    // Without a plugin there is no activity to prompt from, so
                                    // missing permission just ends the attempt.
                                    if (VpnService.prepare(application) != null) {
                                        return@start
                                    }
                                    // The label is set before the call, so a resumption enters the
                                    // label-2 branch with the controller's result.
                                    this.label = 2
                                    result = VpnController.start(vpnOptions, GlobalState.runTime, this)
                                    if (result === suspended) {
                                        return suspended
                                    }
                                }
                                // Only a completed controller start reaches this point. Its result
                                // must be a Number and becomes the new runTime, and the state
                                // moves from PENDING to START.
                                GlobalState.runTime = (result as Number).toLong()
                                GlobalState.runState.c(RunState.START)
                            }
                        } catch (e: Throwable) {
                            // On failure, only a PENDING state is reset; a START already written
                            // is left as it is before the exception propagates.
                            if (GlobalState.runState.b() == RunState.PENDING) {
                                GlobalState.runState.c(RunState.STOP)
                            }
                            throw e
                        }
                        if (GlobalState.runState.b() == RunState.PENDING) {
                            GlobalState.runState.c(RunState.STOP)
                        }
                    }
                } catch (e: Throwable) {
                    // Released before rethrowing, so a failed start does not keep the next caller
                    // waiting on this mutex.
                    mutex.f(null)
                    throw e
                }
                mutex.f(null)
                return ob.m_2.a
            }
            2 -> {
                val suspended = sb.a_2.COROUTINE_SUSPENDED
                val context = argument as Context
                when (label) {
                    0 -> {
                        ae.b(obj)
                        val producer = extra as nc.q_2
                        // The filter starts empty and is filled by the captured lambda's i before
                        // the receiver is registered.
                        val intentFilter = IntentFilter()
                        (receiver as ac.l_2).i(intentFilter)

                        val receiver = Receiver(producer, 0)
                        // API 33 and later go through Compat.register; older releases use the
                        // two-argument registerReceiver.
                        if (Build.VERSION.SDK_INT >= 33) {
                            Compat.register(context, receiver, intentFilter)
                        } else {
                            context.registerReceiver(receiver, intentFilter)
                        }

                        // The Cleanup holds the same context and receiver that were registered,
                        // and is handed to sd.a with the producer. The body completes at label 1
                        // once that call returns.
                        val closeReceiver = Cleanup(context, receiver, 0)
                        this.label = 1
                        if (sd.a(producer, closeReceiver, this) === suspended) {
                            return suspended
                        }
                    }
                    1 -> ae.b(obj)
                    else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                }
                return ob.m_2.a
            }
            3 -> {
                val suspended = sb.a_2.COROUTINE_SUSPENDED
                val tracker = receiver as f3.b_2
                when (label) {
                    0 -> {
                        ae.b(obj)
                        val producer = extra as nc.q_2
                        // The consumer wraps the producer and is passed to the tracker's Y
                        // together with the activity. The cleanup built next gets the same
                        // consumer and tracker.
                        val consumer = f3.i(producer, 0)
                        (tracker.Y as g3.a_2).b(argument as Activity, o2.c_2(), consumer)
                        val cleanup = f3.j_2(tracker, consumer, 0)
                        this.label = 1
                        if (sd.a(producer, cleanup, this) === suspended) {
                            return suspended
                        }
                    }
                    1 -> ae.b(obj)
                    else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                }
                return ob.m_2.a
            }
            4 -> {
                val suspended = sb.a_2.COROUTINE_SUSPENDED
                val mutex: tc.b_2
                val launcher: ServiceLauncher
                when (label) {
                    0 -> {
                        ae.b(obj)
                        // Both the mutex and the launcher are saved in fields before the first
                        // suspension, because labels 1 and 2 read them back from there.
                        mutex = ServiceState.mutex
                        launcher = argument as ServiceLauncher
                        extra = mutex
                        receiver = launcher
                        this.label = 1
                        if (mutex.d(this) === suspended) {
                            return suspended
                        }
                    }
                    1 -> {
                        launcher = receiver as ServiceLauncher
                        mutex = extra as tc.b_2
                        ae.b(obj)
                    }
                    2 -> {
                        launcher = receiver as ServiceLauncher
                        mutex = extra as tc.b_2
                        try {
                            ae.b(obj)
                        } catch (e: Throwable) {
                            // A failed session stop does not keep the time from being reset
                        }
                    }
                    else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                }
                try {
                    // At label 2 the session step has already run, so it is skipped and execution
                    // goes straight to the reset.
                    if (label != 2) {
                        val session = ServiceState.session
                        if (session != null) {
                            try {
                                // A failure while running SessionCoroutine is swallowed, so the
                                // time is reset even when the session stop throws.
                                val block = SessionCoroutine(session, null, 3)
                                this.label = 2
                                if (lc.x_2.u(block, this) === suspended) {
                                    return suspended
                                }
                            } catch (e: Throwable) {
                                // A failed session stop does not keep the time from being reset
                            }
                        }
                    }
                    // Reached with or without a session, so the time always ends at 0 on this path
                    // before the mutex is released.
                    ServiceState.time = 0L
                    launcher.updateTime(0L)
                } catch (e: Throwable) {
                    // The mutex is released on any failure from the reset as well, before the
                    // exception is rethrown.
                    mutex.f(null)
                    throw e
                }
                mutex.f(null)
                return ob.m_2.a
            }
            5 -> {
                val suspended = sb.a_2.COROUTINE_SUSPENDED
                when (label) {
                    0 -> {
                        ae.b(obj)
                        // The handler's a receives the uri and the optional event in a single
                        // call, and the body finishes when that call does.
                        val manager = (extra as n2.a_2).a
                        val uri = receiver as Uri
                        val event = argument as InputEvent?
                        this.label = 1
                        if (manager.e(uri, event, this) === suspended) {
                            return suspended
                        }
                    }
                    1 -> ae.b(obj)
                    else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                }
                return ob.m_2.a
            }
            6 -> {
                val suspended = sb.a_2.COROUTINE_SUSPENDED
                when (label) {
                    0 -> {
                        ae.b(obj)
                        val coroutineScope = extra as lc.t_2
                        val collector = receiver as oc.h_2
                        val flow = argument as oc.d_2
                        val context = flow.X
                        val requested = flow.Y
                        // A requested capacity of -3 becomes -2 before the channel is built; any
                        // other value passes through unchanged, so 10 stays 10.
                        val capacity = if (requested == -3) -2 else requested
                        val overflow = flow.Z
                        val start = lc.v_2.ATOMIC
                        val block = ChannelCoroutine(flow, null, 9)
                        // The channel takes the mapped capacity, the flow's Z, and the fixed 4.
                        val channel = rd_2.a(capacity, overflow, 4)
                        // The producer runs in a context derived from the collecting scope and the
                        // flow's X.
                        val producerContext = lc.x_2.m(coroutineScope, context)
                        val producer = nc.q_2(producerContext, channel)
                        // The producer starts with ATOMIC and runs ChannelCoroutine case 9 over
                        // the flow. The collector then consumes it through oc.e0_2.d with true.
                        producer.b0(start, producer, block)
                        this.label = 1
                        if (oc.e0_2.d(collector, producer, true, this) === suspended) {
                            return suspended
                        }
                    }
                    1 -> ae.b(obj)
                    else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                }
                return ob.m_2.a
            }
            7 -> {
                val suspended = sb.a_2.COROUTINE_SUSPENDED
                val dataStore = argument as s1.b0_2
                var result = obj
                val collector: oc.h_2
                val state: s1.d1_2
                // Label 3 means the update stream has finished collecting, so nothing is left to
                // do.
                if (label == 3) {
                    ae.b(result)
                    return ob.m_2.a
                } else if (label == 2) {
                    state = extra as s1.e_2
                    collector = receiver as oc.h_2
                    ae.b(result)
                } else {
                    if (label == 0) {
                        ae.b(result)
                        collector = receiver as oc.h_2
                        this.label = 1
                        // The current state is fetched first through dataStore.c.c() and s1.o_2
                        // case 2, before anything is emitted.
                        result = lc.x_2.t(dataStore.c.c(), s1.o_2(dataStore, null, 2), this)
                        if (result === suspended) {
                            return suspended
                        }
                    } else if (label == 1) {
                        collector = receiver as oc.h_2
                        ae.b(result)
                    } else {
                        throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                    }
                    state = result as s1.d1_2
                    // Only an s1.e_2 state emits its b to the collector. e1_2 throws, v0_2
                    // rethrows its b, and l0_2 ends the body without emitting. Any other type
                    // skips emission and goes straight on to the updates.
                    if (state is s1.e_2) {
                        extra = state
                        this.label = 2
                        if (collector.a(state.b, this) === suspended) {
                            return suspended
                        }
                    } else if (state is e1_2) {
                        throw IllegalStateException("This is a bug in DataStore. Please file a bug at: https://issuetracker.google.com/issues/new?component=907884&template=1466542")
                    } else if (state is s1.v0_2) {
                        throw state.b
                    } else if (state is s1.l0_2) {
                        return ob.m_2.a
                    }
                }
                // Emit the following updates after the current state
                val updates = dataStore.h.Y as oc.d0_2
                // The update stream chains a read step, the store's h.Y, a FlowStepCoroutine
                // filter and a ResultCoroutine built with the state just handled. m7.i is then
                // applied, followed by s1.p_2 as the final stage.
                val read = s1.o_2(dataStore, null, 0)
                val started = f7.d_2(read, updates)
                val step = FlowStepCoroutine(2, null, 4)
                val filtered = f7.d_2(started, step, 24, false)
                val compare = ResultCoroutine(state, null, 8)
                val changed = f7.d_2(filtered, compare, 23, false)
                val mapped = m7.i(changed, 6)
                val onCompletion = s1.p_2(dataStore, null)
                val flow = oc.l_2(mapped, onCompletion)
                // The label is set before the collector check, so a collector of type oc.g0_2
                // throws its X without collecting anything.
                this.label = 3
                if (collector is oc.g0_2) {
                    throw collector.X
                }
                if (flow.C(collector, this) === suspended) {
                    return suspended
                }
                return ob.m_2.a
            }
            8 -> {
                val dataStore = receiver as s1.b0_2
                when (label) {
                    0 -> {
                        ae.b(obj)
                        val coroutineScope = extra as lc.t_2
                        // The ack is created with true and then gets J(null) before it travels
                        // inside the message.
                        val ack = lc.m_2(true)
                        ack.J(null)
                        val state = dataStore.h.O()
                        // The message bundles the block, the ack, the store's current h.O() value
                        // and the scope's c().
                        val message = s1.n0_2(argument as ac.p_2, ack, state, coroutineScope.c())
                        val actor = dataStore.l
                        val sendResult = (actor.f0 as nc.e_2).m(message)
                        // A send that yields nc.j_2 throws its a, or a kf exception when a is
                        // null; a send that yields nc.k_2 fails the check.
                        if (sendResult is nc.j_2) {
                            throw sendResult.a ?: kf("Channel was closed normally")
                        }
                        if (sendResult is nc.k_2) {
                            throw IllegalStateException("Check failed.")
                        }
                        // Only the first pending message starts the consumer
                        if ((actor.g0_3 as s1.a_2).a.getAndIncrement() == 0) {
                            lc.x_2.l(actor.Y as lc.t_2, null, ChannelCoroutine(actor, null, 15), 3)
                        }
                        this.label = 1
                        // ack.Z's result is returned directly. If it suspends, the body resumes at
                        // label 1 and hands back the resumed value unchanged.
                        return ack.Z(this)
                    }
                    1 -> {
                        ae.b(obj)
                        return obj
                    }
                    else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                }
            }
            else -> {
                val suspended = sb.a_2.COROUTINE_SUSPENDED
                val producer: nc.q_2
                val handle: mc.c_2
                when (label) {
                    0 -> {
                        ae.b(obj)
                        producer = receiver as nc.q_2
                        val file = argument as File
                        val listener = m2.a_2(file, producer, 1)
                        val parentFile = file.parentFile
                        // Listeners are grouped by the canonical path of the file's parent
                        // directory, so files in the same directory share one observer.
                        val path = parentFile.canonicalFile.path
                        // Looking up, creating and adding to the observer all happen under the
                        // lock s1.u0_2.b, so two callers cannot create duplicate observers for one
                        // path.
                        synchronized(s1.u0_2.b) {
                            val observers = s1.u0_2.c
                            val observer = (observers.get(path) ?: s1.u0_2(path).also { observers.put(path, it) }) as s1.u0_2
                            observer.a.add(listener)
                            // startWatching is called only when the first listener joins; later
                            // listeners for the same path reuse the running observer.
                            if (observer.a.size == 1) {
                                observer.startWatching()
                            }
                        }
                        // The handle records the path and the listener and is parked in extra,
                        // because the cleanup built after resuming needs it.
                        handle = mc.c_2(path, listener, 1)
                        extra = handle
                        this.label = 1
                        // A unit value is sent to producer.f0 right after registration, before the
                        // body waits on sd.a.
                        if (producer.f0.a(ob.m_2.a, this) === suspended) {
                            return suspended
                        }
                    }
                    1 -> {
                        handle = extra as mc.c_2
                        producer = receiver as nc.q_2
                        ae.b(obj)
                    }
                    2 -> {
                        ae.b(obj)
                        return ob.m_2.a
                    }
                    else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                }
                // The cleanup is built from the saved handle and passed to sd.a with the producer.
                // Label 2 then marks the body as complete.
                val cleanup = b3.a_2(handle, 3)
                this.label = 2
                if (sd.a(producer, cleanup, this) === suspended) {
                    return suspended
                }
                return ob.m_2.a
            }
        }
    }
}
