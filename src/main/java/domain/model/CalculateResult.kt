package domain.model

/** Whether shared intercity trips are offered for the calculated route, and how many there are. */
data class CalculateResult(
    val isEnabled: Boolean,
    val useRequest: Boolean,
    val count: Int,
)
