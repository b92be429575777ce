/*
 * Asks the user to confirm the tab layout and, on agreement, saves it for the adapter's forum. The
 * positive button turns off a per-forum preference flag. It then copies the adapter's tab rows, in
 * their current on-screen order, into a new list, saves that order to the tab-order database, and
 * posts an update message.
 */
package app.customization;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.preference.PreferenceManager;
import android.view.View;

import com.boiseriders.R;
import com.melvodex.base.forum.tab.CustomizationTabBean;

import app.data.sqlite.TabOrderDbHelper;
import app.util.ForumUtils;

import java.util.ArrayList;

public class ConfirmClickListener implements View.OnClickListener {

    public final TabAdapter adapter;

    public ConfirmClickListener(TabAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        AlertDialog.Builder alertbox = new AlertDialog.Builder(adapter.activity);
        alertbox.setMessage(adapter.activity.getString(R.string.home_moretab_dialogmessage));
        alertbox.setPositiveButton(adapter.activity.getString(R.string.agree), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg01, int arg1) {
                // The key is per forum: the adapter's forum id is appended, so each forum keeps
                // its own flag.
                String isShowHomeMoretabKey = "isshow_home_moretab" + adapter.forumId;
                PreferenceManager.getDefaultSharedPreferences(adapter.activity).edit().putBoolean(isShowHomeMoretabKey, false).apply();
                ArrayList<CustomizationTabBean> tabBeans = new ArrayList<>();
                // Only tab beans are kept, so the tip and confirm rows in the same list are
                // skipped. The list order left by any drags is the order that gets saved.
                for (Object object : adapter.getData()) {
                    if (object instanceof CustomizationTabBean) {
                        tabBeans.add((CustomizationTabBean) object);
                    }
                }

                new TabOrderDbHelper(adapter.activity, "forumtaborder.db", null, 2).saveTabOrder(adapter.forumId, tabBeans);
                ForumUtils.postMessage("com.syledor.tapatalkpro.activity|update_hometab");
            }
        });
        alertbox.show();
    }
}
