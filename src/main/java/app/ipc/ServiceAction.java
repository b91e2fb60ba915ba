/*
 * Runs a one-argument callback chosen by kind. It can install the network, status and event
 * modules into a host for either service, forward a result interface to a remote interface, toggle
 * the VPN from a tile, refresh a VPN state watcher, or launch a message task for a plugin. Each
 * branch returns Unit.
 */
package app.ipc;

import app.flow.EventModule;
import app.flow.ModuleHost;
import app.flow.NetworkModule;
import app.flow.StatusModule;
import app.plugin.ServicePlugin;
import app.plugin.MessageTask;
import app.plugin.VpnToggleTask;
import app.vpn.VpnStateWatcher;

import com.mivario.clash.TileService;
import com.mivario.clash.service.CommonService;
import com.mivario.clash.service.VpnService;

import common.GlobalState;

import kotlin.Unit;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function1;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;

/**
 * One-argument callback whose behaviour is chosen by kind. The target must be of the type that
 * kind casts it to, or invoke throws a ClassCastException when it runs.
 */
public final class ServiceAction implements Function1 {
    /**
     * Kinds 0, 1, 9, 11 and 12 are explicit, and every other value takes the default plugin
     * branch.
     */
    public final int kind;

    public final Object target;

    public ServiceAction(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final Object invoke(Object p) {
        Unit unit = Unit.INSTANCE;
        Object obj = this.target;
        switch (this.kind) {
            case 0:
                CommonService commonService = (CommonService) obj;
                ModuleHost host = (ModuleHost) p;
                // Modules go in as network, then status, then event; cases 0 and 1 differ only in
                // which service backs them.
                host.install(new NetworkModule(commonService));
                host.install(new StatusModule(commonService));
                host.install(new EventModule(commonService));
                return unit;
            case 1:
                VpnService vpnService = (VpnService) obj;
                ModuleHost vpnHost = (ModuleHost) p;
                vpnHost.install(new NetworkModule(vpnService));
                vpnHost.install(new StatusModule(vpnService));
                vpnHost.install(new EventModule(vpnService));
                return unit;
            case 9:
                RemoteInterface remoteInterface = (RemoteInterface) obj;
                ResultInterface result = (ResultInterface) p;
                remoteInterface.requestResult(result);
                return unit;
            case 11:
                TileService tile = (TileService) obj;
                boolean enabled = ((Boolean) p).booleanValue();
                // EmptyCoroutineContext adds nothing, so the GlobalState scope's own context
                // decides where the toggle task runs.
                BuildersKt.launch(GlobalState.INSTANCE, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new VpnToggleTask(tile, enabled, null));
                return unit;
            case 12:
                VpnStateWatcher watcher = (VpnStateWatcher) obj;
                ((Boolean) p).booleanValue();
                watcher.refresh();
                return unit;
            default:
                ServicePlugin plugin = (ServicePlugin) obj;
                String event = (String) p;
                // The task runs on the main dispatcher within the plugin's scope.
                BuildersKt.launch(plugin, Dispatchers.getMain(), CoroutineStart.DEFAULT, new MessageTask(plugin, event, null));
                return unit;
        }
    }
}
