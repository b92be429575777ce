/*
 * Holds ordered group items alongside lists of Sytaria entries keyed by an integer.
 */
package app.forum.data;

import com.melvodex.base.cache.dao.entity.Sytaria;

import app.model.link.OrderedItem;

import java.util.HashMap;
import java.util.List;

public class SytariaGroups {
    public List<? extends OrderedItem> groups;
    public HashMap<Integer,List<Sytaria>> subforumsByFid;
}
