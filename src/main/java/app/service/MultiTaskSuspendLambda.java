/*
 * Runs one of ten coroutine bodies picked by variant: update a notification, write picked-file
 * bytes to a content URI, start monitors for a common or a VPN service, apply a function to
 * preferences, remove or clear preference keys, run a blocking action tied to the current job,
 * compare store versions, and test migration keys against stored preferences. invoke always builds
 * a fresh instance through create and runs invokeSuspend on it. captured is fixed when an instance
 * is built. arg comes from the constructor for variants 0 and 1; for every other variant create
 * fills it from the call's first argument.
 */
package app.service;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.mivario.clash.service.CommonService;
import com.mivario.clash.service.VpnService;
import com.mivario.clash.service.models.NotificationParams;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CancellationException;
import java.util.concurrent.atomic.AtomicIntegerFieldUpdater;

import blocking.BlockingAction;
import collections.CollectionUtils;
import coroutines.Continuation;
import coroutines.CoroutineContext;
import filepicker.FilePickerDelegate;
import filepicker.FileUtils;
import flows.SharedSource;
import functions.Function1;
import functions.Function2;
import internal.SuspendLambda;
import io.Closeables;
import ipc.ServiceProxy;
import jobs.CoroutineScope;
import jobs.InterruptibleState;
import jobs.Job;
import jobs.JobKey;
import jobs.Jobs;
import lang.Unit;
import migration.MigrationKeys;
import monitors.MonitorGroup;
import monitors.ServiceObserver;
import monitors.ServiceTracker;
import monitors.ServiceWatcher;
import prefs.PreferenceKey;
import prefs.PreferenceMap;
import store.StoreData;
import store.StoreState;
import tasks.PostedTask;
import util.ResultChecks;

/* Several suspend lambdas merged into one class; variant selects which body runs. */
public final class MultiTaskSuspendLambda extends SuspendLambda implements Function2 {
    public final int variant;
    public Object arg;
    public final Object captured;

    /**
     * Variant 1 keeps the file-picker delegate in arg and the target URI in captured.
     */
    public MultiTaskSuspendLambda(FilePickerDelegate delegate, Uri uri, Continuation continuation) {
        super(2, continuation);
        variant = 1;
        arg = delegate;
        captured = uri;
    }

    @Override
    public final Object invoke(Object o, Object o1) {
        // Variants 0 to 6 discard the body's result and return Unit. Variants 8 and 9 return the
        // body's Boolean result.
        switch (variant) {
            case 0:
                {
                    MultiTaskSuspendLambda lambda = (MultiTaskSuspendLambda) create((CoroutineScope) o, (Continuation) o1);
                    Unit unit = Unit.INSTANCE;
                    lambda.invokeSuspend(unit);
                    return unit;
                }
            case 1:
                {
                    MultiTaskSuspendLambda lambda = (MultiTaskSuspendLambda) create((CoroutineScope) o, (Continuation) o1);
                    Unit unit = Unit.INSTANCE;
                    lambda.invokeSuspend(unit);
                    return unit;
                }
            case 2:
                {
                    MultiTaskSuspendLambda lambda = (MultiTaskSuspendLambda) create((MonitorGroup) o, (Continuation) o1);
                    Unit unit = Unit.INSTANCE;
                    lambda.invokeSuspend(unit);
                    return unit;
                }
            case 3:
                {
                    MultiTaskSuspendLambda lambda = (MultiTaskSuspendLambda) create((MonitorGroup) o, (Continuation) o1);
                    Unit unit = Unit.INSTANCE;
                    lambda.invokeSuspend(unit);
                    return unit;
                }
            case 4:
                {
                    MultiTaskSuspendLambda lambda = (MultiTaskSuspendLambda) create((PreferenceMap) o, (Continuation) o1);
                    Unit unit = Unit.INSTANCE;
                    lambda.invokeSuspend(unit);
                    return unit;
                }
            case 5:
                {
                    MultiTaskSuspendLambda lambda = (MultiTaskSuspendLambda) create((PreferenceMap) o, (Continuation) o1);
                    Unit unit = Unit.INSTANCE;
                    lambda.invokeSuspend(unit);
                    return unit;
                }
            case 6:
                {
                    MultiTaskSuspendLambda lambda = (MultiTaskSuspendLambda) create((CoroutineScope) o, (Continuation) o1);
                    Unit unit = Unit.INSTANCE;
                    lambda.invokeSuspend(unit);
                    return unit;
                }
            case 7:
                {
                    ((MultiTaskSuspendLambda) create((CoroutineScope) o, (Continuation) o1)).invokeSuspend(Unit.INSTANCE);
                    throw null;
                }
            case 8:
                return ((MultiTaskSuspendLambda) create((StoreState) o, (Continuation) o1)).invokeSuspend(Unit.INSTANCE);
            default:
                return ((MultiTaskSuspendLambda) create((PreferenceMap) o, (Continuation) o1)).invokeSuspend(Unit.INSTANCE);
        }
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        switch (variant) {
            case 0:
                // Variants 0 and 1 ignore the incoming value and carry this instance's arg into
                // the copy.
                return new MultiTaskSuspendLambda(arg, continuation, (NotificationParams) captured);
            case 1:
                return new MultiTaskSuspendLambda((FilePickerDelegate) arg, (Uri) captured, continuation);
            case 2:
                {
                    MultiTaskSuspendLambda lambda = new MultiTaskSuspendLambda((CommonService) captured, continuation, 2);
                    // From variant 2 onward, the value passed to invoke becomes the new instance's
                    // arg, and captured is carried over.
                    lambda.arg = value;
                    return lambda;
                }
            case 3:
                {
                    MultiTaskSuspendLambda lambda = new MultiTaskSuspendLambda((VpnService) captured, continuation, 3);
                    lambda.arg = value;
                    return lambda;
                }
            case 4:
                {
                    MultiTaskSuspendLambda lambda = new MultiTaskSuspendLambda((Function1) captured, continuation, 4);
                    lambda.arg = value;
                    return lambda;
                }
            case 5:
                {
                    MultiTaskSuspendLambda lambda = new MultiTaskSuspendLambda((List) captured, continuation, 5);
                    lambda.arg = value;
                    return lambda;
                }
            case 6:
                {
                    MultiTaskSuspendLambda lambda = new MultiTaskSuspendLambda((BlockingAction) captured, continuation, 6);
                    lambda.arg = value;
                    return lambda;
                }
            case 7:
                {
                    MultiTaskSuspendLambda lambda = new MultiTaskSuspendLambda((SharedSource) captured, continuation, 7);
                    lambda.arg = value;
                    return lambda;
                }
            case 8:
                {
                    MultiTaskSuspendLambda lambda = new MultiTaskSuspendLambda((StoreState) captured, continuation, 8);
                    lambda.arg = value;
                    return lambda;
                }
            default:
                {
                    MultiTaskSuspendLambda lambda = new MultiTaskSuspendLambda((Set) captured, continuation, 9);
                    lambda.arg = value;
                    return lambda;
                }
        }
    }

    @Override
    public final Object invokeSuspend(Object o) {
        int variant = this.variant;
        boolean result = true;
        Unit unit = Unit.INSTANCE;
        Object captured = this.captured;
        switch (variant) {
            case 0:
                // Each body starts by passing the resume value to ResultChecks.throwOnFailure
                // before touching any state.
                ResultChecks.throwOnFailure(o);
                ((ServiceProxy) arg).updateNotification((NotificationParams) captured);
                return unit;
            case 1:
                {
                    FilePickerDelegate delegate = (FilePickerDelegate) arg;
                    Context context = delegate.context;
                    ResultChecks.throwOnFailure(o);
                    try {
                        Uri uri = (Uri) captured;
                        byte[] bytes = delegate.bytes;
                        // openOutputStream can return null. In that case nothing is written, but
                        // the saved URI is still resolved and reported.
                        OutputStream stream = context.getContentResolver().openOutputStream(uri);
                        if (stream != null) {
                            try {
                                // When the delegate holds no bytes, the stream is opened and
                                // closed without any write.
                                if (bytes != null) {
                                    stream.write(bytes);
                                }
                            } catch (Throwable t) {
                                // A failure during the write closes the stream with the failure
                                // attached and rethrows it. An IOException then reaches the outer
                                // catch; any other exception leaves the coroutine.
                                Closeables.closeFinally(stream, t);
                                throw t;
                            }
                            stream.close();
                        }
                        Uri savedUri = FileUtils.resolveSavedUri(context, uri, delegate.fileName, delegate.mimeType);
                        // The outcome is posted to the main looper: the saved URI on success (task
                        // kind 10) and the exception on failure (kind 11).
                        new Handler(Looper.getMainLooper()).post(new PostedTask(delegate, savedUri, 10));
                    } catch (IOException e) {
                        // Only IOException is caught here, so other exceptions from opening or
                        // resolving the URI propagate.
                        Log.e("FilePickerDelegate", "Error while saving file", e);
                        new Handler(Looper.getMainLooper()).post(new PostedTask(delegate, e, 11));
                    }
                    return unit;
                }
            case 2:
                {
                    MonitorGroup group = (MonitorGroup) arg;
                    ResultChecks.throwOnFailure(o);
                    CommonService service = (CommonService) captured;
                    // Each monitor is added to the group's list before its start call, in the
                    // order watcher, observer, tracker, so the group already holds a monitor if
                    // its start throws.
                    ServiceWatcher watcher = new ServiceWatcher(service);
                    group.monitors.add(watcher);
                    watcher.start();
                    ServiceObserver observer = new ServiceObserver(service);
                    List monitors = group.monitors;
                    monitors.add(observer);
                    observer.start();
                    ServiceTracker tracker = new ServiceTracker(service);
                    monitors.add(tracker);
                    tracker.start();
                    return unit;
                }
            case 3:
                {
                    MonitorGroup group = (MonitorGroup) arg;
                    ResultChecks.throwOnFailure(o);
                    VpnService service = (VpnService) captured;
                    // Does the same as variant 2, but with a VpnService as the monitored service.
                    ServiceWatcher watcher = new ServiceWatcher(service);
                    group.monitors.add(watcher);
                    watcher.start();
                    ServiceObserver observer = new ServiceObserver(service);
                    List monitors = group.monitors;
                    monitors.add(observer);
                    observer.start();
                    ServiceTracker tracker = new ServiceTracker(service);
                    monitors.add(tracker);
                    tracker.start();
                    return unit;
                }
            case 4:
                {
                    ResultChecks.throwOnFailure(o);
                    PreferenceMap preferences = (PreferenceMap) arg;
                    ((Function1) captured).invoke(preferences);
                    return unit;
                }
            case 5:
                {
                    PreferenceMap preferences = (PreferenceMap) arg;
                    ResultChecks.throwOnFailure(o);
                    Iterable keys = (List) captured;
                    // A non-null list removes each named key, and an empty list removes nothing. A
                    // null list clears every entry after the mutability check.
                    if (keys != null) {
                        for (String name : (Iterable<String>) keys) {
                            preferences.remove(new PreferenceKey(name));
                        }
                    } else {
                        preferences.checkMutable();
                        preferences.entries.clear();
                    }
                    return unit;
                }
            case 6:
                {
                    ResultChecks.throwOnFailure(o);
                    CoroutineContext context = ((CoroutineScope) arg).getCoroutineContext();
                    BlockingAction action = (BlockingAction) captured;
                    try {
                        // the action may throw InterruptedException without declaring it
                        if (false) {
                            throw (InterruptedException) null;
                        }
                        InterruptibleState state = new InterruptibleState();
                        // A context without a Job is rejected with IllegalStateException before
                        // anything runs.
                        Job job = (Job) context.get(JobKey.INSTANCE);
                        if (job == null) {
                            String message = "Current context doesn't contain Job in it: " + context;
                            throw new IllegalStateException(message);
                        }
                        // The completion handler is registered on the job, and its handle is
                        // stored in the state object before the action runs.
                        state.cancelHandle = Jobs.invokeOnCompletion(job, true, state);
                        AtomicIntegerFieldUpdater updater = InterruptibleState.STATE_UPDATER;
                        int current;
                        // State 0 is confirmed by a compare-and-set from 0 to 0, which retries
                        // only if the value changed in between. States 2 and 3 end the loop at
                        // once; any other value goes to invalidState.
                        do {
                            current = updater.get(state);
                            if (current != 0) {
                                if (current != 2 && current != 3) {
                                    InterruptibleState.invalidState(current);
                                    throw null;
                                }
                                break;
                            }
                        } while (!updater.compareAndSet(state, current, 0));
                        try {
                            action.run();
                        } finally {
                            // clearInterrupt runs in finally, so it runs whether the action
                            // returns or throws.
                            state.clearInterrupt();
                        }
                        return unit;
                    } catch (InterruptedException e) {
                        // An interruption is rethrown as a CancellationException with the
                        // InterruptedException as its cause.
                        CancellationException exception = new CancellationException("Blocking call was interrupted due to parent cancellation");
                        exception.initCause(e);
                        throw exception;
                    }
                }
            case 7:
                {
                    ResultChecks.throwOnFailure(o);
                    CoroutineScope scope = (CoroutineScope) arg;
                    throw null;
                }
            case 8:
                {
                    ResultChecks.throwOnFailure(o);
                    StoreState state = (StoreState) arg;
                    // Returns true only for StoreData whose version is at most the captured
                    // state's version. For example, with captured version 5, version 3 gives true
                    // and version 6 gives false. Any other state type gives false.
                    return !(state instanceof StoreData) || state.version > ((StoreState) captured).version ? false : result;
                }
            default:
                {
                    ResultChecks.throwOnFailure(o);
                    Iterable keys = ((PreferenceMap) arg).asMap().keySet();
                    // The list is presized from the key count, with 10 used when
                    // ResultChecks-style sizing cannot read a size.
                    int size = CollectionUtils.collectionSizeOrDefault(keys, 10);
                    ArrayList names = new ArrayList<>(size);
                    for (PreferenceKey key : (Iterable<PreferenceKey>) keys) {
                        names.add(key.name);
                    }
                    Set keysToMigrate = (Set) captured;
                    // The ALL set returns true at once; for any other set, the stored key names
                    // are checked against it.
                    if (keysToMigrate != MigrationKeys.ALL) {
                        check: {
                            if (keysToMigrate == null || !keysToMigrate.isEmpty()) {
                                Iterator iterator = keysToMigrate.iterator();
                                // The loop walks the set while each name is present. The first
                                // absent name returns true, and reaching the end with all present
                                // returns false. For example, with {"a","b"} and only "a" stored,
                                // the result is true.
                                do {
                                    if (!iterator.hasNext()) {
                                        break check;
                                    }
                                } while (names.contains((String) iterator.next()));
                                return result;
                            }
                        }
                        // Reached when the set is empty or every key in it is already stored.
                        result = false;
                    }
                    return result;
                }
        }
    }

    /**
     * General constructor: arg stays null until create assigns it.
     */
    public MultiTaskSuspendLambda(Object captured, Continuation continuation, int variant) {
        super(2, continuation);
        this.variant = variant;
        this.captured = captured;
    }

    /**
     * Variant 0 keeps the notification target in arg and its parameters in captured.
     */
    public MultiTaskSuspendLambda(Object arg, Continuation continuation, NotificationParams params) {
        super(2, continuation);
        variant = 0;
        this.arg = arg;
        captured = params;
    }
}
