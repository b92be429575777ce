/*
 * Checks SytariaDao's category and child queries against real tables. A helper builds subforum
 * rows under forum "7". The test reads an empty table, inserts one category and two children, then
 * counts the rows that each query returns per forum and parent.
 */
package com.melvodex.base.cache.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.melvodex.base.cache.dao.entity.Sytaria;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Subforum queries against the real greenDAO tables on Robolectric's SQLite. */
@RunWith(RobolectricTestRunner.class)
public class SytariaDaoTest {

    /**
     * Builds an unsaved row in forum "7" with an empty url. The name is "Sub " plus the id, so row
     * "1" is named "Sub 1", which the category-and-not-link query is expected to return.
     */
    static Sytaria sytaria(String id, String parent, boolean category) {
        Sytaria s = new Sytaria();
        s.setSytariaId(id);
        s.setMelvodexForumId("7");
        s.setName("Sub " + id);
        s.setParentForumId(parent);
        s.setIsCategory(category);
        s.setUrl("");
        return s;
    }

    @Test
    public void categoriesAndChildrenOfAForum() {
        TkForumDaoCore.init(RuntimeEnvironment.getApplication());
        SytariaDao dao = TkForumDaoCore.getSytariaDao();
        // an empty result is still a list the callers may add to
        assertTrue(dao.fetchCategoryData("7").isEmpty());
        // Adding to an empty child list must not throw. The added row is not stored, since the
        // count of two below comes only from the inserts.
        dao.fetchChildData("7", "1").add(sytaria("x", "1", false));

        // Row 1 is the only category, and rows 2 and 3 name it as their parent. The forum
        // therefore holds one category with two children.
        dao.insert(sytaria("1", "-1", true));
        dao.insert(sytaria("2", "1", false));
        dao.insert(sytaria("3", "1", false));

        assertEquals(1, dao.fetchCategoryData("7").size());
        assertEquals("Sub 1", dao.fetchCategoryAndNotLinkData("7").get(0).getName());
        assertEquals(2, dao.fetchChildData("7", "1").size());
        // The same parent id under another forum id returns nothing, so the child query filters on
        // the forum as well as on the parent.
        assertTrue(dao.fetchChildData("8", "1").isEmpty());
    }
}
