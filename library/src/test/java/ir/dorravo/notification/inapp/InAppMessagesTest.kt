/*
 * Robolectric tests for in-app messages, whether served from the in-app endpoint or pushed. Each
 * is shown in a WebView over the activity, one at a time. Posts the page would make through the
 * JavaScript bridge drive them, and they are dismissed by close, drag or duration, held while
 * paused, and limited by redisplay counts. message builds one JSON message, load serves a list and
 * asks the library to fetch it, pagePosts calls the bridge directly, and settle drains background
 * work and advances the main looper. Results are read from the presenter's static instance, the
 * WebView's last loaded URL, whether that view hangs under the activity's decor view, and the
 * events the server received.
 */
package ir.dorravo.notification.inapp

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import ir.dorravo.analytics.MetrixAnalytics
import ir.dorravo.notification.MetrixNotification
import ir.dorravo.notification.TestSupport
import ir.dorravo.notification.network.NetworkCourier
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class InAppMessagesTest {
    private lateinit var activity: Activity

    @Before
    fun startAppAndActivity() {
        // The registries and the shown presenter are static; drop what an earlier test left.
        InAppMessageLifecycle.activityListeners.clear()
        InAppMessageLifecycle.pendingObservers.clear()
        InAppMessageLifecycle.layoutListeners.clear()
        // Also makes shownUrl() return null until this test's first message is shown.
        InAppMessagePresenter.instance = null
        TestSupport.await()
        // Created after startup so the lifecycle tracks it; the second await lets work started by
        // the new activity finish.
        activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        TestSupport.await()
    }

    private fun message(id: String, limit: Int = 1, extra: String = "") =
        """{"id":"$id","campaignId":"c-$id","url":"https://example.com/$id","alignment":"CENTER",""" +
            """"redisplayStats":{"limit":"$limit","delay":"0"}$extra}"""

    private fun load(vararg messages: String) {
        // Joined into one JSON array: two messages become "[first,second]".
        TestSupport.server.serve(NetworkCourier.IN_APP_MESSAGES_PATH, messages.joinToString(",", "[", "]"))
        MetrixNotification.loadInAppMessages()
        TestSupport.await()
    }

    private fun shownUrl(): String? =
        InAppMessagePresenter.instance?.webView?.let { shadowOf(it).lastLoadedUrl }

    /** What the page's script would post through window.InAppBridge. */
    private fun pagePosts(json: String) {
        // Calls the object registered under the bridge name, as the page's script would, without
        // running any script.
        val webView = InAppMessagePresenter.instance!!.webView!!
        (shadowOf(webView).getJavascriptInterface(InAppMessagePresenter.JS_BRIDGE_NAME) as InAppJavascriptBridge)
            .postMessage(json)
        settle()
    }

    /**
     * Runs pending work, then moves the main looper on by the given seconds so delayed posts fire,
     * then runs any work those posts started.
     */
    private fun settle(seconds: Long = 1) {
        TestSupport.await()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))
        TestSupport.await()
    }

    /** A finger put on [view], moved [distance] pixels down and lifted. */
    private fun drag(view: View, distance: Float) {
        // x stays at 10. For drag(view, 400f): down at y 100, move to y 500, lift at y 500.
        listOf(MotionEvent.ACTION_DOWN to 0f, MotionEvent.ACTION_MOVE to distance, MotionEvent.ACTION_UP to distance)
            .forEach { (action, y) -> view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 10f, 100f + y, 0)) }
        settle()
    }

    private fun renderAndClose() {
        pagePosts("""{"type":"rendering_complete"}""")
        pagePosts("""{"type":"action_taken","body":{"close":true}}""")
    }

    private fun isOnActivity(view: View): Boolean {
        var parent = view.parent
        // Walks up the parents; a detached view runs out at null before it reaches the decor view.
        while (parent != null && parent !== activity.window.decorView) parent = parent.parent
        return parent != null
    }

    /**
     * True if any /events body names both this action and this campaign id.
     */
    private fun upstream(action: String, campaignId: String) = TestSupport.server.requestsTo("/events")
        .any { it.body.contains("\"action\":\"$action\"") && it.body.contains("\"campaignId\":\"$campaignId\"") }

    @Test
    fun loadedMessagesShowOneAfterAnotherOverTheActivity() {
        load(message("m1"), message("m2"))
        assertEquals("https://example.com/m1", shownUrl())
        val first = InAppMessagePresenter.instance!!
        // The query string is passed as the assertion message, so a failure shows it.
        val query = TestSupport.server.requestsTo(NetworkCourier.IN_APP_MESSAGES_PATH).last().query.orEmpty()
        assertTrue(query, query.contains("type=IN_APP") && query.contains("app_id=${TestSupport.APP_ID}"))

        pagePosts("""{"type":"rendering_complete"}""")
        // The test expects the view to be attached once the page reports that rendering is
        // complete.
        assertTrue(isOnActivity(first.webView!!))

        pagePosts("""{"type":"action_taken","body":{"close":true}}""")
        // Close detaches the first message and loads the next one queued.
        assertFalse(isOnActivity(first.webView!!))
        assertEquals("https://example.com/m2", shownUrl())
        assertTrue(upstream("Dismiss", "m1"))

        // Content that reaches the shower while no activity is tracked shows once one is.
        val second = InAppMessagePresenter.instance!!
        val lifecycle = InAppMessageShower.getNotificationComponent().inAppMessageLifecycle
        // With no tracked activity the content is held; restoring the activity and settling must
        // show it through a new presenter.
        lifecycle.activity = null
        InAppMessageShower.showMessageContent(second.message, second.content)
        lifecycle.activity = activity
        settle()
        assertNotSame(second, InAppMessagePresenter.instance)
        assertEquals("https://example.com/m2", shownUrl())
    }

    @Test
    fun pageActionRunsItsActionAndIsTracked() {
        load(message("m1"))
        pagePosts("""{"type":"rendering_complete"}""")
        // The test expects this action to start an ACTION_VIEW intent for the given URL and to
        // track a Click.
        pagePosts("""{"type":"action_taken","body":{"action":{"action_type":"U","url":"https://example.com/go"}}}""")

        // Activities started from any context are recorded on the application's shadow.
        val started = shadowOf(activity.application).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, started.action)
        assertEquals("https://example.com/go", started.dataString)
        assertTrue(upstream("Click", "m1"))
        // An action without close leaves the message on screen.
        assertTrue(isOnActivity(InAppMessagePresenter.instance!!.webView!!))

        // attributes is a JSON string nested in the JSON; the library is expected to parse it into
        // a map for analytics.
        pagePosts("""{"type":"send_event","slug":"promo_seen","attributes":"{\"level\":\"3\"}"}""")
        assertEquals("promo_seen" to mapOf("level" to "3"), MetrixAnalytics.events.last())
    }

    @Test
    fun messageIsDismissedByALongDragOrWhenItsDisplayDurationIsOver() {
        load(message("m1", extra = ""","should_vertical_drag_dismiss":true"""), message("m2", extra = ""","duration":5000"""))
        pagePosts("""{"type":"rendering_complete"}""")
        val first = InAppMessagePresenter.instance!!.webView!!
        // A 20 px drag leaves the message in place; a 400 px drag dismisses it.
        drag(first, 20f)
        assertTrue(isOnActivity(first))
        drag(first, 400f)
        assertFalse(isOnActivity(first))
        assertTrue(upstream("Dismiss", "m1"))

        assertEquals("https://example.com/m2", shownUrl())
        pagePosts("""{"type":"rendering_complete"}""")
        val second = InAppMessagePresenter.instance!!.webView!!
        // m2 does not ask for drag-to-dismiss: a long drag leaves it in place.
        drag(second, 400f)
        assertTrue(isOnActivity(second))
        // The view was never moved by the drag.
        assertEquals(0f, second.translationY)
        // Five seconds of main-looper time covers m2's duration of 5000 ms.
        settle(5)
        assertFalse(isOnActivity(second))
        assertTrue(upstream("Dismiss", "m2"))
    }

    @Test
    fun pushedMessageWaitsWhilePausedAndShowsOnResume() {
        MetrixNotification.pauseInAppMessages(true)
        assertTrue(MetrixNotification.isInAppMessagingPaused())

        // true means the library took the push as its own, even though nothing is shown while
        // paused.
        val handled = MetrixNotification.onMessageReceived(mapOf("courier" to "metrix", "message_id" to "p1", "4" to message("m3")))
        TestSupport.await()
        assertTrue(handled)
        assertEquals(null, InAppMessagePresenter.instance)

        MetrixNotification.pauseInAppMessages(false)
        TestSupport.await()
        assertFalse(MetrixNotification.isInAppMessagingPaused())
        // Resuming shows the message that was held.
        assertEquals("https://example.com/m3", shownUrl())
    }

    @Test
    fun dismissedMessageComesBackOnlyBelowItsDisplayLimit() {
        load(message("once", limit = 1), message("twice", limit = 2))
        // Each call renders and closes the message now shown: first "once", then "twice".
        renderAndClose()
        renderAndClose()
        val last = InAppMessagePresenter.instance

        // Received again: "once" has been shown its one time, "twice" may show once more.
        load(message("once", limit = 1), message("twice", limit = 2))
        // "once" reached its limit of 1 and is skipped; "twice" has one showing left.
        assertEquals("https://example.com/twice", shownUrl())
        val again = InAppMessagePresenter.instance
        assertNotSame(last, again)
        renderAndClose()
        // After "twice" closes nothing follows, so no new presenter replaces this one.
        assertSame(again, InAppMessagePresenter.instance)
    }
}
