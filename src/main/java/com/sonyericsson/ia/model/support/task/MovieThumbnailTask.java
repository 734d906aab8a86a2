package com.sonyericsson.ia.model.support.task;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.sonyericsson.ia.model.support.businessobject.IMovieItemBO;
import com.sonyericsson.ia.model.support.listener.ModelObserver;
import com.sonyericsson.ia.model.support.utils.BuildProperties;
import com.sonyericsson.ia.model.support.utils.CacheUtils;
import com.sonyericsson.ia.model.support.utils.HTTPUtils;
import com.sonyericsson.ia.model.support.utils.Utils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.Formatter;

import org.apache.http.HttpResponse;

/**
 * <p>
 * <code>MovieThumbnailTask</code> is an asynchronous task for retrieving the
 * thumbnail image of a tutorial movie. The image is downloaded if it is not
 * cached yet and stored in the cache directory.
 * If the result is successful, a <code>ModelObserver</code> is being
 * notified.
 * </p>
 */
public class MovieThumbnailTask extends AsyncTask<Void, Integer, ByteArrayInputStream> {
    /**
     * <code>HTTP_SCHEME</code> a protocol identifier
     */
    private static final String HTTP_SCHEME = "http";

    /**
     * <code>IO_COPY_BUFFER_SIZE</code> buffer size for I/O operations
     */
    protected static final int IO_COPY_BUFFER_SIZE = 10000;

    /**
     * <code>mObserver</code> an event listener
     */
    private final ModelObserver mObserver;

    /**
     * <code>mContext</code> the context to get cache directory
     */
    private final Context mContext;

    /**
     * <code>mMovieItem</code> the item which shows the associated image
     */
    private final IMovieItemBO mMovieItem;

    /**
     * <code>mImageID</code> the image ID derived from the movie link
     */
    private String mImageID;

    /**
     * <p>
     * Create an <code>MovieThumbnailTask</code> asynchronous task.
     * </p>
     *
     * @param context the application context
     * @param observer a model observer, that is being notified when data are
     *                 retrieved or an error occurs
     * @param movieData the movie data
     */
    public MovieThumbnailTask(final Context context, final ModelObserver observer,
                              final IMovieItemBO movieData) {
        super();
        mContext = context;
        mObserver = observer;
        mMovieItem = movieData;
    }

    /**
     * <p>
     * Copies a input stream to the output stream.
     * </p>
     *
     * @param is the input stream
     * @param os the output stream
     * @throws IOException - If an I/O error occurs
     */
    private void copyContent(final InputStream is, final OutputStream os) throws IOException {
        // Copies until read() returns -1, 10000 bytes at a time; an empty input writes nothing.
        final byte[] buffer = new byte[IO_COPY_BUFFER_SIZE];
        int count = is.read(buffer);
        if (count != -1) {
            do {
                os.write(buffer, 0, count);
                count = is.read(buffer);
            } while (count != -1);
        }
    }

    /**
     * <p>
     * Closes a stream.
     * </p>
     *
     * @param stream the stream to be closed
     */
    private void finalizeAndCloseStream(final Closeable stream) {
        if (stream != null) {
            try {
                stream.close();
            } catch (final IOException exception) {
                Log.e("SE-Support-BusinessService", "Could not close stream", exception);
            }
        }
    }

    /**
     * <p>
     * get the associated image from the cache
     * </p>
     *
     * @param imageID the image ID
     * @return a <code>ByteArrayInputStream</code> from the cache
     *
     */
    private ByteArrayInputStream getImageFromCache(final String imageID) {

        // Thumbnails live in <cache dir>/thumbnail, the same path saveImageInCache and
        // doInBackground build.
        final File cacheDir = new File(mContext.getCacheDir().getAbsolutePath() + "/thumbnail");
        if (imageID != null) {
            FileInputStream fis = null;
            try {
                // Opens mImageID rather than the parameter; all callers pass mImageID, so the null
                // check covers it.
                fis = new FileInputStream(new File(cacheDir, mImageID));
                final ByteArrayOutputStream image = new ByteArrayOutputStream();
                copyContent(fis, image);
                // The whole file is copied into memory, so the file can be closed before the
                // stream is returned.
                return new ByteArrayInputStream(image.toByteArray());

            } catch (final FileNotFoundException exception) {
                Log.e("SE-Support-BusinessService", "Could not find movie thumbnail", exception);
            } catch (final IOException exception) {
                Log.e("SE-Support-BusinessService", "Could not read movie thumbnail", exception);
            } finally {
                finalizeAndCloseStream(fis);
            }
        }
        // Null when there is no ID, no cached file or a read error; onPostExecute then does
        // nothing.
        return null;
    }

    /**
     * <p>
     * Store the image file in the cache directory
     * </p>
     *
     * @param bArray the image data
     * @return true if saved successful, false otherwise
     */
    private boolean saveImageInCache(final byte[] bArray) {
        final File cacheDir = new File(mContext.getCacheDir().getAbsolutePath() + "/thumbnail");
        if (!cacheDir.exists()) {
            // If the directory cannot be created, opening the file below fails and false is
            // returned.
            cacheDir.mkdir();
        }

        // A full cache is emptied completely before the new thumbnail is written.
        if (CacheUtils.isTutorialThumbnailCacheFull(mContext)) {
            CacheUtils.deleteAllTutorialThumbnails(mContext);
        }

        FileOutputStream fos = null;
        try {
            // A file with the same ID is overwritten.
            fos = new FileOutputStream(new File(cacheDir, mImageID));
            fos.write(bArray);
            fos.flush();

            return true;
        } catch (final FileNotFoundException exception) {
            Log.e("SE-Support-BusinessService", "Could not save movie thumbnail", exception);
        } catch (final IOException exception) {
            Log.e("SE-Support-BusinessService", "Could not save movie thumbnail", exception);
        } finally {
            finalizeAndCloseStream(fos);

        }
        return false;
    }

    /**
     * {@inheritDoc}
     *
     * @see android.os.AsyncTask#doInBackground(java.lang.Object[])
     */
    @Override
    protected ByteArrayInputStream doInBackground(final Void... params) {
        // The ID names the cache file and fills the default image link pattern.
        mImageID = Utils.findID(mMovieItem.getLink());

        final Formatter defaultMovieImageLink = new Formatter();
        // The pattern takes the ID as its format argument, e.g. pattern "img_%s" with ID "42"
        // gives "img_42".
        defaultMovieImageLink.format(BuildProperties.getInstance(mContext).getDefaultMovieImageLink(), mImageID);

        final File cacheDir = new File(mContext.getCacheDir().getAbsolutePath() + "/thumbnail");
        final File cacheFile = new File(cacheDir.getAbsolutePath() + "/" + mImageID);
        // download only if the image is not cached yet
        if (!cacheFile.exists() && !TextUtils.isEmpty(mMovieItem.getImage())) {
            URL url = null;
            final Uri fileURI = Uri.parse(mMovieItem.getImage());
            // if image is link to internet
            if (HTTP_SCHEME.equals(fileURI.getScheme())) {
                try {
                    url = new URL(mMovieItem.getImage());
                } catch (final MalformedURLException exception) {
                    Log.e("SE-Support-BusinessService", "Could not load File from: " + mMovieItem.getImage(), exception);
                }
            } else {
                try {
                    url = new URL(defaultMovieImageLink.toString());
                } catch (final MalformedURLException exception) {
                    Log.e("SE-Support-BusinessService", "Could not load File from: " + defaultMovieImageLink.toString(), exception);
                }
            }
            // image can be loaded
            if (url != null) {
                BufferedInputStream bis = null;
                BufferedOutputStream boas = null;
                try {
                    final HttpResponse response = HTTPUtils.executeGet(url);
                    bis = new BufferedInputStream(response.getEntity().getContent(), IO_COPY_BUFFER_SIZE);
                    final ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    boas = new BufferedOutputStream(baos, IO_COPY_BUFFER_SIZE);
                    copyContent(bis, boas);
                    // Flushing pushes the buffered bytes into baos before toByteArray() reads
                    // them.
                    boas.flush();
                    // if cache could not be saved
                    if (!saveImageInCache(baos.toByteArray())) {
                        // Clearing the ID makes the final cache read return null and onPostExecute
                        // skip, so an image that was not saved is never shown.
                        mImageID = null;
                    }

                } catch (final IOException exception) {
                    Log.e("SE-Support-BusinessService", "Could not load File from: " + url, exception);
                    // On a failed download an older cached file is used if one exists.
                    return getImageFromCache(mImageID);
                } catch (final URISyntaxException exception) {
                    Log.e("SE-Support-BusinessService", "Could not load File from: " + url, exception);
                    return getImageFromCache(mImageID);
                } finally {
                    finalizeAndCloseStream(bis);
                    finalizeAndCloseStream(boas);
                }
            }
        }
        return getImageFromCache(mImageID);
    }

    /**
     * {@inheritDoc}
     *
     * @see android.os.AsyncTask#onPostExecute(java.lang.Object)
     */
    @Override
    protected void onPostExecute(final ByteArrayInputStream result) {
        // image is available
        if (mImageID != null && result != null) {
            // The ID is the source name given to the Drawable; the observer is only told once the
            // image is set on the item.
            mMovieItem.setImageObj(Drawable.createFromStream(result, mImageID));
            mObserver.onChanged(mMovieItem, ModelObserver.ResultCode.IMAGE_LOADED, null);
        }
    }
}
