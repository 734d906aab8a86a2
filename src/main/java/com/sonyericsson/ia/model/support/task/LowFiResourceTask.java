/*
 * Downloads the step images of a list of low-fi items in the background and writes each one under
 * a "lowfi" folder in the app cache directory. doInBackground takes items from the head of the
 * caller's list and skips steps that are already downloaded or have no image URL. It stops at the
 * first failure and returns ERROR. Each saved image queues its owning item in mProgressItems and
 * publishes 50, so every onProgressUpdate on the UI thread pairs one queued item with one
 * LOWFI_RESOURCE_UPDATE. onPostExecute then reports done, memory full or error from mException,
 * while a cancelled run reports only through onCancelled.
 */
package com.sonyericsson.ia.model.support.task;

import android.content.Context;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.sonyericsson.ia.model.support.DataBaseFullException;
import com.sonyericsson.ia.model.support.businessobject.ILowFiItemBO;
import com.sonyericsson.ia.model.support.businessobject.ILowFiStepItemBO;
import com.sonyericsson.ia.model.support.listener.ModelObserver;
import com.sonyericsson.ia.model.support.listener.ModelObserver.ResultCode;
import com.sonyericsson.ia.model.support.utils.CacheUtils;
import com.sonyericsson.ia.model.support.utils.HTTPUtils;
import com.sonyericsson.ia.model.support.utils.WLog;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.apache.http.HttpResponse;

/**
 * This class is responsible for loading the image resources of a List of low fi objects in background.
 *
 */
public class LowFiResourceTask extends AsyncTask<Void, Integer, ResultCode> {
    public static final String TAG = "LowFiResourceTask";

    private static final String HTTP_SCHEME = "http";
    /**
     * Size in bytes of both buffered streams and of the copy buffer in copyContent.
     */
    protected static final int IO_COPY_BUFFER_SIZE = 10000;

    /**
     * The same list object the caller passed; poll removes items from it as they are processed.
     */
    private final LinkedList<ILowFiItemBO> mList;
    private final Context mContext;
    private ModelObserver mObserver;
    /**
     * The item being processed; saveImageInCache reads it to name the file for a step.
     */
    private ILowFiItemBO mItem;
    /**
     * A concurrent queue, because items are offered on the worker thread and polled on the UI
     * thread.
     */
    private final ConcurrentLinkedQueue<ILowFiItemBO> mProgressItems = new ConcurrentLinkedQueue<ILowFiItemBO>();
    /**
     * Set by every failure, including a full cache detected inside saveImageInCache; onPostExecute
     * decides from this alone.
     */
    private Exception mException = null;

    /**
     * Creates a task
     * @param context The application context.
     * @param observer The object to be notified about the progress of the task execution.
     * @param list The list of items with the image resources to be loaded.
     */
    public LowFiResourceTask(Context context, ModelObserver observer, LinkedList<ILowFiItemBO> list) {
        mContext = context;
        mObserver = observer;
        mList = list;
    }

    @Override
    protected ResultCode doInBackground(Void... params) {

        ResultCode result;

        // Cancellation is checked between items and between steps, never during a download.
        while (!mList.isEmpty() && !isCancelled()) {
            mItem = mList.poll();
            List<ILowFiStepItemBO> steps = mItem.getSteps();
            for (int i = 0; i < steps.size() && !isCancelled(); i++) {
                ILowFiStepItemBO lowFiStepItemBO = steps.get(i);
                URL url = null;
                // Steps whose resource is already on disk, or that have an empty image URL, are
                // skipped by the continue below.
                if (!mItem.isResourceDownloaded(mContext, lowFiStepItemBO)
                        && !TextUtils.isEmpty(lowFiStepItemBO.getImageURL())) {

                    // Only a scheme equal to "http" uses the image URL directly; any other scheme,
                    // "https" included, builds the URL from the step object's toString().
                    if (HTTP_SCHEME.equals(Uri.parse(lowFiStepItemBO.getImageURL()).getScheme())) {
                        try {
                            url = new URL(lowFiStepItemBO.getImageURL());
                        } catch (MalformedURLException e) {
                            Log.e(TAG, "Could not load File from: " + lowFiStepItemBO.getImageURL(), e);
                            mException = e;
                            result = ResultCode.ERROR;
                            // A bad URL ends the whole task, leaving the remaining steps and the
                            // rest of the list unprocessed.
                            return result;
                        } catch (Exception e) {
                            Log.e(TAG, "Unknown exception: " + lowFiStepItemBO.getImageURL(), e);
                            mException = e;
                            result = ResultCode.ERROR;
                            return result;
                        }
                    } else {
                        try {
                            url = new URL(lowFiStepItemBO.toString());
                        } catch (MalformedURLException e) {
                            Log.e(TAG, "Could not load File from: " + mItem.toString(), e);
                            mException = e;
                            result = ResultCode.ERROR;
                            return result;
                        } catch (Exception e) {
                            Log.e(TAG, "Unknown exception: " + mItem.toString(), e);
                            mException = e;
                            result = ResultCode.ERROR;
                            return result;
                        }
                    }

                } else {
                    continue;
                }

                if (url != null) {
                    BufferedInputStream bis = null;
                    BufferedOutputStream bos = null;
                    try {
                        HttpResponse response = HTTPUtils.executeGet(url);
                        bis = new BufferedInputStream(response.getEntity().getContent(), IO_COPY_BUFFER_SIZE);
                        // The whole image is held in memory before saving, so a failed download
                        // never writes a partial cache file.
                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                        bos = new BufferedOutputStream(baos, IO_COPY_BUFFER_SIZE);
                        copyContent(bis, bos);
                        bos.flush();
                        // False means saveImageInCache has already stored the reason in mException
                        // (full cache or write failure), and the task ends here with ERROR.
                        if (saveImageInCache(baos.toByteArray(), lowFiStepItemBO)) {
                            // Mock value to update the UI status for user.
                            // Have no idea how to control the progress of the copyContent.
                            mProgressItems.offer(mItem);
                            publishProgress(50);
                        } else {
                            result = ResultCode.ERROR;
                            return result;
                        }
                    } catch (IOException e) {
                        Log.e(TAG, "Could not load File from: " + url, e);
                        mException = e;
                        result = ResultCode.ERROR;
                        return result;
                    } catch (URISyntaxException e) {
                        Log.e(TAG, "Could not load File from: " + url, e);
                        mException = e;
                        result = ResultCode.ERROR;
                        return result;
                    } catch (Exception e) {
                        Log.e(TAG, "Unknown exception: " + url, e);
                        mException = e;
                        result = ResultCode.ERROR;
                        return result;
                    } finally {
                        // Both streams are closed on every exit, including the early returns from
                        // the catch blocks.
                        finalizeAndCloseStream(bis);
                        finalizeAndCloseStream(bos);
                    }
                }
            }
        }
        // Reached when the list is drained or cancelled; onPostExecute does not read this value.
        result = ResultCode.LOWFI_RESOURCE_DONE;
        return result;
    }

    private void copyContent(InputStream is, OutputStream os) throws IOException {

        byte[] buffer = new byte[IO_COPY_BUFFER_SIZE];
        int read = 0;
        // Writes whatever each read returns, at most 10000 bytes, until -1. A 25000-byte body can
        // arrive as 10000, 10000 and 5000.
        while ((read = is.read(buffer)) != -1) {
            os.write(buffer, 0, read);
        }

    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        // A null observer is skipped, so setObserver(null) before any observer was set silences
        // the cancel report.
        if (mObserver != null) {
            mObserver.onChanged(null, ResultCode.LOWFI_RESOURCE_CANCELED, null);
        }

        WLog.d(TAG, "onCancelled()");
    }

    @Override
    protected void onPostExecute(ResultCode result) {
        // if canceled only calls onCancelled()
        if (!isCancelled()) {
            // The result argument is ignored. For example, a full cache sets a
            // DataBaseFullException and returns ERROR, which becomes ERROR_MEMORY_FULL here.
            if (mException == null) {
                mObserver.onChanged(null, ResultCode.LOWFI_RESOURCE_DONE, null);
            } else if (mException instanceof DataBaseFullException) {
                mObserver.onChanged(null, ResultCode.ERROR_MEMORY_FULL, mException);
            } else {
                mObserver.onChanged(null, ResultCode.ERROR, mException);
            }
        }
    }

    @Override
    protected void onProgressUpdate(Integer... progress) {
        super.onProgressUpdate(progress);
        // Polled before the cancel check so that each update consumes exactly one queued item even
        // when cancelled.
        ILowFiItemBO item = mProgressItems.poll();
        // if canceled stop loading here, nothing more to do
        if (!isCancelled()) {
            mObserver.onChanged(item, ResultCode.LOWFI_RESOURCE_UPDATE, null);
        }
    }

    public void setObserver(ModelObserver observer) {
        // Same rule as the list task: null cannot replace an existing observer, and the lock is
        // taken on the old observer.
        if (mObserver != null) {
            synchronized (mObserver) {
                if (observer != null) {
                    this.mObserver = observer;
                }
            }
        } else {
            this.mObserver = observer;
        }
    }

    private void finalizeAndCloseStream(Closeable stream) {
        try {
            if (stream != null) {
                stream.close();
            }
        } catch (IOException e) {
            // Only logged, so a close failure leaves the download's outcome unchanged.
            Log.e(TAG, "Could not close stream", e);
        }
    }

    private boolean saveImageInCache(byte[] imageByteArray, ILowFiStepItemBO lowFiStepItem) {

        // item folder
        File itemCache = new File(mContext.getCacheDir().getAbsolutePath() + "/lowfi");
        // Creates the "lowfi" folder under the cache directory if it is missing.
        if (!itemCache.exists()) {
            itemCache.mkdir();
        }

        // item resource
        File resourceFile = null;
        FileOutputStream fos = null;
        boolean itemSaved = false;

        if (CacheUtils.isLowFiResourcesCacheFull(mContext)) {
            // When the cache is full nothing is written; the DataBaseFullException wrapping a new
            // SQLiteException leads onPostExecute to report ERROR_MEMORY_FULL.
            mException = new DataBaseFullException(new SQLiteException());
        } else {
            try {
                // The file name comes from the current item's findResourceID for this step; an
                // existing file of that name is truncated and overwritten.
                resourceFile = new File(itemCache, mItem.findResourceID(lowFiStepItem));
                fos = new FileOutputStream(resourceFile);
                fos.write(imageByteArray);
                fos.flush();
                // The step is flagged downloaded only after the write and flush succeed, so a
                // failed write leaves the flag false.
                lowFiStepItem.setIsResDownloaded(true);
                itemSaved = true;
            } catch (FileNotFoundException e) {
                Log.e(TAG, "Could not save low fi resource from step: "
                        + lowFiStepItem.getStepNumber(), e);
                mException = e;
            } catch (IOException e) {
                Log.e(TAG, "Could not save low fi resource from step: "
                        + lowFiStepItem.getStepNumber(), e);
                mException = e;
            } catch (Exception e) {
                Log.e(TAG, "Unknown exception: " + lowFiStepItem.getStepNumber(), e);
                mException = e;
            } finally {
                finalizeAndCloseStream(fos);
            }
        }

        return itemSaved;
    }
}
