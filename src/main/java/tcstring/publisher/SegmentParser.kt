/*
 * A marker type with no members, implemented by TcSegmentParser.
 */
package tcstring.publisher

interface SegmentParser
