/*
 * Reads the eManual version number from a text file and reports it to an observer. params[0] is
 * the path of a local eManual zip, params[1] a directory, and params[2] the version file name. If
 * the zip exists, the version file is looked for inside it; otherwise the file is read directly
 * from the directory. A parsed version is published as progress and reported from
 * onProgressUpdate. For a failure, the task sets mCheckVersionError or mFileNotFound and publishes
 * the placeholder 100f, which onProgressUpdate ignores. onPostExecute then reports the error code,
 * with the error flag taking priority over not-found.
 */
package com.sonyericsson.ia.model.support.task;

import android.os.AsyncTask;
import android.util.Log;

import com.sonyericsson.ia.model.support.listener.ModelObserver;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class EmanualCheckVersionTask extends AsyncTask<String, Float, Void> {

    private static final String TAG = "emanual.check.version.task";
    /**
     * Set only when neither the zip nor the version file under params[1] exists.
     */
    private boolean mFileNotFound = false;
    /**
     * Set by an empty version file, a read failure or unparsable text; it blocks the version
     * report.
     */
    private boolean mCheckVersionError = false;
    private final ModelObserver mObserver;

    public EmanualCheckVersionTask(final ModelObserver observer) {
        mObserver = observer;
    }

    private void closeStream(final Closeable stream) {
        if (stream != null) {
            try {
                stream.close();
            } catch (IOException e) {
                Log.e(TAG, "Error on closing stream.", e);
            }
        }
    }

    @Override
    protected Void doInBackground(final String... params) {
        ZipInputStream zipStream = null;
        FileReader fileStream = null;
        final String versionFile = params[2];
        try {
            File localEmanual = new File(params[0]);
            if (localEmanual.exists()) {
                byte[] buffer = new byte[32];
                zipStream = new ZipInputStream(new FileInputStream(localEmanual));
                ZipEntry entry = zipStream.getNextEntry();
                ByteArrayOutputStream output = new ByteArrayOutputStream();
                BufferedOutputStream outBuffer = new BufferedOutputStream(output, 1024);
                while (entry != null) {
                    // Matching uses contains, so the first entry whose path includes the file name
                    // wins, wherever it sits in the archive.
                    if (entry.getName().contains(versionFile)) {
                        int count;
                        while ((count = zipStream.read(buffer)) != -1) {
                            outBuffer.write(buffer, 0, count);
                        }
                        // Stops at the first match, so only one entry is copied into output.
                        break;
                    }
                    zipStream.closeEntry();
                    entry = zipStream.getNextEntry();
                }
                // The BufferedOutputStream holds up to 1024 bytes, so without this flush a short
                // version file would leave output empty.
                outBuffer.flush();
                // Decoded with the platform default charset. If no entry matched, the string is
                // empty and the error branch runs.
                String version = new String(output.toByteArray());
                if (version != null && version.length() > 0) {
                    // Trim removes surrounding whitespace, so text like "1.2\n" parses to 1.2f.
                    // Non-numeric text throws NumberFormatException, which the last catch turns
                    // into an error.
                    publishProgress(Float.parseFloat(version.trim()));
                } else {
                    mCheckVersionError = true;
                    publishProgress(100f);
                }
            } else {
                String updateVersionFilePath =
                        params[1] + "/" + versionFile;
                File f = new File(updateVersionFilePath);
                if (!f.exists()) {
                    mFileNotFound = true;
                    publishProgress(100f);
                    // Returns early so the reader below is never opened; onPostExecute then
                    // reports FILE_NOT_FOUND.
                    return null;
                }
                fileStream = new FileReader(f);

                int count;
                char buffer[] = new char[1024];
                StringBuilder readString = new StringBuilder();
                while ((count = fileStream.read(buffer)) != -1) {
                    readString.append(buffer, 0, count);
                }
                if (readString.length() > 0) {
                    publishProgress(Float.parseFloat(readString.toString().trim()));
                } else {
                    mCheckVersionError = true;
                    publishProgress(100f);
                }
            }
        } catch (FileNotFoundException e) {
            Log.e(TAG, "getEmanualVersion", e);
            mCheckVersionError = true;
            publishProgress(100f);
        } catch (IOException e) {
            Log.e(TAG, "getEmanualVersion", e);
            mCheckVersionError = true;
            publishProgress(100f);
        } catch (Exception e) {
            Log.e(TAG, "getEmanualVersion", e);
            mCheckVersionError = true;
            publishProgress(100f);
        } finally {
            if (zipStream != null) {
                closeStream(zipStream);
            }
            if (fileStream != null) {
                closeStream(fileStream);
            }
        }
        return null;
    }

    @Override
    protected void onPostExecute(final Void result) {
        super.onPostExecute(result);
        // Only failures are reported here; a successful version was already delivered from
        // onProgressUpdate.
        if (mCheckVersionError) {
            mObserver.onChanged(null, ModelObserver.ResultCode.EMANUAL_CHECK_VERSION_ERROR, null);
        } else if (mFileNotFound) {
            mObserver.onChanged(null, ModelObserver.ResultCode.EMANUAL_CHECK_VERSION_FILE_NOT_FOUND,
                    null);
        }
    }

    @Override
    protected void onProgressUpdate(final Float... progress) {
        super.onProgressUpdate(progress);
        // Skips the 100f placeholder published with a failure flag, so the observer never sees it
        // as a version. A real version of 100 is still reported because no flag is set.
        if (!mCheckVersionError && !mFileNotFound) {
            Float version = new Float(progress[0].floatValue());
            mObserver.onChanged(version, ModelObserver.ResultCode.EMANUAL_CHECK_VERSION_DONE,
                    null);
        }
    }
}
