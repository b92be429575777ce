/*
 * Comparator that puts BBcodeUtil segments in ascending order of position.
 */
package app.award;

import com.melvodex.postlib.model.BBcodeUtil;

import java.util.Comparator;

public class ImageSizeComparator implements Comparator {
     public final BBcodeUtil bbcodeUtil;

    public ImageSizeComparator(BBcodeUtil bbcodeUtil) {
        this.bbcodeUtil = bbcodeUtil;
    }

    @Override
    public int compare(Object first, Object second) {
        BBcodeUtil.Segment segment1 = (BBcodeUtil.Segment) first;
        BBcodeUtil.Segment segment2 = (BBcodeUtil.Segment) second;
        // Subtracts the positions, so positions 3 and 10 give -7 and the first segment sorts
        // earlier.
        return segment1.position - segment2.position;
    }
}
