/*
 * Implements many unrelated interfaces in one class. An int kind, fixed at construction, selects
 * the behaviour of fetch and create. The static instances carry kinds 20 to 29, and fetch maps
 * each of them to one measurement flag. The other methods ignore kind: wrapping registrar
 * components in TracedFactory, KeyAgreement lookup, module version queries, parsing settings JSON
 * into AppSettings, building a display-mode Bundle, and Base64 Java serialization. Several
 * callbacks have empty bodies.
 */
package app.service3;

import common.TracedFactory;

import android.content.Context;
import android.os.Bundle;
import android.util.Base64;

import channel.MethodCall;
import channel.MethodCallHandler;
import channel.MethodResult;

import com.google.android.gms.internal.measurement.e3;
import com.google.android.gms.internal.measurement.e4_2;
import com.google.android.gms.internal.measurement.f3_2;
import com.google.android.gms.internal.measurement.f4_2;
import com.google.android.gms.internal.measurement.n3;
import com.google.android.gms.internal.measurement.o3_2;
import com.google.android.gms.internal.measurement.p3_2;
import com.google.android.gms.internal.measurement.q3_2;
import com.google.firebase.components.ComponentRegistrar;

import browser.DisplayMode;

import settings.AppSettings;
import settings.FeatureFlags;
import settings.SessionSettings;
import settings.SettingsParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.security.NoSuchAlgorithmException;
import java.security.Provider;
import java.util.ArrayList;
import java.util.List;

import javax.crypto.KeyAgreement;

import scroll.ScrollFeedbackListener;

import engine.EngineFactory;

import org.json.JSONException;
import org.json.JSONObject;

import config.FactoryConfig;

import providers.ContextProvider;
import providers.DefaultProvider;
import providers.ProviderDependency;

import util.DependencyContainer;

import components.ComponentDefinition;
import components.InstanceFactory;
import components.RegistrarProcessor;

import measurement.FlagRegistry;
import measurement.TimeSource;
import measurement.ValueSupplier;

import dynamite.ModuleLoader;
import dynamite.VersionSource;

import core.Callback;

public final class ServiceFactory implements MethodCallHandler, RegistrarProcessor, DisplayMode, SettingsParser, ScrollFeedbackListener, VersionSource, EngineFactory, InstanceFactory, Callback, ValueSupplier {
    public static volatile ServiceFactory instance;
    /**
     * Read only by fetch and create; fixed once set by a constructor.
     */
    public final int kind;
    /**
     * Kinds 20 to 28 each have their own case in fetch. Kind 29 falls through to the default
     * branch there.
     */
    public static final ServiceFactory booleanFlags = new ServiceFactory(20);
    public static final ServiceFactory stringFlags = new ServiceFactory(21);
    public static final ServiceFactory storeLimitFlags = new ServiceFactory(22);
    public static final ServiceFactory monitoringPeriodFlags = new ServiceFactory(23);
    public static final ServiceFactory batchLimitFlags = new ServiceFactory(24);
    public static final ServiceFactory uploadBackoffFlags = new ServiceFactory(25);
    public static final ServiceFactory alarmIntervalFlags = new ServiceFactory(26);
    public static final ServiceFactory retryCountFlags = new ServiceFactory(27);
    public static final ServiceFactory reconnectFlags = new ServiceFactory(28);
    public static final ServiceFactory testIntFlags = new ServiceFactory(29);

    // Creates the kind 3 instance; the argument is not read.
    public ServiceFactory(FactoryConfig config) {
        this.kind = 3;
    }

    public ServiceFactory(int kind) {
        this.kind = kind;
    }

    @Override
    public final void onMethodCall(MethodCall call, MethodResult result) {
    }

    @Override
    public final void onScrollLimit(int inputDeviceId, int source, int axis, boolean isStart) {
    }

    @Override
    public final void onScrollProgress(int inputDeviceId, int source, int axis, int delta) {
    }

    // Reads the measurement flag selected by kind.
    @Override
    public Object fetch() {
        // Kinds 20 and 21 return values from q3_2.a and o3_2.b. Kinds 22 to 28 read a Long flag
        // through f3_2.a.f, passing a default value and a flag name. Every other kind uses the
        // test int flag.
        switch (this.kind) {
            case 20: {
                q3_2 flagSource = (q3_2) p3_2.Y.X.X;
                boolean booleanValue = (Boolean) q3_2.a.get();
                return new Boolean(booleanValue);
            }
            case 21: {
                List flags = FlagRegistry.flags;
                o3_2 flagSource = (o3_2) n3.Y.X.X;
                return (String) o3_2.b.get();
            }
            case 22: {
                List flags = FlagRegistry.flags;
                e3.Y.get();
                // The Long is narrowed with an (int) cast, which keeps only its low 32 bits. The
                // default of 100000 fits unchanged.
                return Integer.valueOf((int) ((Long) f3_2.a.f(100000L, "measurement.store.max_stored_events_per_app", 20).get()).longValue());
            }
            case 23: {
                List flags = FlagRegistry.flags;
                e3.Y.get();
                // Returned as a Long without narrowing. The default is 86400000 ms, which is 24
                // hours.
                return (Long) f3_2.a.f(86400000L, "measurement.monitoring.sample_period_millis", 29).get();
            }
            case 24: {
                List flags = FlagRegistry.flags;
                e3.Y.get();
                // Narrowed to int like the store limit. The default is 5.
                return Integer.valueOf((int) ((Long) f3_2.a.f(5L, "measurement.sgtm.upload.batches_retrieval_limit", 46).get()).longValue());
            }
            case 25: {
                List flags = FlagRegistry.flags;
                e3.Y.get();
                // The default is 43200000 ms, which is 12 hours.
                return (Long) f3_2.a.f(43200000L, "measurement.upload.backoff_period", 63).get();
            }
            case 26: {
                List flags = FlagRegistry.flags;
                e3.Y.get();
                // The default is 60000 ms, which is one minute.
                return (Long) f3_2.a.f(60000L, "measurement.alarm_manager.minimum_interval", 27).get();
            }
            case 27: {
                List flags = FlagRegistry.flags;
                e3.Y.get();
                // Narrowed to int. The default is 6.
                return Integer.valueOf((int) ((Long) f3_2.a.f(6L, "measurement.upload.retry_count", 76).get()).longValue());
            }
            case 28: {
                List flags = FlagRegistry.flags;
                e3.Y.get();
                // The default is 1000 ms, which is one second.
                return (Long) f3_2.a.f(1000L, "measurement.service_client.reconnect_millis", 38).get();
            }
            // Reached by kind 29 and by any kind outside 20 to 28. That includes kind 3 from the
            // FactoryConfig constructor and kind 13.
            default: {
                List flags = FlagRegistry.flags;
                e4_2.Y.get();
                return Integer.valueOf((int) ((Long) f4_2.a.f(-2L, "measurement.test.int_flag", 3).get()).longValue());
            }
        }
    }

    // Wraps the factory of every named component so that it is created through TracedFactory.
    @Override
    public final List processRegistrar(ComponentRegistrar componentRegistrar) {
        // The registrar's component order is kept. Only the factory is replaced; name, interfaces,
        // dependencies, instantiation, type and events are copied into the new definition.
        ArrayList arrayList = new ArrayList();
        for (ComponentDefinition component : (List<ComponentDefinition>) componentRegistrar.getComponents()) {
            String name = component.name;
            // Components without a name are added unchanged.
            if (name != null) {
                component = new ComponentDefinition(name, component.interfaces, component.dependencies, component.instantiation, component.type, new TracedFactory(name, component, 2), component.events);
            }
            arrayList.add(component);
        }
        return arrayList;
    }

    @Override
    public final Object getInstance(String algorithm, Provider provider) throws NoSuchAlgorithmException {
        // A null provider uses the standard lookup across installed providers. Otherwise only the
        // given provider is asked. Both paths throw NoSuchAlgorithmException when the algorithm is
        // unavailable.
        return provider == null ? KeyAgreement.getInstance(algorithm) : KeyAgreement.getInstance(algorithm, provider);
    }

    @Override
    public final int getRemoteVersion(Context context, String moduleId, boolean forceStaging) {
        return ModuleLoader.getRemoteVersion(context, moduleId, forceStaging);
    }

    @Override
    public final int getLocalVersion(Context context, String moduleId) {
        return ModuleLoader.getLocalVersion(context, moduleId);
    }

    @Override
    public final AppSettings parseSettings(TimeSource timeSource, JSONObject json) throws JSONException {
        json.optInt("settings_version", 0);
        // cache_duration is in seconds, defaulting to 3600. It is only used when expires_at is
        // absent.
        int cacheDuration = json.optInt("cache_duration", 3600);
        double uploadRate = json.optDouble("on_demand_upload_rate_per_minute", 10.0d);
        double backoffBase = json.optDouble("on_demand_backoff_base", 1.2d);
        int backoffStepSeconds = json.optInt("on_demand_backoff_step_duration_seconds", 60);
        // When there is no session object, an empty JSONObject is read instead, so
        // max_custom_exception_events falls back to 8.
        SessionSettings session = json.has("session") ? new SessionSettings(json.getJSONObject("session").optInt("max_custom_exception_events", 8)) : new SessionSettings(new JSONObject().optInt("max_custom_exception_events", 8));
        // features is required. getJSONObject throws JSONException when it is missing or is not an
        // object.
        JSONObject features = json.getJSONObject("features");
        FeatureFlags featureFlags = new FeatureFlags(features.optBoolean("collect_reports", true), features.optBoolean("collect_anrs", false), features.optBoolean("collect_build_ids", false));
        // For example, cache_duration 3600 gives an expiry of now plus 3,600,000 ms. The
        // multiplication by 1000L is done in long, so large durations do not overflow int.
        long expiresAt = json.has("expires_at") ? json.optLong("expires_at") : (cacheDuration * 1000L) + System.currentTimeMillis();
        return new AppSettings(expiresAt, session, featureFlags, uploadRate, backoffBase, backoffStepSeconds);
    }

    @Override
    public final Bundle toBundle() {
        Bundle bundle = new Bundle();
        // The only entry in the bundle, set to 0.
        bundle.putInt("androidx.browser.trusted.displaymode.KEY_ID", 0);
        return bundle;
    }

    public final String serialize(List list) {
        try {
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            ObjectOutputStream objectOutputStream = new ObjectOutputStream(byteArrayOutputStream);
            // Every element of the list must be Serializable. Otherwise NotSerializableException,
            // an IOException, is thrown and caught below.
            objectOutputStream.writeObject(list);
            objectOutputStream.flush();
            // Flag 0 is Base64.DEFAULT, which pads the output and wraps it with line breaks.
            return Base64.encodeToString(byteArrayOutputStream.toByteArray(), 0);
        } catch (IOException e) {
            // On a write failure the exception goes to a_2.j, and null is returned if that call
            // comes back.
            org.apache.tika.config.a_2.j(e);
            return null;
        }
    }

    @Override
    public final Object create(DependencyContainer container) {
        int kind = this.kind;
        // Kind 13 yields a DefaultProvider built with 0. Any other kind yields a ContextProvider.
        if (kind == 13) {
            Object sharedState = DefaultProvider.sharedState;
            ProviderDependency dependency = (ProviderDependency) container.get(ProviderDependency.class);
            return new DefaultProvider(0);
        }
        Object sharedState = ContextProvider.sharedState;
        // Requires the container to supply a Context.
        return new ContextProvider((Context) container.get(Context.class));
    }
}
