/*
 * One class serves several unrelated callback roles, each reading the untyped payload field as a
 * different type. The roles use a synchronized list of futures for capture monitoring, a
 * StringBuilder for listing element lengths, a ToolbarController for menu callbacks, a
 * KeyEventResponse for key-event replies, and a TextBuffer for char and JSON output. The
 * inProgress flag changes meaning by role: monitoring switch, first-item marker, reentrancy guard
 * or once-only guard. Each method casts payload to its own type, so calling a method from another
 * role throws ClassCastException.
 */
package app.telemetry;

import app.channel.Checks;

import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.os.Build;
import android.util.Log;
import android.view.KeyEvent;

import androidx.appcompat.widget.ActionMenuView;

import app.task.TextBuffer;

import com.google.common.util.concurrent.ListenableFuture;

import app.actionbar.ToolbarController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;

import app.bridge.KeyEventRouter;

import app.menu.MenuPopup;
import app.menu.MenuCallback;

import app.concurrent.ExecutorProvider;

import app.camera.ComboCaptureCallback;

import app.json.JsonEscapes;
import app.service.MultiTaskRunnable;
import app.bridge2.ChannelAdapter;
import app.task.KeyEventResponse;

public class RequestMonitor implements StreamConsumer, MenuCallback {

    public Object payload;

    public boolean inProgress;

    /**
     * Capture-monitoring role: starts with an empty synchronized list of futures, with monitoring
     * on or off as given.
     */
    public RequestMonitor(boolean isTimerCalled) {
        this.payload = Collections.synchronizedList(new ArrayList());
        this.inProgress = isTimerCalled;
    }

    /**
     * Returns false on SDK 34 and below without querying. Above that, it returns true only when
     * the available AE modes include the value 6, and false when the characteristic is absent.
     */
    public static boolean supportsExtendedAeMode(app.compat.CharacteristicsCompat characteristics) {
        if (Build.VERSION.SDK_INT <= 34) {
            return false;
        }
        int[] availableAeModes = (int[]) characteristics.get(CameraCharacteristics.CONTROL_AE_AVAILABLE_MODES);
        if (availableAeModes != null) {
            for (int aeMode : availableAeModes) {
                if (aeMode == 6) {
                    return true;
                }
            }
            return false;
        }
        return false;
    }

    @Override // app.telemetry.StreamConsumer
    public void consume(QueueInputStream in, int length) {
        // Records only the length and never reads the stream. The flag marks the first entry, so
        // lengths 3 then 5 with the flag initially true give "3, 5".
        StringBuilder sb = (StringBuilder) this.payload;
        if (this.inProgress) {
            this.inProgress = false;
        } else {
            sb.append(", ");
        }
        sb.append(length);
    }

    @Override // app.menu.MenuCallback
    public void onMenuClosed(app.menu.MenuModel menu, boolean allMenusAreClosing) {
        ToolbarController controller = (ToolbarController) this.payload;
        // Returns early while a call is already running, so nested closes during the work below
        // are ignored.
        if (this.inProgress) {
            return;
        }
        this.inProgress = true;
        ActionMenuView actionMenuView = controller.decorToolbar.toolbar.menuView;
        app.widget.OverflowPresenter presenter;
        if (actionMenuView != null && (presenter = actionMenuView.y0) != null) {
            presenter.hideOverflowMenu();
            MenuPopup popup = presenter.actionButtonPopup;
            if (popup != null && popup.isShowing()) {
                popup.popupWindow.dismiss();
            }
        }
        controller.windowCallback.onPanelClosed(108, menu);
        this.inProgress = false;
    }

    public CameraCaptureSession.CaptureCallback wrapCaptureCallback(CameraCaptureSession.CaptureCallback userCallback) {
        // When monitoring is on, the result is a combined callback with the monitoring callback
        // placed before the caller's. The monitoring callback's future is tracked for allAsList
        // and cancelAll. When monitoring is off, the caller's callback is returned unchanged.
        if (this.inProgress) {
            app.camera.MonitoringCallback monitorCallback = new app.camera.MonitoringCallback(3);
            app.future.CallbackFuture monitorFuture = (app.future.CallbackFuture) monitorCallback.completion;
            ((List) this.payload).add(monitorFuture);
            Log.d("RequestMonitor", "RequestListener " + monitorCallback + " monitoring " + this);
            monitorFuture.delegate.addListener(new MultiTaskRunnable(this, monitorCallback, monitorFuture, 11), ExecutorProvider.direct());
            List<CameraCaptureSession.CaptureCallback> callbacks = Arrays.asList(monitorCallback, userCallback);
            return new ComboCaptureCallback(callbacks);
        }
        return userCallback;
    }

    /**
     * Returns ImmediateFuture.EMPTY when nothing is tracked. Otherwise it combines a snapshot of
     * the tracked futures, so later additions are excluded, and transforms the result on the
     * direct executor.
     */
    public ListenableFuture allAsList() {
        List<ListenableFuture<?>> futures = (List) this.payload;
        if (futures.isEmpty()) {
            return app.futures.ImmediateFuture.EMPTY;
        }
        ArrayList<ListenableFuture<?>> futures2 = new ArrayList<>(futures);
        app.futures.ListFuture listFuture = new app.futures.ListFuture(new ArrayList(futures2), false, ExecutorProvider.direct());
        org.apache.tika.config.a_2 configHelper = new org.apache.tika.config.a_2(25);
        app.executor.DirectExecutor executor = ExecutorProvider.direct();
        return app.futures.FutureChains.wrap(app.futures.FutureChains.transform(listFuture, new ChannelAdapter(configHelper, 29), executor));
    }

    /**
     * Stops later wrapCaptureCallback calls from monitoring; futures already tracked stay in the
     * list.
     */
    public void reset() {
        this.inProgress = false;
    }

    public void onStart() {
    }

    /**
     * Each instance accepts one call: the flag flips on first use, and a second call reaches
     * Checks.fail. The response counts down pending answers and ORs in handled. For example, with
     * pendingCount 2, answers false then false reach 0 unhandled and send the event to
     * onUnhandled, while any true answer prevents that.
     */
    public void onKeyEventHandled(boolean handled) {
        if (!this.inProgress) {
            this.inProgress = true;
            KeyEventResponse response = (KeyEventResponse) this.payload;
            response.pendingCount--;
            response.handled = handled | response.handled;
            if (response.pendingCount == 0 && !response.handled) {
                KeyEventRouter router = (KeyEventRouter) response.router;
                router.onUnhandled((KeyEvent) response.event);
                return;
            }
            return;
        }
        Checks.fail("The onKeyEventHandledCallback should be called exactly once.");
    }

    public void appendChar(char ch) {
        TextBuffer buffer = (TextBuffer) this.payload;
        buffer.ensureCapacity(buffer.size, 1);
        char[] chars = (char[]) buffer.array;
        chars[buffer.size] = ch;
        buffer.size++;

    }

    // Writes the string in quotes, escaping only once a character that needs it is found.
    public void appendJsonString(String input) {
        byte b;
        // Throws NullPointerException for null input before anything is written.
        input.getClass();
        TextBuffer buffer = (TextBuffer) this.payload;
        // Room for the text plus both quotes is requested up front, so the fast path writes
        // without further checks. For example, size 10 and "abc" put quotes at 10 and 14 and leave
        // size 15.
        buffer.ensureCapacity(buffer.size, input.length() + 2);
        char[] chars = (char[]) buffer.array;
        int quoteIndex = buffer.size;
        int start = quoteIndex + 1;
        chars[quoteIndex] = '\"';
        int lengthBracket = input.length();
        input.getChars(0, lengthBracket, chars, start);
        int end = lengthBracket + start;
        for (int i3 = start; i3 < end; i3++) {
            char c8 = chars[i3];
            byte[] bArr = JsonEscapes.escapeCodes;
            // A nonzero escape code starts the slow path. It rewrites from that character onward,
            // overwriting the copied text at the same index and re-reading buffer.array after each
            // ensureCapacity call.
            if (c8 < bArr.length && bArr[c8] != 0) {
                int lengthBracket2 = input.length();
                for (int i6 = i3 - start; i6 < lengthBracket2; i6++) {
                    buffer.ensureCapacity(i3, 2);
                    char charAt = input.charAt(i6);
                    byte[] sArr = JsonEscapes.escapeCodes;
                    // A char with code 0, or one beyond the table, is copied as is. Code 1 writes
                    // the replacements string, and any other code writes a backslash followed by
                    // the code as a char.
                    if (charAt >= sArr.length || (b = sArr[charAt]) == 0) {
                        ((char[]) buffer.array)[i3] = charAt;
                        i3++;
                    } else if (b == 1) {
                        String str = JsonEscapes.replacements[charAt];
                        str.getClass();
                        buffer.ensureCapacity(i3, str.length());
                        str.getChars(0, str.length(), (char[]) buffer.array, i3);
                        i3 += str.length();
                        buffer.size = i3;
                    } else {
                        char[] target = (char[]) buffer.array;
                        target[i3] = '\\';
                        target[i3 + 1] = (char) b;
                        i3 += 2;
                        buffer.size = i3;
                    }
                }
                // The closing quote goes after the last written char, and setting size here also
                // covers plain chars that never updated it.
                buffer.ensureCapacity(i3, 1);
                ((char[]) buffer.array)[i3] = '\"';
                buffer.size = i3 + 1;
                return;
            }
        }
        chars[end] = '\"';
        buffer.size = end + 1;

    }

    public void onEnd() {
    }

    @Override // app.menu.MenuCallback
    public boolean onMenuOpened(app.menu.MenuModel menu) {
        ToolbarController controller = (ToolbarController) this.payload;
        // Forwards the open with 108, the same value onMenuClosed passes, and always reports true.
        controller.windowCallback.onMenuOpened(108, menu);
        return true;
    }

    public void cancelAll() {
        // Iterates a copy, so list changes during cancellation do not disturb the loop. A null
        // entry throws, and each future is cancelled with interruption.
        LinkedList<ListenableFuture<?>> pending = new LinkedList<>((List) this.payload);
        while (!pending.isEmpty()) {
            ListenableFuture<?> future = pending.poll();
            Objects.requireNonNull(future);
            future.cancel(true);
        }
    }

    /**
     * Starting with the flag on means the first listed length gets no leading separator.
     */
    public RequestMonitor(Object workerWrapperCallable) {
        this.payload = workerWrapperCallable;
        this.inProgress = true;
    }

    public RequestMonitor() {
    }
}
