package app.consent2

/**
 * This wraps one error text for ConsentCallback.onResult.
 */
data class ErrorMessage(
    val message: String
) {
    // The string form is labelled "Error".
    override fun toString(): String = "Error(message=$message)"
}
