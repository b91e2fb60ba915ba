/*
 * Handles several unrelated callback roles in one class: platform-channel method calls for system,
 * text-input, process-text, spell-check and cursor requests, plus Binder requests, camera presence
 * updates, menu events, cipher lookup and one-shot future completion. Each instance is built
 * around a target object and a handlerType; methods that serve more than one role switch on
 * handlerType and cast target to the type that role needs. Secondary constructors pick the target
 * and handlerType pair, so a method called on an instance built for another role fails its cast.
 * Channel handlers reply to the supplied result with success, error or notImplemented.
 */
package app.channel

import activity.BackPressActivity
import actionbar.ToolbarActionBarHost
import android.app.Activity
import android.app.ActivityManager
import android.content.ClipData
import android.content.ClipDescription
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Rect
import android.net.NetworkCapabilities
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.IBinder
import android.os.Parcel
import android.util.Log
import android.view.MenuItem
import android.view.SoundEffectConstants
import android.view.View
import android.view.autofill.AutofillManager
import android.view.inputmethod.InputMethodManager
import androidx.appcompat.widget.ActionMenuView
import androidx.appcompat.widget.Toolbar
import callback.ResultSink
import camera.CameraFactoryBridge
import channels.ClipboardFormat
import channels.EditingState
import channels.HapticType
import channels.InputConfiguration
import channels.InputKind
import channels.ReplyResult
import channels.ScreenOrientation
import channels.SoundType
import channels.UiMode
import checks.Checks
import client.BaseClient
import client.RequestData
import clientapi.ApiClient
import clientapi.ApiProxy
import collect.ForwardingCollector
import com.mivario.clash.core.InvokeInterface
import com.google.android.gms.internal.measurement.n5_2
import com.google.android.material.bottomsheet.BottomSheetBehavior
import compat.TaskDescriptionCompat
import concurrent.Completer
import concurrent.CompleterResolver
import core.ActivityPlatformHost
import core.CameraPresenceTracker
import core.CameraUpdateListener
import core.DataObserver
import crypto.EngineFactory
import crypto.EngineWrapper
import delegate.DelegateHolder
import dispatch.TaggedCallback
import engine.Messenger
import flow.ValueCollector
import flow.ValueFlow
import futures.ChainFuture
import futures.CompletionCallback
import futures.ListFutureImpl
import holder.ChannelHolder
import inputcontent.ContentInfoApi25
import java.security.NoSuchAlgorithmException
import java.security.Provider
import java.security.Security
import java.util.ArrayList
import java.util.HashMap
import java.util.Locale
import javax.crypto.NoSuchPaddingException
import legacy.ContentInfoHolder
import localization.Localizer
import menu.MenuCallback
import menu.MenuModel
import messaging.ChannelCodec
import messaging.MessengerEndpoint
import messaging.MethodChannelImpl
import messaging.MethodCodec
import messaging.MethodHandler
import messaging.PlatformMethodCall
import messaging.PlatformResult
import navigation.BackHandler
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import parcels.ParcelUtil
import processtext.ProcessTextHandler
import remote.RemoteInvocation
import remote.TypedHolder
import result.ActivityResultData
import result.ResultHandler
import service.RequestInfo
import service.ResultBinder
import service.ServiceApi
import service.ServiceClient
import service.ServiceProxy
import task.TaskSource
import upstream.SourceFlow
import viewsupport.InsetsCompat
import viewsupport.WindowInsetsState
import widget.OverlayStyle
import work.PendingTask

/**
 * target is cast to a different type in almost every method, and handlerType picks the branch in
 * accept, onMethodCall, onMenuItemSelected, setFutureResult and dispatchMenu; a mismatched pair
 * throws ClassCastException at the first cast.
 */
class PlatformChannelHandler(
    @JvmField var target: Any?,
    @JvmField val handlerType: Int
) :
    CompletionCallback, ResultHandler, MethodHandler, InvokeInterface, RemoteInvocation, DataObserver, ValueFlow, CompleterResolver, MenuCallback, EngineWrapper {

    /**
     * Chooses the content-info holder by platform level: API 25 and up gets ContentInfoApi25,
     * older devices get ContentInfoHolder with an extra argument of 8; both are stored as target
     * with handlerType 29.
     */
    constructor(uri: Uri, description: ClipDescription, uri1: Uri) : this(
        if (Build.VERSION.SDK_INT >= 25) {
            ContentInfoApi25(uri, description, uri1)
        } else {
            ContentInfoHolder(uri, description, uri1, 8)
        },
        29
    )

    /**
     * Stores a BasicChannel bound to the "flutter/keyevent" channel name with ChannelCodec as
     * target, under handlerType 3.
     */
    constructor(messenger: MessengerEndpoint) : this(
        BasicChannel(messenger, "flutter/keyevent", ChannelCodec.INSTANCE, null, 5, false),
        3
    )

    constructor() : this(androidx.lifecycle.c0_2(), 15) {
        HashMap<Any?, Any?>()
    }

    /**
     * Starts with a null target and registers a TaggedCallback wrapping this instance as the
     * method handler of the "flutter/scribe" channel, so calls on that channel reach the callback
     * rather than this object directly.
     */
    constructor(messenger: Messenger) : this(null, 7) {
        val handler = TaggedCallback(this, 8)
        MethodChannelImpl(messenger, "flutter/scribe", MethodCodec.INSTANCE, null).setHandler(handler)
    }

    /**
     * Only info is kept as target under handlerType 17; api is not stored.
     */
    constructor(api: ServiceApi, info: RequestInfo) : this(info, 17)

    /**
     * Keeps the bottom sheet behavior as target under handlerType 11.
     */
    constructor(behavior: BottomSheetBehavior<*>) : this(behavior, 11) {
        androidx.fragment.app.n_2(this, 8)
    }

    companion object {
        /**
         * Maps network capabilities to connection-type names; one network with several transports
         * yields several names in check order, e.g. Wi-Fi over a VPN gives ["wifi", "vpn"].
         */
        @JvmStatic
        fun getConnectionTypes(capabilities: NetworkCapabilities?): ArrayList<String> {
            val types = ArrayList<String>()
            // A null capabilities object or a network without the internet capability reports only
            // "none", before any transport is inspected.
            if (capabilities == null || !capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)) {
                types.add("none")
                return types
            }
            // Wi-Fi Aware counts as "wifi", so at most one "wifi" entry is added even when both
            // Wi-Fi transports are present.
            if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ||
                capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI_AWARE)
            ) {
                types.add("wifi")
            }
            if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)) {
                types.add("ethernet")
            }
            if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN)) {
                types.add("vpn")
            }
            if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
                types.add("mobile")
            }
            if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_BLUETOOTH)) {
                types.add("bluetooth")
            }
            // An internet-capable network whose transport matched none of the checks above is
            // reported as "other", e.g. a USB or satellite link.
            if (types.isEmpty() && capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)) {
                types.add("other")
            }
            if (types.isEmpty()) {
                types.add("none")
            }
            return types
        }

        /**
         * Compares raw character codes: '0' to '9', '#' and '*' pass, so '5'.code gives true and
         * 'A'.code gives false.
         */
        @JvmStatic
        fun isDtmfChar(char: Int): Boolean {
            return char in '0'.code..'9'.code || char == '#'.code || char == '*'.code
        }
    }

    /**
     * Serves the system channel: every method reads its host from keyboardManager.Y cast to
     * ActivityPlatformHost, and a JSONException escaping any branch is reported as a "JSON error:"
     * reply by the outer catch.
     */
    private fun handleSystemMethodCall(call: PlatformMethodCall, result: PlatformResult) {
        val channelHolder = target as ChannelHolder
        // With no handler set this returns without sending any reply.
        val keyboardManager = channelHolder.handler as io.flutter.plugin.platform.r_2? ?: return

        try {
            when (call.method) {
                "SystemNavigator.setFrameworkHandlesBack" -> {
                    // Throws ClassCastException, not a channel error, when the argument is not a
                    // Boolean; a null backHandler still gets a success reply.
                    val frameworkHandlesBack = call.arguments as Boolean
                    val backHandler = (keyboardManager.Y as ActivityPlatformHost).backHandler as BackHandler?
                    backHandler?.setFrameworkHandlesBack(frameworkHandlesBack)
                    (result as ReplyResult).success(null)
                }

                "SystemSound.play" -> {
                    try {
                        // Only the click sound produces an effect; any other recognised sound is
                        // accepted and answered with success, and an unrecognised name becomes an
                        // error reply through NoSuchFieldException.
                        val sound = SoundType.fromValue(call.arguments as String?)
                        val delegate = keyboardManager.Y as ActivityPlatformHost
                        if (sound == SoundType.CLICK) {
                            (delegate.activity as Activity).window.decorView.playSoundEffect(SoundEffectConstants.CLICK)
                        }
                        (result as ReplyResult).success(null)
                    } catch (e: NoSuchFieldException) {
                        (result as ReplyResult).error("error", e.message, null)
                    }
                }
                "HapticFeedback.vibrate" -> {
                    try {
                        val feedback = HapticType.fromValue(call.arguments as String?)
                        keyboardManager.k(feedback)
                        (result as ReplyResult).success(null)
                    } catch (e: NoSuchFieldException) {
                        (result as ReplyResult).error("error", e.message, null)
                    }
                }
                "SystemChrome.setPreferredOrientations" -> {
                    try {
                        // Entries are folded into a bitmask, so repeats set the same bit and order
                        // only matters through firstOrientation.
                        val jsonOrientations = call.arguments as JSONArray

                        // Each orientation sets one bit, in declaration order: 1, 4, 2 and 8.
                        var deviceOrientations = 0
                        var firstOrientation = 0

                        for (deviceOrientationIndex in 0 until jsonOrientations.length()) {
                            val jsonOrientation = jsonOrientations.getString(deviceOrientationIndex)
                            // fromValue throws NoSuchFieldException for an unknown name, which
                            // aborts the loop and is answered with an error reply.
                            val ordinal = ScreenOrientation.fromValue(jsonOrientation).ordinal

                            when (ordinal) {
                                0 -> deviceOrientations = deviceOrientations or 1
                                1 -> deviceOrientations = deviceOrientations or 4
                                2 -> deviceOrientations = deviceOrientations or 2
                                3 -> deviceOrientations = deviceOrientations or 8
                            }

                            // Records the mask after the first recognised entry, i.e. that entry's
                            // single bit, used below to break ties among combined masks.
                            if (firstOrientation == 0) {
                                firstOrientation = deviceOrientations
                            }
                        }

                        // Values are Activity screen orientation constants.
                        var requestedOrientation = 1
                        // Worked example: entries with ordinals 1 then 3 give bits 4 and 8, mask
                        // 12, firstOrientation 4, so requestedOrientation becomes 9. A mask with
                        // no listed case, such as 1, keeps the default 1.
                        if (deviceOrientations != 0) {
                            when (deviceOrientations) {
                                2 -> requestedOrientation = 0
                                // Combined masks without a direct constant defer to the first
                                // listed orientation; if that first bit is 1 none of the inner
                                // cases match and the default of 1 stays.
                                3, 6, 7, 9, 12, 13, 14 ->
                                    when (firstOrientation) {
                                        2 -> requestedOrientation = 0
                                        4 -> requestedOrientation = 9
                                        8 -> requestedOrientation = 8
                                    }
                                4 -> requestedOrientation = 9
                                5 -> requestedOrientation = 12
                                8 -> requestedOrientation = 8
                                10 -> requestedOrientation = 11
                                11 -> requestedOrientation = 2
                                15 -> requestedOrientation = 13
                            }
                        } else {
                            // An empty list clears the lock by requesting -1.
                            requestedOrientation = -1
                        }

                        ((keyboardManager.Y as ActivityPlatformHost).activity as Activity).requestedOrientation =
                            requestedOrientation

                        (result as ReplyResult).success(null)
                    } catch (e: JSONException) {
                        (result as ReplyResult).error("error", e.message, null)
                    } catch (e: NoSuchFieldException) {
                        (result as ReplyResult).error("error", e.message, null)
                    }
                }

                "SystemChrome.setApplicationSwitcherDescription" -> {
                    try {
                        val description: JSONObject = call.arguments as JSONObject
                        var primaryColor = description.getInt("primaryColor")
                        // Zero is left as is, so a transparent or missing colour is not turned
                        // into opaque black; for example 0x2196F3 becomes 0xFF2196F3.
                        if (primaryColor != 0) {
                            // Force an opaque alpha channel.
                            primaryColor = primaryColor or -0x1000000
                        }
                        val label: String? = description.getString("label")
                        val activity = (keyboardManager.Y as ActivityPlatformHost).activity as Activity
                        // Below API 28 the older TaskDescription constructor is used with no icon;
                        // newer levels go through TaskDescriptionCompat.
                        if (Build.VERSION.SDK_INT < 28) {
                            activity.setTaskDescription(ActivityManager.TaskDescription(label, null, primaryColor))
                        } else {
                            activity.setTaskDescription(TaskDescriptionCompat.create(primaryColor, label))
                        }
                        (result as ReplyResult).success(null)
                    } catch (e: JSONException) {
                        (result as ReplyResult).error("error", e.message, null)
                    }
                }

                "Share.invoke" -> {
                    // A null text is put into the intent unchanged; the chooser is shown with no
                    // title.
                    val text = call.arguments as String?
                    val activity = keyboardManager.Y as ActivityPlatformHost
                    val intent = Intent()
                    intent.setAction(Intent.ACTION_SEND).setType("text/plain")
                    intent.putExtra(Intent.EXTRA_TEXT, text)
                    (activity.activity as Activity).startActivity(Intent.createChooser(intent, null))
                    (result as ReplyResult).success(null)
                }

                "SystemChrome.setEnabledSystemUIMode" -> {
                    try {
                        // Ordinals 0 to 2 map to the first three modes and every other ordinal
                        // falls back to EDGE_TO_EDGE.
                        val ordinal = UiMode.fromValue(call.arguments as String?).ordinal
                        keyboardManager.j(
                            when (ordinal) {
                                0 -> UiMode.LEAN_BACK
                                1 -> UiMode.IMMERSIVE
                                2 -> UiMode.IMMERSIVE_STICKY
                                else -> UiMode.EDGE_TO_EDGE
                            }
                        )
                        (result as ReplyResult).success(null)
                    } catch (e: JSONException) {
                        (result as ReplyResult).error("error", e.message, null)
                    } catch (e: NoSuchFieldException) {
                        (result as ReplyResult).error("error", e.message, null)
                    }
                }

                "SystemChrome.setEnabledSystemUIOverlays" -> {
                    try {
                        val overlaysJson = call.arguments as JSONArray
                        // The JSON array is converted through ChannelHolder before being handed to
                        // the handler; an unknown overlay name surfaces as NoSuchFieldException
                        // and an error reply.
                        val overlays = ChannelHolder.parseOverlays(channelHolder, overlaysJson)
                        keyboardManager.g(overlays)
                        (result as ReplyResult).success(null)
                    } catch (e: JSONException) {
                        (result as ReplyResult).error("error", e.message, null)
                    } catch (e: NoSuchFieldException) {
                        (result as ReplyResult).error("error", e.message, null)
                    }
                }

                "SystemChrome.restoreSystemUIOverlays" -> {
                    (keyboardManager.Y as ActivityPlatformHost).restoreSystemUiOverlays()
                    (result as ReplyResult).success(null)
                }

                "SystemChrome.setSystemUIOverlayStyle" -> {
                    try {
                        val systemUiOverlayStyleJson: JSONObject = call.arguments as JSONObject
                        val systemUiOverlayStyle: OverlayStyle =
                            ChannelHolder.parseOverlayStyle(channelHolder, systemUiOverlayStyleJson)
                        (keyboardManager.Y as ActivityPlatformHost).applyOverlayStyle(systemUiOverlayStyle)
                        (result as ReplyResult).success(null)
                    } catch (e: JSONException) {
                        (result as ReplyResult).error("error", e.message, null)
                    } catch (e: NoSuchFieldException) {
                        (result as ReplyResult).error("error", e.message, null)
                    }
                }

                "SystemNavigator.pop" -> {
                    val activity = (keyboardManager.Y as ActivityPlatformHost).activity as Activity
                    // Activities that support the back dispatcher route the pop through its back
                    // handler so registered callbacks run; any other activity is finished
                    // outright.
                    if (activity is BackPressActivity) {
                        activity.onBackPressedDispatcher.backHandler().handleBack()
                    } else {
                        activity.finish()
                    }

                    (result as ReplyResult).success(null)
                }

                "SystemChrome.setSystemUIChangeListener" -> {
                    val delegate = keyboardManager.Y as ActivityPlatformHost
                    val rootView = (delegate.activity as Activity).window.decorView
                    // Replaces any listener already set on the decor view; the listener is built
                    // from the host and the decor view.
                    rootView.setOnSystemUiVisibilityChangeListener(
                        io.flutter.plugin.platform.f_2(delegate, rootView)
                    )
                    (result as ReplyResult).success(null)
                }

                "Clipboard.getData" -> {
                    val contentFormatName = call.arguments as String?
                    var format: ClipboardFormat? = null
                    // A null format name is allowed and passed on as a null format; only a
                    // non-null name that fails to parse ends with an error reply.
                    if (contentFormatName != null) {
                        try {
                            format = ClipboardFormat.fromValue(contentFormatName)
                        } catch (e: NoSuchFieldException) {
                            (result as ReplyResult).error(
                                "error",
                                "No such clipboard content format: $contentFormatName",
                                null
                            )
                            return
                        }
                    }
                    // A null clipboard string is answered with a null success rather than an
                    // object with an empty text.
                    val clipboardString = keyboardManager.d(format)
                    if (clipboardString != null) {
                        val response = JSONObject()
                        response.put("text", clipboardString)
                        (result as ReplyResult).success(response)
                    } else {
                        (result as ReplyResult).success(null)
                    }
                }

                "Clipboard.setData" -> {
                    val data = call.arguments as JSONObject
                    // getString throws JSONException when "text" is absent, which the outer catch
                    // turns into an error reply.
                    val text = data.getString("text")
                    val clipboard: ClipboardManager =
                        ((keyboardManager.Y as ActivityPlatformHost).activity as Activity)
                            .getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                    // The clip label is a fixed string; only the text is taken from the call.
                    val clip = ClipData.newPlainText("text label?", text)
                    clipboard.setPrimaryClip(clip)
                    (result as ReplyResult).success(null)
                }

                "Clipboard.hasStrings" -> {
                    val clipboard: ClipboardManager =
                        ((keyboardManager.Y as ActivityPlatformHost).activity as Activity)
                            .getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                    var hasStrings = false
                    // Both an empty clipboard and a clip without a description report false.
                    if (clipboard.hasPrimaryClip()) {
                        val clipDescription = clipboard.primaryClipDescription
                        if (clipDescription != null) {
                            // Any text subtype, such as text/plain or text/html, counts as having
                            // strings.
                            hasStrings = clipDescription.hasMimeType("text/*")
                        }
                    }
                    val response = JSONObject()
                    response.put("value", hasStrings)
                    (result as ReplyResult).success(response)
                }

                else -> (result as ReplyResult).notImplemented()
            }
        } catch (e: JSONException) {
            (result as ReplyResult).error("error", "JSON error: " + e.message, null)
        }
    }

    /**
     * Wraps the collector in a ForwardingCollector before handing it to the upstream SourceFlow,
     * so values reach the caller through that wrapper.
     */
    override suspend fun callSuspend(collector: ValueCollector) {
        (target as SourceFlow).callSuspend(ForwardingCollector(collector, 0))
    }

    /**
     * The context argument is ignored; the pending task is run directly.
     */
    override fun runCallback(context: Any?) {
        (target as PendingTask).run()
    }

    /**
     * Sends target as a Binder request. Type 13 is fire-and-forget and completes the task at once;
     * every other type passes a callback binder so the remote side completes the task itself.
     */
    override fun accept(call: Any?, callback: Any?) {
        when (handlerType) {
            13 -> {
                val methodCall: BaseClient = call as ApiClient
                val taskCompletionSource = callback as TaskSource

                val service: n5_2 = methodCall.service() as ApiProxy

                val infoCopy = target as RequestData

                // Layout is the interface token from service.f followed by the parcelable; the
                // receiving side must read them in the same order.
                val infoParcel = Parcel.obtain()
                infoParcel.writeInterfaceToken(service.f)
                ParcelUtil.writeParcelable(infoParcel, infoCopy)

                // The call is one-way with transaction code 1, and the parcel is recycled in
                // finally so it is released even when transact throws.
                try {
                    service.e.transact(1, infoParcel, null, IBinder.FLAG_ONEWAY)
                } finally {
                    infoParcel.recycle()
                }

                // Completion does not wait for the remote side; a null result only means the
                // one-way call was sent.
                taskCompletionSource.setResult(null)
            }

            else -> {
                val methodCall: BaseClient = call as ServiceClient
                val taskCompletionSource = callback as TaskSource
                // The task is wrapped in a ResultBinder so the remote side can report back through
                // the binder written below.
                val callback = ResultBinder(0, taskCompletionSource)

                val service: n5_2 = methodCall.service() as ServiceProxy

                val infoCopy = target as RequestInfo

                val infoParcel = Parcel.obtain()
                infoParcel.writeInterfaceToken(service.f)
                // The callback binder precedes the parcelable, so the reader must take the binder
                // first.
                infoParcel.writeStrongBinder(callback)
                ParcelUtil.writeParcelable(infoParcel, infoCopy)

                // The parcel goes to service.d with code 1, and no reply is read here; the task
                // completes only through the callback binder.
                service.d(infoParcel, 1)
            }
        }

    }

    /**
     * Looks up a string resource by name, optionally in another locale, and returns null when no
     * resource of that name exists.
     */
    fun getLocalizedString(byName: String, localeLanguageTag: String?): String? {
        val context = (target as Localizer).context
        var actualContext: Context? = context

        if (localeLanguageTag != null) {
            val locale: Locale = Localizer.localeFromTag(localeLanguageTag)
            // A copied configuration is localised so the original context's resources keep their
            // locale; the lookup then runs on the derived context.
            val configuration: Configuration = Configuration(context.resources.configuration)
            configuration.setLocale(locale)
            actualContext = context.createConfigurationContext(configuration)
        }

        val resourceIdentifier = context.packageName
        // The package name is taken from the original context, which is the same package as the
        // derived context.
        val resourceId = actualContext!!.resources.getIdentifier(byName, "string", resourceIdentifier)

        // getIdentifier returns 0 for an unknown name, so an unknown name gives null instead of a
        // Resources.NotFoundException.
        if (resourceId != 0) {
            return actualContext.resources.getString(resourceId)
        }

        return null
    }

    /**
     * Delivers an IntentSender result to the fragment that started the request, matched by the
     * stored who key and request code.
     */
    override fun onIntentSenderResult(result: Any?) {
        val activityResultAdapter = result as ActivityResultData
        val fragmentManager = target as androidx.fragment.app.q0_2

        // pollFirst removes the entry, so each result consumes exactly one pending request; an
        // empty queue yields null.
        val pendingIntentRequest = fragmentManager.E.pollFirst() as androidx.fragment.app.m0_2?

        if (pendingIntentRequest == null) {
            // A result with no pending entry is logged and dropped.
            Log.w("FragmentManager", "No IntentSenders were started for $this")
            return
        }

        val who: String? = pendingIntentRequest.X
        val requestCode: Int = pendingIntentRequest.Y
        // The fragment may have been removed since the request was started; a missing fragment is
        // logged and the result dropped.
        val fragment: androidx.fragment.app.w_2? = fragmentManager.c.A(who)

        if (fragment == null) {
            Log.w("FragmentManager",
                "Intent Sender result delivered for unknown Fragment $who")
            return
        }

        // The result code and data come from the adapter, while the request code comes from the
        // pending entry.
        fragment.k(requestCode, activityResultAdapter.resultCode, activityResultAdapter.data)
    }

    @Throws(
        NoSuchAlgorithmException::class,
        NoSuchPaddingException::class
    )
    /**
     * Tries the providers in the listed order and returns the first cipher that the EngineFactory
     * can create.
     */
    override fun getCipher(transformation: String): Any? {
        val obfuscationScheme = arrayOf<String>("GmsCore_OpenSSL", "AndroidOpenSSL")
        val providers: MutableList<Provider> = ArrayList()
        // Providers not installed on the device are skipped, so the list may be empty and the loop
        // below then does nothing.
        for (providerName in obfuscationScheme) {
            val provider = Security.getProvider(providerName)
            if (provider != null) {
                providers.add(provider)
            }
        }
        var firstException: Exception? = null
        for (provider in providers) {
            // A provider that throws is skipped and the next one is tried; its exception is not
            // rethrown.
            try {
                return (target as EngineFactory)
                    .create(transformation, provider)
            } catch (e: Exception) {
                if (firstException == null) {
                    firstException = e
                }
            }
        }
        // When no listed provider succeeds, the default provider lookup is used, and any exception
        // from this call propagates to the caller.
        return (target as EngineFactory).create(transformation, null)
    }

    /**
     * Reconciles a new camera list with the tracker's known cameras and rolls every updated module
     * back if one of them fails.
     */
    override fun updateCameras(list: Any?) {
        val newCameraList = list as List<CameraIdentifier>?

        val manager = target as CameraPresenceTracker
        // Updates arriving before the tracker starts, or after it stops, are ignored.
        if (!manager.started.get()) {
            return
        }

        val factory: CameraFactoryBridge? = manager.cameraFactory
        factory?.let { cameraFactory ->
            val idList = newCameraList?.map { i: CameraIdentifier -> i.cameraId() } ?: emptyList()

            // A factory failure leaves the known cameras untouched and asks the refresher for a
            // full refresh instead.
            try {
                cameraFactory.updateAvailableIds(idList)
            } catch (e: Exception) {
                Logger.error(
                    "CameraPresencePrvdr",
                    "CameraFactory failed to update. Triggering refresh.",
                    e
                )
                manager.refresher?.refresh()
                return
            }

            // The final list is rebuilt from the factory's available IDs rather than from the
            // incoming list, so the factory decides which cameras survive.
            val finalCameraList: MutableList<CameraIdentifier> = ArrayList()
            for (id in cameraFactory.availableIds()) {
                finalCameraList.add(CameraIdentifier(arrayListOf(id as String), null))
            }
            val previousCameras = (manager.knownCameras as Iterable<CameraIdentifier>).toList()
            // List equality depends on order: the same cameras in another order are not equal here
            // and go on with empty added and removed sets, so the repository, the listeners and
            // notifyChanged still run.
            if (finalCameraList == previousCameras) {
                return
            }
            // Example: known cameras [A, B] and final [B, C] give added {C} and removed {A}.
            val oldCameraSet = previousCameras.toSet()
            val newCameraSet = finalCameraList.toSet()
            val camerasAdded = newCameraSet - oldCameraSet
            val camerasRemoved = oldCameraSet - newCameraSet
            val updatedModulesStack: MutableList<CameraUpdateListener> = ArrayList()
            val finalIdList =
                finalCameraList.map { i: CameraIdentifier -> i.cameraId() }
            try {
                // Removals are announced before any module sees the new list, and additions only
                // after knownCameras is committed.
                for (removedCamera in camerasRemoved) {
                    manager.onCameraRemoved(
                        removedCamera.cameraId()
                    )
                }
                val repo = manager.cameraRepository
                // Each module that accepted the new list is pushed onto updatedModulesStack so a
                // later failure can undo it.
                repo?.let { cameraRepository ->
                    Logger.debug(
                        "CameraPresencePrvdr",
                        "Updating CameraRepository..."
                    )
                    cameraRepository.onCamerasUpdated(finalIdList)
                    updatedModulesStack.add(cameraRepository)
                    Logger.debug(
                        "CameraPresencePrvdr",
                        "CameraRepository updated successfully."
                    )
                }
                // Listeners are updated in registration order; a throw stops the loop, so later
                // listeners never see the new list.
                if (manager.listeners.isNotEmpty()) {
                    Logger.debug(
                        "CameraPresencePrvdr", "Updating " + manager
                            .listeners.size + " dependent listeners..."
                    )
                    for (listener in manager.listeners) {
                        listener.onCamerasUpdated(
                            finalIdList
                        )
                        updatedModulesStack.add(listener)
                    }
                }
                // Committed only after the repository and every listener succeed.
                manager.knownCameras = finalCameraList
                for (addedCamera in camerasAdded) {
                    manager.onCameraAdded(
                        addedCamera.cameraId()
                    )
                }
                // Listeners hear about the change only once every step above has finished without
                // throwing.
                manager.notifyChanged(camerasAdded, camerasRemoved)
            } catch (e: Exception) {
                Logger.error(
                    "CameraPresencePrvdr",
                    "A core module failed to update. Rolling back changes.",
                    e
                )
                // Restores the previous list so the tracker's view matches what the modules will
                // be rolled back to.
                manager.knownCameras = previousCameras
                val oldIdList =
                    previousCameras.map { i: CameraIdentifier -> i.cameraId() }
                // Modules are rolled back in reverse update order; a failure while rolling back
                // one module is logged and the rest are still restored.
                val i: Iterator<CameraUpdateListener> = updatedModulesStack.reversed().iterator()
                while (i.hasNext()) {
                    val listener = i.next()
                    try {
                        listener.onCamerasUpdated(
                            oldIdList
                        )
                    } catch (rollbackEx: Exception) {
                        Logger.error(
                            "CameraPresencePrvdr",
                            "Failed to rollback listener: $listener",
                            rollbackEx
                        )
                    }
                }

                // Undo notifications are the inverse of the forward ones: removed cameras are
                // added back and added cameras are removed.
                for (rollbackCamera in camerasRemoved) {
                    manager.onCameraAdded(
                        rollbackCamera.cameraId()
                    )
                }
                for (rollbackCamera in camerasAdded) {
                    manager.onCameraRemoved(
                        rollbackCamera.cameraId()
                    )
                }
            }
        }
    }

    /**
     * Errors from the source observable are ignored while stopped; otherwise they trigger a
     * refresh rather than being passed on.
     */
    override fun onError(t: Throwable) {
        val manager = target as CameraPresenceTracker
        if (!manager.started.get()) {
            return
        }
        Logger.error(
            "CameraPresencePrvdr",
            "Error from source camera presence observable. Triggering refresh.",
            t
        )
        manager.refresher?.refresh()
    }

    /**
     * Routes a channel call by handlerType: 4 cursor, 5 system, 6 process text, 8 spell check, and
     * any other type text input. Each role reads its handler from target and does nothing when
     * that handler is null.
     */
    override fun onMethodCall(call: PlatformMethodCall, result: PlatformResult) {
        when (handlerType) {
            // Only "activateSystemCursor" is acted on; its argument map must carry the cursor name
            // under "kind".
            4 -> {
                val shortcuts = (target as DelegateHolder).delegate as TaggedCallback?
                if (shortcuts != null) {
                    try {
                        if (call.method.equals("activateSystemCursor")) {
                            val message = call.arguments as HashMap<*, *>
                            val cursorKind = message["kind"] as String?
                            try {
                                // A failure while setting the cursor gets its own error reply and
                                // returns, so the outer "Unhandled error" reply is not sent as
                                // well.
                                shortcuts.activateCursor(cursorKind)
                            } catch (e: Exception) {
                                (result as ReplyResult).error("error", "Error when setting cursors: " + e.message, null)
                                return
                            }
                            (result as ReplyResult).success(true)
                        }
                    } catch (e: Exception) {
                        (result as ReplyResult).error("error", "Unhandled error: " + e.message, null)
                    }
                }
            }
            // System calls are handled by handleSystemMethodCall.
            5 -> {
                handleSystemMethodCall(call, result)
            }
            // queryTextActions replies with the handler's result; processTextAction hands the
            // result to the handler, which replies later.
            6 -> {
                val processTextservice = (target as ChannelHolder).handler as ProcessTextHandler?
                if (processTextservice != null) {
                    val method = call.method
                    val arg = call.arguments
                    when (method) {
                        "ProcessText.queryTextActions" -> try {
                            val actions = processTextservice.queryTextActions()
                            (result as ReplyResult).success(actions)
                        } catch (e: IllegalStateException) {
                            (result as ReplyResult).error(
                                "error",
                                e.message,
                                null
                            )
                        }

                        "ProcessText.processTextAction" -> try {
                            // The argument list is positional: action id, input text and a
                            // read-only flag; a missing entry throws IndexOutOfBoundsException,
                            // which is not caught here.
                            val args =
                                arg as ArrayList<*>
                            val id: String? = args.get(0) as String?
                            val input: String? = args.get(1) as String?
                            val readOnly: Boolean = args.get(2) as Boolean
                            processTextservice.processTextAction(id, input, readOnly, result as ReplyResult)
                        } catch (e: IllegalStateException) {
                            (result as ReplyResult).error(
                                "error",
                                e.message,
                                null
                            )
                        }

                        else -> (result as ReplyResult).notImplemented()
                    }
                }
            }
            8 -> {
                val shortcuts = (target as DelegateHolder).delegate as io.flutter.plugin.editing.g_2?
                if (shortcuts != null) {
                    val method = call.method
                    val arg = call.arguments
                    when (method) {
                        "SpellCheck.initiateSpellCheck" -> try {
                            val args =
                                arg as ArrayList<*>
                            // The first two list entries and the result go to the spell-check
                            // handler, which sends the reply itself.
                            shortcuts.a(
                                args.get(0) as String?,
                                args.get(1) as String?,
                                result as ReplyResult
                            )
                        } catch (e: IllegalStateException) {
                            (result as ReplyResult).error("error", e.message, null)
                        }
                        else -> (result as ReplyResult).notImplemented()
                    }
                }
            }
            else -> {
                // Text-input calls reach the handler stored in the ChannelHolder; most replies are
                // sent right after the call, and JSON errors become error replies.
                val textInputPlugin = (target as ChannelHolder).handler as TaggedCallback?
                if (textInputPlugin != null) {
                    val method = call.method
                    val args = call.arguments

                    when (method) {
                        "TextInput.finishAutofillContext" -> {
                            val shouldSave = args as Boolean
                            // Autofill exists only from API 26 on; older devices and a missing
                            // autofill manager still get a success reply.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                val autofillManager: AutofillManager? =
                                    (textInputPlugin.target as io.flutter.plugin.editing.k_2).c
                                if (autofillManager != null) {
                                    if (shouldSave) {
                                        autofillManager.commit()
                                    } else {
                                        autofillManager.cancel()
                                    }
                                }
                            }
                            (result as ReplyResult).success(null)
                        }

                        "TextInput.setPlatformViewClient" -> try {
                            val id: Int
                            val obj = args as JSONObject
                            id = obj.getInt("platformViewId")
                            // usesVirtualDisplay defaults to false when the key is absent, while a
                            // missing platformViewId throws and is answered with an error.
                            val usesVirtualDisplay: Boolean = obj.optBoolean("usesVirtualDisplay", false)
                            textInputPlugin.setPlatformViewClient(id, usesVirtualDisplay)
                            (result as ReplyResult).success(null)
                        } catch (exception: JSONException) {
                            (result as ReplyResult).error("error", exception.message, null)
                        }

                        "TextInput.requestAutofill" -> {
                            val inputManager = textInputPlugin.target as io.flutter.plugin.editing.k_2
                            val view: View = inputManager.a
                            // Autofill is requested only on API 26 and up with both the autofill
                            // manager and g set; otherwise the call succeeds without doing
                            // anything.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O &&
                                inputManager.c != null && inputManager.g != null
                            ) {
                                // The virtual view id is the hash code of the configuration's
                                // autofill unique id, so the same id maps to the same autofill
                                // slot.
                                val prefix = inputManager.f.autofill.uniqueId as String
                                val prefixHashCode = prefix.hashCode()
                                val screenLocation = IntArray(2)
                                view.getLocationOnScreen(screenLocation)
                                // The rect is copied before offsetting; offsetting by the view's
                                // screen position converts view-local coordinates to screen
                                // coordinates.
                                val rect = Rect(inputManager.m)
                                rect.offset(screenLocation[0], screenLocation[1])
                                inputManager.c.notifyViewEntered(
                                    view,
                                    prefixHashCode,
                                    rect
                                )
                            }
                            (result as ReplyResult).success(null)
                        }

                        "TextInput.show" -> {
                            val inputManager = textInputPlugin.target as io.flutter.plugin.editing.k_2
                            val view: View = inputManager.a
                            val imm: InputMethodManager = inputManager.b
                            val configuration: InputConfiguration? = inputManager.f
                            // A missing configuration still shows the keyboard; only an explicit
                            // NONE input type hides it instead.
                            if (configuration == null ||
                                configuration.inputType.type !== InputKind.NONE) {
                                view.requestFocus()
                                imm.showSoftInput(view, 0)
                            } else {
                                inputManager.d()
                                imm.hideSoftInputFromWindow(view.applicationWindowToken, 0)
                            }
                            (result as ReplyResult).success(null)
                        }

                        "TextInput.setClient" -> {
                            var arguments: JSONArray?
                            try {
                                // Arguments are positional: element 0 is the client id and element
                                // 1 the configuration object.
                                arguments = args as JSONArray
                                val id = arguments.getInt(0)
                                val jsonConfiguration = arguments.getJSONObject(1)
                                val configuration: InputConfiguration? = InputConfiguration.fromJson(jsonConfiguration)
                                textInputPlugin.setClient(id, configuration)
                                (result as ReplyResult).success(null)
                            } catch (e: JSONException) {
                                (result as ReplyResult).error("error", e.message, null)
                                return
                            } catch (e: NoSuchFieldException) {
                                (result as ReplyResult).error("error", e.message, null)
                                return
                            }
                        }

                        "TextInput.sendAppPrivateCommand" -> try {
                            var action: String
                            var characterBundle: Bundle?
                            val jsonArgs: JSONObject = args as JSONObject
                            action = jsonArgs.getString("action")
                            val characters = jsonArgs.getString("data")
                            // Empty data sends no bundle at all; "data" is still required because
                            // getString throws when it is missing.
                            characterBundle = if (characters != null && !characters.isEmpty()) {
                                val bundle = Bundle()
                                bundle.putString("data", characters)
                                bundle
                            } else {
                                null
                            }
                            val inputManager = textInputPlugin.target as io.flutter.plugin.editing.k_2
                            inputManager.b.sendAppPrivateCommand(inputManager.a, action, characterBundle)
                            (result as ReplyResult).success(null)
                        } catch (exception: JSONException) {
                            (result as ReplyResult).error("error", exception.message, null)
                        }

                        "TextInput.setEditingState" -> {
                            try {
                                val jsonConfig: JSONObject = args as JSONObject
                                val config: EditingState = EditingState.fromJson(jsonConfig)
                                textInputPlugin.setEditingState(config)
                            } catch (e: JSONException) {
                                (result as ReplyResult).error("error", e.message, null)
                                return
                            }
                            (result as ReplyResult).success(null)
                        }

                        "TextInput.hide" -> {
                            val inputManager = textInputPlugin.target as io.flutter.plugin.editing.k_2
                            // For a physical-display platform view only d() runs and the soft
                            // keyboard is not hidden from this window.
                            if (inputManager.e.value as io.flutter.plugin.editing.j_2 ===
                                io.flutter.plugin.editing.j_2.PHYSICAL_DISPLAY_PLATFORM_VIEW) {
                                inputManager.d()
                            } else {
                                val view: View = inputManager.a
                                inputManager.d()
                                inputManager.b.hideSoftInputFromWindow(view.applicationWindowToken, 0)
                            }
                            (result as ReplyResult).success(null)
                        }

                        "TextInput.clearClient" -> {
                            val inputManager = textInputPlugin.target as io.flutter.plugin.editing.k_2
                            val view: View = inputManager.a
                            val previousType = inputManager.e.value as io.flutter.plugin.editing.j_2
                            // Clearing is skipped while a virtual-display platform view holds
                            // input; the call still replies with success.
                            if (previousType != io.flutter.plugin.editing.j_2.VIRTUAL_DISPLAY_PLATFORM_VIEW) {
                                inputManager.h.e(inputManager)
                                inputManager.d()
                                inputManager.f = null
                                inputManager.e(null)
                                val newType = io.flutter.plugin.editing.j_2.NO_TARGET
                                inputManager.e = TypedHolder(newType, 0, 8)
                                if (newType === io.flutter.plugin.editing.j_2.VIRTUAL_DISPLAY_PLATFORM_VIEW) {
                                    inputManager.p = false
                                }
                                inputManager.m = null

                                // Restart input unless the IME is currently visible.
                                val rootInsets: WindowInsetsState? = InsetsCompat.rootInsetsOf(view)
                                if (rootInsets != null &&
                                    !rootInsets.impl.isVisible(
                                        0x00000008
                                    )
                                ) {
                                    inputManager.b.restartInput(view)
                                }
                            }

                            (result as ReplyResult).success(null)
                        }

                        "TextInput.setEditableSizeAndTransform" -> {
                            try {
                                val obj = args as JSONObject
                                val width = obj.getDouble("width")
                                val height = obj.getDouble("height")
                                val transform = obj.getJSONArray("transform")
                                // The transform array needs at least 16 numbers; fewer makes
                                // getDouble throw JSONException, which becomes an error reply.
                                val matrix = DoubleArray(16) { i -> transform.getDouble(i) }
                                textInputPlugin.setEditableSizeAndTransform(width, height, matrix)
                            } catch (e: JSONException) {
                                (result as ReplyResult).error("error", e.message, null)
                                return
                            }
                            (result as ReplyResult).success(null)
                        }

                        else -> {
                            (result as ReplyResult).notImplemented()
                        }
                    }
                }
            }
        }
    }

    /**
     * Passes the result string to the ResultSink unchanged.
     */
    override fun onResult(result: String) {
        (target as ResultSink).deliver(result)
    }

    /**
     * Only type 25 handles menu items; every other type returns false so the item is not consumed.
     */
    override fun onMenuItemSelected(menu: MenuModel?, item: MenuItem): Boolean {
        when (handlerType) {
            25 -> {
                val delegate = (target as ActionMenuView).F0
                if (delegate != null) {
                    val plugin = (delegate as TaggedCallback).target as Toolbar
                    // When the check on plugin.L0 returns true the item counts as handled and the
                    // window callback is skipped.
                    if (plugin.L0.a()) {
                        return true
                    }
                    val callback = plugin.N0
                    // Forwards the item to the action bar host's window callback with feature id
                    // 0; with no callback the item is reported as not handled.
                    return callback?.let {
                        ((it as DelegateHolder).delegate as ToolbarActionBarHost)
                            .windowCallback.onMenuItemSelected(0, item)
                    } ?: false
                }
                return false
            }
            else -> {
                return false
            }
        }
    }

    /**
     * Failures are ignored.
     */
    override fun onFailure(t: Throwable) { }

    /**
     * Stores the completer on the future exactly once and returns a label for it.
     */
    override fun setFutureResult(result: Completer?): Any? {
        when (handlerType) {
            22 -> {
                val context = target as ChainFuture

                // checkState fails on a second call, so a completer can be attached only once.
                Checks.checkState("The result can only set once!", context.completer == null)
                context.completer = result

                return "FutureChain[" + context + "]"
            }
            else -> {
                val context = target as ListFutureImpl

                Checks.checkState("The result can only set once!", context.completer == null)
                context.completer = result

                return "ListFuture[" + this + "]"
            }
        }
    }

    /**
     * Type 25 forwards the menu to the action menu view's callback; any other type treats target
     * as a Toolbar.
     */
    override fun dispatchMenu(menu: MenuModel) {
        when (handlerType) {
            25 -> {
                val actionView = target as ActionMenuView
                val c = actionView.A0
                c?.dispatchMenu(menu)
            }
            else -> {
                val toolbar = target as Toolbar
                val actionMenuPresenter = toolbar.f0.y0
                // Listeners in toolbar.L0.b are notified only while the overflow menu is not
                // showing.
                if (!(actionMenuPresenter != null && actionMenuPresenter.isOverflowMenuShowing())) {
                    for (listener in toolbar.L0.b) {
                        (listener as androidx.fragment.app.i0_2).a.t()
                    }
                }
                // The menu then goes to the toolbar's callback, if one is set.
                val c = toolbar.T0
                c?.dispatchMenu(menu)
            }
        }
    }
}
