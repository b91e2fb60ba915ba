/*
 * Closes an image source when this listener is told an image was closed. Kind 0 checks the stored
 * source for null first and does nothing if it is absent. Any other kind closes it directly, so a
 * null source throws NullPointerException there. Exceptions from close propagate to the caller.
 */
package app.channel;

import androidx.camera.core.ImageProcessingUtil;

public final class ResourceCloser implements ImageCloseListener {
    public final int kind;
    public final ImageSource closeable;

    public ResourceCloser(ImageSource owner, ImageSource closeable, int kind) {
        this.kind = kind;
        this.closeable = closeable;
    }

    @Override // app.channel.ImageCloseListener
    public final void closeResource(ImageFrame image) throws Exception {
        switch (this.kind) {
            case 0:
                int initCount = ImageProcessingUtil.a;
                AutoCloseable resource = this.closeable;
                if (resource != null) {
                    resource.close();
                    return;
                }
                return;
            default:
                int initCount2 = ImageProcessingUtil.a;
                this.closeable.close();
                return;
        }
    }
}
