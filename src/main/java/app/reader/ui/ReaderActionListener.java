/*
 * Contract of reader actions (reload, finish, copy URL or share link, read origin, jump, go to
 * top, read settings, share, selected-text request) plus getPercentage for the reading position.
 */
package app.reader.ui;

public interface ReaderActionListener {
    float getPercentage();

    void onReloadClick();

    void requestSelectedText();

    void onFinish();

    void onCopyUrlClick();

    void onCopyShareLinkClick();

    void onReadOriginClick();

    void onJumpClick();

    void onGoToTopClick();

    void onReadSettingsClick();

    void onShareClick();
}
