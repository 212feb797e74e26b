package lib.media.path;

import java.io.File;
import java.io.IOException;

/**
 * Resolves the files that the picker and My Projects list.
 */
public class PathResolver {

    /**
     * The file's canonical path, with "." and ".." and symbolic links resolved, or null where it
     * can't be resolved (an I/O error).
     */
    public static String resolvePath(String path) {
        try {
            return new File(path).getCanonicalPath();
        } catch (IOException e) {
            return null;
        }
    }
}
