package device.storage.util;

import android.content.Context;

import java.io.File;
import java.util.ArrayList;

/**
 * Finds the roots of the storage volumes that the file picker scans.
 */
public class StorageUtil {

    /**
     * One root per volume the app can reach. Each app-specific files folder is cut just before
     * "/Android", as the editors cut their save folder: "/storage/emulated/0/Android/data/x/files"
     * gives "/storage/emulated/0". A volume that is not mounted comes back null and is skipped.
     */
    public static String[] getStoragePaths(Context context) {
        ArrayList<String> paths = new ArrayList<>();
        for (File dir : context.getExternalFilesDirs(null)) {
            if (dir != null) {
                paths.add(dir.getPath().substring(0, dir.getPath().indexOf("/Android")));
            }
        }
        return paths.toArray(new String[0]);
    }
}
