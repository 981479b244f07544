/*
 * Deletes depth-first, so each folder is already empty when its own delete runs.
 */
package launcher.mcpe.manager.helpers;

import java.io.File;

/**
 * Deletes a file, or a folder with all it holds. A missing path is left alone.
 */
public class DirectoryCleaner {
    private final File file;

    public DirectoryCleaner(File file) {
        this.file = file;
    }

    public void clean() {
        delete(file);
    }

    private static void delete(File file) {
        // Null for a plain file or a missing path, which ends the recursion there.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        // The result is ignored, so a failed delete is silent.
        file.delete();
    }
}
