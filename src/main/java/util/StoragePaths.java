package util;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * Where downloads are stored; DeviceSetting keeps the constant's name. DEFAULT and INTERNAL are the
 * built-in storage.
 */
public enum StoragePaths {
    DEFAULT, INTERNAL, EXTERNAL;

    /**
     * An unknown or missing name reads as DEFAULT.
     */
    public static StoragePaths fromName(String name) {
        for (StoragePaths location : values()) {
            if (location.name().equals(name)) return location;
        }
        return DEFAULT;
    }

    /** True when a removable storage beside the built-in one is mounted. */
    public static boolean isExternalStorageAvailable(Context context) {
        return isRemovableMounted(context.getExternalFilesDirs(Environment.DIRECTORY_MOVIES));
    }

    /** The folder for downloads: the removable storage for EXTERNAL when there is one, else the built-in one. */
    public static String resolveDirectory(Context context, StoragePaths location) {
        File[] dirs = context.getExternalFilesDirs(Environment.DIRECTORY_MOVIES);
        File dir = location == EXTERNAL && isRemovableMounted(dirs) ? dirs[1] : dirs[0];
        return dir.getAbsolutePath();
    }

    private static boolean isRemovableMounted(File[] dirs) {
        return dirs.length > 1 && dirs[1] != null
                && Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState(dirs[1]));
    }
}
