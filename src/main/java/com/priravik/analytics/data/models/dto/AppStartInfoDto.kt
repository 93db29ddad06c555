/*
 * Carries app and device start details as a Gson-mapped DTO, where each SerializedName fixes the
 * snake_case JSON key apart from the Kotlin property name.
 */
package com.priravik.analytics.data.models.dto

import com.google.gson.annotations.SerializedName

/**
 * Every field is nullable, so keys missing from the JSON stay null, and renaming a property keeps
 * the JSON key unless its annotation is changed too.
 */
data class AppStartInfoDto(
    @SerializedName("package_name")
    val packageName: String?,
    @SerializedName("app_version")
    val appVersion: String?,
    @SerializedName("app_code_version")
    val appCodeVersion: String?,
    @SerializedName("mobile_brand_name")
    val mobileBrandName: String?,
    @SerializedName("mobile_model_name")
    val mobileModelName: String?,
    @SerializedName("operating_system_version")
    val osVersion: String?,
    @SerializedName("mobile_country_code")
    val mcc: String?,
    @SerializedName("user_first_install_timestamp")
    val firstInstallTimestamp: String?,
    @SerializedName("install_source")
    val installSource: String?,
    @SerializedName("traffic_source")
    val trafficSource: String?,
    @SerializedName("system_lang")
    val systemLanguage: String?,
    @SerializedName("analytics_transfer_url")
    val analyticsUrl: String?
)
