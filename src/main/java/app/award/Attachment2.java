/*
 * Plain data holder for a link card: a URL and id set in the constructor, plus public preview
 * fields such as title, author, images and domain that callers fill in directly.
 */
package app.award;

import com.melvodex.postlib.model.TopicPreviewInfoBean;

public class Attachment2 {
     public String url;//相关连接地址
     public String id;

    public Attachment2(String url, String id) {
        this.url = url;
        this.id = id;
    }

    /**
     * A null id is replaced once with a fixed default and stored, so later calls return that
     * default.
     */
    public String getId() {
        if (id == null)
            id = "tk-self-analyse";
        return id;
    }
     public TopicPreviewInfoBean previewInfo;
     public String date;//日期
     public String summary;//简介
     public String description;//描述 url
     public String imageUrl;//图片地址
     public String iconUrl;//图标地址
     public String author;//作者
     public String title;//标题
     public String authorName;
     public String authorAvatar;
     public String authorUid;
     public String targetUrl;
     public String domain;
}
