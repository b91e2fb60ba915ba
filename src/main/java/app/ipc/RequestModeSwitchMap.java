/*
 * Maps RequestMode ordinals to switch case numbers: ACCEPT_SELECTED to 1, REJECT_SELECTED to 2,
 * and any other constant to 0. A missing constant is caught and its slot is left at 0.
 */
package app.ipc;

import app.state.RequestMode;

public abstract class RequestModeSwitchMap {
    public static final int[] $SwitchMap$app$state$RequestMode;

    static {
        int[] ordinals = new int[RequestMode.values().length];
        try {
            ordinals[RequestMode.ACCEPT_SELECTED.ordinal()] = 1;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            ordinals[RequestMode.REJECT_SELECTED.ordinal()] = 2;
        } catch (NoSuchFieldError ignored) {
        }
        $SwitchMap$app$state$RequestMode = ordinals;
    }
}
