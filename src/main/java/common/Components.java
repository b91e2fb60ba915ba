package common;

import android.content.ComponentName;

public final class Components {
    /** The app's main screen, opened from the service notification. */
    public static final ComponentName targetComponent =
            new ComponentName("com.yesha.net", "com.mivario.clash.MainActivity");
}
