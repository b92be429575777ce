/*
 * Empty type with no members; HashMapParser takes one in its constructor.
 */
package app.feed;

public class ParserConfig {
}
