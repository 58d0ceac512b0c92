/*
 * MigrationHelper is one class that plays many unrelated roles, and the integer kind records which
 * constructor filled its three untyped slots. Each method then casts primary, secondary and extra
 * to the types that layout stored. The roles are: ordering city skylines and looking up points of
 * interest from JSON; detecting image types and decoding bitmaps from a buffer, a stream or a file
 * descriptor; finding and calling public methods by reflection; wiring a message reader to
 * listeners through a dispatcher; reporting network changes; forwarding ad requests and failures;
 * and building token and config values that check for required fields. Call a method only on an
 * instance whose constructor filled the slots that method reads, or the casts throw
 * ClassCastException or NullPointerException.
 */
package app.bridge.dispatch

import adsetup.EventSink
import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.ParcelFileDescriptor
import android.util.Log
import android.view.View
import android.webkit.WebView
import androidx.appcompat.widget.Toolbar
import animation.ShapeAnimation
import bitmap.BitmapWrapper
import bitmap.PooledInputStream
import com.bumptech.glide.load.ImageHeaderParser
import com.bumptech.glide.load.ImageHeaderParserUtils
import com.bumptech.glide.load.Options
import com.bumptech.glide.load.data.ParcelFileDescriptorRewinder
import com.google.ads.mediation.adcolony.AdColonyMediationAdapter
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.mediation.MediationInterstitialListener
import com.google.firebase.encoders.EncodingException
import com.jirbo.adcolony.AdColonyAdapter
import com.melvovio.isubway.app.HomeClickListener
import common.BitmapPool
import common.BytePool
import deframing.ActionSource
import deframing.ChunkCloser
import deframing.DispatcherBase
import deframing.ListenerDispatcher
import deframing.MessageListener
import deframing.MessageReader
import deframing.ReadAction
import deframing.ReadTask
import deframing.ReadableChunk
import deframing.RequestTask
import deframing.StateCallback
import deframing.ThreadedListener
import descriptors.Classifier
import device.DeviceIdProvider
import drawables.AnimatedDrawable
import encoding.Encoder
import encoding.ObjectEncoder
import engine.LogHelper
import engine.Resource
import imaging.HeaderParser
import log.Logger2
import notification.NotificationManager2
import org.json.JSONObject
import app.transit.model.Poi
import protoencoding.EncoderContext
import ranges.IndexRange
import resolve.ResolveSettings
import rpc.CallMetadata
import rpc.CallStatus
import rpc.Codec
import rpc.TraceSession
import schedule.ConfigValue
import app.support.MultiPurposeHolder
import sdk.LogHelper2
import shapes.Mask
import app.ui.migration.CitySkyline
import storage.StorageProvider
import app.listeners.DispatchRunnable
import token.TokenResult
import token.TokenStatus
import transcode.ResourceTransformer
import uk.co.mxdata.madridmetro.R
import util.BufferUtils
import util.MarkableStream
import app.navigation.MainViewModel
import app.navigation.RouteViewModel
import java.io.ByteArrayOutputStream
import java.io.FileInputStream
import java.io.IOException
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Method
import java.lang.reflect.Modifier
import java.nio.ByteBuffer
import java.util.ArrayList
import java.util.Collections
import java.util.HashMap
import java.util.concurrent.ConcurrentHashMap

/**
 * Every overridden method reads its collaborators from the slots, so an override works only on an
 * instance built by the constructor that put those collaborators there.
 */
open class MigrationHelper : ResourceTransformer, EventSink, ActionSource {

    /**
     * Methods such as getConnectivityStatus, decodeBitmap and getImageType branch on this value,
     * so it must match the slot layout the constructor produced.
     */
    @JvmField
    var kind: Int = 0

    /**
     * Its meaning depends on kind: for example a method name in kind 23, a byte pool in kind 6, or
     * the skyline list in kind 17.
     */
    @JvmField
    var primary: Any? = null
    /**
     * Its meaning depends on kind: for example a parser list in kind 6, a listener in kind 14, or
     * the JSON document read by loadPois and findPoi.
     */
    @JvmField
    var secondary: Any? = null
    /**
     * Its meaning depends on kind: for example parameter types in kind 23, a file descriptor
     * rewinder in kind 6, or the POI cache that findPoi fills.
     */
    @JvmField
    var extra: Any? = null

    /**
     * Fills the slots for the few kinds that need no arguments; any type value not matched below
     * leaves all three slots null.
     */
    constructor(type: Int) {
        this.kind = type
        when (type) {
            10 -> primary = DeviceIdProvider.get()

            // Kind 16 uses the class's simple name as a tag in primary and starts with an empty
            // map in extra.
            16 -> {
                primary = MigrationHelper::class.java.simpleName
                extra = HashMap<Any, Any>()
            }
            17 -> {
                // Each city maps to five cities that getPages moves towards the end. Keys
                // and values must match CitySkyline names exactly, or the match is silently
                // dropped.
                secondary = mapOf(
                    Pair("Guangzhou",  listOf("Beijing", "Shanghai", "Hong Kong", "Tokyo", "Seoul")),
                    Pair("Manchester", listOf("Tyne & Wear", "Hamburg", "Munich", "Barcelona", "Washington DC")),
                    Pair("Tyne & Wear", listOf("Manchester", "Hamburg", "Munich", "Barcelona", "Washington DC")),
                    Pair("Beijing", listOf("Shanghai", "Guangzhou", "Hong Kong", "Tokyo", "Seoul")),
                    Pair("Los Angeles", listOf("Chicago", "Washington DC", "Boston", "Mexico City", "Hong Kong")),
                    Pair("Shanghai", listOf("Beijing", "Guangzhou", "Hong Kong", "Tokyo", "Seoul")),
                    Pair("Chicago", listOf("Los Angeles", "Washington DC", "Boston", "Mexico City", "Hong Kong")),
                    Pair("Hong Kong", listOf("Beijing", "Shanghai", "Guangzhou", "Tokyo", "Seoul")),
                    Pair("Mexico City", listOf("Los Angeles", "Chicago", "Washington DC", "Boston", "Hong Kong")),
                    Pair("Madrid", listOf("Barcelona", "Munich", "Hamburg", "Manchester", "Washington DC")),
                    Pair("Hamburg", listOf("Munich", "Barcelona", "Madrid", "Manchester", "Washington DC")),
                    Pair("Munich", listOf("Hamburg", "Barcelona", "Madrid", "Manchester", "Washington DC")),
                    Pair("Delhi", listOf("Singapore", "Hong Kong", "Tokyo", "Seoul", "Shanghai")),
                    Pair("Tokyo", listOf("Shanghai", "Beijing", "Guangzhou", "Hong Kong", "Seoul")),
                    Pair("Singapore", listOf("Hong Kong", "Tokyo", "Seoul", "Shanghai", "Beijing")),
                    Pair("Boston", listOf("Los Angeles", "Chicago", "Washington DC", "Mexico City", "Hong Kong")),
                    Pair("Seoul", listOf("Tokyo", "Shanghai", "Beijing", "Guangzhou", "Hong Kong")),
                    Pair("Washington DC", listOf("Los Angeles", "Chicago", "Boston", "Mexico City", "Hong Kong")),
                    Pair("Barcelona", listOf("Madrid", "Hamburg", "Munich", "Manchester", "Washington DC")),
                    Pair("Dubai", listOf("Singapore", "Hong Kong", "Tokyo", "Seoul", "Shanghai"))
                )
                // This is the full skyline list in display order, and getPages returns it
                // unchanged when no reordering applies.
                primary = listOf(
                    CitySkyline("Guangzhou", R.drawable.settings_skyline_guangzhou),
                    CitySkyline("Manchester", R.drawable.settings_skyline_manchester),
                    CitySkyline("Tyne & Wear", R.drawable.settings_skyline_tynewear),
                    CitySkyline("Beijing", R.drawable.settings_skyline_beijing),
                    CitySkyline("Los Angeles", R.drawable.settings_skyline_losangeles),
                    CitySkyline("Shanghai", R.drawable.settings_skyline_shanghai),
                    CitySkyline("Chicago", R.drawable.settings_skyline_chicago),
                    CitySkyline("Hong Kong", R.drawable.settings_skyline_hongkong),
                    CitySkyline("Madrid", R.drawable.settings_skyline_madrid),
                    CitySkyline("Mexico City", R.drawable.settings_skyline_mexicocity),
                    CitySkyline("Hamburg", R.drawable.settings_skyline_hamburg),
                    CitySkyline("Munich", R.drawable.settings_skyline_munich),
                    CitySkyline("Delhi", R.drawable.settings_skyline_delhi),
                    CitySkyline("Tokyo", R.drawable.settings_skyline_tokyo),
                    CitySkyline("Singapore", R.drawable.settings_skyline_singapore),
                    CitySkyline("Boston", R.drawable.settings_skyline_boston),
                    CitySkyline("Seoul", R.drawable.settings_skyline_seoul),
                    CitySkyline("Washington DC", R.drawable.settings_skyline_washington),
                    CitySkyline("Barcelona", R.drawable.settings_skyline_barcelona),
                    CitySkyline("Dubai", R.drawable.settings_skyline_dubai)
                )
                // Maps an app package name to its city name. A package missing here makes
                // getPages return the full skyline list unchanged.
                extra = mapOf(
                    Pair("com.melvovio.guangzhoumetro",     "Guangzhou"),
                    Pair("com.melvovio.manchestermetro",    "Manchester"),
                    Pair("com.melvovio.tyneandwearmetro",   "Tyne & Wear"),
                    Pair("com.melvovio.beijingmetro",       "Beijing"),
                    Pair("com.melvovio.losangelesmetro",    "Los Angeles"),
                    Pair("com.melvovio.shanghaimetro",      "Shanghai"),
                    Pair("com.melvovio.chicagometro",       "Chicago"),
                    Pair("uk.co.mxdata.hongkongmetro",    "Hong Kong"),
                    Pair("uk.co.mxdata.mexicocitymetro",  "Mexico City"),
                    Pair("uk.co.mxdata.hamburgmetro",     "Hamburg"),
                    Pair("uk.co.mxdata.madridmetro",      "Madrid"),
                    Pair("uk.co.mxdata.munichmetro",      "Munich"),
                    Pair("uk.co.mxdata.delhimetro",       "Delhi"),
                    Pair("uk.co.mxdata.tokyometro",       "Tokyo"),
                    Pair("uk.co.mxdata.singaporemetro",   "Singapore"),
                    Pair("uk.co.mxdata.bostonsubway",     "Boston"),
                    Pair("uk.co.mxdata.seoulsubway",      "Seoul"),
                    Pair("uk.co.mxdata.washingtonmetro",  "Washington DC"),
                    Pair("uk.co.mxdata.barcelonametro",   "Barcelona"),
                    Pair("com.mxdata.dubaimetro.Market",  "Dubai")
                )
            }
            // Kinds 19 and 20 both start with the empty trace session in secondary, and kind 20
            // also sets an empty list in primary.
            19 -> secondary = TraceSession.EMPTY
            20 -> {
                primary = Collections.emptyList<Any>()
                secondary = TraceSession.EMPTY
            }
        }
    }

    /**
     * Only kind is stored, the second argument is ignored, and every slot stays null.
     */
    constructor(kind: Int, i: Int) {
        this.kind = kind
    }

    /**
     * Stores the slots exactly as given, for kinds whose callers build the layout themselves.
     */
    constructor(primary: Any?, secondary: Any?, extra: Any?, kind: Int) {
        this.kind = kind
        this.primary = primary
        this.secondary = secondary
        this.extra = extra
    }

    /**
     * Produces kind 9 with all slots null, through the two-argument constructor.
     */
    constructor() : this(9, 0)

    /**
     * Builds two lists that run parallel to the masks in extra: index i of primary holds the shape
     * animation for mask i, and index i of secondary holds that mask's opacity animation.
     */
    constructor(first: List<Mask>) {
        this.kind = 2
        this.extra = first
        this.primary = ArrayList<Any>(first.size)
        this.secondary = ArrayList<Any>(first.size)
        // Both lists are presized to the mask count and filled in order, so an empty mask list
        // gives two empty lists.
        var i = 0
        while (i < first.size) {
            (primary as MutableList<Any>).add(ShapeAnimation(first[i].path.keyframes))
            (secondary as MutableList<Any>).add(first[i].opacity.createAnimation())
            i++
        }
    }

    /**
     * Kind 27 keeps the storage provider and resolve settings and starts a concurrent map in
     * extra, so several threads can share that map.
     */
    constructor(log: StorageProvider, second: ResolveSettings) {
        this.kind = 27
        this.primary = log
        this.secondary = second
        this.extra = ConcurrentHashMap<Any, Any>()
    }

    /**
     * Kind 15 looks up the notification views in the activity, so they must exist in its current
     * layout; otherwise the cast that hides the layout fails on null.
     */
    constructor(activity: Activity) {
        this.kind = 15
        primary = activity.findViewById<View>(R.id.notification_layout)
        secondary = activity.findViewById<Toolbar>(R.id.notification_toolbar)
        extra = activity.findViewById<WebView>(R.id.notification_webview)
        (primary as View).visibility = View.GONE
        // The singleton's push handler gets this instance as its URL callback, so notifications
        // reach the views stored here.
        val notificationManager: NotificationManager2 = NotificationManager2.getInstance()
        notificationManager.pushHandler.urlCallback = this
        (secondary as Toolbar).setNavigationOnClickListener(HomeClickListener(this, 7))
    }

    /**
     * Kind 25 stores an index range, a method array that may be null, and a single method.
     */
    constructor(
        first: IndexRange,
        methods: Array<Method>?,
        method: Method?
    ) {
        this.kind = 25
        this.primary = first
        this.secondary = methods
        this.extra = method
    }

    /**
     * Delegates to the three-argument kind 18 constructor; the extra Int is not stored, so both
     * constructors produce the same layout.
     */
    constructor(
        status: CallStatus,
        second: Any?,
        metadata: CallMetadata?,
        i: Int
    ): this(status, second, metadata) {
        this.kind = 18
    }

    /**
     * Kind 21 chains the parts: the first listener is wrapped in a dispatcher (primary), which is
     * combined with the second listener (secondary), and that combination becomes the reader's
     * listener (extra).
     */
    constructor(listener: MessageListener, secondListener: MessageListener, reader: MessageReader) {
        this.kind = 21
        val buffer = ListenerDispatcher(listener)
        this.primary = buffer
        val instream = ThreadedListener(buffer, secondListener)
        this.secondary = instream
        // Reader output must go through the threaded listener, so the reader is given it before
        // being stored.
        reader.listener = instream
        this.extra = reader
    }

    /**
     * Stores the call status, the second value and the call metadata in that order.
     */
    constructor(
        status: CallStatus,
        callingThread: Any?,
        timerThread: CallMetadata?
    ) {
        this.kind = 18
        kotlin.jvm.internal.j_2.k(status, "status")
        this.primary = status
        this.secondary = callingThread
        this.extra = timerThread
    }

    /**
     * Kind 23 describes a method to look up: findMethod reads the name from primary, the parameter
     * types from extra and the required return type from secondary, and any of them may be null.
     */
    constructor(returnType: Class<*>?, methodName: String?, parameterTypes: Array<Class<*>>?) {
        this.kind = 23
        this.secondary = returnType
        this.primary = methodName
        this.extra = parameterTypes
    }

    /**
     * Kind 26 stores a classifier, a list and an optional nested helper.
     */
    constructor(
        first: Classifier,
        second: List<*>,
        extra: MigrationHelper?
    ) {
        this.kind = 26
        this.primary = first
        this.secondary = second
        this.extra = extra
    }

    /**
     * Kind 14 holds the ad adapter in extra, the request string in primary and the interstitial
     * listener in secondary, which sendAdEvent and reportAdFailure read.
     */
    constructor(
        loader: AdColonyAdapter,
        request: String,
        client: MediationInterstitialListener
    ) {
        this.kind = 14
        this.extra = loader
        this.primary = request
        this.secondary = client
    }

    /**
     * Kind 5 checks the pool before storing anything, then checks the list after the pool is
     * stored; either null throws NullPointerException, so a half-filled instance never escapes.
     */
    constructor(
        target: BytePool?,
        baseKey: MarkableStream?,
        hashKey: List<*>?
    ) {
        this.kind = 5
        if (target == null)
            throw NullPointerException("Argument must not be null")
        this.secondary = target
        if (hashKey == null)
            throw NullPointerException("Argument must not be null")
        this.extra = hashKey
        // The stream wrapper in primary is what decodeBitmap and getImageType reset before each
        // read.
        this.primary = com.bumptech.glide.load.data.n_2(baseKey, target)
    }

    /**
     * Kind 6 uses the same null checks as kind 5, but lays the slots out differently: the pool
     * goes in primary, the parser list in secondary and the rewinder in extra.
     */
    constructor(
        baseKey: ParcelFileDescriptor?,
        hashKey: List<*>?,
        target: BytePool?
    ) {
        this.kind = 6
        if (target == null)
            throw NullPointerException("Argument must not be null")
        this.primary = target
        if (hashKey == null)
            throw NullPointerException("Argument must not be null")
        this.secondary = hashKey
        // Wrapping the descriptor lets each parser and decoder rewind the file to its start before
        // reading it.
        this.extra = ParcelFileDescriptorRewinder(baseKey)
    }

    /**
     * Sends a state callback with code 0 through the dispatcher in primary; close sends the same
     * callback with code 1.
     */
    override fun onStart() {
        (primary as DispatcherBase).dispatch(com.bumptech.glide.manager.s_2(this, StateCallback(this, 0), 0))
    }

    /**
     * Starts an interstitial request for the request string in primary, using a value taken from
     * the adapter in extra.
     */
    override fun sendAdEvent() {
        val adColonyAdapter: AdColonyAdapter = extra as AdColonyAdapter
        InterstitialRequester.request(primary as String?, adColonyAdapter.c_4, null)
    }

    /**
     * Kind 0 returns the stored string; every other kind asks the system for the active network
     * and maps it to "wifi", "cell" or "none".
     */
    fun getConnectivityStatus(): String? {
        when (kind) {
            0 -> {
                return (extra as String?)
            }

            else -> {
                // If there is no app context, nothing is queried and the result stays "none".
                val mContext = LogHelper2.appContext
                val cm: ConnectivityManager?
                val isValid = mContext != null
                var connStr: String? = "none"

                try {
                    val info: NetworkInfo?
                    if (isValid) {
                        cm = mContext!!.applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
                        info = cm?.activeNetworkInfo
                        if (info != null) {
                            val network: Int = info.type
                            when {
                                network == ConnectivityManager.TYPE_WIFI -> {
                                    connStr = "wifi"
                                }
                                // Android's TYPE_MOBILE is 0 and TYPE_WIFI is 1, so any type from
                                // 2 up, such as TYPE_ETHERNET (9), is also reported as "cell".
                                network == ConnectivityManager.TYPE_MOBILE || network >= 2 -> {
                                    connStr = "cell"
                                }
                            }
                        }
                    }
                } catch (e: SecurityException) {
                    // A missing network-state permission surfaces as SecurityException; it is
                    // logged, and the method still returns "none".
                    val msg = ("SecurityException - " + "please ensure you added the ACCESS_NETWORK_STATE permission: "
                            + e.toString())
                    LogHelper.log(msg, 0, 0, false)
                } catch (e: Exception) {
                    val msg = ("Exception occurred when retrieving activeNetworkInfo in ADCNetwork.getConnectivityStatus(): "
                            + e.toString())
                    LogHelper.log(msg, 0, 0, true)
                }

                // A null network info, or any caught exception, leaves the default "none".
                return connStr
            }
        }
    }

    /**
     * Only the expiration timestamp in secondary is required; the token string in primary and the
     * status in extra may be null.
     */
    fun buildToken(): TokenResult {
        val s1 = if (secondary == null) " tokenExpirationTimestamp" else ""
        if (s1.isNotEmpty()) {
            throw IllegalStateException("Missing required properties:$s1")
        }
        return TokenResult(primary as String?, secondary as Long, extra as TokenStatus?)
    }

    /**
     * The reader's close flag is set before the state callback is dispatched, so the reader
     * already sees the close request when the callback runs.
     */
    override fun close() {
        (extra as MessageReader).closeRequested = true
        (primary as DispatcherBase).dispatch(com.bumptech.glide.manager.s_2(this, StateCallback(this, 1), 0))
    }

    /**
     * Progress is not handled here: it is queued on the dispatcher as a request task carrying the
     * count.
     */
    override fun onProgress(i: Int) {
        (primary as DispatcherBase).dispatch(com.bumptech.glide.manager.s_2(this, RequestTask(this, i, 0), 0))
    }

    /**
     * The value sets the reader's maximum message size; no image sampling happens.
     */
    override fun setSampleSize(sampleSize: Int) {
        (extra as MessageReader).maxMessageSize = sampleSize
    }

    /**
     * A BitmapDrawable's bitmap is wrapped with the pool in primary and passed to the transformer
     * in secondary; an AnimatedDrawable goes unchanged to the transformer in extra.
     */
    override fun transform(resource: Resource, opts: Options): Resource? {
        val data = resource.get() as Drawable
        if (data is BitmapDrawable) {
            return (secondary as ResourceTransformer).transform(
                BitmapWrapper.obtain(data.bitmap, primary as BitmapPool), opts
            )
        } else if (data is AnimatedDrawable) {
            return (extra as ResourceTransformer).transform(resource, opts)
        }
        // Any other drawable type is not transformed, and null is returned.
        return null
    }

    /**
     * Logs the failure message, then tells the listener in secondary which adapter failed.
     */
    override fun reportAdFailure(error: AdError) {
        Log.w(AdColonyMediationAdapter.TAG, error.message)
        (secondary as MediationInterstitialListener).onAdFailedToLoad(extra as AdColonyAdapter, error)
    }

    /**
     * The codec is handed to the reader in extra, so later reads use it.
     */
    override fun onEvent(m: Codec) {
        (extra as MessageReader).setCodec(m)
    }

    /**
     * Collects the names of all missing fields before failing, so one error lists every gap; for
     * example, null delta and flags give "Missing required properties: delta flags".
     */
    fun buildConfig(): ConfigValue {
        var str = ""
        if (primary == null) {
            str += " delta"
        }
        if (secondary == null) {
            str += " maxAllowedDelay"
        }
        if (extra == null) {
            str += " flags"
        }
        if (str.isNotEmpty()) {
            throw IllegalStateException("Missing required properties:$str")
        }
        // The casts expect Long, Long and a Set; a slot of another type throws ClassCastException
        // here, not the message above.
        return ConfigValue(primary as Long, secondary as Long, extra as Set<*>)
    }

    /**
     * Primary caches the last reported status, so an event is sent only when it changes: with
     * "wifi" cached and "cell" now active, "cell" is stored and one status-change message is sent.
     */
    fun updateNetworkStatus() {
        val networkType = getConnectivityStatus()
        if (networkType != (primary as String?)) {
            primary = networkType
            val properties = JsonPayload()
            com.bumptech.glide.c_2.i(properties, "network_type", networkType)
            ModuleMessage(1, properties, "Network.on_status_change").send()
        }
    }

    /**
     * Kind 4 decodes from a rewound ByteBuffer in primary, kind 5 from the stream wrapper, and
     * every other kind from the rewinder in extra.
     */
    fun decodeBitmap(bitmapFactoryOptions: BitmapFactory.Options?): Bitmap? {
        when (kind) {
            4 -> {
                val byteBuffer = BufferUtils.rewind(primary as ByteBuffer)
                return BitmapFactory.decodeStream(ByteBufferInputStream(byteBuffer), null, bitmapFactoryOptions)
            }
            5 -> {
                val bitmapFactoryInputStream = (primary as com.bumptech.glide.load.data.n_2).b as PooledInputStream
                // Resetting returns the stream to its mark, so the bytes a header parser has
                // already read are decoded again.
                bitmapFactoryInputStream.reset()
                return BitmapFactory.decodeStream(bitmapFactoryInputStream, null, bitmapFactoryOptions)
            }
            else -> {
                // Rewinding first makes decoding start at the beginning of the file even after
                // getImageType has read it.
                return BitmapFactory.decodeFileDescriptor(
                    (extra as ParcelFileDescriptorRewinder).rewindAndGet().fileDescriptor,
                    null, bitmapFactoryOptions
                )
            }
        }
    }

    /**
     * Chunk handling is queued on the dispatcher; the ChunkCloser goes with the task so the chunk
     * can be closed along with it.
     */
    override fun requestAction(chunk: ReadableChunk) {
        (primary as DispatcherBase).dispatch(ReadTask(this, ReadAction(1, this, chunk), ChunkCloser(chunk)))
    }

    /**
     * The encoder for obj is looked up in the map in primary by its exact runtime class; both maps
     * and the fallback encoder in extra are also passed to the context for nested values.
     */
    @Throws(IOException::class)
    fun encodeObject(obj: Any?, output: ByteArrayOutputStream) {
        val encoder = EncoderContext(
            output,
            primary as Map<*, *>,
            secondary as Map<*, *>,
            extra as ObjectEncoder?
        )
        if (obj != null) {
            // The lookup matches the exact class, so an object whose subclass has no entry of its
            // own raises EncodingException even if its superclass has one.
            val encoderCls: Encoder? = (primary as Map<*, *>)[obj.javaClass] as ObjectEncoder?
            if (encoderCls == null)
                throw EncodingException("No encoder for ${obj.javaClass.toString()}")
            encoderCls.encode(obj, encoder)
        }
    }

    /**
     * Uses the same kind branches as decodeBitmap, so the same instance can first detect the image
     * type and then decode the image.
     */
    @Throws(IOException::class)
    fun getImageType(): ImageHeaderParser.ImageType {
        when (kind) {
            4 -> return ImageHeaderParserUtils.getType(
                secondary as List<ImageHeaderParser>,
                BufferUtils.rewind(primary as ByteBuffer?)
            )
            // For kind 5, the stream is reset so the parsers see the image from its first byte.
            5 -> {
                val parsers = extra as List<*>
                val buffer  = (primary as com.bumptech.glide.load.data.n_2).b as PooledInputStream
                buffer.reset()
                return kotlin.jvm.internal.j_2.t(secondary as BytePool, buffer, parsers)
            }
            else -> {
                val parsers         = secondary as List<*>
                val byteArrayPool   = primary   as BytePool
                val fileDescriptor  = extra     as ParcelFileDescriptorRewinder
                val len             = parsers.size
                // Parsers are tried in list order and the first answer other than UNKNOWN wins; an
                // empty list gives UNKNOWN.
                for (i in 0 until len) {
                    val parser = parsers[i] as HeaderParser
                    var fis: FileInputStream? = null
                    var bis: PooledInputStream? = null
                    val imageType = try {
                        fis = FileInputStream(fileDescriptor.rewindAndGet().fileDescriptor)
                        bis = PooledInputStream(fis, byteArrayPool)
                        parser.getType(bis)
                    } finally {
                        bis?.release()
                        // The descriptor is rewound even when a parser throws, so the next parser
                        // or decoder starts at offset 0.
                        fileDescriptor.rewindAndGet()
                    }
                    if (imageType != ImageHeaderParser.ImageType.UNKNOWN) {
                        return imageType
                    }
                }
                return ImageHeaderParser.ImageType.UNKNOWN
            }
        }
    }

    /**
     * Keeps only the POIs whose nearest cluster resolves to a station in the current network; for
     * each one that does not, it posts a main-thread task built from the matching recents entry.
     */
    fun loadPois(
        context          : Context,
        networkViewModel : RouteViewModel,
        sharedViewModel  : MainViewModel
    ): ArrayList<Poi> {
        val pois = ArrayList<Poi>()
        val jObj = secondary as JSONObject?
        if (null != jObj) {
            // The document in secondary must contain a "pois" array, or org.json throws
            // JSONException.
            val jsonArray = jObj.getJSONArray("pois")
            val jArrLen   = jsonArray.length()
            var i         = 0
            while (i < jArrLen) {
                val jsonPoi: JSONObject = jsonArray.getJSONObject(i)
                val poi: Poi = Poi(jsonPoi)
                // A network that is not loaded yet gives a null station, so that POI is treated as
                // unmatched.
                val station = networkViewModel.getNetwork().value?.findStation(poi.getNearestCluster())
                if (null == station) {
                    // The double-bang throws if the recents have not been loaded.
                    val lines = sharedViewModel.getRecents(context).value!! as List<Pair<*, *>>
                    // The recents entry is matched by its first element against the POI id; with
                    // no match, the posted task receives null.
                    val pair  = lines.firstOrNull { it.first == poi.getId() }
                    MultiPurposeHolder.createMainThreadExecutor().post(
                        DispatchRunnable(sharedViewModel, context, pair?.first, 8)
                    )
                } else {
                    pois.add(poi)
                }
                i++
            }
        } else {
            // Primary serves as the log tag here, so it must be a String.
            Logger2.log(primary as String, "getListOfPois not loaded")
        }
        return pois
    }

    /**
     * Returns null when there is no name; otherwise it looks up a public method with the given
     * parameter types and requires its return type to fit secondary when secondary is set.
     */
    fun findMethod(cls: Class<*>): Method? {
        if (primary == null) return null
        @Suppress("UNCHECKED_CAST")
        val method = findPublicMethod(cls, primary as String, extra as Array<Class<*>>?)
        if (method != null && secondary != null) {
            val c = secondary as Class<*>
            // With secondary set to Object.class, any return type passes; with String.class, a
            // method that returns Object is rejected and null is returned.
            if (!c.isAssignableFrom(method.returnType)) {
                return null
            }
        }
        return method
    }

    /**
     * Looks up the app's package name in extra to get its city, then the five related cities in
     * secondary, and returns a new list built from primary.
     */
    fun getPages(context: Context): List<CitySkyline> {
        val packageName         = context.packageName
        val currentSkylineKey   = (extra as Map<*, *>)[packageName] as String?
        if (null != currentSkylineKey) {
            val stationsToFilter        = (secondary as Map<*, *>)[currentSkylineKey] as List<String>?
            if (stationsToFilter != null) {
                // Example: for Madrid, 6 of the 20 skylines are removed, leaving 14 in their
                // original order, followed by Barcelona, Munich, Hamburg, Manchester and
                // Washington DC, and Madrid comes last.
                val filteredStations    = (primary as List<CitySkyline>)
                    .filter { !it.name.equals(currentSkylineKey) && !stationsToFilter.contains(it.name) }
                // Related cities keep the order of the map entry, and a name with no skyline is
                // dropped.
                val stationsToAppend    = stationsToFilter
                    .mapNotNull { city -> (primary as List<CitySkyline>).firstOrNull { it.name == city } }
                // The app's own skyline is appended last; it is left out if no skyline has that
                // name.
                val activeStation       = (primary as List<CitySkyline>).firstOrNull { it.name == currentSkylineKey }
                return filteredStations + stationsToAppend + listOfNotNull(activeStation)
            } else {
                return primary as List<CitySkyline>
            }
        }
        // Without a mapping for the package, the original list in primary is returned unchanged.
        return primary as List<CitySkyline>
    }

    /**
     * POIs found are cached by id in extra, so a repeated lookup skips the JSON scan; an id that
     * is not found is not cached and is searched for again on the next call.
     */
    fun findPoi(id: String): Poi? {
        val jObj   = secondary as JSONObject?
        if (null != jObj) {
            val poiMap = extra as HashMap<String, Poi>
            if (poiMap.containsKey(id)) {
                return poiMap[id]
            } else {
                val jsonArray   = (secondary as JSONObject).getJSONArray("pois")
                val jArrLen     = jsonArray.length()
                var i           = 0
                while (i < jArrLen) {
                    val jsonPoi: JSONObject = jsonArray.getJSONObject(i)
                    val poi: Poi = Poi(jsonPoi)
                    if (id == poi.getId()) {
                        // Only the first POI with a matching id is cached and returned.
                        poiMap[id] = poi
                        return poi
                    }
                    i++
                }
            }
        } else {
            // With no document loaded, this logs under the tag in primary and returns null.
            Logger2.log(primary as String, "getPoiForId not loaded")
        }
        return null
    }

    /**
     * A missing method raises AssertionError naming the method from primary; an exception thrown
     * by the called method reaches the caller wrapped in InvocationTargetException.
     */
    fun invokeMethod(target: Any, vararg args: Any?): Any? {
        val method = findMethod(target.javaClass)
        if (method == null) {
            throw AssertionError("Method $primary not supported for object $target")
        } else {
            try {
                return method.invoke(target, *args)
            } catch (e: IllegalAccessException) {
                // Access problems are turned into AssertionError, keeping the original exception
                // as the cause.
                throw AssertionError("Unexpectedly could not call: $method").apply { initCause(e) }
            }
        }
    }

    /**
     * If no method is found, or access fails, nothing happens; only an exception thrown by the
     * called method is passed on.
     */
    fun invokeQuietly(target: Any, vararg args: Any?) {
        try {
            val method = findMethod(target.javaClass)
            if (method != null) {
                try {
                    method.invoke(target, *args)
                } catch (e: IllegalAccessException) {
                    // ignore
                }
            }
        } catch (e: InvocationTargetException) {
            // Runtime exceptions from the target are rethrown as they are; checked ones are
            // wrapped in AssertionError with the original as the cause.
            val cause = e.targetException
            if (cause is RuntimeException) throw cause
            throw AssertionError("Unexpected exception").apply { initCause(cause) }
        }
    }

    /**
     * Like invokeMethod, but the target's exception is unwrapped from InvocationTargetException
     * the same way invokeQuietly does it.
     */
    fun invokeOrThrow(target: Any, vararg args: Any?): Any? =
        try {
            invokeMethod(target, *args)
        } catch (e: InvocationTargetException) {
            val cause = e.targetException
            if (cause is RuntimeException) throw cause
            throw AssertionError("Unexpected exception").apply { initCause(cause) }
        }

    /** The app's premium title, as shown in the migration texts. */
    fun getDisplayText(context: Context?): String = buildAppTitle(context)

    companion object {
        // Each part uses a safe call, so a null context gives "null null".
        @JvmStatic
        fun buildAppTitle(context: Context?): String =
            context?.getString(R.string.app_name) + " " + context?.getString(R.string.premium)

        // Climbs to the nearest public class, then returns the named method only if it is public.
        @JvmStatic
        fun findPublicMethod(cls: Class<*>?, name: String, parameterTypes: Array<Class<*>>?): Method? {
            // The search runs up through superclasses and stops when the superclass is null, for
            // example above an interface or Object.
            if (cls == null) return null
            val method: Method
            try {
                // A non-public class is skipped and its superclass is searched instead, so the
                // method is looked up on a public type.
                if (!Modifier.isPublic(cls.modifiers)) {
                    return findPublicMethod(cls.superclass, name, parameterTypes)
                }
                method = cls.getMethod(name, *(parameterTypes ?: emptyArray()))
            } catch (e: NoSuchMethodException) {
                return null
            }
            // A method is returned only when its own modifiers are public; a missing method gives
            // null instead of an exception.
            return if (Modifier.isPublic(method.modifiers)) method else null
        }
    }
}
