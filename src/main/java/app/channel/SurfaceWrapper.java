/*
 * Supplies a Surface to a DeferrableSurface in one of two ways. Kind 1 wraps an existing Surface
 * in an already completed future, while kind 0 returns a PendingSurface's future, so the surface
 * arrives later.
 */
package app.channel;

import android.util.Size;
import android.view.Surface;

import com.google.common.util.concurrent.ListenableFuture;

public final class SurfaceWrapper extends camera.DeferrableSurface {
    public final int kind;
    public final Object source;

    /**
     * Falls back to DeferrableSurface.DEFAULT_SIZE and format 0 when no size or format is given.
     */
    public SurfaceWrapper(Surface surface) {
        super(camera.DeferrableSurface.DEFAULT_SIZE, 0);
        this.kind = 1;
        this.source = surface;
    }

    public SurfaceWrapper(Surface surface, Size size, int format) {
        super(size, format);
        this.kind = 1;
        this.source = surface;
    }

    public SurfaceWrapper(PendingSurface pendingSurface, Size size) {
        // 34 is ImageFormat.PRIVATE.
        super(size, 34);
        this.kind = 0;
        this.source = pendingSurface;
    }

    @Override // camera.DeferrableSurface
    public final ListenableFuture getSurfaceFuture() {
        // The kind set by the constructor decides how source is cast here, so each constructor
        // must pair its kind with the matching source type.
        return this.kind == 0 ? ((PendingSurface) this.source).surfaceFuture : futures.FutureUtils.immediateFuture((Surface) this.source);
    }
}
