/*
 * Keeps a tab bean's show-by-local flag in step with its row checkbox. A new listener is made on
 * each bind, so it always refers to the bean currently shown in that row.
 */
package app.customization;

import android.widget.CompoundButton;

import com.melvodex.base.forum.tab.CustomizationTabBean;

public class TabCheckedListener implements CompoundButton.OnCheckedChangeListener {

    public final CustomizationTabBean tabBean;

    public TabCheckedListener(TabAdapter tabAdapter, CustomizationTabBean tabBean) {
        this.tabBean = tabBean;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Only user presses change the bean; programmatic setChecked calls are ignored
        if (buttonView.isPressed())
            tabBean.setIsShowByLocal(isChecked);
    }

}
