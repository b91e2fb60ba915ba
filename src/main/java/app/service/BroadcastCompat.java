/*
 * Static wrappers for broadcasting: one turns on identity sharing in BroadcastOptions, the other
 * sends an intent with an options Bundle and no receiver permission.
 */
package app.service;

import android.app.BroadcastOptions;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public abstract class BroadcastCompat {
    public static BroadcastOptions enableShareIdentity(BroadcastOptions options) {
        return options.setShareIdentityEnabled(true);
    }

    public static void sendBroadcastWithOptions(Context context, Intent intent, Bundle bundle) {
        context.sendBroadcast(intent, (String) null, bundle);
    }
}
