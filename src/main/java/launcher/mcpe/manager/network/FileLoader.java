/*
 * Downloads one file to a given directory and name, showing progress in a dialog and telling an
 * optional ResultListener how it went. The HTTP client first stores the body in a temporary file.
 * onSuccess copies it to dirPath/fileName, deletes the temporary file and reports success only if
 * the copy finished. The listener from the constructor is shared by every download on the instance
 * and may be null.
 */
package launcher.mcpe.manager.network;

import android.app.ProgressDialog;
import android.content.Context;
import android.util.Log;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.FileAsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileLoader {

    private final static String TAG = FileLoader.class.getSimpleName();
    private Context context;
    private ResultListener listener;

    public FileLoader(Context context, ResultListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * Copies src to dst in 1024 byte chunks, replacing any content dst had; both streams are
     * closed even when a read or write fails.
     */
    private void copy(File src, File dst) throws IOException {
        try (InputStream in = new FileInputStream(src);
             OutputStream out = new FileOutputStream(dst)) {
            byte[] buf = new byte[1024];
            int len;
            while ((len = in.read(buf)) > 0) {
                out.write(buf, 0, len);
            }
        }
    }

    public void download(final String dirPath, final String fileName, String url, final ProgressDialog progressDialog) {
        AsyncHttpClient client = new AsyncHttpClient();
        FileAsyncHttpResponseHandler downloadResponsehandler = new FileAsyncHttpResponseHandler(context) {

            @Override
            public void onSuccess(int i, Header[] headers, File file) {

                // If the folder cannot be made, the steps below fail with an IOException and the
                // listener hears onFailure.
                File dir = new File(dirPath);
                    if(!dir.exists()) {
                        dir.mkdirs();
                    }

                File dstFile = new File(dir, fileName);
                boolean copied = false;
                try {
                    if(!dstFile.exists())
                        dstFile.createNewFile();
                    copy(file, dstFile);
                    copied = true;
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // Removed whether or not the copy worked, so a failed copy cannot be retried from
                // it.
                file.delete();
                // The listener hears of success only once the file is in place
                if (listener != null) {
                    if (copied) {
                        listener.onSuccess();
                    } else {
                        listener.onFailure();
                    }
                }


            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, File file) {
                Log.w(TAG, throwable.toString());
                progressDialog.hide();
                if (listener != null) {
                    listener.onFailure();
                }
            }

            @Override
            public void onProgress(long bytesWritten, long totalSize) {
                // Example: 750 of 1000 bytes sets 75.
                progressDialog.setProgress((int) ((bytesWritten / (double) totalSize) * 100));
                super.onProgress(bytesWritten, totalSize);
            }

            @Override
            public void onStart() {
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

    public interface ResultListener {
        void onSuccess();

        void onFailure();
    }
}
