package com.sonyericsson.ia.model.support.utils;

import android.content.Context;
import android.net.Uri;

/**
 * SearchEngineURLFactory is responsible to return the search URLs for Baidu and Google.
 *
 */
public final class SearchEngineURLFactory {

    /**
     * Holds no state; callers get it through getInstance.
     */
    private static SearchEngineURLFactory sInstance;

    private SearchEngineURLFactory() { }

    /**
     * Gets the instance of {@link SearchEngineURLFactory}.
     *
     * @return Instance of {@link SearchEngineURLFactory}.
     */
    public static SearchEngineURLFactory getInstance() {

        // The lock ensures one instance even when several threads make the first call at once.
        synchronized (SearchEngineURLFactory.class) {
            if (sInstance == null) {
                sInstance = new SearchEngineURLFactory();
            }
        }

        return sInstance;
    }

    /**
     * The Baidu search URL factory.
     *
     * @param context Application context.
     * @param query   Search query.
     * @return Baidu search URL.
     */
    public String getBaiduSearchURL(Context context, String query) {

        BuildProperties buildProperties = BuildProperties.getInstance(context);

        StringBuilder url = new StringBuilder(buildProperties
                .getSearchEngineURLChinese());
        // The query is URL-encoded; the release name is appended as given. With query
        // "wifi" and release name "R1" the URL ends in "?word=wifi+R1", so the release name
        // becomes a second search term.
        url.append("?word=").append(Uri.encode(query));
        url.append("+" + buildProperties.getDeviceReleaseName());
        return url.toString();
    }

    /**
     * The Google search URL factory.
     *
     * @param context Application context.
     * @param query   Search query.
     * @return Google search URL.
     */
    public String getGoogleSearchURL(Context context, String query) {

        BuildProperties buildProperties = BuildProperties.getInstance(context);
        StringBuilder url = new StringBuilder(buildProperties.getSearchEngineURL(query));
        return url.toString();

    }

    /**
     * Also returns the search URL but made for the defined
     * Mobile Country Code.
     * For China network is Baidu, otherwise is Google.
     *
     * @param context     Appliction context.
     * @param query       Search query.
     * @param countryCode Current country code.
     * @return Search URL for the given country code.
     */
    public String getSearchURL(Context context, String query, int countryCode) {

        StringBuilder url;

        // Mobile Country Codes 460 and 461 select Baidu. Every other code, including invalid ones,
        // falls back to Google.
        switch (countryCode) {
            // For China countries
            case 460:
            case 461:
                // Builds the same URL as getBaiduSearchURL; keep the two in step.
                BuildProperties buildProperties = BuildProperties.getInstance(context);
                url = new StringBuilder(buildProperties.getSearchEngineURLChinese());
                url.append("?word=").append(Uri.encode(query));
                url.append("+" + buildProperties.getDeviceReleaseName());
                break;
            default:
                url = new StringBuilder(BuildProperties.getInstance(context)
                        .getSearchEngineURL(query));
                break;
        }
        return url.toString();
    }
}
