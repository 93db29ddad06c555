/*
 * Converts settings between the DTO and its entity as Gson JSON; failures give a default entity or
 * null instead of throwing.
 */
package com.priravik.data.repository.settings.impl

import app.entity.SettingsEntity
import app.settings.dto.SettingsDto
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

object SettingsMapper {

    class SettingsTypeToken : TypeToken<SettingsDto>()

    /**
     * @return [SettingsEntity] instance used in Data layer from [SettingsDto]
     */
    fun toEntity(dto: SettingsDto?): SettingsEntity = runCatching {
        val json = if (dto == null) null else Gson().toJson(dto)
        /**
         * id is always 0 here, and a null dto gives a null settingsJson.
         */
        SettingsEntity(
            id = 0,
            settingsJson = json,
        )
    }.getOrElse {
        SettingsEntity()
    }

    /**
     * @return [SettingsDto] from [SettingsEntity] used in Data layer
     */
    fun toDto(wrapper: SettingsEntity?): SettingsDto? {
        // Missing or blank JSON, like a parse failure below, gives null.
        if (wrapper?.settingsJson.isNullOrBlank()) {
            return null
        }

        return runCatching {
            Gson().fromJson<SettingsDto>(wrapper?.settingsJson!!, SettingsTypeToken().type)
        }.getOrNull()
    }
}
