/*
 * Gives each analytics integration one overridable hook per event type and a single entry point
 * that routes to those hooks. The subclass supplies its framework, its setup and its user
 * properties, and through StatsEventFilter it supplies the list of events it accepts. An event can
 * end without effect in three ways: the filter rejects it, its type has no branch in the dispatch,
 * or the subclass leaves its hook as the empty default. None of these is reported back, and the
 * hooks receive the whole StatsEventData, so each hook picks the fields it needs.
 */
package at.apa.external.statistic.shared

/**
 * The base of each analytics integration. sendEvent passes an event on to its own method only
 * when the integration's filter lists it; every event method does nothing unless overridden.
 */
abstract class StatsWorker : StatsEventFilter {

    /**
     * Each subclass names the StatsFramework that it drives.
     */
    abstract val statsFramework: StatsFramework

    /**
     * Returns a StatsWorker so that setup can be chained into the assignment, as in the example;
     * callers keep the returned worker and send events through it.
     */
    abstract fun initFramework(debug: Boolean): StatsWorker

    /**
     * Both key and value are non-null strings, and the base class stores neither, so how long a
     * property lasts is up to the subclass.
     */
    abstract fun setUserProperty(userPropertyKey: String, userPropertyValue: String)

    /**
     * Returns nothing and reports no drop, so a caller cannot tell whether an event reached a
     * hook.
     */
    fun sendEvent(statsEventData: StatsEventData) {
        // getEventFilterList is called anew on every send, and its result is only tested for
        // membership of the event type.
        if (statsEventData.statsEvent !in getEventFilterList()) return
        // Each branch passes the unchanged data to exactly one hook; screen events go to open
        // hooks, and actions go to hooks named after the action.
        when (statsEventData.statsEvent) {
            StatsEvent.AboCodeScreen -> openAboCodeScreen(statsEventData)
            StatsEvent.AccessibilityRessortOverview -> openAccessibilityRessortOverview(statsEventData)
            StatsEvent.AccessibilityShelf -> openAccessibilityShelf(statsEventData)
            StatsEvent.ArticleViewer -> openArticleViewer(statsEventData)
            StatsEvent.AudioPlayerPodcast -> openAudioPlayerPodcast(statsEventData)
            // Here the enum constant and the hook have different names, and several branches below
            // differ the same way (Gridshelf, Multishelf, Authentification, Subissue,
            // Livecontent), so search under both spellings when adding or renaming.
            StatsEvent.AudioPlayerTTS -> openAudioPlayerTTSArticle(statsEventData)
            StatsEvent.AuthenticationView -> openAuthenticationView(statsEventData)
            StatsEvent.Bookmarks -> openBookmarks(statsEventData)
            StatsEvent.DashBoard -> openDashBoard(statsEventData)
            StatsEvent.EPaperViewer -> openEPaperViewer(statsEventData)
            StatsEvent.Gridshelf -> openGridShelf(statsEventData)
            StatsEvent.LiveContent -> openLiveContent(statsEventData)
            StatsEvent.Multishelf -> openMultiShelf(statsEventData)
            StatsEvent.MyIssues -> openMyIssues(statsEventData)
            StatsEvent.NewsTicker -> openNewsTicker(statsEventData)
            StatsEvent.Preferences -> openPreferences(statsEventData)
            StatsEvent.RegionSelect -> openRegionSelect(statsEventData)
            // Search and SearchInIssue go to screen hooks, while the SearchPerformSearch events
            // below each go to their own hook; the example sets searchTerm for the local one.
            StatsEvent.Search -> openSearch(statsEventData)
            StatsEvent.SearchInIssue -> openSearchInIssue(statsEventData)
            StatsEvent.StartScreen -> openStartScreen(statsEventData)
            // The action branches start here; no branch checks which fields are set, so a hook may
            // get null for everything except statsEvent.
            StatsEvent.AboCodeRedeem -> aboCodeRedeem(statsEventData)
            StatsEvent.ArticleAddBookmark -> articleAddBookmark(statsEventData)
            StatsEvent.ArticleDeleteBookmark -> articleDeleteBookmark(statsEventData)
            StatsEvent.ArticleOpenLinkExternal -> articleOpenLinkExternal(statsEventData)
            StatsEvent.ArticleOpenLinkInternal -> articleOpenLinkInternal(statsEventData)
            StatsEvent.ArticlePrint -> articlePrint(statsEventData)
            StatsEvent.ArticleShareFB -> articleShareFB(statsEventData)
            StatsEvent.ArticleShareMail -> articleShareMail(statsEventData)
            StatsEvent.ArticleShareOther -> articleShareOther(statsEventData)
            StatsEvent.ArticleShareTwitter -> articleShareTwitter(statsEventData)
            StatsEvent.ArticleViewerOpenTableOfContents -> articleViewerOpenTableOfContents(statsEventData)
            StatsEvent.AuthentificationViewPerformURLAction -> authenticationViewPerformURLAction(statsEventData)
            StatsEvent.DashboardActionWidgetPerformURLAction -> dashboardActionWidgetPerformURLAction(statsEventData)
            StatsEvent.DashboardIssueWidgetOpenItem -> dashboardIssueWidgetOpenItem(statsEventData)
            StatsEvent.DashboardIssueWidgetShowAll -> dashboardIssueWidgetShowAll(statsEventData)
            StatsEvent.DashboardRSSWidgetOpenItem -> dashboardRSSWidgetOpenItem(statsEventData)
            StatsEvent.DashboardRssWidgetPerformURLAction -> dashboardRssWidgetPerformURLAction(statsEventData)
            StatsEvent.DashboardWebWidgetPerformURLAction -> dashboardWebWidgetPerformURLAction(statsEventData)
            StatsEvent.DashboardTopArticleWidgetOpenItem -> dashboardTopArticleWidgetOpenItem(statsEventData)
            StatsEvent.DashboardVideocastWidgetOpenItem -> dashboardVideocastWidgetOpenItem(statsEventData)
            StatsEvent.DashboardWidgetOpenLink -> dashboardWidgetOpenLink(statsEventData)
            StatsEvent.DashboardWidgetOpenPodcast -> dashboardWidgetOpenPodcast(statsEventData)
            StatsEvent.DeeplinkUserClickedOnIssueDeeplink -> deeplinkUserClickedOnIssueDeeplink(statsEventData)
            StatsEvent.EPaperViewerOpenPageNavigation -> ePaperViewerOpenPageNavigation(statsEventData)
            StatsEvent.GridShelfChooseDate -> gridShelfChooseDate(statsEventData)
            StatsEvent.GridShelfOpenDatePicker -> gridShelfOpenDatePicker(statsEventData)
            // InAppPurchase gets the whole data object like every other event, including
            // productType and productId when the caller sets them.
            StatsEvent.InAppPurchase -> inAppPurchase(statsEventData)
            StatsEvent.OpenSubissueDialog -> openSubIssueDialog(statsEventData)
            StatsEvent.OpenWebsite -> openWebsite(statsEventData)
            // Each push branch has its own hook, so an integration can report one kind of
            // notification click without the others.
            StatsEvent.PushUserClickedFGDownload -> pushUserClickedFGDownload(statsEventData)
            StatsEvent.PushUserClickedOnLivecontentNotification -> pushUserClickedOnLiveContentNotification(statsEventData)
            StatsEvent.PushUserClickedOnNewsNotification -> pushUserClickedOnNewsNotification(statsEventData)
            StatsEvent.PushUserClickedOnMessageNotification -> pushUserClickedOnMessageNotification(statsEventData)
            StatsEvent.PushUserClickedOnWebLinkNotification -> pushUserClickedOnWebLinkNotification(statsEventData)
            StatsEvent.SearchPerformSearchArchive -> searchPerformSearchArchive(statsEventData)
            StatsEvent.SearchPerformSearchIssue -> searchPerformSearchIssue(statsEventData)
            StatsEvent.SearchPerformSearchLocal -> searchPerformSearchLocal(statsEventData)
            StatsEvent.TimedPresentArticle -> timedPresentArticle(statsEventData)
            StatsEvent.TimedPresentPDFPage -> timedPresentPDFPage(statsEventData)
            // After this branch, any event type without its own branch, such as PresentArticle,
            // reaches the else arm and is dropped even when the filter lists it; because else
            // covers every remaining value, a newly added StatsEvent constant compiles without a
            // branch and is dropped the same way.
            StatsEvent.UserLogin -> userLogin(statsEventData)
            else -> Unit
        }
    }

    /**
     * The bodies are empty rather than abstract, so adding a hook here does not force every
     * subclass to change.
     */
    open fun aboCodeRedeem(statsEventData: StatsEventData) {}
    open fun articleAddBookmark(statsEventData: StatsEventData) {}
    open fun articleDeleteBookmark(statsEventData: StatsEventData) {}
    open fun articleOpenLinkExternal(statsEventData: StatsEventData) {}
    open fun articleOpenLinkInternal(statsEventData: StatsEventData) {}
    open fun articlePrint(statsEventData: StatsEventData) {}
    open fun articleShareFB(statsEventData: StatsEventData) {}
    open fun articleShareMail(statsEventData: StatsEventData) {}
    open fun articleShareOther(statsEventData: StatsEventData) {}
    open fun articleShareTwitter(statsEventData: StatsEventData) {}
    open fun articleViewerOpenTableOfContents(statsEventData: StatsEventData) {}
    open fun authenticationViewPerformURLAction(statsEventData: StatsEventData) {}
    open fun dashboardActionWidgetPerformURLAction(statsEventData: StatsEventData) {}
    open fun dashboardIssueWidgetOpenItem(statsEventData: StatsEventData) {}
    open fun dashboardIssueWidgetShowAll(statsEventData: StatsEventData) {}
    open fun dashboardRSSWidgetOpenItem(statsEventData: StatsEventData) {}
    open fun dashboardRssWidgetPerformURLAction(statsEventData: StatsEventData) {}
    open fun dashboardTopArticleWidgetOpenItem(statsEventData: StatsEventData) {}
    open fun dashboardVideocastWidgetOpenItem(statsEventData: StatsEventData) {}
    open fun dashboardWebWidgetPerformURLAction(statsEventData: StatsEventData) {}
    open fun dashboardWidgetOpenLink(statsEventData: StatsEventData) {}
    open fun dashboardWidgetOpenPodcast(statsEventData: StatsEventData) {}
    open fun deeplinkUserClickedOnIssueDeeplink(statsEventData: StatsEventData) {}
    open fun ePaperViewerOpenPageNavigation(statsEventData: StatsEventData) {}
    open fun gridShelfChooseDate(statsEventData: StatsEventData) {}
    open fun gridShelfOpenDatePicker(statsEventData: StatsEventData) {}
    open fun inAppPurchase(statsEventData: StatsEventData) {}
    /**
     * These open hooks serve the screen branches in the first block of the dispatch.
     */
    open fun openAboCodeScreen(statsEventData: StatsEventData) {}
    open fun openAccessibilityRessortOverview(statsEventData: StatsEventData) {}
    open fun openAccessibilityShelf(statsEventData: StatsEventData) {}
    open fun openArticleViewer(statsEventData: StatsEventData) {}
    open fun openAudioPlayerPodcast(statsEventData: StatsEventData) {}
    open fun openAudioPlayerTTSArticle(statsEventData: StatsEventData) {}
    open fun openAuthenticationView(statsEventData: StatsEventData) {}
    open fun openBookmarks(statsEventData: StatsEventData) {}
    open fun openDashBoard(statsEventData: StatsEventData) {}
    open fun openEPaperViewer(statsEventData: StatsEventData) {}
    open fun openGridShelf(statsEventData: StatsEventData) {}
    open fun openLiveContent(statsEventData: StatsEventData) {}
    open fun openMultiShelf(statsEventData: StatsEventData) {}
    open fun openMyIssues(statsEventData: StatsEventData) {}
    open fun openNewsTicker(statsEventData: StatsEventData) {}
    open fun openPreferences(statsEventData: StatsEventData) {}
    open fun openRegionSelect(statsEventData: StatsEventData) {}
    open fun openSearch(statsEventData: StatsEventData) {}
    open fun openSearchInIssue(statsEventData: StatsEventData) {}
    open fun openStartScreen(statsEventData: StatsEventData) {}
    /**
     * openSubIssueDialog and openWebsite start with open, but they are reached from the action
     * branches, not the screen ones.
     */
    open fun openSubIssueDialog(statsEventData: StatsEventData) {}
    open fun openWebsite(statsEventData: StatsEventData) {}
    open fun pushUserClickedFGDownload(statsEventData: StatsEventData) {}
    open fun pushUserClickedOnLiveContentNotification(statsEventData: StatsEventData) {}
    open fun pushUserClickedOnMessageNotification(statsEventData: StatsEventData) {}
    open fun pushUserClickedOnNewsNotification(statsEventData: StatsEventData) {}
    open fun pushUserClickedOnWebLinkNotification(statsEventData: StatsEventData) {}
    open fun searchPerformSearchArchive(statsEventData: StatsEventData) {}
    open fun searchPerformSearchIssue(statsEventData: StatsEventData) {}
    open fun searchPerformSearchLocal(statsEventData: StatsEventData) {}
    open fun timedPresentArticle(statsEventData: StatsEventData) {}
    open fun timedPresentPDFPage(statsEventData: StatsEventData) {}
    /**
     * A hook for a new event type also needs its own branch in sendEvent, or it is never called.
     */
    open fun userLogin(statsEventData: StatsEventData) {}
}

