package com.priravik.priravik.feature.trip

import kotlinx.coroutines.flow.FlowCollector
import app.login4.LoadResult
import app.login4.LoginData
import app.login4.successData

class MappedCollector(private val downstream: FlowCollector<LoginData>) : FlowCollector<LoadResult> {
    override suspend fun emit(value: LoadResult) {
        // Every result is mapped; a result without login data emits nothing.
        value.successData?.let { downstream.emit(it) }
    }
}
