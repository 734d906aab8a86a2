/*
 * Loads the user's JSON record into this cursor and, if no picture is cached yet, downloads the
 * user's profile picture into the app cache. loadUserData starts a GetJSONDataTask for the user
 * resource and may register a ContentObserver. When the cursor reports a change while POPULATED,
 * that observer starts the pending GetUserPictureTask. The task reads the picture URL from the
 * first row, downloads it, writes it to the cache file profile_picture and calls commit() on
 * success. The observer and the current task are shared fields, and the task's onPostExecute or
 * onCancelled unregisters the observer when it ends.
 */
package com.sonyericsson.ia.comp.connect;

import android.content.Context;
import android.database.ContentObserver;
import android.os.AsyncTask;
import android.util.Log;

import com.sonyericsson.ia.comp.connect.database.IUser;
import com.sonyericsson.ia.comp.connect.database.JSONCursor;
import com.sonyericsson.ia.comp.connect.database.JSONResourceCursor;
import com.sonyericsson.ia.comp.connect.util.HTTPUtils;
import com.sonyericsson.ia.comp.connect.util.WLog;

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

import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;

public abstract class AbstractUserController extends JSONResourceCursor {
    /**
     * Name of the cached user JSON file; it is passed to GetJSONDataTask and deleted by
     * invalidateCursor(Context).
     */
    private final static String CACHE_FILE_NAME = "connect_user";

    /**
     * Non-null only while registered; it is reset to null on unregistering so loadUserData can
     * register a fresh one.
     */
    private ContentObserver mObserver;

    /**
     * Latest picture task, replaced on each loadUserData call; the observer starts whichever task
     * this field holds when a change arrives.
     */
    private GetUserPictureTask mPictureTask;

    public abstract IUser getUser();

    /**
     * Cancels the current picture task; its onCancelled then unregisters the observer because it
     * is still the current task.
     */
    public void cancelOnRunningProcesses() {
        if (mPictureTask != null) {
            mPictureTask.cancel(true);
        }
    }

    /**
     * Deletes the cache file and clean this cursor completely.
     * 
     * @param context used for properties.
     */
    void invalidateCursor(Context context) {
        // Removing cached file.
        File cacheFile = new File(context.getCacheDir(), CACHE_FILE_NAME);
        if (cacheFile.exists()) {
            cacheFile.delete();
        }

        // Removing cached picture.
        File pictureFile = new File(context.getCacheDir(), "profile_picture");
        if (pictureFile.exists()) {
            pictureFile.delete();
        }

        // Both cache files are deleted first, then subclass user state is cleared through
        // invalidateUser and the cursor contents through invalidateCursor().
        invalidateUser();
        invalidateCursor();
    }

    protected abstract void invalidateUser();

    // Entry point for the task logic.
    void loadUserData(Context context, Session session) {
        // Without a session id nothing happens: no task is cancelled, created or started.
        if (session.getId() != null) {
            WLog.d("CONNECT_CLIENT_API", "Starting loading user data...");
           URL url;

            // Ensuring no pictures are being loaded.
            if (mPictureTask != null) {
                // An AsyncTask runs only once, so a new task is built on each call. The previous
                // task is cancelled first, and its saveImageInCache skips writing once it sees the
                // cancellation.
                mPictureTask.cancel(true);
            }

            // Creating task.
            mPictureTask = new GetUserPictureTask(context);

            // Check if it is required to register observer.
            if (mObserver == null && (getUser() == null || (getUser() != null && getUser().getPicture(context) == null))) {

                // Creating and registering the observer for changes.
                mObserver = new ContentObserver(null) {
                    @Override
                    public void onChange(boolean selfChange) {
                        super.onChange(selfChange);

                        // The download starts only after the user data is populated and a picture
                        // URL exists. A new task is PENDING and so not processing, which lets the
                        // first matching change start it; a RUNNING task is left alone.
                        if (getStatus().equals(JSONCursor.CursorStatus.POPULATED)
                                && !mPictureTask.isProcessing()
                                && ((AbstractUser) getUser()).getUserPictureURL() != null) {

                            WLog.d("CONNECT_CLIENT_API", "Starting downloading user picture...");
                            mPictureTask.execute((Void) null);
                        }
                    }
                };
                registerContentObserver(mObserver);
            }
            
            url = ConnectService.ServerSettings.getUserResourceURL(context, session.getId());

            // Starting the task to load data JSON data in background.
            GetJSONDataTask task = new GetJSONDataTask(context, url, CACHE_FILE_NAME);
            task.execute(false);
        }
    }

    class GetUserPictureTask extends AsyncTask<Void, Void, Boolean> {
        /**
         * Buffer size shared by the copy loop and both buffered streams.
         */
        protected static final int IO_COPY_BUFFER_SIZE = 1024;
        private File mPictureFile;
        private boolean mPictureSaved;

        GetUserPictureTask(Context context) {
            mPictureFile = new File(context.getCacheDir(), "profile_picture");
        }

        /**
         * Copies until read returns -1. For example, a 2500-byte body read in full buffers is
         * written as 1024, 1024 and 452 bytes. An empty stream writes nothing.
         */
        private void copyContent(InputStream input, OutputStream output) throws IOException {
            byte[] buffer = new byte[IO_COPY_BUFFER_SIZE];
            int len1 = input.read(buffer);

            if (len1 != -1) {
                do {
                    output.write(buffer, 0, len1);
                    len1 = input.read(buffer);
                } while (len1 != -1);
            }
        }

        /**
         * Close errors are logged and swallowed, so one failing close does not stop the other
         * stream from being closed in doInBackground's finally block.
         */
        private void finilizeAndCloseStream(Closeable stream) {
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException e) {
                    Log.e("CONNECT_CLIENT_API", "Could not close stream", e);
                }
            }
        }

        private void saveImageInCache(final byte[] byteArray) {
            FileOutputStream fos = null;
            try {
                // Checked before the file is opened, so a cancelled task leaves any existing
                // cached picture untouched.
                if (isCancelled()) {
                    WLog.d("CONNECT_CLIENT_API",
                            "User picture will not be saved due to cancelation.");
                    return;
                }

                fos = new FileOutputStream(mPictureFile);
                fos.write(byteArray);
                fos.flush();
                // Set only after write and flush succeed; doInBackground returns this flag, so a
                // failed write yields false.
                mPictureSaved = true;

                WLog.d("CONNECT_CLIENT_API", "User picture was saved.");

            } catch (FileNotFoundException e) {
                Log.e("CONNECT_CLIENT_API", "Could not save user picture profile", e);
            } catch (IOException e) {
                Log.e("CONNECT_CLIENT_API", "Could not save user picture profile", e);
            } finally {
                finilizeAndCloseStream(fos);
            }
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            WLog.d("CONNECT_CLIENT_API", "PictureTask.doInBackground started");
            BufferedInputStream input = null;
            BufferedOutputStream output = null;
            // With no first row there is no user to read, and the task returns false.
            if (moveToFirst()) {
                IUser user = getUser();
                try {
                    HTTPUtils http = new HTTPUtils();
                    String url = ((AbstractUser) user).getUserPictureURL();

                    WLog.d("CONNECT_CLIENT_API", "PictureTask.doInBackground - picture url: " + url);
                    if (url == null) {
                        return false;
                    }

                    HttpResponse response = http.executeGet(new URL(url));
                    // Only status 200 is saved; any other status is logged and the method falls
                    // through to return false.
                    StatusLine status = response.getStatusLine();

                    // Check if a picture was downloaded.
                    if (status.getStatusCode() == 200) {
                        // Creating streams to download and save picture.
                        input = new BufferedInputStream(response.getEntity().getContent(),
                                IO_COPY_BUFFER_SIZE);
                        // The whole picture is buffered in memory before anything is written, so
                        // the cache file is opened only after the download has finished.
                        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                        output = new BufferedOutputStream(byteArrayOutputStream, IO_COPY_BUFFER_SIZE);

                        // Downloads the picture.
                        copyContent(input, output);
                        output.flush();

                        saveImageInCache(byteArrayOutputStream.toByteArray());
                        return mPictureSaved;
                    } else {
                        Log.e("CONNECT_CLIENT_API", "Error downloading user picture. Status: "
                                + status.getStatusCode());
                    }
                } catch (MalformedURLException e) {
                    Log.e("CONNECT_CLIENT_API", "Error downloading user picture.", e);
                } catch (URISyntaxException e) {
                    Log.e("CONNECT_CLIENT_API", "Error downloading user picture.", e);
                } catch (IOException e) {
                    Log.e("CONNECT_CLIENT_API", "Error downloading user picture.", e);
                } finally {
                    // Both streams are closed on every path, including the null-URL return and
                    // each caught exception.
                    finilizeAndCloseStream(input);
                    finilizeAndCloseStream(output);
                }
            }
            return false;
        }

        /**
         * Returns a value indicating if this task is running.
         * 
         * @return a value indicating if the task is running.
         */
        public boolean isProcessing() {
            // PENDING and FINISHED both count as not processing.
            return Status.RUNNING.equals(getStatus());
        }

        @Override
        protected void onCancelled() {
            WLog.d("CONNECT_CLIENT_API", "PictureTask.onCancelled called");
            // Unregisters only if this is still the current task. A task replaced in loadUserData
            // is cancelled after mPictureTask already names its successor, so the observer stays
            // registered for the successor.
            if (mObserver != null && mPictureTask == this) {
                unregisterContentObserver(mObserver);
                mObserver = null;
            }
            super.onCancelled();
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            WLog.d("CONNECT_CLIENT_API", "PictureTask.onPostExecute called");
            // Unregistered whatever the result, so later changes no longer start a download until
            // loadUserData registers a new observer.
            if (mObserver != null) {
                unregisterContentObserver(mObserver);
                mObserver = null;
            }
            if (isCancelled()) {
                Log.e("CONNECT_CLIENT_API", "User picture download was canceled.");
            } else if (result) {
                // commit() runs only for a task that was not cancelled and whose picture was
                // saved.
                commit();
            } else {
                Log.e("CONNECT_CLIENT_API", "Not able to download user picture.");
            }

            mPictureFile = null;
        }
    }

}
