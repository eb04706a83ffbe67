/*
 * Downloads one URL to one file on an AsyncTask worker thread and reports the outcome to a
 * DownloadListener on the thread that runs onPostExecute. create validates the arguments, start
 * executes the task, and doInBackground runs download. onPostExecute then turns the returned
 * Boolean and errorCode into an onSuccess or onFailure call carrying the key, file path and
 * trimmed URL.
 */
package com.lib.toolkit.image;

import android.os.AsyncTask;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public final class ImageDownloadTask extends AsyncTask {
    private String key = "";
    private String filePath = "";
    private String url = "";
    private int errorCode = 0;
    private DownloadListener listener = null;

    private ImageDownloadTask(String key, String filePath, String url, DownloadListener listener) {
        this.key = key;
        this.filePath = filePath;
        this.url = url.trim();
        this.listener = listener;
    }

    /**
     * Returns null when the key, file path or URL is null or empty or the listener is null, so
     * callers must check the result.
     */
    public static final ImageDownloadTask create(String key, String filePath, String url, DownloadListener listener) {
        if (key != null && key.length() != 0) {
            if (filePath != null && filePath.length() != 0) {
                if (url != null && url.length() != 0) {
                    if (listener != null) {
                        return new ImageDownloadTask(key, filePath, url, listener);
                    }
                    return null;
                }
                return null;
            }
            return null;
        }
        return null;
    }

    /**
     * If a regular file already exists at filePath, returns true without a request. errorCode 0
     * marks a request failure or an error status, and 1 marks a failed read or write, which
     * deletes the partly written file.
     */
    private Boolean download() {
        File fileChecked = new File(filePath);
        if (fileChecked.exists() && fileChecked.isFile()) {
            Log.v("mylog", new StringBuilder("file already exist, did not download again! --->").append(filePath).toString());
            return true;
        }
        DefaultHttpClient client = new DefaultHttpClient();
        HttpGet request = null;
        InputStream in = null;
        try {
            // Spaces are escaped first because URI rejects them; toASCIIString then
            // percent-encodes any non-ASCII characters.
            request = new HttpGet(new URI(url.replaceAll(" ", "%20")).toASCIIString());
            HttpResponse response = client.execute(request);
            // An error page is no image: it is reported as a request failure and not saved.
            if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
                throw new IOException(response.getStatusLine().toString());
            }
            HttpEntity entity = response.getEntity();
            in = entity.getContent();
        } catch (Exception e) {
            errorCode = 0;
            e.printStackTrace();
            return false;
        }
        try {
            File file = new File(filePath);
            // A file that appeared after the check at the top is replaced rather than appended to.
            if (file.exists() && file.isFile()) {
                file.delete();
                file = new File(filePath);
                file.createNewFile();
            } else if (!file.exists()) {
                file.createNewFile();
            }
            FileOutputStream fo = new FileOutputStream(file);
            // counter counts buffer writes of up to 512 bytes, so the stream is flushed after
            // every ten writes, at most 5120 bytes.
            int counter = 0;
            byte[] buffer = new byte[512];
            while (true) {
                int count = in.read(buffer);
                if (count == -1) {
                    break;
                }
                fo.write(buffer, 0, count);
                counter++;
                if (counter > 9) {
                    fo.flush();
                    counter = 0;
                }
            }
            fo.flush();
            fo.close();
            if (in != null) {
                try {
                    in.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            errorCode = 1;
            e.printStackTrace();
            // A partly written file would pass as complete on the next request.
            new File(filePath).delete();
            return false;
        }
        return true;
    }

    /**
     * An AsyncTask runs only once, so each download needs a new task from create; execute is meant
     * to be called from the UI thread.
     */
    public final void start() {
        execute((Object[]) null);
    }

    @Override
    protected final Object doInBackground(Object... arg0) {
        return download();
    }

    @Override
    protected final void onPostExecute(Object result) {
        Boolean flag = (Boolean)result;
        if (listener != null) {
            if (flag.booleanValue()) {
                listener.onSuccess(key, filePath, url);
            } else {
                // The message is the errorCode text followed by the key, file path and URL, each
                // in square brackets; an unknown code adds no text.
                StringBuffer msg = new StringBuffer();
                switch (errorCode) {
                    case 0:
                        msg.append("image download failed: net work invalid or wrong file url!");
                        break;
                    case 1:
                        msg.append("image download failed: can not open file or file locked!");
                        break;
                    default:
                        break;
                }
                msg.append(new StringBuilder("[").append(key).append("]").toString());
                msg.append(new StringBuilder("[").append(filePath).append("]").toString());
                msg.append(new StringBuilder("[").append(url).append("]").toString());
                listener.onFailure(key, errorCode, msg.toString(), filePath, url);
            }
        }
        super.onPostExecute(result);
    }
}
