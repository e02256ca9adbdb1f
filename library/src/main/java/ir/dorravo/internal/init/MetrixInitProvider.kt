/*
 * Starts the library when the host app starts (Android creates this provider, declared in the
 * library's manifest, before the Application's onCreate). It reads the app id and server address
 * from the manifest, creates and registers the Core and Lifecycle components, and runs each
 * component initializer's preInitialize. The postInitialize passes are posted to the main thread,
 * so they run once the app (and WorkManager, started by its own provider after this one) is up;
 * CoreLifecycle records when they are done. An initializer that fails is logged and the start goes on.
 */
package ir.dorravo.internal.init

import android.app.Application
import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.net.Uri
import ir.dorravo.AutomationUserIdState
import ir.dorravo.di.CoreComponent
import ir.dorravo.internal.MetrixInternals
import ir.dorravo.internal.log.Mlog
import ir.dorravo.internal.uiExecutor
import ir.dorravo.lifecycle.di.LifecycleComponent
import ir.dorravo.utils.common.ApplicationInfoHelper
import ir.dorravo.utils.common.ManifestReader

class MetrixInitProvider : ContentProvider() {

    override fun onCreate(): Boolean {
        val application = context!!.applicationContext as Application
        val manifest = ManifestReader(ApplicationInfoHelper(application))
        manifest.readString(MANIFEST_KEY_APP_ID)?.let { MetrixInternals.appId = it }
        manifest.readString(MANIFEST_KEY_SERVER_URL)?.let { MetrixInternals.serverUrl = it.trimEnd('/') }

        val core = CoreComponent(application)
        MetrixInternals.registerComponent("Core", CoreComponent::class.java, core)
        MetrixInternals.registerComponent("Lifecycle", LifecycleComponent::class.java, LifecycleComponent(application))
        val coreLifecycle = core.coreLifecycle()

        val initializers = INITIALIZERS.mapNotNull { createInitializer(it) }
        initializers.forEach { runStage(it, "preInitialize") { it.preInitialize(application) } }

        uiExecutor {
            initializers.forEach { runStage(it, "postInitialize") { it.postInitialize(application) } }
            coreLifecycle.postInitComplete()
            core.userIdProvider().getAutomationUserId()
            coreLifecycle.automationUserIdCaptured(AutomationUserIdState.VALUED)
        }
        return true
    }

    private fun createInitializer(className: String): MetrixComponentInitializer? =
        try {
            Class.forName(className).getDeclaredConstructor().newInstance() as MetrixComponentInitializer
        } catch (e: ClassNotFoundException) {
            null
        }

    private fun runStage(initializer: MetrixComponentInitializer, stage: String, block: () -> Unit) {
        try {
            block()
        } catch (e: Exception) {
            Mlog.error("Init", "Component initialization failed", e,
                "Initializer" to initializer.javaClass.name, "Stage" to stage)
        }
    }

    override fun query(uri: Uri, projection: Array<out String>?, selection: String?, selectionArgs: Array<out String>?, sortOrder: String?): Cursor? = null
    override fun getType(uri: Uri): String? = null
    override fun insert(uri: Uri, values: ContentValues?): Uri? = null
    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?) = 0
    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<out String>?) = 0

    companion object {
        const val MANIFEST_KEY_APP_ID = "metrix_app_id"
        const val MANIFEST_KEY_SERVER_URL = "metrix_server_url"

        /**
         * The component initializers, in the order they run; one that is not in the app is skipped.
         */
        private val INITIALIZERS = listOf("ir.dorravo.notification.NotificationInitializer")
    }
}
