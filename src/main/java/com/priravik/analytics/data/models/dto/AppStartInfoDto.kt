package com.priravik.analytics.data.models.dto

import json.JsonField

/**
 * The JsonField strings, not property names, are the wire keys; osVersion, mcc and analyticsUrl
 * differ from theirs. Every field is a nullable String, the install timestamp included.
 */
data class AppStartInfoDto(
    @JsonField("package_name")
    val packageName: String?,
    @JsonField("app_version")
    val appVersion: String?,
    @JsonField("app_code_version")
    val appCodeVersion: String?,
    @JsonField("mobile_brand_name")
    val mobileBrandName: String?,
    @JsonField("mobile_model_name")
    val mobileModelName: String?,
    @JsonField("operating_system_version")
    val osVersion: String?,
    @JsonField("mobile_country_code")
    val mcc: String?,
    @JsonField("user_first_install_timestamp")
    val firstInstallTimestamp: String?,
    @JsonField("install_source")
    val installSource: String?,
    @JsonField("traffic_source")
    val trafficSource: String?,
    @JsonField("system_lang")
    val systemLanguage: String?,
    @JsonField("analytics_transfer_url")
    val analyticsUrl: String?
)
