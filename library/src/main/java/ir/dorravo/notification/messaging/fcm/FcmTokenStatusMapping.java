/*
 * Maps each FcmTokenStatus ordinal to a case number from 1 to 5, in an order unlike the enum's
 * declaration; each store ignores NoSuchFieldError so an absent constant leaves 0.
 */
package ir.dorravo.notification.messaging.fcm;

/**
 * Ordinal lookup table used when switching over {@link FcmTokenStatus}.
 */
public abstract class FcmTokenStatusMapping {
    public static final int[] CASE_BY_ORDINAL;

    static {
        // Example: SYNCING is declared fourth (ordinal 3) but receives case 1, while UNAVAILABLE,
        // declared first (ordinal 0), receives case 5.
        int[] mapping = new int[FcmTokenStatus.values().length];
        try {
            mapping[FcmTokenStatus.SYNCING.ordinal()] = 1;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            mapping[FcmTokenStatus.NO_TOKEN.ordinal()] = 2;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            mapping[FcmTokenStatus.GENERATED.ordinal()] = 3;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            mapping[FcmTokenStatus.SYNCED.ordinal()] = 4;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            mapping[FcmTokenStatus.UNAVAILABLE.ordinal()] = 5;
        } catch (NoSuchFieldError ignored) {
        }
        CASE_BY_ORDINAL = mapping;
    }
}
