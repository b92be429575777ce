/*
 * Receives either a successful result of type T or an exception.
 */
package kin.utils;

public interface ResultCallback<T> {

    void onResult(T result);

    void onError(Exception e);
}
