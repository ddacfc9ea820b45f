/*
 * Runnable that calls the fragment's showPlaceholder when run, so that step can be posted or
 * scheduled as a task.
 */
package app.reader.ui;

public final class ReaderRefreshRunnable implements Runnable {
    public final TextFragment fragment;

    @Override
    public final void run() {
        this.fragment.showPlaceholder();
    }

    public ReaderRefreshRunnable(TextFragment fragment) {
        this.fragment = fragment;
    }
}
