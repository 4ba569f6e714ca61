/*
 * Holds one untyped value tagged with an integer kind and serves as many unrelated callback and
 * adapter interfaces, each method casting value to the one type it needs. Most constructors fix
 * both kind and value; any other stored type arrives through the general constructor or by
 * assigning value. Nothing checks kind before a cast, so calling a method that does not match the
 * stored value throws ClassCastException. The location methods use one location client built from
 * a Context. Only toString reads kind, to format the content-info and header-array cases.
 */
package app.wrapper

import call.RequestMetadata

import ui.StateHost
import ui.StateListener

import android.app.Activity
import android.content.ClipData
import android.content.Context
import android.location.Location
import android.os.Looper
import android.os.WorkSource
import android.util.Log
import android.view.ContentInfo
import android.view.View
import android.widget.TextView

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.LaunchedFragmentInfo
import androidx.lifecycle.Observer
import androidx.lifecycle.LifecycleOwner
import androidx.profileinstaller.ProfileInstallReceiver
import androidx.profileinstaller.ProfileInstaller

import auth.AccountUser
import auth.RequestSettings
import auth.SettingsBuilder
import auth.TokenResult
import callbacks.SharedCallback
import checks.PriorityCheck
import collection.KeySet
import compat.ContentInfoSource
import data.DataProducer
import defaults.DefaultPayload
import encoding.TextEncoding
import gmsbridge.FailureDispatch
import gmsbridge.LocationCallbackBridge
import gmslocation.LocationUpdateCallback
import headers.HeaderListBuilder
import listeners.ListenerDispatch
import location.LocationParams
import location.LocationProvider
import location.LocationResultCallback
import model.EntryKey
import profile.InstallDiagnostics
import reflection.ConsumerInvocationHandler
import reflection.ListenerRegistration
import result.ResultCallback
import result.ResultPayload
import store.DataFailure
import store.FailureHandler
import stream.DataSink
import sync.PendingEntry
import sync.SyncOwner
import sync.ViewEntry
import sync.ViewKey
import telemetry.TelemetryClient
import telemetry.TelemetryService
import text.TextViewHelper
import trace.TraceMarker
import transport.OutboundStream
import transport.StreamState

import com.google.android.gms.common.api.internal.RemoteCall
import com.google.android.gms.common.internal.Preconditions
import com.google.android.gms.common.internal.TelemetryData
import com.google.android.gms.internal.base.zac
import com.google.android.gms.internal.location.zzcg
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.Priority
import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.firebase.auth.FirebaseAuth

import java.lang.reflect.Proxy
import java.util.Collections
import java.util.concurrent.atomic.AtomicInteger
import java.util.concurrent.atomic.AtomicLong

import kotlin.reflect.KClass

/**
 * An instance is only usable through the methods whose casts match what was stored. For example,
 * one built from a TextView fails on getClip at the ContentInfo cast.
 */
@Suppress("unused")
class TaggedHolder :
    ContentInfoSource,
    InstallDiagnostics,
    SharedCallback,
    Continuation<Any?, Any?>,
    FailureHandler,
    LocationProvider,
    StateListener,
    RemoteCall,
    Observer<Any?>,
    ResultCallback {

    /**
     * Set once per constructor; no method besides toString branches on it.
     */
    @JvmField
    val kind: Int

    /**
     * Mutable and nullable; every method reads it through a cast rather than a typed field.
     */
    @JvmField
    var value: Any? = null

    /**
     * Stores any value under any kind, and is the only constructor that can hold types such as
     * FragmentManager, DialogFragment, TelemetryData or SyncOwner.
     */
    constructor(value: Any?, kind: Int) {
        this.kind = kind
        this.value = value
    }

    /**
     * The stored list is a read-only view of the caller's list, not a copy, so later additions to
     * that ArrayList still show through getFirstLocation.
     */
    constructor(locations: ArrayList<*>) {
        kind = 2
        value = Collections.unmodifiableList(locations)
    }

    /**
     * The loader feeds loadConsumerClass and the proxy in registerWindowLayoutListener.
     */
    constructor(loader: ClassLoader) {
        kind = 10
        value = loader
    }

    /**
     * Builds the location client that fetchLastLocation, requestLocation and removeLocation cast
     * value to.
     */
    constructor(context: Context) {
        kind = 14
        value = zzcg(context)
    }

    constructor(produceNewData: DataProducer) {
        kind = 13
        value = produceNewData
    }

    /**
     * Copies the alternating names and values into a new String array sized to the list, so later
     * builder changes do not reach this holder.
     */
    constructor(builder: HeaderListBuilder) {
        kind = 21
        val entries = builder.namesAndValues
        value = entries.toArray(arrayOfNulls<String>(entries.size))
    }

    /**
     * Only kinds 12, 18 and 25 get special values: two zeroed counters and a null. Every other
     * kind, even 5 or 21, gets a DefaultPayload, which toString would then cast and fail on.
     */
    constructor(kind: Int) {
        this.kind = kind
        when (kind) {
            12 -> value = AtomicInteger(0)
            18 -> value = AtomicLong()
            // kind 25 carries no value
            25 -> {}
            else -> value = DefaultPayload()
        }
    }

    constructor(view: TextView) {
        kind = 24
        value = TextViewHelper(view)
    }

    constructor(info: ContentInfo) {
        kind = 5
        value = info
    }

    constructor(sink: DataSink) {
        kind = 9
        value = sink
    }

    companion object {
        @JvmStatic
        fun ofLocation(location: Location?): TaggedHolder {
            // A null location gives an empty list, so getFirstLocation returns null rather than
            // throwing.
            return TaggedHolder(ArrayList<Location>().apply { location?.let { add(it) } })
        }
    }

    /**
     * Reads the list stored by the list constructor; an empty list yields null.
     */
    fun getFirstLocation(): Location? = (value as List<*>).firstOrNull() as Location?

    override fun onActivityResult(result: Any?) {
        // The record is taken from the end of the launched-fragment deque, so the most recent
        // launch gets the result. It is removed even when no fragment matches.
        val outcome = result as ResultPayload?
        val manager = value as FragmentManager
        // An empty deque only logs a warning and drops the result.
        val record: LaunchedFragmentInfo = manager.mLaunchedFragments.pollLast() ?: run {
            Log.w("FragmentManager", "No Activities were started for result for $this")
            return
        }

        val who = record.mWho
        val requestCode = record.mRequestCode
        // Fragments are matched by their who string, not by request code; the request code from
        // the record is passed along unchanged.
        val fragment = manager.mFragmentStore.findFragmentByWho(who)

        if (fragment == null) {
            Log.w("FragmentManager", "Activity result delivered for unknown Fragment $who")
            return
        }

        fragment.onActivityResult(requestCode, outcome!!.resultCode, outcome.data)
    }

    /**
     * Obtains a parcel from the service, writes the telemetry data into it, sends it with code 1,
     * and only then completes the task with a null result. If any of these calls throws, the task
     * is never completed here.
     */
    override fun accept(client: Any?, completion: Any?) {
        val source = completion as TaskCompletionSource<Any?>
        val gmsClient = client as TelemetryClient
        val service = gmsClient.service as TelemetryService
        val telemetryData = value as TelemetryData
        val parcel = service.zaa()
        zac.zab(parcel, telemetryData)
        service.zad(1, parcel)
        source.setResult(null)
    }

    /**
     * These four getters require a kind-5 holder built from a ContentInfo.
     */
    override fun getContentInfo(): ContentInfo {
        return value as ContentInfo
    }

    override fun getSource(): Int = (value as ContentInfo).source

    override fun getFlags(): Int = (value as ContentInfo).flags

    override fun getClip(): ClipData = (value as ContentInfo).clip

    /**
     * Each call wraps the callback in a new bridge, and this holder keeps no reference to it.
     */
    override fun createListener(callback: LocationResultCallback): Any {
        return LocationCallbackBridge(callback)
    }

    override fun fetchLastLocation(callback: LocationResultCallback) {
        val client = value as zzcg
        // Success goes to a ListenerDispatch and failure to a FailureDispatch, both wrapping the
        // same callback, so exactly one of them fires for the task.
        val task: Task<Location> = client.lastLocation.addOnSuccessListener(ListenerDispatch(callback, 5))
        task.addOnFailureListener(FailureDispatch(callback, 0))
    }

    override fun requestLocation(
        request: LocationParams,
        callback: Any?,
        looper: Looper?
    ) {
        // A null listener is allowed through the cast and handed to the client as is.
        val listener = callback as LocationUpdateCallback?

        // Maps the engine's priority codes 0..3 onto Play services priorities
        val priority = when (request.priority) {
            0 -> Priority.PRIORITY_HIGH_ACCURACY
            1 -> Priority.PRIORITY_BALANCED_POWER_ACCURACY
            2 -> Priority.PRIORITY_LOW_POWER
            3 -> Priority.PRIORITY_PASSIVE
            else -> {
                // Any code outside 0..3, for example 7, is logged and treated as balanced power
                // accuracy instead of failing.
                Log.w("GMSLocationEngine", "Unknown MapLibre priority: ${request.priority}. Defaulting to BALANCED_POWER_ACCURACY.")
                Priority.PRIORITY_BALANCED_POWER_ACCURACY
            }
        }

        val interval = request.interval
        // Preconditions.checkArgument throws IllegalArgumentException when the condition is false.
        // The request is therefore rejected before any LocationRequest is built.
        Preconditions.checkArgument(interval >= 0L, "intervalMillis must be greater than or equal to 0")
        PriorityCheck.validate(priority)
        val fastestInterval = request.fastestInterval
        // -1 is the only negative value allowed, and it marks an implicit minimum interval.
        Preconditions.checkArgument(
            fastestInterval == -1L || fastestInterval >= 0L,
            "minUpdateIntervalMillis must be greater than or equal to 0, or IMPLICIT_MIN_UPDATE_INTERVAL"
        )
        val displacement = request.displacement
        Preconditions.checkArgument(displacement >= 0.0f, "minUpdateDistanceMeters must be greater than or equal to 0")

        // An implicit fastest interval (-1) takes the interval; except for passive requests, any
        // other is capped at the interval. For example, interval 1000 and fastest 5000 give 1000.
        val locationRequest = LocationRequest(
            priority,
            interval,
            if (fastestInterval == -1L) interval
            else if (priority != Priority.PRIORITY_PASSIVE) minOf(fastestInterval, interval) else fastestInterval,
            maxOf(0L, interval),
            Long.MAX_VALUE,
            Long.MAX_VALUE,
            Int.MAX_VALUE,
            displacement,
            true,
            -1L,
            0,
            0,
            false,
            WorkSource(null as WorkSource?),
            null
        )

        (value as zzcg).requestLocationUpdates(locationRequest, listener, looper)
    }

    /**
     * A null callback removes nothing and does not touch the client.
     */
    override fun removeLocation(callback: Any?) {
        val listener = callback as LocationUpdateCallback?
        if (listener != null) {
            (value as zzcg).removeLocationUpdates(listener)
        }
    }

    /**
     * Acts only when an owner is present and the fragment shows a dialog. A missing dialog leaves
     * the view alone.
     */
    override fun onChanged(owner: Any?) {
        val lifecycleOwner = owner as LifecycleOwner?
        val fragment = value as DialogFragment
        if (lifecycleOwner != null && fragment.mShowsDialog) {
            // requireView throws if the fragment has no view yet.
            val view: View = fragment.requireView()
            // A view already inside a parent cannot also become the dialog's content view, so this
            // throws instead.
            if (view.parent != null) {
                throw IllegalStateException("DialogFragment can not be attached to a container view")
            }
            if (fragment.mDialog != null) {
                if (FragmentManager.isLoggingEnabled(Log.DEBUG)) {
                    Log.d("FragmentManager", "DialogFragment $this setting the content view on ${fragment.mDialog}")
                }
                fragment.mDialog.setContentView(view)
                return
            }
        }
    }

    override fun logDiagnostic() {
        Log.d("ProfileInstaller", "DIAGNOSTIC_PROFILE_IS_COMPRESSED")
    }

    /**
     * Unlisted result codes map to an empty name and are logged at debug level.
     */
    override fun onInstallResult(resultCode: Int, data: Any?) {
        val resultName = when (resultCode) {
            ProfileInstaller.RESULT_INSTALL_SUCCESS -> "RESULT_INSTALL_SUCCESS"
            ProfileInstaller.RESULT_ALREADY_INSTALLED -> "RESULT_ALREADY_INSTALLED"
            ProfileInstaller.RESULT_UNSUPPORTED_ART_VERSION -> "RESULT_UNSUPPORTED_ART_VERSION"
            ProfileInstaller.RESULT_NOT_WRITABLE -> "RESULT_NOT_WRITABLE"
            ProfileInstaller.RESULT_DESIRED_FORMAT_UNSUPPORTED -> "RESULT_DESIRED_FORMAT_UNSUPPORTED"
            ProfileInstaller.RESULT_BASELINE_PROFILE_NOT_FOUND -> "RESULT_BASELINE_PROFILE_NOT_FOUND"
            ProfileInstaller.RESULT_IO_EXCEPTION -> "RESULT_IO_EXCEPTION"
            ProfileInstaller.RESULT_PARSE_EXCEPTION -> "RESULT_PARSE_EXCEPTION"
            ProfileInstaller.RESULT_INSTALL_SKIP_FILE_SUCCESS -> "RESULT_INSTALL_SKIP_FILE_SUCCESS"
            ProfileInstaller.RESULT_DELETE_SKIP_FILE_SUCCESS -> "RESULT_DELETE_SKIP_FILE_SUCCESS"
            else -> ""
        }
        // Only the three failure codes below are logged as errors, with data cast to a Throwable;
        // data of any other type throws at that cast.
        val atDebugLevel = resultCode != ProfileInstaller.RESULT_BASELINE_PROFILE_NOT_FOUND &&
            resultCode != ProfileInstaller.RESULT_IO_EXCEPTION &&
            resultCode != ProfileInstaller.RESULT_PARSE_EXCEPTION

        if (atDebugLevel) {
            Log.d("ProfileInstaller", resultName)
        } else {
            Log.e("ProfileInstaller", resultName, data as Throwable?)
        }

        // The receiver gets the result code for every outcome, after logging.
        val receiver = value as ProfileInstallReceiver
        receiver.setResultCode(resultCode)
    }

    /**
     * Hands the failure to the stored producer and returns whatever it yields.
     */
    override fun invokeTransform(arg: DataFailure): Any? {
        val transform = value as DataProducer
        return transform.invoke(arg)
    }

    /**
     * Loads Consumer by name through the stored loader on every call.
     */
    fun loadConsumerClass(): Class<*> {
        val loader = value as ClassLoader
        return loader.loadClass("java.util.function.Consumer")
    }

    fun registerWindowLayoutListener(
        component: Any,
        clazz: KClass<*>,
        activity: Activity,
        consumer: LayoutConsumer
    ): ListenerRegistration {
        // The proxy, the add lookup and the remove lookup all take Consumer from the same stored
        // loader, so they agree on one Class object, as reflection matches parameter types by
        // Class identity.
        val handler = ConsumerInvocationHandler(clazz, consumer)
        val layoutInfoListener = Proxy.newProxyInstance(
            value as ClassLoader,
            arrayOf(loadConsumerClass()),
            handler
        )

        // Call the register method using reflection
        component::class.java.getMethod(
            "addWindowLayoutInfoListener",
            Activity::class.java,
            loadConsumerClass()
        ).invoke(component, activity, layoutInfoListener)

        // Keeps the remove method, the component and the exact proxy instance that was added, so
        // removal can pass the same listener object.
        return ListenerRegistration(
            component::class.java.getMethod("removeWindowLayoutInfoListener", loadConsumerClass()),
            component,
            layoutInfoListener
        )
    }

    /**
     * A resolved pending entry short-circuits to a set holding only its key. Otherwise the result
     * is the union of the key sets of every listed view found in viewsByKey. An unknown id yields
     * the empty set.
     */
    fun collectKeys(id: Int): KeySet {
        val state = (value as SyncOwner).state()
        val viewsByKey = state.viewsByKey
        val keysById = state.keysById
        val pending = state.pendingById.get(id)
        var keys: KeySet
        if (pending != null && pending.resolved) {
            keys = EntryKey.emptySet.insert(pending.key)
        } else {
            keys = EntryKey.emptySet
            // Views listed for the id but absent from viewsByKey are skipped.
            if (keysById.containsKey(id)) {
                for (viewKey in keysById.get(id) as List<ViewKey>) {
                    if (viewsByKey.containsKey(viewKey)) {
                        var other = (viewsByKey.get(viewKey) as ViewEntry).view.keys
                        // Union: the smaller set is inserted into the larger one
                        if (keys.entries.size() >= other.entries.size()) {
                            // Ensures the loop walks the smaller set. With 5 keys collected and a
                            // view holding 2, they swap, so 2 keys go into the 5-key set.
                            val swap = other
                            other = keys
                            keys = swap
                        }
                        val iterator = keys.iterator()
                        while (iterator.source.hasNext()) {
                            // insert returns the set to keep, so the result is reassigned on each
                            // step.
                            other = other.insert(iterator.next())
                        }
                        keys = other
                    }
                }
            }
        }
        return keys
    }

    /**
     * Forwards the flag to the host's controller together with the host's own target.
     */
    fun setEnabledState(enabled: Boolean) {
        val host = value as StateHost
        host.controller.setState(host.target, enabled)
    }

    /**
     * Builds the path from the method's full name, for example "/" followed by that name. A query
     * adds "?" plus the encoded bytes and marks the stream as sending a filter query.
     */
    fun sendWithQuery(metadata: RequestMetadata, query: ByteArray?) {
        TraceMarker.begin()
        val stream = value as OutboundStream
        var path = "/" + stream.method.fullName
        if (query != null) {
            stream.isSendFilterQuery = true
            path = path + "?" + TextEncoding.instance.encode(query)
        }
        // Starting the call holds the state's lock, so it cannot interleave with other code
        // synchronized on that lock.
        synchronized(stream.state.lock) {
            StreamState.start(stream.state, metadata, path)
        }
    }

    /**
     * Turns a token result into a backend call for the stored user's app. An empty or null token
     * throws before any request is made.
     */
    override fun then(task: Task<Any?>): Any? {
        val result = task.result as TokenResult
        val instance = FirebaseAuth.getInstance((value as AccountUser).app())
        val token = result.token
        Preconditions.checkNotEmpty(token)
        Preconditions.checkNotNull(token)
        val settings: RequestSettings?
        if (instance.tenantId != null) {
            settings = RequestSettings(SettingsBuilder())
            settings.tenant = instance.tenantId
        } else {
            settings = null
        }
        return instance.backend.zza(instance.app, settings, token)
    }

    /**
     * Only kinds 5 and 21 get custom text; every other kind uses the default object string.
     */
    override fun toString(): String = when (kind) {
        5 -> "ContentInfoCompat{${value as ContentInfo}}"
        21 -> {
            // Alternating name/value entries
            val namesAndValues = value as Array<String?>
            buildString {
                // Pairs are read two entries at a time, and an odd trailing entry is ignored. For
                // example, ["A","1","B","2"] prints "A: 1\nB: 2\n", and a null entry prints as
                // "null".
                for (i in 0 until namesAndValues.size / 2) {
                    append(namesAndValues.getOrNull(i * 2)).append(": ")
                    append(namesAndValues.getOrNull(i * 2 + 1))
                    append("\n")
                }
            }
        }
        else ->
            super.toString()
    }
}
