/*
 * Lets a fragment ask its screen to show or hide a progress indicator.
 */
package app.login;

/**
 * A screen that shows a progress indicator while its fragment works.
 */
public interface LoadingHost {
    void showProgress();

    void hideProgress();
}
