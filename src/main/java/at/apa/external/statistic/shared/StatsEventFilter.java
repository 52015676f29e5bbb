/*
 * Defines the shared contract for choosing which StatsEvent constants a statistics integration
 * works with, plus a default set that contains every StatsEvent constant. getEventFilterList is
 * abstract, so each implementation supplies it, while DefaultImpls.getEventFilterList builds the
 * default. The Firebase filter starts from that default and removes five events, whereas the Piano
 * filter replaces it with its own list. Because the default is spelled out instead of being built
 * from StatsEvent.getEntries, a new constant is missing from it, and from the Firebase result,
 * until it is added to the array here.
 */
package at.apa.external.statistic.shared;

import java.util.Set;

import kotlin.collections.SetsKt;

/**
 * Only one abstract method is declared, so an implementation can be written as a lambda as well as
 * a class.
 */
public interface StatsEventFilter {

    /**
     * Each shown implementation builds a fresh set on every call, so a result a caller holds on to
     * is not affected by later calls.
     */
    Set<StatsEvent> getEventFilterList();

    /**
     * Static holder for the default body, which Java callers reach as
     * StatsEventFilter.DefaultImpls.getEventFilterList(filter).
     */
    final class DefaultImpls {
        /**
         * The filter argument is never read, so any instance gets the same full set, including a
         * Firebase filter that passes itself in.
         */
        public static Set<StatsEvent> getEventFilterList(StatsEventFilter filter) {
            // Near its end the array departs from declaration order: TimedPresentPDFPage comes
            // before TimedPresentArticleInPDF, and ChangeNetworkStatus sits between the two
            // remote-logging events. setOf keeps array order for iteration, and a constant listed
            // twice would still yield only one entry. Because all 94 constants appear here, the
            // Firebase copy ends with 89 after its five removals.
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
                    StatsEvent.ArticleOpenAddonSlideshow,
                    StatsEvent.ArticleOpenAddonVideo,
                    StatsEvent.ArticleOpenAddonWeblink,
                    StatsEvent.ArticleOpenLinkExternal,
                    StatsEvent.ArticleOpenLinkInternal,
                    StatsEvent.ArticlePrint,
                    StatsEvent.ArticleShareFB,
                    StatsEvent.ArticleShareMail,
                    StatsEvent.ArticleShareOther,
                    StatsEvent.ArticleShareTwitter,
                    StatsEvent.ArticleViewerOpenTableOfContents,
                    StatsEvent.AuthentificationViewPerformURLAction,
                    StatsEvent.CustomEventFromWebView,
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
                    StatsEvent.DeeplinkUserClicked,
                    StatsEvent.DeeplinkUserClickedOnIssueDeeplink,
                    StatsEvent.DeeplinkUserClickedOnNewsDeeplink,
                    StatsEvent.DeeplinkUserClickedOnOpenShelfDeeplink,
                    StatsEvent.DeeplinkUserClickedOnVoucherDeeplink,
                    StatsEvent.EPaperViewerOpenPageNavigation,
                    StatsEvent.GridShelfChooseDate,
                    StatsEvent.GridShelfOpenDatePicker,
                    StatsEvent.InAppPurchase,
                    StatsEvent.IssueNotAuthorized,
                    StatsEvent.IssueOpen,
                    StatsEvent.IssueSelectedByUser,
                    StatsEvent.NewsTickerAdOpenLink,
                    StatsEvent.OpenSubissueDialog,
                    StatsEvent.OpenWebsite,
                    StatsEvent.PageOpenAddonWeblink,
                    StatsEvent.PageOpenAd,
                    StatsEvent.PreferencesSendFeedback,
                    StatsEvent.PresentArticle,
                    StatsEvent.PresentPDFPage,
                    StatsEvent.PresentAdPage,
                    StatsEvent.PresentNewsTickerChannel,
                    StatsEvent.PresentNewsTickerItem,
                    StatsEvent.PushReceivedBGDownload,
                    StatsEvent.PushUserClickedFGDownload,
                    StatsEvent.PushUserClickedOnLivecontentNotification,
                    StatsEvent.PushUserClickedOnNewsNotification,
                    StatsEvent.PushUserClickedOnMessageNotification,
                    StatsEvent.PushUserClickedOnWebLinkNotification,
                    StatsEvent.ReceivedPushNotification,
                    StatsEvent.RegionChange,
                    StatsEvent.SearchPerformSearchArchive,
                    StatsEvent.SearchPerformSearchIssue,
                    StatsEvent.SearchPerformSearchLocal,
                    StatsEvent.UserLogin,
                    StatsEvent.UserLogout,
                    StatsEvent.TimedPresentArticle,
                    StatsEvent.TimedPresentPDFPage,
                    StatsEvent.TimedPresentArticleInPDF,
                    StatsEvent.TimedAudioPlayerTTSArticle,
                    StatsEvent.TimedAudioPlayerPodcast,
                    StatsEvent.IssueDownloadBegins,
                    StatsEvent.IssueDownloadEnds,
                    StatsEvent.IssueBackgroundDownloadBegins,
                    StatsEvent.IssueBackgroundDownloadEnds,
                    StatsEvent.ActivateRemoteLogging,
                    StatsEvent.ChangeNetworkStatus,
                    StatsEvent.DeactivateRemoteLogging});
        }
    }
}
