/*
 * Collects flow values and, by the branch number fixed at construction, hands each one to the
 * receiver held in target: a quick-settings tile, a remote service connection, a consumer, a state
 * handler, the core's suspend switch, a bridge object or a worker. Value and target are cast to
 * the types the branch expects, so a mismatched pairing fails with ClassCastException. Most
 * branches return Unit; the last two pass COROUTINE_SUSPENDED through when their call suspends.
 */
package app.service;

import android.os.IBinder;
import android.os.PowerManager;
import android.service.quicksettings.Tile;
import android.service.quicksettings.TileService;

import com.mivario.clash.core.Core;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.jvm.functions.Function1;
import kotlinx.coroutines.flow.FlowCollector;

import remote.RemoteServiceConnection;

import vpn.PowerMonitor;
import vpn.StateEvent;
import vpn.StateHandler;

public final class ActionFunction implements FlowCollector {
    /**
     * 0 to 5 pick their own cases; any other value runs the worker branch.
     */
    public final int _switching_field;
    public final Object target;

    public ActionFunction(Object target, int i) {
        this._switching_field = i;
        this.target = target;
    }

    @Override
    public final Object emit(Object obj, Continuation completion) {
        int i = this._switching_field;
        Object result = null;
        int tileState = 1;
        Object unit = Unit.INSTANCE;
        Object obj2 = this.target;
        switch (i) {
            case 0: {
                RunState state = (RunState) obj;
                TileService target = (com.mivario.clash.TileService) obj2;
                if (target.getQsTile() != null) {
                    Tile qsTile = target.getQsTile();
                    // START maps to 2 (Tile.STATE_ACTIVE), PENDING to 0 (Tile.STATE_UNAVAILABLE)
                    // and STOP keeps the initial 1 (Tile.STATE_INACTIVE); any other state calls
                    // i7.a_2.r() and returns null with the tile untouched.
                    switch (state) {
                        case START:
                            tileState = 2;
                            break;
                        case PENDING:
                            tileState = 0;
                            break;
                        case STOP:
                            break;
                        default:
                            i7.a_2.r();
                            return result;
                    }
                    qsTile.setState(tileState);
                    // setState changes only the local Tile; updateTile publishes it.
                    target.getQsTile().updateTile();
                }
                result = unit;
                return result;
            }
            case 1: {
                Pair pair = (Pair) obj;
                RemoteServiceConnection outbound = (RemoteServiceConnection) obj2;
                Object first = pair.getFirst();
                Object bridgeArgument = pair.getSecond();
                IBinder binder = (IBinder) first;
                oc.d0_2 coreStateFlow = outbound.binderState;
                // A non-null binder is mapped through binderMapper and published with the pair's
                // second element.
                if (binder != null) {
                    Pair appendedPair = new Pair(outbound.binderMapper.invoke(binder), bridgeArgument);
                    coreStateFlow.getClass();
                    coreStateFlow.d(null, appendedPair);
                } else {
                    Pair appendedPair = new Pair(null, bridgeArgument);
                    coreStateFlow.getClass();
                    coreStateFlow.d(null, appendedPair);
                    outbound.reset();
                    bc.j_2 callback = outbound.onDisconnected;
                    if (callback != null) {
                        ((Function1) callback).invoke(bridgeArgument);
                    }
                    outbound.bound.set(false);
                }
                return unit;
            }
            case 2:
                ((k1.a_2) obj2).accept(obj);
                return unit;
            case 3: {
                StateEvent event = (StateEvent) ((Pair) obj).getFirst();
                StateHandler handler = (StateHandler) obj2;
                // getClass throws NullPointerException on a null event before the handler sees it;
                // the pair's second element is ignored.
                event.getClass();
                StateHandler.handle(handler, event);
                return unit;
            }
            case 4: {
                boolean isOn = (Boolean) obj;
                PowerMonitor monitor = (PowerMonitor) obj2;
                // false suspends the core only in device idle mode, or unconditionally when no
                // PowerManager is available, since tileState is still 1 here.
                if (isOn) {
                    Core.INSTANCE.suspended(false);
                } else {
                    Core core = Core.INSTANCE;
                    PowerManager powerManager = monitor.context.getSystemService(PowerManager.class);
                    core.suspended(powerManager != null ? powerManager.isDeviceIdleMode() : tileState != 0);
                }
                return unit;
            }
            case 5: {
                Unit unit3 = (Unit) obj;
                s1.b0_2 bridgeInstance = (s1.b0_2) obj2;
                // When h.O() is an s1.l0_2 nothing is called and Unit is returned.
                if (!(bridgeInstance.h.O() instanceof s1.l0_2)) {
                    Object updateResult = s1.b0_2.e(bridgeInstance, true, completion);
                    if (updateResult == CoroutineSingletons.COROUTINE_SUSPENDED) {
                        unit = updateResult;
                    }
                }
                return unit;
            }
            default: {
                z8.e0_2 settings = (z8.e0_2) obj;
                z8.w0_2 worker = (z8.w0_2) obj2;
                settings.getClass();
                worker.h = settings;
                // Clearing j before c() means later emissions skip c() until j is set again.
                if (worker.j) {
                    worker.j = false;
                    worker.c();
                }
                Object callResult = z8.w0_2.a(worker, settings.a.a, z8.s0_2.GENERAL, completion);
                return callResult == CoroutineSingletons.COROUTINE_SUSPENDED ? callResult : unit;
            }
        }
    }
}
