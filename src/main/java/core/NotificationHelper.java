/*
 * Keeps the context for the service notification and registers its channel when constructed. The
 * channel uses low importance, so its notifications show without sound.
 */
package core;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

/** The service notification's context; makes sure its channel ("yeshayun") exists. */
public final class NotificationHelper {
    public final Context context;

    public NotificationHelper(Context context) {
        this.context = context;
        // Notification channels exist only from Android O; earlier versions need none.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.getSystemService(NotificationManager.class).createNotificationChannel(
                    new NotificationChannel("yeshayun", "novalink", NotificationManager.IMPORTANCE_LOW));
        }
    }
}
