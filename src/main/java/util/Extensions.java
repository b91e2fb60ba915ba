/*
 * Wraps an activity intent in a PendingIntent. FLAG_IMMUTABLE is required from Android 12, and
 * FLAG_UPDATE_CURRENT lets a matching PendingIntent take the new extras.
 */
package util;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

public final class Extensions {
    /** An immutable PendingIntent that opens the intent's activity. */
    public static PendingIntent toPendingIntent(Context context, Intent intent) {
        return PendingIntent.getActivity(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }
}
