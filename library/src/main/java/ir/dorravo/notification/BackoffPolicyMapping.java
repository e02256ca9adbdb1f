/*
 * Maps each BackoffPolicy ordinal to a switch case number, EXPONENTIAL to 1 and LINEAR to 2. A
 * constant missing at run time leaves its slot at 0.
 */
package ir.dorravo.notification;

import androidx.work.BackoffPolicy;

/**
 * Ordinal lookup table used when switching over {@link BackoffPolicy}.
 */
public abstract class BackoffPolicyMapping {
    public static final int[] CASE_BY_ORDINAL;

    static {
        int[] mapping = new int[BackoffPolicy.values().length];
        try {
            mapping[BackoffPolicy.EXPONENTIAL.ordinal()] = 1;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            mapping[BackoffPolicy.LINEAR.ordinal()] = 2;
        } catch (NoSuchFieldError ignored) {
        }
        CASE_BY_ORDINAL = mapping;
    }
}
