/*
 * Where an in-app message is placed on screen. The two banner placements are told apart from the
 * modal and full-screen ones through InAppPositionMapping.
 */
package ir.dorravo.notification.inapp;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum InAppMessagePosition {
    TOP_BANNER,
    BOTTOM_BANNER,
    CENTER_MODAL,
    FULL_SCREEN;

    private static final EnumEntries<InAppMessagePosition> ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries<InAppMessagePosition> getEntries() {
        return ENTRIES;
    }

    public final boolean isBanner() {
        // TOP_BANNER maps to 1 and BOTTOM_BANNER to 2. CENTER_MODAL and FULL_SCREEN map to 0,
        // reach no case, and return false.
        switch (InAppPositionMapping.CASE_BY_ORDINAL[ordinal()]) {
            case 1:
            case 2:
                return true;
        }
        return false;
    }

}
