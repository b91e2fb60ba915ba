/*
 * Static one-line wrappers around newer Android platform calls, covering font fallback building,
 * image readers, shortcut and VPN builder settings, and service binding, so callers reach those
 * APIs through one class. Each method forwards its arguments straight to the platform call and
 * keeps no state.
 */
package app.ipc;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ShortcutInfo;
import android.graphics.ImageFormat;
import android.graphics.Insets;
import android.graphics.Typeface;
import android.graphics.fonts.Font;
import android.graphics.fonts.FontFamily;
import android.hardware.HardwareBuffer;
import android.media.ImageReader;
import android.net.ProxyInfo;
import android.net.VpnService;

import java.util.concurrent.Executor;

public abstract class AndroidApiCompat {
    /**
     * Left, top and right are zero; only the bottom gets the given value.
     */
    public static Insets bottomInsets(int i) {
        return Insets.of(0, 0, 0, i);
    }

    public static void emptyHook() {
    }

    public static Typeface.CustomFallbackBuilder newFallbackBuilder(FontFamily fontFamily) {
        return new Typeface.CustomFallbackBuilder(fontFamily);
    }

    public static FontFamily.Builder newFamilyBuilder(Font font) {
        return new FontFamily.Builder(font);
    }

    public static ImageReader createImageReader(int width, int height) {
        // Buffers use the PRIVATE format for GPU sampling, and up to 7 images can be acquired at
        // once.
        return ImageReader.newInstance(width, height, ImageFormat.PRIVATE, 7, HardwareBuffer.USAGE_GPU_SAMPLED_IMAGE);
    }

    public static void emptyCallback() {
    }

    public static void setNotLongLived(ShortcutInfo.Builder builder) {
        builder.setLongLived(false);
    }

    public static void addFallbackFamily(Typeface.CustomFallbackBuilder customFallbackBuilder, FontFamily fontFamily) {
        customFallbackBuilder.addCustomFallback(fontFamily);
    }

    public static void setSystemFallbackName(Typeface.CustomFallbackBuilder customFallbackBuilder, String str) {
        customFallbackBuilder.setSystemFallback(str);
    }

    public static void setUnmetered(VpnService.Builder builder) {
        builder.setMetered(false);
    }

    public static void setProxyInfo(VpnService.Builder builder, ProxyInfo proxyInfo) {
        builder.setHttpProxy(proxyInfo);
    }

    public static boolean bindServiceCompat(Context context, Intent intent, Executor executor, ServiceConnection connection) {
        // The service is created if needed, its priority follows the binding activity, and the
        // caller's capabilities are passed along; callbacks run on the given executor.
        return context.bindService(intent, Context.BIND_AUTO_CREATE | Context.BIND_ADJUST_WITH_ACTIVITY | Context.BIND_INCLUDE_CAPABILITIES, executor, connection);
    }

    /**
     * Same as createImageReader, except the reader holds at most 4 images.
     */
    public static ImageReader createImageReaderAlt(int width, int height) {
        return ImageReader.newInstance(width, height, ImageFormat.PRIVATE, 4, HardwareBuffer.USAGE_GPU_SAMPLED_IMAGE);
    }

    public static void emptyStub() {
    }
}
