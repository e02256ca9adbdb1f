/*
 * Records how far the start has got (post-initialization of the components, the capture of the
 * automation user id) and runs callbacks waiting for a stage: at once if it was reached, else when
 * it is.
 */
package ir.dorravo.internal

import ir.dorravo.AutomationUserIdState

class CoreLifecycle {
    private var postInitComplete = false
    private var userIdState = AutomationUserIdState.NOT_CAPTURED
    private val postInitWaiters = ArrayList<() -> Unit>()
    private val userIdWaiters = ArrayList<Pair<AutomationUserIdState, () -> Unit>>()

    fun isPostInitComplete() = synchronized(this) { postInitComplete }

    fun postInitComplete() {
        val waiters = synchronized(this) {
            postInitComplete = true
            postInitWaiters.toList().also { postInitWaiters.clear() }
        }
        waiters.forEach { it() }
    }

    fun waitForPostInit(block: () -> Unit) {
        val now = synchronized(this) { postInitComplete.also { if (!it) postInitWaiters.add(block) } }
        if (now) block()
    }

    fun automationUserIdCaptured(state: AutomationUserIdState) {
        val ready = synchronized(this) {
            userIdState = state
            userIdWaiters.filter { it.first == state }.also { userIdWaiters.removeAll(it) }
        }
        ready.forEach { it.second() }
    }

    fun waitForAutomationUserIdCapture(state: AutomationUserIdState, block: () -> Unit) {
        val now = synchronized(this) { (userIdState == state).also { if (!it) userIdWaiters.add(state to block) } }
        if (now) block()
    }
}
