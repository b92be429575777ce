/*
 * Pairs an integer code with a message string, both set by the constructor.
 */
package app.forum.data;

public class IdNamePair {
    public int code = 0;
    public String message = null;

    public IdNamePair(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
