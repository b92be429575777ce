/*
 * Second unchecked SdkException subtype, likewise constructible only inside this module.
 */
package com.selmemex.mobilesdk.common

class SdkStateException internal constructor(message: String) : SdkException(message)
