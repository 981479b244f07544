/*
 * Downloads content with an asynchronous HTTP client and installs it under a base directory,
 * choosing how by map type. downloadMap shows a progress dialog while the body downloads to a
 * temporary file. On success, a skin is fetched again from the same url by the blocking
 * downloadFile and saved as a png. Every other type is renamed by modify and extracted by unzip.
 * Outcomes reach the caller through the LoadingListener as loadingFinished or onFailure.
 */
package launcher.mcpe.manager.network;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Build;
import android.os.StrictMode;
import android.util.Log;

import com.granny.mapminecraft.R;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.FileAsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import launcher.mcpe.manager.datamodel.Map.MapType;

import org.apache.http.util.ByteArrayBuffer;

public class ArchiveDownloader {

    private static final String TAG = ArchiveDownloader.class.getSimpleName();
    private String location;
    private File cacheFile;
    /**
     * Overwritten by each downloadMap call and read later by its callbacks, so one instance should
     * run one download at a time, or a later call changes the type an earlier success sees.
     */
    private MapType mapType = MapType.NONE;

    public ArchiveDownloader() {
    }

    /**
     * baseDir is joined to the sub folder without a separator, so it must end with one; spaces are
     * removed from mapname before it becomes a folder or file name.
     */
    public void downloadMap(final String baseDir, Context context,
                            final String mapname, String url, MapType type, final ProgressDialog progressDialog,
                            final LoadingListener loadingListener, String cacheFilePath) {

        mapType = type;

        // Only ADDON and TEXTURE get their own folder. Example: mapname "My Map" as ADDON gives
        // "MyMap/", while MAP or SKIN keep "/" and so append "//" to baseDir.
        String subFolder = "/";

        if (mapType == MapType.ADDON) {
            subFolder = mapname.replace(" ", "");
        } else if (mapType == MapType.TEXTURE) {
            subFolder = mapname.replace(" ", "");
        }

        final String nameWithoutSpaces = mapname.replace(" ", "");

        final String subFolderWithSlash = subFolder + "/";
        progressDialog.setCancelable(false);
        cacheFile = new File(cacheFilePath);
        AsyncHttpClient client = new AsyncHttpClient();
        FileAsyncHttpResponseHandler downloadResponsehandler = new FileAsyncHttpResponseHandler(
                context) {

            @Override
            public void onSuccess(int statusCode, Header[] headers, File file) {
                Log.e(TAG, "onSuccess1");

                // Runs after the body has arrived and for every type, so a name holding a slash or
                // equal to . or .. fails the whole download even where it is not used in a path.
                if (!isPlainName(nameWithoutSpaces)) {
                    loadingListener.onFailure();
                    return;
                }

                try {
                    if (mapType == MapType.SKIN) {
                        // Skins are single images, everything else comes as a zip archive
                        if (downloadFile(url, baseDir + subFolderWithSlash, nameWithoutSpaces + ".png")) {
                            loadingListener.loadingFinished();
                        } else {
                            loadingListener.onFailure();
                        }
                        Log.e(TAG, "onSuccess2");
                    } else {
                        // Failing to open the archive surfaces as the IOException handled below;
                        // errors during extraction are reported by unzip itself.
                        unzip(modify(file), new File(baseDir + subFolderWithSlash), loadingListener);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    loadingListener.onFailure();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, File file) {
                loadingListener.onFailure();
                Log.e("onfailure", throwable.toString());
            }

            @Override
            public void onProgress(long bytesWritten, long totalSize) {
                // Example: 512 of 2048 bytes gives 0.25 and so 25. With totalSize 0 the division
                // yields NaN or infinity, which the int cast turns into 0 or Integer.MAX_VALUE.
                int percentage = (int) ((bytesWritten / (double) totalSize) * 100);
                progressDialog.setProgress(percentage);
                Log.e("progress = ", bytesWritten + " / " + totalSize + " , " + percentage + " %");
                super.onProgress(bytesWritten, totalSize);
            }

            @Override
            public void onStart() {
                progressDialog.setProgress(0);
                progressDialog.setTitle(progressDialog.getContext().getString(R.string.progress_dialog_map_download_title));
                progressDialog.show();
                super.onStart();
            }

            @Override
            public void onFinish() {
                progressDialog.hide();
                super.onFinish();
            }
        };

        client.get(url, downloadResponsehandler);
    }

    /**
     * Returns whether the file was saved.
     */
    public boolean downloadFile(final String fileUrl, final String dirPath, String name) {

        // Allows the blocking download below to run on the calling thread
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
            StrictMode.ThreadPolicy policy = new
                    StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }

        try {

            // If the folders cannot be made, opening the output file throws an IOException and the
            // method returns false.
            File dir = new File(dirPath);
            if (!dir.exists()) {
                dir.mkdirs();
            }

            URL url = new URL(fileUrl);
            File file = new File(dir, name);
            URLConnection ucon = url.openConnection();

            // The whole body is read byte by byte into this growing buffer before anything is
            // written, so a failed read never creates or truncates the target file.
            ByteArrayBuffer baf = new ByteArrayBuffer(20000);
            int current = 0;

            try (InputStream is = ucon.getInputStream();
                 BufferedInputStream bis = new BufferedInputStream(is)) {
                while ((current = bis.read()) != -1) {
                    baf.append((byte) current);
                }
            }

            try (FileOutputStream fos = new FileOutputStream(file)) {
                fos.write(baf.toByteArray());
                fos.flush();
            }
            return true;
        } catch (IOException e) {e.printStackTrace();
        }
        // Reached for any IOException, including a malformed url, whose exception is a subclass of
        // it.
        return false;
    }

    /**
     * Rejects names that could leave the target folder when used as a path part: any slash or
     * platform separator, and the names . and .. themselves.
     */
    private static boolean isPlainName(String name) {
        return !name.contains("/") && !name.contains(File.separator)
                && !name.equals(".") && !name.equals("..");
    }

    /**
     * Renames the download to zipFile.zip, a path relative to the process working directory, and
     * returns the original file when the rename fails, so the result points at the downloaded
     * bytes either way.
     */
    public static File modify(File file) {
        File file_mod = new File("zipFile.zip");
        Log.e("onfailure", "");
        return file.renameTo(file_mod) ? file_mod : file;

    }


    /**
     * Streams every entry of the archive into targetDirectory, replacing files of the same name,
     * and reports to listener: loadingFinished after the last entry, onFailure if anything inside
     * the loop throws. Only a failure to open zipFile escapes as the declared IOException.
     */
    public static void unzip(File zipFile, File targetDirectory, LoadingListener listener) throws IOException {

        ZipInputStream zis = new ZipInputStream(new BufferedInputStream(new FileInputStream(zipFile)));

        try {
            ZipEntry ze;
            int count;
            byte[] buffer = new byte[8192];
            String targetPath = targetDirectory.getCanonicalPath() + File.separator;
            while ((ze = zis.getNextEntry()) != null) {

                // Example with target /base/maps: an entry ../x resolves outside and is skipped
                // silently, while a/b.txt stays inside and is written. The trailing separator
                // added on both sides keeps a sibling such as /base/maps2 from passing the prefix
                // test.
                File file = new File(targetDirectory, ze.getName());
                // Skip entries that would end up outside the target directory
                if (!(file.getCanonicalPath() + File.separator).startsWith(targetPath)) {
                    continue;
                }
                // A file entry needs its parent folder made first, since archives may list files
                // without their directory entries; a folder that cannot be made ends the
                // extraction through the catch below.
                File dir = ze.isDirectory() ? file : file.getParentFile();
                if (!dir.isDirectory() && !dir.mkdirs())
                    throw new FileNotFoundException("Failed to ensure directory: " +
                            dir.getAbsolutePath());
                if (ze.isDirectory()) {
                    continue;
                }
                try (FileOutputStream fout = new FileOutputStream(file)) {
                    // read returns -1 at the end of the current entry, not of the archive, so this
                    // copies exactly one entry's bytes.
                    while ((count = zis.read(buffer)) != -1) {
                        fout.write(buffer, 0, count);
                    }
                }
            }

            listener.loadingFinished();

            zis.close();

        } catch (Throwable e) {

            listener.onFailure();

            zis.close();

        }
    }

    private void dirChecker(String dir) {
        File f = new File(location);

        if (!f.exists()) {
            f.mkdir();
        }

        f = new File(location + dir);

        if (!f.isDirectory()) {
            f.mkdirs();
        }
    }
}
