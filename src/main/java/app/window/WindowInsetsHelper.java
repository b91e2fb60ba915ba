/*
 * Reads the insets of the current window from the WindowManager and hands them to s1_2.c, with
 * null as the second argument.
 */
package app.window;

import android.content.Context;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.view.WindowMetrics;

import l1.s1_2;

public final class WindowInsetsHelper {

    public static final WindowInsetsHelper instance = new WindowInsetsHelper();

    public final s1_2 getCurrentInsets(Context context) {
        // A null context throws NullPointerException here, before any system service lookup.
        context.getClass();
        WindowManager windowManager = (WindowManager) context.getSystemService(WindowManager.class);
        WindowMetrics currentWindowMetrics = windowManager.getCurrentWindowMetrics();
        WindowInsets windowInsets = currentWindowMetrics.getWindowInsets();
        windowInsets.getClass();
        return s1_2.c(windowInsets, null);
    }
}
