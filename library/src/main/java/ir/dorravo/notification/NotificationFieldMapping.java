/*
 * Maps each NotificationPayloadKey ordinal to a switch case number from 1 to 8, for the eight keys
 * that need special handling. Each store is wrapped in a NoSuchFieldError catch, so a constant
 * absent at run time is skipped and its slot keeps 0, which matches no case.
 */
package ir.dorravo.notification;

import ir.dorravo.notification.push.NotificationPayloadKey;

/**
 * Ordinal lookup table used when switching over {@link NotificationPayloadKey}.
 */
public abstract class NotificationFieldMapping {
    public static final int[] CASE_BY_ORDINAL;

    static {
        // The array spans every constant. Keys not listed here, such as CREATE_BUILDER or LED,
        // keep the default 0 and fall to the switch's default path.
        int[] mapping = new int[NotificationPayloadKey.values().length];
        try {
            mapping[NotificationPayloadKey.BACKGROUND_IMAGE.ordinal()] = 1;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            mapping[NotificationPayloadKey.IMAGE.ordinal()] = 2;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            mapping[NotificationPayloadKey.ICON.ordinal()] = 3;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            mapping[NotificationPayloadKey.SMALL_ICON.ordinal()] = 4;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            mapping[NotificationPayloadKey.DIALOG_ICON.ordinal()] = 5;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            mapping[NotificationPayloadKey.SOUND_DOWNLOAD.ordinal()] = 6;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            mapping[NotificationPayloadKey.UNKNOWN.ordinal()] = 7;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            mapping[NotificationPayloadKey.CONTENT.ordinal()] = 8;
        } catch (NoSuchFieldError ignored) {
        }
        CASE_BY_ORDINAL = mapping;
    }
}
