/*
 * Turns Template objects into Favorite entities that hold the Gson JSON of each template, and
 * turns them back again. Unwrapping skips entries whose JSON is null, empty or unparsable instead
 * of failing.
 */
package com.priravik.priravik.data.room

import app.entity.Favorite
import app.logging3.logSevereError
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.priravik.priravik.struct.Template

object FavoriteConverter {
    fun wrapFavorites(favorites: List<Template>?): List<Favorite> {
        return runCatching {
            buildList {
                favorites?.forEach {
                    // A null templateId is stored as "0", so several such templates end up with
                    // the same id.
                    add(Favorite(templateId = (it.templateId ?: 0).toString(), json = Gson().toJson(it)))
                }
            }
        }
        .getOrElse {
            // Any exception discards the whole list, so a partially built list is never returned.
            logSevereError(this, it)
            ArrayList()
        }
    }

    fun unwrapFavorite(wrapper: Favorite?, gson: Gson = Gson()): Template? {
        wrapper ?: return null
        val json = wrapper.json
        if(json.isNullOrEmpty()) {
            return null
        }
        return runCatching {
            gson.fromJson<Template>(json, object : TypeToken<Template>() {}.type)
        }.getOrNull()
    }

    fun unwrapFavorites(wrapper: List<Favorite>?, gson: Gson = Gson()): List<Template> {
        wrapper ?: return emptyList()
        return buildList {
            wrapper.forEach {
                unwrapFavorite(it, gson)?.let { favorite -> add(favorite) }
            }
        }
    }
}
