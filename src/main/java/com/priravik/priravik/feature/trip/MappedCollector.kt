package com.priravik.priravik.feature.trip

import kotlinx.coroutines.flow.FlowCollector
import app.login4.LoadResult
import app.login4.LoginData
import login.successData

class MappedCollector(private val downstream: FlowCollector<LoginData>) : FlowCollector<LoadResult> {
    override suspend fun emit(value: LoadResult) {
        // Every result is mapped; whatever successData returns is emitted downstream.
        downstream.emit(value.successData())
    }
}
