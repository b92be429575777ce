/*
 * Orders Sytaria entries by name ignoring case, so names that differ only in letter case compare
 * as equal.
 */
package app.core;

import com.melvodex.base.cache.dao.entity.Sytaria;

import java.util.Comparator;

public final class SytariaNameComparator implements Comparator {

    @Override
    public int compare(Object obj, Object obj2) {
        Sytaria sytaria = (Sytaria) obj;
        Sytaria sytaria2 = (Sytaria) obj2;

        return sytaria.getName().compareToIgnoreCase(sytaria2.getName());
    }
}
