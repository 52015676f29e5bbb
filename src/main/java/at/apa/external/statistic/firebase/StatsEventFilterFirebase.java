/*
 * Derives the Firebase event set from the shared default. The shared set is copied into a mutable
 * set and five events are removed, so 89 of the 94 shared entries remain.
 */
package at.apa.external.statistic.firebase;

import at.apa.external.statistic.shared.StatsEvent;
import at.apa.external.statistic.shared.StatsEventFilter;

import java.util.Set;

import kotlin.collections.CollectionsKt;
import kotlin.collections.SetsKt;

public interface StatsEventFilterFirebase extends StatsEventFilter {

    @Override
    Set<StatsEvent> getEventFilterList();

    final class DefaultImpls {
        // Shared default list minus the events that are not sent to Firebase
        public static Set<StatsEvent> getEventFilterList(StatsEventFilterFirebase firebase) {
            // The copy gives removeAll a set of its own to change, leaving the set that setOf
            // returned untouched.
            Set<StatsEvent> eventList = CollectionsKt.toMutableSet(StatsEventFilter.DefaultImpls.getEventFilterList(firebase));
            // Removes PresentArticle, PresentPDFPage and the two remote-logging events plus
            // ChangeNetworkStatus.
            eventList.removeAll(SetsKt.setOf(new StatsEvent[]{StatsEvent.PresentArticle, StatsEvent.PresentPDFPage,
                    StatsEvent.ActivateRemoteLogging, StatsEvent.ChangeNetworkStatus, StatsEvent.DeactivateRemoteLogging}));
            return eventList;
        }
    }
}
