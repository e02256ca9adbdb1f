package ir.dorravo.notification.actions

import android.app.Application
import android.app.DownloadManager
import android.app.Notification
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import ir.dorravo.notification.MetrixNotification
import ir.dorravo.notification.TestSupport
import ir.dorravo.notification.di.MetrixMoshi_Provider
import ir.dorravo.notification.di.MetrixStorage_Provider
import ir.dorravo.notification.push.MetrixNotificationListener
import ir.dorravo.notification.push.NotificationActionService
import ir.dorravo.notification.push.NotificationAppInstaller_Provider
import ir.dorravo.notification.push.NotificationButtonData
import ir.dorravo.notification.push.NotificationData
import ir.dorravo.notification.push.PendingInstall
import ir.dorravo.notification.push.PendingInstallAdapter
import ir.dorravo.notification.ui.PopupDialogActivity
import ir.dorravo.notification.ui.TrampolineActivity
import ir.dorravo.notification.ui.WebViewActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.CopyOnWriteArrayList

@RunWith(RobolectricTestRunner::class)
class NotificationActionsTest {
    private val app: Application = ApplicationProvider.getApplicationContext()
    private val notifications get() = shadowOf(app.getSystemService(NotificationManager::class.java))
    /**
     * Records listener calls as kind:id, e.g. click:m1. The tests expect the track_id there, not
     * the p- prefixed message_id that show sends.
     */
    private val calls = CopyOnWriteArrayList<String>()

    @Before
    fun start() {
        // Lets the library finish its start, after TestApplication has reset it, before the
        // listener is set.
        TestSupport.await()
        MetrixNotification.setNotificationListener(object : MetrixNotificationListener {
            override fun onCustomContentNotification(customData: Map<String, Any>) {}
            override fun onNotification(notificationData: NotificationData) {}
            override fun onNotificationClick(data: NotificationData) { calls += "click:${data.messageId}" }
            override fun onNotificationButtonClick(button: NotificationButtonData, data: NotificationData) {
                calls += "button:${button.id}"
            }
            override fun onNotificationDismiss(data: NotificationData) { calls += "dismiss:${data.messageId}" }
        })
    }

    /** Pushes message [id] whose click runs [action] and returns the notification shown for it. */
    private fun show(id: String, action: String, extra: String = ""): Notification {
        // The extra text is spliced in after the action, inside the same object, so it must begin
        // with a comma, as the buttons strings do.
        val message = """{"track_id":"$id","title":"$id","content":"Body","action":$action$extra}"""
        // show("m1", …) sends message_id p-m1 with track_id and title m1. The notification is then
        // found by its title, so the ids within one test must differ.
        MetrixNotification.onMessageReceived(mapOf("courier" to "metrix", "message_id" to "p-$id", "1" to message))
        val shown = { notifications.allNotifications.firstOrNull { it.extras.getCharSequence(Notification.EXTRA_TITLE)?.toString() == id } }
        assertTrue(TestSupport.awaitUntil { shown() != null })
        return shown()!!
    }

    /** What the system does with one of the notification's intents: trampoline, then the service. */
    private fun send(pendingIntent: PendingIntent) {
        // savedIntent is the intent the PendingIntent was built from.
        var intent = shadowOf(pendingIntent).savedIntent
        // Activity intents run through TrampolineActivity first, which starts the service; the
        // service then gets that started-service intent.
        if (pendingIntent.isActivity) {
            Robolectric.buildActivity(TrampolineActivity::class.java, intent).setup()
            intent = shadowOf(app).nextStartedService
        }
        // The service is created and handed the intent directly, with flags 0 and start id 1,
        // rather than left for Robolectric to start.
        Robolectric.buildService(NotificationActionService::class.java, intent).create().startCommand(0, 1)
    }

    private fun started(): Intent {
        assertTrue(TestSupport.awaitUntil { shadowOf(app).peekNextStartedActivity() != null })
        // nextStartedActivity removes the intent from the queue, so each call sees the next start
        // and a later peek sees only newer ones.
        return shadowOf(app).nextStartedActivity
    }

    /**
     * True once a single /events request body holds every part plus "action":"<action>". For
     * example, upstream("Click", "\"trackId\":\"m1\"") needs both substrings in one body. It is
     * false after awaitUntil's ten seconds.
     */
    private fun upstream(action: String, vararg parts: String) = TestSupport.awaitUntil {
        TestSupport.server.requestsTo("/events").any { request ->
            (parts.toList() + "\"action\":\"$action\"").all { request.body.contains(it) }
        }
    }

    /**
     * The first child of android.R.id.content is the view the activity set as its content.
     */
    private fun contentView(activity: android.app.Activity) =
        activity.findViewById<ViewGroup>(android.R.id.content)!!.getChildAt(0) as ViewGroup

    @Test
    fun clickRunsUrlActionCallsListenerAndSendsClickUpstream() {
        send(show("m1", """{"action_type":"U","url":"https://example.com/x"}""").contentIntent)
        val intent = started()
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertEquals("https://example.com/x", intent.dataString)
        assertTrue(TestSupport.awaitUntil { "click:m1" in calls })
        assertTrue(upstream("Click", "\"trackId\":\"m1\""))
    }

    @Test
    fun buttonRunsItsOwnIntentActionAndDismissCallsListener() {
        val notification = show(
            "m1", """{"action_type":"U","url":"https://example.com/x"}""",
            ""","buttons":[{"btn_id":"b1","btn_content":"Call",""" +
                """"btn_action":{"action_type":"I","action":"android.intent.action.DIAL","uri":"tel:123","category":["ir.example.category.PROMO"]}}]"""
        )
        // The single button's actionIntent, not the content intent, carries the DIAL action with
        // its uri and category.
        send(notification.actions.single().actionIntent)
        val intent = started()
        assertEquals(Intent.ACTION_DIAL to "tel:123", intent.action to intent.dataString)
        assertEquals(setOf("ir.example.category.PROMO"), intent.categories)
        assertTrue(TestSupport.awaitUntil { "button:b1" in calls })
        // A button click also takes the notification away; its deleteIntent is still sent
        // afterwards to report the dismiss.
        assertTrue(notifications.allNotifications.isEmpty())
        send(notification.deleteIntent)
        assertTrue(TestSupport.awaitUntil { "dismiss:m1" in calls })
        assertTrue(upstream("Dismiss", "\"trackId\":\"m1\""))
    }

    @Test
    fun appActionOpensLauncherAndUnknownOrBrokenActionsFallBack() {
        // Registers a MAIN/LAUNCHER activity in the package so that the app action has something
        // to open.
        val launcher = ComponentName(app.packageName, "ir.dorravo.test.MainActivity")
        shadowOf(app.packageManager).addActivityIfNotPresent(launcher)
        shadowOf(app.packageManager).addIntentFilterForActivity(
            launcher, IntentFilter(Intent.ACTION_MAIN).apply { addCategory(Intent.CATEGORY_LAUNCHER) }
        )
        send(show("m1", """{"action_type":"A"}""").contentIntent)
        assertEquals(launcher, started().component)

        // Label Z is no action type the test expects to open anything: the click still reaches the
        // listener, but no activity starts. The peek finds nothing because started() above already
        // took the launcher's intent.
        send(show("m2", """{"action_type":"Z","url":"https://example.com/x"}""").contentIntent)
        assertTrue(TestSupport.awaitUntil { "click:m2" in calls })
        assertNull(shadowOf(app).peekNextStartedActivity())
        // A known type that fails to decode (no dl_url) also becomes the fallback.
        val adapter = MetrixMoshi_Provider.get().adapter(Action::class.java)
        assertTrue(adapter.fromJson("""{"action_type":"L","package_name":"p"}""") is FallbackAction)
    }

    @Test
    fun dialogActionOpensPopupWhoseButtonSendsInputsAndRunsItsAction() {
        val dialog = """{"action_type":"G","title":"Rate us","content":"Tell us","inputs":["Name"],"buttons":""" +
            """[{"btn_id":"ok","btn_content":"Send","btn_action":{"action_type":"U","url":"https://example.com/ok"}}]}"""
        send(show("m1", dialog).contentIntent)
        val intent = started()
        assertEquals(PopupDialogActivity::class.java.name, intent.component?.className)
        val activity = Robolectric.buildActivity(PopupDialogActivity::class.java, intent).setup().get()
        val root = contentView(activity)
        val children = (0 until root.childCount).map { root.getChildAt(it) }
        // EditText and Button are TextView subclasses, so they are excluded to keep only the title
        // and content texts.
        val texts = children.filter { it is TextView && it !is EditText && it !is Button }
        assertEquals(listOf("Rate us", "Tell us"), texts.map { (it as TextView).text.toString() })
        // The dialog has one EditText, for its single input "Name".
        children.filterIsInstance<EditText>().single().setText("Ali")
        children.filterIsInstance<Button>().single().performClick()
        assertEquals("https://example.com/ok", started().dataString)
        // The input's label becomes the key of the typed value, as in "Name":"Ali".
        assertTrue(upstream("UserInputData", "\"Name\":\"Ali\""))
        assertTrue(activity.isFinishing)
    }

    @Test
    fun webViewActionOpensPageWhoseFormGoesUpstream() {
        send(show("m1", """{"action_type":"W","url":"https://example.com/page"}""").contentIntent)
        val activity = Robolectric.buildActivity(WebViewActivity::class.java, started()).setup().get()
        val webView = contentView(activity) as WebView
        // The WebView is the activity's content and has loaded the action's url.
        assertEquals("https://example.com/page", shadowOf(webView).lastLoadedUrl)
        (shadowOf(webView).getJavascriptInterface("WebViewForm") as WebViewActivity.FormBridge)
            .submit("""{"email":"a@b.c"}""")
        assertTrue(upstream("UserInputData", "\"trackId\":\"m1\"", "\"email\":\"a@b.c\""))
        // Finishing is waited for here, whereas the dialog's activity is already finishing right
        // after the button click.
        assertTrue(TestSupport.awaitUntil { activity.isFinishing })
    }

    @Test
    fun downloadAppActionEnqueuesDownloadWhoseCompletionRunsInstallCheck() {
        // Installed before the download and not updated since, so the check finds no install.
        shadowOf(app.packageManager).installPackage(PackageInfo().apply {
            packageName = "com.example.app"
            versionName = "1.0"
            lastUpdateTime = 1000L
            applicationInfo = ApplicationInfo().also { it.packageName = packageName }
        })
        val action = """{"action_type":"L","dl_url":"https://example.com/app.apk","package_name":"com.example.app",""" +
            """"open_immediate":false,"time_to_install":0}"""
        // From a button, whose click time goes with the report as from a content click.
        send(show("m1", action, ""","buttons":[{"btn_id":"b1","btn_content":"Get","btn_action":$action}]""").actions.single().actionIntent)
        val downloads = shadowOf(app.getSystemService(DownloadManager::class.java))
        // The click enqueues exactly one download request.
        assertTrue(TestSupport.awaitUntil { downloads.requestCount == 1 })
        val pendingInstalls = NotificationAppInstaller_Provider.get().pendingInstalls
        assertTrue(TestSupport.awaitUntil { pendingInstalls.isNotEmpty() })
        // The stored entry reads back as after a restart, where its numbers come back as Double.
        val reloaded = MetrixStorage_Provider.get().createStoredMap("notification_pending_installs",
            PendingInstall::class.java, PendingInstallAdapter())
        assertEquals(pendingInstalls.values.single(), reloaded.values.single())
        // Pending installs are keyed by the download id as a string.
        val downloadId = pendingInstalls.keys.single().toLong()
        val request = downloads.getRequest(downloadId)
        assertEquals("https://example.com/app.apk", shadowOf(request).uri.toString())
        // Marking the request successful and broadcasting ACTION_DOWNLOAD_COMPLETE with its id
        // plays the system's side of the download, and that sets off the install check.
        shadowOf(request).status = DownloadManager.STATUS_SUCCESSFUL
        app.sendBroadcast(Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
            .putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, downloadId))
        // The package still shows version 1.0 and lastUpdateTime 1000, so the check reports
        // AppNotInstall with the previous version and the click time.
        assertTrue(upstream("AppNotInstall", "\"trackId\":\"m1\"", "\"previousVersion\":\"1.0\"", "\"clickedAt\""))
        // Once reported, the entry leaves the pending map.
        assertTrue(TestSupport.awaitUntil { pendingInstalls.isEmpty() })
    }
}
