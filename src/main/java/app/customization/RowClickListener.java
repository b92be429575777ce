/*
 * Makes a tap anywhere on a tab row toggle its checkbox and record the new state on that row's tab
 * bean.
 */
package app.customization;

import android.view.View;

import com.melvodex.base.forum.tab.CustomizationTabBean;

public class RowClickListener implements View.OnClickListener {

    public final TabAdapter.TabViewHolder holder;
    public final CustomizationTabBean tabBean;

    public RowClickListener(TabAdapter tabAdapter, TabAdapter.TabViewHolder holder, CustomizationTabBean tabBean) {
        this.holder = holder;
        this.tabBean = tabBean;
    }

    @Override
    public void onClick(View v) {
        holder.checkBox.setChecked(!holder.checkBox.isChecked());
        // The bean is written here because the checked-change listener ignores changes that do not
        // come from pressing the box itself.
        tabBean.setIsShowByLocal(holder.checkBox.isChecked());
    }
}
