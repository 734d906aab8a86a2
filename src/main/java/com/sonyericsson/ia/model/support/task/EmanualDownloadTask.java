/*
 * Downloads one file over HTTP GET on a background thread and moves it to a final path. The body
 * is first streamed into a file named "temp" under the temp directory, then copied to the zipped
 * path. Free space is checked beforehand when the response carries a Content-Length. During the
 * download, progress is published as a percentage capped at 98. Every finishing path (success,
 * HTTP error, caught exception, cancel) publishes 100. onProgressUpdate turns each value into an
 * observer callback, and chooses an error code from mException, which the background thread sets
 * and the UI thread reads.
 */
package com.sonyericsson.ia.model.support.task;

import android.content.Context;
import android.os.AsyncTask;
import android.os.StatFs;
import android.util.Log;

import com.sonyericsson.ia.model.support.listener.ModelObserver;
import com.sonyericsson.ia.model.support.os.FileSystemFullException;
import com.sonyericsson.ia.model.support.utils.HTTPUtils;
import com.sonyericsson.ia.model.support.utils.WLog;

import java.io.BufferedInputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URISyntaxException;
import java.net.URL;

import org.apache.http.Header;
import org.apache.http.HttpException;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;

/**
 * EmanualDownloadTask handles the background thread upon which eManual data are retrieved.
 * 
 */
public class EmanualDownloadTask extends AsyncTask<URL, Integer, Void> {

    // File reading buffer
    private static final int IO_BUFFER_SIZE = 4 * 1024;
    private static final String TAG = "emanual.download.task";

    private final Context mContext;
    private final ModelObserver mObserver;
    private final String mZippedPath;
    private final String mTempPath;
    /**
     * Set only on the background thread, by the HTTP status check or a catch block, and read in
     * onProgressUpdate. Null means no failure so far, so updates are reported as UPDATE or DONE.
     */
    private Exception mException = null;

    /**
     * zippedPath is the final destination file; tempPath is the directory that holds the
     * intermediate "temp" file written by doInBackground.
     */
    public EmanualDownloadTask(Context ctx, ModelObserver observer, String zippedPath,
            String tempPath) {
        super();

        mContext = ctx;
        mObserver = observer;
        mZippedPath = zippedPath;
        mTempPath = tempPath;
    }

    /**
     * Accepts null and only logs close failures, so a finally block can close both streams even if
     * the first close fails.
     */
    private void closeStream(Closeable stream) {

        try {
            if (stream != null) {
                stream.close();
            }
        } catch (IOException exp) {
            Log.e(TAG, "[EmanualDownloadTask] - Error on closing stream.", exp);
        }
    }

    /**
     * Reads tempDir/"temp" in 1 KiB chunks and overwrites destList; the percentage is only logged.
     * For a 3000-byte file the logged values are 34, 68 and 100 (1024*100/3000, 2048*100/3000,
     * 3000*100/3000, truncated). Read or write failures propagate to doInBackground's IOException
     * handler.
     */
    private void copyToFinalPath(File tempDir, File destList) throws IOException {

        // Temporary zipped file
        final String tempEmanual = "temp";
        File emanualFile = new File(tempDir, tempEmanual);
        FileInputStream fis = null;
        FileOutputStream fos = null;
        long totalBytesCopied = 0;
        final int buffSize = 1024;
        try {
            fis = new FileInputStream(emanualFile);
            fos = new FileOutputStream(destList);
            byte[] buff = new byte[buffSize];

            long total = emanualFile.length();
            int bytesCopied = 1;
            while ((bytesCopied = fis.read(buff)) > 0) {
                fos.write(buff, 0, bytesCopied);
                totalBytesCopied += bytesCopied;
                long percentageCopied = (totalBytesCopied * 100) / total;

                WLog.d(TAG, "Percentage copied = " + percentageCopied);
            }
        } finally {
            closeStream(fis);
            closeStream(fos);
        }
    }

    /**
     * Free bytes are available blocks times block size, computed in long so large volumes don't
     * overflow int.
     */
    private long getAvailableMemorySize(String path) {
        final StatFs stats = new StatFs(path);

        long blockSize = stats.getBlockSize();
        long availableBlocks = stats.getAvailableBlocks();
        return availableBlocks * blockSize;

    }

    /**
     * Space is measured on the app's files directory, not on the temp path. If getFilesDir() is
     * null the available size stays -1, so any size of 0 or more throws FileSystemFullException
     * with a null path.
     */
    private void processFileSystemAvailability(long size) throws FileSystemFullException {
        String path = null;
        long avaiableMemorySize = -1;
        final File filesDir = mContext.getFilesDir();
        if (filesDir == null) {
            Log.e(TAG, "getFilesDir() returned null!");
        } else {
            path = filesDir.getAbsolutePath();
            avaiableMemorySize = getAvailableMemorySize(path);
        }
        if (size > avaiableMemorySize) {
            throw new FileSystemFullException(path, avaiableMemorySize);
        }
    }

    @Override
    @SuppressWarnings("checkstyle:magicnumber")
    protected Void doInBackground(URL... params) {
        InputStream inputStream = null;
        FileOutputStream outputStream = null;

        try {
            // Only the first URL passed to execute() is used.
            HttpResponse response = HTTPUtils.executeGet(params[0]);

            // Any status other than 200 stores an HttpException and publishes 100, so the observer
            // receives ERROR instead of DONE.
            if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
                final String msg = response.toString();
                Log.e(TAG, "[EmanualDownloadTask] - Error on retrieving eManual data." + " HTTP response code: "
                        + msg);
                mException = new HttpException();
                publishProgress(100);
                return null;
            }

            File temp = new File(mTempPath);
            // The mkdirs result is not checked; if the directory can't be made, opening the output
            // stream fails with FileNotFoundException, which the IOException handler catches.
            if (!temp.exists()) {
                temp.mkdirs();
            }
            File destlist = new File(mZippedPath);
            // Free space is checked against the Content-Length header, when present, before any
            // byte is written.
            Header lengthHeader = response.getFirstHeader("Content-Length");
            if (lengthHeader != null) {
                long size = Long.parseLong(lengthHeader.getValue());
                processFileSystemAvailability(size);
            }
            final String tempEmanual = "temp";

            outputStream = new FileOutputStream(new File(temp, tempEmanual));
            inputStream = new BufferedInputStream(response.getEntity().getContent(), IO_BUFFER_SIZE);

            long contentSize = response.getEntity().getContentLength();
            long totalBytes = 0;

            int bytesRead = 0;
            byte[] data = new byte[IO_BUFFER_SIZE];
            // Stops at end of stream or as soon as the task is cancelled; after a cancel the
            // partial temp file is left and the copy below is skipped.
            while (((bytesRead = inputStream.read(data)) != -1) && !isCancelled()) {
                outputStream.write(data, 0, bytesRead);
                totalBytes += bytesRead;
                // For example, contentSize 10000 and totalBytes 4096 give 40. A value that reaches
                // 100 is clamped to 98 so that DONE is sent only after the copy.
                int progress = (int) ((totalBytes * 100) / contentSize);
                // 100 is only reported once the copy to the final path has finished.
                if (progress >= 100) {
                    progress = 98;
                }
                publishProgress(progress);
            }

            if (!isCancelled()) {

                // Flushed before copying so that copyToFinalPath, which reopens the temp file,
                // sees every written byte.
                outputStream.flush();
                copyToFinalPath(temp, destlist);

                publishProgress(100);
            }
        } catch (URISyntaxException e) {
            Log.e(TAG, "[EmanualDownloadTask] - Error on retrieving eManual data.", e);
            mException = e;
            publishProgress(100);
        } catch (FileSystemFullException e) {
            Log.e(TAG, "[EmanualDownloadTask] - Error on retrieving eManual data.", e);
            mException = e;
            publishProgress(100);

        } catch (IOException e) {
            Log.e(TAG, "[EmanualDownloadTask] - Error on retrieving eManual data.", e);
            mException = e;
            publishProgress(100);

        } catch (SecurityException secExcp) {
            Log.e(TAG, "[EmanualDownloadTask] - Error on retrieving eManual data.", secExcp);
            mException = secExcp;
            publishProgress(100);
        } finally {
            // Runs on every exit, including the early return after a non-200 status.
            closeStream(outputStream);
            closeStream(inputStream);
        }
        return null;
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        // onProgressUpdate skips all values while the task is cancelled, so this 100 reaches no
        // observer.
        publishProgress(100);
        WLog.d(TAG, "onCancelled()");
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
        WLog.d(TAG, "onProgressUpdate - " + values[0]);
        int progress = values[0];
        Integer dynamicTypedProgress = new Integer(progress);
        // Once cancelled, nothing is reported. Without a stored exception, 100 maps to DONE and
        // any other value to UPDATE, with the progress as data. With an exception the data is null
        // and only the result code and exception are passed.
        if (!isCancelled()) {

            if (mException == null) {
                if (values[0] == 100) {

                    mObserver.onChanged(dynamicTypedProgress, ModelObserver.ResultCode.DONE,
                            null);
                } else {
                    mObserver.onChanged(dynamicTypedProgress, ModelObserver.ResultCode.UPDATE,
                            null);
                }
            } else {

                // Covers a full disk reported during the write itself, as an IOException whose
                // message starts with "No space left". FileSystemFullException from the
                // Content-Length pre-check also maps to ERROR_MEMORY_FULL; every other exception
                // maps to ERROR.
                if ((mException instanceof IOException)
                        && (mException.getMessage() != null)
                        && mException.getMessage().startsWith("No space left")) {
                    mObserver.onChanged(null, ModelObserver.ResultCode.ERROR_MEMORY_FULL,
                            mException);

                } else if (mException instanceof FileNotFoundException) {
                    mObserver.onChanged(null, ModelObserver.ResultCode.ERROR, mException);
                } else if (mException instanceof FileSystemFullException) {
                    mObserver.onChanged(null, ModelObserver.ResultCode.ERROR_MEMORY_FULL,
                            mException);
                } else {
                    mObserver.onChanged(null, ModelObserver.ResultCode.ERROR, mException);
                }
            }
        }
    }
}
