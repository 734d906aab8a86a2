/*
 * Shared base for the video players. The constructor reads the RSS URL template from build
 * properties, and subclasses then set mTutorialUrl and the package name. formatURL fills a
 * template with an action string to build the final URL, and isPlayerInstalled asks the package
 * manager for the subclass's package.
 */
package com.sonyericsson.ia.model.support.content;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

import com.sonyericsson.ia.model.support.utils.BuildProperties;

import java.util.Formatter;

public abstract class AbstractVideoShared implements IVideoShared {

    protected static final String DEFAULT_VIDEO_ACTION = "rss";

    /**
     * Template for the tutorial video URL. It stays null until a subclass constructor assigns it,
     * after this class's constructor returns.
     */
    protected String mTutorialUrl;
    protected String mRssUrl;

    /**
     * Constructor.
     */
    public AbstractVideoShared(final Context aContext) {
        mRssUrl = BuildProperties.getInstance(aContext).getMoviesRSSURL();
    }

    /**
     * Formats a String URL.
     * 
     * @param anURLType URL filter.
     * @param anArgs List of String arguments.
     * @return String formatted URL.
     */
    String formatURL(final String anURLType, final Object... anArgs) {
        // The template is used as a java.util.Formatter format string, so placeholders such as %s
        // are replaced in order by anArgs. Extra arguments beyond the placeholders are ignored.
        final Formatter formatter = new Formatter();
        formatter.format(anURLType, anArgs);
        return formatter.out().toString();
    }

    /**
     * Get package name.
     * 
     * @return packageName
     */
    abstract String getPackageName();

    /**
     * @see IVideoShared#isPlayerInstalled(Context)
     */
    @Override
    public boolean isPlayerInstalled(final Context aContext) {
        boolean pkgInstalled = false;
        final PackageManager packageManager = aContext.getPackageManager();
        try {
            // getPackageInfo throws NameNotFoundException when the package is absent, so reaching
            // the next line means the package is installed. The returned info itself is not used.
            packageManager.getPackageInfo(getPackageName(), PackageManager.GET_ACTIVITIES);
            pkgInstalled = true;
        } catch (final PackageManager.NameNotFoundException nameNotFoundException) {
            Log.i("SE-Support-BusinessService", "Video Shared Package not installed: " + getPackageName());
        }
        return pkgInstalled;
    }
}
