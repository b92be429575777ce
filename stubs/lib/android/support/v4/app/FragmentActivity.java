// Stand-in for the support library's FragmentActivity (com.android.support:support-fragment, whose
// classes clash with androidx here): the served Facebook Login SDK names it in LoginClient's
// signatures; nothing here creates one.
package android.support.v4.app;

/**
 * Unlike the support class, this one extends androidx's FragmentActivity, so it is also one.
 */
public class FragmentActivity extends androidx.fragment.app.FragmentActivity {
}
