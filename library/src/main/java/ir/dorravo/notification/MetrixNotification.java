/*
 * Public static entry point for the notification feature, through which the app hands over push
 * payloads, sets its callbacks, toggles notification and sound settings, and controls in-app
 * messages. Every method first looks up the NotificationComponent via getComponentOrFail and then
 * reads the shared singletons from the *_Provider objects. Lenient methods pass no message and,
 * when the component is missing, return a default (false, true or nothing). Strict methods pass a
 * message, so the lookup logs an error and Objects.requireNonNull then throws a
 * NullPointerException.
 */
package ir.dorravo.notification;

import android.os.Build;
import android.util.Log;

import com.google.firebase.messaging.RemoteMessage;

import ir.dorravo.internal.ExecutorsKt;
import ir.dorravo.internal.MetrixInternals;
import ir.dorravo.notification.di.Context_Provider;
import ir.dorravo.notification.di.CoreLifecycle_Provider;
import ir.dorravo.notification.di.NotificationComponent;
import ir.dorravo.notification.inapp.InAppMessageControllerFactory_Provider;
import ir.dorravo.notification.inapp.InAppDependencies;
import ir.dorravo.notification.inapp.InAppMessageHandler_Provider;
import ir.dorravo.notification.inapp.LoadInAppMessagesAction;
import ir.dorravo.notification.internal.NotificationException;
import ir.dorravo.notification.messaging.fcm.FcmHandlerImpl_Provider;
import ir.dorravo.notification.push.MetrixNotificationListener;
import ir.dorravo.notification.push.NotificationSettings_Provider;
import ir.dorravo.notification.utils.NotificationKt;

import java.util.Map;
import java.util.Objects;

import kotlin.Unit;

public class MetrixNotification {

    /**
     * A flag indicating whether the Notification service is ready to receive pushes.
     * <p>
     * For getting notified about init complete look at {@link #setInitializationCompleteListener}.
     *
     * @return Whether the Notification service is ready to receive and handle push notifications.
     */
    public static boolean isInitialized() {
        // A missing component gives false. Otherwise the result is the lifecycle's post-init flag,
        // so true needs both a component and a finished post-init.
        NotificationComponent componentOrNull = getComponentOrFail(null);
        if (componentOrNull == null)
            return false;

        return CoreLifecycle_Provider.INSTANCE.get().isPostInitComplete();
    }

    /**
     * Handles the {@link RemoteMessage} push by adding its message id to its data and passing
     * the data on to {@link #onMessageReceived(Map)}.
     *
     * @return the result of {@link #onMessageReceived(Map)}.
     */
    public static boolean onMessageReceived(RemoteMessage fcmMessage) {
        Map<String, String> remoteDataMap = fcmMessage.getData();

        // The id is written into the map object that getData returned, and that same map goes to
        // the Map overload, whose result is returned unchanged.
        remoteDataMap.put("google.message_id", fcmMessage.getMessageId());

        return onMessageReceived(remoteDataMap);
    }

    public static boolean onMessageReceived(Map<String, String> fcmMessage) {
        // With no component the payload is never passed to the FCM handler and false is returned.
        NotificationComponent componentOrNull = getComponentOrFail(null);
        if (componentOrNull == null)
            return false;

        return FcmHandlerImpl_Provider.INSTANCE.get().onMessageReceived(fcmMessage);
    }

    /**
     * This is a listener you can set to be notified when push notification service is up and
     * running in Metrix. The runnable is run on the UI thread.
     */
    public static void setInitializationCompleteListener(Runnable callbackRunnable) {
        NotificationComponent componentOrNull = getComponentOrFail(null);
        if (componentOrNull == null)
            return;

        // The runnable waits for post-init and is then posted to the UI executor. Both lambdas
        // return Unit.INSTANCE because they implement Kotlin function types.
        CoreLifecycle_Provider.INSTANCE.get().waitForPostInit(() -> {
            ExecutorsKt.uiExecutor(() -> {
                callbackRunnable.run();
                return Unit.INSTANCE;
            });
            return Unit.INSTANCE;
        });
    }

    /**
     * Returns the registered component, or null. The failMessage argument only controls logging
     * and never changes the return value.
     */
    private static NotificationComponent getComponentOrFail(String failMessage) {
        NotificationComponent component = MetrixInternals.INSTANCE.getComponent(NotificationComponent.class);
        // A null or empty message makes the lookup silent. Any other message is logged at error
        // level together with a NotificationException holding the stack trace.
        if (component == null && failMessage != null && !failMessage.isEmpty()) {
            Log.e("MetrixNotification", failMessage, new NotificationException("Unable to obtain the metrix notification component. This probably means initialization has failed."));
        }
        return component;
    }

    /**
     * calling this method will create a default notification channel if device version supports.
     */
    public static void createNotificationDefaultChannel() {
        // Below Android O (API 26) the method returns before the component check, so it never
        // throws on those devices even if initialization failed.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O)
            return;

        // Logs the message and then throws NullPointerException when the component is absent. The
        // strict methods below follow the same pattern.
        Objects.requireNonNull(getComponentOrFail("Create notification default channel failed"));

        NotificationKt.createDefaultNotificationChannel(Context_Provider.INSTANCE.get());
    }

    public static void enableNotifications() {
        Objects.requireNonNull(getComponentOrFail("Enabling notification failed"));
        NotificationSettings_Provider.INSTANCE.get().setNotificationsEnabled(true);
    }

    public static void disableNotifications() {
        Objects.requireNonNull(getComponentOrFail("Disabling notification failed"));
        NotificationSettings_Provider.INSTANCE.get().setNotificationsEnabled(false);
    }

    @SuppressWarnings("unused")
    public static boolean isNotificationEnable() {
        Objects.requireNonNull(getComponentOrFail("Getting notification status failed"));
        return NotificationSettings_Provider.INSTANCE.get().getNotificationsEnabled();
    }

    public static void enableCustomSound() {
        Objects.requireNonNull(getComponentOrFail("Enabling custom sound failed"));
        NotificationSettings_Provider.INSTANCE.get().setCustomSoundEnabled(true);
    }

    public static void disableCustomSound() {
        Objects.requireNonNull(getComponentOrFail("Disabling custom sound failed"));
        NotificationSettings_Provider.INSTANCE.get().setCustomSoundEnabled(false);
    }

    @SuppressWarnings("unused")
    public static boolean isCustomSoundEnable() {
        Objects.requireNonNull(getComponentOrFail("Getting notification sound status failed"));
        return NotificationSettings_Provider.INSTANCE.get().getCustomSoundEnabled();
    }

    public static void setNotificationListener(MetrixNotificationListener notificationListener) {
        Objects.requireNonNull(getComponentOrFail("Setting notification listener failed"));
        // Assigns the field directly, so a later call replaces the earlier listener. Passing null
        // stores null.
        NotificationSettings_Provider.INSTANCE.get().notificationListener = notificationListener;
    }

    /**
     * Loads the in-app messages once post-initialization is complete.
     */
    public static void loadInAppMessages() {
        NotificationComponent componentOrNull = getComponentOrFail(null);
        if (componentOrNull == null)
            return;

        InAppDependencies handler = InAppMessageHandler_Provider.INSTANCE.get();
        // The LoadInAppMessagesAction is queued on the handler's own lifecycle, so loading starts
        // only after post-init completes.
        handler.getCoreLifecycle().waitForPostInit(new LoadInAppMessagesAction(handler));
    }

    public static void pauseInAppMessages(boolean pause) {
        NotificationComponent componentOrNull = getComponentOrFail(null);
        if (componentOrNull == null)
            return;

        // The flag is inverted: pause=true calls setEnabled(false), and pause=false calls
        // setEnabled(true).
        InAppMessageControllerFactory_Provider.INSTANCE.get().getController().setEnabled(!pause);
    }

    public static boolean isInAppMessagingPaused() {
        NotificationComponent componentOrNull = getComponentOrFail(null);
        // With no component, in-app messaging reports itself as paused rather than active.
        if (componentOrNull == null)
            return true;

        return InAppMessageControllerFactory_Provider.INSTANCE.get().getController().getPaused();
    }
}
