/*
 * Runs as a background thread that refreshes the on-device manual content from a zip archive, then
 * always posts empty message 0 to the EManual's handler so it learns the work is finished. Command
 * 2 only wipes the two content directories. Command 1 acts only when the zip exists: it wipes
 * them, checks for a non-empty version entry, extracts the styling, image and locale folders, and
 * deletes the zip. Every path is read from string resources through the EManual. Extraction calls
 * doUnzip once per folder prefix, and each call reopens the zip and keeps only the matching
 * entries.
 */
package com.sonyericsson.android.support.emanual;

import android.util.Log;

import com.sonyericsson.android.support.R;
import com.sonyericsson.ia.model.support.utils.WLog;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

public class ContentUpdate extends Thread{
    EManual mEManual = null;
    /**
     * The run dispatch treats 2 as delete only and 1 as update if the zip is present; any other
     * value only sends the completion message.
     */
    int mCommand = 0;
    /**
     * Picks the default content locale folder in unpackEmanualZipFile; the constructor always
     * overwrites the -1.
     */
    private int mMcc  = -1;

    private static final String TAG = "ContentUpdate";
    public ContentUpdate (EManual eManualIn, int cmd, int mcc) {
        mEManual = eManualIn;
        mCommand = cmd;
        mMcc = mcc;
    }

    /**
     * Thread task
     */
    public void run() {
        if (mCommand == 2) {
            WLog.d(TAG, "EManual is NOT ok, deleting files");
            deleteOldFiles();
        } else if (mCommand == 1) {
            // Check if exist zip-file
            if (mEManual.checkIfEmanualZipFileExist()) {
                // Old content is removed before the version check runs, so a zip with no usable
                // version entry leaves both content directories empty.
                WLog.d(TAG, "EManual is NOT ok, update needed");
                deleteOldFiles();
                WLog.d(TAG, "EManual old files deleted");
                // Unzip files to correct directory
                int emanualZipVersion = unpackVersionFileAndAnalyze();
                // The value is only 1 or -1; the version entry's bytes are never parsed, so any
                // non-empty entry counts as valid.
                if (emanualZipVersion > 0) {
                    WLog.d(TAG, "Unpack Emanual zip file----");
                    unpackEmanualZipFile();
                    // The zip is deleted only on this path; if the version check fails, the zip is
                    // left in place.
                    deleteEmanualZipFile();
                }
            } else {
                WLog.d(TAG, "EManual is OK");
            }
        } // do nothing if eManual ok
        // Sent on every branch, including unknown commands and update failures, since extraction
        // errors are only logged.
        mEManual.mHandler.sendEmptyMessage(0);
    }

    /**
     * Joins the two parts with "/", so "a" and "b" give "a/b"; if either part is null, the result
     * is an empty string.
     */
    static String fixFilePath(String contentLocation, String contentFolder) {
        StringBuilder pathBuilder = new StringBuilder("");
        if (contentLocation != null && contentFolder != null) {
            pathBuilder.append(contentLocation);
            pathBuilder.append("/");
            pathBuilder.append(contentFolder);
        }
        return pathBuilder.toString();
    }

    /**
     * Scans every entry and reads at most 32 bytes of the one named by the version-info resource,
     * returning 1 if any byte was read. A missing zip, a missing or empty entry, or an IO error
     * all return -1.
     */
    private int unpackVersionFileAndAnalyze() {
        byte [] buf = new byte[32];
        int res = -1;
        // Builds the same path as fixFilePath, but by direct concatenation with no null handling.
        String zipFile = mEManual.getString(R.string.emanual_strings_zipped_emanual_folder_txt) +
                "/" + mEManual.getString(R.string.emanual_strings_zipped_emanual_name_txt);
        String emanualVersionInfoFilename =  mEManual.getString(R.string.emanual_strings_version_info_file_txt);
        ZipInputStream zis = null;
        ZipEntry entry = null;
        try {
            zis = new ZipInputStream(new FileInputStream(zipFile));
            entry = zis.getNextEntry();
            while (entry != null) {
                String entryName = entry.getName();
                if (emanualVersionInfoFilename.equals(entryName)) {
                    // One read may return fewer than 32 bytes; only whether it is positive
                    // matters.
                    int read = zis.read(buf, 0, 32);
                    if (read > 0) {
                        res = 1;
                    }
                }
                // Skips the rest of the current entry's data so getNextEntry moves to the next
                // header.
                zis.closeEntry();
                entry = zis.getNextEntry();
            }
        } catch (FileNotFoundException e) {
            Log.e(TAG, "unpackVersionFileAndAnalyze", e);
        } catch (IOException e) {
            Log.e(TAG, "unpackVersionFileAndAnalyze", e);
        } finally {
            if (zis != null) {
                try {
                    zis.close();
                } catch (IOException e) {
                    Log.e(TAG, "unpackVersionFileAndAnalyze", e);
                }
            }
        }
        return res;
    }

    /**
     * The second directory is the extraction target used by doUnzip, so clearing it removes all
     * previously unpacked content.
     */
    private void deleteOldFiles() {
        String contentLocation = mEManual.getString(R.string.emanual_strings_old_content_location_txt);
        File contentDir = new File(contentLocation);
        deleteDirectory(contentDir);
        String newContentLocation = mEManual.getString(R.string.emanual_strings_content_version_handled_location_txt);
        contentDir = new File(newContentLocation);
        deleteDirectory(contentDir);
    }

    /**
     * Delete a folder recursively. CAUTION: Take care what you delete.
     * No I18N.
     *
     * @param path The path to the directory to delete.
     * @return True if the directory and all files and folder therein was successfully deleted.
     */
    public boolean deleteDirectory(File path) {
        // A path that does not exist counts as successfully deleted.
        boolean result = true;
        if (path.exists()) {
            File[] files = path.listFiles();
            if (files != null) {
                for (int i = 0; i < files.length; i++) {
                    if (files[i].isDirectory()) {
                        // The recursive result is ignored; a failure inside shows up only when the
                        // final path.delete fails on a non-empty directory.
                        deleteDirectory(files[i]);
                    }
                    else {
                        boolean deleteResult = files[i].delete();
                        if (!deleteResult) {
                            WLog.d(TAG, "deleteDirectory - Problem deleting file");
                        }
                    }
                }
            }
            result = path.delete();
        }
        return result;
    }


    /**
     * Extracts into the version-handled location every entry whose target path contains pattern,
     * plus every file that sits directly at the zip root. For example, with base "X/", entry
     * "a.html" has parent "X", which is found in "X/", so root files are rewritten on every pass.
     */
    public void doUnzip (String pattern) {
        String contentLocation = mEManual.getString(R.string.emanual_strings_zipped_emanual_folder_txt);
        String contentFile = mEManual.getString(R.string.emanual_strings_zipped_emanual_name_txt);
        String zipFile = fixFilePath (contentLocation, contentFile);
        // The trailing slash lets entry names be appended directly to form target paths.
        String contentVersionHandledlocation = mEManual.getString(R.string.emanual_strings_content_version_handled_location_txt) + "/";
        ZipEntry entry;
        ZipFile zipfile = null;
        try {
            zipfile = new ZipFile(zipFile);
            Enumeration<?> e = zipfile.entries();
            while (e.hasMoreElements()) {
                  entry = (ZipEntry) e.nextElement();
                  // The first test selects the requested folder by substring, so a pattern also
                  // matches any longer path containing it. The second test admits root-level files
                  // because their parent path is a substring of the base.
                  if (((contentVersionHandledlocation + entry.getName()).indexOf(pattern) != -1) ||
                          !entry.isDirectory() && (new File(contentVersionHandledlocation + entry.getName()).getParent() == null ||
                          contentVersionHandledlocation.indexOf(new File(contentVersionHandledlocation + entry.getName()).getParent()) != -1)) {

                      // Skip entries that would end up outside the target directory
                      File target = new File(contentVersionHandledlocation + entry.getName());
                      // Appending the separator means the base directory itself and sibling
                      // directories whose names share its prefix also fail this check and are
                      // skipped.
                      if (!target.getCanonicalPath().startsWith(
                              new File(contentVersionHandledlocation).getCanonicalPath() + File.separator)) {
                          Log.e(TAG, "Emanual zip entry outside target directory");
                          continue;
                      }

                      if (entry.isDirectory()) {
                          File newDir = new File(contentVersionHandledlocation + entry.getName());
                          // mkdirs also returns false when the directory already exists, so this
                          // log line can appear on repeated passes.
                          boolean result = newDir.mkdirs();
                          if (result == false) {
                              Log.e(TAG, "Emanual directory could not be created");
                          }
                      } else {
                          BufferedInputStream bis = new BufferedInputStream(zipfile.getInputStream(entry));
                          File file = new File(contentVersionHandledlocation + entry.getName());
                          File dir = file.getParentFile();
                          // Parent directories are created here because a file entry can come
                          // before its directory entry, or have none at all.
                          if (dir != null && !dir.exists()) {
                              boolean result = dir.mkdirs();
                              if (result == false) {
                                  Log.e(TAG, "Emanual directory could not be created");
                              }
                          }
                          FileOutputStream fos = null;
                          BufferedOutputStream bos = null;
                          try {
                              fos = new FileOutputStream(file);
                              bos = new BufferedOutputStream(fos, 2048);
                              int size = 0;
                              byte[] buffer = new byte[2048];
                              while ((size = bis.read(buffer, 0, buffer.length)) != -1) {
                                  bos.write(buffer, 0, size);
                              }
                              bos.flush();
                          } catch (Exception ex) {
                              Log.e(TAG, "doUnzip", ex);
                          } finally {
                              if (bos != null) {
                                  bos.close();
                              }
                              if (fos != null) {
                                  fos.close();
                              }
                              if (bis != null) {
                                  bis.close();
                              }
                          }
                      }
                  }
              }
        } catch (IOException e) {
            Log.e(TAG, "doUnzip", e);
        } finally {
            if (zipfile != null) {
                try {
                    zipfile.close();
                } catch (IOException e) {
                    Log.e(TAG, "doUnzip", e);
                }
            }
        }
    }
    
    private void unpackEmanualZipFile() {
        // The images and styling resource values are appended with no separator, while the
        // language paths below add "/" themselves.
        String imagedirectory = mEManual.getString(R.string.emanual_strings_content_version_handled_location_txt) + mEManual.getString(R.string.emanual_strings_images_dir);
        String stylingdirectory = mEManual.getString(R.string.emanual_strings_content_version_handled_location_txt) + mEManual.getString(R.string.emanual_strings_styling_dir);
        // The default folder is chosen from the MCC passed at construction.
        String languagedefaultdirectory = mEManual.getString(R.string.emanual_strings_content_version_handled_location_txt) + "/" + EManualContentLocale.getDefaultContentLocale(mMcc);
        WLog.d(TAG, "Unpack eManual styling: " + stylingdirectory);
        doUnzip(stylingdirectory);
        WLog.d(TAG, "Unpack eManual image: " + imagedirectory);
        doUnzip(imagedirectory);

        //unpack default language
        doUnzip(languagedefaultdirectory);
        // Logged after the unzip, unlike the styling and image messages.
        WLog.d(TAG, "Unpack eManual default language: " + languagedefaultdirectory);
        //Unpack phones language
        String language = Locale.getDefault().getLanguage();
        String country = Locale.getDefault().getCountry();
        // This comparison uses the context-based default locale, not the MCC-based one used above.
        // The phone's folder is extracted only when it differs from that locale; otherwise the
        // default folder is assumed to cover it.
        if (!EManualContentLocale.getDefaultContentLocale(mEManual.getApplicationContext()).equals(EManualContentLocale.getContentLocale(language, country))) {
            String contentLanguage = EManualContentLocale.getContentLocale(language, country);
            String languagedirectory = mEManual.getString(R.string.emanual_strings_content_version_handled_location_txt) + "/" + contentLanguage;
            doUnzip(languagedirectory);
            WLog.d(TAG, "Unpack eManual language: " + languagedirectory);
        }
    }
    
    /**
     * Uses the same zip path as the version check; a failed delete is only logged, and the zip
     * will be found again on the next update.
     */
    private void deleteEmanualZipFile() {
        String contentLocation = mEManual.getString(R.string.emanual_strings_zipped_emanual_folder_txt);
        String contentFile = mEManual.getString(R.string.emanual_strings_zipped_emanual_name_txt);
        String fileName = fixFilePath (contentLocation, contentFile);
        File file = new File(fileName);
        boolean result = file.delete();
        if (result == false) {
            Log.e(TAG, "Emanual zip file could not be deleted");
        }
    }
}
