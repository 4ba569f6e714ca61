/*
 * Each test constructs TaggedHolder around a different object, which selects the role it plays.
 * The test then calls that role's method and checks the effect on the wrapped object or the value
 * returned.
 */
package app.wrapper

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Looper
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.LaunchedFragmentInfo
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.profileinstaller.ProfileInstallReceiver
import androidx.profileinstaller.ProfileInstaller
import call.RequestMetadata
import collection.KeySet
import data.DataProducer
import defaults.DefaultPayload
import headers.HeaderListBuilder
import model.EntryKey
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import result.ResultPayload
import store.DataFailure
import sync.PendingEntry
import sync.SyncOwner
import sync.SyncView
import sync.ViewEntry
import sync.ViewKey
import transport.OutboundStream
import transport.StreamMethod
import java.util.Base64
import java.util.concurrent.atomic.AtomicInteger
import java.util.concurrent.atomic.AtomicLong
import java.util.function.Consumer

@RunWith(RobolectricTestRunner::class)
class TaggedHolderRolesTest {
    private val context: Context = RuntimeEnvironment.getApplication()

    @Test
    fun activityResultReachesFragmentFoundByWho() {
        val delivered = ArrayList<String>()
        val fragment = object : Fragment() {
            override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
                delivered += "$requestCode/$resultCode/${data?.action}"
            }
        }
        // The fragment is registered as active under its who key, which is the key launch records
        // refer to.
        val manager = FragmentManager().apply { mFragmentStore.active["f1"] = fragment }
        val holder = TaggedHolder(manager, 0)
        val result = ResultPayload(Activity.RESULT_OK, Intent("done"))

        // With no launch record the result is dropped, and a record naming an unknown who drops it
        // too; neither case throws.
        holder.onActivityResult(result) // no record
        manager.mLaunchedFragments.add(LaunchedFragmentInfo("unknown", 5))
        holder.onActivityResult(result)
        assertEquals(emptyList<String>(), delivered)

        manager.mLaunchedFragments.add(LaunchedFragmentInfo("f1", 7))
        holder.onActivityResult(result)
        // The fragment gets the record's request code, 7, together with the original result code
        // and intent.
        assertEquals(listOf("7/${Activity.RESULT_OK}/done"), delivered)
    }

    @Test
    fun dialogFragmentViewBecomesDialogContent() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // An owner whose lifecycle throws shows that onChanged never reads it.
        val owner = object : LifecycleOwner {
            override val lifecycle: Lifecycle get() = error("not used")
        }
        val fragment = DialogFragment().apply { mView = View(activity); mDialog = Dialog(activity) }
        val holder = TaggedHolder(fragment, 0)

        // With mShowsDialog off, and again with a null owner, the view is not moved into the
        // dialog.
        holder.onChanged(owner) // flag off
        holder.onChanged(null)
        assertNull(fragment.mView.parent)

        fragment.mShowsDialog = true
        // Once mShowsDialog is set, a non-null owner puts the fragment's view into the dialog's
        // content frame as its first child.
        holder.onChanged(owner)
        val content = fragment.mDialog.findViewById<ViewGroup>(android.R.id.content)!!
        assertSame(fragment.mView, content.getChildAt(0))

        fragment.mView = View(activity).also { FrameLayout(activity).addView(it) }
        // A view that already has a parent cannot be added again, so the call fails with
        // IllegalStateException.
        val failure = runCatching { holder.onChanged(owner) }.exceptionOrNull()
        assertTrue(failure is IllegalStateException)
    }

    @Test
    fun headerListPrintsNameValuePairs() {
        val builder = HeaderListBuilder().apply { namesAndValues.addAll(listOf("a", "1", "b", "2")) }
        // namesAndValues alternates names and values, and toString prints one name: value line per
        // pair, each ending in a newline.
        assertEquals("a: 1\nb: 2\n", TaggedHolder(builder).toString())
    }

    @Test
    fun installResultReachesReceiverAndFailuresLogErrors() {
        val codes = listOf(
            ProfileInstaller.RESULT_INSTALL_SUCCESS, ProfileInstaller.RESULT_ALREADY_INSTALLED,
            ProfileInstaller.RESULT_UNSUPPORTED_ART_VERSION, ProfileInstaller.RESULT_NOT_WRITABLE,
            ProfileInstaller.RESULT_DESIRED_FORMAT_UNSUPPORTED, ProfileInstaller.RESULT_BASELINE_PROFILE_NOT_FOUND,
            ProfileInstaller.RESULT_IO_EXCEPTION, ProfileInstaller.RESULT_PARSE_EXCEPTION,
            ProfileInstaller.RESULT_INSTALL_SKIP_FILE_SUCCESS, ProfileInstaller.RESULT_DELETE_SKIP_FILE_SUCCESS
        )
        val seen = ArrayList<Int>()
        val receiver = object : ProfileInstallReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                val code = intent.getIntExtra("code", 0)
                // onInstallResult sets the code as the ordered broadcast's result code, which is
                // what seen collects.
                TaggedHolder(this, 0).onInstallResult(code, null)
                seen += resultCode
            }
        }
        context.registerReceiver(receiver, IntentFilter("install"), Context.RECEIVER_NOT_EXPORTED)
        for (code in codes) {
            // Logs are cleared for each code, so exactly one ProfileInstaller line is expected
            // every time.
            ShadowLog.clear()
            context.sendOrderedBroadcast(Intent("install").putExtra("code", code), null)
            shadowOf(Looper.getMainLooper()).idle()
            // Codes 6 to 8 log at ERROR, and all the others log at DEBUG.
            val failure = code in 6..8
            assertEquals(if (failure) Log.ERROR else Log.DEBUG, ShadowLog.getLogsForTag("ProfileInstaller").single().type)
        }
        assertEquals(codes, seen)
    }

    @Test
    fun transformReturnsProducersNewData() {
        val holder = TaggedHolder(DataProducer { "new after ${it.message}" })
        // invokeTransform hands the failure to the producer and returns what the producer makes of
        // it.
        assertEquals("new after bad file", holder.invokeTransform(DataFailure("bad file")))
    }

    /**
     * Records every listener passed in, so the test can compare what was added with what was
     * removed.
     */
    class WindowComponent {
        val added = ArrayList<Consumer<Any>>()
        val removed = ArrayList<Consumer<Any>>()

        fun addWindowLayoutInfoListener(activity: Activity, listener: Consumer<Any>) {
            added += listener
        }

        fun removeWindowLayoutInfoListener(listener: Consumer<Any>) {
            removed += listener
        }
    }

    @Test
    fun windowLayoutReachesConsumerAndDisposeRemovesSameListener() {
        val component = WindowComponent()
        val received = ArrayList<Any>()
        val holder = TaggedHolder(javaClass.classLoader!!)
        // The holder registers one Consumer on the component and forwards only values of the given
        // class, here String.
        val registration = holder.registerWindowLayoutListener(component, String::class, Activity()) { received += it }

        val listener = component.added.single()
        listener.accept("layout")
        listener.accept(42) // not a layout value
        // Only the String reached the callback, because the Int fails the class check.
        assertEquals(listOf<Any>("layout"), received)

        registration.dispose()
        // dispose removes the very listener that was added, not a new wrapper.
        assertSame(listener, component.removed.single())
    }

    @Test
    fun collectKeysTakesResolvedKeyOrUnionOfViews() {
        // Builds a key set by inserting each path into the empty set in turn.
        fun keys(vararg paths: String): KeySet =
            paths.fold(EntryKey.emptySet) { set, path -> set.insert(EntryKey(path)) }
        val owner = SyncOwner()
        owner.state().apply {
            viewsByKey[ViewKey("v1")] = ViewEntry(SyncView(keys("a", "b")))
            viewsByKey[ViewKey("v2")] = ViewEntry(SyncView(keys("d", "c", "b")))
            keysById[1] = listOf(ViewKey("v1"), ViewKey("v2"))
            keysById[2] = listOf(ViewKey("v1"), ViewKey("v2"))
            // Id 1's pending entry has the flag true, and id 2's has it false.
            pendingById[1] = PendingEntry(EntryKey("z"), true)
            pendingById[2] = PendingEntry(EntryKey("y"), false)
        }
        val holder = TaggedHolder(owner, 0)

        // With the flag true, the pending entry's own key is the whole answer and the views are
        // ignored.
        assertEquals(listOf("z"), holder.collectKeys(1).map { it.path })
        // Otherwise the keys of every view for the id are merged, duplicates dropped, and returned
        // in path order.
        assertEquals(listOf("a", "b", "c", "d"), holder.collectKeys(2).map { it.path })
        // An id with no views or pending entry gives an empty set.
        assertEquals(emptyList<String>(), holder.collectKeys(3).map { it.path })
    }

    @Test
    fun sendWithQueryStartsStreamOnMethodPath() {
        val metadata = RequestMetadata(mapOf("x-key" to "1"))
        val plain = OutboundStream(StreamMethod("pkg.Service/Listen"))
        // Without a query, the path is the method name after a slash, the metadata is passed on as
        // is, and the filter flag stays off.
        TaggedHolder(plain, 0).sendWithQuery(metadata, null)
        assertEquals("/pkg.Service/Listen", plain.state.path)
        assertSame(metadata, plain.state.metadata)
        assertEquals(false, plain.isSendFilterQuery)

        val query = byteArrayOf(1, 2, 3, -1)
        val filtered = OutboundStream(StreamMethod("pkg.Service/Listen"))
        TaggedHolder(filtered, 0).sendWithQuery(metadata, query)
        // A query is appended after a question mark as standard Base64 of its bytes, and the
        // filter flag turns on.
        assertEquals("/pkg.Service/Listen?" + Base64.getEncoder().encodeToString(query), filtered.state.path)
        assertTrue(filtered.isSendFilterQuery)
    }

    @Test
    fun holderKindsStartWithTheirValues() {
        // The int passed picks the holder's initial value: an AtomicInteger at 0 for 12, an
        // AtomicLong at 0 for 18, null for 25 and a DefaultPayload for 7.
        assertEquals(0, (TaggedHolder(12).value as AtomicInteger).get())
        assertEquals(0L, (TaggedHolder(18).value as AtomicLong).get())
        assertNull(TaggedHolder(25).value)
        assertTrue(TaggedHolder(7).value is DefaultPayload)
        // A class-loader holder loads the Consumer class through that loader, returning the same
        // Class object.
        assertSame(Consumer::class.java, TaggedHolder(javaClass.classLoader!!).loadConsumerClass())
    }
}
