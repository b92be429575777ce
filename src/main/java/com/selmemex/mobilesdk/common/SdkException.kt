package com.selmemex.mobilesdk.common

/**
 * Base class for the SDK's custom exceptions.
 */
open class SdkException internal constructor(message: String) : RuntimeException(message)
