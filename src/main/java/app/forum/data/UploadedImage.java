/*
 * A data holder with public string fields and no logic; a field the reply lacks stays null.
 */
package app.forum.data;

/** An image stored by the hosted image service, as its upload reply describes it. */
public class UploadedImage {
    public String id;
    public String url;
    public String thumbUrl;
    public String thumbnailUrl;
    public String description;
    public String dynamoImageId;
    public String dynamoVideoId;
}
