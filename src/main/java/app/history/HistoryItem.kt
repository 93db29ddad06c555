package app.history

/** A row of the account's history as the history list shows it: what, how much, the bonus part. */
interface HistoryItem {
    val title: String?
    val subtitle: String?
    val details: String?
    val isActive: Boolean
}
