/*
 * Enumerates the statistics events the filters can name. The filter interfaces pick subsets of
 * these constants, and getEntries exposes them as a list in declaration order.
 */
package at.apa.external.statistic.shared;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

/**
 * The filter sets compare constants by identity, so reordering here leaves them intact but changes
 * ordinal() and the order that getEntries returns.
 */
public enum StatsEvent {
    /**
     * The twenty constants from here through StartScreen open both the shared and the Piano filter
     * lists, in this same order.
     */
    AboCodeScreen,
    AccessibilityRessortOverview,
    AccessibilityShelf,
    ArticleViewer,
    AudioPlayerPodcast,
    AudioPlayerTTS,
    AuthenticationView,
    Bookmarks,

    DashBoard,

    EPaperViewer,
    Gridshelf,
    LiveContent,
    Multishelf,
    MyIssues,
    NewsTicker,
    Preferences,
    RegionSelect,
    Search,
    SearchInIssue,
    StartScreen,

    AboCodeRedeem,
    ArticleAddBookmark,
    ArticleDeleteBookmark,
    ArticleOpenAddonSlideshow,
    ArticleOpenAddonVideo,
    ArticleOpenAddonWeblink,
    ArticleOpenLinkExternal,
    ArticleOpenLinkInternal,
    ArticlePrint,
    ArticleShareFB,
    ArticleShareMail,
    ArticleShareOther,
    ArticleShareTwitter,
    ArticleViewerOpenTableOfContents,

    AuthentificationViewPerformURLAction,

    CustomEventFromWebView,

    DashboardActionWidgetPerformURLAction,
    DashboardIssueWidgetOpenItem,
    DashboardIssueWidgetShowAll,
    DashboardRSSWidgetOpenItem,
    DashboardRssWidgetPerformURLAction,
    DashboardTopArticleWidgetOpenItem,
    DashboardVideocastWidgetOpenItem,
    DashboardWebWidgetPerformURLAction,
    DashboardWidgetOpenLink,
    DashboardWidgetOpenPodcast,
    DeeplinkUserClicked,
    DeeplinkUserClickedOnIssueDeeplink,
    DeeplinkUserClickedOnNewsDeeplink,
    DeeplinkUserClickedOnOpenShelfDeeplink,
    DeeplinkUserClickedOnVoucherDeeplink,

    EPaperViewerOpenPageNavigation,

    GridShelfChooseDate,
    GridShelfOpenDatePicker,

    InAppPurchase,
    IssueNotAuthorized,
    IssueOpen,
    IssueSelectedByUser,

    NewsTickerAdOpenLink,

    OpenSubissueDialog,
    OpenWebsite,

    PageOpenAddonWeblink,
    PageOpenAd,
    PreferencesSendFeedback,
    PresentArticle,
    PresentPDFPage,
    PresentAdPage,
    PresentNewsTickerChannel,
    PresentNewsTickerItem,
    PushReceivedBGDownload,
    PushUserClickedFGDownload,
    PushUserClickedOnLivecontentNotification,
    PushUserClickedOnNewsNotification,
    PushUserClickedOnMessageNotification,
    PushUserClickedOnWebLinkNotification,

    ReceivedPushNotification,
    RegionChange,

    SearchPerformSearchArchive,
    SearchPerformSearchIssue,
    SearchPerformSearchLocal,

    UserLogin,
    UserLogout,

    TimedPresentArticle,
    TimedPresentArticleInPDF,
    TimedPresentPDFPage,
    TimedAudioPlayerTTSArticle,
    TimedAudioPlayerPodcast,

    IssueDownloadBegins,
    IssueDownloadEnds,
    IssueBackgroundDownloadBegins,
    IssueBackgroundDownloadEnds,

    /**
     * Apart from PresentArticle and PresentPDFPage, these three are the only events the Firebase
     * filter removes, and the Piano list omits them too.
     */
    ActivateRemoteLogging,
    DeactivateRemoteLogging,
    ChangeNetworkStatus;

    /**
     * Returns the list cached in ENTRIES, so no new array is built on each call the way values()
     * builds one.
     */
    public static EnumEntries<StatsEvent> getEntries() {
        return ENTRIES;
    }

    /**
     * Enum constants are set up before this static field, so values() already holds all of them
     * when the list is built.
     */
    private static final EnumEntries<StatsEvent> ENTRIES = EnumEntriesKt.enumEntries(values());
}
