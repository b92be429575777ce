/*
 * Image download entry that sorts in ascending download order.
 */
package app.award;

public class ImageBean implements Comparable{
    public String link;//图片下载地址
    public int order;//图片下载顺序
    public ImageLoader view;
    public String caption = "";//标题

    @Override
    public int compareTo(Object obj) {
        // Any argument that is not an ImageBean makes this cast throw ClassCastException.
        ImageBean other = (ImageBean) obj;
        return this.order - other.order;
    }
}
