/*
 * Holds a consent string as its required core segment plus optional allowed-vendor,
 * disclosed-vendor and publisher segments.
 */
package app.consent3

import app.bits.flags.FlagSetReader
import tcstring.publisher.SegmentParser
import consent.model.ConsentBits

class ConsentString(
    val coreSegment: SegmentParser,
    val allowedVendors: FlagSetReader?,
    val disclosedVendors: FlagSetReader?,
    val publisherTc: ConsentBits?
) {

}
