/*
 * Bundles many unrelated behaviours into one class. The int kind, fixed by each constructor,
 * decides what the untyped slots first, second and third hold, and which branch the shared
 * callbacks onSuccess, onError and clone take. Constructors set up, among others, an Android
 * keystore RSA key wrapper for secure storage, an HTTPS GET request, a flag snapshot loader, a
 * Flutter event stream handler, a device info handler, a SharedPreferences-backed preferences API
 * and builders for MAC and SIV keys. Every method casts the slots to the types its own constructor
 * stored, so a method must only be called on an instance built for that behaviour. Secure storage
 * calls reach the default branch of onSuccess, which dispatches on the method name, reads and
 * writes values through the storage cipher, and can wipe the store on failure.
 */
package app.channel;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.FeatureInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.hardware.biometrics.BiometricManager;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Parcel;
import android.os.StatFs;
import android.os.StrictMode;
import android.provider.Settings;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.util.Base64;
import android.util.Log;
import android.view.Surface;

import com.google.android.gms.internal.measurement.ba_2;
import com.google.android.gms.internal.measurement.ce;
import com.google.android.gms.internal.measurement.da_2;
import com.google.android.gms.internal.measurement.ea_2;
import com.google.android.gms.internal.measurement.ec_2;
import com.google.android.gms.internal.measurement.fa_2;
import com.google.android.gms.internal.measurement.ia_2;
import com.google.android.gms.internal.measurement.ig;
import com.google.android.gms.internal.measurement.j5;
import com.google.android.gms.internal.measurement.jd_2;
import com.google.android.gms.internal.measurement.kc_2;
import com.google.android.gms.internal.measurement.lc_2;
import com.google.android.gms.internal.measurement.ld;
import com.google.android.gms.internal.measurement.n5_2;
import com.google.android.gms.internal.measurement.nd;
import com.google.android.gms.internal.measurement.p5_2;
import com.google.android.gms.internal.measurement.pa_2;
import com.google.android.gms.internal.measurement.qb_2;
import com.google.android.gms.internal.measurement.qd_2;
import com.google.android.gms.internal.measurement.ra_2;
import com.google.android.gms.internal.measurement.rb_2;
import com.google.android.gms.internal.measurement.t5;
import com.google.android.gms.internal.measurement.ub_2;
import com.google.android.gms.internal.measurement.yd;
import com.google.common.util.concurrent.ListenableFuture;

import io.flutter.embedding.engine.FlutterJNI;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.ByteBuffer;
import java.security.GeneralSecurityException;
import java.security.InvalidAlgorithmParameterException;
import java.security.Key;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.UnrecoverableKeyException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.spec.AlgorithmParameterSpec;
import java.util.AbstractCollection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;
import java.util.concurrent.locks.ReentrantLock;
import java.util.logging.Level;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.HttpsURLConnection;
import javax.security.auth.x500.X500Principal;

import calls.PendingCall;
import checks.StateErrors;
import collections.ArrayUtils;
import collections.CollectionSizes;
import collections.CollectionUtils;
import common.ListenerHolder;
import common.RemoteCall;
import common.ResponseHolder;
import common.ResultPair;
import concurrent.CancellationFuture;
import concurrent.Completer;
import concurrent.FutureResolver;
import core.CoreComponent;
import app.bytes.ByteData;
import daynight.TwilightState;
import defaults.DefaultValues;
import encoding.ListEncoder;
import engine.EngineMessenger;
import errors.Failures;
import executor.DirectExecutor;
import executor.ScheduledTask;
import flags.FlagSet;
import futures.FutureUtils;
import futures.ResultCallback;
import app.bridge2.ChannelAdapter;
import inject.InstanceProvider;
import inject.ProviderFactory;
import keys.KeyMaterial;
import lang.Values;
import layouttracking.LayoutTracker;
import mac.CmacKey;
import mac.CmacParameters;
import mac.CmacVariant;
import mac.HmacKeyFormat;
import mac.HmacParameters;
import mac.HmacVariant;
import messaging.CallCodec;
import messaging.CallHandler;
import messaging.CallResult;
import messaging.DefaultMessageCodec;
import messaging.MessageHandler;
import messaging.Messenger;
import messaging.MethodInvocation;
import messaging.StandardCallCodec;
import messaging.StreamHandler;
import messaging.StreamSink;
import persistence.StorageComponent;
import prefix.OutputPrefixRegistry;
import app.bridge.DataStoreProvider;
import prefs.PreferencesApi;
import prefs.PreferencesOptions;
import prefs.StringListLookupResultType;
import prefs.StringListResult;
import replies.MessageReply;
import results.MethodResultAdapter;
import runtime.RuntimeContext;
import securestorage.BiometricMigration;
import securestorage.SecureStorage;
import securestorage.StorageCallback;
import securestorage.StorageKeys;
import securestorage.StorageOptions;
import securestorage.StorageResult;
import service.ServiceInstance;
import siv.SivKey;
import siv.SivParameters;
import siv.SivVariant;
import strings.StringUtils;
import suppliers.LazySupplier;
import suppliers.OptionalValue;
import support.StorageUriBuilder;
import support.Strings;
import tasks.TaskSource;
import threads.ThreadChecks;
import util.Checks;
import util.DirectExecutors;
import util.Memoizer;
import windowinfo.LayoutListener;
import windowinfo.LayoutListenerRegistry;
import windowlayout.WindowLayoutState;

public class StorageHandler implements
        ResultCallback,
        StorageCallback,
        ProviderFactory,
        MessageHandler,
        RemoteCall,
        com.it_nomads.fluttersecurestorage.ciphers.a_2,
        FutureResolver,
        CallHandler,
        PreferencesApi {
    public static StorageHandler instance;
    /**
     * Cached once per process by loadFlagSnapshot: null means not checked yet, and a failed
     * reflective lookup on older platforms caches false.
     */
    public static Boolean isIsolated;
    /** Selects which of the merged behaviours this instance performs. */
    public final int kind;
    /**
     * Generic slots whose types depend on kind; for kind 16, first holds the Context, second the
     * StorageOptions and third the keystore alias.
     */
    public Object third;
    public Object second;
    public Object first;

    /**
     * Sets only kind and leaves all three slots null, so they must be assigned before any method
     * that casts them; the boolean only selects this overload.
     */
    public StorageHandler(int i, boolean z) {
        this.kind = i;
    }

    /**
     * Kind 16 derives the keystore alias from the package name and key suffix. If either the key
     * or its certificate is missing under that alias, it generates a fresh RSA key pair in the
     * Android keystore, so that u and o can later wrap and unwrap AES keys with it.
     */
    public StorageHandler(Context context, StorageOptions options) throws IOException, InvalidAlgorithmParameterException, KeyStoreException, NoSuchAlgorithmException, NoSuchProviderException, UnrecoverableKeyException, CertificateException {
        this.kind = 16;
        this.first = context;
        this.second = options;
        String strStorageKeyName = storageKeyName();
        this.third = strStorageKeyName;
        KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
        // The AndroidKeyStore must be loaded before it can be queried; passing null means no input
        // stream or password.
        keyStore.load(null);
        Key key = keyStore.getKey(strStorageKeyName, null);
        Certificate certificate = keyStore.getCertificate(strStorageKeyName);
        // A key without a certificate, or a certificate without a key, also leads to generation,
        // because u needs the certificate and o needs the private key.
        if (key == null || certificate == null) {
            // The default locale is switched to English for the generation and restored in the
            // finally block, even if generation throws.
            Locale defaultLocale = Locale.getDefault();
            try {
                setAppLocale(Locale.ENGLISH);
                Calendar calendar = Calendar.getInstance();
                Calendar calendar2 = Calendar.getInstance();
                // Field 1 is Calendar.YEAR, so the certificate is valid from now until 25 years
                // later; a key made in year N expires in year N+25.
                calendar2.add(1, 25);
                KeyPairGenerator keyPairGenerator = KeyPairGenerator.getInstance("RSA", "AndroidKeyStore");
                keyPairGenerator.initialize(buildKeySpec(calendar, calendar2));
                keyPairGenerator.generateKeyPair();
            } finally {
                setAppLocale(defaultLocale);
            }
        }
    }

    /**
     * Kind 12 keeps the listener and the holder that accept wraps into a callback, plus the name
     * it writes into the parcel.
     */
    public StorageHandler(da_2 listener, String name, ListenerHolder listenerHolder) {
        this.kind = 12;
        this.first = listener;
        this.third = name;
        this.second = listenerHolder;
    }

    /**
     * Kind 9 is a named method channel: third holds the channel name and second the standard codec
     * that kind 8 handlers use to decode calls and encode replies.
     */
    public StorageHandler(Messenger messenger, String name) {
        this.kind = 9;
        StandardCallCodec codec = StandardCallCodec.INSTANCE;
        this.first = messenger;
        this.third = name;
        this.second = codec;
    }

    /**
     * Kind 20 keeps the context, the location manager and a fresh TwilightState.
     */
    public StorageHandler(Context context, LocationManager locationManager) {
        this.kind = 20;
        this.third = new TwilightState();
        this.first = context;
        this.second = locationManager;
    }

    /**
     * Kind 4 registers an adapter on the "flutter/accessibility" channel and keeps FlutterJNI in
     * second for the dispatchSemanticsAction forwarders.
     */
    public StorageHandler(EngineMessenger messenger, FlutterJNI flutterJNI) {
        this.kind = 4;
        ChannelAdapter channelAdapter = new ChannelAdapter(this, 6);
        CallbackChannel channel = new CallbackChannel(messenger, "flutter/accessibility", DefaultMessageCodec.INSTANCE, null, 5, false);
        this.first = channel;
        channel.setMessageHandler(channelAdapter);
        this.second = flutterJNI;
    }

    /**
     * Kind 10 keeps the given snapshot in first, an independent clone of it in second and an empty
     * list in third; clone() rebuilds copies through this constructor.
     */
    public StorageHandler(com.google.android.gms.internal.measurement.b_2 snapshot) {
        this.kind = 10;
        this.first = snapshot;
        this.second = snapshot.clone();
        this.third = new ArrayList();
    }

    /**
     * Kind 15 precomputes the local snapshot Uri in the "phenotype" module with the relative path
     * "/" + packageName + ".pb", so package "com.example" gives "/com.example.pb". The capacity
     * length + 4 covers the slash and ".pb".
     */
    public StorageHandler(ra_2 flagSource, String packageName) {
        this.kind = 15;
        this.first = flagSource;
        this.third = packageName;
        Context context = flagSource.b;
        Pattern pattern = ce.a;
        StorageUriBuilder uriBuilder = new StorageUriBuilder(context);
        uriBuilder.setModule("phenotype");
        int length = String.valueOf(packageName).length();
        uriBuilder.setRelativePath(new StringBuilder(length + 4).append("/").append(packageName).append(".pb").toString());
        this.second = uriBuilder.build();
    }

    /**
     * Kind 13 memoizes both suppliers, so getSnapshotFile computes the directory and the name once
     * and reuses them on later calls.
     */
    public StorageHandler(com.google.android.gms.internal.measurement.u0_2 snapshot, String packageName) {
        this.kind = 13;
        this.first = DefaultValues.DEFAULT;
        this.second = Memoizer.memoize(new j5(this, snapshot, 4));
        this.third = Memoizer.memoize(new j5(this, packageName, 3));
    }

    /**
     * Kind 18 is a GET request: third holds the base URL, first the query parameters and second an
     * empty header map that putHeader fills before httpGet runs.
     */
    public StorageHandler(String url, HashMap queryParams) {
        this.kind = 18;
        this.third = url;
        this.first = queryParams;
        this.second = new HashMap();
    }

    /**
     * Kind 8 serves an event stream on a kind 9 channel. The AtomicReference holds the active sink
     * and is null while nobody listens.
     */
    public StorageHandler(StorageHandler channel, StreamHandler streamHandler) {
        this.kind = 8;
        this.third = channel;
        this.second = new AtomicReference(null);
        this.first = streamHandler;
    }

    /**
     * Kind 25 keeps the last layout per activity. The WeakHashMap does not keep activities alive,
     * and the lock guards every access to it.
     */
    public StorageHandler(LayoutTracker tracker) {
        this.kind = 25;
        this.first = tracker;
        this.second = new ReentrantLock();
        this.third = new WeakHashMap();
    }

    /**
     * General constructor that fills the slots in first, second, third order.
     */
    public StorageHandler(Object first, Object second, Object third, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
        this.third = third;
    }

    /**
     * Same as the previous constructor, but the third slot's value comes first; the boolean only
     * selects this overload.
     */
    public StorageHandler(Object thirdValue, Object firstValue, Object secondValue, int kind, boolean z) {
        this.kind = kind;
        this.third = thirdValue;
        this.first = firstValue;
        this.second = secondValue;
    }

    /**
     * Kind 10 starts from two empty snapshots, and kind 14 gets the once-flag and the two
     * concurrent maps that storeSnapshot uses. Every other kind only gets a queue in first.
     */
    public StorageHandler(int i) {
        this.kind = i;
        switch (i) {
            case 10:
                this.first = new com.google.android.gms.internal.measurement.b_2("", 0L, null);
                this.second = new com.google.android.gms.internal.measurement.b_2("", 0L, null);
                this.third = new ArrayList();
                break;
            case 14:
                this.first = new AtomicBoolean(false);
                new ConcurrentHashMap();
                this.second = new ConcurrentHashMap();
                new ConcurrentHashMap();
                this.third = new ConcurrentHashMap();
                break;
            default:
                this.first = new ConcurrentLinkedQueue();
                break;
        }
    }

    /**
     * Kind 12: puts the name from third and a callback built from the listener and holder into a
     * parcel obtained from the remote service, then passes the parcel back to that service
     * together with the constant 28.
     */
    @Override
    public void accept(Object obj, Object obj2) {
        TaskSource taskSource = (TaskSource) obj2;
        n5_2 remoteService = (ea_2) ((fa_2) obj).t();
        ba_2 callback = new ba_2((da_2) this.first, (ListenerHolder) this.second);
        String str = (String) this.third;
        Parcel parcelS = remoteService.S();
        parcelS.writeString(str);
        p5_2.c(parcelS, callback);
        remoteService.U(parcelS, 28);
    }

    /**
     * Kind 18: must run off the main thread. It builds the URL from third and the query map, opens
     * an HTTPS connection, sends every header from second, and returns the status code with the
     * whole body decoded as UTF-8, or a null body when there is no stream.
     */
    public ResponseHolder httpGet() throws IOException {
        try {
            ThreadChecks.checkBackgroundThread();
            String responseBody = null;
            InputStream inputStream = null;
            HttpsURLConnection httpsURLConnection;
            Throwable failure;
            // Both failure points leave this labelled block with the error saved, so the cleanup
            // after it closes the stream and disconnects before the error is rethrown.
            failed: {
                try {
                    String strBuildUrl = buildUrl((String) this.third, (HashMap) this.first);
                    String strConcat = "GET Request URL: ".concat(strBuildUrl);
                    // The full URL, query included, is logged only when verbose logging is enabled
                    // for that tag.
                    if (Log.isLoggable("FirebaseCrashlytics", 2)) {
                        Log.v("FirebaseCrashlytics", strConcat, null);
                    }
                    httpsURLConnection = (HttpsURLConnection) new URL(strBuildUrl).openConnection();
                } catch (Throwable th) {
                    failure = th;
                    httpsURLConnection = null;
                    break failed;
                }
                int responseCode;
                try {
                    // Both timeouts are in milliseconds, so a connect or a read that stalls for
                    // ten seconds fails.
                    httpsURLConnection.setReadTimeout(10000);
                    httpsURLConnection.setConnectTimeout(10000);
                    httpsURLConnection.setRequestMethod("GET");
                    for (Map.Entry entry : (Set<Map.Entry>) ((HashMap) this.second).entrySet()) {
                        httpsURLConnection.addRequestProperty((String) entry.getKey(), (String) entry.getValue());
                    }
                    httpsURLConnection.connect();
                    responseCode = httpsURLConnection.getResponseCode();
                    // getInputStream throws for error status codes, so such responses take the
                    // failure path instead of returning a ResponseHolder.
                    inputStream = httpsURLConnection.getInputStream();
                    if (inputStream != null) {
                        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
                        // Reads in 8192-character chunks until read returns -1 at end of stream,
                        // appending only the count actually read.
                        char[] buffer = new char[8192];
                        StringBuilder sb = new StringBuilder();
                        while (true) {
                            int read = bufferedReader.read(buffer);
                            if (read == -1) {
                                break;
                            }
                            sb.append(buffer, 0, read);
                        }
                        responseBody = sb.toString();
                    }
                } catch (Throwable th) {
                    failure = th;
                    break failed;
                }
                if (inputStream != null) {
                    inputStream.close();
                }
                httpsURLConnection.disconnect();
                return new ResponseHolder(responseCode, responseBody, 5);
            }
            if (inputStream != null) {
                inputStream.close();
            }
            if (httpsURLConnection != null) {
                httpsURLConnection.disconnect();
            }
            throw failure;
        } catch (Throwable thrown) {
            // sneakyThrow rethrows the original Throwable unchanged, checked or not, so callers
            // see the real IOException or runtime error rather than a wrapper.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Returning null lets each cipher init in this class proceed without explicit algorithm
     * parameters.
     */
    public AlgorithmParameterSpec getParameterSpec() {
        return null;
    }

    /**
     * Kind 15: returns a snapshot paired with a status. When the check on the flag source's
     * context fails, or the process is isolated, it returns the default snapshot at once.
     * Otherwise it first tries the shared storage file when the config allows it, then the local
     * file at the Uri in second, and finally falls back to an empty or a default snapshot.
     */
    public ResultPair loadFlagSnapshot() {
        String packageName = (String) this.third;
        ra_2 flagSource = (ra_2) this.first;
        LazySupplier storeSupplier = flagSource.f;
        if (!ia_2.s(flagSource.b)) {
            nd defaultSnapshot = nd.A();
            ld status = new ld(3, 17);
            return new ResultPair(defaultSnapshot, status);
        }
        // Process.isIsolated is public from API 28; older releases reach it by reflection, and any
        // reflective failure caches false.
        if (isIsolated == null) {
            if (Build.VERSION.SDK_INT >= 28) {
                isIsolated = android.os.Process.isIsolated();
            } else {
                try {
                    Object result = android.os.Process.class.getMethod("isIsolated", null)
                            .invoke(android.os.Process.class, null);
                    // getClass() acts as a null check and throws NullPointerException if the
                    // reflective call returned null.
                    result.getClass();
                    isIsolated = (Boolean) result;
                } catch (ReflectiveOperationException e) {
                    isIsolated = Boolean.FALSE;
                }
            }
        }
        if (!isIsolated) {
            jd_2 storageConfig = flagSource.g.b();
            com.google.android.gms.internal.measurement.u0_2 snapshot = storageConfig.c;
            com.google.android.gms.internal.measurement.l0_2 fileType = com.google.android.gms.internal.measurement.l0_2.FILE;
            FlagSet flagDefaults = pa_2.a;
            // The part before '#' names the config package, so "com.example#sub" gives
            // "com.example". A name without '#' that contains '@' is rejected.
            int hashIndex = packageName.indexOf("#");
            String configPackage;
            if (hashIndex < 0) {
                if (packageName.contains("@")) {
                    StateErrors.fail("Invalid package name: ".concat(packageName));
                    return null;
                }
                configPackage = packageName;
            } else {
                configPackage = packageName.substring(0, hashIndex);
            }
            fileType.getClass();
            int statusCode;
            // Picks the first reason the shared file can't be used: h false gives 14; a false a,
            // or a b set without the FILE type, gives 3; snapshot.b() equal to 0 gives 4; a
            // non-empty f list lacking the package gives 5; a g list containing it gives 6. Only 0
            // goes on to read the file.
            if (storageConfig.h) {
                if (storageConfig.a && storageConfig.b.contains(fileType)) {
                    if (snapshot.b() != 0) {
                        List allowedPackages = storageConfig.f;
                        if (!allowedPackages.isEmpty() && !allowedPackages.contains(configPackage)) {
                            statusCode = 5;
                        } else if (storageConfig.g.contains(configPackage)) {
                            statusCode = 6;
                        } else {
                            statusCode = 0;
                        }
                    } else {
                        statusCode = 4;
                    }
                } else {
                    statusCode = 3;
                }
            } else {
                statusCode = 14;
            }
            ec_2 sharedResult;
            read: {
                if (statusCode != 0) {
                    ld status = new ld(statusCode);
                    sharedResult = new ec_2(null, status);
                } else {
                    try {
                        String dataDir = storageConfig.e;
                        // An empty data directory in the config is replaced by the application
                        // info's dataDir. If that info is absent, the read ends here with the
                        // empty snapshot, which is returned below without trying local storage.
                        if (dataDir.isEmpty()) {
                            OptionalValue appInfo = (OptionalValue) flagSource.h.get();
                            if (!appInfo.isPresent()) {
                                com.google.android.gms.internal.measurement.h_2.h(Level.WARNING, flagSource.a(), null,
                                        "Unable to get GMS application info, using defaults.");
                                rb_2 emptySnapshot = rb_2.c;
                                ld status = new ld(3, 7);
                                sharedResult = new ec_2(emptySnapshot, status);
                                break read;
                            }
                            dataDir = ((ApplicationInfo) appInfo.get()).dataDir;
                        }
                        String separator = File.separator;
                        String relativeDir = storageConfig.d;
                        // Capacity is the exact length of dataDir + separator + relative
                        // directory, so the builder never grows.
                        int dirLength = String.valueOf(dataDir).length() + String.valueOf(separator).length()
                                + String.valueOf(relativeDir).length();
                        String directory = new StringBuilder(dirLength).append(dataDir).append(separator).append(relativeDir).toString();
                        // A kind 13 helper derives the file name from the snapshot and package,
                        // and the file URI path is separator + directory + separator + name.
                        StorageHandler fileLocator = new StorageHandler(snapshot, packageName);
                        Uri.Builder builder = new Uri.Builder().scheme("file");
                        String fileName = fileLocator.getSnapshotFile().toString();
                        int pathLength = String.valueOf(separator).length() + directory.length() + String.valueOf(separator).length()
                                + fileName.length();
                        Uri uri = builder.appendEncodedPath(new StringBuilder(pathLength).append(separator).append(directory)
                                .append(separator).append(fileName).toString()).build();
                        // Disk reads are allowed on this thread only during the store read; the
                        // finally block restores the caller's policy even when the file is missing
                        // or fails to parse.
                        StrictMode.ThreadPolicy threadPolicy = StrictMode.getThreadPolicy();
                        StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder(threadPolicy).permitDiskReads()
                                .build());
                        try {
                            yd store = (yd) storeSupplier.get();
                            boolean readFlag = storageConfig.k.t();
                            qb_2 readOptions = new qb_2();
                            readOptions.X = readFlag;
                            rb_2 storedSnapshot = (rb_2) store.a(uri, readOptions);
                            ld status = new ld(5, 2);
                            sharedResult = new ec_2(storedSnapshot, status);
                        } catch (FileNotFoundException e) {
                            com.google.android.gms.internal.measurement.h_2.h(Level.INFO, flagSource.a(), null,
                                    "Shared storage file not found for %s", packageName);
                            ld status = new ld(8);
                            sharedResult = new ec_2(null, status);
                        } catch (com.google.android.gms.internal.measurement.u1_2 parseError) {
                            com.google.android.gms.internal.measurement.h_2.h(Level.SEVERE, flagSource.a(), parseError,
                                    "Failed to parse snapshot from shared storage for %s", packageName);
                            ld status = new ld(9);
                            sharedResult = new ec_2(null, status);
                        } finally {
                            StrictMode.setThreadPolicy(threadPolicy);
                        }
                    } catch (Exception e) {
                        com.google.android.gms.internal.measurement.h_2.h(Level.WARNING, flagSource.a(), e,
                                "Failed to read shared file for %s", packageName);
                        rb_2 emptySnapshot = rb_2.c;
                        ld status = new ld(3, 10);
                        sharedResult = new ec_2(emptySnapshot, status);
                    }
                }
            }
            ld sharedStatus = sharedResult.b;
            rb_2 sharedSnapshot = sharedResult.a;
            // Statuses from the checks above carry a null snapshot and fall through; their reason
            // code is kept in the local read's status.
            if (sharedSnapshot != null) {
                return new ResultPair(sharedSnapshot, sharedStatus);
            }
            int reason = sharedStatus.b;
            ResultPair outcome;
            try {
                yd store = (yd) storeSupplier.get();
                Uri uri = (Uri) this.second;
                com.google.android.gms.internal.measurement.h2_2 parser = (com.google.android.gms.internal.measurement.h2_2) nd.A()
                        .s(7);
                com.google.android.gms.internal.measurement.b1_2 defaultRegistry = com.google.android.gms.internal.measurement.b1_2.a;
                int parserVersion = com.google.android.gms.internal.measurement.p0_2.a;
                com.google.android.gms.internal.measurement.b1_2 registry = com.google.android.gms.internal.measurement.b1_2.b;
                com.google.android.gms.internal.measurement.j1_2 message;
                // try-with-resources closes the stream whether or not parsing succeeds.
                try (InputStream stream = ig.d(store.b(uri))) {
                    message = ((com.google.android.gms.internal.measurement.i1_2) parser).a(stream, registry);
                }
                nd localSnapshot = (nd) message;
                ld localStatus = new ld(4, reason);
                outcome = new ResultPair(localSnapshot, localStatus);
            } catch (IOException | RuntimeException e) {
                com.google.android.gms.internal.measurement.h_2.h(Level.INFO, flagSource.a(), null,
                        "Unable to retrieve flag snapshot for %s, using defaults.", packageName);
                if (hasFileFlag()) {
                    rb_2 emptySnapshot = rb_2.c;
                    ld fallbackStatus = new ld(3, 16);
                    outcome = new ResultPair(emptySnapshot, fallbackStatus);
                } else {
                    nd defaultSnapshot = nd.A();
                    ld fallbackStatus = new ld(3, 11);
                    outcome = new ResultPair(defaultSnapshot, fallbackStatus);
                }
            }
            return outcome;
        }
        // Isolated processes skip storage entirely and get the default snapshot.
        nd defaultSnapshot = nd.A();
        ld status = new ld(3, 18);
        return new ResultPair(defaultSnapshot, status);
    }

    /**
     * Appends query pairs with URL-encoded values and raw keys; a null value becomes empty. The
     * map must be non-empty because the first it.next() runs unconditionally. With base "/p" and
     * {a: "x y"} the result is "/p?a=x+y"; base "/p?z=1" gives "/p?z=1&a=x+y", and a base already
     * ending in '&' gets no extra one.
     */
    public static String buildUrl(String str, HashMap<String, String> map) throws UnsupportedEncodingException {
        StringBuilder sb = new StringBuilder();
        Iterator<Map.Entry<String, String>> it = map.entrySet().iterator();
        Map.Entry<String, String> next = it.next();
        String key = next.getKey();
        String value = next.getValue() != null ? URLEncoder.encode(next.getValue(), "UTF-8") : "";
        sb.append(key);
        sb.append("=");
        sb.append(value);
        while (it.hasNext()) {
            Map.Entry<String, String> next2 = it.next();
            String key2 = next2.getKey();
            String value2 = next2.getValue() != null ? URLEncoder.encode(next2.getValue(), "UTF-8") : "";
            sb.append("&");
            sb.append(key2);
            sb.append("=");
            sb.append(value2);
        }
        String string = sb.toString();
        if (string.isEmpty()) {
            return str;
        }
        boolean zContains = str.contains("?");
        if (zContains) {
            if (!str.endsWith("&")) {
                string = "&".concat(string);
            }
            return str.concat(string);
        }
        return Strings.concatAll(str, "?", string);
    }

    /**
     * Checks key size, tag size and variant in that order, reports the first one that is missing
     * through the helper with its message, and returns null in that case; setKeySize and
     * setTagSize fill the first two slots.
     */
    public CmacParameters buildHmacParameters() {
        Integer keySize = (Integer) this.first;
        if (keySize != null) {
            if (((Integer) this.second) != null) {
                if (((CmacVariant) this.third) != null) {
                    return new CmacParameters(keySize, (Integer) this.second, (CmacVariant) this.third);
                }
                org.apache.tika.config.a_2.q("variant not set");
            } else {
                org.apache.tika.config.a_2.q("tag size not set");
            }
        } else {
            org.apache.tika.config.a_2.q("key size not set");
        }
        return null;
    }

    /**
     * This transformation must match the ECB mode and PKCS1 padding set in buildKeySpec, or the
     * keystore key will refuse to initialise the cipher.
     */
    public Cipher createRsaCipher() throws NoSuchAlgorithmException, NoSuchProviderException, NoSuchPaddingException {
        return Cipher.getInstance("RSA/ECB/PKCS1Padding", "AndroidKeyStoreBCWorkaround");
    }

    /**
     * Kind 4: forwards the semantics action for the given node id to the FlutterJNI kept in
     * second.
     */
    public void dispatchSemanticsAction2(int i, io.flutter.view.g_2 action) {
        ((FlutterJNI) this.second).dispatchSemanticsAction(i, action);
    }

    public void dispatchSemanticsActionWithArgs(int i, io.flutter.view.g_2 action, Serializable serializable) {
        ((FlutterJNI) this.second).dispatchSemanticsAction(i, action, serializable);
    }

    @Override
    public Cipher h(Context context) {
        return null;
    }

    /**
     * Headers are sent by httpGet; putting the same name twice keeps only the last value.
     */
    public void putHeader(String str, String str2) {
        ((HashMap) this.second).put(str, str2);
    }

    /**
     * Purpose 3 is PURPOSE_ENCRYPT | PURPOSE_DECRYPT. The subject is "CN=" plus the alias and the
     * serial number is 1, and the SHA-256 digest, ECB mode and PKCS1 padding are the ones
     * createRsaCipher asks for.
     */
    public KeyGenParameterSpec buildKeySpec(Calendar calendar, Calendar calendar2) {
        return new KeyGenParameterSpec.Builder((String) this.third, 3).setCertificateSubject(new X500Principal(Strings.concat("CN=", (String) this.third))).setDigests(KeyProperties.DIGEST_SHA256).setBlockModes(KeyProperties.BLOCK_MODE_ECB).setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_RSA_PKCS1).setCertificateSerialNumber(BigInteger.valueOf(1L)).setCertificateNotBefore(calendar.getTime()).setCertificateNotAfter(calendar2.getTime()).build();
    }

    /**
     * Kind 25: stores the activity's layout under the lock and returns early when it equals the
     * stored one, so listeners only hear about real changes. Listeners are notified after the lock
     * is released, and only those whose activity matches, each getting the new state as lastInfo
     * before its callback runs.
     */
    public void trackActivityState(Activity activity, WindowLayoutState layoutState) {
        WeakHashMap states = (WeakHashMap) this.third;
        // getClass() rejects a null activity before the lock is taken.
        activity.getClass();
        ReentrantLock lock = (ReentrantLock) this.second;
        lock.lock();
        try {
            if (layoutState.equals((WindowLayoutState) states.get(activity))) {
                return;
            }
            WindowLayoutState previous = (WindowLayoutState) states.put(activity, layoutState);
        } finally {
            lock.unlock();
        }
        // Notify every listener registered for this activity of the new layout.
        for (LayoutListener listener : (CopyOnWriteArrayList<LayoutListener>) ((LayoutListenerRegistry) ((LayoutTracker) this.first).registry).listeners) {
            if (!listener.activity.equals(activity)) {
                continue;
            }
            listener.lastInfo = layoutState;
            listener.callback.accept(layoutState);
        }
    }

    /**
     * Kind 1 passes the error on to the handler in second. Kind 2 logs it and reports a cancelled
     * migration that wraps it. Every other kind fails the pending call held in third.
     */
    @Override
    public void onError(Exception exc) {
        switch (this.kind) {
            case 1:
                ((StorageHandler) this.second).onError(exc);
                break;
            case 2:
                Log.e("FlutterSecureStorage", "Second biometric authentication failed for migration", exc);
                ((BiometricMigration) this.third).callback.onError(new Exception("Migration cancelled: Second biometric authentication failed", exc));
                break;
            default:
                ((PendingCall) this.third).fail(exc);
                break;
        }
    }

    /**
     * Unwraps a wrapped AES key with the RSA private key stored under the alias: mode 4 is
     * Cipher.UNWRAP_MODE and 3 is Cipher.SECRET_KEY, so bytes produced by u come back as the same
     * AES key.
     */
    @Override
    public Key o(byte[] bArr) throws Exception {
        KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
        keyStore.load(null);
        String alias = (String) this.third;
        Key key = keyStore.getKey(alias, null);
        if (key != null) {
            if (key instanceof PrivateKey) {
                PrivateKey privateKey = (PrivateKey) key;
                Cipher cipherCreateRsaCipher = createRsaCipher();
                cipherCreateRsaCipher.init(4, privateKey, getParameterSpec());
                return cipherCreateRsaCipher.unwrap(bArr, "AES", 3);
            }
            // An entry under the alias that is not a private key is reported through
            // Failures.fail, and null is returned if that call returns.
            Failures.fail("Not an instance of a PrivateKey");
            return null;
        }
        throw new Exception(Strings.concat("No key found under alias: ", alias));
    }

    /**
     * Wraps the AES key with the public key from the alias's certificate; mode 3 is
     * Cipher.WRAP_MODE. A missing certificate or public key throws with the alias in the message.
     */
    @Override
    public byte[] u(SecretKeySpec spec) throws Exception {
        KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
        keyStore.load(null);
        String alias = (String) this.third;
        Certificate certificate = keyStore.getCertificate(alias);
        if (certificate == null) {
            throw new Exception(Strings.concat("No certificate found under alias: ", alias));
        }
        PublicKey publicKey = certificate.getPublicKey();
        if (publicKey == null) {
            throw new Exception(Strings.concat("No key found under alias: ", alias));
        }
        Cipher cipher = createRsaCipher();
        cipher.init(3, publicKey, getParameterSpec());
        return cipher.wrap(spec);
    }

    /**
     * Removes the keystore entry, so the next kind 16 construction with the same alias generates a
     * new pair, and keys wrapped earlier can no longer be unwrapped.
     */
    @Override
    public void v() throws IOException, KeyStoreException, NoSuchAlgorithmException, CertificateException {
        KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
        keyStore.load(null);
        keyStore.deleteEntry((String) this.third);
    }

    /**
     * Answers only "getDeviceInfo"; any other method gets notImplemented. The reply map holds the
     * Build fields, the device name, ABI lists, an emulator guess, named system features, disk
     * sizes, the version details and memory figures.
     */
    @Override
    public void onMethodCall(MethodInvocation call, CallResult result) {
        call.getClass();
        if (call.method.equals("getDeviceInfo")) {
            HashMap map = new HashMap();
            map.put("board", Build.BOARD);
            map.put("bootloader", Build.BOOTLOADER);
            String brand = Build.BRAND;
            map.put("brand", brand);
            String device = Build.DEVICE;
            map.put("device", device);
            map.put("display", Build.DISPLAY);
            String fingerprint = Build.FINGERPRINT;
            map.put("fingerprint", fingerprint);
            String hardware = Build.HARDWARE;
            map.put("hardware", hardware);
            map.put("host", Build.HOST);
            map.put("id", Build.ID);
            String manufacturer = Build.MANUFACTURER;
            map.put("manufacturer", manufacturer);
            String model = Build.MODEL;
            map.put("model", model);
            String product = Build.PRODUCT;
            map.put("product", product);
            if (Build.VERSION.SDK_INT >= 25) {
                // The device name setting is read from the ContentResolver in third from API 25
                // on; a null name is sent as an empty string.
                String deviceName = Settings.Global.getString((ContentResolver) this.third, "device_name");
                map.put("name", deviceName == null ? "" : deviceName);
            }
            String[] abis32 = Build.SUPPORTED_32_BIT_ABIS;
            // The ABI arrays are copied before being wrapped as lists, so the reply never shares
            // the Build arrays.
            map.put("supported32BitAbis", ArrayUtils.asList(Arrays.copyOf(abis32, abis32.length)));
            String[] abis64 = Build.SUPPORTED_64_BIT_ABIS;
            map.put("supported64BitAbis", ArrayUtils.asList(Arrays.copyOf(abis64, abis64.length)));
            String[] abis = Build.SUPPORTED_ABIS;
            map.put("supportedAbis", ArrayUtils.asList(Arrays.copyOf(abis, abis.length)));
            map.put("tags", Build.TAGS);
            map.put("type", Build.TYPE);
            brand.getClass();
            // The device counts as an emulator if brand and device both start with "generic", if
            // the fingerprint starts with "generic" or "unknown", or if the hardware, model,
            // manufacturer or product matches any listed marker; hardware "ranchu" is one example.
            // isPhysicalDevice is the negation.
            boolean startsWith = brand.startsWith("generic");
            int index = 0;
            boolean emulator;
            detected: {
                if (startsWith) {
                    device.getClass();
                    if (device.startsWith("generic")) {
                        emulator = true;
                        break detected;
                    }
                }
                fingerprint.getClass();
                if (!fingerprint.startsWith("generic") && !fingerprint.startsWith("unknown")) {
                    hardware.getClass();
                    if (!StringUtils.contains(hardware, "goldfish") && !StringUtils.contains(hardware, "ranchu")) {
                        model.getClass();
                        if (!StringUtils.contains(model, "google_sdk") && !StringUtils.contains(model, "Emulator")
                                && !StringUtils.contains(model, "Android SDK built for x86")) {
                            manufacturer.getClass();
                            if (!StringUtils.contains(manufacturer, "Genymotion")) {
                                product.getClass();
                                if (!StringUtils.contains(product, "sdk") && !StringUtils.contains(product, "vbox86p")
                                        && !StringUtils.contains(product, "emulator")
                                        && !StringUtils.contains(product, "simulator")) {
                                    emulator = false;
                                } else {
                                    emulator = true;
                                }
                            } else {
                                emulator = true;
                            }
                        } else {
                            emulator = true;
                        }
                    } else {
                        emulator = true;
                    }
                } else {
                    emulator = true;
                }
            }
            map.put("isPhysicalDevice", !emulator);
            // Features without a name are dropped, so systemFeatures holds only non-null names.
            FeatureInfo[] systemAvailableFeatures = ((PackageManager) this.first).getSystemAvailableFeatures();
            systemAvailableFeatures.getClass();
            ArrayList namedFeatures = new ArrayList();
            for (FeatureInfo featureInfo : systemAvailableFeatures) {
                if (featureInfo.name != null) {
                    namedFeatures.add(featureInfo);
                }
            }
            ArrayList featureNames = new ArrayList(CollectionSizes.collectionSizeOrDefault(namedFeatures, 10));
            int size = namedFeatures.size();
            while (index < size) {
                Object feature = namedFeatures.get(index);
                index++;
                featureNames.add(((FeatureInfo) feature).name);
            }
            map.put("systemFeatures", featureNames);
            // Disk figures are in bytes for the data partition.
            StatFs statFs = new StatFs(Environment.getDataDirectory().getPath());
            map.put("freeDiskSize", statFs.getFreeBytes());
            map.put("totalDiskSize", statFs.getTotalBytes());
            HashMap versionMap = new HashMap();
            versionMap.put("baseOS", Build.VERSION.BASE_OS);
            versionMap.put("previewSdkInt", Build.VERSION.PREVIEW_SDK_INT);
            versionMap.put("securityPatch", Build.VERSION.SECURITY_PATCH);
            versionMap.put("codename", Build.VERSION.CODENAME);
            versionMap.put("incremental", Build.VERSION.INCREMENTAL);
            versionMap.put("release", Build.VERSION.RELEASE);
            versionMap.put("sdkInt", Build.VERSION.SDK_INT);
            map.put("version", versionMap);
            ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
            ((ActivityManager) this.second).getMemoryInfo(memoryInfo);
            map.put("isLowRamDevice", memoryInfo.lowMemory);
            // Dividing by 1048576 (1024 * 1024) gives whole mebibytes, so 3221225472 bytes of RAM
            // report as 3072.
            map.put("physicalRamSize", memoryInfo.totalMem / 1048576L);
            map.put("availableRamSize", memoryInfo.availMem / 1048576L);
            ((MethodResultAdapter) result).success(map);
            return;
        }
        ((MethodResultAdapter) result).notImplemented();
    }

    /**
     * Kind 8 implements the event channel protocol. "listen" installs a new sink, cancelling any
     * earlier one first, then calls onListen; "cancel" clears the sink and calls onCancel. Any
     * other method gets a null reply. Decoding and envelopes use the codec of the kind 9 channel
     * in third.
     */
    @Override
    public void onMessage(ByteBuffer byteBuffer, MessageReply reply) {
        AtomicReference atomicReference = (AtomicReference) this.second;
        StreamHandler streamHandler = (StreamHandler) this.first;
        StorageHandler channel = (StorageHandler) this.third;
        String channelName = (String) channel.third;
        CallCodec codec = (CallCodec) channel.second;
        String method = codec.decodeMethodCall(byteBuffer).method;
        if (method.equals("listen")) {
            StreamSink sink = new StreamSink(this);
            // getAndSet swaps in the new sink atomically, so at most one sink is active; a
            // non-null old sink means the previous stream is cancelled before the new one starts.
            if (((StreamSink) atomicReference.getAndSet(sink)) != null) {
                try {
                    streamHandler.onCancel();
                } catch (RuntimeException e) {
                    Log.e("EventChannel#" + channelName, "Failed to close existing event stream", e);
                }
            }
            try {
                streamHandler.onListen(sink);
                reply.reply(codec.encodeSuccessEnvelope(null));
            } catch (RuntimeException e2) {
                // A failed onListen clears the sink, so a later cancel reports that there is no
                // active stream.
                atomicReference.set(null);
                Log.e("EventChannel#" + channelName, "Failed to open event stream", e2);
                reply.reply(codec.encodeErrorEnvelope("error", e2.getMessage(), null));
            }
        } else {
            if (!method.equals("cancel")) {
                reply.reply(null);
                return;
            }
            if (((StreamSink) atomicReference.getAndSet(null)) != null) {
                try {
                    streamHandler.onCancel();
                    reply.reply(codec.encodeSuccessEnvelope(null));
                } catch (RuntimeException e3) {
                    Log.e("EventChannel#" + channelName, "Failed to close event stream", e3);
                    reply.reply(codec.encodeErrorEnvelope("error", e3.getMessage(), null));
                }
            } else {
                // Cancelling while nothing listens is answered with an error envelope, not
                // success, and onCancel is not called.
                reply.reply(codec.encodeErrorEnvelope("error", "No active stream to cancel", null));
            }
        }
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        switch (this.kind) {
            case 10:
                // Kind 10 deep-copies: the constructor clones first again into second, and every
                // list element is cloned into the new list, so edits to the copy never reach this
                // instance.
                StorageHandler storageHandler = new StorageHandler(((com.google.android.gms.internal.measurement.b_2) this.first).clone());
                ArrayList arrayList = (ArrayList) this.third;
                int size = arrayList.size();
                int i = 0;
                while (i < size) {
                    Object obj = arrayList.get(i);
                    i++;
                    ((ArrayList) storageHandler.third).add(((com.google.android.gms.internal.measurement.b_2) obj).clone());
                }
                return storageHandler;
            default:
                return super.clone();
        }
    }

    /**
     * Each call asks all three providers for a fresh value, in first, second, third order, and
     * builds a new ServiceInstance from them.
     */
    @Override
    public Object get() {
        RuntimeContext runtimeContext = (RuntimeContext) ((InstanceProvider) this.first).get();
        CoreComponent coreComponent = (CoreComponent) ((InstanceProvider) this.second).get();
        StorageComponent storageComponent = (StorageComponent) ((InstanceProvider) this.third).get();
        return new ServiceInstance(runtimeContext, coreComponent, storageComponent);
    }

    /**
     * Kind 0 copies the future's outcome into the completer. Kind 1 installs the opened
     * preferences, then forwards success. Kind 2 finishes a biometric migration. Every other kind
     * runs the pending secure storage method call.
     */
    @Override
    public void onSuccess(Object obj) {
        switch (this.kind) {
            case 0: {
                Surface surface = (Surface) obj;
                FutureUtils.propagate((ListenableFuture) this.first, (Completer) this.second);
                return;
            }
            case 1: {
                Void unused = (Void) obj;
                ((SecureStorage) this.third).preferences = (SharedPreferences) this.first;
                ((StorageHandler) this.second).onSuccess(null);
                return;
            }
            case 2: {
                Values.consume(obj);
                BiometricMigration migration = (BiometricMigration) this.third;
                CallbackChannel callback = migration.callback;
                try {
                    Log.d("FlutterSecureStorage", "Step 6/7: Initializing current biometric cipher...");
                    SecureStorage storage = migration.storage;
                    // For kind 2, first holds the authenticated Cipher and second the values to
                    // write back. The new cipher becomes storage.storageCipher only after writeAll
                    // succeeds, so a failure keeps the old cipher and reports the error.
                    com.it_nomads.fluttersecurestorage.ciphers.f_2 newCipher = storage.cipherFactory.createBiometricCipher(storage.context, (Cipher) this.first);
                    Log.d("FlutterSecureStorage", "Step 7/7: Encrypting all data with current biometric cipher...");
                    SecureStorage.writeAll((HashMap) this.second, migration.source, newCipher);
                    storage.storageCipher = newCipher;
                    Log.i("FlutterSecureStorage",
                            "Biometric\u2192Biometric migration completed! Data now uses new biometric cipher.");
                    callback.onSuccess(null);
                } catch (Exception e) {
                    Log.e("FlutterSecureStorage", "Failed to complete migration after second authentication", e);
                    callback.onError(e);
                }
                return;
            }
            default: {
                Void unused = (Void) obj;
                SecureStorage storage = (SecureStorage) this.first;
                PendingCall pendingCall = (PendingCall) this.third;
                StorageResult result = (StorageResult) pendingCall.result;
                try {
                    MethodInvocation call = (MethodInvocation) pendingCall.call;
                    String method = call.method;
                    // The switch compares String.hashCode values for speed; each case still checks
                    // equals, so a colliding name falls through to notImplemented.
                    int hashCode = method.hashCode();
                    boolean available = false;
                    String value = null;
                    switch (hashCode) {
                        case -1703690313:
                            if (method.equals("isDeviceSecure")) {
                                result.success(storage.isDeviceSecure());
                                return;
                            }
                            break;
                        case -1413382213:
                            if (method.equals("isBiometricAvailable")) {
                                // From API 30 it asks BiometricManager, where 15 is
                                // BIOMETRIC_STRONG and 32783 adds DEVICE_CREDENTIAL (32768), and 0
                                // means success; the device must also be secure. Older releases
                                // only check that the device is secure.
                                if (Build.VERSION.SDK_INT >= 30) {
                                    BiometricManager biometricManager = storage.context.getSystemService(BiometricManager.class);
                                    if (biometricManager != null
                                            && biometricManager.canAuthenticate(storage.options.biometricStrongOnly ? 15 : 32783) == 0
                                            && storage.isDeviceSecure()) {
                                        available = true;
                                    }
                                } else {
                                    available = storage.isDeviceSecure();
                                }
                                result.success(available);
                                return;
                            }
                            break;
                        case -1335458389:
                            // apply writes to disk asynchronously, so success is reported before
                            // the removal is persisted.
                            if (method.equals("delete")) {
                                String key = StorageKeys.keyFromCall(storage, call);
                                SharedPreferences.Editor editor = storage.preferences.edit();
                                editor.remove(key);
                                editor.apply();
                                result.success(null);
                                return;
                            }
                            break;
                        case -358737930:
                            if (method.equals("deleteAll")) {
                                SharedPreferences.Editor editor = storage.preferences.edit();
                                editor.clear();
                                editor.apply();
                                result.success(null);
                                return;
                            }
                            break;
                        case 3496342:
                            // A missing key answers null. In raw mode (storeRaw without
                            // encryptValues) the stored string is returned as is; otherwise it is
                            // Base64-decoded and decrypted with the storage cipher, then decoded
                            // with SecureStorage.CHARSET.
                            if (method.equals("read")) {
                                String key = StorageKeys.keyFromCall(storage, call);
                                if (storage.preferences.contains(key)) {
                                    try {
                                        String stored = storage.preferences.getString(key, null);
                                        StorageOptions options = storage.options;
                                        if (options.storeRaw && !options.encryptValues) {
                                            value = stored;
                                        } else if (stored != null) {
                                            byte[] encrypted = Base64.decode(stored, 0);
                                            byte[] decrypted = storage.storageCipher.k(encrypted);
                                            value = new String(decrypted, SecureStorage.CHARSET);
                                        }
                                    } catch (Exception e) {
                                        // handleError decides whether the read is retried once; if
                                        // it returns false, or the retry fails too, the exception
                                        // goes to the outer catch.
                                        if (!storage.handleError("read", key, e)) {
                                            throw e;
                                        }
                                        String stored = storage.preferences.getString(key, null);
                                        StorageOptions options = storage.options;
                                        if (options.storeRaw && !options.encryptValues) {
                                            value = stored;
                                        } else if (stored != null) {
                                            byte[] encrypted = Base64.decode(stored, 0);
                                            byte[] decrypted = storage.storageCipher.k(encrypted);
                                            value = new String(decrypted, SecureStorage.CHARSET);
                                        }
                                    }
                                    result.success(value);
                                    return;
                                }
                                result.success(null);
                                return;
                            }
                            break;
                        case 113399775:
                            if (method.equals("write")) {
                                String key = StorageKeys.keyFromCall(storage, call);
                                String newValue = (String) ((Map) call.arguments).get("value");
                                // A missing or null value is answered with error code "null" and
                                // nothing is written.
                                if (newValue != null) {
                                    try {
                                        storage.write(key, newValue);
                                    } catch (Exception e) {
                                        // As with read, the write is retried once only when
                                        // handleError accepts the error.
                                        if (!storage.handleError("write", key, e)) {
                                            throw e;
                                        }
                                        storage.write(key, newValue);
                                    }
                                    result.success(null);
                                    return;
                                }
                                result.error("null", null, null);
                                return;
                            }
                            break;
                        case 208013248:
                            if (method.equals("containsKey")) {
                                String key = StorageKeys.keyFromCall(storage, call);
                                result.success(storage.preferences.contains(key));
                                return;
                            }
                            break;
                        case 1080375339:
                            if (method.equals("readAll")) {
                                HashMap values;
                                try {
                                    values = storage.readAll();
                                } catch (Exception e) {
                                    if (!storage.handleError("readAll", null, e)) {
                                        throw e;
                                    }
                                    values = storage.readAll();
                                }
                                result.success(values);
                                return;
                            }
                            break;
                        default:
                            break;
                    }
                    result.notImplemented();
                } catch (Exception e) {
                    // With resetOnFailure set, any failure wipes every stored value and answers
                    // success with a message; if the wipe itself fails, or the option is off, the
                    // pending call fails instead.
                    if (((StorageOptions) this.second).resetOnFailure) {
                        try {
                            SharedPreferences.Editor editor = storage.preferences.edit();
                            editor.clear();
                            editor.apply();
                            result.success("Data has been reset");
                        } catch (Exception resetError) {
                            pendingCall.fail(resetError);
                        }
                    } else {
                        pendingCall.fail(e);
                    }
                }
                return;
            }
        }
    }

    @Override
    public void onFailure(Throwable th) {
        // A cancellation completes the completer exceptionally with "<name> cancelled.", where the
        // name comes from third; any other failure completes it with null.
        boolean z = th instanceof CancellationException;
        Completer completer = (Completer) this.second;
        if (z) {
            Checks.checkState(null, completer.setException(new FutureCancelledException(((String) this.third).concat(" cancelled."), th)));
            return;
        }
        completer.set(null);
    }

    /**
     * Classifies a stored string by its prefix. The list prefix followed by '!' marks JSON, and
     * the whole string is returned. The bare prefix marks the platform-encoded form and no value
     * is returned. Anything else is unexpected, and a missing key gives null. The '!' test must
     * come first because both forms start with the bare prefix.
     */
    @Override
    public StringListResult getPlatformEncodedStringList(String str, PreferencesOptions options) {
        SharedPreferences preferences = getPreferences(options);
        if (preferences.contains(str)) {
            String string = preferences.getString(str, "");
            if (string.startsWith("VGhpcyBpcyB0aGUgcHJlZml4IGZvciBhIGxpc3Qu!")) {
                return new StringListResult(string, StringListLookupResultType.JSON_ENCODED);
            }
            if (string.startsWith("VGhpcyBpcyB0aGUgcHJlZml4IGZvciBhIGxpc3Qu")) {
                return new StringListResult(null, StringListLookupResultType.PLATFORM_ENCODED);
            }
            return new StringListResult(null, StringListLookupResultType.UNEXPECTED_STRING);
        }
        return null;
    }

    @Override
    public void clear(List<String> list, PreferencesOptions options) {
        // Matching keys are collected first and then removed in one editor with a single apply. A
        // null list passes null to the filter.
        SharedPreferences preferences = getPreferences(options);
        SharedPreferences.Editor editorEdit = preferences.edit();
        Map<String, ?> all = preferences.getAll();
        all.getClass();
        ArrayList arrayList = new ArrayList();
        for (String str : all.keySet()) {
            if (DataStoreProvider.preferencesFilter(str, all.get(str), list != null ? CollectionUtils.toSet(list) : null)) {
                arrayList.add(str);
            }
        }
        Iterator it = arrayList.iterator();
        it.getClass();
        while (it.hasNext()) {
            Object next = it.next();
            next.getClass();
            editorEdit.remove((String) next);
        }
        editorEdit.apply();
    }

    @Override
    public void setString(String str, String str2, PreferencesOptions options) {
        getPreferences(options).edit().putString(str, str2).apply();
    }

    /**
     * Decodes only the platform-encoded form, the prefix without '!'. The list encoder turns it
     * into a list, elements that are not Strings are dropped, and any other stored form, or a
     * missing key, gives null.
     */
    @Override
    public ArrayList getStringList(String str, PreferencesOptions options) {
        SharedPreferences preferences = getPreferences(options);
        if (preferences.contains(str)) {
            String string = preferences.getString(str, "");
            if (string.startsWith("VGhpcyBpcyB0aGUgcHJlZml4IGZvciBhIGxpc3Qu") && !string.startsWith("VGhpcyBpcyB0aGUgcHJlZml4IGZvciBhIGxpc3Qu!")) {
                String string2 = preferences.getString(str, "");
                ListEncoder listEncoder = (ListEncoder) this.third;
                listEncoder.getClass();
                List<Object> list = (List) DataStoreProvider.transformPref(string2, listEncoder);
                if (list != null) {
                    ArrayList arrayList = new ArrayList();
                    for (Object obj : list) {
                        if (obj instanceof String) {
                            arrayList.add(obj);
                        }
                    }
                    return arrayList;
                }
                return null;
            }
        }
        return null;
    }

    @Override
    public Long getInt(String str, PreferencesOptions options) {
        long j;
        SharedPreferences preferences = getPreferences(options);
        // Tries getLong first and falls back to getInt on ClassCastException, so values stored
        // either as long or as int come back as a Long.
        if (preferences.contains(str)) {
            try {
                j = preferences.getLong(str, 0L);
            } catch (ClassCastException unused) {
                j = preferences.getInt(str, 0);
            }
            return Long.valueOf(j);
        }
        return null;
    }

    /**
     * Doubles are stored as prefixed strings by setDouble and turned back through transformPref;
     * getClass() throws NullPointerException if that yields null.
     */
    @Override
    public Double getDouble(String str, PreferencesOptions options) {
        SharedPreferences preferences = getPreferences(options);
        if (preferences.contains(str)) {
            String string = preferences.getString(str, "");
            ListEncoder listEncoder = (ListEncoder) this.third;
            listEncoder.getClass();
            Double d = (Double) DataStoreProvider.transformPref(string, listEncoder);
            d.getClass();
            return d;
        }
        return null;
    }

    @Override
    public Boolean getBool(String str, PreferencesOptions options) {
        SharedPreferences preferences = getPreferences(options);
        if (preferences.contains(str)) {
            // The default true is never used, because the key is known to exist.
            return Boolean.valueOf(preferences.getBoolean(str, true));
        }
        return null;
    }

    @Override
    public void setBool(String str, boolean z, PreferencesOptions options) {
        getPreferences(options).edit().putBoolean(str, z).apply();
    }

    @Override
    public String getString(String str, PreferencesOptions options) {
        SharedPreferences preferences = getPreferences(options);
        if (preferences.contains(str)) {
            return preferences.getString(str, "");
        }
        return null;
    }

    /**
     * Entries with null values are skipped. Every kept value goes through transformPref, so
     * prefixed doubles and lists come back decoded, and a null result throws at getClass().
     */
    @Override
    public Map<String, Object> getAll(List<String> list, PreferencesOptions options) {
        Map<String, ?> all = getPreferences(options).getAll();
        all.getClass();
        HashMap map = new HashMap();
        for (Map.Entry<String, ?> entry : all.entrySet()) {
            if (DataStoreProvider.preferencesFilter(entry.getKey(), entry.getValue(), list != null ? CollectionUtils.toSet(list) : null)) {
                Object value = entry.getValue();
                if (value != null) {
                    String key = entry.getKey();
                    ListEncoder listEncoder = (ListEncoder) this.third;
                    listEncoder.getClass();
                    Object transformed = DataStoreProvider.transformPref(value, listEncoder);
                    transformed.getClass();
                    map.put(key, transformed);
                }
            }
        }
        return map;
    }

    @Override
    public void setDeprecatedStringList(String str, List<String> list, PreferencesOptions options) throws IOException {
        ListEncoder listEncoder = (ListEncoder) this.third;
        listEncoder.getClass();
        // Writes the list prefix followed by the encoder's output, which is the form getStringList
        // decodes.
        getPreferences(options).edit().putString(str, "VGhpcyBpcyB0aGUgcHJlZml4IGZvciBhIGxpc3Qu".concat(listEncoder.encode(list))).apply();
    }

    /**
     * A null file name selects the default store named package + "_preferences", so "com.example"
     * uses "com.example_preferences"; mode 0 is MODE_PRIVATE.
     */
    public SharedPreferences getPreferences(PreferencesOptions options) {
        String fileName = options.fileName;
        Context context = (Context) this.second;
        if (fileName == null) {
            SharedPreferences sharedPreferences = context.getSharedPreferences(context.getPackageName() + "_preferences", 0);
            sharedPreferences.getClass();
            return sharedPreferences;
        }
        SharedPreferences sharedPreferences2 = context.getSharedPreferences(fileName, 0);
        sharedPreferences2.getClass();
        return sharedPreferences2;
    }

    @Override
    public void setEncodedStringList(String str, String str2, PreferencesOptions options) {
        getPreferences(options).edit().putString(str, str2).apply();
    }

    @Override
    public List<String> getKeys(List<String> list, PreferencesOptions options) {
        Map<String, ?> all = getPreferences(options).getAll();
        all.getClass();
        // The LinkedHashMap keeps the order in which getAll iterated the matching keys.
        LinkedHashMap linkedHashMap = new LinkedHashMap();
        for (Map.Entry<String, ?> entry : all.entrySet()) {
            String key = entry.getKey();
            key.getClass();
            if (DataStoreProvider.preferencesFilter(key, entry.getValue(), list != null ? CollectionUtils.toSet(list) : null)) {
                linkedHashMap.put(entry.getKey(), entry.getValue());
            }
        }
        return CollectionUtils.toList(linkedHashMap.keySet());
    }

    @Override
    public void setDouble(String str, double d, PreferencesOptions options) {
        // Stored as the double prefix plus Double's string form, so 1.5 is stored as the prefix
        // followed by "1.5"; getDouble strips and parses it.
        getPreferences(options).edit().putString(str, "VGhpcyBpcyB0aGUgcHJlZml4IGZvciBEb3VibGUu" + d).apply();
    }

    /**
     * Listens on the completer's cancellation future, if it has one, using a direct executor,
     * stores the completer in the scheduled task so the task can complete it, and returns a label
     * built from the callable's toString.
     */
    @Override
    public Object attachCompleter(Completer completer) {
        androidx.fragment.app.n_2 cancelListener = new androidx.fragment.app.n_2(this, 10);
        DirectExecutor executor = DirectExecutors.directExecutor();
        CancellationFuture cancellationFuture = completer.cancellationFuture;
        if (cancellationFuture != null) {
            cancellationFuture.addListener(cancelListener, executor);
        }
        ((ScheduledTask) this.third).completerRef.set(completer);
        return "HandlerScheduledFuture-" + ((Callable) this.second).toString();
    }

    @Override
    public void setInt(String str, long j, PreferencesOptions options) {
        // Always stores a long, which is the form getInt tries first.
        getPreferences(options).edit().putLong(str, j).apply();
    }

    /**
     * Key material length must equal keySizeBytes, and an ID in third must be present exactly when
     * the parameters require one. The output prefix is then empty for NO_PREFIX, the legacy prefix
     * for CRUNCHY and the TINK prefix for TINK, each built from the same ID.
     */
    public SivKey buildAesSivKey() {
        if (((SivParameters) this.first) == null || ((KeyMaterial) this.second) == null) {
            StateErrors.fail("Cannot build without parameters and/or key material");
            return null;
        }
        if (((SivParameters) this.first).keySizeBytes != ((ByteData) ((KeyMaterial) this.second).data).bytes.length) {
            org.apache.tika.config.a_2.q("Key size mismatch");
            return null;
        }
        if (((SivParameters) this.first).hasIdRequirement() && ((Integer) this.third) == null) {
            org.apache.tika.config.a_2.q("Cannot create key without ID requirement with parameters with ID requirement");
            return null;
        }
        if (!((SivParameters) this.first).hasIdRequirement() && ((Integer) this.third) != null) {
            org.apache.tika.config.a_2.q("Cannot create key with ID requirement with parameters without ID requirement");
            return null;
        }
        ByteData outputPrefix;
        if (((SivParameters) this.first).variant == SivVariant.NO_PREFIX) {
            outputPrefix = OutputPrefixRegistry.EMPTY;
        } else if (((SivParameters) this.first).variant == SivVariant.CRUNCHY) {
            outputPrefix = OutputPrefixRegistry.legacyPrefix((Integer) this.third);
        } else if (((SivParameters) this.first).variant == SivVariant.TINK) {
            outputPrefix = OutputPrefixRegistry.tinkPrefix((Integer) this.third);
        } else {
            Failures.failWithValue(((SivParameters) this.first).variant, "Unknown AesSivParameters.Variant: ");
            return null;
        }
        return new SivKey((SivParameters) this.first, (KeyMaterial) this.second, outputPrefix, (Integer) this.third);
    }

    /**
     * The checks are the same as for the SIV key, but here both LEGACY and CRUNCHY variants get
     * the legacy prefix.
     */
    public CmacKey buildAesCmacKey() {
        if (((CmacParameters) this.first) == null || ((KeyMaterial) this.second) == null) {
            org.apache.tika.config.a_2.q("Cannot build without parameters and/or key material");
            return null;
        }
        if (((CmacParameters) this.first).keySizeBytes != ((ByteData) ((KeyMaterial) this.second).data).bytes.length) {
            org.apache.tika.config.a_2.q("Key size mismatch");
            return null;
        }
        if (((CmacParameters) this.first).hasIdRequirement() && ((Integer) this.third) == null) {
            org.apache.tika.config.a_2.q("Cannot create key without ID requirement with parameters with ID requirement");
            return null;
        }
        if (!((CmacParameters) this.first).hasIdRequirement() && ((Integer) this.third) != null) {
            org.apache.tika.config.a_2.q("Cannot create key with ID requirement with parameters without ID requirement");
            return null;
        }
        ByteData outputPrefix;
        if (((CmacParameters) this.first).variant == CmacVariant.NO_PREFIX) {
            outputPrefix = OutputPrefixRegistry.EMPTY;
        } else if (((CmacParameters) this.first).variant == CmacVariant.LEGACY || ((CmacParameters) this.first).variant == CmacVariant.CRUNCHY) {
            outputPrefix = OutputPrefixRegistry.legacyPrefix((Integer) this.third);
        } else if (((CmacParameters) this.first).variant == CmacVariant.TINK) {
            outputPrefix = OutputPrefixRegistry.tinkPrefix((Integer) this.third);
        } else {
            Failures.failWithValue(((CmacParameters) this.first).variant, "Unknown AesCmacParametersParameters.Variant: ");
            return null;
        }
        return new CmacKey((CmacParameters) this.first, (KeyMaterial) this.second, outputPrefix, (Integer) this.third);
    }

    /**
     * The checks and prefix choice are the same as for the CMAC key: LEGACY and CRUNCHY share the
     * legacy prefix.
     */
    public HmacKeyFormat buildHmacKey() {
        if (((HmacParameters) this.first) == null || ((KeyMaterial) this.second) == null) {
            org.apache.tika.config.a_2.q("Cannot build without parameters and/or key material");
            return null;
        }
        if (((HmacParameters) this.first).keySizeBytes != ((ByteData) ((KeyMaterial) this.second).data).bytes.length) {
            org.apache.tika.config.a_2.q("Key size mismatch");
            return null;
        }
        if (((HmacParameters) this.first).hasIdRequirement() && ((Integer) this.third) == null) {
            org.apache.tika.config.a_2.q("Cannot create key without ID requirement with parameters with ID requirement");
            return null;
        }
        if (!((HmacParameters) this.first).hasIdRequirement() && ((Integer) this.third) != null) {
            org.apache.tika.config.a_2.q("Cannot create key with ID requirement with parameters without ID requirement");
            return null;
        }
        ByteData prefix;
        if (((HmacParameters) this.first).variant == HmacVariant.NO_PREFIX) {
            prefix = OutputPrefixRegistry.EMPTY;
        } else if (((HmacParameters) this.first).variant == HmacVariant.LEGACY || ((HmacParameters) this.first).variant == HmacVariant.CRUNCHY) {
            prefix = OutputPrefixRegistry.legacyPrefix((Integer) this.third);
        } else if (((HmacParameters) this.first).variant == HmacVariant.TINK) {
            prefix = OutputPrefixRegistry.tinkPrefix((Integer) this.third);
        } else {
            Failures.failWithValue(((HmacParameters) this.first).variant, "Unknown HmacParameters.Variant: ");
            return null;
        }
        return new HmacKeyFormat((HmacParameters) this.first, (KeyMaterial) this.second, prefix, (Integer) this.third);
    }

    /**
     * Sets the process default locale and the locale on the resources configuration of the context
     * in first; the constructor relies on this to switch locales around key generation and back.
     */
    public void setAppLocale(Locale locale) {
        Locale.setDefault(locale);
        Context context = (Context) this.first;
        Configuration configuration = context.getResources().getConfiguration();
        configuration.setLocale(locale);
        context.createConfigurationContext(configuration);
    }

    /**
     * Registers a new kind 8 handler under the channel name, replacing any earlier one; passing
     * null removes the channel's handler.
     */
    public void setStreamHandler(StreamHandler streamHandler) {
        ((Messenger) this.first).setMessageHandler(
                (String) this.third,
                streamHandler == null ? null : new StorageHandler(this, streamHandler)
        );
    }

    public void setKeySize(int i) throws InvalidAlgorithmParameterException {
        // Sizes are in bytes, so only 16 or 32 (128 or 256 bits) are accepted; 24 is rejected with
        // the message "Invalid key size 192".
        if (i == 16 || i == 32) {
            this.first = Integer.valueOf(i);
        } else {
            throw new InvalidAlgorithmParameterException(String.format("Invalid key size %d; only 128-bit and 256-bit AES keys are supported", Integer.valueOf(i * 8)));
        }
    }

    public void setTagSize(int i) throws GeneralSecurityException {
        // Tag sizes from 10 to 16 bytes, both ends included, are accepted; anything else throws.
        if (i >= 10 && 16 >= i) {
            this.second = Integer.valueOf(i);
        } else {
            throw new GeneralSecurityException(Strings.withNumber(i, "Invalid tag size for AesCmacParameters: "));
        }
    }

    public String storageKeyName() {
        // The alias is the package name, then ".FlutterSecureStoragePluginKey", then the options'
        // key suffix, so different suffixes give separate keys.
        return ((Context) this.first).getPackageName() + ".FlutterSecureStoragePluginKey" + ((StorageOptions) this.second).getKeySuffix();
    }

    /**
     * Kind 14: the first call with a non-empty name set registers a listener exactly once, guarded
     * by the AtomicBoolean. The snapshot bytes are then merged into second under str, and each
     * name in the set maps to either one entry or an array of entries sorted by key, updated
     * without locks.
     */
    public void storeSnapshot(com.google.android.gms.internal.measurement.u0_2 snapshot, Set<String> set, String str) {
        if (!set.isEmpty() && !((AtomicBoolean) this.first).getAndSet(true)) {
            // The shared instance is created lazily with double-checked locking, so racing threads
            // create only one.
            if (t5.Z == null) {
                synchronized (t5.class) {
                    if (t5.Z == null) {
                        t5.Z = new t5(0);
                    }
                }
            }
            t5 registry = t5.Z;
            com.google.android.gms.internal.measurement.g1_2 listener = new com.google.android.gms.internal.measurement.g1_2(15);
            ((CopyOnWriteArrayList) registry.Y).add(0, listener);
        }
        byte[] snapshotBytes = snapshot.n();
        ((ConcurrentHashMap) this.second).compute(str, new kc_2(snapshotBytes));
        nextName:
        for (String str2 : set) {
            AtomicReference atomicReference = (AtomicReference) ((ConcurrentHashMap) this.third)
                    .putIfAbsent(str2, new AtomicReference(new lc_2(str, snapshotBytes)));
            if (atomicReference != null) {
                while (true) {
                    Object current = atomicReference.get();
                    lc_2[] entries;
                    if (current instanceof lc_2) {
                        lc_2 existing = (lc_2) current;
                        if (str.equals(existing.X)) {
                            existing.a(snapshotBytes);
                            break;
                        }
                        lc_2 added = new lc_2(str, snapshotBytes);
                        // Two entries become an array in key order, so adding "a" next to an
                        // existing "b" gives [a, b].
                        if (str.compareTo(existing.X) < 0) {
                            entries = new lc_2[]{added, existing};
                        } else {
                            entries = new lc_2[]{existing, added};
                        }
                    } else {
                        lc_2[] existingEntries = (lc_2[]) current;
                        // A hit updates that entry in place; otherwise ~index is the insertion
                        // point, so a result of -3 inserts at position 2.
                        int iBinarySearch = Arrays.binarySearch(existingEntries, str);
                        if (iBinarySearch >= 0) {
                            existingEntries[iBinarySearch].a(snapshotBytes);
                            break;
                        }
                        int insertAt = ~iBinarySearch;
                        int length = existingEntries.length;
                        int newLength = length + 1;
                        int tail = length - insertAt;
                        // When the new entry goes at the end, copyOf is enough; otherwise the
                        // entries before and after the gap are copied around it.
                        if (tail == 0) {
                            entries = Arrays.copyOf(existingEntries, newLength);
                        } else {
                            entries = new lc_2[newLength];
                            System.arraycopy(existingEntries, 0, entries, 0, insertAt);
                            System.arraycopy(existingEntries, insertAt, entries, insertAt + 1, tail);
                        }
                        entries[insertAt] = new lc_2(str, snapshotBytes);
                    }
                    // Retry while nobody else changed the entry; re-read it otherwise.
                    do {
                        // After a successful swap the loop moves on to the next name. Once the
                        // reference changes, the outer loop re-reads it and rebuilds the entries
                        // from the new value.
                        if (atomicReference.compareAndSet(current, entries)) {
                            continue nextName;
                        }
                    } while (atomicReference.get() == current);
                }
            }
        }
    }

    /**
     * True only when the config's storage types pass their check and also include the FILE type;
     * loadFlagSnapshot uses it to choose its fallback.
     */
    public boolean hasFileFlag() {
        qd_2 flagConfig = ((ra_2) this.first).g;
        com.google.android.gms.internal.measurement.l0_2 fileType = com.google.android.gms.internal.measurement.l0_2.FILE;
        ub_2 storageTypes = flagConfig.c();
        return storageTypes.v() && ((AbstractCollection) storageTypes.A()).contains(fileType);
    }

    public File getSnapshotFile() {
        String directory = (String) ((LazySupplier) this.second).get();
        String name = (String) ((LazySupplier) this.third).get();
        // The capacity adds 1 for the slash and 3 for ".pb", so directory "d" and name "n" give
        // "d/n.pb".
        int length = String.valueOf(directory).length() + 1 + String.valueOf(name).length() + 3;
        String path = new StringBuilder(length).append(directory).append("/").append(name).append(".pb").toString();
        return new File(path);
    }

    /**
     * The generic cast is erased at runtime, so any Throwable, checked ones included, is thrown as
     * is without being declared; the RuntimeException return type only lets callers write "throw".
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
