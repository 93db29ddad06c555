/*
 * Converts TariffCategory objects to TariffEntity rows keyed by their code, with the whole
 * category stored as Gson JSON, and converts them back. Categories with a null or empty code are
 * not stored. Any failure during conversion yields null or an empty list without being logged. A
 * list conversion shares one Gson instance across all its items.
 */
package com.priravik.priravik.data.room

import app.entity.TariffEntity
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.priravik.priravik.struct.TariffCategory

object TariffCategoryConverter {
    fun wrapTariffCategories(tariffCategoryList: List<TariffCategory>?): List<TariffEntity> {
        return runCatching {
            val gson = Gson()
            buildList {
                tariffCategoryList?.let {
                    for (category in it) {
                        // A null from wrapTariffCategory, such as for a category whose code is ""
                        // or null, is skipped, so three categories with one empty code give two
                        // entities.
                        wrapTariffCategory(category, gson)?.let { wrapped ->
                            add(wrapped)
                        }
                    }
                }
            }
        }.getOrElse {
            // The failure is swallowed without logging and yields an empty list, never a partial
            // one.
            ArrayList()
        }
    }

    fun wrapTariffCategory(tariffCategory: TariffCategory?, gson: Gson?): TariffEntity? {
        return runCatching {
            tariffCategory?.let {
                it.code?.let { code ->
                    when {
                        // The code becomes the entity code; a null gson falls back to a new instance.
                        code.isNotEmpty() -> TariffEntity(code = code, tariffJson = (gson ?: Gson()).toJson(it))
                        else -> null
                    }
                }
            }
        }.getOrNull()
    }

    fun unwrapTariffCategory(wrapper: TariffEntity?, gson: Gson): TariffCategory? {
        wrapper ?: return null
        val json = wrapper.tariffJson
        if(json.isNullOrEmpty()) {
            return null
        }

        return runCatching {
            gson.fromJson<TariffCategory>(json, object : TypeToken<TariffCategory>() {}.type)
        }.getOrNull()
    }

    fun unwrapTariffCategories(wrapper: List<TariffEntity>?, gson: Gson): List<TariffCategory> {
        wrapper ?: return emptyList()
        return buildList {
            wrapper.forEach {
                unwrapTariffCategory(it, gson)?.let { tariff -> add(tariff) }
            }
        }
    }
}
