/*
 * Window and display measurements that in-app messages use for layout. These cover widths and
 * heights by API level, readiness of an activity's window, keyboard detection, and top/bottom and
 * cutout insets in dp. They also include a way to defer work until a decor view is attached and
 * has insets. All density conversions use the system Resources. decorViewReady coordinates through
 * InAppMessageLifecycle's shared listener map, keyed per runnable.
 */
package ir.dorravo.notification.utils

import android.app.Activity
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.content.res.Resources
import android.graphics.Point
import android.graphics.Rect
import android.os.Build
import android.util.DisplayMetrics
import android.view.View
import ir.dorravo.internal.MetrixInternals
import ir.dorravo.notification.di.NotificationComponent
import ir.dorravo.notification.inapp.ActivityAvailableListener
import ir.dorravo.notification.inapp.InAppMessageLifecycle
import ir.dorravo.notification.inapp.InAppMessageLifecycle_Provider
import ir.dorravo.notification.internal.NotificationException
import java.lang.ref.WeakReference
import kotlin.math.roundToInt

/**
 * This is computed once, with the system density at first use of this file. At density 2.75 it is
 * 24 × 2.75 = 66 px.
 */
private val MARGIN_ERROR_PX_SIZE = dpToPx(24)

internal fun dpToPx(dp: Int): Int {
    // The result is truncated rather than rounded, so 10 dp at density 1.75 gives 17 px.
    return (dp * Resources.getSystem().displayMetrics.density).toInt()
}

internal fun Activity.getFullbleedWindowWidth(): Int {
    // On API 23+ the decor view's full width is used. Older versions fall back to the visible
    // display frame.
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) window.decorView.width else getWindowWidth()
}

internal fun Activity.getWindowWidth(): Int {
    return getWindowVisibleDisplayFrame().width()
}

private fun Activity.getWindowVisibleDisplayFrame(): Rect {
    val frame = Rect()
    window.decorView.getWindowVisibleDisplayFrame(frame)
    return frame
}

internal fun Activity.getWindowHeight(): Int {
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        getWindowHeightAPI23Plus()
    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
        getWindowHeightLollipop()
    } else {
        getDisplaySizeY()
    }
}

internal fun Activity.isActivityFullyReady(): Boolean {
    // The window token shows the decor view is attached. On API 23+ the root insets must also have
    // been dispatched before layout relies on them.
    var fullyReady = window.decorView.applicationWindowToken != null
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        fullyReady = fullyReady && window.decorView.rootWindowInsets != null
    }
    return fullyReady
}

private fun Activity.getWindowHeightAPI23Plus(): Int {
    val view = window.decorView
    val insets = view.rootWindowInsets ?: return view.height

    // Stable insets remove the system bars. For example, 2000 − 120 bottom − 60 top gives 1820.
    // Without insets yet, the raw decor height is returned.
    return view.height - insets.getStableInsetBottom() - insets.getStableInsetTop()
}

private fun Activity.getWindowHeightLollipop(): Int {
    val orientation = resources.configuration.orientation
    // In landscape the visible frame is used, and in portrait the display's full height.
    return if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
        getWindowVisibleDisplayFrame().height()
    } else {
        getDisplaySizeY()
    }
}

private fun Activity.getDisplaySizeY(): Int {
    val size = Point()
    windowManager.defaultDisplay.getSize(size)
    return size.y
}

internal fun isKeyboardUp(activityWeakReference: WeakReference<Activity?>): Boolean {
    var view: View? = null
    val rect = Rect()

    val displayMetrics = DisplayMetrics()
    activityWeakReference.get()?.let { activity ->
        val window = activity.window
        view = window.decorView
        view!!.getWindowVisibleDisplayFrame(rect)
        window.windowManager.defaultDisplay.getMetrics(displayMetrics)
    }
    // The keyboard counts as up when the display extends more than the margin below the visible
    // frame. For example, 2000 − 1200 = 800 > 66 gives true. A cleared activity reference gives
    // false.
    return if (view != null) displayMetrics.heightPixels - rect.bottom > MARGIN_ERROR_PX_SIZE else false
}

internal fun Activity.getCutoutAndStatusBarInsets(): IntArray {
    val rect = getWindowVisibleDisplayFrame()

    val appContentView = window.findViewById<View>(android.R.id.content)!!
    val appContentTop = appContentView.top
    val appContentBottom = appContentView.bottom

    // The gap between the visible frame top and the content view top, in dp. For example, (72 − 0)
    // / 3 = 24 dp.
    val contentTopAreaDp = (rect.top - appContentTop) / Resources.getSystem().displayMetrics.density
    val contentBottomAreaDp = (appContentBottom - rect.bottom) / Resources.getSystem().displayMetrics.density
    var leftCutOutDp = 0f
    var rightCutOutDp = 0f
    // Cutout side insets are read only on exactly API 29. Elsewhere they stay 0.
    if (Build.VERSION.SDK_INT == Build.VERSION_CODES.Q) {
        val cutout = this.windowManager.defaultDisplay.cutout
        if (cutout != null) {
            rightCutOutDp = cutout.safeInsetRight / Resources.getSystem().displayMetrics.density
            leftCutOutDp = cutout.safeInsetLeft / Resources.getSystem().displayMetrics.density
        }
    }

    // The order is top, bottom, right, left, each rounded to whole dp.
    return intArrayOf(
        contentTopAreaDp.roundToInt(), contentBottomAreaDp.roundToInt(),
        rightCutOutDp.roundToInt(), leftCutOutDp.roundToInt()
    )
}

internal fun Activity.decorViewReady(runnable: Runnable) {
    // The key comes from the runnable's string form, so re-registering the same runnable replaces
    // its earlier listener instead of adding another.
    val key = "decorViewReady:$runnable"

    if (MetrixInternals.getComponent(NotificationComponent::class.java) != null) {
        // The provider is fetched before posting, so its instance is ready when the posted block
        // runs.
        val inAppMessageLifecycle = InAppMessageLifecycle_Provider.get()
        window.decorView.post {
            // Runs the runnable once an activity is available and its decor view is fully laid out
            val listener = object : ActivityAvailableListener() {
                override fun available(activity: Activity) {
                    // The listener removes itself first, so it runs at most once per registration.
                    InAppMessageLifecycle.activityListeners.remove(key)
                    if (activity.isActivityFullyReady()) {
                        runnable.run()
                    } else {
                        // If the activity is not ready, a fresh post and listener are registered
                        // under the same key, retrying until readiness.
                        activity.decorViewReady(runnable)
                    }
                }
            }
            InAppMessageLifecycle.activityListeners[key] = listener
            // With no current activity, the listener waits in the shared map until something calls
            // available on it.
            inAppMessageLifecycle.activity?.let { listener.available(it) }
        }
        return
    }
    // This is reached only when no NotificationComponent is registered.
    throw NotificationException("Component not found")
}

internal fun Activity.hasConfigChangeFlag(configChangeFlag: Int): Boolean {
    return try {
        val info = packageManager.getActivityInfo(componentName, 0)
        (info.configChanges and configChangeFlag) != 0
    } catch (e: PackageManager.NameNotFoundException) {
        e.printStackTrace()
        false
    }
}
