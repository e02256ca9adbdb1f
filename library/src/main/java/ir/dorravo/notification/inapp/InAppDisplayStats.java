/*
 * Mutable per-message display counters and limits. The defaults are lastDisplayTime -1,
 * displayQuantity 0, displayLimit 1 and displayDelay 0, and toString prints all four.
 */
package ir.dorravo.notification.inapp;

public final class InAppDisplayStats {

    @Override
    public String toString() {
        return "OSInAppMessageDisplayStats{lastDisplayTime=" + lastDisplayTime + ", displayQuantity=" + displayQuantity + ", displayLimit=" + displayLimit + ", displayDelay=" + displayDelay + '}';
    }

    //set default vals
    public long lastDisplayTime = -1;
    public int displayQuantity = 0;
    public int displayLimit = 1;
    public long displayDelay = 0;
}
