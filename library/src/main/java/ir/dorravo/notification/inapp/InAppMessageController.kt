/*
 * Keeps in-app messages in memory and in persistent stored sets and decides which one is shown
 * next. Messages arrive through onMessageReceived or initWithCachedMessages and go into
 * pendingMessages. evaluateInAppMessages adds each eligible one to queue, and
 * displayNextInQueue shows queue[0] when the readiness checker allows it and nothing else is
 * showing. onDidDismiss records the dismissal and the redisplay stats, removes the head of the
 * queue, then shows the next entry or evaluates again. setDataForRedisplay reads those persisted
 * stats to let a dismissed message back in once its delay and display limit allow it.
 */
package ir.dorravo.notification.inapp

import ir.dorravo.internal.MetrixStorage
import ir.dorravo.internal.cpuExecutor
import ir.dorravo.internal.log.Mlog
import ir.dorravo.internal.messaging.SendPriority
import ir.dorravo.notification.actions.ActionContextFactory
import ir.dorravo.notification.actions.NotificationActionExecutor
import ir.dorravo.notification.messages.downstream.InAppMessage
import ir.dorravo.notification.messaging.MessageCourierHolder
import ir.dorravo.notification.messaging.TrackInApp
import ir.dorravo.utils.common.nowMillis
import org.json.JSONException

internal open class InAppMessageController(
    private val taskController: TaskController,
    private val inAppMessageLifecycle: InAppMessageLifecycle,
    private val actionContextFactory: ActionContextFactory,
    private val messageSender: MessageCourierHolder,
    metrixStorage: MetrixStorage,
) : ActivityObserver {

    /**
     * Guards pendingMessages, the rebuild of redisplayedMessages and the cached-message load;
     * queue is guarded separately by synchronizing on the list itself.
     */
    private val lock = Any()
    /**
     * Its canShowMessage gates every display attempt in displayNextInQueue, together with
     * messageShowing.
     */
    private val readinessChecker = ActivityReadinessChecker(this)
    protected val validator = InAppMessageValidator(this)
    /**
     * Nothing in this class removes entries, so every evaluation pass walks all messages enqueued
     * so far; initWithCachedMessages also uses its emptiness to decide whether to load the disk
     * cache.
     */
    private val pendingMessages: MutableList<InAppMessage> = ArrayList()

    /**
     * Contains all the locally cached messages
     */
    val storedMessages: MutableSet<InAppMessage> =
        metrixStorage.createStoredSet("iam_messages", InAppMessage::class.java)

    /**
     * Contains cached IAM that are already dismissed
     * Helps to avoid showing same message multiple times
     */
    private val dismissedMessageIds: MutableSet<String> =
        metrixStorage.createStoredSet("iam_dismissed_messages_id", String::class.java)
    /**
     * Persisted ids; this class only touches them by removing an id when that message becomes
     * eligible for redisplay.
     */
    private val impressionedMessageIds: MutableSet<String> =
        metrixStorage.createStoredSet("iam_impressions_messages_id", String::class.java)
    /**
     * Cleared as a whole, not per message, whenever any message is let back in for redisplay.
     */
    val viewPageImpressionedIds: MutableSet<String> =
        metrixStorage.createStoredSet("iam_view_page_impressioned_ids", String::class.java)
    /**
     * Contains in app messages waiting to be shown
     * Dismissed messages are removed from it
     */
    private val queue: MutableList<InAppMessage> = ArrayList()

    /**
     *
     * Holds in-app message data that needs to be updated every time there is a dismiss
     * Used for in-app message redisplay
     *
     */
    protected var redisplayedMessages: ArrayList<InAppMessage>? = null

    /**
     * Determines whether in app messaging channel is paused\resumed, in app messages will be shown only if this is true
     */
    private var enabled = true
    val paused: Boolean get() = !enabled

    /**
     * Whether an in app message is currently being displayed
     */
    private var messageShowing = false

    init {
        // Called from the constructor, so an override in a subclass runs before that subclass's
        // own initializers.
        loadRedisplayedMessages()
    }


    /**
     *
     * Add incoming IAM to the pending message array.
     * At this time, [InAppMessage] display conditions are not taken into account
     *
     * @param message incoming IAM
     */
    fun enqueueMessage(message: InAppMessage) {
        // Adds under lock and evaluates right away, so each enqueue triggers a full pass over
        // every pending message.
        synchronized(lock) { pendingMessages.add(message) }
        evaluateInAppMessages()
    }

    /**
     * Evaluate all messages: check if it can be shown or not.
     *
     * @see InAppMessageValidator
     */
    fun evaluateInAppMessages() {
        Mlog.debug("InAppMessageController", "Starting evaluateInAppMessages")
        checkExecutorThread()

        for (message in synchronized(lock) { ArrayList(pendingMessages) }) {
            // Any trigger entry in the first condition group is rejected
            val sessionTriggers = message.triggers
            if (!sessionTriggers.isNullOrEmpty()) {
                for (trigger in sessionTriggers.first()!!) {
                    trigger!!
                    throw ClassCastException()
                }
            }

            // A dismissed message with saved redisplay data gets its stats copied back and may
            // have its id removed from dismissedMessageIds, which is why the skip check below
            // reads the set again instead of reusing this value.
            val messageHasBeenDismissed = message.messageId.let(dismissedMessageIds::contains)
            // Matching uses InAppMessage equality, so a freshly received instance finds its saved
            // copy.
            val index = redisplayedMessages!!.indexOf(message)

            if (messageHasBeenDismissed && index != -1) {
                setDataForRedisplay(index, message)
            }

            // Example: a message that is dismissed but has allowDuplicates true is still queued;
            // one with isFinished set is always skipped.
            if ((dismissedMessageIds.contains(message.messageId) && !message.allowDuplicates) || message.isFinished) continue

            val idLog = "In app message with id: ${message.messageId}, "

            synchronized(queue) {
                // Prevents repeated passes from queuing the same message twice.
                if (!queue.contains(message)) {
                    queue.add(message)
                    Mlog.debug("InAppMessageController", "${idLog}added to the queue")
                }
                // Tried once per message; it does nothing while a message is already showing.
                displayNextInQueue()
            }
        }
    }

    fun displayNextInQueue() {
        synchronized(queue) {
            // The queue is first-in first-out: only queue[0] is ever displayed, and onDidDismiss
            // relies on that when it removes index 0.
            if (readinessChecker.canShowMessage()) {
                Mlog.debug("InAppMessageController", "display first ia on queue with size: ${queue.size}")
                if (queue.size > 0 && !messageShowing) {
                    Mlog.debug("InAppMessageController", "No IAM showing currently, showing first item in the queue!")
                    displayMessage(queue[0])
                } else Mlog.debug("InAppMessageController", "In app message is currently showing or there are no IAMs left in the queue! isInAppMessageShowing: $messageShowing")
            } else
                Mlog.warn("InAppMessageController", "In app message not showing due to system condition not correct")
        }
    }

    /**
     * Copies lastDisplayTime, displayQuantity and isDisplayedInSession from the saved copy into
     * the incoming instance, so the counts survive redelivery and restarts.
     */
    private fun setDataForRedisplay(index: Int, message: InAppMessage) {
        val savedIAM = redisplayedMessages!![index]
        message.redisplayStats.lastDisplayTime = savedIAM.redisplayStats.lastDisplayTime
        message.redisplayStats.displayQuantity = savedIAM.redisplayStats.displayQuantity
        message.isDisplayedInSession = savedIAM.isDisplayedInSession
        val triggers = message.triggers
        val triggerHasChanged = if (!triggers.isNullOrEmpty()) {
            // Any trigger entry is rejected
            for (conditions in triggers) {
                for (trigger in conditions!!) {
                    trigger!!
                    throw ClassCastException()
                }
            }
            !message.isDisplayedInSession
        } else {
            // With no triggers, the message qualifies when isTriggerChanged is set or it has not
            // yet been displayed in this session.
            message.isTriggerChanged || (!message.isDisplayedInSession && triggers.isNullOrEmpty())
        }
        Mlog.debug("InAppMessageController", "setDataForRedisplay: ${message.messageId} triggerHasChanged: $triggerHasChanged")

        if (!triggerHasChanged) return

        // lastDisplayTime is in seconds; a negative value means it was never displayed, so the
        // delay check is skipped.
        if (message.redisplayStats.lastDisplayTime >= 0) {
            val currentTimeInSeconds = nowMillis() / 1000

            val diffInSeconds = currentTimeInSeconds - message.redisplayStats.lastDisplayTime
            Mlog.debug(
                "InAppMessageRedisplayStats", "OSInAppMessage lastDisplayTime: " + message.redisplayStats.lastDisplayTime +
                        " currentTimeInSeconds: " + currentTimeInSeconds +
                        " diffInSeconds: " + diffInSeconds +
                        " displayDelay: " + message.redisplayStats.displayDelay
            )
            // Example: lastDisplayTime 1000, current time 1300 and displayDelay 600 give a diff of
            // 300, which is below 600, so the method returns and the message stays dismissed.
            val displayedEnoughTimesAgo = diffInSeconds >= message.redisplayStats.displayDelay

            if (!displayedEnoughTimesAgo) return
        }
        // Example: displayQuantity 2 with displayLimit 3 lets the message back in; at 3 it stays
        // dismissed.
        val shouldDisplay = message.redisplayStats.displayQuantity < message.redisplayStats.displayLimit
        Mlog.debug("InAppMessageRedisplayStats", "OSInAppMessage shouldDisplayAgain: $shouldDisplay")
        if (shouldDisplay) {
            Mlog.debug("InAppMessageController", "setDataForRedisplay message available for redisplay: " + message.messageId)
            // Removing the id is what lets the caller's skip check pass, so the message is queued
            // again.
            dismissedMessageIds.remove(message.messageId)
            impressionedMessageIds.remove(message.messageId)
            viewPageImpressionedIds.clear()
        }
    }


    /**
     * Rebuilds the list from the stored set, keeping only messages marked displayed in session
     * with a positive lastDisplayTime, which is what onDidDismiss writes.
     */
    open fun loadRedisplayedMessages() {
        synchronized(lock) {
            redisplayedMessages = ArrayList()
            for (message in storedMessages) {
                val redisplayIAMs = redisplayedMessages
                if (message.isDisplayedInSession && message.redisplayStats.lastDisplayTime > 0 && redisplayIAMs != null) {
                    redisplayIAMs.add(message)
                }
            }
            Mlog.debug("InAppMessageController", "Retrieved IAMs from DB redisplayedInAppMessages: ${redisplayedMessages?.size}")
        }
    }

    /**
     * Queues the locally cached messages for evaluation
     *
     * Messages already in memory have priority, so the cache is only used when no message is pending.
     */
    open fun initWithCachedMessages() {
        if (pendingMessages.isNotEmpty()) {
            Mlog.debug("InAppMessageController", "initWithCachedInAppMessages with already in memory messages: $pendingMessages")
            return
        }
        Mlog.debug("InAppMessageController", "initWithCachedInAppMessages: $storedMessages")
        if (storedMessages.isEmpty()) return
        synchronized(lock) {
            // Checked again under the lock, so a message enqueued since the first check wins over
            // the cache.
            if (pendingMessages.isNotEmpty()) return
            try {
                for (message in storedMessages) {
                    // Skips messages already shown in a session unless they allow duplicates;
                    // enqueueMessage takes the same lock again, which works because JVM monitors
                    // are reentrant.
                    if (message.isDisplayedInSession && !message.allowDuplicates) continue
                    enqueueMessage(message)
                }
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }
    }

    open fun onMessageReceived(message: InAppMessage) {
        // Stored before evaluation, so the message is still cached after a restart.
        storedMessages.add(message)
        synchronized(lock) {
            checkExecutorThread()
            // Marks every saved redisplay entry as not yet displayed in this session;
            // setDataForRedisplay copies that flag into incoming messages and reads it for its
            // trigger check.
            for (inAppMessage in redisplayedMessages!!) {
                inAppMessage.isDisplayedInSession = false
            }
            try {
                enqueueMessage(message)
            } catch (e: JSONException) {
                Mlog.error("InAppMessageController", "ERROR processing InAppMessageJson JSON Response.", e)
            }
        }
        // Delivery is reported after the message has been enqueued and evaluated, with WHENEVER
        // priority.
        messageSender.messageCourier.newMessage(TrackInApp("Delivery", message.messageId), SendPriority.WHENEVER)
    }

    /// The action taken on the in app message
    open fun handleAction(message: InAppMessage, action: NotificationActionExecutor) {
        // Builds an action context with a null first argument and the message id, then passes it
        // to the action's perform.
        action.perform(actionContextFactory.newContext(null, message.messageId))
        messageSender.messageCourier.newMessage(TrackInApp("Click", message.messageId), SendPriority.WHENEVER)
    }

    fun onWillDisplay(message: InAppMessage) {
        Mlog.trace("InAppMessageLifecycle", "IAM Will Display: " + message.messageId)
    }
    /**
     * - Add dismissed in-app messages to the stored dismissed ids set
     * - Removing the message which has been dismissed
     * - Display the next message in the queue
     */
    open fun onDidDismiss(message: InAppMessage) {
        // Previews record no dismissal or stats and are never removed from the queue.
        if (!message.isPreview) {
            dismissedMessageIds.add(message.messageId)
            // Stored in seconds, the same unit setDataForRedisplay compares against displayDelay.
            val dismissTimeInSeconds = nowMillis() / 1000
            val redisplayStats = message.redisplayStats
            redisplayStats.lastDisplayTime = dismissTimeInSeconds
            redisplayStats.displayQuantity++
            message.isTriggerChanged = false
            message.isDisplayedInSession = true
            // Persist the updated display data
            cpuExecutor {
                storedMessages.remove(message)
                storedMessages.add(message)
            }
            // Keeps the in-memory redisplay list in step with what was just persisted.
            val index = redisplayedMessages!!.indexOf(message)
            if (index != -1) {
                redisplayedMessages?.set(index, message)
            } else {
                redisplayedMessages?.add(message)
            }
            Mlog.debug(
                "InAppMessageController",
                "persist InAppMessageForRedisplay: ${message.messageId} with msg array data size: ${redisplayedMessages?.size}"
            )
            Mlog.debug("InAppMessageController", "message was dismissed, dismissedMessages size: ${dismissedMessageIds.size}")
        }
        Mlog.trace("InAppMessageLifecycle", "IAM Did Dismiss: " + message.messageId)
        // Cleared before the queue handling below, so the next message can be displayed.
        messageShowing = false
        synchronized(queue) {
            if (!message.isPreview && queue.size > 0) {
                // When the dismissed message is no longer queued, the method returns without
                // showing anything else.
                if (!queue.contains(message)) {
                    Mlog.debug("InAppMessageController", "Message already removed from the queue!")
                    return
                }
                // Removes the head because only queue[0] is ever displayed.
                val removedMessage = queue.removeAt(0)
                Mlog.debug(
                    "InAppMessageController",
                    "In app message with id: ${removedMessage.messageId}, dismissed (removed) from the queue!"
                )
            }
            if (queue.size > 0) {
                Mlog.debug("InAppMessageController", "In app message on queue available: ${queue[0].messageId}")
                displayMessage(queue[0])
            } else {
                Mlog.debug("InAppMessageController", "In app message dismissed evaluating messages")
                // An empty queue triggers a new pass, which may let dismissed messages back in for
                // redisplay.
                evaluateInAppMessages()
            }
        }
    }

    fun displayMessage(message: InAppMessage) {
        // While paused it returns before messageShowing is set.
        if (!enabled) {
            Mlog.debug("InAppMessageController", "In app messaging is currently paused, in app messages will not be shown!")
            return
        }
        messageShowing = true
        try {
            val content = message.content
            if (content.url == null) {
                Mlog.debug("InAppMessageController", "displayMessage:OnSuccess: No url retrieved")
                // Nothing can be shown: the message leaves the queue so the next one can be.
                messageShowing = false
                synchronized(queue) { queue.remove(message) }
                displayNextInQueue()
                return
            }
            onWillDisplay(message)
            // Hands the content to InAppMessageShower for rendering.
            InAppMessageShower.showMessageContent(message, content)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    /**
     * Passing true resumes display and evaluates at once; false only stops displayMessage, and the
     * queue is kept.
     */
    open fun setEnabled(enable: Boolean) {
        enabled = enable
        if (enabled) evaluateInAppMessages()
    }

    fun checkExecutorThread() {
        synchronized(lock) {
            if (redisplayedMessages == null) {
                Thread.currentThread().name.contains("OS_PENDING_EXECUTOR_")
            }
        }
    }
}
