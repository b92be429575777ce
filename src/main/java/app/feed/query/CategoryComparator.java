package app.feed.query;

import com.syledor.tapatalkpro.bean.BlogListItem;

import java.util.Comparator;

/**
 * Orders category items by descending numeric count.
 */
public class CategoryComparator implements Comparator {
        public CategoryComparator(BlogLoader parent) {
        }

        @Override
        public int compare(Object o1, Object o2) {
            BlogListItem o11 = (BlogListItem) o1;
            BlogListItem o22 = (BlogListItem) o2;
            // Counts with equal strings return 0 without parsing. Differing counts must both parse
            // as integers, or parseInt throws NumberFormatException.
            if (!o11.getCategoryCount().equals(o22.getCategoryCount())) {
                int result = Integer.parseInt(o11.getCategoryCount()) - Integer.parseInt(o22.getCategoryCount());

                // Negated for descending order. For example, counts "5" and "3" give -(5 - 3) =
                // -2, so 5 sorts first.
                return -result;
            }
            return 0;
        }
    }
