/*
 * Converts country data both ways between the parcelable struct CountryInfo and the app
 * CountryInfo, rebuilding each phone format field by field.
 */
package com.priravik.priravik.feature.login

import app.country3.CountryInfo
import com.priravik.priravik.struct.CountryInfo as ParcelableCountryInfo
import com.priravik.priravik.struct.PhoneFormat
import phone.format.PhoneFormatDto

/**
 * Null struct fields become empty strings and a null format list becomes empty. For example, a
 * struct with only code set maps to an empty name, an empty mcc and no phone formats.
 */
fun ParcelableCountryInfo.toCountryInfo(): CountryInfo = CountryInfo(
    code = code ?: "",
    mcc = mcc ?: "",
    name = name ?: "",
    phoneFormats = phoneFormats?.map {
        PhoneFormatDto(
            masks = it.masks,
            prefix = it.prefix,
            type = it.type,
            regExp = it.regExp,
            regExpReplace = it.regExpReplace
        )
    } ?: emptyList()
)

/**
 * Values are copied unchanged because the app-side fields here are already non-null.
 */
fun CountryInfo.toCountryDto(): ParcelableCountryInfo = ParcelableCountryInfo(
    code = code,
    mcc = mcc,
    name = name,
    phoneFormats = phoneFormats.map {
        PhoneFormat(
            masks = it.masks,
            prefix = it.prefix,
            type = it.type,
            regExp = it.regExp,
            regExpReplace = it.regExpReplace
        )
    }
)
