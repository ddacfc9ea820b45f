// Stand-in for the Evernote android-intent library's CreateNewNoteIntentBuilder: builds the
// com.evernote.action.CREATE_NEW_NOTE Intent for the Evernote app (package com.evernote).
// Title and text go in Intent.EXTRA_TITLE and Intent.EXTRA_TEXT; the base address of HTML text
// in BASE_URL; the source in SOURCE_URL and SOURCE_APP; how much UI Evernote shows in the
// QUICK_SEND and FORCE_NO_UI flags.
package com.evernote.android.intent;

import android.content.Intent;
import android.os.Bundle;

public final class CreateNewNoteIntentBuilder {
    /** How the Evernote app behaves on receiving the note. */
    public enum AppVisibility {
        /** Open the note editor with the note filled in. */
        OPEN_COMPOSER,
        /** Save the note, showing only a short confirmation. */
        QUICK_SEND,
        /** Save the note without any UI. */
        NO_UI
    }

    private final Bundle extras = new Bundle();

    CreateNewNoteIntentBuilder() {
    }

    public CreateNewNoteIntentBuilder setTitle(String title) {
        extras.putString(Intent.EXTRA_TITLE, title);
        return this;
    }

    /** The note's body as HTML; relative links in it are resolved against baseUrl. */
    public CreateNewNoteIntentBuilder setTextHtml(String html, String baseUrl) {
        extras.putString(Intent.EXTRA_TEXT, html);
        extras.putString("BASE_URL", baseUrl);
        return this;
    }

    public CreateNewNoteIntentBuilder setSourceUrl(String sourceUrl) {
        extras.putString("SOURCE_URL", sourceUrl);
        return this;
    }

    public CreateNewNoteIntentBuilder setSourceApp(String sourceApp) {
        extras.putString("SOURCE_APP", sourceApp);
        return this;
    }

    /** null means OPEN_COMPOSER. */
    public CreateNewNoteIntentBuilder setAppVisibility(AppVisibility visibility) {
        extras.remove("QUICK_SEND");
        extras.remove("FORCE_NO_UI");
        if (visibility == AppVisibility.QUICK_SEND) {
            extras.putBoolean("QUICK_SEND", true);
        } else if (visibility == AppVisibility.NO_UI) {
            extras.putBoolean("FORCE_NO_UI", true);
        }
        return this;
    }

    public Intent create() {
        Intent intent = new Intent(EvernoteIntent.ACTION_CREATE_NEW_NOTE);
        intent.setPackage(EvernoteIntent.PACKAGE_NAME);
        intent.putExtras(extras);
        return intent;
    }
}
