package app.award;

/**
 * Item bound to an Attachment2 card and identified by its link.
 */
public interface LinkItem {
    void bindCard(Attachment2 card);
    String getLink();
}
