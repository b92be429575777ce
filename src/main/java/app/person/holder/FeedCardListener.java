/*
 * Declares an interface with no methods, so implementing it requires nothing.
 */
package app.person.holder;

public interface FeedCardListener {

}
