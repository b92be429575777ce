package app.dialogs;

/**
 * Empty marker class
 */
public class EmptyMarker {


}
