/*
 * Lets one object stand in for many callback, channel, config-builder and image-reader interfaces.
 * The constructor you choose stores an integer mode and a delegate, and each overridden method
 * casts the delegate to the type it needs and forwards to it. onMethodCall, onSuccess and
 * onFailure branch on mode, so one instance can serve platform-view, restoration,
 * content-sensitivity or connectivity method calls, or handle list and image results. The other
 * members expect a fixed delegate type, such as PlatformImageReader for the image-reader methods
 * or MutableConfig for the config setters. Several constructors also register handlers on named
 * Flutter channels as a side effect, so the constructor decides which members can be called
 * without the delegate cast failing.
 */
package app.bridge2

import activity.ResultCallback
import android.net.ConnectivityManager
import android.os.Build
import android.os.Parcel
import android.util.Log
import android.util.Size
import android.view.Surface
import androidx.fragment.app.m0_2
import androidx.fragment.app.q0_2
import callbacks.ResultSink
import capability.ListReceiver
import channel.ChannelEndpoint
import channel.DefaultMethodCodec
import channel.MessageHandler
import channel.MessageTransport
import channel.MethodHandler
import channel.MethodInvocation
import channel.MethodResult
import channel.StreamListener
import channel.StreamSink
import clients.BaseClient
import com.mivario.clash.core.InvokeInterface
import com.google.android.gms.internal.measurement.n5_2
import com.google.common.util.concurrent.ListenableFuture
import config.CameraDetails
import config.CaptureKind
import config.DataObserver
import config.ImageListener
import config.ImageReaderSource
import config.MutableConfig
import config.OptionsSnapshot
import config.OutputConfig
import config.OutputConfigBuilder
import config.PreviewConfig
import config.TagBundle
import config.UseCaseConfig
import config.UseCaseConfigBuilder
import core.AccessibilityMessages
import core.CallbackAdapter
import core.CameraImage
import core.CameraLog
import core.ImageCaptureUseCase
import core.ListenerRelay
import core.MultiChannelHandler
import core.PlatformImageReader
import core.PreviewUseCase
import core.ResizedImage
import core.SessionConfig
import core.UseCase
import defaults.DefaultSettingsTransform
import engine.EngineMessenger
import errors.ErrorHelper
import events.EventRelay
import failures.Reporter
import feature.GroupFeature
import featuretype.FeatureType
import flow.BaseFlow
import flow.SourceFlow
import flow.ValueCollector
import flow.ValueFlow
import functions.ValueFunction
import futures.AsyncTransform
import futures.FutureListener
import futures.FutureUtils
import gms.ApiClient
import gms.RemoteClient
import gms.RemoteService
import gms.RequestParcel
import gms.ResultBinder
import info.TaggedImageInfo
import mapping.ForwardingCollector
import messaging.MessageBridge
import org.json.JSONException
import org.json.JSONObject
import parcel.ParcelUtil
import platform.ChannelResult
import platform.PlatformViewsHandler
import platform.RestorationStore
import platform.ViewCreationRequest
import platform.ViewDisplayMode
import platform.ViewResizeRequest
import platform.ViewTouch
import remote.CallOptions
import remote.CallSource
import remote.ClientCall
import reporting.SettingsContext
import resolution.MissingUseCase
import resolution.ResolutionResult
import resolution.Resolved
import resolution.Unsupported
import sensitivity.ContentSensitivityChannel
import settings.SettingsData
import settings.SettingsTransform
import settingsv3.SettingsV3Transform
import support.ImageInfoWrapper
import support.TargetConfig
import support.UnsupportedConfigException
import support.UseCaseUtils
import tasks.TaskCompletion
import text.StringConcat
import usecase.FeatureCombination
import usecase.UseCaseType
import util.ValueConsumer
import validation.FeatureValidator
import views.ContentSensitivityHandler
import widget.WidgetCallback
import widget.WidgetListener
import java.nio.ByteBuffer
import java.util.Collections
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executor
import java.util.concurrent.TimeoutException

/**
 * Every interface method relies on delegate already holding the right type. A call that doesn't
 * match the constructor used fails at the cast and does not return a default.
 */
class ChannelAdapter :
    FutureListener,
    UseCaseConfigBuilder,
    ImageReaderSource,
    ResultCallback,
    MessageHandler,
    MethodHandler,
    InvokeInterface,
    StreamListener,
    OutputConfigBuilder,
    DataObserver,
    ValueFlow,
    ClientCall,
    WidgetCallback,
    WidgetListener,
    io.flutter.plugin.editing.a_2,
    AsyncTransform {
    /**
     * Chooses the branch in onMethodCall, onSuccess and onFailure. Within this class it is only
     * assigned while constructing, either directly or through initPreviewConfig, which forces it
     * to 2.
     */
    @JvmField
    var mode: Int = 0

    /**
     * The object that the forwarding methods cast and call. For example, accept needs a
     * RequestParcel, the image methods need a PlatformImageReader and the rotation and resolution
     * setters need a MutableConfig. The messenger and transport constructors leave it null.
     */
    @JvmField
    var delegate: Any? = null

    /**
     * The caller's config object is kept as delegate by reference. Later setTargetRotation or
     * setTargetResolution calls therefore write into that same object.
     */
    constructor(config: MutableConfig) {
        initPreviewConfig(config)
    }

    /**
     * The client is not stored. Only the request is kept, and accept later writes it into the
     * outgoing parcel.
     */
    constructor(client: ApiClient, request: RequestParcel) {
        mode = 21
        delegate = request
    }

    constructor(value: Any?, mode: Int) {
        this.mode = mode
        delegate = value
    }

    /**
     * Registers a MultiChannelHandler at construction and leaves delegate null. Mode 12 uses
     * flutter/spellcheck with handler variant 8, and every other mode uses flutter/mousecursor
     * with variant 4.
     */
    constructor(messenger: EngineMessenger, mode: Int) {
        this.mode = mode
        when (mode) {
            12 -> {
                val handler = MultiChannelHandler(this, 8)
                ChannelEndpoint(messenger, "flutter/spellcheck", DefaultMethodCodec.INSTANCE, null).setHandler(handler)
            }

            else -> {
                val handler = MultiChannelHandler(this, 4)
                ChannelEndpoint(messenger, "flutter/mousecursor", DefaultMethodCodec.INSTANCE, null).setHandler(handler)
            }
        }
    }

    /**
     * Mode 2 builds a fresh preview config, mode 13 an empty ConcurrentHashMap with initial
     * capacity 16, and any other mode an empty HashSet as delegate.
     */
    constructor(mode: Int) {
        this.mode = mode
        when (mode) {
            2 -> initPreviewConfig(MutableConfig.create())
            13 -> delegate = ConcurrentHashMap<Any, Any>(16)
            else -> delegate = HashSet<Any>()
        }
    }

    /**
     * Mode is fixed at 7 and delegate stays null. The only work done is registering a
     * MessageBridge built around this adapter on flutter/keyboard.
     */
    constructor(transport: MessageTransport) {
        mode = 7
        val bridge = MessageBridge(this)
        ChannelEndpoint(transport, "flutter/keyboard", DefaultMethodCodec.INSTANCE, null).setHandler(bridge)
    }

    /**
     * The options are not kept. Only the source becomes the delegate.
     */
    constructor(source: CallSource, options: CallOptions) {
        mode = 5
        delegate = source
    }

    // Fills in the preview defaults of the given config and keeps it as the delegate.
    private fun initPreviewConfig(config: MutableConfig) {
        mode = 2
        delegate = config
        // A missing target class is accepted and filled in below. Any class other than
        // PreviewUseCase makes ErrorHelper.fail run and then a NullPointerException is thrown, so
        // construction does not complete with that config.
        val targetClassOption = TargetConfig.OPTION_TARGET_CLASS
        val targetClass = config.retrieve(targetClassOption, null) as Class<*>?
        if (targetClass != null && targetClass != PreviewUseCase::class.java) {
            ErrorHelper.fail("Invalid target class configuration for ", this, ": ", targetClass)
            throw NullPointerException()
        }
        // Capture type and target class are overwritten whatever the caller set. Target name and
        // output mode below are only filled in when absent.
        config.insert(UseCaseConfig.OPTION_CAPTURE_TYPE, CaptureKind.PREVIEW)
        config.insert(targetClassOption, PreviewUseCase::class.java)
        val targetNameOption = TargetConfig.OPTION_TARGET_NAME
        // A missing name becomes the canonical class name, a dash and a random UUID, so two
        // unnamed preview configs still get distinct names.
        if (config.retrieve(targetNameOption, null) == null) {
            config.insert(targetNameOption, PreviewUseCase::class.java.canonicalName + "-" + UUID.randomUUID())
        }
        val outputModeOption = OutputConfig.OPTION_OUTPUT_MODE
        // -1 is the "not set" default. A stored value other than -1 is kept, and an absent value
        // becomes 2. A caller that stored -1 itself also ends up with 2.
        if ((config.retrieve(outputModeOption, -1) as Int) == -1) {
            config.insert(outputModeOption, 2)
        }
    }

    /**
     * Every value the delegate SourceFlow emits passes through a ForwardingCollector that wraps
     * the given collector. The delegate must be a SourceFlow or the cast fails before collecting
     * starts.
     */
    override suspend fun collect(collector: ValueCollector) {
        val source: BaseFlow = delegate as SourceFlow
        source.collect(ForwardingCollector(collector, 1))
    }

    /**
     * Mode 1 ignores the result. Any other mode requires a List and hands the ListReceiver a new
     * ArrayList copy, so the receiver does not share the original list object.
     */
    override fun onSuccess(result: Any?) {
        when (mode) {
            1 -> return
            else -> {
                val items = result as List<*>
                (delegate as ListReceiver).onItems(ArrayList(items))
            }
        }
    }

    /**
     * Builds a raw parcel in a fixed order: the service's interface token, a ResultBinder that
     * holds the TaskCompletion, the stored request, then a null binder. It then calls the
     * service's d with the parcel and 2. Parcels are read back positionally, so reordering or
     * dropping any write shifts every later field.
     */
    override fun accept(
        first: Any?,
        second: Any?,
    ) {
        val client: BaseClient = first as RemoteClient
        val completion = second as TaskCompletion
        val callback = ResultBinder(1, completion)
        val service: n5_2 = client.getService() as RemoteService
        val request = delegate as RequestParcel
        val parcel = Parcel.obtain()
        parcel.writeInterfaceToken(service.f)
        parcel.writeStrongBinder(callback)
        ParcelUtil.writeParcelable(parcel, request)
        parcel.writeStrongBinder(null)
        service.d(parcel, 2)
    }

    /**
     * A null image from the reader stays null. A non-null image goes through wrapImage, which
     * keeps its width, height and timestamp.
     */
    override fun acquireLatestImage(): CameraImage? = wrapImage((delegate as PlatformImageReader).acquireLatestImage())

    /**
     * The transform runs synchronously on the calling thread, and its value is returned in an
     * already-completed future. An exception from transform is thrown out of apply itself and does
     * not fail the future.
     */
    override fun apply(value: Any?): ListenableFuture<*> =
        FutureUtils.immediateFuture((delegate as ValueFunction).transform(value))

    /**
     * Messages are maps with a type string, an optional data map and, for some types, a nodeId.
     * With no handler on the channel the reply is null and nothing else happens. Unknown types
     * fall through the when and still receive the single null reply at the end.
     */
    override fun onMessage(
        message: Any?,
        reply: MessageBridge,
    ) {
        val channel = delegate as AccessibilityMessages
        if (channel.handler as io.flutter.view.a_2? == null) {
            reply.reply(null)
            return
        }
        val map = message as HashMap<*, *>
        val type = map["type"] as String
        val data = map["data"] as HashMap<*, *>?
        when (type) {
            "tooltip" -> {
                // data!! throws if a tooltip arrives without a data map. A data map without a
                // message string is simply skipped.
                val text = data!!["message"] as String?
                if (text != null) {
                    val bridge = (channel.handler as io.flutter.view.a_2).a as io.flutter.view.l_2
                    // Tooltips only produce an event below API 28. On API 28 and later the message
                    // reaches this point and is dropped without any action.
                    if (Build.VERSION.SDK_INT < 28) {
                        val event = bridge.e(0, 32)
                        // The tooltip text is added to the event's text list before the event is
                        // passed to the bridge's i.
                        event.text.add(text)
                        bridge.i(event)
                    }
                }
            }

            "announce" -> {
                val text = data!!["message"] as String?
                if (text != null) {
                    val handler = channel.handler as io.flutter.view.a_2
                    // API 36 and later only adds a logged warning. The announcement below is still
                    // made on every version.
                    if (Build.VERSION.SDK_INT >= 36) {
                        Log.w(
                            "AccessibilityBridge",
                            "Using AnnounceSemanticsEvent for accessibility is deprecated on Android. Migrate to using semantic properties for a more robust and accessible user experience.\nFlutter: If you are unsure why you are seeing this bug, it might be because you are using a widget that calls this method. See https://github.com/flutter/flutter/issues/165510 for more details.\nAndroid documentation: https://developer.android.com/reference/android/view/View#announceForAccessibility(java.lang.CharSequence)",
                        )
                    }
                    (handler.a as io.flutter.view.l_2).a.announceForAccessibility(text)
                }
            }

            "tap" -> {
                // tap, focus and longPress share one shape. A missing nodeId skips the action;
                // otherwise h is called with the id and 1, 8 or 2 respectively.
                val nodeId = map["nodeId"] as Int?
                if (nodeId != null) {
                    val handler = channel.handler as io.flutter.view.a_2
                    (handler.a as io.flutter.view.l_2).h(nodeId, 1)
                }
            }

            "focus" -> {
                val nodeId = map["nodeId"] as Int?
                if (nodeId != null) {
                    val handler = channel.handler as io.flutter.view.a_2
                    (handler.a as io.flutter.view.l_2).h(nodeId, 8)
                }
            }

            "longPress" -> {
                val nodeId = map["nodeId"] as Int?
                if (nodeId != null) {
                    val handler = channel.handler as io.flutter.view.a_2
                    (handler.a as io.flutter.view.l_2).h(nodeId, 2)
                }
            }
        }
        // Every message that reaches this point is answered exactly once with null, whether or not
        // an action was taken.
        reply.reply(null)
    }

    /**
     * The listener is wrapped in a ListenerRelay built with this adapter and variant 3. The reader
     * therefore calls the relay, not the listener directly, on the given executor.
     */
    override fun setListener(
        listener: ImageListener,
        executor: Executor,
    ) {
        (delegate as PlatformImageReader).setListener(ListenerRelay(this, listener, 3), executor)
    }

    override fun close() {
        (delegate as PlatformImageReader).close()
    }

    override fun getImageFormat(): Int = (delegate as PlatformImageReader).getImageFormat()

    /**
     * The same rotation is written under both the target rotation key and the app target rotation
     * key, with no range check. Returning this lets builder calls be chained.
     */
    override fun setTargetRotation(rotation: Int): Any {
        val config = delegate as MutableConfig
        config.insert(OutputConfig.OPTION_TARGET_ROTATION, rotation)
        config.insert(OutputConfig.OPTION_APP_TARGET_ROTATION, rotation)
        return this
    }

    override fun clearListener() {
        (delegate as PlatformImageReader).clearListener()
    }

    /**
     * Overwrites any earlier target resolution, and returns this for chaining.
     */
    override fun setTargetResolution(size: Size): Any {
        (delegate as MutableConfig).insert(OutputConfig.OPTION_TARGET_RESOLUTION, size)
        return this
    }

    override fun getHeight(): Int = (delegate as PlatformImageReader).getHeight()

    override fun getSurface(): Surface? = (delegate as PlatformImageReader).getSurface()

    override fun getWidth(): Int = (delegate as PlatformImageReader).getWidth()

    /**
     * Returns the delegate config itself, so changes the caller makes to it affect later
     * getUseCaseConfig results.
     */
    override fun getMutableConfig(): MutableConfig = delegate as MutableConfig

    /**
     * Converts the grant map into parallel permission and result arrays, where true becomes 0 and
     * false becomes -1. It then takes the first entry from the fragment manager's E. An empty E
     * logs a warning and stops, and an X that c.A does not find only logs a warning.
     */
    override fun onActivityResult(result: Any?) {
        val grants = result as Map<String, Boolean>
        val fragmentManager = delegate as q0_2
        // Keys and values are read from the same map in its iteration order, so permissions[i]
        // lines up with grantResults[i]. For example, {CAMERA=true, MIC=false} gives [0, -1].
        val permissions = grants.keys.toTypedArray()
        val values = ArrayList(grants.values)
        val grantResults = IntArray(values.size)
        for (i in values.indices) {
            grantResults[i] = if (values[i]) 0 else -1
        }
        val launched = fragmentManager.E.pollFirst() as m0_2?
        if (launched == null) {
            Log.w("FragmentManager", "No permissions were requested for $this")
            return
        }
        val who = launched.X
        if (fragmentManager.c.A(who) == null) {
            Log.w("FragmentManager", "Permission request result delivered for unknown Fragment $who")
        }
    }

    override fun getMaxImages(): Int = (delegate as PlatformImageReader).getMaxImages()

    /**
     * Storing the sink on the EventRelay is what lets it emit. onCancel sets it back to null.
     */
    override fun onListen(sink: StreamSink?) {
        (delegate as EventRelay).sink = sink
    }

    override fun getUseCaseConfig(): UseCaseConfig = PreviewConfig(OptionsSnapshot.from(delegate as MutableConfig))

    override fun acquireNextImage(): CameraImage? = wrapImage((delegate as PlatformImageReader).acquireNextImage())

    /**
     * Each new value is passed to the delegate ValueConsumer on the thread that delivered it.
     */
    override fun onNewData(value: Any?) {
        (delegate as ValueConsumer).accept(value)
    }

    override fun onCancel() {
        (delegate as EventRelay).sink = null
    }

    /**
     * Errors are only logged and never reach the delegate consumer.
     */
    override fun onError(error: Throwable) {
        CameraLog.warn("ObserverToConsumerAdapter", "Unexpected error in Observable", error)
    }

    /**
     * The mode chooses the channel: 9 is platform views, 10 is restoration data, 11 is content
     * sensitivity, and any other mode is a connectivity check. In every branch, unknown method
     * names are answered with notImplemented.
     */
    override fun onMethodCall(
        call: MethodInvocation,
        result: MethodResult,
    ) {
        when (mode) {
            9 -> {
                val bridge = delegate as MessageBridge
                if (bridge.handler as PlatformViewsHandler? != null) {
                    val arguments = call.arguments
                    when (call.method) {
                        "create" -> {
                            val args = arguments as Map<*, *>
                            // An absent hybrid key counts as false. A present key whose value is
                            // null fails the Boolean cast instead.
                            val hybrid = args.containsKey("hybrid") && args["hybrid"] as Boolean
                            val params =
                                if (args.containsKey("params")) ByteBuffer.wrap(args["params"] as ByteArray) else null
                            try {
                                if ((bridge.handler as PlatformViewsHandler).isDirectMode()) {
                                    val request =
                                        ViewCreationRequest(
                                            args["id"] as Int,
                                            args["viewType"] as String?,
                                            0.0,
                                            0.0,
                                            0.0,
                                            0.0,
                                            args["direction"] as Int,
                                            null,
                                            params,
                                        )
                                    (bridge.handler as PlatformViewsHandler).createDirect(request)
                                    (result as ChannelResult).success(null)
                                } else if (hybrid) {
                                    val request =
                                        ViewCreationRequest(
                                            args["id"] as Int,
                                            args["viewType"] as String?,
                                            0.0,
                                            0.0,
                                            0.0,
                                            0.0,
                                            args["direction"] as Int,
                                            ViewDisplayMode.HYBRID_ONLY,
                                            params,
                                        )
                                    (bridge.handler as PlatformViewsHandler).createHybrid(request)
                                    (result as ChannelResult).success(null)
                                } else {
                                    val hybridFallback =
                                        args.containsKey("hybridFallback") && args["hybridFallback"] as Boolean
                                    val id = args["id"] as Int
                                    val viewType = args["viewType"] as String?
                                    val top = if (args.containsKey("top")) args["top"] as Double else 0.0
                                    val left = if (args.containsKey("left")) args["left"] as Double else 0.0
                                    val width = args["width"] as Double
                                    val height = args["height"] as Double
                                    val direction = args["direction"] as Int
                                    val request =
                                        ViewCreationRequest(
                                            id,
                                            viewType,
                                            top,
                                            left,
                                            width,
                                            height,
                                            direction,
                                            if (hybridFallback) {
                                                ViewDisplayMode.TEXTURE_WITH_HYBRID_FALLBACK
                                            } else {
                                                ViewDisplayMode.TEXTURE_WITH_VIRTUAL_FALLBACK
                                            },
                                            params,
                                        )
                                    val textureId = (bridge.handler as PlatformViewsHandler).createTextureView(request)
                                    // -2 means the view fell back to hybrid mode.
                                    if (textureId == -2L) {
                                        // An unrequested fallback to hybrid throws an
                                        // AssertionError. When the fallback was requested, the
                                        // caller receives null instead of a texture id, so null is
                                        // how the fallback is reported.
                                        if (!hybridFallback) {
                                            throw AssertionError(
                                                "Platform view attempted to fall back to hybrid mode when not requested.",
                                            )
                                        }
                                        (result as ChannelResult).success(null)
                                    } else {
                                        (result as ChannelResult).success(textureId)
                                    }
                                }
                            } catch (e: IllegalStateException) {
                                (result as ChannelResult).error("error", Log.getStackTraceString(e), null)
                            }
                        }

                        "offset" -> {
                            // Unlike create, offset has no defaults: id, top and left must all be
                            // present.
                            val args = arguments as Map<*, *>
                            try {
                                (bridge.handler as PlatformViewsHandler).offset(
                                    args["id"] as Int,
                                    args["top"] as Double,
                                    args["left"] as Double,
                                )
                                (result as ChannelResult).success(null)
                            } catch (e: IllegalStateException) {
                                (result as ChannelResult).error("error", Log.getStackTraceString(e), null)
                            }
                        }

                        "resize" -> {
                            // No reply is sent here. The result is handed to resize inside a
                            // CallbackAdapter, and that adapter answers it. Only an
                            // IllegalStateException thrown synchronously by resize is answered
                            // immediately, as an error.
                            val args = arguments as Map<*, *>
                            val request =
                                ViewResizeRequest(args["id"] as Int, args["width"] as Double, args["height"] as Double)
                            try {
                                (bridge.handler as PlatformViewsHandler).resize(
                                    request,
                                    CallbackAdapter(result as ChannelResult, 6),
                                )
                            } catch (e: IllegalStateException) {
                                (result as ChannelResult).error("error", Log.getStackTraceString(e), null)
                            }
                        }

                        "clearFocus" -> {
                            // The argument is the bare view id, not a map as in dispose.
                            val id = arguments as Int
                            try {
                                (bridge.handler as PlatformViewsHandler).clearFocus(id)
                                (result as ChannelResult).success(null)
                            } catch (e: IllegalStateException) {
                                (result as ChannelResult).error("error", Log.getStackTraceString(e), null)
                            }
                        }

                        "synchronizeToNativeViewHierarchy" -> {
                            // The argument is a bare Boolean. A null or non-Boolean value fails
                            // the cast before the try.
                            val enabled = arguments as Boolean
                            try {
                                (bridge.handler as PlatformViewsHandler).synchronizeToNativeViewHierarchy(enabled)
                                (result as ChannelResult).success(null)
                            } catch (e: IllegalStateException) {
                                (result as ChannelResult).error("error", Log.getStackTraceString(e), null)
                            }
                        }

                        "touch" -> {
                            // Touch data arrives as a positional list of 16 entries with fixed
                            // indices, so the sender's packing order must match. Entries 5 and 6
                            // are passed through uncast, 9 and 10 are narrowed from Double to
                            // Float, and 15 is converted to Long from any Number.
                            val list = arguments as List<*>
                            val touch =
                                ViewTouch(
                                    list[0] as Int,
                                    list[1] as Number,
                                    list[2] as Number,
                                    list[3] as Int,
                                    list[4] as Int,
                                    list[5],
                                    list[6],
                                    list[7] as Int,
                                    list[8] as Int,
                                    (list[9] as Double).toFloat(),
                                    (list[10] as Double).toFloat(),
                                    list[11] as Int,
                                    list[12] as Int,
                                    list[13] as Int,
                                    list[14] as Int,
                                    (list[15] as Number).toLong(),
                                )
                            try {
                                (bridge.handler as PlatformViewsHandler).onTouch(touch)
                                (result as ChannelResult).success(null)
                            } catch (e: IllegalStateException) {
                                (result as ChannelResult).error("error", Log.getStackTraceString(e), null)
                            }
                        }

                        "setDirection" -> {
                            // id and direction are both required and are read before the try, so a
                            // missing one escapes the catch.
                            val args = arguments as Map<*, *>
                            val id = args["id"] as Int
                            val direction = args["direction"] as Int
                            try {
                                (bridge.handler as PlatformViewsHandler).setDirection(id, direction)
                                (result as ChannelResult).success(null)
                            } catch (e: IllegalStateException) {
                                (result as ChannelResult).error("error", Log.getStackTraceString(e), null)
                            }
                        }

                        "dispose" -> {
                            // The view id is read from a map here, whereas clearFocus receives it
                            // bare.
                            val id = (arguments as Map<*, *>)["id"] as Int
                            try {
                                (bridge.handler as PlatformViewsHandler).dispose(id)
                                (result as ChannelResult).success(null)
                            } catch (e: IllegalStateException) {
                                (result as ChannelResult).error("error", Log.getStackTraceString(e), null)
                            }
                        }

                        else -> (result as ChannelResult).notImplemented()
                    }
                }
            }

            // Only get and put are handled. put stores the bytes, null included, and answers at
            // once.
            10 -> {
                val store = delegate as RestorationStore
                val name = call.method
                val arguments = call.arguments
                if (name != "get") {
                    if (name != "put") {
                        (result as ChannelResult).notImplemented()
                    } else {
                        store.data = arguments as ByteArray?
                        (result as ChannelResult).success(null)
                    }
                } else {
                    // dataRequested is set on every get, including one whose answer is deferred
                    // below.
                    store.dataRequested = true
                    // Until data arrives, the reply is kept and sent later.
                    if (!store.dataProvided && store.waitForData) {
                        store.pendingResult = result as ChannelResult
                    } else {
                        // Reached when data was already provided or waiting is off. The current
                        // bytes, possibly null, are packed by RestorationStore.packData and sent
                        // immediately.
                        val map = RestorationStore.packData(store.data as ByteArray?)
                        (result as ChannelResult).success(map)
                    }
                }
            }

            11 -> {
                // Both content-sensitivity calls turn IllegalStateException and
                // IllegalArgumentException into an "error" reply carrying the exception message.
                val channel = delegate as ContentSensitivityChannel
                if (channel.handler as ContentSensitivityHandler? != null) {
                    when (call.method) {
                        "SensitiveContent.getContentSensitivity" ->
                            try {
                                val sensitivity = (channel.handler as ContentSensitivityHandler).getContentSensitivity()
                                // Handler values 0, 1 and 2 are passed through unchanged and any
                                // other value becomes 3, so the channel only ever receives 0 to 3.
                                // For example, a handler value of 7 is sent as 3.
                                val index =
                                    when (sensitivity) {
                                        0 -> 0
                                        1 -> 1
                                        2 -> 2
                                        else -> 3
                                    }
                                (result as ChannelResult).success(index)
                            } catch (e: IllegalStateException) {
                                (result as ChannelResult).error("error", e.message, null)
                            } catch (e: IllegalArgumentException) {
                                (result as ChannelResult).error("error", e.message, null)
                            }

                        "SensitiveContent.setContentSensitivity" -> {
                            // The index is cast before the try, so a non-Int argument throws out
                            // of onMethodCall rather than producing an error reply.
                            val index = call.arguments as Int
                            try {
                                val handler = channel.handler as ContentSensitivityHandler
                                // Indices 0 to 2 map to themselves. Any other index is reported
                                // through Reporter.report and, if that returns, replaced with 0.
                                // For example, index 5 ends up setting 0 on the handler.
                                val sensitivity =
                                    when (index) {
                                        0 -> 0
                                        1 -> 1
                                        2 -> 2
                                        else -> {
                                            Reporter.report(
                                                StringConcat.join(
                                                    index,
                                                    "contentSensitivityIndex ",
                                                    " not known to the SensitiveContentChannel.",
                                                ),
                                            )
                                            0
                                        }
                                    }
                                handler.setContentSensitivity(sensitivity)
                                (result as ChannelResult).success(null)
                            } catch (e: IllegalStateException) {
                                (result as ChannelResult).error("error", e.message, null)
                            } catch (e: IllegalArgumentException) {
                                (result as ChannelResult).error("error", e.message, null)
                            }
                        }

                        "SensitiveContent.isSupported" ->
                            (result as ChannelResult).success(Build.VERSION.SDK_INT >= 35)

                        else -> (result as ChannelResult).notImplemented()
                    }
                }
            }

            else -> {
                // Expects the delegate to be a MultiChannelHandler whose target is a
                // ConnectivityManager. Only check is answered, with the active network's
                // capabilities as built by describeCapabilities.
                if ("check" == call.method) {
                    val manager = (delegate as MultiChannelHandler).target as ConnectivityManager
                    val capabilities =
                        MultiChannelHandler.describeCapabilities(manager.getNetworkCapabilities(manager.activeNetwork))
                    (result as ChannelResult).success(capabilities)
                } else {
                    (result as ChannelResult).notImplemented()
                }
            }
        }
    }

    /**
     * Hands the string to the delegate ResultSink unchanged.
     */
    override fun onResult(value: String) {
        (delegate as ResultSink).deliver(value)
    }

    // Tries the features in priority order, keeping each one only if the resulting group is supported.
    fun resolveByPriority(
        state: SessionConfig,
        list: ArrayList<GroupFeature>,
        index: Int,
        list1: List<GroupFeature>,
    ): ResolutionResult {
        // Base case: every feature in list has been decided, and list1 holds the ones kept. They
        // are appended after the session's preferred features and validated as one combination
        // against the camera details in delegate.
        if (index >= list.size) {
            val features = state.preferredFeatures + list1
            CameraLog.debug(
                "DefaultFeatureGroupResolver",
                "getFeatureListResolvedByPriority: features = $features, useCases = ${state.useCases}",
            )
            val cameraDetails = delegate as CameraDetails
            val combination = FeatureCombination(features)
            // Both validation failures are logged and become Unsupported, so the caller's
            // recursion can fall back to a smaller set instead of an exception propagating.
            try {
                FeatureValidator.validate(cameraDetails, state, combination)
            } catch (e: IllegalArgumentException) {
                CameraLog.error("CameraInfoInternal", "CameraInfoInternal.isResolvedFeatureGroupSupported failed", e)
                return Unsupported.INSTANCE
            } catch (e: UnsupportedConfigException) {
                CameraLog.error("CameraInfoInternal", "CameraInfoInternal.isResolvedFeatureGroupSupported failed", e)
                return Unsupported.INSTANCE
            }
            return Resolved(FeatureCombination(features))
        }
        // Include-first branching. With list [A, B], the sets tried are {A,B}, {A}, {B} and then
        // {}, stopping at the first Resolved one, so earlier features beat later ones. Starting
        // from index 0 with an empty list1 can cost up to 2^n validations for n features.
        val next = index + 1
        val item = list[index]
        // The kept list is copied before adding, so the exclude branch below still sees list1
        // unchanged.
        val list2 = ArrayList<GroupFeature>(list1.size + 1)
        list2.addAll(list1)
        list2.add(item)
        val result = resolveByPriority(state, list, next, list2)
        if (result is Resolved) {
            return result
        }
        // Reached only when no supported set contains the current item. The empty selection at the
        // bottom of this branch is validated too, so the result can be Unsupported even with no
        // extra features.
        return resolveByPriority(state, list, next, list1)
    }

    @Throws(JSONException::class)
    fun parseSettings(json: JSONObject): SettingsData {
        // getInt throws JSONException for a missing or non-integer settings_version before any
        // transform is chosen. Only version 3 uses the v3 transform; any other version logs an
        // error and falls back to default values.
        val version = json.getInt("settings_version")
        val transform: SettingsTransform =
            if (version != 3) {
                Log.e(
                    "FirebaseCrashlytics",
                    "Could not determine SettingsJsonTransform for settings version " +
                        version +
                        ". Using default settings values.",
                    null,
                )
                DefaultSettingsTransform(7)
            } else {
                SettingsV3Transform(7)
            }
        // The delegate must be a SettingsContext, which the chosen transform receives together
        // with the whole JSON object.
        return transform.buildFromJson(delegate as SettingsContext, json)
    }

    override fun onFailure(error: Throwable) {
        when (mode) {
            // In mode 1 the delegate image is closed when the future fails, so it is released even
            // though no result arrives.
            1 -> (delegate as CameraImage).close()
            else -> {
                // Only a TimeoutException reaches the receiver as a failure. Every other error is
                // delivered as an empty list, so the receiver cannot tell it apart from a
                // successful empty result.
                val isTimeout = error is TimeoutException
                val handler = delegate as ListReceiver
                if (isTimeout) {
                    handler.onFailure(error)
                } else {
                    handler.onItems(Collections.EMPTY_LIST)
                }
            }
        }
    }

    companion object {
        @Volatile
        @JvmField
        var sharedInstance: ChannelAdapter? = null

        @JvmStatic
        fun wrapImage(image: CameraImage?): ResizedImage? {
            if (image == null) return null
            val tags = TagBundle.DEFAULT
            val size = Size(image.getWidth(), image.getHeight())
            return ResizedImage(
                image,
                size,
                ImageInfoWrapper(TaggedImageInfo(null, tags, image.getImageInfo().getTimestamp())),
            )
        }

        // Returns which use case is missing for the feature, or null when one of the given use cases covers it.
        @JvmStatic
        fun checkFeatureSupport(
            type: GroupFeature,
            list: List<UseCase>,
        ): MissingUseCase? {
            // Both flags are computed for every call, even though each feature type needs only one
            // of them.
            val hasImageFormat = list.any { it is ImageCaptureUseCase }
            val hasDynamicRange = list.any { it is PreviewUseCase || UseCaseUtils.isVideoCapture(it) }
            val missing: String?
            when (type.getFeatureType()) {
                FeatureType.IMAGE_FORMAT -> {
                    missing = if (hasImageFormat) null else UseCaseType.IMAGE_CAPTURE.toString()
                }

                // These three feature types share one rule. For example, a list holding only an
                // ImageCaptureUseCase with a DYNAMIC_RANGE feature yields a MissingUseCase naming
                // preview or video capture.
                FeatureType.DYNAMIC_RANGE, FeatureType.FPS_RANGE, FeatureType.VIDEO_STABILIZATION -> {
                    missing =
                        if (hasDynamicRange) null else "${UseCaseType.PREVIEW} or ${UseCaseType.VIDEO_CAPTURE}"
                }

                else -> {
                    // Any other feature type goes through ErrorHelper.unreachable. If that
                    // returns, null comes back, the same as a supported feature.
                    ErrorHelper.unreachable()
                    return null
                }
            }
            // A null result means the list already contains a use case that covers the feature.
            return if (missing != null) MissingUseCase(missing, type) else null
        }
    }
}
