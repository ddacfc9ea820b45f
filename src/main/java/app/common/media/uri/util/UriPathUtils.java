package app.common.media.uri.util;

import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.jetbrains.annotations.NotNull;

/**
 * Turns a picked image's Uri into a path of a file that can be read directly. A file Uri gives its
 * own path; any other Uri (content://) is copied through the ContentResolver into the app's cache
 * directory, so no storage permission or MediaStore column is needed.
 */
public final class UriPathUtils {

    private UriPathUtils() {
    }

    @NotNull
    public static String getPathFromUri(@NotNull Context context, @NotNull Uri uri) {
        if ("file".equals(uri.getScheme()) && uri.getPath() != null) {
            return uri.getPath();
        }
        File file = new File(context.getCacheDir(), "uri_path_copy");
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            if (in == null) {
                throw new IOException("cannot open " + uri);
            }
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return file.getPath();
    }
}
