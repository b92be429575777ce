package app.ui.settings.push;

import com.syledor.tapatalkpro.settings.AllSytariaListActivity;
import com.melvodex.base.cache.dao.entity.Sytaria;

import java.util.Comparator;

/**
 * A raw Comparator whose arguments must both be Sytaria. It orders by name ignoring case, and a
 * null name on the first argument throws NullPointerException.
 */
public class SytariaNameComparator implements Comparator{
    public final AllSytariaListActivity activity;

    public SytariaNameComparator(AllSytariaListActivity activity) {
        this.activity=activity;
    }

    @Override
    public int compare(Object o1, Object o2) {
        Sytaria sytaria1=(Sytaria)o1;
        Sytaria sytaria2=(Sytaria)o2;
        String name1=sytaria1.getName();
        String name2=sytaria2.getName();
        return name1.compareToIgnoreCase(name2);
    }
}
