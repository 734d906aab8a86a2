package com.sonyericsson.ia.model.support.utils;

import android.os.Build;

import java.io.IOException;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.Locale;

import org.apache.http.HttpException;
import org.apache.http.HttpRequest;
import org.apache.http.HttpRequestInterceptor;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.HttpContext;

/**
 * Provides utility methods for URL connections.
 */
public final class HTTPUtils {

    /**
     * HTTP header, content length parameter.
     */
    public static final String HEADER_CONTENT_LENGTH = "Content-Length";

    private static final String LOG_TAG = "SE-Support-BusinessService";

    /**
     * Returned as-is once non-null, so a value assigned here takes the place of the one parsed
     * from Build.DISPLAY.
     */
    public static String sPlatiformVersion = null;

    private HTTPUtils() {
    }

    /**
     * See {@link #executeGet(URL, String)}.
     *
     * @param url The URL to open.
     * @return {@link HttpResponse} The HTTP response.
     * @throws URISyntaxException If the URL cannot be converted to a URI.
     * @throws IOException On read failure.
     */
    public static HttpResponse executeGet(final URL url) throws URISyntaxException, IOException {

        return executeGet(url, null);
    }

    /**
     * Open a HTTP URL connection and add relevant parameters to the request header.
     *
     * @param url The URL to open.
     * @param userAgent The User-Agent header value, or null to leave it out.
     * @return {@link HttpResponse} The HTTP response.
     * @throws URISyntaxException If the URL cannot be converted to a URI.
     * @throws IOException On read failure.
     */
    public static HttpResponse executeGet(final URL url, final String userAgent) throws URISyntaxException,
            IOException {

        // A new client is created on every call, so no connection state is shared between
        // requests.
        DefaultHttpClient httpClient = new DefaultHttpClient();
        // Registered at index 0, so it runs before any other request interceptor.
        httpClient.addRequestInterceptor(new HttpRequestInterceptor() {
            public void process(final HttpRequest request, final HttpContext context) throws HttpException,
                    IOException {

                String language = Locale.getDefault().getLanguage();
                String country = Locale.getDefault().getCountry();

                if (language != null) {
                    language = language.toLowerCase(Locale.US);
                }
                if (country != null) {
                    country = country.toLowerCase(Locale.US);
                }

                WLog.d(LOG_TAG, "URL: " + url);
                WLog.d(LOG_TAG, "Accept-Language: " + language + "-" + country + ", " + language
                        + ";q=0.8, en;q=0.7");

                // For example, the locale sv_SE gives "sv-se, sv;q=0.8, en;q=0.7".
                request.addHeader("Accept-Language", language + "-" + country + ", "
                        + language + ";q=0.8, en;q=0.7");

                if (userAgent != null) {
                    request.addHeader("User-Agent", userAgent);
                }

                WLog.d(LOG_TAG, "platform-version: " + getPlatiformVersion());
                request.addHeader("platform-version", getPlatiformVersion());
            }
        }, 0);

        return httpClient.execute(new HttpGet(url.toURI()));
    }

    private static String getPlatiformVersion() {

        // There is no lock here. Concurrent first calls all compute the same string from
        // Build.DISPLAY, so the last write is harmless.
        if (sPlatiformVersion == null) {
            String buildDisplay = Build.DISPLAY;
            int i = 0;
            // Counts the leading run of digits and dots.
            while (i < buildDisplay.length()) {
                char c = buildDisplay.charAt(i);
                if (c == '.' || c == '0' || c == '1' || c == '2' || c == '3' || c == '4' || c == '5'
                        || c == '6' || c == '7' || c == '8' || c == '9') {
                    i++;
                } else {
                    break;
                }
            }
            // Drops the last character of that run, usually the separator before the first letter.
            // For example, "4.0.A.2.368" scans "4.0." with i = 4 and gives "4.0". A run of length
            // 0 or 1 keeps the whole of Build.DISPLAY.
            sPlatiformVersion = i > 1 ? buildDisplay.substring(0, i - 1) : buildDisplay;
        }
        return sPlatiformVersion;
    }
}
