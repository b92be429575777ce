/*
 * Result of parsing text: the text and whether parsing completed.
 */
package app.award;

public class ParseResult {
     public boolean complete;
     public String text;
}
