/*
 * Carries the List<String> type for Gson, avoiding generic type erasure.
 */
package app.dns

import com.google.gson.reflect.TypeToken

internal class HostListType : TypeToken<List<String>>()
