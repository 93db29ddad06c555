package functions

/** A callback of three arguments, as the chat feed's adapter takes its loaders and clicks. */
typealias LoadImageAction<A, B, C, R> = (A, B, C) -> R
