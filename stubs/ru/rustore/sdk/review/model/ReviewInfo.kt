// Stands in for the app store SDK's review session (not served): the app the review is for.
package ru.rustore.sdk.review.model

class ReviewInfo(val packageName: String)
