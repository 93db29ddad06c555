package com.priravik.analytics.data.models

/**
 * State of the analytics session: not started yet, started with a server session id, or failed.
 */
enum class InitializationState {
    Unknown,
    Success,
    Failed,
}
