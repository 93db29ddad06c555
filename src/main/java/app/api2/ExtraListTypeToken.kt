/*
 * Captures a List of AccountDto for Gson; nullability markers are not kept at runtime.
 */
package app.api2

import app.dto.AccountDto

class ExtraListTypeToken : com.google.gson.reflect.TypeToken<List<AccountDto?>?>()
