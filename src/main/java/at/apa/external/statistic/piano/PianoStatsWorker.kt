/*
 * Turns the app's statistics callbacks into Piano Analytics events. Each override picks an
 * EventName, collects its properties either from getIssueProperties or from EventProperty values
 * built inline, and passes them to logEvent, which appends page and page_type and sends exactly
 * one Event. initFramework has to run before any callback, because it initializes the
 * PianoAnalytics instance and stores platform and user_id as persistent properties.
 * setUserProperty adds further persistent properties later on. String values taken from
 * StatsEventData pass through checkLengthLimitAndNull, which cuts them to 255 characters and
 * replaces null, while persistent values and the page/page_type pair are sent as given.
 */
package at.apa.external.statistic.piano

import android.content.Context
import at.apa.external.statistic.shared.StatsEvent
import at.apa.external.statistic.shared.StatsEventData
import at.apa.external.statistic.shared.StatsFramework
import at.apa.external.statistic.shared.StatsLogger
import at.apa.external.statistic.shared.StatsWorker
import at.apa.external.statistic.shared.StatsWorkerConfig
import app.analytics.Configuration
import app.analytics.PianoAnalytics
import model.Event
import model.EventProperty
import model.PropertyName

/**
 * Implements the StatsWorker callbacks for Piano. context is read only by PianoAnalytics.init, and
 * workerConfig supplies the collection domain, the site id, the platform and the flag that turns
 * on the debug event listener.
 */
class PianoStatsWorker(
    private val context: Context,
    private val workerConfig: StatsWorkerConfig.PianoConfig
) : StatsWorker(),
    StatsEventFilterPianoAnalytics {

    /**
     * Used in this class's log lines to tag which framework wrote them.
     */
    override val statsFramework: StatsFramework = StatsFramework.PianoAnalytics

    /**
     * Returns the set from the StatsEventFilterPianoAnalytics default implementation unchanged, so
     * the filter list is defined there and not in this class.
     */
    override fun getEventFilterList(): Set<StatsEvent> =
        StatsEventFilterPianoAnalytics.DefaultImpls.getEventFilterList(this)

    /**
     * Replacement value that checkLengthLimitAndNull returns for null input; integerValueProperty
     * also reaches it when its value is null.
     */
    private val pianoNotSet = ""
    /**
     * Maximum number of characters kept per string property. A value of exactly 255 characters
     * passes unchanged, and one of 256 loses its last character.
     */
    private val pianoStringLimit = 255
    /**
     * This is a getter, so PianoAnalytics.getInstance() is called again on every access and the
     * result is never cached in this class.
     */
    val pianoAnalytics: PianoAnalytics
        get() = PianoAnalytics.getInstance()

    /**
     * Called only from initFramework, right after PianoAnalytics.init, so visitorId is read from
     * the instance that was just configured. Both values are written through addPersistentProperty
     * and therefore skip the 255-character cut.
     */
    private fun addGeneralProperties() {
        StatsLogger.dPrivate("Stats -> $statsFramework -> addGeneralProperties")
        // A null visitorId is replaced with an empty string, because addPersistentProperty
        // only takes a non-null String.
        val userId = pianoAnalytics.visitorId ?: ""
        // platform comes straight from workerConfig, not from any event data.
        addPersistentProperty("platform", workerConfig.platform)
        addPersistentProperty("user_id", userId)
    }

    /**
     * Persistent values are not passed through checkLengthLimitAndNull, so they are sent uncut.
     * For each key, deleteProperty gets the key before setProperties gets the one-element set with
     * the value and persistent = true.
     */
    private fun addPersistentProperty(key: String, value: String) {
        StatsLogger.dPrivate("Stats -> ${statsFramework.name} -> addPersistentProperty $key/$value")
        pianoAnalytics.deleteProperty(PropertyName(key))
        // The property set holds one element per call, so each persistent key is written by its
        // own setProperties call.
        pianoAnalytics.setProperties(
            setOf(
                EventProperty(
                    PropertyName(key),
                    value
                )
            ),
            persistent = true
        )
    }

    // values longer than the Piano limit are cut, null becomes an empty string
    private fun checkLengthLimitAndNull(value: String?): String {
        // Only a non-null value above the limit is cut. A 300-character title becomes its first
        // 255 characters, a 200-character one is returned as is, and null falls through to
        // pianoNotSet via the elvis operator.
        return if (value != null && value.length > pianoStringLimit) {
            value.substring(0, pianoStringLimit)
        } else value ?: pianoNotSet
    }

    /**
     * Builds the shared issue, page and article properties in that order, with each block switched
     * on by its flag. All three flags give 18 properties (10 issue, 4 page, 4 article), issue
     * alone gives 10, and all false gives an empty list. The list is mutable because callers and
     * logEvent append to it before sending.
     */
    private fun getIssueProperties(
        data: StatsEventData,
        withIssueData: Boolean,
        withPageData: Boolean,
        withArticleData: Boolean
    ): MutableList<EventProperty> {
        val props = mutableListOf<EventProperty>()
        // The issue block always adds all ten keys, even when the fields are null, so a missing
        // field is sent as pianoNotSet rather than left out.
        if (withIssueData) {
            props.add(
                EventProperty(
                    PropertyName("issue_id"),
                    checkLengthLimitAndNull(data.issueId)
                )
            )
            props.add(
                EventProperty(
                    PropertyName("stats_id"),
                    checkLengthLimitAndNull(data.statsId)
                )
            )
            // the issue date is sent under both keys
            props.add(
                EventProperty(
                    PropertyName("content_publication_date"),
                    checkLengthLimitAndNull(data.issueDate)
                )
            )
            props.add(
                EventProperty(
                    PropertyName("issue_date"),
                    checkLengthLimitAndNull(data.issueDate)
                )
            )
            props.add(
                EventProperty(
                    PropertyName("issue_mutation"),
                    checkLengthLimitAndNull(data.mutationShortcut)
                )
            )
            props.add(
                EventProperty(
                    PropertyName("issue_mutation_name"),
                    checkLengthLimitAndNull(data.mutation)
                )
            )
            props.add(
                EventProperty(
                    PropertyName("access_type"),
                    checkLengthLimitAndNull(data.bezugsArt)
                )
            )
            props.add(
                EventProperty(
                    PropertyName("subissue_id"),
                    checkLengthLimitAndNull(data.subIssueId)
                )
            )
            props.add(
                EventProperty(
                    PropertyName("subissue_mutation"),
                    checkLengthLimitAndNull(data.subIssueMutationShortcut)
                )
            )
            props.add(
                EventProperty(
                    PropertyName("subissue_mutation_name"),
                    checkLengthLimitAndNull(data.subIssueMutation)
                )
            )
        }

        // Page block: page_number is the only value here that may be sent as a number instead of a
        // string.
        if (withPageData) {
            props.add(
                EventProperty(
                    PropertyName("page_id"),
                    checkLengthLimitAndNull(data.pageCID)
                )
            )
            // A numeric pageNr such as "7" is sent as the Int 7; anything else is sent as
            // length-checked text.
            props.add(integerValueProperty("page_number", data.pageNr))
            props.add(
                EventProperty(
                    PropertyName("ressort_title"),
                    checkLengthLimitAndNull(data.pageRessortTitle)
                )
            )
            // adPage is sent as its toString text, length-checked, not as a raw value.
            props.add(
                EventProperty(
                    PropertyName("page_is_ad_page"),
                    checkLengthLimitAndNull(data.adPage.toString())
                )
            )
        }

        // Article block: content_character_count is the only property built in this method that is
        // always numeric.
        if (withArticleData) {
            props.add(
                EventProperty(
                    PropertyName("article_id"),
                    checkLengthLimitAndNull(data.articleCID)
                )
            )
            props.add(
                EventProperty(
                    PropertyName("content_title"),
                    checkLengthLimitAndNull(data.articleTitleOnly)
                )
            )
            // Not passed through checkLengthLimitAndNull. A null count becomes 0, and any count is
            // sent as a number.
            props.add(
                EventProperty(
                    PropertyName("content_character_count"),
                    data.articleCharacterCount ?: 0
                )
            )
            // The reading rate is turned into text first. A null rate stays null through the safe
            // call and then becomes pianoNotSet.
            props.add(
                EventProperty(
                    PropertyName("content_reading_rate"),
                    checkLengthLimitAndNull(data.articleReadingRate?.toString())
                )
            )
        }

        // Callers get the list itself, so whatever they add ends up in the same event.
        return props
    }

    /**
     * Sends a value as an Int when the whole string parses as one, and otherwise as a
     * length-checked string. For example, "12" gives the Int 12, while "12a" and "3000000000"
     * (beyond Int range) are sent as those strings, and null gives pianoNotSet.
     */
    private fun integerValueProperty(key: String, value: String?): EventProperty {
        // tries to parse to Integer,
        // a String value is also possible
        val intOrNull = value?.toIntOrNull() ?: return EventProperty(PropertyName(key), checkLengthLimitAndNull(value))
        // Reached only with a parsed Int, since the elvis above returns early for both null and
        // unparsable input.
        return EventProperty(PropertyName(key), intOrNull)
    }

    /**
     * Sends one Piano event whose name is evtName.type. The default props is a fresh empty list on
     * each call, so events without extra properties carry only page and page_type. A list passed
     * in by the caller is changed in place.
     */
    private fun logEvent(
        evtName: EventName,
        statsEventActionName: String,
        statsEventScreenName: String,
        props: MutableList<EventProperty> = mutableListOf()
    ) {
        // page and page_type are added after the caller's properties. Every caller in this class
        // passes statsEvent.name for both, so the two keys always hold the same value.
        props.add(
            EventProperty(
                PropertyName("page"),
                statsEventActionName
            )
        )
        props.add(
            EventProperty(
                PropertyName("page_type"),
                statsEventScreenName
            )
        )
        // The list is copied into a Set before it reaches Event.
        val pianoEvent = Event(evtName.type, props.toSet())
        StatsLogger.dPrivate("Stats -> ${statsFramework.name} -> event $statsEventActionName/${evtName} sent")
        // sendEvents gets a one-element array, so each call sends one event and this class does no
        // batching.
        pianoAnalytics.sendEvents(arrayOf(pianoEvent))
    }

    /**
     * Each type string is the event name given to Event when an event is built. A renamed type
     * changes what is sent for every mapped event.
     */
    enum class EventName(val type: String) {

        // We send this event when a page or an object on a page is selected (which also could load a new page)
        PageDisplay("page.display"),

        // We send this event when an element is selected that causes an action on the page (select a function in the navigation e.g. download, settings ...)
        ClickAction("click.action"),

        // We send this event when an element is selected that triggers a navigation action within the app (next article, open article, back ...)
        ClickNavigation("click.navigation"),

        // We send this event when an element is selected that triggers a new search action
        ClickSearch("click.search"),

        // We send this event when the user opens a push notification
        ClickPush("click.push"),

        // We send this type of event if an external browser window was opened e.g FaceBook share, External link
        ClickExit("click.exit"),

        // We send this event after the user logged in
        LoginSuccessful("login.successful"),
    }

    /**
     * Sends click.action with only page and page_type, both filled with the statsEvent name.
     */
    override fun aboCodeRedeem(statsEventData: StatsEventData) {
        logEvent(
            EventName.ClickAction,
            statsEventData.statsEvent.name,
            statsEventData.statsEvent.name,
        )
    }

    /**
     * Sends click.action with the full 18 shared properties plus page and page_type, 20 in all.
     */
    override fun articleAddBookmark(statsEventData: StatsEventData) {
        val props = getIssueProperties(
            statsEventData,
            withIssueData = true,
            withPageData = true,
            withArticleData = true
        )
        logEvent(
            EventName.ClickAction,
            statsEventData.statsEvent.name,
            statsEventData.statsEvent.name,
            props
        )
    }

    /**
     * Same properties and event name as articleAddBookmark; the two are told apart only by the
     * statsEvent name.
     */
    override fun articleDeleteBookmark(statsEventData: StatsEventData) {
        val props = getIssueProperties(
            statsEventData,
            withIssueData = true,
            withPageData = true,
            withArticleData = true
        )
        logEvent(
            EventName.ClickAction,
            statsEventData.statsEvent.name,
            statsEventData.statsEvent.name,
            props
        )
    }

    /**
     * Outbound link: uses click.exit, like the four share callbacks below, with the full
     * 20-property set.
     */
    override fun articleOpenLinkExternal(statsEventData: StatsEventData) {
        val props = getIssueProperties(statsEventData, true, true, true)
        logEvent(
            EventName.ClickExit,
            statsEventData.statsEvent.name,
            statsEventData.statsEvent.name,
            props
        )
    }

    /**
     * The only callback mapped to click.navigation; it carries the full issue, page and article
     * properties.
     */
    override fun articleOpenLinkInternal(statsEventData: StatsEventData) {
        val props = getIssueProperties(statsEventData, true, true, true)
        logEvent(
            EventName.ClickNavigation,
            statsEventData.statsEvent.name,
            statsEventData.statsEvent.name,
            props
        )
    }

    /**
     * Printing counts as an action on the page, so it sends click.action with the full property
     * set.
     */
    override fun articlePrint(statsEventData: StatsEventData) {
        val props = getIssueProperties(statsEventData, true, true, true)
        logEvent(
            EventName.ClickAction,
            statsEventData.statsEvent.name,
            statsEventData.statsEvent.name,
            props
        )
    }

    /**
     * The four share callbacks all send click.exit with identical properties, so they differ only
     * by the statsEvent name in page and page_type.
     */
    override fun articleShareFB(statsEventData: StatsEventData) {
        val props = getIssueProperties(statsEventData, true, true, true)
        logEvent(
            EventName.ClickExit,
            statsEventData.statsEvent.name,
            statsEventData.statsEvent.name,
            props
        )
    }

    override fun articleShareMail(statsEventData: StatsEventData) {
        val props = getIssueProperties(statsEventData, true, true, true)
        logEvent(
            EventName.ClickExit,
            statsEventData.statsEvent.name,
            statsEventData.statsEvent.name,
            props
        )
    }

    override fun articleShareOther(statsEventData: StatsEventData) {
        val props = getIssueProperties(statsEventData, true, true, true)
        logEvent(
            EventName.ClickExit,
            statsEventData.statsEvent.name,
            statsEventData.statsEvent.name,
            props
        )
    }

    override fun articleShareTwitter(statsEventData: StatsEventData) {
        val props = getIssueProperties(statsEventData, true, true, true)
        logEvent(
            EventName.ClickExit,
            statsEventData.statsEvent.name,
            statsEventData.statsEvent.name,
            props
        )
    }

    /**
     * Like the other callbacks without data, this sends only page and page_type.
     */
    override fun articleViewerOpenTableOfContents(statsEventData: StatsEventData) {
        logEvent(
            EventName.ClickAction,
            statsEventData.statsEvent.name,
            statsEventData.statsEvent.name
        )
    }

    /**
     * The performed URL is not attached; only page and page_type are sent.
     */
    override fun authenticationViewPerformURLAction(statsEventData: StatsEventData) {
        logEvent(
            EventName.ClickAction,
            statsEventData.statsEvent.name,
            statsEventData.statsEvent.name
        )
    }

    /**
     * The widget callbacks that only report widget_name send three properties: widget_name, page
     * and page_type.
     */
    override fun dashboardActionWidgetPerformURLAction(statsEventData: StatsEventData) {
        val props = mutableListOf<EventProperty>()
        props.add(
            EventProperty(
                PropertyName("widget_name"),
                checkLengthLimitAndNull(statsEventData.widgetName)
            )
        )
        logEvent(
            EventName.ClickAction,
            statsEventData.statsEvent.name,
            statsEventData.statsEvent.name,
            props
        )
    }

    /**
     * Combines the ten issue properties with widget_name, giving 13 properties once page and
     * page_type are added.
     */
    override fun dashboardIssueWidgetOpenItem(statsEventData: StatsEventData) {
        val props = getIssueProperties(statsEventData, true, false, false)
        props.add(
            EventProperty(
                PropertyName("widget_name"),
                checkLengthLimitAndNull(statsEventData.widgetName)
            )
        )
        logEvent(
            EventName.ClickAction,
            statsEventData.statsEvent.name,
            statsEventData.statsEvent.name,
            props
        )
    }

    override fun dashboardIssueWidgetShowAll(statsEventData: StatsEventData) {
        val props = mutableListOf<EventProperty>()
        props.add(
            EventProperty(
                PropertyName("widget_name"),
                checkLengthLimitAndNull(statsEventData.widgetName)
            )
        )
        logEvent(
            EventName.ClickAction,
            statsEventData.statsEvent.name,
            statsEventData.statsEvent.name,
            props
        )
    }

    /**
     * RSS item: six feed-related properties, each cut to 255 characters, so long feed or item URLs
     * arrive shortened.
     */
    override fun dashboardRSSWidgetOpenItem(statsEventData: StatsEventData) {
        val props = mutableListOf<EventProperty>()
        props.add(
            EventProperty(
                PropertyName("widget_name"),
                checkLengthLimitAndNull(statsEventData.widgetName)
            )
        )
        props.add(
            EventProperty(
                PropertyName("feed_url"),
                checkLengthLimitAndNull(statsEventData.rssFeedUrl)
            )
        )
        props.add(
            EventProperty(
                PropertyName("feed_name"),
                checkLengthLimitAndNull(statsEventData.rssFeedTitle)
            )
        )
        props.add(
            EventProperty(
                PropertyName("feed_item_url"),
                checkLengthLimitAndNull(statsEventData.rssFeedItemUrl)
            )
        )
        props.add(
            EventProperty(
                PropertyName("feed_item_title"),
                checkLengthLimitAndNull(statsEventData.rssFeedItemTitle)
            )
        )
        props.add(
            EventProperty(
                PropertyName("feed_item_id"),
                checkLengthLimitAndNull(statsEventData.rssFeedItemId)
            )
        )
        logEvent(
            EventName.ClickAction,
            statsEventData.statsEvent.name,
            statsEventData.statsEvent.name,
            props
        )
    }

    override fun dashboardRssWidgetPerformURLAction(statsEventData: StatsEventData) {
        val props = mutableListOf<EventProperty>()
        props.add(
            EventProperty(
                PropertyName("widget_name"),
                checkLengthLimitAndNull(statsEventData.widgetName)
            )
        )
        logEvent(
            EventName.ClickAction,
            statsEventData.statsEvent.name,
            statsEventData.statsEvent.name,
            props
        )
    }

    /**
     * Builds a reduced issue set by hand instead of calling getIssueProperties. It has no
     * stats_id, no content_publication_date, no sub-issue fields and no page data, giving 8
     * properties once page and page_type are added.
     */
    override fun dashboardTopArticleWidgetOpenItem(statsEventData: StatsEventData) {
        val props = mutableListOf<EventProperty>()
        props.add(
            EventProperty(
                PropertyName("widget_name"),
                checkLengthLimitAndNull(statsEventData.widgetName)
            )
        )
        props.add(
            EventProperty(
                PropertyName("issue_id"),
                checkLengthLimitAndNull(statsEventData.issueId)
            )
        )
        props.add(
            EventProperty(
                PropertyName("issue_date"),
                checkLengthLimitAndNull(statsEventData.issueDate)
            )
        )
        props.add(
            EventProperty(
                PropertyName("issue_mutation"),
                checkLengthLimitAndNull(statsEventData.mutationShortcut)
            )
        )
        props.add(
            EventProperty(
                PropertyName("article_id"),
                checkLengthLimitAndNull(statsEventData.articleCID)
            )
        )
        props.add(
            EventProperty(
                PropertyName("content_title"),
                checkLengthLimitAndNull(statsEventData.articleTitleOnly)
            )
        )
        logEvent(
            EventName.ClickAction,
            statsEventData.statsEvent.name,
            statsEventData.statsEvent.name,
            props
        )
    }

    /**
     * Videocast and podcast items send the same keys, feed_name and feed_url, filled from
     * different StatsEventData fields.
     */
    override fun dashboardVideocastWidgetOpenItem(statsEventData: StatsEventData) {
        val props = mutableListOf<EventProperty>()
        props.add(
            EventProperty(
                PropertyName("widget_name"),
                checkLengthLimitAndNull(statsEventData.widgetName)
            )
        )
        props.add(
            EventProperty(
                PropertyName("feed_name"),
                checkLengthLimitAndNull(statsEventData.videocastFeedTitle)
            )
        )
        props.add(
            EventProperty(
                PropertyName("feed_url"),
                checkLengthLimitAndNull(statsEventData.videocastFeedUrl)
            )
        )
        logEvent(
            EventName.ClickAction,
            statsEventData.statsEvent.name,
            statsEventData.statsEvent.name,
            props
        )
    }

    override fun dashboardWebWidgetPerformURLAction(statsEventData: StatsEventData) {
        val props = mutableListOf<EventProperty>()
        props.add(
            EventProperty(
                PropertyName("widget_name"),
                checkLengthLimitAndNull(statsEventData.widgetName)
            )
        )
        logEvent(
            EventName.ClickAction,
            statsEventData.statsEvent.name,
            statsEventData.statsEvent.name,
            props
        )
    }

    override fun dashboardWidgetOpenLink(statsEventData: StatsEventData) {
        val props = mutableListOf<EventProperty>()
        props.add(
            EventProperty(
                PropertyName("widget_name"),
                checkLengthLimitAndNull(statsEventData.widgetName)
            )
        )
        logEvent(
            EventName.ClickAction,
            statsEventData.statsEvent.name,
            statsEventData.statsEvent.name,
            props
        )
    }

    /**
     * Same keys as the videocast callback, read from the podcast fields.
     */
    override fun dashboardWidgetOpenPodcast(statsEventData: StatsEventData) {
        val props = mutableListOf<EventProperty>()
        props.add(
            EventProperty(
                PropertyName("widget_name"),
                checkLengthLimitAndNull(statsEventData.widgetName)
            )
        )
        props.add(
            EventProperty(
                PropertyName("feed_name"),
                checkLengthLimitAndNull(statsEventData.podcastFeedTitle)
            )
        )
        props.add(
            EventProperty(
                PropertyName("feed_url"),
                checkLengthLimitAndNull(statsEventData.podcastFeedUrl)
            )
        )
        logEvent(
            EventName.ClickAction,
            statsEventData.statsEvent.name,
            statsEventData.statsEvent.name,
            props
        )
    }

    /**
     * Issue-only properties: the 10 issue keys plus page and page_type.
     */
    override fun deeplinkUserClickedOnIssueDeeplink(statsEventData: StatsEventData) {
        val props = getIssueProperties(statsEventData, true, false, false)
        logEvent(
            EventName.ClickAction,
            statsEventData.statsEvent.name,
            statsEventData.statsEvent.name,
            props
        )
    }

    override fun ePaperViewerOpenPageNavigation(statsEventData: StatsEventData) {
        logEvent(
            EventName.ClickAction,
            statsEventData.statsEvent.name,
            statsEventData.statsEvent.name
        )
    }

    /**
     * Both date-picker callbacks send bare click.action events; the chosen date is not attached.
     */
    override fun gridShelfChooseDate(statsEventData: StatsEventData) {
        logEvent(
            EventName.ClickAction,
            statsEventData.statsEvent.name,
            statsEventData.statsEvent.name
        )
    }

    override fun gridShelfOpenDatePicker(statsEventData: StatsEventData) {
        logEvent(
            EventName.ClickAction,
            statsEventData.statsEvent.name,
            statsEventData.statsEvent.name
        )
    }

    /**
     * mutableListOf is needed even with fixed contents, because logEvent appends page and
     * page_type to the list.
     */
    override fun inAppPurchase(statsEventData: StatsEventData) {
        val props = mutableListOf(
            EventProperty(
                PropertyName("product"),
                checkLengthLimitAndNull(statsEventData.productType)
            ),
            EventProperty(
                PropertyName("product_id"),
                checkLengthLimitAndNull(statsEventData.productId)
            )
        )
        logEvent(
            EventName.ClickAction,
            statsEventData.statsEvent.name,
            statsEventData.statsEvent.name,
            props
        )
    }

    /**
     * The config is built and passed to PianoAnalytics.init before anything reads pianoAnalytics.
     * addGeneralProperties and the debug listener both read it, so they must stay after this call.
     */
    override fun initFramework(debug: Boolean): StatsWorker {
        // siteId is a string in the config, and toInt throws NumberFormatException if it is not a
        // plain decimal integer. In that case initialization fails before PianoAnalytics.init
        // runs.
        val pianoAnalyticsConfig = Configuration(
            workerConfig.collectionDomain,
            workerConfig.siteId.toInt(),
            crashDetection = false
        )
        // Initializes the PianoAnalytics instance with the context handed to this worker.
        PianoAnalytics.init(context, pianoAnalyticsConfig)
        addGeneralProperties()
        // The listener is installed only when workerConfig.isDebug is true.
        if (workerConfig.isDebug) {
            pianoAnalytics.setEventsListener { events ->
                for (e in events) {
                    // Renders the properties as "[key=value, key=value]" with joinToString's
                    // default ", " separator, giving one log line per event.
                    val properties =
                        e.properties.joinToString(prefix = "[", postfix = "]") { "${it.name}=${it.value}" }
                    StatsLogger.dPrivate("Stats -> $statsFramework -> onProcess event: event name = '${e.name}', event data = '$properties'")
                }
            }
        }
        // Returns this worker so the caller can go on with the initialized instance.
        return this
    }

    /**
     * Screen openings all send page.display with only page and page_type, so screens are told
     * apart only by the statsEvent name.
     */
    override fun openAboCodeScreen(statsEventData: StatsEventData) {
        logEvent(
            EventName.PageDisplay,
            statsEventData.statsEvent.name,
            statsEventData.statsEvent.name
        )
    }

    override fun openAccessibilityRessortOverview(statsEventData: StatsEventData) {
        logEvent(
            EventName.PageDisplay,
            statsEventData.statsEvent.name,
            statsEventData.statsEvent.name
        )
    }

    override fun openAccessibilityShelf(statsEventData: StatsEventData) {
        logEvent(
            EventName.PageDisplay,
            statsEventData.statsEvent.name,
            statsEventData.statsEvent.name
        )
    }

    /**
     * Opening the article viewer carries no article data; timedPresentArticle is the callback that
     * sends those properties.
     */
    override fun openArticleViewer(statsEventData: StatsEventData) {
        logEvent(
            EventName.PageDisplay,
            statsEventData.statsEvent.name,
            statsEventData.statsEvent.name
        )
    }

    override fun openAudioPlayerPodcast(statsEventData: StatsEventData) {
        logEvent(
            EventName.PageDisplay,
            statsEventData.statsEvent.name,
            statsEventData.statsEvent.name
        )
    }

    override fun openAudioPlayerTTSArticle(statsEventData: StatsEventData) {
        logEvent(
            EventName.PageDisplay,
            statsEventData.statsEvent.name,
            statsEventData.statsEvent.name
        )
    }

    override fun openAuthenticationView(statsEventData: StatsEventData) {
        logEvent(
            EventName.PageDisplay,
            statsEventData.statsEvent.name,
            statsEventData.statsEvent.name
        )
    }

    override fun openBookmarks(statsEventData: StatsEventData) {
        logEvent(
            EventName.PageDisplay,
            statsEventData.statsEvent.name,
            statsEventData.statsEvent.name
        )
    }

    override fun openDashBoard(statsEventData: StatsEventData) {
        logEvent(
            EventName.PageDisplay,
            statsEventData.statsEvent.name,
            statsEventData.statsEvent.name
        )
    }

    override fun openEPaperViewer(statsEventData: StatsEventData) {
        logEvent(
            EventName.PageDisplay,
            statsEventData.statsEvent.name,
            statsEventData.statsEvent.name
        )
    }

    override fun openGridShelf(statsEventData: StatsEventData) {
        logEvent(
            EventName.PageDisplay,
            statsEventData.statsEvent.name,
            statsEventData.statsEvent.name
        )
    }

    override fun openLiveContent(statsEventData: StatsEventData) {
        logEvent(
            EventName.PageDisplay,
            statsEventData.statsEvent.name,
            statsEventData.statsEvent.name
        )
    }

    override fun openMultiShelf(statsEventData: StatsEventData) {
        logEvent(
            EventName.PageDisplay,
            statsEventData.statsEvent.name,
            statsEventData.statsEvent.name
        )
    }

    override fun openMyIssues(statsEventData: StatsEventData) {
        logEvent(
            EventName.PageDisplay,
            statsEventData.statsEvent.name,
            statsEventData.statsEvent.name
        )
    }

    override fun openNewsTicker(statsEventData: StatsEventData) {
        logEvent(
            EventName.PageDisplay,
            statsEventData.statsEvent.name,
            statsEventData.statsEvent.name
        )
    }

    override fun openPreferences(statsEventData: StatsEventData) {
        logEvent(
            EventName.PageDisplay,
            statsEventData.statsEvent.name,
            statsEventData.statsEvent.name
        )
    }

    override fun openRegionSelect(statsEventData: StatsEventData) {
        logEvent(
            EventName.PageDisplay,
            statsEventData.statsEvent.name,
            statsEventData.statsEvent.name
        )
    }

    override fun openSearch(statsEventData: StatsEventData) {
        logEvent(
            EventName.PageDisplay,
            statsEventData.statsEvent.name,
            statsEventData.statsEvent.name
        )
    }

    override fun openSearchInIssue(statsEventData: StatsEventData) {
        logEvent(
            EventName.PageDisplay,
            statsEventData.statsEvent.name,
            statsEventData.statsEvent.name
        )
    }

    override fun openStartScreen(statsEventData: StatsEventData) {
        logEvent(
            EventName.PageDisplay,
            statsEventData.statsEvent.name,
            statsEventData.statsEvent.name
        )
    }

    override fun openSubIssueDialog(statsEventData: StatsEventData) {
        logEvent(
            EventName.PageDisplay,
            statsEventData.statsEvent.name,
            statsEventData.statsEvent.name
        )
    }

    override fun openWebsite(statsEventData: StatsEventData) {
        logEvent(
            EventName.PageDisplay,
            statsEventData.statsEvent.name,
            statsEventData.statsEvent.name
        )
    }

    /**
     * The only push callback with data: the ten issue properties plus page and page_type.
     */
    override fun pushUserClickedFGDownload(statsEventData: StatsEventData) {
        val props = getIssueProperties(statsEventData, true, false, false)
        logEvent(
            EventName.ClickPush,
            statsEventData.statsEvent.name,
            statsEventData.statsEvent.name,
            props
        )
    }

    /**
     * The remaining push callbacks send bare click.push events.
     */
    override fun pushUserClickedOnLiveContentNotification(statsEventData: StatsEventData) {
        logEvent(
            EventName.ClickPush,
            statsEventData.statsEvent.name,
            statsEventData.statsEvent.name
        )
    }

    override fun pushUserClickedOnMessageNotification(statsEventData: StatsEventData) {
        logEvent(
            EventName.ClickPush,
            statsEventData.statsEvent.name,
            statsEventData.statsEvent.name
        )
    }

    override fun pushUserClickedOnNewsNotification(statsEventData: StatsEventData) {
        logEvent(
            EventName.ClickPush,
            statsEventData.statsEvent.name,
            statsEventData.statsEvent.name
        )
    }

    override fun pushUserClickedOnWebLinkNotification(statsEventData: StatsEventData) {
        logEvent(
            EventName.ClickPush,
            statsEventData.statsEvent.name,
            statsEventData.statsEvent.name
        )
    }

    /**
     * The three search callbacks send the search term as ise_keyword, cut to 255 characters, with
     * null sent as pianoNotSet.
     */
    override fun searchPerformSearchArchive(statsEventData: StatsEventData) {
        val props = mutableListOf<EventProperty>()
        props.add(
            EventProperty(
                PropertyName("ise_keyword"),
                checkLengthLimitAndNull(statsEventData.searchTerm)
            )
        )
        logEvent(
            EventName.ClickSearch,
            statsEventData.statsEvent.name,
            statsEventData.statsEvent.name,
            props
        )
    }

    override fun searchPerformSearchIssue(statsEventData: StatsEventData) {
        val props = mutableListOf<EventProperty>()
        props.add(
            EventProperty(
                PropertyName("ise_keyword"),
                checkLengthLimitAndNull(statsEventData.searchTerm)
            )
        )
        logEvent(
            EventName.ClickSearch,
            statsEventData.statsEvent.name,
            statsEventData.statsEvent.name,
            props
        )
    }

    override fun searchPerformSearchLocal(statsEventData: StatsEventData) {
        val props = mutableListOf<EventProperty>()
        props.add(
            EventProperty(
                PropertyName("ise_keyword"),
                checkLengthLimitAndNull(statsEventData.searchTerm)
            )
        )
        logEvent(
            EventName.ClickSearch,
            statsEventData.statsEvent.name,
            statsEventData.statsEvent.name,
            props
        )
    }

    /**
     * Maps three app user property keys to persistent Piano keys. Matching is exact and
     * case-sensitive, and any other key is logged and then ignored because the when has no else
     * branch. For example, ("region", "x") stores content_realm = "x".
     */
    override fun setUserProperty(userPropertyKey: String, userPropertyValue: String) {
        StatsLogger.dPrivate("Stats -> ${statsFramework.name} -> setUserProperty $userPropertyKey/$userPropertyValue")
        when (userPropertyKey) {
            "region" -> {
                addPersistentProperty("content_realm", userPropertyValue)
            }

            "freedaysActive" -> {
                addPersistentProperty("free_days_active", userPropertyValue)
            }

            "userLoggedIn" -> {
                addPersistentProperty("user_login_status", userPropertyValue)
            }
        }
    }

    /**
     * Sends page.display with all three blocks, 20 properties in all.
     */
    override fun timedPresentArticle(statsEventData: StatsEventData) {
        val props = getIssueProperties(statsEventData, true, true, true)
        logEvent(
            EventName.PageDisplay,
            statsEventData.statsEvent.name,
            statsEventData.statsEvent.name,
            props
        )
    }

    /**
     * PDF page view: the issue and page blocks without article data, 16 properties in all.
     */
    override fun timedPresentPDFPage(statsEventData: StatsEventData) {
        val props = getIssueProperties(statsEventData, true, true, false)
        logEvent(
            EventName.PageDisplay,
            statsEventData.statsEvent.name,
            statsEventData.statsEvent.name,
            props
        )
    }

    /**
     * The only callback mapped to login.successful, sent without extra properties.
     */
    override fun userLogin(statsEventData: StatsEventData) {
        logEvent(
            EventName.LoginSuccessful,
            statsEventData.statsEvent.name,
            statsEventData.statsEvent.name
        )
    }
}
