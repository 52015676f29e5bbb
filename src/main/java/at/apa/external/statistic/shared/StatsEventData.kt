package at.apa.external.statistic.shared

/**
 * What the app tells about one event. Only statsEvent is required.
 */
data class StatsEventData(
    val statsEvent: StatsEvent,
    val issueId: String? = null,
    val statsId: String? = null,
    val issueDate: String? = null,
    val mutation: String? = null,
    val mutationShortcut: String? = null,
    val bezugsArt: String? = null,
    val subIssueId: String? = null,
    val subIssueMutation: String? = null,
    val subIssueMutationShortcut: String? = null,
    val pageCID: String? = null,
    val pageNr: String? = null,
    val pageRessortTitle: String? = null,
    val adPage: Boolean = false,
    val articleCID: String? = null,
    val articleTitleOnly: String? = null,
    val articleCharacterCount: Int? = null,
    val articleReadingRate: Double? = null,
    val widgetName: String? = null,
    val rssFeedUrl: String? = null,
    val rssFeedTitle: String? = null,
    val rssFeedItemUrl: String? = null,
    val rssFeedItemTitle: String? = null,
    val rssFeedItemId: String? = null,
    val videocastFeedTitle: String? = null,
    val videocastFeedUrl: String? = null,
    val podcastFeedTitle: String? = null,
    val podcastFeedUrl: String? = null,
    val productType: String? = null,
    val productId: String? = null,
    val searchTerm: String? = null
)
