/*
 * Classifies a file path as audio or other by a fixed list of lowercase extensions.
 */
package com.project.gugu.music.utils;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/** File helpers. */
public final class AppUtils {
    private static final List<String> AUDIO = Arrays.asList("mp3", "m4a", "aac", "wav", "flac", "ogg", "oga", "opus", "wma", "amr", "mid");

    public enum FileType { AUDIO, OTHER }

    private AppUtils() {
    }

    /** The type by the path's extension; OTHER for null or unknown. */
    public static FileType getFileType(String path) {
        if (path == null) {
            return FileType.OTHER;
        }
        // With no dot, lastIndexOf gives -1 and the whole path is compared, so "song" gives OTHER.
        // "/a.b/song" yields "b/song", also OTHER. Locale.US keeps the lowercasing the same in
        // every locale.
        String ext = path.substring(path.lastIndexOf('.') + 1).toLowerCase(Locale.US);
        return AUDIO.contains(ext) ? FileType.AUDIO : FileType.OTHER;
    }
}
