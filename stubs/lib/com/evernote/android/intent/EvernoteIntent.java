// Stand-in for the Evernote android-intent library (com.evernote:android-intent): the entry point
// that hands out Intent builders for the Evernote app. Only "create a new note" is provided.
package com.evernote.android.intent;

public final class EvernoteIntent {
    /** Package of the Evernote app, which receives the intents. */
    public static final String PACKAGE_NAME = "com.evernote";
    public static final String ACTION_CREATE_NEW_NOTE = "com.evernote.action.CREATE_NEW_NOTE";

    private EvernoteIntent() {
    }

    /** A builder for an Intent that makes the Evernote app create a note. */
    public static CreateNewNoteIntentBuilder createNewNote() {
        return new CreateNewNoteIntentBuilder();
    }
}
