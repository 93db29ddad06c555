package com.priravik.priravik.feature.order

internal fun editAddress(fragment: OrderPanelFragment, pointIndex: Int, field: String?) {
    // Point 0 is tracked and opened on the from view; every other index is opened on the to view.
    if (pointIndex == 0) {
        fragment.analytics?.openAddressSearch()
        fragment.binding.rpvFrom.performPointClick(field)
    } else {
        fragment.binding.rpvTo.performPointClick(field)
    }
}
