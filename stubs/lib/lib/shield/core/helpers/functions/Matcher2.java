// Stand-in for the web-content shield library's matcher function (called members only).
package lib.shield.core.helpers.functions;

public interface Matcher2<T> {
    boolean apply(T value);
}
