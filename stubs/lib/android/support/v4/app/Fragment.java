// Stand-in for the support library's Fragment (com.android.support, not served by the registry): the
// served Facebook Login SDK names it in overloads of LoginManager; nothing here creates one.
package android.support.v4.app;

/**
 * Empty: none of the support Fragment's methods or lifecycle exist here.
 */
public class Fragment {
}
