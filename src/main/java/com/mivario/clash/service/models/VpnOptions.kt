package com.mivario.clash.service.models

import android.os.Parcel
import android.os.Parcelable
import app.state.RequestMode

/**
 * What the VPN service builds its TUN from. Sent from the app to the service process over IPC and
 * read from the Dart side's JSON with Gson.
 */
data class VpnOptions(
    val enable: Boolean = true,
    val port: Int = 7890,
    val address: String = "172.19.0.1/30",
    val ipv6Address: String? = null,
    val dnsServerAddress: String = "172.19.0.2",
    val routeAddress: List<String> = emptyList(),
    val requestMode: RequestMode = RequestMode.ALL,
    val packages: List<String> = emptyList(),
    val systemProxy: Boolean = false,
    val bypassDomain: List<String> = emptyList(),
) : Parcelable {
    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(if (enable) 1 else 0)
        dest.writeInt(port)
        dest.writeString(address)
        dest.writeString(ipv6Address)
        dest.writeString(dnsServerAddress)
        dest.writeStringList(routeAddress)
        // The mode travels by name, so valueOf on the reading side needs a constant with that
        // exact name and throws for any name it lacks.
        dest.writeString(requestMode.name)
        dest.writeStringList(packages)
        dest.writeInt(if (systemProxy) 1 else 0)
        dest.writeStringList(bypassDomain)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<VpnOptions> {
            // Only ipv6Address may come back null. The other strings and lists are asserted
            // non-null with !!, so a null there throws while reading.
            override fun createFromParcel(source: Parcel) = VpnOptions(
                enable = source.readInt() != 0,
                port = source.readInt(),
                address = source.readString()!!,
                ipv6Address = source.readString(),
                dnsServerAddress = source.readString()!!,
                routeAddress = source.createStringArrayList()!!,
                requestMode = RequestMode.valueOf(source.readString()!!),
                packages = source.createStringArrayList()!!,
                systemProxy = source.readInt() != 0,
                bypassDomain = source.createStringArrayList()!!,
            )

            override fun newArray(size: Int) = arrayOfNulls<VpnOptions>(size)
        }
    }
}
