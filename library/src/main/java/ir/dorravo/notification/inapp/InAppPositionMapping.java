/*
 * Maps InAppMessagePosition ordinals to case numbers for isBanner, TOP_BANNER to 1 and
 * BOTTOM_BANNER to 2. Every other position keeps 0.
 */
package ir.dorravo.notification.inapp;

/**
 * Ordinal lookup table used when switching over {@link InAppMessagePosition}.
 */
public abstract class InAppPositionMapping {
    public static final int[] CASE_BY_ORDINAL;

    static {
        // Sized from values(), so a position added later gets a slot holding 0 and is not treated
        // as a banner.
        int[] mapping = new int[InAppMessagePosition.values().length];
        try {
            mapping[InAppMessagePosition.TOP_BANNER.ordinal()] = 1;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            mapping[InAppMessagePosition.BOTTOM_BANNER.ordinal()] = 2;
        } catch (NoSuchFieldError ignored) {
        }
        CASE_BY_ORDINAL = mapping;
    }
}
