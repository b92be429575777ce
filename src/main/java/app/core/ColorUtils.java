package app.core;

public class ColorUtils {
}
