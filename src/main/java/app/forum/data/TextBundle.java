/*
 * Four string fields, each set to empty at construction so reads see no null until reassigned.
 */
package app.forum.data;

public class TextBundle {
    public String key="";
    public String value="";
    public String label="";
    public String summary="";
}
