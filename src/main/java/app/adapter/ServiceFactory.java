/*
 * Puts many small callback, factory and provider roles into one class, and several methods choose
 * their behavior by the int kind fixed at construction. The static constants with kinds 20 to 29
 * act as flag suppliers through getFlagValue, kind 11 selects Cipher in createCipherOrSignature,
 * and kind 6 changes toString. The largest path, createAdapter, looks for a way to build instances
 * of a requested type and returns the first creator it finds, or a failing creator that carries an
 * explanatory message. The other methods are standalone: default settings, a configuration check
 * in the constructor, logging, rethrowing and starting a cleaner thread. No state is shared
 * between instances beyond the final kind.
 */
package app.adapter;

import access.Accessor;

import app.channel.ObjectFactory;
import app.channel.Stubs;
import app.channel.TargetComponent;

import android.util.Log;

import calls.Call;
import calls.CallHandler;
import calls.CallResult;

import cleanup.CleanupReference;
import cleanup.ResourceCleaner;

import com.google.android.gms.internal.measurement.e3;
import com.google.android.gms.internal.measurement.e4_2;
import com.google.android.gms.internal.measurement.f3_2;
import com.google.android.gms.internal.measurement.f4_2;
import com.google.android.gms.internal.measurement.l3_2;
import com.google.android.gms.internal.measurement.m3;
import com.google.android.gms.internal.measurement.n3;
import com.google.android.gms.internal.measurement.o3_2;
import com.google.crypto.tink.shaded.protobuf.b0_2;

import components.Container;

import config.MutableConfig;

import crypto.KeyManagerAdapter;

import engines.EngineFactory;

import errors.CallError;
import errors.ErrorHandler;

import factories.ComponentFactory;

import filters.AccessDecision;

import functions.Mapper;

import instances.AccessChecker;
import instances.EnumCollectionFactory;
import instances.FailingConstructor;
import instances.KeyMaterial;
import instances.StringKeyMap;
import instances.TypeUtils;

import java.lang.ref.ReferenceQueue;
import java.lang.reflect.Constructor;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.security.NoSuchAlgorithmException;
import java.security.Provider;
import java.security.Signature;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentSkipListMap;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;

import listeners.FailureListener;

import logging.Logger;
import logging.LoggerFactory;

import menus.MenuCallback;
import menus.MenuModel;

import metrics.ClockSource;
import metrics.FlagRegistry;
import metrics.FlagSupplier;

import options.TargetOptions;

import org.json.JSONObject;

import policy.FeatureConfig;
import policy.SessionConfig;
import policy.Settings;
import policy.SettingsParser;

import reflection.ReflectionHelper;

import replies.Reply;

import tasks.IndexedRunnable;

import types.TypeReference;

import util.ErrorReporter;

import workers.QueueWorker;

/**
 * Only createCipherOrSignature, toString and getFlagValue read kind; every other method behaves
 * the same on every instance.
 */
public final class ServiceFactory implements CallHandler, SettingsParser, Mapper, MenuCallback, b0_2, EngineFactory, ComponentFactory, LoggerFactory, FailureListener, ErrorHandler, FlagSupplier {

    public static ServiceFactory sharedInstance;
    /**
     * Each constant fixes one kind that getFlagValue maps to one flag read; for example the
     * constant with kind 23 reads the upload retry interval flag.
     */
    public static final ServiceFactory LONG_FLAG_DEFAULT_PERIOD = new ServiceFactory(20);
    public static final ServiceFactory STRING_FLAG_DEFAULT_VALUE = new ServiceFactory(21);
    public static final ServiceFactory INT_FLAG_MAX_REALTIME_EVENTS = new ServiceFactory(22);
    public static final ServiceFactory LONG_FLAG_RETRY_INTERVAL = new ServiceFactory(23);
    public static final ServiceFactory INT_FLAG_MAX_QUEUED_BATCHES = new ServiceFactory(24);
    public static final ServiceFactory LONG_FLAG_CONFIG_CACHE_TIME = new ServiceFactory(25);
    public static final ServiceFactory LONG_FLAG_MINIMUM_DELAY = new ServiceFactory(26);
    public static final ServiceFactory LONG_FLAG_RETRY_TIME = new ServiceFactory(27);
    public static final ServiceFactory LONG_FLAG_IDLE_DISCONNECT = new ServiceFactory(28);
    public static final ServiceFactory LONG_FLAG_TEST_CACHED = new ServiceFactory(29);
    /**
     * Final, so an instance's branch in the switch-based methods never changes after construction.
     */
    public final int kind;

    public ServiceFactory(int kind) {
        this.kind = kind;
    }

    public ServiceFactory(MutableConfig objectBox) {
        this.kind = 1;
        // Only an absent target class or exactly TargetComponent passes; any other class is
        // reported and construction then fails, because throwing null raises a
        // NullPointerException.
        Class<?> targetClass = (Class<?>) objectBox.get(TargetOptions.TARGET_CLASS, null);
        if (targetClass != null && !targetClass.equals(TargetComponent.class)) {
            ErrorReporter.report("Invalid target class configuration for ", this, ": ", targetClass);
            throw null;
        }
        // Written even when the value is already present, so readers of the config afterwards
        // always find TargetComponent there.
        objectBox.put(TargetOptions.TARGET_CLASS, TargetComponent.class);
        // A missing name becomes the canonical class name plus "-" and a random UUID, so two
        // configs set up this way get distinct names; an existing name is kept unchanged.
        if (objectBox.get(TargetOptions.TARGET_NAME, null) == null) {
            objectBox.put(TargetOptions.TARGET_NAME, TargetComponent.class.getCanonicalName() + "-" + UUID.randomUUID());
        }
    }

    @Override
    public Logger getLogger(String str) {
        // The name argument is ignored; every call returns the same static logger.
        return org.slf4j.helpers.b_2.X;
    }

    @Override
    public Object apply(Object arg) {
        // Identity mapping: the input object itself is returned, not a copy.
        return arg;
    }

    // --- CipherOrSignature ---

    @Override
    public Object createCipherOrSignature(String algorithm, Provider provider) throws NoSuchAlgorithmException, NoSuchPaddingException {
        // Kind 11 yields a Cipher and every other kind a Signature; a null provider uses the
        // standard provider lookup, while a given provider is used directly.
        switch (this.kind) {
            case 11:
                return provider == null ? Cipher.getInstance(algorithm) : Cipher.getInstance(algorithm, provider);
            default:
                return provider == null ? Signature.getInstance(algorithm) : Signature.getInstance(algorithm, provider);
        }
    }

    @Override
    public void onCallback(MenuModel type, boolean complete) {
        // No-op
    }

    // --- Policy ---

    @Override
    public Settings fromJson(ClockSource settings, JSONObject json) {
        // Neither the JSON content nor the clock is read; every call yields fresh defaults.
        return createDefaultPolicy(settings);
    }

    public static Settings createDefaultPolicy(ClockSource settings) {
        SessionConfig compressor = new SessionConfig(8);
        FeatureConfig encryptor = new FeatureConfig(true, false, false);

        long currentTimeMs = System.currentTimeMillis();
        // Expiry is one hour from now: 60 * 60 * 1000 = 3,600,000 ms added to the current
        // wall-clock time.
        long normalExpiration = currentTimeMs + 60 * 60 * 1000;

        // Arguments go in this order: expiry, session config, feature config, then 10.0, 1.2 and
        // 60, whose meaning is defined by Settings.
        return new Settings(
                normalExpiration,
                compressor,
                encryptor,
                10.0,
                1.2,
                60
        );
    }

    @Override
    public boolean isEnabled(MenuModel type) {
        // Reports every menu model as disabled.
        return false;
    }

    // --- MethodCallHandler ---

    @Override
    public void onMethodCall(Call call, CallResult result) {
        ((Reply) result).success(null);
    }

    // --- Constant (empty map) ---

    @Override
    public String toString() {
        // Kind 6 returns the text of an empty map, "{}"; other kinds use the default class name
        // and hash form.
        switch (this.kind) {
            case 6:
                return Collections.emptyMap().toString();
            default:
                return super.toString();
        }
    }

    // --- Flags ---

    @Override
    public Object getFlagValue() {
        // Each case reads one stored flag and returns it boxed; kind 29 and any kind outside 20 to
        // 28 fall to the default case.
        switch (this.kind) {
            case 20: {
                m3 booleanFlags = (m3) l3_2.Y.X.X;
                boolean booleanValue = (Boolean) m3.a.get();
                return new Boolean(booleanValue);
            }
            case 21: {
                List<?> registeredFlags = FlagRegistry.flags;
                o3_2 stringFlags = (o3_2) n3.Y.X.X;
                return (String) o3_2.a.get();
            }
            case 22: {
                List<?> registeredFlags = FlagRegistry.flags;
                // The returned value is discarded; only the call itself happens before the flag
                // read.
                e3.Y.get();
                // The stored Long is narrowed to int by longValue and a cast, then boxed as an
                // Integer by the Object return type.
                return (int) ((Long) f3_2.a.f(10L, "measurement.upload.max_realtime_events_per_day", 74).get())
                        .longValue();
            }
            case 23: {
                List<?> registeredFlags = FlagRegistry.flags;
                e3.Y.get();
                return (Long) f3_2.a.f(600000L, "measurement.sgtm.upload.retry_interval", 51).get();
            }
            case 24: {
                List<?> registeredFlags = FlagRegistry.flags;
                e3.Y.get();
                // As with the realtime events flag, the Long is narrowed, so a stored 5000 is
                // returned as Integer 5000.
                return (int) ((Long) f3_2.a.f(5000L, "measurement.sgtm.upload.max_queued_batches", 47).get())
                        .longValue();
            }
            case 25: {
                List<?> registeredFlags = FlagRegistry.flags;
                e3.Y.get();
                return (Long) f3_2.a.f(86400000L, "measurement.config.cache_time", 5).get();
            }
            case 26: {
                List<?> registeredFlags = FlagRegistry.flags;
                e3.Y.get();
                return (Long) f3_2.a.f(500L, "measurement.upload.minimum_delay", 28).get();
            }
            case 27: {
                List<?> registeredFlags = FlagRegistry.flags;
                e3.Y.get();
                return (Long) f3_2.a.f(1800000L, "measurement.upload.retry_time", 77).get();
            }
            case 28: {
                List<?> registeredFlags = FlagRegistry.flags;
                e3.Y.get();
                return (Long) f3_2.a.f(5000L, "measurement.service_client.idle_disconnect_millis", 36).get();
            }
            // Any kind not matched above lands here, including kinds such as 6 or 11 that have
            // other meanings elsewhere.
            default: {
                List<?> registeredFlags = FlagRegistry.flags;
                e4_2.Y.get();
                return (Long) f4_2.a.f(-1L, "measurement.test.cached_long_flag", 1).get();
            }
        }
    }

    @Override
    public void onError(Exception e) {
        // Logs at error level under a fixed tag with the stack trace; the exception is not
        // rethrown.
        Log.e("OptionalModuleUtils", "Failed to check feature availability", e);
    }

    /**
     * Tries strategies in a fixed order and returns the first hit: enum collections, a declared
     * no-args constructor, standard Collection or Map implementations, then checks that produce
     * failing creators, and finally an ObjectFactory built from the raw class.
     */
    public KeyMaterial createAdapter(TypeReference type, boolean allowJsonAdapters) {
        Type requestedType = type.type;
        Class<?> rawType = type.rawType;

        // Both lookups go to an empty map and return null, so control always reaches the enum
        // checks.
        Object invoker = Collections.emptyMap().get(requestedType);
        if (invoker != null) {
            Stubs.fail();
            return null;
        }
        Object invoker2 = Collections.emptyMap().get(rawType);
        if (invoker2 != null) {
            Stubs.fail();
            return null;
        }

        EnumCollectionFactory unsafeAllocator = null;
        // Any EnumSet subtype gets mode 1 and exactly EnumMap gets mode 0; both receive the full
        // requested type, not only the raw class.
        if (EnumSet.class.isAssignableFrom(rawType)) {
            unsafeAllocator = new EnumCollectionFactory(requestedType, 1);
        } else if (rawType == EnumMap.class) {
            unsafeAllocator = new EnumCollectionFactory(requestedType, 0);
        }
        if (unsafeAllocator != null) {
            return unsafeAllocator;
        }

        List<?> overriddenDefaults = Collections.emptyList();
        AccessDecision reflectionFilter = TypeUtils.currentFilterResult();
        // Interfaces also report the abstract modifier, so they and abstract classes skip the
        // constructor attempt.
        boolean canInstantiateWithoutReflection = !Modifier.isAbstract(rawType.getModifiers());
        KeyMaterial defaultConstructor = null;

        // Runs at most once; each outcome leaves through a break
        while (canInstantiateWithoutReflection) {
            Constructor<?> defaultConstructor2;
            try {
                // Any declared zero-parameter constructor counts, whatever its visibility; if
                // there is none, control falls through to the collection defaults.
                defaultConstructor2 = rawType.getDeclaredConstructor();
            } catch (NoSuchMethodException ignored) {
                defaultConstructor2 = null;
            }

            if (defaultConstructor2 == null) {
                break;
            }

            boolean canAccess;
            // ALLOW skips all access checks. Otherwise the constructor must pass AccessChecker,
            // BLOCK_ALL additionally requires it to be public, and any other decision accepts it.
            if (reflectionFilter == AccessDecision.ALLOW) {
                canAccess = true;
            } else {
                boolean accessible = AccessChecker.INSTANCE.canAccess(null, defaultConstructor2);
                if (!accessible) {
                    canAccess = false;
                } else if (reflectionFilter == AccessDecision.BLOCK_ALL) {
                    canAccess = Modifier.isPublic(defaultConstructor2.getModifiers());
                } else {
                    canAccess = true;
                }

                // A rejected constructor produces a failing creator that is returned at once, so
                // the collection defaults below are never tried for this type.
                if (!canAccess) {
                    String exceptionMessage = "Unable to invoke no-args constructor of " + rawType +
                            "; constructor is not accessible and ReflectionAccessFilter does not permit making it accessible. Register an InstanceCreator or a TypeAdapter for this type, change the visibility of the constructor or adjust the access filter.";
                    defaultConstructor = new FailingConstructor(exceptionMessage, 0);
                    break;
                }
            }

            // setAccessible is attempted only under ALLOW; under other decisions the constructor
            // is used as it is, after passing the checks above.
            if (reflectionFilter == AccessDecision.ALLOW) {
                Accessor ctor = ReflectionHelper.ACCESSOR;
                String ctorAccessibility;
                try {
                    defaultConstructor2.setAccessible(true);
                    ctorAccessibility = null;
                } catch (Exception e) {
                    String constructorToString = ReflectionHelper.describeConstructor(defaultConstructor2);
                    // The message joins the constructor description, the exception message and a
                    // hint, and becomes a failing creator with mode 1.
                    ctorAccessibility = "Failed making constructor '" + constructorToString + "' accessible; either increase its visibility or write a custom InstanceCreator or TypeAdapter for its declaring type: " + e.getMessage() + ReflectionHelper.failureHint(e);
                }

                if (ctorAccessibility != null) {
                    defaultConstructor = new FailingConstructor(ctorAccessibility, 1);
                    break;
                }
            }

            final Constructor<?> finalConstructor = defaultConstructor2;
            // Success path: the creator wraps the constructor with mode 8.
            defaultConstructor = new ObjectFactory(finalConstructor, 8);
            break;
        }

        // A non-null value here is either a working constructor creator or a failing one; either
        // way no later strategy runs.
        if (defaultConstructor != null) {
            return defaultConstructor;
        }

        KeyManagerAdapter cachedInstantiator = null;
        // The candidate must be assignable to the requested type, so List or Collection get
        // ArrayList (mode 17), Set gets LinkedHashSet (18), SortedSet gets TreeSet (19) and Queue
        // or Deque get ArrayDeque (20). Other collection types leave this null.
        if (Collection.class.isAssignableFrom(rawType)) {
            if (rawType.isAssignableFrom(ArrayList.class)) {
                cachedInstantiator = new KeyManagerAdapter(17);
            } else if (rawType.isAssignableFrom(LinkedHashSet.class)) {
                cachedInstantiator = new KeyManagerAdapter(18);
            } else if (rawType.isAssignableFrom(TreeSet.class)) {
                cachedInstantiator = new KeyManagerAdapter(19);
            } else if (rawType.isAssignableFrom(ArrayDeque.class)) {
                cachedInstantiator = new KeyManagerAdapter(20);
            }
        } else if (Map.class.isAssignableFrom(rawType)) {
            boolean isLazilyParsedStringMap = false;
            // StringKeyMap is used only when the type is raw or its first type argument is String;
            // for example Map<String, Integer> gets mode 12, while Map<Integer, String> falls to
            // LinkedHashMap.
            if (rawType.isAssignableFrom(StringKeyMap.class)) {
                if (requestedType instanceof ParameterizedType) {
                    Type[] typeArgs = ((ParameterizedType) requestedType).getActualTypeArguments();
                    if (typeArgs.length != 0 && TypeUtils.getRawType(typeArgs[0]) == String.class) {
                        isLazilyParsedStringMap = true;
                    }
                } else {
                    isLazilyParsedStringMap = true;
                }

                if (isLazilyParsedStringMap) {
                    cachedInstantiator = new KeyManagerAdapter(12);
                }
            }

            if (cachedInstantiator == null) {
                // Checked in this order, so plain Map gets LinkedHashMap (13), SortedMap gets
                // TreeMap (14), ConcurrentMap gets ConcurrentHashMap (15) and
                // ConcurrentNavigableMap gets ConcurrentSkipListMap (16).
                if (rawType.isAssignableFrom(LinkedHashMap.class)) {
                    cachedInstantiator = new KeyManagerAdapter(13);
                } else if (rawType.isAssignableFrom(TreeMap.class)) {
                    cachedInstantiator = new KeyManagerAdapter(14);
                } else if (rawType.isAssignableFrom(ConcurrentHashMap.class)) {
                    cachedInstantiator = new KeyManagerAdapter(15);
                } else if (rawType.isAssignableFrom(ConcurrentSkipListMap.class)) {
                    cachedInstantiator = new KeyManagerAdapter(16);
                }
            }
        }

        if (cachedInstantiator != null) {
            return cachedInstantiator;
        }

        // Interfaces and abstract classes fail here with mode 2, whatever allowJsonAdapters says.
        String checkMsg = checkInstantiable(rawType);
        if (checkMsg != null) {
            return new FailingConstructor(checkMsg, 2);
        }

        // With the flag false, any remaining concrete class gets failing mode 3 instead of the
        // last-resort creator.
        if (!allowJsonAdapters) {
            String msg = "Unable to create instance of " + rawType + "; Register an InstanceCreator or a TypeAdapter for this type.";
            return new FailingConstructor(msg, 3);
        }

        // Any filter result other than ALLOW blocks the last resort with mode 4.
        if (reflectionFilter != AccessDecision.ALLOW) {
            String msg = "Unable to create instance of " + rawType + "; ReflectionAccessFilter does not permit using reflection or Unsafe. Register an InstanceCreator or a TypeAdapter for this type or adjust the access filter to allow using reflection.";
            return new FailingConstructor(msg, 4);
        }

        // Reached only with ALLOW, allowJsonAdapters true, a concrete class, and no usable no-args
        // constructor or collection default.
        return new ObjectFactory(rawType, 9);
    }

    /**
     * Returns an error message, or null when the class is neither an interface nor abstract. The
     * interface test comes first because interfaces also carry the abstract modifier and would
     * otherwise get the abstract-class text.
     */
    public static String checkInstantiable(Class<?> c) {
        int modifiers = c.getModifiers();
        if (Modifier.isInterface(modifiers)) {
            return "Interfaces can't be instantiated! Register an InstanceCreator or a TypeAdapter for this type. Interface name: " + c.getName();
        }
        if (Modifier.isAbstract(modifiers)) {
            return "Abstract classes can't be instantiated! Adjust the R8 configuration or register an InstanceCreator or a TypeAdapter for this type. Class name: " + c.getName() + "\nSee " + "https://github.com/google/gson/blob/main/Troubleshooting.md#".concat("r8-abstract-class");
        }
        return null;
    }

    @Override
    public Object rethrow(CallError throwable) {
        // The CallError is thrown unchanged without wrapping, so this method never returns; the
        // throw keyword only satisfies the compiler.
        throw ServiceFactory.<RuntimeException>sneakyThrow(throwable);
    }

    @Override
    public Object createCleaner(Container runner) {
        // The cleaner's queue and reference set are shared with both the new reference entry and
        // the worker, so the worker processes entries registered here.
        ResourceCleaner cleaner = new ResourceCleaner();
        IndexedRunnable runnable = new IndexedRunnable(1);
        ReferenceQueue referenceQueue = cleaner.queue;
        Set references = cleaner.references;
        // An entry for the cleaner itself, paired with a runnable of mode 1, is added before the
        // worker thread starts.
        references.add(new CleanupReference(cleaner, referenceQueue, references, runnable));
        QueueWorker worker = new QueueWorker(referenceQueue, references, 6);
        Thread thread = new Thread(worker, "MlKitCleaner");
        // Daemon status lets the JVM exit while this worker is still waiting on the queue.
        thread.setDaemon(true);
        thread.start();
        return cleaner;
    }

    // Throws the given throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at run time, so any Throwable, checked or not, is thrown as it
        // is; callers bind T to RuntimeException so no throws clause is needed.
        throw (T) thrown;
    }
}
