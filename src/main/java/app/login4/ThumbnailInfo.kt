package app.login4

/** Picture URLs of the login answer: the order mascot and the empty-list pictures. */
data class ThumbnailInfo(
    val createOrderMascotUrl: String,
    val ordersEmptyUrl: String,
    val favoritesEmptyUrl: String,
    val feedbackEmptyUrl: String,
    val notificationsEmptyUrl: String,
)
