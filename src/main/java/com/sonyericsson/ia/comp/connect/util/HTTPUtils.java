package com.sonyericsson.ia.comp.connect.util;

import android.util.Log;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.StringTokenizer;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;

/**
 * Util for handling http goodness.
 */
public final class HTTPUtils {

    /**
     * Content length header name.
     */
    public static final String HEADER_CONTENT_LENGTH = "Content-Length";

    /**
     * Content type header name.
     */
    public static final String HEADER_CONTENT_TYPE = "Content-Type";

    /**
     * Content type for plain text.
     */
    public static final String TEXT_PLAIN_CONTENT_TYPE = "text/plain";

    /**
     * In milliseconds: 5 s to establish the connection.
     */
    private static final int CONNECTION_TIMEOUT = 5000;

    /**
     * 30 s of read inactivity before the socket times out.
     */
    private static final int SOCKET_TIMEOUT = 30000;

    /**
     * 4 KB, used both for the buffered stream and the copy array.
     */
    private static final int IO_BUFFER_SIZE = 4 * 1024;

    /**
     * Writes data from in to out.
     * 
     * @param in
     *            is the {@link java.io.InputStream} to read from.
     * @param out
     *            is the {@link OutputStream} to write to.
     * @throws IOException
     *             if connection or file problem.
     */
    private void writeContentTo(InputStream in, OutputStream out) throws IOException {
        // Both streams are closed in finally, including the caller's input, so content cannot be
        // read again afterwards. Close errors are only logged, so an exception from read or write
        // is not replaced.
        BufferedInputStream inputStream = null;
        try {
            inputStream = new BufferedInputStream(in, IO_BUFFER_SIZE);
            byte[] result = new byte[IO_BUFFER_SIZE];
            int amount = -1;
            // read returns -1 at end of stream and may fill less than the buffer, so only amount
            // bytes are written.
            while ((amount = inputStream.read(result)) != -1) {
                out.write(result, 0, amount);
            }
            out.flush();
        } finally {
            closeStream(out);
            closeStream(inputStream);
        }
    }

    /**
     * Closes the closeable stream.
     * 
     * @param closable
     *            is a {@link Closeable} to be closed.
     */
    private void closeStream(Closeable closable) {
        if (closable != null) {
            try {
                closable.close();
            } catch (IOException ioe) {
                Log.e("CONNECT_CLIENT_API", "Error on closing stream.", ioe);
            }
        }
    }

    /**
     * Get the content as {@link String} value.
     * 
     * @param content
     *            the content.
     * @return the content value.
     * @throws IOException
     *             if connection or file problem.
     */
    public String getContentAsString(InputStream content) throws IOException {
        // 512 is only the initial capacity; the buffer grows as needed. toString decodes with the
        // platform default charset.
        ByteArrayOutputStream bOut = new ByteArrayOutputStream(512);
        writeContentTo(content, bOut);
        return bOut.toString();
    }

    /**
     * Execute a HTTP GET with the given URL.
     * 
     * @param url
     *            URL to test.
     * @return the URL GET response.
     * @throws IOException
     *             if something goes wrong attempting to to connect.
     * @throws URISyntaxException
     *             if can't parse url.
     */
    public HttpResponse executeGet(URL url) throws URISyntaxException, IOException {
        DefaultHttpClient httpClient = null;
        BasicHttpParams params = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(params, CONNECTION_TIMEOUT);
        HttpConnectionParams.setSoTimeout(params, SOCKET_TIMEOUT);

        httpClient = new DefaultHttpClient(params);
        // Every call builds a new client with these timeouts. toURI throws URISyntaxException for
        // URLs that are not valid URIs.
        return httpClient.execute(new HttpGet(url.toURI()));
    }

    /**
     * Checks if the response is a success.
     * 
     * @param response
     *            to be tested.
     * @return true if response is success.
     */
    public boolean isResponseSuccess(HttpResponse response) {
        // Only status 200 counts as success; other 2xx codes such as 204 do not.
        return response.getStatusLine().getStatusCode() == HttpStatus.SC_OK;
    }

    /**
     * Checks if the response contains plain text. Content type equals to:
     * "text/plain; charset=UTF-8".
     * 
     * @param response
     *            to be tested.
     * @return true if response has type text/plain.
     */
    public boolean isResponsePlainText(HttpResponse response) {
        // Uses the last Content-Type header and splits its value on ";". Tokens are matched
        // exactly, with no trimming or case folding. "text/plain; charset=UTF-8" matches on its
        // first token, but "Text/Plain" does not.
        Header header = response.getLastHeader(HEADER_CONTENT_TYPE);
        if (header == null) {
            return false;
        }
        StringTokenizer tokenizer = new StringTokenizer(header.getValue(), ";");
        while (tokenizer.hasMoreTokens()) {
            if (TEXT_PLAIN_CONTENT_TYPE.equals(tokenizer.nextToken())) {
                return true;
            }
        }
        return false;
    }

}
