package app.analytics

/**
 * Empty marker interface.
 */
interface AnalyticsTag
