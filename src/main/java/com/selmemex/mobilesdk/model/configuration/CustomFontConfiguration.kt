/*
 * Maps serialized font settings onto properties whose names differ from the keys, so the key
 * "regularFontName" fills androidRegularFontName.
 */
package com.selmemex.mobilesdk.model.configuration

import kotlinx.serialization.Serializable
import kotlinx.serialization.SerialName

/**
 * All fields are nullable vars that default to null, so missing keys decode as null.
 */
@Serializable data class CustomFontConfiguration(
    @SerialName("useCustomFont") var useCustomProvidedFont: Boolean? = null,
    @SerialName("regularFontName") var androidRegularFontName: String? = null,
    @SerialName("semiBoldFontName") var androidSemiBoldFontName: String? = null,
    @SerialName("boldFontName") var androidBoldFontName: String? = null,
)
