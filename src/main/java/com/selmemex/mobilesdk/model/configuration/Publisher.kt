/*
 * Serializable publisher description grouping lists of purposes, special purposes and features
 * with a name and policy URL.
 */
package com.selmemex.mobilesdk.model.configuration

import com.selmemex.mobilesdk.model.Feature
import com.selmemex.mobilesdk.model.Purpose
import com.selmemex.mobilesdk.model.SpecialPurpose
import kotlinx.serialization.Serializable

/**
 * No field has a default, so every key must appear in decoded input, even if its value is null.
 */
@Serializable
internal data class Publisher(
    val purposes: List<Purpose>?,
    val legIntPurposes: List<Purpose>?,
    val specialPurposes: List<SpecialPurpose>?,
    val features: List<Feature>?,
    val name: String?,
    val policyUrl: String?
)
