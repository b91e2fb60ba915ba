package permissions

import android.app.Activity
import java.lang.ref.Reference

/** What a runtime permission request needs: the activity to ask from and the pending requests. */
class PermissionHost {
    @JvmField
    var activityRef: Reference<Activity>? = null

    @JvmField
    var permissionHandled = false

    @JvmField
    val requests = RequestRegistry()
}
