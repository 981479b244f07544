/*
 * Downloads skins and two-part add-ons into given folders and reports one result through
 * OnResultListener. An add-on is fetched in sequence: first the behaviour archive from the map's
 * main URL into the behavior_packs folder, then, if the map has a backup URL, the resource archive
 * into resource_packs. After each stage the pack's version can be recorded through VersionWriter.
 * The context, map and cache directory passed to the constructor are shared by every download made
 * with one instance.
 */
package launcher.mcpe.manager.helpers;

import android.app.ProgressDialog;
import android.content.Context;
import android.webkit.URLUtil;

import com.granny.mapminecraft.R;

import launcher.mcpe.manager.datamodel.Map;
import launcher.mcpe.manager.network.ArchiveDownloader;
import launcher.mcpe.manager.network.FileLoader;
import launcher.mcpe.manager.network.LoadingListener;

public class AddonDownloader {

    /**
     * Slashes at both ends let these go straight between a root directory and a pack folder name,
     * as FoldersParseHelper also does.
     */
    public static final String BEHAVIOR_PACKS = "/behavior_packs/";
    public static final String RESOURCE_PACKS = "/resource_packs/";
    private final String pathToCacheDir;
    private Context context;
    private Map map;


    public interface OnResultListener {
        void onSuccess();

        void onFailure();
    }


    public AddonDownloader(Context context, Map map, String pathToCacheDir) {
        this.context = context;
        this.map = map;
        this.pathToCacheDir = pathToCacheDir;
    }

    /**
     * A null listener is allowed here. The dialog must be non-null, and it is made non-cancelable
     * and titled before the download starts.
     */
    public void downloadSkin(String dirPath, final String fileName, String skinUrl, ProgressDialog progress, final OnResultListener listener) {
        FileLoader fileLoader = new FileLoader(context, new FileLoader.ResultListener() {
            @Override
            public void onSuccess() {
                if (listener != null) {
                    listener.onSuccess();
                }
            }

            @Override
            public void onFailure() {
                if (listener != null) {
                    listener.onFailure();
                }
            }
        });
        progress.setCancelable(false);
        progress.setTitle(progress.getContext().getString(R.string.progress_dialog_map_download_title));
        fileLoader.download(dirPath, fileName, skinUrl, progress);

    }


    /**
     * Only the behaviour download is started directly, and the resource stage and the final
     * callback run from the loader callbacks.
     */
    public void downloadAddon(final String neededDir, final boolean needToChangeJson, final ProgressDialog progress, final OnResultListener listener) {

        // BEHAVIOUR
        String zipBehaviourURL = map.getMapUrl();
        // The backup URL holds the resource pack archive, and an empty one means the add-on has
        // only a behaviour pack.
        final String zipResourcesURL = map.getMapUrlBackup();
        final String mapName = map.getName();
        ArchiveDownloader arcDownloader = new ArchiveDownloader();

        final LoadingListener behaviourListener = new LoadingListener() {
            // Created once per downloadAddon call, and it reports the final result after the
            // resource stage.
            final LoadingListener listenerResources = new ResourcesListener();

            @Override
            public void loadingFinished() {
                if (needToChangeJson) {
                    updatePackagesJsonVersion(neededDir, mapName, VersionWriter.JsonType.BEHAVIOUR);
                }

                // Without a resource URL, success is reported as soon as the behaviour stage ends.
                if (StringHelper.hasChars(zipResourcesURL)) {
                    // RESOURCES
                    ArchiveDownloader arcDownloader = new ArchiveDownloader();
                    // The cache file name is guessed from the URL with a zip MIME type.
                    arcDownloader.downloadMap(neededDir + AddonDownloader.RESOURCE_PACKS, context, mapName, zipResourcesURL, Map.MapType.ADDON, progress, listenerResources, pathToCacheDir + URLUtil.guessFileName(zipResourcesURL, null, "application/zip"));
                } else {
                    listener.onSuccess();
                }
            }

            @Override
            public void onFailure() {
                listener.onFailure();
            }

            class ResourcesListener implements LoadingListener {


                @Override
                public void loadingFinished() {
                    if (needToChangeJson) {
                        updatePackagesJsonVersion(neededDir, mapName, VersionWriter.JsonType.RESOURCE);
                    }
                    listener.onSuccess();
                }

                @Override
                public void onFailure() {
                    listener.onFailure();
                }
            }

        };

        arcDownloader.downloadMap(neededDir + AddonDownloader.BEHAVIOR_PACKS, context, mapName, zipBehaviourURL, Map.MapType.ADDON, progress, behaviourListener, pathToCacheDir + URLUtil.guessFileName(zipBehaviourURL, null, "application/zip"));
    }


    /**
     * A new writer is built for each pack, so each call reads and rewrites the pack list file on
     * its own.
     */
    private void updatePackagesJsonVersion(String neededDir, String mapName, VersionWriter.JsonType type) {
        VersionWriter versionWriter = new VersionWriter(context, neededDir, type, mapName);
        versionWriter.update();
    }
}
