/*
 * An empty public class with no fields, methods or behavior.
 */
package app.onboarding.ui;

public class ObPlaceholder {
}
