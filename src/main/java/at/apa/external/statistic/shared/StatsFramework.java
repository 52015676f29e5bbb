/*
 * Enumerates the statistics frameworks, each with a boolean flag that only Oewa sets to true among
 * the nine constants.
 */
package at.apa.external.statistic.shared;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum StatsFramework {
    Firebase(false),
    Ivw(false),
    MpsAnalytics(false),
    MpsServer(false),
    RemoteLog(false),
    Oewa(true),
    Mapp(false),
    Cxense(false),
    PianoAnalytics(false);

    StatsFramework(boolean isConsentFree) {
        this.isConsentFree = isConsentFree;

    }

    public static EnumEntries<StatsFramework> getEntries() {
        return ENTRIES;
    }

    private final boolean isConsentFree;

    /**
     * Read-only accessor for the constructor flag, while getEntries, like the one in StatsEvent,
     * returns a list built once from values().
     */
    public final boolean isConsentFree() {
        return isConsentFree;
    }

    private static final EnumEntries<StatsFramework> ENTRIES
            = EnumEntriesKt.enumEntries(StatsFramework.values());
}
