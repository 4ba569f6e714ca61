/*
 * Collects static helpers for several platform areas and leaves a few reflection hooks for each
 * runtime to implement. The Parcel writers share one field layout. Fixed-size fields write an id
 * whose upper half holds the payload size. Variable data writes a marker id and a length slot:
 * beginVariableData reserves the slot and finishVariableData fills it, so the two must always be
 * called as a pair around the payload. Other helpers pick image components from a registry, build
 * MapLibre sources from property maps, recursively encode index values, create channels, compare
 * locations and backport key dispatch to older API levels. The key-dispatch code keeps its
 * reflective lookups in companion fields guarded by fetched flags, so each lookup is attempted
 * only once.
 */
package app.platform

import actionmode.WrappedActionModeCallback
import android.app.Activity
import android.app.AppOpsManager
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.icu.text.DecimalFormatSymbols
import android.location.Location
import android.media.AudioManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.IBinder
import android.os.Looper
import android.os.Parcel
import android.os.Parcelable
import android.os.SystemClock
import android.text.TextDirectionHeuristic
import android.text.TextDirectionHeuristics
import android.text.TextPaint
import android.text.InputType
import android.text.TextUtils
import android.text.method.PasswordTransformationMethod
import android.util.Log
import android.util.SparseArray
import android.view.ActionMode
import android.view.KeyEvent
import android.view.View
import android.view.Window
import android.widget.TextView
import audiocontext.AudioContextOptions
import audioplayers.PlayerInstance
import authcredentials.FacebookSignInCredential
import authcredentials.GithubSignInCredential
import authcredentials.GoogleSignInCredential
import authcredentials.OAuthSignInCredential
import authcredentials.PlayGamesSignInCredential
import authcredentials.SignInCredential
import authcredentials.TwitterSignInCredential
import bytestreams.BufferedByteSource
import bytestreams.ByteSink
import bytestreams.ByteSource
import bytestreams.OutputStreamSink
import bytestreams.RealBufferedByteSink
import bytestreams.RealBufferedByteSource
import bytestreams.StreamSource
import bytestreams.Timeout
import bytestreams.TimeoutSink
import channel.PlatformCall
import channelsupport.BufferedChannel
import channelsupport.ChannelCapacity
import channelsupport.ConflatedChannel
import channelsupport.OverflowPolicy
import com.google.android.gms.internal.firebase_auth_api.zzajb
import com.google.common.util.concurrent.F_2
import com.google.firebase.storage.FileDownloadTask
import com.google.firebase.storage.UploadTask
import coroutinescope.ScopedCoroutine
import coroutinesupport.DispatchFailure
import coroutinesupport.ExceptionalCompletion
import coroutinesupport.JobStates
import coroutinesupport.TimeoutFailure
import firestoremodel.DocumentPath
import firestoremodel.FirestoreValues
import firestoreproto.IndexedValue
import imagecomponents.ImageComponents
import imagedecoders.ImageDataDecoder
import imagefetchers.DataFetcher
import indexencoding.IndexByteEncoder
import io.agora.base.internal.video.ErrorHelpers
import jsonconvert.JsonSerializer
import jsonconvert.JsonTextParser
import loadretry.FallbackOptions
import mapconvert.LatLngConverter
import mediasource.ClosableDataSource
import mediautil.BackgroundExecutor
import mediautil.BlockingCondition
import mediautil.MediaUtil
import org.maplibre.android.geometry.LatLng
import org.maplibre.android.geometry.LatLngQuad
import org.maplibre.android.log.Logger
import org.maplibre.android.maps.Style
import org.maplibre.android.style.expressions.Expression
import org.maplibre.android.style.sources.GeoJsonOptions
import org.maplibre.android.style.sources.GeoJsonSource
import org.maplibre.android.style.sources.ImageSource
import org.maplibre.android.style.sources.RasterDemSource
import org.maplibre.android.style.sources.RasterSource
import org.maplibre.android.style.sources.Source
import org.maplibre.android.style.sources.TileSet
import org.maplibre.android.style.sources.VectorSource
import org.maplibre.geojson.FeatureCollection
import packagewrapper.PackageManagerWrapper
import pickmedia.ImageAndVideo
import pickmedia.ImageOnly
import pickmedia.VideoOnly
import pickmedia.VisualMediaType
import prefs.EditPreferencesTransform
import prefs.PreferenceKey
import prefs.PreferencesView
import prefstore.PreferenceStore
import signatures.BuildCertificates
import signatures.GoogleSignatureCheck
import sockets.SocketTimeout
import storagemaps.StorageMetadataMaps
import textcompat.Api28TextHelper
import textparams.TextMetricsParams
import trackselection.ExcludableTrackSelection
import typenames.ValueTypeNames
import valuetypes.ValueTypeIndex
import viewcompat.KeyEventComponent
import viewcompat.UnhandledKeyEventTracker
import viewcompat.ViewKeyEvents
import widgets.CompatTextView
import widgets.TooltipApi26
import widgets.TooltipHandler
import wrappers.PackageWrappers
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.io.InputStream
import java.io.Serializable
import java.lang.ref.WeakReference
import java.lang.reflect.Constructor
import java.lang.reflect.Field
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Method
import java.math.RoundingMode
import java.net.Socket
import java.net.URI
import java.net.URISyntaxException
import java.util.Collections
import java.util.Locale
import kotlinx.coroutines.channels.Channel
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED

/**
 * Shared platform helpers, plus reflection hooks that each runtime implements.
 */
abstract class PlatformUtils {

    companion object {
        /**
         * Holds the AudioManager handed out by getAudioManager. It is written on the calling
         * thread, or on the background executor thread when the caller runs on a non-main looper.
         */
        @JvmField
        var audioManager: AudioManager? = null

        /**
         * Set after the first reflective search for onMenuKeyEvent, whether or not it found the
         * method. dispatchKeyEvent therefore searches only once and afterwards reuses
         * menuKeyMethod, which stays null when the search failed.
         */
        @JvmField
        var menuKeyMethodFetched: Boolean = false

        @JvmField
        var menuKeyMethod: Method? = null

        /**
         * Same once-only rule for the Dialog key listener field. After the first attempt,
         * dispatchKeyEvent reads dialogKeyListenerField directly and treats null as no listener.
         */
        @JvmField
        var dialogKeyListenerFetched: Boolean = false

        @JvmField
        var dialogKeyListenerField: Field? = null

        @JvmField
        var cachedField: Field? = null

        @JvmField
        var cachedFieldFetched: Boolean = false

        @JvmField
        var cachedClass: Class<*>? = null

        @JvmField
        var cachedClassFetched: Boolean = false

        @JvmField
        var nestedCachedField: Field? = null

        @JvmField
        var nestedCachedFieldFetched: Boolean = false

        @JvmField
        var outerCachedField: Field? = null

        @JvmField
        var outerCachedFieldFetched: Boolean = false

        // UTF-8 continuation bytes are 0x80..0xBF, i.e. -128..-65 as signed bytes.
        @JvmStatic
        fun isNotContinuationByte(value: Byte): Boolean = value > -65

        /**
         * Zero items give the shared empty list and one item a singleton. More items give an
         * unmodifiable view backed by the vararg array, not a copy.
         */
        @JvmStatic
        fun immutableListOf(vararg items: Any?): List<Any?> = when (items.size) {
            0 -> Collections.emptyList()
            1 -> Collections.singletonList(items[0])
            else -> Collections.unmodifiableList(items.asList())
        }

        @JvmStatic
        fun logHttpRequest(severity: Int, message: String) {
            Logger.log(severity, "Mbgl-HttpRequest", message)
        }

        @JvmStatic
        fun applyMappers(registry: ImageComponents, data: Any): Any {
            // Mappers run as a chain in registry order, each seeing the previous one's output. A
            // mapper applies only when its registered class accepts the current value's runtime
            // class and it reports handling the value. So a mapper registered for String is
            // skipped once an earlier mapper has turned the String into another type, and a value
            // no mapper matches is returned unchanged.
            var result = data
            val mappers = registry.mappers
            for (index in 0 until mappers.size) {
                val pair = mappers[index]
                val mapper = pair.component1()
                if (pair.component2().isAssignableFrom(result.javaClass) && mapper.handles(result)) {
                    result = mapper.map(result)
                }
            }
            return result
        }

        @JvmStatic
        fun taskSnapshotToMap(snapshot: Any): HashMap<String, Any?> {
            // Once a download task has succeeded, bytesTransferred reports totalByteCount, so a
            // finished download always shows transferred equal to total.
            if (snapshot is FileDownloadTask.TaskSnapshot) {
                val map = HashMap<String, Any?>()
                map["path"] = snapshot.storage.path
                map["bytesTransferred"] =
                    if (snapshot.task.isSuccessful) snapshot.totalByteCount else snapshot.bytesTransferred
                map["totalBytes"] = snapshot.totalByteCount
                return map
            }
            // Anything that is not a download snapshot is cast to an upload snapshot, so any other
            // type throws ClassCastException here.
            val upload = snapshot as UploadTask.TaskSnapshot
            val map = HashMap<String, Any?>()
            map["path"] = upload.storage.path
            map["bytesTransferred"] = upload.bytesTransferred
            map["totalBytes"] = upload.totalByteCount
            val metadata = upload.metadata
            // While upload metadata is unavailable, the "metadata" key is left out of the map
            // entirely rather than set to null.
            if (metadata != null) {
                map["metadata"] = StorageMetadataMaps.toMap(metadata)
            }
            return map
        }

        @JvmStatic
        fun requireDecoder(
            registry: ImageComponents,
            data: Any,
            source: BufferedByteSource,
            mimeType: String?
        ): ImageDataDecoder {
            // Takes the first decoder in registry order that accepts the buffered source, so
            // registration order decides priority when several match. Only the source is examined;
            // data appears only in the failure message.
            val decoders = registry.decoders
            var found: ImageDataDecoder? = null
            for (index in 0 until decoders.size) {
                val decoder = decoders[index]
                if (decoder.handles(source)) {
                    found = decoder
                    break
                }
            }
            if (found == null) {
                throw IllegalStateException("Unable to decode data. No decoder supports: $data")
            }
            return found
        }

        @JvmStatic
        fun requireFetcher(registry: ImageComponents, data: Any): DataFetcher {
            // Unlike applyMappers, this stops at the first fetcher whose registered class matches
            // data's runtime class and whose handles() agrees. If none qualifies,
            // IllegalStateException is thrown.
            val fetchers = registry.fetchers
            var found: Pair<DataFetcher, Class<*>>? = null
            for (index in 0 until fetchers.size) {
                val pair = fetchers[index]
                val fetcher = pair.component1()
                if (pair.component2().isAssignableFrom(data.javaClass) && fetcher.handles(data)) {
                    found = pair
                    break
                }
            }
            if (found == null) {
                throw IllegalStateException("Unable to fetch data. No fetcher supports: $data")
            }
            return found.first
        }

        @JvmStatic
        fun setFirstBaselineToTopHeight(view: TextView, height: Int) {
            // Negative heights are rejected before any platform branch is taken.
            if (height < 0) {
                throw IllegalArgumentException()
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                Api28TextHelper.setFirstBaselineToTopHeight(view, height)
                return
            }
            // Below API 28 the gap is produced with top padding. Font metric top and ascent are
            // negative because they lie above the baseline, so height + top is the padding needed.
            // With top -20 and height 30 the padding becomes 10; heights of 20 or less leave the
            // padding as it is.
            val fontMetrics = view.paint.fontMetricsInt
            val top = if (view.includeFontPadding) fontMetrics.top else fontMetrics.ascent
            if (height > Math.abs(top)) {
                view.setPadding(view.paddingLeft, height + top, view.paddingRight, view.paddingBottom)
            }
        }

        @JvmStatic
        fun setLastBaselineToBottomHeight(view: TextView, height: Int) {
            if (height < 0) {
                throw IllegalArgumentException()
            }
            // Mirrors the top case using the positive bottom or descent: bottom 6 and height 10
            // give bottom padding 4. There is no API 28 branch here, so padding is used on every
            // version.
            val fontMetrics = view.paint.fontMetricsInt
            val bottom = if (view.includeFontPadding) fontMetrics.bottom else fontMetrics.descent
            if (height > Math.abs(bottom)) {
                view.setPadding(view.paddingLeft, view.paddingTop, view.paddingRight, height - bottom)
            }
        }

        @JvmStatic
        fun setTooltipText(view: View, text: CharSequence?) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                TooltipApi26.setTooltipText(view, text)
                return
            }
            // Before API 26, a pending tooltip anchored to this same view is cancelled first, so
            // an older text cannot appear after the change.
            val pending = TooltipHandler.pendingHandler
            if (pending != null && pending.anchor === view) {
                TooltipHandler.setPendingHandler(null)
            }
            // Null or empty text removes the tooltip. A visible tooltip anchored to this view is
            // hidden, and the long-click and hover listeners are detached, which also leaves the
            // view not long-clickable.
            if (TextUtils.isEmpty(text)) {
                val active = TooltipHandler.activeHandler
                if (active != null && active.anchor === view) {
                    active.hide()
                }
                view.setOnLongClickListener(null)
                view.isLongClickable = false
                view.setOnHoverListener(null)
                return
            }
            // Any non-empty text is handed to a fresh TooltipHandler for the view; the instance is
            // not kept here.
            TooltipHandler(view, text)
        }

        @JvmStatic
        fun sinkOf(socket: Socket): TimeoutSink {
            // The stream sink and its wrapper share one SocketTimeout instance, so both work from
            // the same timeout state.
            val timeout = SocketTimeout(socket)
            val outputStream = socket.getOutputStream()
            val sink = OutputStreamSink(outputStream, timeout)
            return TimeoutSink(timeout, sink)
        }

        /**
         * File sources get Timeout.NONE, plain streams get a fresh Timeout on each call, and
         * sockets get a SocketTimeout, as in sinkOf.
         */
        @JvmStatic
        fun sourceOf(file: File): StreamSource = StreamSource(FileInputStream(file), Timeout.NONE)

        @JvmStatic
        fun sourceOf(stream: InputStream): StreamSource = StreamSource(stream, Timeout())

        @JvmStatic
        fun sourceOf(socket: Socket): StreamSource {
            val timeout = SocketTimeout(socket)
            val inputStream = socket.getInputStream()
            val source = StreamSource(inputStream, timeout)
            return StreamSource(timeout, source)
        }

        @JvmStatic
        fun startUndispatchedOrReturn(
            coroutine: ScopedCoroutine,
            alwaysRethrow: Boolean,
            receiver: ScopedCoroutine,
            block: Function2<*, *, *>
        ): Any? {
            // Runs the block directly on the current thread and then settles the coroutine's
            // state. A DispatchFailure is unwrapped: its cause completes the coroutine
            // exceptionally and is rethrown at once. Any other throwable becomes the result as an
            // ExceptionalCompletion, so the normal completion path handles it.
            var result: Any?
            try {
                @Suppress("UNCHECKED_CAST")
                result = (block as Function2<Any?, Any?, Any?>).invoke(receiver, coroutine)
            } catch (e: DispatchFailure) {
                val cause = e.dispatchCause
                coroutine.makeCompleting(ExceptionalCompletion(cause, false))
                throw cause
            } catch (e: Throwable) {
                result = ExceptionalCompletion(e, false)
            }
            // A suspended block leaves completion to its later resumption.
            if (result === COROUTINE_SUSPENDED) {
                return COROUTINE_SUSPENDED
            }
            // makeCompletingOnce can report that children are still running. The caller is then
            // told to suspend, exactly as if the block itself had suspended.
            val state = coroutine.makeCompletingOnce(result)
            if (state === JobStates.COMPLETING_WAITING_CHILDREN) {
                return COROUTINE_SUSPENDED
            }
            coroutine.afterCompletionUndispatched()
            // With alwaysRethrow false, a TimeoutFailure belonging to this coroutine is not thrown
            // as the final state. The block's own outcome is used instead, and it is thrown only
            // if the block itself threw. Every other exceptional state is thrown.
            if (state is ExceptionalCompletion) {
                if (!alwaysRethrow) {
                    val exception = state.exception
                    // A timeout raised by this very coroutine is not rethrown.
                    if (exception is TimeoutFailure && exception.coroutine === coroutine) {
                        if (result is ExceptionalCompletion) {
                            throw result.exception
                        }
                        return result
                    }
                }
                throw state.exception
            }
            // Normal completion returns the unboxed state value.
            return JobStates.unboxState(state)
        }

        @JvmStatic
        fun toUpperSnakeCase(value: String): String {
            // First an underscore is inserted between any character and a following capital, then
            // a single space between two characters becomes an underscore. "fooBar baz" becomes
            // "foo_Bar baz", then "foo_Bar_baz", then "FOO_BAR_BAZ". Matches do not overlap, so
            // "ABC" yields "A_BC", and a leading or trailing space is left as it is.
            val separated = Regex("(.)(\\p{Upper})").replace(value, "\$1_\$2")
            return Regex("(.) (.)").replace(separated, "\$1_\$2").uppercase(Locale.ROOT)
        }

        // Adds the 32-bit wrapped tick difference, converted to microseconds, to the base time.
        @JvmStatic
        fun addWrappedDurationUs(baseUs: Long, current: Long, reference: Long, rate: Int): Long {
            // Masking the difference to 32 bits keeps a wrapped counter giving a small positive
            // tick count: reference 0xFFFFFFFB and current 5 yield 10 ticks. At rate 48000 that is
            // 10 * 1000000 / 48000 = 208.33, rounded down to 208 microseconds added to baseUs.
            return baseUs + MediaUtil.scaleLargeValue(
                (current - reference) and 0xffffffffL,
                1000000L,
                rate.toLong(),
                RoundingMode.DOWN
            )
        }

        @JvmStatic
        fun uidHasPackageName(context: Context, packageName: String, uid: Int): Boolean {
            // Ownership is checked with AppOpsManager.checkPackage, which throws SecurityException
            // when the uid does not own the package; that case maps to false. A missing app-ops
            // service throws NullPointerException, which is not caught here.
            val wrapper: PackageManagerWrapper = PackageWrappers.packageManager(context)
            try {
                val appOps = wrapper.context.getSystemService(Context.APP_OPS_SERVICE) as AppOpsManager?
                    ?: throw NullPointerException("context.getSystemService(Context.APP_OPS_SERVICE) is null")
                appOps.checkPackage(uid, packageName)
                return true
            } catch (e: SecurityException) {
                return false
            }
        }

        /**
         * Unwrapping happens only on API 26 and later. On older versions even a wrapped callback
         * is returned as it is.
         */
        @JvmStatic
        fun unwrapActionModeCallback(callback: ActionMode.Callback?): ActionMode.Callback? =
            if (callback is WrappedActionModeCallback && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) callback.wrapped else callback

        @JvmStatic
        fun wrapActionModeCallback(callback: ActionMode.Callback?, view: TextView): ActionMode.Callback? {
            // Wrapping is limited to API 26 and 27. Null callbacks and callbacks that are already
            // wrapped come back unchanged, so repeated calls never nest wrappers.
            val sdk = Build.VERSION.SDK_INT
            if (sdk >= Build.VERSION_CODES.O && sdk <= Build.VERSION_CODES.O_MR1 && callback !is WrappedActionModeCallback && callback != null) {
                return WrappedActionModeCallback(callback, view)
            }
            return callback
        }

        // Fixed-size field headers carry the size (in bytes) in the upper half of the id word.
        @JvmStatic
        fun writeBoolean(parcel: Parcel, id: Int, value: Boolean) {
            // 0x40000 puts 4 in the upper half, the byte size of the int that follows. Booleans
            // are stored as 1 or 0.
            parcel.writeInt(id or 0x40000)
            parcel.writeInt(if (value) 1 else 0)
        }

        @JvmStatic
        fun writeBooleanObject(parcel: Parcel, id: Int, value: Boolean?) {
            // A null Boolean writes nothing at all, so the field is simply absent; there is no
            // writeNull option as the variable-length writers have.
            if (value == null) {
                return
            }
            parcel.writeInt(id or 0x40000)
            parcel.writeInt(if (value) 1 else 0)
        }

        @JvmStatic
        fun writeBundle(parcel: Parcel, id: Int, bundle: Bundle?, writeNull: Boolean) {
            // With writeNull set, a null value is written as the bare id, a header whose size half
            // is zero and which has no payload. Without it, the field is skipped.
            if (bundle == null) {
                if (writeNull) {
                    parcel.writeInt(id)
                }
                return
            }
            // Bracketing the payload between beginVariableData and finishVariableData leaves the
            // payload's byte count in the header's length slot.
            val start = beginVariableData(id, parcel)
            parcel.writeBundle(bundle)
            finishVariableData(start, parcel)
        }

        @JvmStatic
        fun writeByteArray(parcel: Parcel, id: Int, bytes: ByteArray?, writeNull: Boolean) {
            if (bytes == null) {
                if (writeNull) {
                    parcel.writeInt(id)
                }
                return
            }
            val start = beginVariableData(id, parcel)
            parcel.writeByteArray(bytes)
            finishVariableData(start, parcel)
        }

        @JvmStatic
        fun writeByteArrayArray(parcel: Parcel, id: Int, arrays: Array<ByteArray?>?) {
            if (arrays == null) {
                return
            }
            // Layout inside the block is the element count, then each array through
            // Parcel.writeByteArray, which also accepts null elements.
            val start = beginVariableData(id, parcel)
            val length = arrays.size
            parcel.writeInt(length)
            for (index in 0 until length) {
                parcel.writeByteArray(arrays[index])
            }
            finishVariableData(start, parcel)
        }

        @JvmStatic
        fun createChannel(capacity: Int, onBufferOverflow: OverflowPolicy, mask: Int): BufferedChannel {
            // Bit 2 of mask forces SUSPEND, overriding the onBufferOverflow argument.
            var overflow = onBufferOverflow
            if ((mask and 2) != 0) {
                overflow = OverflowPolicy.SUSPEND
            }
            // BUFFERED with SUSPEND gives the default-capacity buffered channel. With a dropping
            // policy it becomes a one-slot ConflatedChannel that keeps that policy, so BUFFERED
            // with DROP_LATEST gives ConflatedChannel(1, DROP_LATEST).
            when (capacity) {
                Channel.BUFFERED -> {
                    if (overflow == OverflowPolicy.SUSPEND) {
                        return BufferedChannel(ChannelCapacity.DEFAULT)
                    }
                    return ConflatedChannel(1, overflow)
                }
                Channel.CONFLATED -> {
                    // CONFLATED already means DROP_OLDEST with one slot, so any other non-default
                    // policy is rejected.
                    if (overflow != OverflowPolicy.SUSPEND) {
                        throw IllegalArgumentException("CONFLATED capacity cannot be used with non-default onBufferOverflow")
                    }
                    return ConflatedChannel(1, OverflowPolicy.DROP_OLDEST)
                }
                Channel.RENDEZVOUS -> {
                    // RENDEZVOUS has no buffer to drop from, so a dropping policy is given one slot
                    // instead.
                    if (overflow == OverflowPolicy.SUSPEND) {
                        return BufferedChannel(Channel.RENDEZVOUS)
                    }
                    return ConflatedChannel(1, overflow)
                }
                // The overflow policy is never consulted for UNLIMITED.
                Channel.UNLIMITED -> return BufferedChannel(Channel.UNLIMITED)
                else -> {
                    // Explicit capacities keep their size: capacity 5 gives BufferedChannel(5)
                    // with SUSPEND and ConflatedChannel(5, DROP_OLDEST) with DROP_OLDEST.
                    if (overflow == OverflowPolicy.SUSPEND) {
                        return BufferedChannel(capacity)
                    }
                    return ConflatedChannel(capacity, overflow)
                }
            }
        }

        @JvmStatic
        fun writeDoubleObject(parcel: Parcel, id: Int, value: Double?) {
            if (value == null) {
                return
            }
            // 0x80000 puts 8 in the size half, matching the eight bytes of a double. A null value
            // writes nothing.
            parcel.writeInt(id or 0x80000)
            parcel.writeDouble(value)
        }

        @JvmStatic
        fun parseAudioContext(call: PlatformCall): AudioContextOptions {
            // Every argument is required. A missing or null value throws IllegalStateException
            // naming the key, and a value of another type fails the cast with ClassCastException
            // before that check is reached.
            val isSpeakerphoneOn = call.argument("isSpeakerphoneOn") as Boolean?
                ?: throw IllegalStateException("isSpeakerphoneOn is required")
            val stayAwake = call.argument("stayAwake") as Boolean?
                ?: throw IllegalStateException("stayAwake is required")
            val contentType = call.argument("contentType") as Int?
                ?: throw IllegalStateException("contentType is required")
            val usageType = call.argument("usageType") as Int?
                ?: throw IllegalStateException("usageType is required")
            val audioFocus = call.argument("audioFocus") as Int?
                ?: throw IllegalStateException("audioFocus is required")
            val audioMode = call.argument("audioMode") as Int?
                ?: throw IllegalStateException("audioMode is required")
            return AudioContextOptions(isSpeakerphoneOn, stayAwake, contentType, usageType, audioFocus, audioMode)
        }

        @JvmStatic
        fun writeFloat(parcel: Parcel, id: Int, value: Float) {
            parcel.writeInt(id or 0x40000)
            parcel.writeFloat(value)
        }

        @JvmStatic
        fun addSource(id: String, properties: Map<*, *>, style: Style) {
            // An existing source id is left untouched and only logged, so a second call with new
            // properties does not update that source.
            if (style.getSource(id) != null) {
                Log.w("SourcePropertyConverter", "addSource: source with id '$id' already exists, skipping")
                return
            }
            // The "type" string chooses the source kind. An unknown or missing type gives null,
            // and nothing is added.
            val source: Source? = when (properties["type"] as String?) {
                "raster" -> {
                    // For raster sources a url takes precedence over tiles, and tileSize defaults
                    // to 512 when absent. With neither url nor tiles, no source is created.
                    val url = properties["url"]
                    val tileSize = properties["tileSize"]
                    if (url != null) {
                        RasterSource(id, url as String, if (tileSize != null) (tileSize as Number).toInt() else 512)
                    } else {
                        val tileSet = buildTileSet(properties)
                        if (tileSet != null) {
                            RasterSource(id, tileSet, if (tileSize != null) (tileSize as Number).toInt() else 512)
                        } else {
                            null
                        }
                    }
                }
                "vector" -> {
                    val url = properties["url"]
                    if (url != null) {
                        // The url goes through Uri.parse, which does not reject malformed strings,
                        // unlike the URI constructor used for the other kinds.
                        VectorSource(id, Uri.parse(url as String))
                    } else {
                        val tileSet = buildTileSet(properties)
                        if (tileSet != null) VectorSource(id, tileSet) else null
                    }
                }
                "geojson" -> {
                    val data = properties["data"]
                    val options = GeoJsonOptions()
                    // Updates are made asynchronous, then each optional key that is present
                    // overrides the matching option. Numeric values are accepted as any Number and
                    // converted.
                    options["synchronousUpdate"] = false
                    properties["buffer"]?.let { options["buffer"] = (it as Number).toInt() }
                    properties["cluster"]?.let { options["cluster"] = it as Boolean }
                    properties["clusterMaxZoom"]?.let { options["clusterMaxZoom"] = (it as Number).toInt() }
                    properties["clusterRadius"]?.let { options["clusterRadius"] = (it as Number).toInt() }
                    properties["clusterMinPoints"]?.let { options["clusterMinPoints"] = (it as Number).toInt() }
                    properties["lineMetrics"]?.let { options["lineMetrics"] = it as Boolean }
                    properties["maxzoom"]?.let { options["maxzoom"] = (it as Number).toInt() }
                    properties["tolerance"]?.let { options["tolerance"] = (it as Number).toFloat() }
                    // Each clusterProperties entry must be a list with at least two items,
                    // operator then map expression; other entries are skipped. With key "total"
                    // and ["+", ["get", "n"]], the operator expands to ["+", ["accumulated"],
                    // ["get", "total"]] and is stored with map ["get", "n"] as
                    // clusterProperties["total"]. A null key throws NullPointerException.
                    val clusterProperties = properties["clusterProperties"]
                    if (clusterProperties is Map<*, *>) {
                        val serializer = JsonSerializer()
                        for (entry in clusterProperties.entries) {
                            val propertyName = entry.key!!.toString()
                            val value = entry.value as? List<*> ?: continue
                            if (value.size < 2) {
                                continue
                            }
                            val operator = value[0]
                            // A bare operator name is expanded to [operator, ["accumulated"], ["get", name]].
                            val operatorJson = if (operator is String) {
                                JsonTextParser.parse(
                                    serializer.toJson(
                                        listOf(operator, listOf("accumulated"), listOf("get", propertyName))
                                    )
                                )
                            } else {
                                JsonTextParser.parse(serializer.toJson(operator))
                            }
                            val mapJson = JsonTextParser.parse(serializer.toJson(value[1]))
                            val operatorExpr = Expression.Converter.convert(operatorJson)
                            val mapExpr = Expression.Converter.convert(mapJson)
                            @Suppress("UNCHECKED_CAST")
                            val clusterMap: HashMap<String, Any?> = if (options.containsKey("clusterProperties")) {
                                options["clusterProperties"] as HashMap<String, Any?>
                            } else {
                                HashMap()
                            }
                            // A literal operator expression is stored as its plain value rather
                            // than as an expression array.
                            val operatorValue = if (operatorExpr is Expression.ExpressionLiteral) {
                                operatorExpr.toValue()
                            } else {
                                operatorExpr.toArray()
                            }
                            clusterMap[propertyName] = arrayOf(operatorValue, mapExpr.toArray())
                            options["clusterProperties"] = clusterMap
                        }
                    }
                    // String data is treated as a URI; an unparseable string yields null, so no
                    // source is added and nothing is logged. Other data is serialized to JSON and
                    // parsed as a FeatureCollection. Missing data gives no source.
                    if (data != null) {
                        if (data is String) {
                            try {
                                GeoJsonSource(id, URI(data), options)
                            } catch (e: URISyntaxException) {
                                null
                            }
                        } else {
                            val collection = FeatureCollection.fromJson(JsonSerializer().toJson(data))
                            GeoJsonSource(id, collection, options)
                        }
                    } else {
                        null
                    }
                }
                "image" -> {
                    val url = properties["url"]
                    // The coordinates must provide at least four points, used as corners in list
                    // order. Fewer points throw an index exception before any source is made, and
                    // an invalid url yields no source.
                    val coordinates = LatLngConverter.toLatLngList(properties["coordinates"], true)
                    val quad = LatLngQuad(
                        coordinates[0] as LatLng,
                        coordinates[1] as LatLng,
                        coordinates[2] as LatLng,
                        coordinates[3] as LatLng
                    )
                    try {
                        ImageSource(id, quad, URI(url as String?))
                    } catch (e: URISyntaxException) {
                        null
                    }
                }
                "raster-dem" -> {
                    // The url is tried first. If it is absent or unparseable, tiles are used
                    // instead, and "encoding" applies only on that tiles path. Tile size is 512 on
                    // both paths.
                    val url = properties["url"]
                    var demSource: Source? = null
                    if (url != null) {
                        try {
                            demSource = RasterDemSource(id, URI(url as String), 512)
                        } catch (e: URISyntaxException) {
                            // An invalid url falls back to the tiles definition.
                        }
                    }
                    if (demSource == null) {
                        val tileSet = buildTileSet(properties)
                        if (tileSet != null) {
                            properties["encoding"]?.let { tileSet.encoding = it as String }
                            demSource = RasterDemSource(id, tileSet, 512)
                        }
                    }
                    demSource
                }
                else -> null
            }
            if (source != null) {
                // "volatile" is applied before the source is added to the style.
                properties["volatile"]?.let { source.setVolatile(it as Boolean) }
                style.addSource(source)
            }
        }

        @JvmStatic
        fun writeIBinder(parcel: Parcel, id: Int, binder: IBinder?) {
            // A null binder is always omitted; there is no writeNull option here.
            if (binder == null) {
                return
            }
            val start = beginVariableData(id, parcel)
            parcel.writeStrongBinder(binder)
            finishVariableData(start, parcel)
        }

        @JvmStatic
        fun buffer(source: ByteSource): RealBufferedByteSource = RealBufferedByteSource(source)

        @JvmStatic
        fun writeIndexValue(value: IndexedValue, encoder: IndexByteEncoder) {
            // Each value begins with a long type tag chosen by its ValueTypeIndex case. Strings,
            // bytes, arrays and maps write a trailing 2 after their contents.
            when (ValueTypeIndex.indexOf(value.getValueTypeCase())) {
                0 -> {
                    encoder.writeLong(5)
                    return
                }
                1 -> {
                    encoder.writeLong(10)
                    encoder.writeLong(if (value.getBooleanValue()) 1L else 0L)
                    return
                }
                // Integers and doubles share tag 15 and are both written as doubles, so 1 and 1.0
                // produce identical bytes.
                2 -> {
                    encoder.writeLong(15)
                    encoder.writeDouble(value.getIntegerValue().toDouble())
                    return
                }
                3 -> {
                    val number = value.getDoubleValue()
                    // NaN gets its own tag 13 and no payload. -0.0 is written as 0.0, so the two
                    // zeros encode the same.
                    if (java.lang.Double.isNaN(number)) {
                        encoder.writeLong(13)
                        return
                    }
                    encoder.writeLong(15)
                    if (number == -0.0) {
                        encoder.writeDouble(0.0)
                        return
                    }
                    encoder.writeDouble(number)
                    return
                }
                4 -> {
                    val timestamp = value.getTimestampValue()
                    encoder.writeLong(20)
                    encoder.writeLong(timestamp.seconds)
                    encoder.writeLong(timestamp.nanos.toLong())
                    return
                }
                5 -> {
                    val text = value.getStringValue()
                    encoder.writeLong(25)
                    encoder.writeString(text)
                    encoder.writeLong(2L)
                    return
                }
                6 -> {
                    encoder.writeLong(30)
                    encoder.writeBytes(value.getBytesValue())
                    encoder.writeLong(2L)
                    return
                }
                7 -> {
                    // References write tag 37 and then every path segment from index 5 on, each
                    // preceded by 60. A path with five or fewer segments writes only the tag.
                    val reference = value.getReferenceValue()
                    encoder.writeLong(37)
                    val path = DocumentPath.fromString(reference)
                    val size = path.segments.size
                    // The first five segments name the project and database.
                    var segmentIndex = 5
                    while (segmentIndex < size) {
                        val segment = path.getSegment(segmentIndex)
                        encoder.writeLong(60)
                        encoder.writeString(segment)
                        segmentIndex++
                    }
                    return
                }
                8 -> {
                    val geoPoint = value.getGeoPointValue()
                    encoder.writeLong(45)
                    encoder.writeDouble(geoPoint.getLatitude())
                    encoder.writeDouble(geoPoint.getLongitude())
                    return
                }
                9 -> {
                    val arrayValue = value.getArrayValue()
                    encoder.writeLong(50)
                    // Array elements are encoded recursively, in order, before the closing 2. An
                    // empty array writes just 50 and 2.
                    for (element in arrayValue.getValuesList()) {
                        writeIndexValue(element, encoder)
                    }
                    encoder.writeLong(2L)
                    return
                }
                10 -> {
                    // A map whose "__type__" field equals FirestoreValues.MAX_VALUE_TYPE is
                    // written as the single tag Int.MAX_VALUE, with no contents.
                    if (FirestoreValues.MAX_VALUE_TYPE == value.getMapValue().getFieldsMap()["__type__"]) {
                        encoder.writeLong(Int.MAX_VALUE.toLong())
                        return
                    }
                    if (FirestoreValues.isVectorValue(value)) {
                        // Vector maps write tag 53, then the element count behind tag 15, then the
                        // "value" key and the array itself. Their length therefore comes before
                        // their elements.
                        val fields = value.getMapValue().getFieldsMap()
                        encoder.writeLong(53)
                        val count = (fields["value"] as IndexedValue).getArrayValue().getValuesCount()
                        encoder.writeLong(15)
                        encoder.writeLong(count.toLong())
                        encoder.writeLong(25)
                        encoder.writeString("value")
                        writeIndexValue(fields["value"] as IndexedValue, encoder)
                        return
                    }
                    val mapValue = value.getMapValue()
                    encoder.writeLong(55)
                    // Other maps write each key as a string (tag 25) followed by its recursively
                    // encoded value, in the map's iteration order, and close with 2.
                    for (entry in mapValue.getFieldsMap().entries) {
                        val key = entry.key
                        val fieldValue = entry.value
                        encoder.writeLong(25)
                        encoder.writeString(key)
                        writeIndexValue(fieldValue, encoder)
                    }
                    encoder.writeLong(2L)
                    return
                }
                else -> throw IllegalArgumentException(
                    "unknown index value type " + ValueTypeNames.nameOf(value.getValueTypeCase())
                )
            }
        }

        @JvmStatic
        fun buffer(sink: ByteSink): RealBufferedByteSink = RealBufferedByteSink(sink)

        @JvmStatic
        fun writeInt(parcel: Parcel, id: Int, value: Int) {
            parcel.writeInt(id or 0x40000)
            parcel.writeInt(value)
        }

        @JvmStatic
        fun buildTileSet(properties: Map<*, *>): TileSet? {
            // Returns null when there is no "tiles" key, and callers then create no source. The
            // tiles value must be a list of strings. Bounds are converted to floats, and the other
            // optional keys are copied only when present.
            val tiles = properties["tiles"] ?: return null
            @Suppress("UNCHECKED_CAST")
            val tileUrls = (tiles as List<String>).toTypedArray()
            val tileSet = TileSet("2.1.0", *tileUrls)
            val bounds = properties["bounds"]
            if (bounds != null) {
                val list = ArrayList<Float>()
                @Suppress("UNCHECKED_CAST")
                for (number in bounds as List<Number>) {
                    list.add(number.toFloat())
                }
                tileSet.bounds = list.toTypedArray()
            }
            properties["scheme"]?.let { tileSet.scheme = it as String }
            properties["minzoom"]?.let { tileSet.minZoom = (it as Number).toFloat() }
            properties["maxzoom"]?.let { tileSet.maxZoom = (it as Number).toFloat() }
            properties["attribution"]?.let { tileSet.attribution = it as String }
            return tileSet
        }

        @JvmStatic
        fun writeIntArray(parcel: Parcel, id: Int, values: IntArray?, writeNull: Boolean) {
            if (values == null) {
                if (writeNull) {
                    parcel.writeInt(id)
                }
                return
            }
            val start = beginVariableData(id, parcel)
            parcel.writeIntArray(values)
            finishVariableData(start, parcel)
        }

        @JvmStatic
        fun releaseAllPlayers() {
            // Release and clear happen under the players lock, the same lock getPlayer takes, so a
            // lookup never sees a player that is released but still registered. Null entries are
            // skipped.
            val players = PlayerInstance.players
            synchronized(players) {
                val size = players.size()
                for (index in 0 until size) {
                    val player = PlayerInstance.players.valueAt(index)
                    player?.release()
                }
                PlayerInstance.players.clear()
            }
        }

        @JvmStatic
        fun writeIntegerObject(parcel: Parcel, id: Int, value: Int?) {
            if (value == null) {
                return
            }
            parcel.writeInt(id or 0x40000)
            parcel.writeInt(value)
        }

        @JvmStatic
        fun closeQuietly(source: ClosableDataSource?) {
            if (source != null) {
                // Only IOException is swallowed; other exceptions from close still propagate. A
                // null source is ignored.
                try {
                    source.close()
                } catch (e: IOException) {
                    // Closing is best effort.
                }
            }
        }

        @JvmStatic
        fun writeLong(parcel: Parcel, id: Int, value: Long) {
            parcel.writeInt(id or 0x80000)
            parcel.writeLong(value)
        }

        @JvmStatic
        fun writeLongObject(parcel: Parcel, id: Int, value: Long?) {
            if (value == null) {
                return
            }
            parcel.writeInt(id or 0x80000)
            parcel.writeLong(value)
        }

        @JvmStatic
        fun createFallbackOptions(trackSelection: ExcludableTrackSelection): FallbackOptions {
            // Exclusion is judged against the current elapsed-realtime clock, so the same
            // selection can report a different excluded count later. Both the track count and the
            // excluded count go into the returned options.
            val nowMs = SystemClock.elapsedRealtime()
            val length = trackSelection.length()
            var excluded = 0
            for (index in 0 until length) {
                if (trackSelection.isTrackExcluded(index, nowMs)) {
                    excluded++
                }
            }
            return FallbackOptions(1, 0, length, excluded)
        }

        @JvmStatic
        fun writeParcelable(parcel: Parcel, id: Int, parcelable: Parcelable?, flags: Int, writeNull: Boolean) {
            if (parcelable == null) {
                if (writeNull) {
                    parcel.writeInt(id)
                }
                return
            }
            // The parcelable writes itself with the caller's flags, inside the sized block.
            val start = beginVariableData(id, parcel)
            parcelable.writeToParcel(parcel, flags)
            finishVariableData(start, parcel)
        }

        @JvmStatic
        fun writeString(parcel: Parcel, id: Int, value: String?, writeNull: Boolean) {
            if (value == null) {
                if (writeNull) {
                    parcel.writeInt(id)
                }
                return
            }
            val start = beginVariableData(id, parcel)
            parcel.writeString(value)
            finishVariableData(start, parcel)
        }

        @JvmStatic
        fun preDispatchUnhandledKeyEvent(view: View, event: KeyEvent): Boolean {
            // Runs only below API 28; on newer versions it always returns false. A tracker is
            // created on first use and kept as a view tag, so its state persists across events for
            // that view.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
                var tracker = view.getTag(2131230943) as UnhandledKeyEventTracker?
                var reference: WeakReference<View>? = null
                if (tracker == null) {
                    tracker = UnhandledKeyEventTracker()
                    tracker.viewsWithListeners = null
                    tracker.capturedKeys = null
                    tracker.lastDispatchedEvent = null
                    view.setTag(2131230943, tracker)
                }
                val lastEvent = tracker.lastDispatchedEvent
                // If the same KeyEvent object arrives again, it is ignored and false is returned,
                // so re-dispatching one event does not trigger twice. Only the last event is held,
                // through a weak reference.
                if (lastEvent == null || lastEvent.get() !== event) {
                    tracker.lastDispatchedEvent = WeakReference(event)
                    if (tracker.capturedKeys == null) {
                        tracker.capturedKeys = SparseArray()
                    }
                    val capturedKeys = tracker.capturedKeys!!
                    // On ACTION_UP the captured entry is removed as it is read, so it serves a
                    // single event.
                    if (event.action == KeyEvent.ACTION_UP) {
                        val index = capturedKeys.indexOfKey(event.keyCode)
                        if (index >= 0) {
                            reference = capturedKeys.valueAt(index)
                            capturedKeys.removeAt(index)
                        }
                    }
                    // For other actions, or when no entry was removed, the captured entry is only
                    // read.
                    if (reference == null) {
                        reference = capturedKeys.get(event.keyCode)
                    }
                    // When an entry exists, the event counts as handled and true is returned, even
                    // if the referenced view has since been collected or detached.
                    if (reference != null) {
                        val target = reference.get()
                        if (target != null && target.isAttachedToWindow) {
                            val listeners = target.getTag(2131230944) as ArrayList<*>?
                            if (listeners != null) {
                                val last = listeners.size - 1
                                if (last >= 0) {
                                    throw ErrorHelpers.listenerCastFailure(last, listeners)
                                }
                            }
                        }
                        return true
                    }
                }
            }
            return false
        }

        @JvmStatic
        fun writeStringArray(parcel: Parcel, id: Int, values: Array<String?>?, writeNull: Boolean) {
            if (values == null) {
                if (writeNull) {
                    parcel.writeInt(id)
                }
                return
            }
            val start = beginVariableData(id, parcel)
            parcel.writeStringArray(values)
            finishVariableData(start, parcel)
        }

        @JvmStatic
        fun dispatchKeyEvent(
            component: KeyEventComponent?,
            view: View?,
            callback: Window.Callback?,
            event: KeyEvent
        ): Boolean {
            var handled = false
            // A null component means false. From API 28 on, the component's own dispatch is used
            // directly; the rest backports dispatch for older versions.
            if (component != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    return component.superDispatchKeyEvent(event)
                }
                var result = true
                if (callback is Activity) {
                    // onUserInteraction runs before any dispatch, for every key event that reaches
                    // an Activity.
                    callback.onUserInteraction()
                    val window = callback.window
                    if (window.hasFeature(Window.FEATURE_ACTION_BAR)) {
                        val actionBar = callback.actionBar
                        // The menu key is first offered to the action bar through its
                        // onMenuKeyEvent method, looked up by reflection only once. A null result,
                        // a missing method or a reflection failure counts as not handled.
                        if (event.keyCode == KeyEvent.KEYCODE_MENU && actionBar != null) {
                            if (!menuKeyMethodFetched) {
                                try {
                                    menuKeyMethod = actionBar.javaClass.getMethod("onMenuKeyEvent", KeyEvent::class.java)
                                } catch (e: NoSuchMethodException) {
                                    // Not available on this action bar.
                                }
                                menuKeyMethodFetched = true
                            }
                            val method = menuKeyMethod
                            if (method != null) {
                                try {
                                    val invoked = method.invoke(actionBar, event)
                                    if (invoked != null) {
                                        handled = invoked as Boolean
                                    }
                                } catch (e: IllegalAccessException) {
                                    // Treated as not handled.
                                } catch (e: InvocationTargetException) {
                                    // Treated as not handled.
                                }
                            }
                            if (handled) {
                                return result
                            }
                        }
                    }
                    // Dispatch order is the window, then pre-hierarchy listeners on the decor
                    // view, then the event's own dispatch to the callback. result stays true when
                    // an earlier stage consumed the event and otherwise takes the final dispatch's
                    // value.
                    if (!window.superDispatchKeyEvent(event)) {
                        val decorView = window.decorView
                        if (!ViewKeyEvents.dispatchBeforeHierarchy(decorView, event)) {
                            result = event.dispatch(callback, decorView?.keyDispatcherState, callback)
                        }
                    }
                    return result
                }
                if (callback is Dialog) {
                    // Dialogs keep their key listener in a private field that is read
                    // reflectively. If the field is missing or unreadable, the listener is treated
                    // as absent.
                    if (!dialogKeyListenerFetched) {
                        try {
                            val field = Dialog::class.java.getDeclaredField("mOnKeyListener")
                            dialogKeyListenerField = field
                            field.isAccessible = true
                        } catch (e: NoSuchFieldException) {
                            // Not available on this platform version.
                        }
                        dialogKeyListenerFetched = true
                    }
                    val field = dialogKeyListenerField
                    val listener: DialogInterface.OnKeyListener? = if (field != null) {
                        try {
                            field.get(callback) as DialogInterface.OnKeyListener?
                        } catch (e: IllegalAccessException) {
                            null
                        }
                    } else {
                        null
                    }
                    // A listener that consumes the key ends dispatch with true. Otherwise the same
                    // window, decor view and callback order as for activities follows. A null
                    // window throws NullPointerException.
                    if (listener == null || !listener.onKey(callback, event.keyCode, event)) {
                        val window = callback.window!!
                        if (!window.superDispatchKeyEvent(event)) {
                            val decorView = window.decorView
                            if (!ViewKeyEvents.dispatchBeforeHierarchy(decorView, event)) {
                                result = event.dispatch(callback, decorView?.keyDispatcherState, callback)
                            }
                        }
                    }
                    return result
                }
                // For any other callback, the view's pre-hierarchy listeners get the event first,
                // and the component's dispatch runs only if they did not consume it.
                if (view != null && ViewKeyEvents.dispatchBeforeHierarchy(view, event) ||
                    component.superDispatchKeyEvent(event)
                ) {
                    return true
                }
            }
            return false
        }

        @JvmStatic
        fun writeStringList(parcel: Parcel, id: Int, values: List<String?>?) {
            if (values == null) {
                return
            }
            val start = beginVariableData(id, parcel)
            parcel.writeStringList(values)
            finishVariableData(start, parcel)
        }

        @JvmStatic
        fun editPreferences(store: PreferenceStore, transform: Function2<*, *, *>, continuation: Continuation<Any?>): Any? {
            // The transform is wrapped and passed to updateData with the caller's continuation.
            // Whatever updateData returns, including a suspension marker, is returned unchanged.
            return store.updateData(EditPreferencesTransform(transform, null), continuation)
        }

        @JvmStatic
        fun writeParcelableArray(parcel: Parcel, id: Int, values: Array<Parcelable?>?, flags: Int) {
            if (values == null) {
                return
            }
            // Layout inside the block is the count, then, per element, either 0 for null or a
            // size-prefixed parcelable from writeSizedParcelable.
            val start = beginVariableData(id, parcel)
            val length = values.size
            parcel.writeInt(length)
            for (index in 0 until length) {
                val parcelable = values[index]
                if (parcelable == null) {
                    parcel.writeInt(0)
                } else {
                    writeSizedParcelable(parcel, parcelable, flags)
                }
            }
            finishVariableData(start, parcel)
        }

        @JvmStatic
        fun writeParcelableList(parcel: Parcel, id: Int, values: List<*>?, writeNull: Boolean) {
            if (values == null) {
                if (writeNull) {
                    parcel.writeInt(id)
                }
                return
            }
            val start = beginVariableData(id, parcel)
            val size = values.size
            parcel.writeInt(size)
            for (index in 0 until size) {
                // Elements are cast to Parcelable, so a list holding another type throws
                // ClassCastException partway through writing. Element flags are always 0.
                val parcelable = values[index] as Parcelable?
                if (parcelable == null) {
                    parcel.writeInt(0)
                } else {
                    writeSizedParcelable(parcel, parcelable, 0)
                }
            }
            finishVariableData(start, parcel)
        }

        @JvmStatic
        @Synchronized
        fun getAudioManager(context: Context): AudioManager {
            // Synchronized on the companion, so concurrent callers run one at a time.
            val applicationContext = context.applicationContext
            if (applicationContext != null) {
                audioManager = null
            }
            val cached = audioManager
            if (cached != null) {
                return cached
            }
            // Calls from the main thread, or from a thread without a looper, fetch the service
            // directly.
            val looper = Looper.myLooper()
            if (looper != null && looper != Looper.getMainLooper()) {
                // Off the main thread the service is fetched on a background thread and awaited.
                val condition = BlockingCondition()
                BackgroundExecutor.get().execute {
                    // The background task stores the manager in the shared field, and the waiting
                    // thread reads it from there.
                    audioManager = applicationContext.getSystemService(Context.AUDIO_SERVICE) as AudioManager
                    condition.open()
                }
                // The calling thread waits, without reacting to interrupts, until the background
                // task has stored the manager.
                condition.blockUninterruptible()
                return audioManager!!
            }
            val systemService = applicationContext.getSystemService(Context.AUDIO_SERVICE) as AudioManager
            audioManager = systemService
            return systemService
        }

        @JvmStatic
        fun typeForIndex(index: Int): Int {
            // Maps index 0 to 5 onto 1 to 6 (index plus one). Any other index, such as 9 or -1,
            // falls back to 1.
            val types = intArrayOf(1, 2, 3, 4, 5, 6)
            for (position in 0 until 6) {
                val type = types[position]
                val typeIndex = type - 1
                if (type == 0) {
                    throw NullPointerException()
                }
                if (typeIndex == index) {
                    return type
                }
            }
            return 1
        }

        // Writes a header with a length placeholder and returns where the payload starts.
        @JvmStatic
        fun beginVariableData(id: Int, parcel: Parcel): Int {
            // The upper half is 0xFFFF instead of a byte size, and the zero int that follows
            // reserves the slot for the real length.
            parcel.writeInt(id or 0xFFFF0000.toInt())
            parcel.writeInt(0)
            return parcel.dataPosition()
        }

        @JvmStatic
        fun getPlayer(id: Int): PlayerInstance? {
            val players = PlayerInstance.players
            // Takes the same lock as releaseAllPlayers. An unknown id gives null.
            synchronized(players) {
                return players.get(id)
            }
        }

        @JvmStatic
        fun toAssertionRequest(credential: SignInCredential, tenantId: String?): zzajb {
            // Each provider type fills different slots. Google passes both tokens, Facebook and
            // GitHub only the access token, Twitter adds its secret, and Play Games passes only
            // the server auth code. Every request built here carries tenantId.
            if (credential is GoogleSignInCredential) {
                return zzajb(credential.idToken, credential.accessToken, "google.com", null, null, null, tenantId, null, null)
            }
            if (credential is FacebookSignInCredential) {
                return zzajb(null, credential.accessToken, "facebook.com", null, null, null, tenantId, null, null)
            }
            if (credential is TwitterSignInCredential) {
                return zzajb(null, credential.accessToken, "twitter.com", null, credential.secret, null, tenantId, null, null)
            }
            if (credential is GithubSignInCredential) {
                return zzajb(null, credential.accessToken, "github.com", null, null, null, tenantId, null, null)
            }
            if (credential is PlayGamesSignInCredential) {
                return zzajb(null, null, "playgames.google.com", null, null, credential.serverAuthCode, tenantId, null, null)
            }
            // Any credential outside these types throws IllegalArgumentException.
            if (credential !is OAuthSignInCredential) {
                throw IllegalArgumentException("Unsupported credential type.")
            }
            // A generic OAuth credential returns its cached request as it is, ignoring tenantId.
            // Only when no cached request exists is one built from its fields.
            val cachedRequest = credential.cachedRequest
            if (cachedRequest != null) {
                return cachedRequest
            }
            return zzajb(
                credential.idToken,
                credential.accessToken,
                credential.providerId,
                null,
                credential.secret,
                null,
                tenantId,
                credential.pendingToken,
                credential.rawNonce
            )
        }

        @JvmStatic
        fun getOrDefault(preferences: PreferencesView, key: PreferenceKey, defaultValue: Serializable): Any {
            // Whenever get returns null, whether the key is absent or stored as null, the default
            // is returned.
            return preferences.get(key) ?: defaultValue
        }

        // Patches the length placeholder written by beginVariableData.
        @JvmStatic
        fun finishVariableData(start: Int, parcel: Parcel) {
            val end = parcel.dataPosition()
            parcel.setDataPosition(start - 4)
            parcel.writeInt(end - start)
            parcel.setDataPosition(end)
        }

        @JvmStatic
        fun writeSizedParcelable(parcel: Parcel, parcelable: Parcelable, flags: Int) {
            val sizePosition = parcel.dataPosition()
            parcel.writeInt(1)
            val start = parcel.dataPosition()
            parcelable.writeToParcel(parcel, flags)
            val end = parcel.dataPosition()
            parcel.setDataPosition(sizePosition)
            parcel.writeInt(end - start)
            parcel.setDataPosition(end)
        }

        /**
         * Known codes map to fixed names. Codes such as 1, 9, 11 and 12, and negatives other than
         * -1, fall to the else branch. Its builder is sized for the 21-character "unknown status
         * code: " prefix plus the digits, so -42 gives 3 + 21 = 24.
         */
        @JvmStatic
        fun getStatusCodeString(statusCode: Int): String = when (statusCode) {
            -1 -> "SUCCESS_CACHE"
            0 -> "SUCCESS"
            2 -> "SERVICE_VERSION_UPDATE_REQUIRED"
            3 -> "SERVICE_DISABLED"
            4 -> "SIGN_IN_REQUIRED"
            5 -> "INVALID_ACCOUNT"
            6 -> "RESOLUTION_REQUIRED"
            7 -> "NETWORK_ERROR"
            8 -> "INTERNAL_ERROR"
            10 -> "DEVELOPER_ERROR"
            13 -> "ERROR"
            14 -> "INTERRUPTED"
            15 -> "TIMEOUT"
            16 -> "CANCELED"
            17 -> "API_NOT_CONNECTED"
            18 -> "DEAD_CLIENT"
            19 -> "REMOTE_EXCEPTION"
            20 -> "CONNECTION_SUSPENDED_DURING_CALL"
            21 -> "RECONNECTION_TIMED_OUT_DURING_UPDATE"
            22 -> "RECONNECTION_TIMED_OUT"
            23 -> "RATE_LIMIT_EXCEEDED"
            else -> {
                val length = statusCode.toString().length
                ErrorHelpers.codeMessage(statusCode, "unknown status code: ", StringBuilder(length + 21))
            }
        }

        @JvmStatic
        fun resolvePhotoPicker(context: Context): ResolveInfo? {
            // Only system activities that accept default-category intents match. Null means no
            // such picker is installed.
            return context.packageManager
                .resolveActivity(Intent("androidx.activity.result.contract.action.PICK_IMAGES"),
                    PackageManager.MATCH_DEFAULT_ONLY or PackageManager.MATCH_SYSTEM_ONLY)
        }

        @JvmStatic
        fun getTextMetricsParams(textView: CompatTextView): TextMetricsParams {
            val sdk = Build.VERSION.SDK_INT
            // On API 28 and later the platform parameters are wrapped directly. Older versions
            // copy the view's paint, so later changes to that paint do not alter the result.
            if (sdk >= Build.VERSION_CODES.P) {
                return TextMetricsParams(Api28TextHelper.getTextMetricsParams(textView))
            }
            val paint = TextPaint(textView.paint)
            var heuristic: TextDirectionHeuristic = TextDirectionHeuristics.FIRSTSTRONG_LTR
            val breakStrategy = textView.breakStrategy
            val hyphenationFrequency = textView.hyphenationFrequency
            // Password fields always measure left to right.
            if (textView.transformationMethod is PasswordTransformationMethod) {
                heuristic = TextDirectionHeuristics.LTR
            } else if (sdk >= Build.VERSION_CODES.P && (textView.inputType and InputType.TYPE_MASK_CLASS) == InputType.TYPE_CLASS_PHONE) {
                val digits = Api28TextHelper.getDigitStrings(DecimalFormatSymbols.getInstance(textView.textLocale))
                val directionality = Character.getDirectionality(digits[0].codePointAt(0))
                heuristic = if (directionality != Character.DIRECTIONALITY_RIGHT_TO_LEFT &&
                    directionality != Character.DIRECTIONALITY_RIGHT_TO_LEFT_ARABIC
                ) {
                    TextDirectionHeuristics.LTR
                } else {
                    TextDirectionHeuristics.RTL
                }
            } else {
                // Example: an RTL layout with TEXT_DIRECTION_INHERIT gets FIRSTSTRONG_RTL, an LTR
                // layout keeps FIRSTSTRONG_LTR, and TEXT_DIRECTION_LOCALE gives LOCALE whatever
                // the layout.
                val isRtl = textView.layoutDirection == View.LAYOUT_DIRECTION_RTL
                when (textView.textDirection) {
                    View.TEXT_DIRECTION_ANY_RTL -> heuristic = TextDirectionHeuristics.ANYRTL_LTR
                    View.TEXT_DIRECTION_LTR -> heuristic = TextDirectionHeuristics.LTR
                    View.TEXT_DIRECTION_RTL -> heuristic = TextDirectionHeuristics.RTL
                    View.TEXT_DIRECTION_LOCALE -> heuristic = TextDirectionHeuristics.LOCALE
                    // FIRST_STRONG_LTR keeps the FIRSTSTRONG_LTR default. Unlisted values follow the
                    // layout direction.
                    View.TEXT_DIRECTION_FIRST_STRONG_LTR -> {
                    }
                    View.TEXT_DIRECTION_FIRST_STRONG_RTL -> heuristic = TextDirectionHeuristics.FIRSTSTRONG_RTL
                    else -> if (isRtl) {
                        heuristic = TextDirectionHeuristics.FIRSTSTRONG_RTL
                    }
                }
            }
            return TextMetricsParams(paint, heuristic, breakStrategy, hyphenationFrequency)
        }

        /**
         * Image-only and video-only selections give wildcard MIME types, and image-and-video gives
         * null. Any other subtype throws NoWhenBranchMatchedException.
         */
        @JvmStatic
        fun getVisualMimeType(input: VisualMediaType): String? = when (input) {
            is ImageOnly -> "image/*"
            is VideoOnly -> "video/*"
            is ImageAndVideo -> null
            else -> throw NoWhenBranchMatchedException()
        }

        @JvmStatic
        fun isBetterLocation(location: Location, currentBest: Location?): Boolean {
            // With no current fix, any location is better.
            if (currentBest == null) {
                return true
            }
            // Times are in milliseconds, so 120000 is two minutes. A fix newer by more than that
            // always wins, and one older by more than that always loses.
            val timeDelta = location.time - currentBest.time
            val isSignificantlyNewer = timeDelta > 120000L
            val isSignificantlyOlder = timeDelta < -120000L
            val isNewer = timeDelta > 0L
            if (isSignificantlyNewer) {
                return true
            }
            if (isSignificantlyOlder) {
                return false
            }
            // Accuracy is a radius, so smaller is better, and the difference is truncated to whole
            // meters. A fix 30 s newer with accuracy 50 against 20 has a delta of 30, so it wins
            // only through the last rule: it is within 200 and from the same provider. Two null
            // providers count as the same.
            val accuracyDelta = (location.accuracy - currentBest.accuracy).toInt()
            val isLessAccurate = accuracyDelta > 0
            val isMoreAccurate = accuracyDelta < 0
            val isSignificantlyLessAccurate = accuracyDelta > 200
            val provider = location.provider
            val currentProvider = currentBest.provider
            val isFromSameProvider = if (provider == null) currentProvider == null else provider == currentProvider
            if (isMoreAccurate) {
                return true
            }
            if (isNewer && !isLessAccurate) {
                return true
            }
            return isNewer && !isSignificantlyLessAccurate && isFromSameProvider
        }

        @JvmStatic
        fun isGooglePlayServicesUid(context: Context, uid: Int): Boolean {
            // The uid must first own the Play services package; only then are its signatures read.
            if (uidHasPackageName(context, "com.google.android.gms", uid)) {
                val packageManager = context.packageManager
                val packageInfo: PackageInfo?
                try {
                    packageInfo = packageManager.getPackageInfo("com.google.android.gms", PackageManager.GET_SIGNATURES)
                } catch (e: PackageManager.NameNotFoundException) {
                    if (Log.isLoggable("UidVerifier", Log.DEBUG)) {
                        Log.d("UidVerifier", "Package manager can't find google play services package, defaulting to false")
                    }
                    return false
                }
                val verifier = GoogleSignatureCheck.getInstance(context)
                if (packageInfo != null) {
                    // A package passing the first signature check is accepted outright. One that
                    // passes only the second check, the case logged as test keys, is accepted only
                    // when honorsDebugCertificates agrees for this build.
                    if (!GoogleSignatureCheck.isGoogleSigned(packageInfo, false)) {
                        if (!GoogleSignatureCheck.isGoogleSigned(packageInfo, true)) {
                            return false
                        }
                        if (!BuildCertificates.honorsDebugCertificates(verifier.context)) {
                            Log.w("GoogleSignatureVerifier", "Test-keys aren't accepted on this build.")
                            return false
                        }
                    }
                    return true
                }
                return false
            }
            return false
        }
    }

    /**
     * Runtime hooks follow; the companion helpers above never call them, so each subclass's
     * implementation is used only by callers that hold an instance.
     */
    abstract fun isRecord(type: Class<*>): Boolean

    abstract fun setSeenExceptions(state: F_2, exceptions: Set<*>)

    abstract fun decrementRemainingCount(state: F_2): Int

    abstract fun getAccessor(type: Class<*>, field: Field): Method

    abstract fun getCanonicalConstructor(type: Class<*>): Constructor<*>

    abstract fun getComponentNames(type: Class<*>): Array<String>
}
