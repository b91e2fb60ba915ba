/*
 * Holds one picked file's name, MIME type, URI, size, byte contents and an extras map in final
 * fields set once by the constructor. The array and the map are stored as given.
 */
package app.picker;

import android.net.Uri;

import java.util.HashMap;

public final class PickedFile {

    public final String name;
    public final String mimeType;
    public final Uri uri;
    public final long size;
    public final byte[] bytes;

    public final HashMap extras;

    public PickedFile(
            String name,
            String mimeType,
            Uri uri,
            long fileSize,
            byte[] bytes,
            HashMap extras
    ) {
        this.name = name;
        this.mimeType = mimeType;
        this.uri = uri;
        this.size = fileSize;
        this.bytes = bytes;
        this.extras = extras;
    }
}
