/*
 * Holds the starting options, preselected keys, comment and comment toggle for the review list.
 */
package com.priravik.priravik.feature.trip.review

import app.linkitems.KeyValue

data class ReviewAdaptedDataset(
    val defItems: List<KeyValue>? = null,
    val defSelectedKeys: HashSet<String>? = null,
    val defComment: String? = null,
    val isCommentEnabled: Boolean? = null
)
