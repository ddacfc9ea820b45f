/*
 * Marker type: pager pages that implement it become the activity's presenter.
 */
package app.image.viewer;

public interface PageItem {
}
