/*
 * Packs one deferred action and its two operands into a single Runnable, so that it can be posted
 * to an executor or handler. Run casts target and argument to the types the chosen kind expects,
 * so a mismatched pair fails with ClassCastException only when the task runs, not when it is
 * built. The actions cover camera teardown and surface bookkeeping, image release, toasts, view
 * transitions, job registry dispatch, live data source registration, and delivery of scanner
 * results or errors. Kind 18 blocks on a future, and kinds 19 and 22 count down a latch that some
 * other thread may be waiting on.
 */
package app.channel;

import android.app.Application;
import android.graphics.Typeface;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicReference;

import org.apache.tika.embedder.ExternalEmbedder;

import mapping.Converters;

/**
 * Runs one of several deferred actions on a target object with an argument; {@code kind} selects the action.
 */
public final class DispatchTask implements Runnable {
    /**
     * Selects the action in run. Values 0 through 28 each have their own case; every other value,
     * negative or above 28, falls to the default case that reports a barcode error.
     */
    public final int kind;
    /**
     * First operand of the selected action. Its runtime type must match what that kind casts it
     * to, or run throws ClassCastException.
     */
    public final Object target;
    /**
     * Second operand, such as a consumer, message, latch or result. Kinds 2 and 21 check it for
     * null; most other kinds dereference or cast it directly.
     */
    public final Object argument;

    /**
     * The parameter order is target, argument, kind, which differs from the field order.
     */
    public DispatchTask(Object target, Object argument, int kind) {
        this.kind = kind;
        this.target = target;
        this.argument = argument;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.kind) {
            // Kinds 0 and 3 hand the target to the consumer held in argument; they differ only in
            // the cast applied to the target.
            case 0:
                ((camera.Consumer) this.argument).accept((ProcessedOutput) this.target);
                return;
            case 1: {
                // Tears a camera instance down in this order: it clears the capture session state,
                // resets the request processor, stops the executor and the handler thread, and
                // only then completes the completer.
                CameraInstance cameraInstance = (CameraInstance) this.target;
                completion.Completer completer = (completion.Completer) this.argument;
                session.SessionController sessionController = cameraInstance.sessionController;
                capture.CaptureSession captureSession = sessionController.captureSession;
                // All four collections and the count are cleared under captureSession.lock, so any
                // code that takes the same lock sees either the old state or all five reset.
                synchronized (captureSession.lock) {
                    captureSession.pendingRequests.clear();
                    captureSession.activeRequests.clear();
                    captureSession.sessionCallbacks.clear();
                    captureSession.outputConfigs.clear();
                    captureSession.requestCount = 0;
                }
                sessionController.requestProcessor.reset();
                // The executor is shut down only when a handler thread exists and only if it is a
                // CameraExecutor. isShutdown is checked under its lock, so shutdown is not
                // requested twice.
                if (cameraInstance.handlerThread != null) {
                    Executor executor = cameraInstance.executor;
                    if (executor instanceof CameraExecutor) {
                        CameraExecutor cameraExecutor = (CameraExecutor) executor;
                        synchronized (cameraExecutor.lock) {
                            if (!cameraExecutor.delegate.isShutdown()) {
                                cameraExecutor.delegate.shutdown();
                            }
                        }
                    }
                    cameraInstance.handlerThread.quit();
                }
                // The completer is set last, so anything waiting on it sees the whole teardown
                // finished.
                completer.set(null);
                return;
            }
            case 2: {
                ImageQueue imageQueue = (ImageQueue) this.target;
                ImageQueue popped = (ImageQueue) this.argument;
                // The target is always released; the argument is optional and is released only
                // when it is non-null.
                imageQueue.release();
                if (popped != null) {
                    popped.release();
                    return;
                }
                return;
            }
            case 3:
                ((camera.Consumer) this.argument).accept((OutputResult) this.target);
                return;
            case 4:
                ((SurfaceListener) this.target).onSurfaceRequested((PendingSurface) this.argument);
                return;
            case 5: {
                Application application = (Application) this.target;
                String message = (String) this.argument;
                // Only the most recent toast is tracked in ui.Toasts.current, so a new message
                // cancels the one still on screen instead of queuing behind it. A duration of 1 is
                // Toast.LENGTH_LONG.
                Toast toast = ui.Toasts.current;
                if (toast != null) {
                    toast.cancel();
                }
                Toast makeText = Toast.makeText(application, message, 1);
                makeText.show();
                ui.Toasts.current = makeText;
                return;
            }
            case 6: {
                ViewGroup parent = (ViewGroup) this.target;
                // getClass() throws NullPointerException on a null parent before endViewTransition
                // is reached.
                parent.getClass();
                parent.endViewTransition((View) this.argument);
                return;
            }
            case 7: {
                bridge.PendingResult pendingResult = (bridge.PendingResult) this.target;
                Object res = this.argument;
                pendingResult.result.success(res);
                return;
            }
            case 8: {
                activity.LifecycleHost lifecycleHost = (androidx.fragment.app.b0_2) this.target;
                activity.BackCallback backCallback = (activity.BackCallback) this.argument;
                lifecycleHost.getLifecycle().a(new activity.LifecycleObserverAdapter(backCallback, lifecycleHost, 0));
                return;
            }
            case 9:
                ((text.TypefaceApplier) this.target).apply((Typeface) this.argument);
                return;
            case 10:
                ((files.SaveCallback) this.target).onSaved(((Uri) this.argument).getPath());
                return;
            case 11:
                ((files.SaveCallback) this.target).onError("Error while saving file", ((IOException) this.argument).getMessage());
                return;
            case 12: {
                plugin.ResultCallback result = ((bridge.PendingResult) this.target).result;
                Object resultObject = this.argument;
                // If success throws OutOfMemoryError, the same callback gets an out_of_memory
                // error instead, so the caller still receives an answer.
                try {
                    result.success(resultObject);
                    return;
                } catch (OutOfMemoryError unused) {
                    result.error("out_of_memory", "Selected files are too large to return in memory. Disable withData or use withReadStream.", null);
                    return;
                }
            }
            case 13: {
                jobs.Job job = (jobs.Job) this.target;
                jobs.JobState jobState = (jobs.JobState) this.argument;
                // getClass() fails fast on a null job. The new state's onEnter runs before the job
                // points at that state, and onStart runs only after the state is assigned.
                job.getClass();
                jobState.onEnter.run();
                job.state = jobState;
                job.onStart.run();
                return;
            }
            case 14: {
                jobs.JobRegistry registry = (jobs.JobRegistry) this.target;
                jobs.Job job = (jobs.Job) this.argument;
                // Everything here runs under the registry's monitor. The copy of activeJobs is
                // taken before the job is added, so the loop below redispatches only jobs that
                // were already active.
                synchronized (registry) {
                    HashSet hashSet = new HashSet<>(registry.activeJobs);
                    registry.pendingJobs.remove(job);
                    registry.activeJobs.add(job);
                    jobs.JobState state = job.state;
                    scope.ScopeHandle handle;
                    // Unless the job's state has a handle whose target is retained, the job's key
                    // is dropped from jobsByKey; a null state or handle counts as not retained.
                    // Example: a state with key "k" and no handle removes "k", while a null key
                    // removes nothing.
                    if (state == null || (handle = state.handle) == null || !((jobs.JobTarget) handle.target).isRetained()) {
                        jobs.JobState currentState = job.state;
                        if ((currentState != null ? currentState.key() : null) != null) {
                            HashMap hashMap = (HashMap) registry.jobsByKey;
                            jobs.JobState latestState = job.state;
                            hashMap.remove(latestState != null ? latestState.key() : null);
                        }
                    }
                    // The moved job is dispatched first, then each job that was active before it.
                    registry.dispatch(job);
                    for (jobs.Job other : (HashSet<jobs.Job>) hashSet) {
                        registry.dispatch(other);
                    }
                }
                return;
            }
            case 15: {
                camera.CameraUnit cameraUnit = (camera.CameraUnit) this.target;
                androidx.lifecycle.d0_2 observer = (androidx.lifecycle.d0_2) this.argument;
                // Detaches the given observer from the camera's state.
                cameraUnit.getInfo().getState().unobserve(observer);
                return;
            }
            case 16: {
                camera.ControlOwner controlOwner = (camera.ControlOwner) this.target;
                camera.ControlConfig controlConfig = (camera.ControlConfig) this.argument;
                controlOwner.getControl().apply(controlConfig);
                return;
            }
            case 17: {
                camera.CameraRegistry cameraRegistry = (camera.CameraRegistry) this.target;
                camera.CameraUnit removedCamera = (camera.CameraUnit) this.argument;
                Object lock = cameraRegistry.lock;
                // Removal and the emptiness check happen together under the registry lock, so only
                // the removal that leaves the collection empty completes the release.
                synchronized (lock) {
                    cameraRegistry.cameras.remove(removedCamera);
                    if (cameraRegistry.cameras.isEmpty()) {
                        // getClass() throws NullPointerException if no release completer is
                        // pending when the last camera goes. Otherwise the completer is set with
                        // null, and both it and its future are cleared.
                        cameraRegistry.releaseCompleter.getClass();
                        cameraRegistry.releaseCompleter.set(null);
                        cameraRegistry.releaseCompleter = null;
                        cameraRegistry.releaseFuture = null;
                    }
                }
                return;
            }
            case 18: {
                camera.DeferrableSurface deferrableSurface = (camera.DeferrableSurface) this.target;
                String terminationStack = (String) this.argument;
                try {
                    // get() blocks this thread until the termination future completes. On success
                    // the shared used count drops by one and is logged together with the total
                    // count.
                    deferrableSurface.terminationFuture.get();
                    deferrableSurface.logCounts("Surface terminated", camera.DeferrableSurface.usedCount.decrementAndGet(), camera.DeferrableSurface.totalCount.get());
                    return;
                } catch (Exception e) {
                    // A failed termination is logged with the stack string passed in as argument.
                    // It is then rethrown as IllegalArgumentException, carrying the closed flag
                    // and the use count read under the surface's lock.
                    CameraLog.error("DeferrableSurface", "Unexpected surface termination for " + deferrableSurface + "\nStack Trace:\n" + terminationStack);
                    synchronized (deferrableSurface.lock) {
                        throw new IllegalArgumentException(String.format("DeferrableSurface %s [closed: %b, use_count: %s] terminated with unexpected exception.", deferrableSurface, deferrableSurface.closed, Integer.valueOf(deferrableSurface.useCount)), e);
                    }
                }
            }
            case 19: {
                reports.ReportQueue reportQueue = (reports.ReportQueue) this.target;
                CountDownLatch countDownLatch = (CountDownLatch) this.argument;
                try {
                    transport.TransportSender sender = reportQueue.sender;
                    // A send context with HIGHEST priority is derived from the sender's context
                    // and handed to the uploader of the shared TransportService instance.
                    delivery.DeliveryPriority priority = delivery.DeliveryPriority.HIGHEST;
                    transport.SendContext sendContext = sender.context.withPriority(priority);
                    transport.TransportService.getInstance().uploader.upload(sendContext, 1);
                } catch (Exception unused) {
                    // Upload failures are ignored; the latch is released either way.
                }
                countDownLatch.countDown();
                return;
            }
            case 20: {
                serial.SerialExecutor serialExecutor = (serial.SerialExecutor) this.target;
                Runnable task = (Runnable) this.argument;
                // scheduleNext runs in finally, so the serial queue moves on even when the task
                // throws; the exception itself still propagates.
                try {
                    task.run();
                    return;
                } finally {
                    serialExecutor.scheduleNext();
                }
            }
            case 21: {
                livedata.CombinedData combinedData = (livedata.CombinedData) this.target;
                androidx.lifecycle.c0_2 source = (androidx.lifecycle.c0_2) this.argument;
                // Each run builds a fresh DispatchCallback and ForwardingObserver for the combined
                // data.
                callbacks.DispatchCallback callback = new callbacks.DispatchCallback(combinedData, 1);
                livedata.ForwardingObserver forwardingObserver = new livedata.ForwardingObserver(callback);
                if (source != null) {
                    androidx.lifecycle.b0_2 sourceEntry = new androidx.lifecycle.b0_2(source, forwardingObserver);
                    collections.LinkedMap sources = combinedData.sources;
                    // An existing entry for the source is reused as it is; only a missing source
                    // gets a new entry appended.
                    collections.LinkedEntry entry = sources.getEntry(source);
                    Object existing;
                    if (entry != null) {
                        existing = entry.value;
                    } else {
                        // Append a new entry at the tail of the linked map.
                        collections.LinkedEntry newEntry = new collections.LinkedEntry(source, sourceEntry);
                        sources.size++;
                        collections.LinkedEntry tail = sources.tail;
                        // Worked case: in an empty map tail is null, so the new entry becomes both
                        // head and tail and size becomes 1. With entries A and B, it is linked
                        // after B and becomes the new tail.
                        if (tail == null) {
                            sources.head = newEntry;
                            sources.tail = newEntry;
                        } else {
                            tail.next = newEntry;
                            newEntry.previous = tail;
                            sources.tail = newEntry;
                        }
                        existing = null;
                    }
                    androidx.lifecycle.b0_2 existingEntry = (androidx.lifecycle.b0_2) existing;
                    // If the source was already present and its entry does not hold this observer,
                    // invalidArgument is called. A newly added entry is handed to the source only
                    // while combinedData.activeCount is positive.
                    if (existingEntry != null && existingEntry.Y != forwardingObserver) {
                        errors.Failures.invalidArgument("This source was already added with the different observer");
                    } else if (existingEntry == null && combinedData.activeCount > 0) {
                        source.f(sourceEntry);
                    }
                } else {
                    org.apache.tika.config.a_2.n("source cannot be null");
                }
                return;
            }
            case 22: {
                session.SessionTask sessionTask = (session.SessionTask) this.target;
                CountDownLatch countDownLatch2 = (CountDownLatch) this.argument;
                try {
                    // The latch is counted down in finally, so a thread waiting on it is released
                    // even if the session task throws.
                    sessionTask.run();
                    return;
                } finally {
                    countDownLatch2.countDown();
                }
            }
            case 23: {
                scan.ResultRelay resultRelay = (scan.ResultRelay) this.target;
                ArrayList results = (ArrayList) this.argument;
                resultRelay.callback.deliver(results);
                return;
            }
            case 24:
                ExternalEmbedder.a((InputStream) this.target, (OutputStream) this.argument);
                return;
            case 25: {
                scanner.ScannerSession scannerSession = (scanner.ScannerSession) this.target;
                Object value = this.argument;
                events.StreamSink sink = (events.StreamSink) scannerSession.eventSink;
                // With no event sink attached, the value is dropped.
                if (sink != null) {
                    sink.send(value);
                }
                return;
            }
            case 26: {
                scanner.ScannerSession scannerSession = (scanner.ScannerSession) this.target;
                String message = (String) this.argument;
                events.StreamSink sink = (events.StreamSink) scannerSession.eventSink;
                if (sink != null) {
                    ObjectTriple handler = sink.handler;
                    // The error is sent only while the sink has not ended and its handler's
                    // AtomicReference still points at this sink, so a replaced or ended stream
                    // gets nothing. The nested triple supplies the messenger, the codec and the
                    // channel name used for the send.
                    if (!sink.ended.get() && ((AtomicReference) handler.second).get() == sink) {
                        ObjectTriple channel = (ObjectTriple) handler.third;
                        ((events.Messenger) channel.first)
                                .send((String) channel.third, ((events.Codec) channel.second).encodeError("MOBILE_SCANNER_BARCODE_ERROR", message, null));
                    }
                }
                return;
            }
            case 27: {
                bridge.EventForwarder forwarder = (bridge.EventForwarder) this.target;
                plugin.EventData eventData = (plugin.EventData) this.argument;
                events.StreamSink sink = (events.StreamSink) forwarder.sink;
                if (sink != null) {
                    // The event data is converted to a map before it is sent; a missing sink drops
                    // it.
                    sink.send(Converters.toMap(eventData));
                }
                return;
            }
            case 28: {
                barcode.BarcodeHandler barcodeHandler = (barcode.BarcodeHandler) this.target;
                List list = (List) this.argument;
                plugin.ResultCallback pendingResult = barcodeHandler.pendingResult;
                // A pending result is answered at most once. It gets a map with name "barcode" and
                // the list, and is then cleared, so later calls find no pending result and do
                // nothing.
                if (pendingResult != null) {
                    pendingResult.success(maps.MapBuilder.of(new tuples.KeyValue("name", "barcode"), new tuples.KeyValue("data", list)));
                }
                barcodeHandler.pendingResult = null;
                return;
            }
            // Reports the message as MOBILE_SCANNER_BARCODE_ERROR to the pending result, if there
            // is one, and clears it the same way kind 28 does.
            default: {
                barcode.BarcodeHandler barcodeHandler = (barcode.BarcodeHandler) this.target;
                String errorMessage = (String) this.argument;
                plugin.ResultCallback pendingResult = barcodeHandler.pendingResult;
                if (pendingResult != null) {
                    pendingResult.error("MOBILE_SCANNER_BARCODE_ERROR", errorMessage, null);
                }
                barcodeHandler.pendingResult = null;
                return;
            }
        }
    }
}
