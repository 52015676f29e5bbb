/*
 * Supplies the Piano Analytics event set as a fixed list of 60 entries, written out in full
 * instead of being derived from the shared StatsEventFilter default, unlike the Firebase filter.
 * The interface re-declares getEventFilterList as abstract, and DefaultImpls holds a static body
 * that an implementation can return by passing itself in. Because the list stands alone, a
 * constant added to StatsEvent or to the shared default reaches Piano only if it is also added
 * here.
 */
package at.apa.external.statistic.piano;

import at.apa.external.statistic.shared.StatsEvent;
import at.apa.external.statistic.shared.StatsEventFilter;

import java.util.Set;

import kotlin.collections.SetsKt;

/**
 * Implementations must supply getEventFilterList themselves, and extending StatsEventFilter lets
 * them be used wherever the shared filter type is expected.
 */
public interface StatsEventFilterPianoAnalytics extends StatsEventFilter {

    @Override
    Set<StatsEvent> getEventFilterList();

    final class DefaultImpls {
        /**
         * The analytics argument is never read, and each call builds a new set from the array
         * below, so every call yields the same contents.
         */
        public static Set<StatsEvent> getEventFilterList(StatsEventFilterPianoAnalytics analytics) {
            // Compared with the shared default, this list leaves out the three ArticleOpenAddon
            // events, CustomEventFromWebView and every deeplink event except the issue one. It
            // also leaves out all Issue*, Present* and download events, UserLogout,
            // TimedPresentArticleInPDF, both timed audio events and the logging events. For
            // example, UserLogin is listed but UserLogout is not.
            return SetsKt.setOf(new StatsEvent[]{
                    StatsEvent.AboCodeScreen,
                    StatsEvent.AccessibilityRessortOverview,
                    StatsEvent.AccessibilityShelf,
                    StatsEvent.ArticleViewer,
                    StatsEvent.AudioPlayerPodcast,
                    StatsEvent.AudioPlayerTTS,
                    StatsEvent.AuthenticationView,
                    StatsEvent.Bookmarks,
                    StatsEvent.DashBoard,
                    StatsEvent.EPaperViewer,
                    StatsEvent.Gridshelf,
                    StatsEvent.LiveContent,
                    StatsEvent.Multishelf,
                    StatsEvent.MyIssues,
                    StatsEvent.NewsTicker,
                    StatsEvent.Preferences,
                    StatsEvent.RegionSelect,
                    StatsEvent.Search,
                    StatsEvent.SearchInIssue,
                    StatsEvent.StartScreen,
                    StatsEvent.AboCodeRedeem,
                    StatsEvent.ArticleAddBookmark,
                    StatsEvent.ArticleDeleteBookmark,
                    StatsEvent.ArticleOpenLinkExternal,
                    StatsEvent.ArticleOpenLinkInternal,
                    StatsEvent.ArticlePrint,
                    StatsEvent.ArticleShareFB,
                    StatsEvent.ArticleShareMail,
                    StatsEvent.ArticleShareOther,
                    StatsEvent.ArticleShareTwitter,
                    StatsEvent.ArticleViewerOpenTableOfContents,
                    StatsEvent.AuthentificationViewPerformURLAction,
                    StatsEvent.DashboardActionWidgetPerformURLAction,
                    StatsEvent.DashboardIssueWidgetOpenItem,
                    StatsEvent.DashboardIssueWidgetShowAll,
                    StatsEvent.DashboardRSSWidgetOpenItem,
                    StatsEvent.DashboardRssWidgetPerformURLAction,
                    StatsEvent.DashboardWebWidgetPerformURLAction,
                    StatsEvent.DashboardTopArticleWidgetOpenItem,
                    StatsEvent.DashboardVideocastWidgetOpenItem,
                    StatsEvent.DashboardWidgetOpenLink,
                    StatsEvent.DashboardWidgetOpenPodcast,
                    StatsEvent.DeeplinkUserClickedOnIssueDeeplink,
                    StatsEvent.EPaperViewerOpenPageNavigation,
                    StatsEvent.GridShelfChooseDate,
                    StatsEvent.GridShelfOpenDatePicker,
                    StatsEvent.InAppPurchase,
                    StatsEvent.OpenSubissueDialog,
                    StatsEvent.OpenWebsite,
                    StatsEvent.PushUserClickedFGDownload,
                    StatsEvent.PushUserClickedOnLivecontentNotification,
                    StatsEvent.PushUserClickedOnNewsNotification,
                    StatsEvent.PushUserClickedOnMessageNotification,
                    StatsEvent.PushUserClickedOnWebLinkNotification,
                    StatsEvent.SearchPerformSearchArchive,
                    StatsEvent.SearchPerformSearchIssue,
                    StatsEvent.SearchPerformSearchLocal,
                    StatsEvent.TimedPresentArticle,
                    StatsEvent.TimedPresentPDFPage,
                    StatsEvent.UserLogin});
        }
    }
}
