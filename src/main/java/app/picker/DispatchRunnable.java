/*
 * Runs one of three deferred actions chosen by kind, each applying the stored boolean to the
 * stored target. Kind 0 passes the flag to a file-picker result's listener. Kind 1 records the
 * flag on a capture session and, when it is true, retries opening a session that is pending or
 * failed. Any other kind toggles a camera control's active state. The target's type must match the
 * kind, or the cast in run throws ClassCastException.
 */
package app.picker;

import capture.CaptureController;
import capture.CaptureSession;
import capture.CaptureTask;
import capture.ControllerTask;
import capture.SessionConfigUpdate;
import capture.SessionState;

import chain.FutureChain;

import control.CameraFeatureControl;

import core.CameraError;

import events.ValueListener;

import futures.Completer;
import futures.CompleterRequest;
import futures.PendingFuture;

public final class DispatchRunnable implements Runnable {
    public final int kind;
    public final Object target;
    public final boolean enabled;

    public DispatchRunnable(Object target, boolean enabled, int kind) {
        this.kind = kind;
        this.target = target;
        this.enabled = enabled;
    }

    @Override
    public final void run() {
        switch (kind) {

            case 0: {
                FilePickerResult result = (FilePickerResult) target;
                boolean enabled = this.enabled;
                ValueListener valueListener = result.valueListener;
                if (valueListener != null) {
                    valueListener.onValue(enabled);
                }
            } return;

            case 1: {
                CaptureSession session = (CaptureSession) target;

                // Assigns the flag to session.matrix and tests the assigned value. On false the
                // switch breaks, which ends run just as return does.
                if ((session.matrix = this.enabled) == false) {
                    break;
                }

                if (session.state == SessionState.PENDING_OPEN || session.state == SessionState.OPENING_WITH_ERROR) {
                    session.tryOpen(false);
                }
            } return;

            default: {
                CameraFeatureControl control = (CameraFeatureControl) target;
                boolean enabled = this.enabled;
                // Acts only on a change of state, so repeated dispatches with the same flag do
                // nothing.
                if (control.active != enabled) {
                    control.active = enabled;
                    if (enabled) {
                        // On activation, a config update that was deferred while the control was
                        // inactive is sent now. The flag is cleared afterwards so the update is
                        // sent once.
                        if (control.updatePending) {
                            CaptureController captureController = control.controller;
                            captureController.getClass();
                            CompleterRequest request = new CompleterRequest();
                            request.cancellationFuture = new PendingFuture();
                            Completer call = new Completer(request);
                            request.future = call;
                            request.tag = SessionConfigUpdate.class;
                            // If the executor rejects the task, the exception fails the future
                            // directly, so the listener below still runs. The tag is changed only
                            // after a successful execute.
                            try {
                                captureController.executor.execute(new ControllerTask(captureController, request, 1));
                                request.tag = "updateSessionConfigAsync";
                            } catch (Exception e) {
                                call.setException(e);
                            }
                            FutureChain.from(call).addListener(new CaptureTask(control, 7), control.executor);
                            control.updatePending = false;
                        }
                    } else {
                        String reason = "The camera control has became inactive.";
                        CameraError cameraException = new CameraError(reason);
                        // On deactivation, any outstanding request is failed with a CameraError
                        // and cleared, so a later deactivation finds nothing to fail.
                        CompleterRequest completer = control.pendingRequest;
                        if (completer != null) {
                            completer.setException(cameraException);
                            control.pendingRequest = null;
                        }
                    }
                }
            }
        }
    }
}
