// Stand-in for the support library's AppCompatResources (com.android.support:appcompat-v7, whose
// classes and resources clash with androidx appcompat here): the served Facebook Login SDK's
// LoginButton loads its logo through it; it hands the call to androidx's AppCompatResources, as
// an Android build's Jetifier rewrites it.
package android.support.v7.content.res;

import android.content.Context;
import android.graphics.drawable.Drawable;

public final class AppCompatResources {

    /**
     * Only getDrawable exists here; the support class also offers getColorStateList.
     */
    public static Drawable getDrawable(Context context, int resId) {
        return androidx.appcompat.content.res.AppCompatResources.getDrawable(context, resId);
    }

    private AppCompatResources() {
    }
}
