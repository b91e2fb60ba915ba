/*
 * Exposes a frame's config, rotation, timestamp and format to code reading frames.
 */
package app.channel;

public interface FrameInfo {
    camera.FrameConfig getConfig();

    int getRotation();

    long getTimestamp();

    int getFormat();
}
