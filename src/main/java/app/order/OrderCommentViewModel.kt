/*
 * Backs a screen for editing an order comment and picking order options. It reads the initial
 * comment, hint and options from the Bundle and publishes them with the interactor's current
 * order. The view then calls setComment and selectOption, and finally submit, which validates and
 * emits either error events or the final comment with its chosen options.
 */
package app.order

import android.os.Bundle
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.trips2.OrderInteractor
import com.priravik.priravik.feature.core.BaseViewModel
import com.priravik.priravik.struct.Option
import com.priravik.priravik.struct.OrderRequest
import androidx.core.os.BundleCompat

class OrderCommentViewModel(
    args: Bundle,
    private val orderInteractor: OrderInteractor,
) : BaseViewModel() {
    /**
     * Starts null and changes only through setComment; the comment from the arguments is shown to
     * the view but never stored here, so submit treats an untouched field as empty.
     */
    private var comment: String? = null
    private val commentAndHintData = MutableLiveData<Pair<String, String>>()
    val commentAndHint: LiveData<Pair<String, String>> = commentAndHintData
    private val optionsAndOrderData = MutableLiveData<Pair<List<Option>, OrderRequest?>>()
    val optionsAndOrder = optionsAndOrderData as LiveData<Pair<List<Option>, OrderRequest?>>
    private val emptyCommentData = MutableLiveData<Unit>()
    val emptyComment = emptyCommentData as LiveData<Unit>
    private val orderData = MutableLiveData<OrderRequest>()
    val order = orderData as LiveData<OrderRequest>
    private val selectedOptionsData = MutableLiveData<Pair<String, List<Option>>>()
    val selectedOptions = selectedOptionsData as LiveData<Pair<String, List<Option>>>
    /**
     * Keyed by option id, so selecting an option with an id already present replaces the earlier
     * choice.
     */
    private val selectedOptionsById = mutableMapOf<Int, Option>()

    init {
        val comment = args.getString("EXTRA_COMMENT").orEmpty()
        val hint = args.getString("EXTRA_COMMENT_HINT").orEmpty()
        // parcelable list of options passed in the arguments
        val options =
            BundleCompat.getParcelableArrayList(args, "EXTRA_OPTIONS", Option::class.java)
                .orEmpty()

        commentAndHintData.value = comment to hint
        optionsAndOrderData.value = options to orderInteractor.order
    }

    fun setComment(comment: String) {
        this.comment = comment
    }

    fun submit() {
        val emptyComment = comment.isNullOrBlank()

        if (emptyComment) {
            emptyCommentData.value = Unit
        }

        // an option flagged on its own without a selection, or a selection that is still flagged
        var requiredMissing = optionsAndOrderData.value?.first?.any { option ->
            val selected = selectedOptionsById[option.id]
            // && binds tighter than ||, so an unselected option counts only if it reports a
            // missing requirement itself, while a selected option is judged by its selected copy
            // alone.
            option.isRequiredMissing() && selected == null || selected?.isRequiredMissing() == true
        } ?: false

        if (requiredMissing) {
            // Publishes the interactor's current order again so the view can respond; the
            // empty-comment event may also have fired in the same call.
            orderData.value = orderInteractor.order
        }

        // Either failure blocks the result, so one submit can emit both error events but the
        // selection only when both checks pass.
        val okay = !emptyComment && !requiredMissing

        if (okay) {
            selectedOptionsData.value = comment!! to selectedOptionsById
                .values
                .map { it }

        }
    }

    fun selectOption(option: Option) {
        selectedOptionsById[option.id] = option
    }
}
