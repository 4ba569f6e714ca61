/*
 * Exercises PlatformUtils's view, text and key-event helpers under Robolectric, running each case
 * on the current SDK and, through withSdk, again with Build.VERSION.SDK_INT forced to an older
 * level so the code for older releases runs. It covers baseline heights, text metrics parameters,
 * tooltips, action mode callback wrapping, unhandled and dispatched key events, and TaggedHolder
 * as a ContentInfo source and enabled-state host.
 */
package widgets

import actionmode.WrappedActionModeCallback
import android.app.Activity
import android.app.Dialog
import android.content.ClipData
import android.content.pm.ApplicationInfo
import android.os.Build
import android.os.Looper
import android.text.TextDirectionHeuristics
import android.text.method.PasswordTransformationMethod
import android.view.ActionMode
import android.view.ContentInfo
import android.view.KeyEvent
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.TextView
import app.platform.PlatformUtils
import app.wrapper.TaggedHolder
import compat.ContentInfoSource
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.util.ReflectionHelpers
import ui.StateController
import ui.StateHost
import viewcompat.KeyEventComponent
import viewcompat.UnhandledKeyEventTracker
import java.lang.ref.WeakReference

@RunWith(RobolectricTestRunner::class)
class ViewsTextKeysTest {
    private val context = RuntimeEnvironment.getApplication()

    /**
     * Overwrites SDK_INT by reflection and restores it in finally, so a failing assertion inside
     * the block cannot leave later tests on the wrong level.
     */
    private fun <T> withSdk(sdk: Int, block: () -> T): T {
        val saved = Build.VERSION.SDK_INT
        ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", sdk)
        try {
            return block()
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", saved)
        }
    }

    @Test
    fun baselineHeightsSetPlatformValueOrPadding() {
        val view = TextView(context).apply { textSize = 40f }
        assertThrows(IllegalArgumentException::class.java) { PlatformUtils.setFirstBaselineToTopHeight(view, -1) }
        assertThrows(IllegalArgumentException::class.java) { PlatformUtils.setLastBaselineToBottomHeight(view, -1) }
        PlatformUtils.setFirstBaselineToTopHeight(view, 90)
        assertEquals(90, view.firstBaselineToTopHeight)

        val old = TextView(context).apply { textSize = 40f }
        // Font metrics of this text, used to predict the padding the older path sets; top lies
        // above the baseline and so is negative, bottom is positive.
        val metrics = old.paint.fontMetricsInt
        withSdk(27) {
            // Asking for exactly -top needs no extra room, so the top padding stays 0.
            PlatformUtils.setFirstBaselineToTopHeight(old, -metrics.top)
            assertEquals(0, old.paddingTop)
            PlatformUtils.setFirstBaselineToTopHeight(old, 90)
            PlatformUtils.setLastBaselineToBottomHeight(old, 60)
        }
        // The padding makes up what the font lacks: 90 + top above the text and 60 - bottom below
        // it.
        assertEquals(90 + metrics.top, old.paddingTop)
        assertEquals(60 - metrics.bottom, old.paddingBottom)
    }

    @Test
    fun textMetricsParamsFollowPlatformOrDirection() {
        // Marks the app as supporting RTL, without which the platform does not resolve a view's
        // text direction from its own setting.
        context.applicationInfo.flags = context.applicationInfo.flags or ApplicationInfo.FLAG_SUPPORTS_RTL
        val view = CompatTextView(context).apply { textDirection = 4 }
        // On the current SDK the result carries the platform's own params, so direction and break
        // strategy match the view's.
        val params = PlatformUtils.getTextMetricsParams(view)
        assertSame(view.textMetricsParams.textDirection, params.params!!.textDirection)
        assertEquals(view.textMetricsParams.breakStrategy, params.breakStrategy)

        // With password text the older path lays out left to right whatever direction the view
        // asks for.
        view.transformationMethod = PasswordTransformationMethod.getInstance()
        assertSame(TextDirectionHeuristics.LTR, withSdk(27) { PlatformUtils.getTextMetricsParams(view) }.textDirection)
        view.transformationMethod = null
        // Without the password transformation the older path follows the view's own direction,
        // here RTL.
        assertSame(TextDirectionHeuristics.RTL, withSdk(27) { PlatformUtils.getTextMetricsParams(view) }.textDirection)
    }

    @Test
    fun tooltipTextUsesPlatformOrHandler() {
        val view = View(context)
        PlatformUtils.setTooltipText(view, "hint")
        assertEquals("hint", view.tooltipText)

        // The view is attached to a set-up activity so its long click can show a tooltip.
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val old = View(activity).also { activity.setContentView(it) }
        // Below 26 the helper makes the view long-clickable, and a long click opens a
        // TooltipHandler anchored to it.
        withSdk(25) { PlatformUtils.setTooltipText(old, "hint") }
        assertTrue(old.isLongClickable)
        assertTrue(old.performLongClick())
        assertSame(old, TooltipHandler.activeHandler?.anchor)
        // Empty text removes the active handler, the long-clickability and the long-click listener
        // again.
        withSdk(25) { PlatformUtils.setTooltipText(old, "") }
        assertNull(TooltipHandler.activeHandler)
        assertFalse(old.isLongClickable)
        assertNull(shadowOf(old).onLongClickListener)
    }

    @Test
    fun actionModeCallbackWrappedOnlyOn26And27() {
        val view = TextView(context)
        val callback = object : ActionMode.Callback {
            override fun onCreateActionMode(mode: ActionMode?, menu: Menu?) = true
            override fun onPrepareActionMode(mode: ActionMode?, menu: Menu?) = false
            override fun onActionItemClicked(mode: ActionMode?, item: MenuItem?) = false
            override fun onDestroyActionMode(mode: ActionMode?) {}
        }
        // Only 26 and 27 wrap: wrapping an already wrapped callback returns it unchanged, and
        // unwrapping gives back the original.
        for (sdk in listOf(26, 27)) withSdk(sdk) {
            val wrapped = PlatformUtils.wrapActionModeCallback(callback, view) as WrappedActionModeCallback
            assertSame(callback, wrapped.wrapped)
            assertSame(wrapped, PlatformUtils.wrapActionModeCallback(wrapped, view))
            assertSame(callback, PlatformUtils.unwrapActionModeCallback(wrapped))
        }
        // On 25 and 35 the callback passes through untouched in both directions.
        for (sdk in listOf(25, 35)) withSdk(sdk) {
            assertSame(callback, PlatformUtils.wrapActionModeCallback(callback, view))
            assertSame(callback, PlatformUtils.unwrapActionModeCallback(callback))
        }
    }

    @Test
    fun unhandledKeyEventSeenOnceAndCapturedKeysConsume() {
        val view = View(context)
        val down = KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A)
        // On the current SDK nothing is tracked, and the view gets no tag under that key.
        assertFalse(PlatformUtils.preDispatchUnhandledKeyEvent(view, down))
        assertNull(view.getTag(2131230943))
        // On 27 the first call installs an UnhandledKeyEventTracker as that tag; with no captured
        // key it still returns false.
        withSdk(27) {
            assertFalse(PlatformUtils.preDispatchUnhandledKeyEvent(view, down))
            val tracker = view.getTag(2131230943) as UnhandledKeyEventTracker
            // Registers the view as having captured A, so an up event for A has an entry to
            // consume; a down event for it still returns false.
            tracker.capturedKeys!!.put(KeyEvent.KEYCODE_A, WeakReference(view))
            assertFalse(PlatformUtils.preDispatchUnhandledKeyEvent(view, down))
            // An up event consumes the captured entry, so only the first one returns true.
            assertTrue(PlatformUtils.preDispatchUnhandledKeyEvent(view, KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_A)))
            assertFalse(PlatformUtils.preDispatchUnhandledKeyEvent(view, KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_A)))
        }
    }

    @Test
    fun keyEventDispatchGoesToComponentActivityOrDialog() {
        val toComponent = ArrayList<KeyEvent>()
        val component = object : KeyEventComponent {
            override fun superDispatchKeyEvent(event: KeyEvent) = toComponent.add(event)
        }
        val event = KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A)
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // On the current SDK the event goes only to the component's superDispatchKeyEvent.
        assertTrue(PlatformUtils.dispatchKeyEvent(component, null, activity, event))
        assertEquals(listOf(event), toComponent)

        val keys = ArrayList<String>()
        // A focusable view with a key listener, so older-SDK dispatch through the activity has a
        // focused target to reach.
        val target = View(activity).apply { isFocusable = true; setOnKeyListener { _, _, _ -> keys.add("view") } }
        activity.setContentView(target)
        // Runs pending main-looper work so the new content view is attached before it requests
        // focus.
        shadowOf(Looper.getMainLooper()).idle()
        target.requestFocus()
        val dialog = Dialog(activity).apply { setOnKeyListener { _, _, _ -> keys.add("dialog") } }
        // On 27 the component is bypassed: the activity path reaches the focused view's listener,
        // the dialog path the dialog's, and each returns true.
        withSdk(27) {
            assertTrue(PlatformUtils.dispatchKeyEvent(component, null, activity, event))
            assertTrue(PlatformUtils.dispatchKeyEvent(component, null, dialog, event))
        }
        assertEquals(listOf("view", "dialog"), keys)
        assertEquals(1, toComponent.size)
    }

    @Test
    fun contentInfoHolderReturnsItsParts() {
        val clip = ClipData.newPlainText("label", "text")
        val info = ContentInfo.Builder(clip, ContentInfo.SOURCE_CLIPBOARD)
            .setFlags(ContentInfo.FLAG_CONVERT_TO_PLAIN_TEXT).build()
        // Built from a ContentInfo, the holder reads clip, source and flags straight from it.
        val holder: ContentInfoSource = TaggedHolder(info)
        assertSame(info, holder.getContentInfo())
        assertSame(clip, holder.getClip())
        assertEquals(ContentInfo.SOURCE_CLIPBOARD, holder.getSource())
        assertEquals(ContentInfo.FLAG_CONVERT_TO_PLAIN_TEXT, holder.getFlags())
        assertEquals("ContentInfoCompat{$info}", holder.toString())
    }

    @Test
    fun enabledStateSetsTheView() {
        val view = View(context)
        // Built around a StateHost, the holder forwards setEnabledState to that host's view.
        val holder = TaggedHolder(StateHost(StateController(), view), 0)
        holder.setEnabledState(false)
        assertFalse(view.isEnabled)
        holder.setEnabledState(true)
        assertTrue(view.isEnabled)
    }
}
