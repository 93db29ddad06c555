/*
 * Maps OrderStatus objects to TripEntity2 rows and back, storing the full status as Gson JSON next
 * to a few copied columns. The wrap methods never throw: failures are logged and yield an empty
 * list or a default TripEntity2. The unwrap methods return null for, or skip, entries whose JSON
 * is missing or unparsable.
 */
package com.priravik.priravik.data.room

import app.entity.TripEntity2
import app.logging3.logSevereError
import app.ride.model.OrderStatus
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

object StatusConverter {
    fun wrapStatuses(trips: List<OrderStatus>?): List<TripEntity2> {
        return runCatching {
            buildList {
                trips?.forEach {
                    add(wrapStatus(it))
                }
            }
        }
            .getOrElse {
                logSevereError(this, it)
                ArrayList<TripEntity2>()
            }
    }

    fun wrapStatus(status: OrderStatus?): TripEntity2 {
        return runCatching {
            status?.let {
                // isActive is stored as 1 for an open status and 0 for a closed one, and a null
                // uid becomes an empty string.
                TripEntity2(
                    orderId = it.id.toString(),
                    orderUID = it.uid ?: "",
                    cityId = it.baseId,
                    isActive = if (!it.isClosed) 1 else 0,
                    orderUIDLong = it.dateCreateTimeStamp,
                    orderStatusJson = Gson().toJson(it)
                )
            } ?: TripEntity2()
        }
            .getOrElse {
                logSevereError(this, it)
                TripEntity2()
            }
    }

    fun unwrapStatus(wrapper: TripEntity2?, gson: Gson): OrderStatus? {
        wrapper ?: return null
        val json = wrapper.orderStatusJson
        if(json.isNullOrEmpty()) {
            return null
        }
        return runCatching {
            gson.fromJson<OrderStatus>(json, object : TypeToken<OrderStatus>() {}.type)
        }.getOrNull()
    }

    fun unwrapStatuses(wrapper: List<TripEntity2>?, gson: Gson): List<OrderStatus> {
        wrapper ?: return emptyList()
        return buildList {
            wrapper.forEach {
                // A null result from unwrapStatus is dropped, so the output can be shorter than
                // the input.
                unwrapStatus(it, gson)?.let { entity -> add(entity) }
            }
        }
    }
}
