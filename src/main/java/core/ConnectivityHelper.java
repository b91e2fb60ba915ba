package core;

import android.content.Context;

/** Holds the context whose ConnectivityManager DependencyFactory case 5 supplies. */
public final class ConnectivityHelper {
    public final Context context;

    public ConnectivityHelper(Context context) {
        this.context = context;
    }
}
