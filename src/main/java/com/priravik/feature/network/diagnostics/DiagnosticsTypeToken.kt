package com.priravik.feature.network.diagnostics

import com.google.gson.reflect.TypeToken
import app.hostmanager.PingResponse

// Captures the generic type for Gson deserialization
internal class DiagnosticsTypeToken: TypeToken<PingResponse>()
