/*
 * Reacts to a dialog choice by calling UserInfoFragment.openGalleryOf for the first item only.
 */
package app.ui.userinfo;

import android.content.DialogInterface;

import com.sellara.rolly.ui.login.userinfo.UserInfoFragment;

/**
 * Listener called when a dialog is tapped.
 */
public final class PhotoAlbumChoiceListener implements DialogInterface.OnClickListener {

    public final UserInfoFragment fragment;

    public PhotoAlbumChoiceListener(UserInfoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Index 0 is the only handled choice; any other index does nothing.
        if (which == 0) {
            UserInfoFragment.openGalleryOf(fragment);
        }
    }
}
