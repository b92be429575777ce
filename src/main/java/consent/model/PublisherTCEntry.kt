/*
 * Holds a publisher segment's purpose, legitimate interest and custom purpose id sets, with the
 * custom count.
 */
package consent.model

data class PublisherTCEntry(val pubPurposes: MutableSet<Int>, val pubPurposesLI: MutableSet<Int>,
                            val numOfCustomPurposes: Int, val pubCustomPurposes: MutableSet<Int>,
                            val pubCustomPurposesLI: MutableSet<Int>)
