/*
 * Serializable pairing of an image file with its extension string, both required.
 */
package com.sellara.rolly.dto;

import java.io.File;
import java.io.Serializable;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

public final class ImageBox implements Serializable {
    @NotNull
    public final File file;
    @NotNull
    public final String ext;


    @NotNull
    public final File getFile() {
        return this.file;
    }

    @NotNull
    public final String getExt() {
        return this.ext;
    }

    /**
     * file is checked before ext and the first null throws. Neither is checked further: the file
     * need not exist and ext is kept exactly as given.
     */
    public ImageBox(@NotNull File file, @NotNull String ext) {
        if (file == null) {
            Intrinsics.checkNotNullParameter(null, "file");
            throw null;
        }
        if (ext == null) {
            Intrinsics.checkNotNullParameter(null, "ext");
            throw null;
        }
        this.file = file;
        this.ext = ext;
    }

}
