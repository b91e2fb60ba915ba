/*
 * Adapts one wrapped object to whichever of many interfaces a caller needs: barcode fields, a Dart
 * messenger, content-info building, a capture-session failure callback, breadcrumb logging,
 * providers and a flow. Each instance holds a single delegate. Every role method casts it to the
 * type that role expects, then forwards the call or converts the result, so calling a method from
 * the wrong role fails with a ClassCastException. The kind chosen by the constructor decides what
 * get and collect do. For breadcrumbs, registerBreadcrumbHandler must run before onEvent, because
 * onEvent drops events while the delegate is null.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.bridge

import analytics.AnalyticsEventReceiver
import android.content.ClipData
import android.content.Context
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.graphics.Point
import android.graphics.Rect
import android.net.Uri
import android.os.Binder
import android.os.Bundle
import android.os.Process
import android.util.Log
import android.view.ContentInfo
import androidx.camera.camera2.internal.compat.quirk.ExtraSupportedSurfaceCombinationsQuirk
import apis.ContentInfoApi
import barcode.BarcodeSource
import barcode.ContactDetails
import barcodemodel.AddressValue
import barcodemodel.DriverLicenseValue
import barcodemodel.EmailValue
import barcodemodel.GeoPointValue
import barcodemodel.PhoneValue
import breadcrumbs.BreadcrumbSource
import camera.CaptureSession
import collectors.ForwardingCollector
import common.BarcodeParcel
import compat.ContentInfoHolder
import components.ComponentProvider
import content.ContentInfoBuilder
import content.ContentInfoValue
import crashlytics.BreadcrumbHandler
import crypto.EngineFactory
import crypto.EngineWrapper
import dart.DartMessenger
import deferred.DeferredProvider
import eventtime.EventClock
import inject.Factory
import instantapps.InstantApps
import io.flutter.view.v_2
import java.nio.ByteBuffer
import java.security.NoSuchAlgorithmException
import java.util.concurrent.CancellationException
import java.util.concurrent.atomic.AtomicBoolean
import javax.crypto.NoSuchPaddingException
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.internal.SafeCollector
import logging.Logger
import measurement.MeasurementService
import measurement.NetworkResponseCallback
import messenger.BinaryMessageHandler
import messenger.BinaryMessenger
import messenger.BinaryReply
import messenger.TaskQueueOptions
import org.apache.tika.config.a_2
import org.json.JSONException
import org.json.JSONObject
import pairs.TextPair
import platform.PlatformVersion
import providers.Provider
import quirk.QuirkRegistry
import records.FieldRecord
import taskqueue.TaskQueue
import tasks.FutureCallback
import tasks.LogWriteTask
import triples.TextTriple
import uptime.UptimeClock

public class BridgeAdapter : Flow<Any?>, BarcodeSource, ContentInfoBuilder, v_2, Factory, EngineWrapper,
    ComponentProvider, FutureCallback, BinaryMessenger, NetworkResponseCallback, BreadcrumbSource,
    AnalyticsEventReceiver, DeferredProvider {

    // Selects which of the roles below this instance serves; the delegate's type depends on it
    @JvmField
    public val kind: Int

    /**
     * Target of every cast in the role methods; it is mutable because registerBreadcrumbHandler
     * installs the handler after construction.
     */
    @JvmField
    public var delegate: Any? = null

    /**
     * Kind 24, wrapping whatever the quirk registry holds for
     * ExtraSupportedSurfaceCombinationsQuirk.
     */
    public constructor() {
        kind = 24
        delegate = QuirkRegistry.quirks.get(ExtraSupportedSurfaceCombinationsQuirk::class.java)
    }

    /**
     * The caller chooses both kind and delegate; getCornerPoints uses this with kind 19 to wrap a
     * raw date value.
     */
    public constructor(obj: Any?, i: Int) {
        kind = i
        delegate = obj
    }

    /**
     * Kind 20, wrapping a fresh AtomicBoolean that starts at b.
     */
    public constructor(b: Boolean) {
        kind = 20
        delegate = AtomicBoolean(b)
    }

    /**
     * Leaves delegate null, so onEvent returns early until registerBreadcrumbHandler stores a
     * handler.
     */
    public constructor(i: Int) {
        kind = i
    }

    /**
     * Kind 9 is nonzero, so collect runs this block instead of forwarding an upstream flow.
     */
    public constructor(block: suspend FlowCollector<Any?>.() -> Unit) {
        kind = 9
        delegate = block
    }

    /**
     * Kind 3, holding the ContentInfo.Builder that setLinkUri, setExtras, setFlags and build act
     * on.
     */
    public constructor(clipData: ClipData, i: Int) {
        kind = 3
        delegate = ContentInfoApi.createBuilder(clipData, i)
    }

    /**
     * Delegate must be a Context. A caller with this process's own uid is judged by whether this
     * app itself is an instant app, and that includes code not running inside a Binder call. Any
     * other caller is looked up by uid on Android O or later. An unknown uid or an older platform
     * gives false.
     */
    public fun isInstantAppCaller(): Boolean {
        val context = delegate as Context
        if (Binder.getCallingUid() == Process.myUid()) {
            return InstantApps.isInstantApp(context)
        }
        // PackageManager.isInstantApp(String) needs API 26, hence the version check before the
        // lookup.
        if (PlatformVersion.isAtLeastO()) {
            val callingPackage = context.packageManager.getNameForUid(Binder.getCallingUid())
            if (callingPackage != null) {
                return context.packageManager.isInstantApp(callingPackage)
            }
        }
        return false
    }

    /**
     * Converts the barcode's URL bookmark to a TextPair of title and URL, or returns null when the
     * barcode carries no URL.
     */
    public override fun getUrl(): TextPair? {
        val url = (delegate as BarcodeParcel).url
        return if (url != null) {
            TextPair(url.title, url.url, false)
        } else {
            null
        }
    }

    public override fun getFormat(): Int {
        return (delegate as BarcodeParcel).format
    }

    public override fun getDisplayValue(): String? {
        return (delegate as BarcodeParcel).displayValue
    }

    /**
     * Copies SSID, password and encryption type of a Wi-Fi payload into a TextTriple, or returns
     * null when there is none.
     */
    public override fun getBuildInfo(): TextTriple? {
        val wifi = (delegate as BarcodeParcel).wifi
        return if (wifi != null) {
            TextTriple(wifi.ssid, wifi.password, wifi.encryptionType, 8)
        } else {
            null
        }
    }

    /**
     * Rebuilds a contact from the parcel. A null contact gives null, and a missing name gives a
     * null name record. Missing phone, email or address arrays give empty lists, and null entries
     * inside them are skipped, so phones [p1, null, p2] yield two PhoneValue entries.
     */
    public override fun getSurfaceInfo(): ContactDetails? {
        val contact = (delegate as BarcodeParcel).contactInfo ?: return null
        val nameParcel = contact.name
        val personName = if (nameParcel == null) {
            null
        } else {
            FieldRecord(nameParcel.formattedName, nameParcel.pronunciation, nameParcel.prefix, nameParcel.first,
                nameParcel.middle, nameParcel.last, nameParcel.suffix)
        }
        val organization = contact.organization
        val title = contact.title
        val phoneParcels = contact.phones
        val phones = ArrayList<PhoneValue>()
        if (phoneParcels != null) {
            for (phone in phoneParcels) {
                if (phone != null) {
                    phones.add(PhoneValue(phone.number, phone.type))
                }
            }
        }
        val emailParcels = contact.emails
        val emails = ArrayList<EmailValue>()
        if (emailParcels != null) {
            for (email in emailParcels) {
                if (email != null) {
                    emails.add(EmailValue(email.type, email.address, email.subject, email.body))
                }
            }
        }
        val urlArray = contact.urls
        // asList wraps the array without copying, so this list is fixed-size and may keep null
        // entries, unlike the filtered lists around it.
        val urls: List<String?> = if (urlArray != null) urlArray.asList() else ArrayList()
        val addressParcels = contact.addresses
        val addresses = ArrayList<AddressValue>()
        if (addressParcels != null) {
            for (address in addressParcels) {
                if (address != null) {
                    addresses.add(AddressValue(address.type, address.addressLines))
                }
            }
        }
        return ContactDetails(personName, organization, title, phones, emails, urls, addresses)
    }

    public override fun getDeviceInfo(): TextPair? {
        val sms = (delegate as BarcodeParcel).sms
        return if (sms != null) {
            TextPair(sms.message, sms.phoneNumber, false)
        } else {
            null
        }
    }

    public override fun getExceptionInfo(): EmailValue? {
        val email = (delegate as BarcodeParcel).email
        return if (email != null) {
            EmailValue(email.type, email.address, email.subject, email.body)
        } else {
            null
        }
    }

    public override fun getSignalInfo(): GeoPointValue? {
        val geoPoint = (delegate as BarcodeParcel).geoPoint
        return if (geoPoint != null) {
            GeoPointValue(geoPoint.latitude, geoPoint.longitude)
        } else {
            null
        }
    }

    /**
     * All fourteen license fields are copied in the order DriverLicenseValue takes them; null when
     * the barcode has no license payload.
     */
    public override fun getDriverLicense(): DriverLicenseValue? {
        val license = (delegate as BarcodeParcel).driverLicense ?: return null
        return DriverLicenseValue(license.documentType, license.firstName, license.middleName, license.lastName,
            license.gender, license.addressStreet, license.addressCity, license.addressState, license.addressZip,
            license.licenseNumber, license.issueDate, license.expiryDate, license.birthDate, license.issuingCountry)
    }

    public override fun getValueType(): Int {
        return (delegate as BarcodeParcel).valueType
    }

    public override fun getPhone(): PhoneValue? {
        val phone = (delegate as BarcodeParcel).phone
        return if (phone != null) {
            PhoneValue(phone.number, phone.type)
        } else {
            null
        }
    }

    /**
     * Delegate must be an EngineFactory; the second argument is always null, and lookup failures
     * propagate as the declared exceptions.
     */
    @Throws(NoSuchAlgorithmException::class, NoSuchPaddingException::class)
    public override fun getInstance(algorithm: String?): Any? {
        return (delegate as EngineFactory).getInstance(algorithm, null)
    }

    public override fun getPoints(): Array<Point>? {
        val barcodeParcel = delegate as BarcodeParcel
        return barcodeParcel.cornerPoints
    }

    /**
     * Smallest rectangle enclosing every corner point, or null when the parcel has no corner
     * array.
     */
    public override fun getBoundingBox(): Rect? {
        val barcodeParcel = delegate as BarcodeParcel
        val points = barcodeParcel.cornerPoints
        if (points != null) {
            var left = Int.MAX_VALUE
            var right = Int.MIN_VALUE
            var top = Int.MAX_VALUE
            var bottom = Int.MIN_VALUE
            // For corners (10,20), (50,15), (55,60) and (5,65) the loop ends with left 5, top 15,
            // right 55, bottom 65. An empty array leaves the starting extremes, giving
            // Rect(Int.MAX_VALUE, Int.MAX_VALUE, Int.MIN_VALUE, Int.MIN_VALUE).
            for (point in points) {
                left = Math.min(left, point.x)
                right = Math.max(right, point.x)
                top = Math.min(top, point.y)
                bottom = Math.max(bottom, point.y)
            }
            return Rect(left, top, right, bottom)
        } else {
            return null
        }
    }

    public override fun getRawBytes(): ByteArray? {
        return (delegate as BarcodeParcel).rawBytes
    }

    /**
     * Converts a calendar-event payload to a FieldRecord. Start and end are each wrapped as a
     * kind-19 BridgeAdapter holding the raw date value, or null when that date is absent.
     */
    public override fun getCornerPoints(): FieldRecord? {
        val event = (delegate as BarcodeParcel).calendarEvent ?: return null
        val start = event.start
        val end = event.end
        return FieldRecord(event.summary, event.description, event.location, event.organizer, event.status, if (start == null) {
            null
        } else {
            BridgeAdapter(start.rawValue, 19)
        }, if (end != null) {
            BridgeAdapter(end.rawValue, 19)
        } else {
            null
        })
    }

    public override fun getRawValue(): String? {
        return (delegate as BarcodeParcel).rawValue
    }

    /**
     * Registers with no task queue by passing an explicit null to the three-argument DartMessenger
     * call.
     */
    public override fun setMessageHandler(channel: String?, handler: BinaryMessageHandler?) {
        (delegate as DartMessenger).setMessageHandler(channel, handler, null as TaskQueue?)
    }

    public override fun setMessageHandler(channel: String?, handler: BinaryMessageHandler?, taskQueue: TaskQueue?) {
        (delegate as DartMessenger).setMessageHandler(channel, handler, taskQueue)
    }

    /**
     * Delegate must be a CaptureSession. Under its lock the opener is always stopped. Only when
     * the state ordinal is 4, 5 or 6 and the failure is not a CancellationException is the error
     * logged and the session closed, so a cancelled open leaves the state as it was.
     */
    public override fun onFailure(throwable: Throwable?) {
        val session = delegate as CaptureSession
        synchronized(session.lock) {
            session.sessionOpener.stop()
            val ordinal = session.state.ordinal
            if (ordinal == 4 || ordinal == 5 || ordinal == 6) {
                if (throwable !is CancellationException) {
                    Logger.error("CaptureSession", "Opening session with fail " + session.state, throwable)
                    session.finishClose()
                }
            }
        }
    }

    public override fun k(i: Int) {
    }

    public override fun g(i: Int) {
    }

    /**
     * Replaces whatever the delegate held before; the debug line is written only when the tag is
     * loggable at level 3, Log.DEBUG.
     */
    public override fun registerBreadcrumbHandler(handler: BreadcrumbHandler?) {
        delegate = handler
        if (Log.isLoggable("FirebaseCrashlytics", 3)) {
            Log.d("FirebaseCrashlytics", "Registered Firebase Analytics event receiver for breadcrumbs", null)
        }
    }

    /**
     * parameters must be non-null: buildEventJson dereferences it with !!, and only JSONException
     * is caught here, so a null bundle escapes as an exception.
     */
    public override fun onEvent(name: String?, parameters: Bundle?) {
        val handler = delegate as BreadcrumbHandler? ?: return
        try {
            val event = buildEventJson(name, parameters)
            val breadcrumb = "\$A\$:" + event
            val controller = handler.controller
            // The timestamp is relative to the controller's start, so startTime 1000 and a current
            // time of 6000 give 5000 ms. The write is submitted to the background executor, so
            // onEvent returns without waiting for it.
            val timestamp = System.currentTimeMillis() - controller.startTime
            controller.backgroundWorker.executor.submit(LogWriteTask(controller, timestamp, breadcrumb))
        } catch (exception: JSONException) {
            Log.w("FirebaseCrashlytics", "Unable to serialize Firebase Analytics event to breadcrumb.", null)
        }
    }

    /**
     * Passes an explicit null reply to the three-argument send.
     */
    public override fun send(channel: String?, message: ByteBuffer?) {
        (delegate as DartMessenger).send(channel, message, null as BinaryReply?)
    }

    public override fun send(channel: String?, message: ByteBuffer?, callback: BinaryReply?) {
        (delegate as DartMessenger).send(channel, message, callback)
    }

    public override fun makeBackgroundTaskQueue(options: TaskQueueOptions?): TaskQueue? {
        return (delegate as DartMessenger).makeBackgroundTaskQueue(options)
    }

    public override fun onNetworkResponse(name: String?, status: Int, error: Throwable?, body: ByteArray?, headers: Map<Any?, Any?>?) {
        (delegate as MeasurementService).handleNetworkResponse(name, status, error, body, headers)
    }

    /**
     * Kind 5 expects a BridgeAdapter whose own delegate is a Context and builds a
     * CreationContextFactory from it with fresh clocks. Kind 7 returns the delegate unchanged.
     */
    public override fun get(): Any? {
        when (kind) {
            5 -> {
                val context = (delegate as BridgeAdapter).delegate as Context
                val eventClock = EventClock(18)
                val uptimeClock = UptimeClock(18)
                return CreationContextFactory(context, eventClock, uptimeClock, 6)
            }
            7 -> return delegate
            else -> {
                // Any kind other than 5 or 7 treats the delegate as a Provider of a Context and
                // returns that context's package name.
                var packageName: String? = ((delegate as Provider).get() as Context).packageName
                // A null name is passed with the message to a_2.n, and null is still returned.
                if (packageName == null) {
                    a_2.n("Cannot return null from a non-@Nullable @Provides method")
                    packageName = null
                }
                return packageName
            }
        }
    }

    /**
     * These setters need the builder from the kind-3 constructor; any other delegate fails the
     * cast.
     */
    public override fun setLinkUri(uri: Uri?) {
        ContentInfoApi.setLinkUri(delegate as ContentInfo.Builder, uri)
    }

    public override fun setExtras(extras: Bundle?) {
        ContentInfoApi.setExtras(delegate as ContentInfo.Builder, extras)
    }

    public override fun setFlags(flags: Int) {
        ContentInfoApi.setFlags(delegate as ContentInfo.Builder, flags)
    }

    public override fun build(): ContentInfoValue {
        return ContentInfoValue(ContentInfoHolder((delegate as ContentInfo.Builder).build()))
    }

    /**
     * The parameters come in the reverse order of PackageManager.getPackageInfo; an unknown
     * package throws NameNotFoundException.
     */
    @Throws(PackageManager.NameNotFoundException::class)
    public fun getPackageInfo(flags: Int, packageName: String?): PackageInfo {
        return (delegate as Context).packageManager.getPackageInfo(packageName, flags)
    }

    public override fun onSuccess(result: Any?) {
    }

    // Kind 0 forwards an upstream flow; otherwise the stored block runs against a safe collector
    public override suspend fun collect(collector: FlowCollector<Any?>) {
        when (kind) {
            0 -> (delegate as Flow<Any?>).collect(ForwardingCollector(collector, 3))
            else -> {
                // SafeCollector ties the downstream collector to the current coroutine context.
                // Calling releaseIntercepted in finally frees it even when the block throws or is
                // cancelled.
                val safeCollector = SafeCollector(collector, coroutineContext)
                try {
                    (delegate as suspend FlowCollector<Any?>.() -> Unit).invoke(safeCollector)
                } finally {
                    safeCollector.releaseIntercepted()
                }
            }
        }
    }

    public companion object {
        /**
         * Produces a name key and a parameters object holding every bundle entry by key. For
         * example, name screen_view with a=1 gives {"name":"screen_view","parameters":{"a":1}}. A
         * null name omits the name key, since JSONObject.put with a null value removes the key.
         */
        @JvmStatic
        @Throws(JSONException::class)
        public fun buildEventJson(name: String?, parameters: Bundle?): String {
            val event = JSONObject()
            val parametersJson = JSONObject()
            for (key in parameters!!.keySet()) {
                parametersJson.put(key, parameters.get(key))
            }
            event.put("name", name)
            event.put("parameters", parametersJson)
            return event.toString()
        }
    }
}
