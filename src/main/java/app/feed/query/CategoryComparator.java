/*
 * Orders BlogListItem categories by their count, largest first.
 */
package app.feed.query;

import com.syledor.tapatalkpro.bean.BlogListItem;

import java.util.Comparator;

public class CategoryComparator implements Comparator {
        public CategoryComparator(BlogLoader parent) {
        }

        @Override
        public int compare(Object o1, Object o2) {
            BlogListItem first = (BlogListItem) o1;
            BlogListItem second = (BlogListItem) o2;
            // Equal count strings return 0 without parsing. Otherwise both counts are parsed and
            // the difference is negated: "12" against "5" gives -(12 - 5) = -7, which puts 12
            // first. Both strings must parse as integers.
            if (!first.getCategoryCount().equals(second.getCategoryCount())) {
                int result = Integer.parseInt(first.getCategoryCount()) - Integer.parseInt(second.getCategoryCount());

                return -result;
            }
            return 0;
        }
    }
