/*
 * Lets the hosting activity react when an image save starts and when it finishes.
 */
package app.image.viewer;

public interface ImageViewerListener {

    void onSaveFinished();

    void onSaveStarted();
}
