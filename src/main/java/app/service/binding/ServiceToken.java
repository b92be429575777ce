/*
 * Empty class whose instances carry no state beyond object identity.
 */
package app.service.binding;

public class ServiceToken {

}
