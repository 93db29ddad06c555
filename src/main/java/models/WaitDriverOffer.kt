package models

import domain.Value

/** The offer shown while a trip waits for its driver: its kind, as the server's setting names it. */
data class WaitDriverOffer(val kind: Value.ValueKind?)
