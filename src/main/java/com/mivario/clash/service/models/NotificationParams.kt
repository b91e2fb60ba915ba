/*
 * Carries the notification's title, text and silent flag across IPC as a Parcelable. writeToParcel
 * and CREATOR must keep the same field order, because the parcel holds values without names.
 */
package com.mivario.clash.service.models

import android.os.Parcel
import android.os.Parcelable

/** What the running service's foreground notification shows; the app updates it over IPC. */
data class NotificationParams @JvmOverloads constructor(
    val title: String? = null,
    val content: String? = null,
    val silent: Boolean = false,
) : Parcelable {
    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(title)
        dest.writeString(content)
        // The flag travels as the int 1 or 0 and is read back as true for any nonzero value.
        dest.writeInt(if (silent) 1 else 0)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<NotificationParams> {
            override fun createFromParcel(source: Parcel) =
                NotificationParams(source.readString(), source.readString(), source.readInt() != 0)

            override fun newArray(size: Int) = arrayOfNulls<NotificationParams>(size)
        }
    }
}
