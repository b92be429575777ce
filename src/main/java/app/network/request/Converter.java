/*
 * Single-method hook that turns an untyped value into type K.
 */
package app.network.request;

public interface Converter<K> {
    K convert(Object value);
}
