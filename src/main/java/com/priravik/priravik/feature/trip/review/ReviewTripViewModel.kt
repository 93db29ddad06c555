package com.priravik.priravik.feature.trip.review

import android.os.Bundle
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.decoration.SingleLiveEvent
import app.login4.successData
import app.trips2.TripsRepository
import auth.login.GetLoginUseCase
import com.priravik.priravik.feature.core.BaseViewModel
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

/**
 * The review of a finished trip: the reasons the login offers for a like or a dislike, the rider's
 * picks and comment, sent with the trip's id.
 */
class ReviewTripViewModel(
    private val getLoginUseCase: GetLoginUseCase,
    private val tripsRepository: TripsRepository
) : BaseViewModel() {

    val closeEvents: LiveData<Unit> = SingleLiveEvent()
    val errorMessages: LiveData<String> = SingleLiveEvent()
    val reviewState: LiveData<ReviewAdaptedDataset> = MutableLiveData()

    private var tripId: Long? = null
    private var like = false
    private var selectedKeys = HashSet<String>()
    private var comment: String? = null

    /** The launch extras or the saved state: trip, like, and the picks and comment made so far. */
    fun loadArguments(arguments: Bundle?) {
        tripId = arguments?.getSerializable(EXTRA_TRIP_ID) as? Long
        like = arguments?.getBoolean(EXTRA_LIKE, false) ?: false
        selectedKeys = arguments?.getStringArrayList(EXTRA_KEYS)?.toHashSet() ?: HashSet()
        comment = arguments?.getString(EXTRA_COMMENT)
        launch {
            val login = getLoginUseCase.observeLogin().first().successData
            val items = if (like) login?.reviewPositive else login?.reviewNegative
            (reviewState as MutableLiveData).value = ReviewAdaptedDataset(items, HashSet(selectedKeys), comment, true)
        }
    }

    fun saveState(outState: Bundle) {
        outState.putSerializable(EXTRA_TRIP_ID, tripId)
        outState.putBoolean(EXTRA_LIKE, like)
        outState.putStringArrayList(EXTRA_KEYS, ArrayList(selectedKeys))
        outState.putString(EXTRA_COMMENT, comment)
    }

    fun setComment(comment: String) {
        this.comment = comment
    }

    fun setSelectedKeys(keys: HashSet<String>) {
        selectedKeys = HashSet(keys)
    }

    /** Closes the screen when the server takes the review, else hands on its message. */
    fun sendReview() {
        launch {
            val response = tripsRepository.reviewTrip(tripId ?: -1, like, selectedKeys, comment)
            if (response?.success == true) {
                (closeEvents as MutableLiveData).value = Unit
            } else {
                (errorMessages as MutableLiveData).value = response?.message
            }
        }
    }

    private companion object {
        const val EXTRA_TRIP_ID = "extraTripId"
        const val EXTRA_LIKE = "extraLike"
        const val EXTRA_KEYS = "extraKeys"
        const val EXTRA_COMMENT = "extraComment"
    }
}
