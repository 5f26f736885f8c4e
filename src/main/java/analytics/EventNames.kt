package analytics

/** Names the analytics give to premium pages and to Play Billing results. */
object EventNames {

    /** The source of a page key: its first part, e.g. "match" for "match/match_limit". */
    fun getSource(pageKey: String?): String {
        if (pageKey == null) {
            return ""
        }
        val slash = pageKey.indexOf('/')
        return if (slash < 0) pageKey else pageKey.substring(0, slash)
    }

    /** A Play Billing response code as text, e.g. 1 gives "USER_CANCELED". */
    fun getFailReason(responseCode: Int): String = when (responseCode) {
        -3 -> "SERVICE_TIMEOUT"
        -2 -> "FEATURE_NOT_SUPPORTED"
        -1 -> "SERVICE_DISCONNECTED"
        0 -> "OK"
        1 -> "USER_CANCELED"
        2 -> "SERVICE_UNAVAILABLE"
        3 -> "BILLING_UNAVAILABLE"
        4 -> "ITEM_UNAVAILABLE"
        5 -> "DEVELOPER_ERROR"
        6 -> "ERROR"
        7 -> "ITEM_ALREADY_OWNED"
        8 -> "ITEM_NOT_OWNED"
        12 -> "NETWORK_ERROR"
        else -> "UNKNOWN_$responseCode"
    }
}
