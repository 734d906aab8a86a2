package com.sonyericsson.ia.model.support.utils;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;

/**
 * Class that provides methods to access all support config file properties.
 */
public final class BuildProperties {
    /**
     * The support config file name.
     */
    static final String SUPPORT_CONFIG_FILE_NAME = "support_config";
    /**
     * The support config file name extension.
     */
    static final String SUPPORT_CONFIG_FILE_NAME_EXTENSION = ".properties";
    /**
     * Enum to list all the keys existing on the resource bundle file
     */
    enum Key {
        /**
         * Each constant's string is the exact key looked up in support_config.properties, and
         * toString() returns that key. Changing a string means the file must change with it.
         */
        SUPPORT_URL("support.url.web.page"),
        TROUBLE_SHOOTING_URL("trouble.shooting.url.web.page"),
        M_SEMC_URL("support.url.semc"),
        FORUM_URL("forum.url.web.page"),
        NEWS_URL("support.news.url.rss"),
        MOVIES_URL("support.movies.url.rss"),
        /**
         * The trailing dot is needed because getInstance() appends the lowercase country code. For
         * example, a GB locale looks up "support.email.address.gb".
         */
        EMAIL_ADDRESS("support.email.address."),
        BACKUP_PACKAGE("support.backup.package"),
        SYNC_PACKAGE("support.sync.package"),
        YOUTUBE_PACKAGE("support.youtube.package"),
        YOUKU_PACKAGE("support.youku.package"),
        MOVIE_IMAGE_URL("support.movie.image.url"),
        UPDATING_SERVICE_URL("support.updating.service.url"),
        DEVICE_MANUFACTURER("support.device.manufacturer"),
        VIDEO_PLAYER_PACKAGE("support.videoplayer.package"),
        SEARCH_ENGINE_URL("support.search.base.url"),
        SEARCH_ENGINE_URL_CHINESE("support.search.base.url.chinese"),
        WIDGET_REFRESH_TIME("support.widget.refreshtime"),
        DEVICE_RELEASE_NAME("support.device.release.name"),
        TUTORIAL_VIDEO_NAME("support.tutorial.video.name"),
        TUTORIAL_VIDEO_YOUTUBE_LINK("support.tutorial.video.youtube.link"),
        TUTORIAL_VIDEO_YOUKU_LINK("support.tutorial.video.youku.link"),
        INSTALLER_PACKAGE_NAME("support.installer.package.name"),
        EMANUAL_LINK("support.emanual.link"),
        EMANUAL_ZIPPED_PATH("support.emanual.zipped.path"),
        EMANUAL_TEMP_PATH("support.emanual.temp.path"),
        EMANUAL_UNZIPPED_PATH("support.emanual.unzipped.path"),
        EMANUAL_VERSION_FILE("support.emanual.version.file"),
        EMANUAL_PACKAGE_NAME("support.emanual.package.name"),
        EMANUAL_CLASS_NAME("support.emanual.class.name"),
        EMANUAL_ONLINE_URL("support.emanual.online.url"),
        SOFTWARE_UPDATE_PACKAGE("support.software.update.package"),
        SOFTWARE_UPDATE_CLASS("software.update.class"),
        SETTINGS_DOWNLOAD_PACKAGE("support.settings.download.package"),
        SETTINGS_DOWNLOAD_CLASS("support.settings.download.class"),
        LOWFI_TUTORIAL_URL("support.lowfi.tutorial.url");

        private String mKey;

        /**
         * Default constructor.
         *
         * @param key the key to be associated with this instance.
         */
        Key(String key) {
            mKey = key;
        }

        /**
         * Gets the key string.
         *
         * @return the key string.
         */
        @Override
        public String toString() {
            return mKey;
        }
    }

    /** Singleton instance. */
    private static BuildProperties sInstance;
    /** The Resource Bundle instance. */
    private static ResourceBundle sResourceBundle;
    /** Device properties */
    private static DeviceProperties sDevicePropsInstance;
    /** The default application news url. */
    private URL mNewsURL;
    /** The default application movies url. */
    private String mMoviesURL;
    /** The backup application package name. */
    private String mBackupPkgName;
    /** The sync application package name. */
    private String mSyncPkgName;
    /** The support email address. */
    private String mEmailAddress;
    /** The support url. */
    private String mSupportURL;
    /** The forum URL. */
    private String mForumURL;
    /** Youtube package */
    private String mYoutubePkgName;
    /** Youku package */
    private String mYoukuPkgName;
    /** Default movie image URL */
    private String mDefaultMovieImageLink;
    /** Device manufacturer */
    private String mDeviceManufacturer;
    /** Updating service URL */
    private String mUpdatingServiceURL;
    /** VideoPlayer package */
    private String mVideoPlayerPkgName;
    /** Search engine URL */
    private String mSearchEngineURL;
    /** Chinese search engine URL */
    private String mSearchEngineURLChinese;
    /** Widget refresh time */
    private long mWidgetRefreshTime;
    /** Device release name */
    private String mDeviceReleaseName;
    /** Tutorial video name and Link (YouTube/Youku)*/
    private String mTutorialVideoName, mTutorialVideoYouTubeLink, mTutorialVideoYouKuLink;
    /** e-Manual path and Lowfi URL */
    private String mEmanualZippedPath, mEmanualUnzippedPath, mEmanualTempPath, mEmanualLink,
            mLowFiURL, mLowFiURLChina;
    /** e-Manual version file name */
    private String mEmanualVersionFile;
    /** Package installer name */
    private String mInstallerPackageName;
    /** e-Manual package name */
    private String mEmanualPackage;
    /** e-Manual class name */
    private String mEmanualClass;
    /** Software update package name */
    private String mSoftwareUpdatePackage;
    /** Software update class name */
    private String mSoftwareUpdateClass;
    /** Settings download package name */
    private String mSettingsDownloadPackage;
    /** Settings download class name */
    private String mSettingsDownloadClass;
    /** User guide online URL */
    private String mOnlineEmanualURL;

    /**
     * Private constructor.
     */
    private BuildProperties() {
    }

    /**
     * Gets an instance of the class.
     *
     * @param context The loader context.
     * @return the an instance of the class.
     */
    public static BuildProperties getInstance(final Context context) {
        // The whole body runs under the class lock on every call. The bundle and the fields below
        // are loaded only once, but the forum URL and email address are read again each time, so
        // the email follows the current default locale.
        synchronized (BuildProperties.class) {
            InputStream inStream = null;
            final Locale locale = Locale.getDefault();
            try {
                // The stream is opened only when the bundle is first built. If opening or parsing
                // fails, the IOException handler logs it and sInstance stays null, so the first
                // caller gets null.
                if (sResourceBundle == null) {
                    inStream = context.getAssets().open(
                            SUPPORT_CONFIG_FILE_NAME + SUPPORT_CONFIG_FILE_NAME_EXTENSION);
                    sResourceBundle = new PropertyResourceBundle(inStream);
                }
                // Every key read in this block must be present. A MissingResourceException jumps
                // straight to the email fallback and skips the rest of the block, and since
                // sInstance is already set, later calls never run the block again.
                if (sInstance == null) {
                    sInstance = new BuildProperties();
                    sDevicePropsInstance = DeviceProperties.getInstance(context);
                    sInstance.mBackupPkgName = sResourceBundle.getString(
                            Key.BACKUP_PACKAGE.toString());
                    sInstance.mSyncPkgName = sResourceBundle.getString(
                            Key.SYNC_PACKAGE.toString());
                    sInstance.mYoutubePkgName = sResourceBundle.getString(
                            Key.YOUTUBE_PACKAGE.toString());
                    sInstance.mYoukuPkgName = sResourceBundle.getString(
                            Key.YOUKU_PACKAGE.toString());
                    // MalformedURLException is an IOException, so a malformed news URL is handled
                    // by the IOException handler below, not here.
                    sInstance.mNewsURL = new URL(sResourceBundle.getString(
                                                     Key.NEWS_URL.toString()));
                    sInstance.mMoviesURL = sResourceBundle.getString(
                            Key.MOVIES_URL.toString());
                    sInstance.mDefaultMovieImageLink = sResourceBundle.getString(
                            Key.MOVIE_IMAGE_URL.toString());
                    sInstance.mDeviceManufacturer = sResourceBundle.getString(
                            Key.DEVICE_MANUFACTURER.toString());
                    sInstance.mUpdatingServiceURL = sResourceBundle.getString(
                            Key.UPDATING_SERVICE_URL.toString());
                    sInstance.mVideoPlayerPkgName = sResourceBundle.getString(
                            Key.VIDEO_PLAYER_PACKAGE.toString());

                    sInstance.mTutorialVideoName = sResourceBundle.getString(
                            Key.TUTORIAL_VIDEO_NAME.toString());
                    sInstance.mTutorialVideoYouTubeLink = sResourceBundle.getString(
                            Key.TUTORIAL_VIDEO_YOUTUBE_LINK.toString());
                    sInstance.mTutorialVideoYouKuLink = sResourceBundle.getString(
                            Key.TUTORIAL_VIDEO_YOUKU_LINK.toString());

                    sInstance.mDeviceReleaseName = sResourceBundle.getString(
                            Key.DEVICE_RELEASE_NAME.toString());
                    sInstance.mSearchEngineURL = sResourceBundle.getString(
                            Key.SEARCH_ENGINE_URL.toString());
                    sInstance.mSearchEngineURLChinese = sResourceBundle.getString(
                            Key.SEARCH_ENGINE_URL_CHINESE.toString());
                    // The value must be a plain decimal long. A NumberFormatException is not
                    // caught in this method and propagates to the caller.
                    sInstance.mWidgetRefreshTime = Long.parseLong(
                            sResourceBundle.getString(Key.WIDGET_REFRESH_TIME.toString()));
                    sInstance.mInstallerPackageName = sResourceBundle.getString(
                            Key.INSTALLER_PACKAGE_NAME.toString());
                    sInstance.mEmanualZippedPath = sResourceBundle.getString(
                            Key.EMANUAL_ZIPPED_PATH.toString());
                    sInstance.mEmanualUnzippedPath = sResourceBundle.getString(
                            Key.EMANUAL_UNZIPPED_PATH.toString());
                    sInstance.mEmanualTempPath = sResourceBundle.getString(
                            Key.EMANUAL_TEMP_PATH.toString());
                    sInstance.mEmanualVersionFile = sResourceBundle.getString(
                            Key.EMANUAL_VERSION_FILE.toString());
                    sInstance.mEmanualPackage = sResourceBundle.getString(
                            Key.EMANUAL_PACKAGE_NAME.toString());
                    sInstance.mEmanualClass = sResourceBundle.getString(
                            Key.EMANUAL_CLASS_NAME.toString());
                    sInstance.mOnlineEmanualURL = sResourceBundle.getString(
                            Key.EMANUAL_ONLINE_URL.toString());
                    sInstance.mSoftwareUpdatePackage = sResourceBundle.getString(
                            Key.SOFTWARE_UPDATE_PACKAGE.toString());
                    sInstance.mSoftwareUpdateClass = sResourceBundle.getString(
                            Key.SOFTWARE_UPDATE_CLASS.toString());
                    sInstance.mSettingsDownloadPackage = sResourceBundle.getString(
                            Key.SETTINGS_DOWNLOAD_PACKAGE.toString());
                    sInstance.mSettingsDownloadClass = sResourceBundle.getString(
                            Key.SETTINGS_DOWNLOAD_CLASS.toString());
                    sInstance.mLowFiURL = sResourceBundle.getString(
                            Key.LOWFI_TUTORIAL_URL.toString());
                    sInstance.mSupportURL = sResourceBundle.getString(
                            Key.SUPPORT_URL.toString());

                    String emanualLink = sResourceBundle.getString(Key.EMANUAL_LINK.toString());
                    // Dots become underscores first, so the scan below only has to accept digits
                    // and '_'.
                    String displayVer = Build.DISPLAY.replace('.', '_');
                    // Length of the leading run of digits and underscores
                    int majorVerLen;
                    // When the scan stops, majorVerLen is the index of the first character that is
                    // neither a digit nor '_', or the full length if every character matches.
                    for (majorVerLen = 0; majorVerLen < displayVer.length(); majorVerLen++) {
                        char ch = displayVer.charAt(majorVerLen);
                        if (ch != '_'
                                && ch != '0'
                                && ch != '1'
                                && ch != '2'
                                && ch != '3'
                                && ch != '4'
                                && ch != '5'
                                && ch != '6'
                                && ch != '7'
                                && ch != '8'
                                && ch != '9') {
                            break;
                        }
                    }
                    // This drops the last character of the leading run, which is the separator
                    // before the first letter. Example: "4.0.A.2.368" becomes "4_0_A_2_368", the
                    // run "4_0_" has length 4, and the result is "4_0". If the whole string
                    // matches, its last character is dropped as well ("1.2.3" becomes "1_2_").
                    // With a run of 0 or 1, the full underscored string is kept.
                    if (majorVerLen > 1) {
                        displayVer = displayVer.substring(0, majorVerLen - 1);
                    }
                    // No separator is added between the configured base and the version, so the
                    // base value must supply its own. The result has the form base + "4_0/" +
                    // Build.DEVICE + "/userguide.xml".
                    sInstance.mEmanualLink = emanualLink + displayVer + "/" + Build.DEVICE
                            + "/userguide.xml";
                    // Both low-fi URLs are built from the same base, version and device. They
                    // differ only in the mainland_china path segment.
                    String lowFiLink = sResourceBundle.getString(Key.LOWFI_TUTORIAL_URL.toString());
                    sInstance.mLowFiURL = lowFiLink + displayVer + "/" + Build.DEVICE
                            + "/quick_usage_tips.xml";
                    sInstance.mLowFiURLChina = lowFiLink + displayVer + "/" + Build.DEVICE
                            + "/mainland_china/quick_usage_tips.xml";
                }

                // This read sits inside the try, so a missing forum key also falls into the "us"
                // email fallback.
                sInstance.mForumURL = sResourceBundle.getString(
                        Key.FORUM_URL.toString());

                // The country is lowercased and appended to the key, for example
                // "support.email.address.de".
                sInstance.mEmailAddress = sResourceBundle.getString(
                        Key.EMAIL_ADDRESS.toString() + locale.getCountry().toString().toLowerCase());
            } catch (MissingResourceException e) {
                Log.e("SE-Support-BusinessService",
                        "[BuildProperties.getInstance()] Warning no email for this country '"
                                + locale.getCountry().toString().toLowerCase()
                                + "'. Using the default country 'us'", e);
                // The "us" entry is the last fallback. If it is missing too,
                // MissingResourceException propagates to the caller.
                sInstance.mEmailAddress = sResourceBundle.getString(
                        Key.EMAIL_ADDRESS.toString() + "us");
            } catch (IOException e) {
                Log.e("SE-Support-BusinessService", "[BuildProperties.getInstance()]"
                        + " Error reading support config file.", e);
            } finally {
                // The stream is opened only on the first successful load, so it is usually null
                // here.
                if (inStream != null) {
                    try {
                        inStream.close();
                    } catch (IOException e) {
                        Log.e("SE-Support-BusinessService", "[BuildProperties.getInstance()]"
                                + " Error closing input stream.", e);
                    }
                }
            }
        }
        // This returns null if the config file could not be read on the first call.
        return sInstance;
    }

    /**
     * Gets the application news url.
     *
     * @return the application news url.
     */
    public URL getNewsRSSURL() {
        return mNewsURL;
    }

    /**
     * Gets the application movies url.
     *
     * @return the application movies url.
     */
    public String getMoviesRSSURL() {
        return mMoviesURL;
    }

    /**
     * Gets the application backup package name.
     *
     * @return the application backup package name.
     */
    public String getBackupPkgName() {
        return mBackupPkgName;
    }

    /**
     * Gets the application sync package name.
     *
     * @return the application sync package name.
     */
    public String getSyncPkgName() {
        return mSyncPkgName;
    }

    /**
     * Gets the support email address.
     *
     * @return the support email address.
     */
    public String getSupportEmailAddress() {
        return mEmailAddress;
    }

    /**
     * Gets the support's home page url.
     *
     * @return the support url.
     */
    public String getSupportUrl() {
        // The configured base must end where a product value fits, because the release name is
        // appended with its spaces removed ("Abc 1" becomes "Abc1"). An en_GB locale then adds
        // "&lc=en&cc=gb".
        final Locale locale = Locale.getDefault();
        return mSupportURL
                + getDeviceReleaseName().replaceAll(" ", "")
                + "&lc=" + locale.getLanguage().toLowerCase()
                + "&cc=" + locale.getCountry().toLowerCase();
    }

    /**
     * Gets the forum url.
     *
     * @return the forum url.
     */
    public String getForumUrl() {
        return mForumURL;
    }

    /**
     * Get youtube package name
     *
     * @return Youtube package name
     */
    public String getYoutubePkgName() {
        return mYoutubePkgName;
    }

    /**
     * Get youku package name
     *
     * @return youku package name
     */
    public String getYoukuPkgName() {
        return mYoukuPkgName;
    }

    /**
     * Get troubleShooting support URL
     *
     * @return troubleShooting URL
     */
    public String getTroubleShootingUrl() {
        final Locale locale = Locale.getDefault();
        // The value is read from the static bundle on every call, so getInstance() must already
        // have loaded it. The parameter order here is cc then lc.
        return sResourceBundle.getString(Key.TROUBLE_SHOOTING_URL.toString())
                + "?cc=" + locale.getCountry().toLowerCase()
                + "&lc=" + locale.getLanguage().toLowerCase();
    }

    /**
     * Get the site URL with country and language
     *
     * @return site URL
     */
    public String getSEMCURL() {
        final Locale locale = Locale.getDefault();
        return sResourceBundle.getString(Key.M_SEMC_URL.toString())
                + "?cc=" + locale.getCountry().toLowerCase()
                + "&lc=" + locale.getLanguage().toLowerCase();
    }

    /**
     * Get default movie image link
     *
     * @return link
     */
    public String getDefaultMovieImageLink() {
        return mDefaultMovieImageLink;
    }

    /**
     * Get device manufacturer
     *
     * @return manufacturer
     */
    public String getDeviceManufacturer() {
        return mDeviceManufacturer;
    }

    /**
     * Get updating service URL
     *
     * @return Updating service URL
     */
    public String getUpdatingServiceURL() {
        return mUpdatingServiceURL;
    }

    /**
     * Gets package name of videoplayer.
     *
     * @return video player package name
     */
    public String getVideoPlayerPkgName() {
        return mVideoPlayerPkgName;
    }

    /**
     * Get search engine
     *
     * @param keyword the search keyword
     * @return Search engine
     */
    public String getSearchEngineURL(String keyword) {
        StringBuilder builder = new StringBuilder(mSearchEngineURL);
        final Locale locale = Locale.getDefault();
        // The keyword is URL-encoded and spaces become '+'. For example, "battery"
        // with release "Abc 1" gives "battery+Abc+1+", followed by the percent-encoded "site:"
        // plus the site URL.
        String searchKeyword = URLEncoder.encode(keyword) + " ";
        searchKeyword = searchKeyword + getDeviceReleaseName() + " ";
        searchKeyword = searchKeyword.replaceAll(" ", "+");
        searchKeyword = searchKeyword + Uri.encode("site:" + getSEMCURL());
        // The language is lowercased and the country uppercased, giving for example "hl=en-GB".
        builder.append("?hl=")
                .append(locale.getLanguage().toLowerCase())
                .append("-")
                .append(locale.getCountry().toUpperCase())
                .append("&q=")
                .append(searchKeyword)
                .append("&csll=")
                .append("&action=");
        return builder.toString();
    }

    /**
     * Get search engine in Chinese
     *
     * @return Search engine in Chinese
     */
    public String getSearchEngineURLChinese() {
        return mSearchEngineURLChinese;
    }

    /**
     * Gets Widget Refresh Time
     *
     * @return Widget Refresh Time
     */
    public long getWidgetRefreshTime() {
        return mWidgetRefreshTime;
    }

    /**
     * Gets device release name
     *
     * @return Device release name
     */
    public String getDeviceReleaseName() {
        // A non-empty release name from DeviceProperties takes priority. The config value is used
        // only when that one is null or empty.
        if (sDevicePropsInstance != null
                && sDevicePropsInstance.getDeviceReleaseName() != null
                && sDevicePropsInstance.getDeviceReleaseName().length() > 0) {
            return sDevicePropsInstance.getDeviceReleaseName();
        }
        return mDeviceReleaseName;
    }

    /**
     * Get Tutorial Video name
     *
     * @return Tutorial Video name
     */
    public String getTutorialVideoName() {
        return mTutorialVideoName;
    }

    /**
     * Get tutorial video youtube link
     *
     * @return YouTube link
     */
    public String getTutorialVideoYouTubeLink() {
        return mTutorialVideoYouTubeLink;
    }

    /**
     * Get tutorial video youku link
     *
     * @return Youku link
     */
    public String getTutorialVideoYouKuLink() {
        return mTutorialVideoYouKuLink;
    }

    /**
     * Get package installer name
     *
     * @return Package installer name
     */
    public String getInstallerPackageName() {
        return mInstallerPackageName;
    }

    /**
     * Get zipped emanual path
     *
     * @return zipped emanual path
     */
    public String getEmanualZippedPath() {
        return mEmanualZippedPath;
    }

    /**
     * Get unzipped emanual path
     *
     * @return unzipped emanual path
     */
    public String getEmanualUnzippedPath() {
        return mEmanualUnzippedPath;
    }

    /**
     * Get emanual package name
     *
     * @return emanual package name
     */
    public String getEmanualPackage() {
        return mEmanualPackage;
    }

    /**
     * Get emanual class name
     *
     * @return emanual class name
     */
    public String getEmanualClass() {
        return mEmanualClass;
    }

    /**
     * Get the e-manual online URL.
     *
     * @return The e-manual online URL.
     */
    public String getOnlineEmanualURL(Context context) {
        StringBuilder builder = new StringBuilder(mOnlineEmanualURL);
        final String language = Locale.getDefault().getLanguage();
        final String country = Locale.getDefault().getCountry();
        // Configuration.mcc is 0 when the network code is undefined, so "mcc=0" is sent in that
        // case.
        final String mcc = String.valueOf(context.getResources().getConfiguration().mcc);
        return builder
                .append("?lc=")
                .append(URLEncoder.encode(language))
                .append("&cc=")
                .append(URLEncoder.encode(country))
                .append("&mcc=")
                .append(URLEncoder.encode(mcc))
                .toString().toLowerCase();
    }
    /**
     * Get emanual download link
     *
     * @return emanual download link
     */
    public String getEmanualLink() {
        return mEmanualLink;
    }

    /**
     * Get emanual temp path
     *
     * @return emanual temp path
     */
    public String getEmanualTempPath() {
        return mEmanualTempPath;
    }

    /**
     * Get emanual version file name
     *
     * @return emanual version file name
     */
    public String getEmanualVersionFileName() {
        return mEmanualVersionFile;
    }

    /**
     * Get LowFi URL
     *
     * @return LowFi URL
     */
    public String getLowFiURL() {
        return mLowFiURL;
    }

    /**
     * Get LowFi URL in China
     *
     * @return LowFi URL in China
     */
    public String getLowFiURLchina() {
        return mLowFiURLChina;
    }

    /**
     * Get software update package name
     *
     * @return Software update package name
     */
    public String getSoftwareUpdatePackage() {
        return mSoftwareUpdatePackage;
    }

    /**
     * Get software update class name
     *
     * @return Software update class name
     */
    public String getSoftwareUpdateClass() {
        return mSoftwareUpdateClass;
    }

    /**
     * Get Settings download package name
     *
     * @return Settings download package name
     */
    public String getSettingsDownloadPackage() {
        return mSettingsDownloadPackage;
    }
    /**
     * Get Settings download class name
     *
     * @return Settings download class name
     */
    public String getSettingsDownloadClass() {
        return mSettingsDownloadClass;
    }
}
