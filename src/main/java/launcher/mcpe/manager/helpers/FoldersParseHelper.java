/*
 * Lists the folders and files at storage paths and wraps them as DeleteMapModel entries of name,
 * absolute path and an optional linked path. Every count method builds the matching full list and
 * takes its size. No method looks below the first level of a folder. Add-ons pair the
 * behavior_packs and resource_packs folders under one root by folder name, so a two-part pack
 * appears as one entry.
 */
package launcher.mcpe.manager.helpers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import launcher.mcpe.manager.model.DeleteMapModel;

public class FoldersParseHelper {

    /**
     * Matched with no leading dot and without regard to case.
     */
    public static final String SKIN_EXTENSION = "png";

    public static int getAmountOfDirsInAFolder(String pathToFolder) {
        return getDirectoriesFromFolder(pathToFolder).size();
    }

    /**
     * Not recursive. A missing path, a path that is not a directory or one that can't be listed
     * gives an empty list.
     */
    public static List<File> getDirectoriesFromFolder(String folderPath) {

        List<File> directories = new ArrayList<>();

        File folder = new File(folderPath);
        File[] list = folder.listFiles();
        // null for a missing path, a path that is not a directory, or one that can't be listed
        if (list != null) {
            for (File file : list) {
                if (file.isDirectory()) {
                    directories.add(file);
                }
            }
        }
        return directories;
    }


    public static List<File> getFilesFromFolder(String folderPath) {

        List<File> files = new ArrayList<>();

        File folder = new File(folderPath);
        File[] list = folder.listFiles();
        // null for a missing path, a path that is not a directory, or one that can't be listed
        if (list != null) {
            for (File file : list) {
                if (file.isFile()) {
                    files.add(file);
                }
            }
        }
        return files;
    }


    /**
     * Example: behavior_packs holds A and B, and resource_packs holds A. B is added first with no
     * link, then A with its resource path and behavior_packs/A as the link. A behaviour folder is
     * skipped in the first loop when a same-named resource folder exists, because the second loop
     * lists it.
     */
    public static List<DeleteMapModel> getTexturesAndAddons(String folderPath) {

        List<DeleteMapModel> directories = new ArrayList<>();
        String behaviourPath = folderPath + AddonDownloader.BEHAVIOR_PACKS;
        String resourcesPath = folderPath + AddonDownloader.RESOURCE_PACKS;

        List<File> behaviours = getDirectoriesFromFolder(behaviourPath);
        List<File> resources = getDirectoriesFromFolder(resourcesPath);
        for (File f : behaviours) {
            File resFolder = new File(resourcesPath + f.getName());
            if( resFolder != null && resFolder.exists()) {
                // listed together with its resource pack below
            } else {
                directories.add(new DeleteMapModel(f.getName(), f.getAbsolutePath(), null));
            }
        }
        for (File f : resources) {
            // The link path is built from the name, whether or not such a behaviour folder exists.
            directories.add(new DeleteMapModel(f.getName(), f.getAbsolutePath(), behaviourPath + f.getName()));
        }
        return directories;
    }

    public static int getAddonsAndTexturesCount(String pathToFolder) {
        return getTexturesAndAddons(pathToFolder).size();
    }

    public static List<DeleteMapModel> getMapsFromFolder(String folderPath) {
        List<File> dirs = getDirectoriesFromFolder(folderPath);
        List<DeleteMapModel> fileNames = new ArrayList<>();
        for (File f : dirs) {
            fileNames.add(new DeleteMapModel(f.getName(), f.getAbsolutePath(), null));
        }
        return fileNames;
    }


    public static List<DeleteMapModel> getMapFilesFromFolder(String folderPath) {
        List<File> files = getFilesFromFolder(folderPath);
        List<DeleteMapModel> fileNames = new ArrayList<>();
        for (File f : files) {
            fileNames.add(new DeleteMapModel(f.getName(), f.getAbsolutePath(), null));
        }
        return fileNames;
    }

    public static List<DeleteMapModel> getPngFilesFromFolder(String folderPath) {
        List<File> files = getFilesFromFolder(folderPath);
        List<DeleteMapModel> fileNames = new ArrayList<>();
        for (File f : files) {
            // "Skin.PNG" matches because the name is lower-cased first, and since no dot is
            // needed, any name ending in "png" also matches.
            if (f.getName().toLowerCase().endsWith(SKIN_EXTENSION)) {
                fileNames.add(new DeleteMapModel(f.getName(), f.getAbsolutePath(), null));
            }
        }
        return fileNames;
    }

    /**
     * Null or empty paths are ignored, so no File is built for them.
     */
    public static void deleteFile(String filePath) {
        if (!StringHelper.isNullOrEmpty(filePath)) {
            new DirectoryCleaner(new File(filePath)).clean();
        }
    }

    /**
     * Counts only plain files and leaves subfolders out.
     */
    public static int getAmountOfFilesInAFolder(String pathToFolder) {
        return getFilesFromFolder(pathToFolder).size();
    }

    public static int getAmountOfPngFilesInAFolder(String pathToPNGFolder) {
        return getPngFilesFromFolder(pathToPNGFolder).size();
    }
}
