/*
 * Generic result carrying a payload, a success flag and a message.
 */
package app.forum.data;

public class ResultHolder<T> {
    public T data;
    public boolean success;
    public String message;
}
