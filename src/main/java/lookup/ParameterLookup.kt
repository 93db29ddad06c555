package lookup

import app.source.SettingSource
import app.source.SourceKey
import app.source.SourceValue
import parameters.ParameterValue

/** The sources in precedence order: the first one holding a key gives its value. */
fun Set<SettingSource>.orderedSources(): List<SettingSource> = toList()

fun SettingSource.sourceName(): String = name

/** The key's value from the first source (in precedence order) that holds it. */
fun Set<SettingSource>.findParameter(key: String): ParameterValue {
    val sourceKey = SourceKey(key)
    for (source in orderedSources()) {
        val value = source[sourceKey]
        if (value is SourceValue.Value) return ParameterValue.Found(key, value.value, source.sourceName())
    }
    return ParameterValue.Missing
}
