package ir.dorravo.notification.push;

import java.util.Map;

/**
 * Install this listener to get called if any of notification callbacks happen in the app.
 */
public interface MetrixNotificationListener {

    /**
     * Called when a notification with custom content is received
     *
     * @param customData key-value pair of custom data
     */
    void onCustomContentNotification(Map<String, Object> customData);

    /**
     * Called when a notification is received
     * @param notificationData contains initial data which is used to build notification
     */
    void onNotification(NotificationData notificationData);

    /**
     * Called when user clicks a Metrix notification.
     *
     * @param notificationData metadata of given notification.
     */
    void onNotificationClick(NotificationData notificationData);

    /**
     * Called when one of given notification buttons are clicked by user
     *
     * @param button clicked button information, containing data such as button id
     * @param notificationData metadata of given notification
     */
    void onNotificationButtonClick(NotificationButtonData button, NotificationData notificationData);

    /**
     * Called when the notification is dismissed by the user
     *
     * @param notificationData dismissed notification data
     */
    void onNotificationDismiss(NotificationData notificationData);
}
