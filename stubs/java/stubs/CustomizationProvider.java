/*
 * Stand-in for the device's operator customization provider
 * (content://com.sonyericsson.provider.customization), which the operator's build of the phone
 * holds and which cannot be had here. It serves the operator's files from a folder that the user
 * gives it: no setting is written in this code.
 */
package stubs;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * Answers the customization provider's requests from a folder.
 *
 * <p>A file request, such as
 * {@code content://com.sonyericsson.provider.customization/settings/<package>/custom_settings.xml},
 * is answered with the file of the same path in the folder
 * ({@code settings/<package>/custom_settings.xml}); a missing file gives
 * {@link FileNotFoundException}. A query, such as {@code .../content/<package>}, is answered with
 * one row whose column {@code Content Directory} holds the absolute path of that folder
 * ({@code content/<package>}), where the operator's icons lie; a missing folder gives no cursor.
 * A run registers it under {@link #AUTHORITY}, as the device does.
 */
public final class CustomizationProvider extends ContentProvider {

    /** The authority the device registers the provider under. */
    public static final String AUTHORITY = "com.sonyericsson.provider.customization";

    /** The column that names the folder of a package's content. */
    private static final String CONTENT_DIRECTORY_COLUMN = "Content Directory";

    /** The folder the answers are read from. */
    private final File mRoot;

    /**
     * @param root the folder the answers are read from
     */
    public CustomizationProvider(final File root) {
        mRoot = root;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public ParcelFileDescriptor openFile(final Uri uri, final String mode)
            throws FileNotFoundException {
        File file = new File(mRoot, uri.getPath());
        if (!file.isFile()) {
            throw new FileNotFoundException(uri.toString());
        }
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
    }

    @Override
    public Cursor query(final Uri uri, final String[] projection, final String selection,
            final String[] selectionArgs, final String sortOrder) {
        File folder = new File(mRoot, uri.getPath());
        if (!folder.isDirectory()) {
            return null;
        }
        MatrixCursor cursor = new MatrixCursor(new String[] {CONTENT_DIRECTORY_COLUMN});
        cursor.addRow(new Object[] {folder.getAbsolutePath()});
        return cursor;
    }

    @Override
    public String getType(final Uri uri) {
        return null;
    }

    @Override
    public Uri insert(final Uri uri, final ContentValues values) {
        return null;
    }

    @Override
    public int delete(final Uri uri, final String selection, final String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(final Uri uri, final ContentValues values, final String selection,
            final String[] selectionArgs) {
        return 0;
    }
}
