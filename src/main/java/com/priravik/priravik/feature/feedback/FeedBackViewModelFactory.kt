package com.priravik.priravik.feature.feedback

/** Builds the support screen's view model for the trip it is opened from (-1: none). */
fun interface FeedBackViewModelFactory {
    fun createViewModel(tripId: Long): FeedbackViewModel
}
