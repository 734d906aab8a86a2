package com.sonyericsson.android.support;

import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import stubs.ContentServer;

/**
 * A content folder that the content server stand-in serves on this machine while a test runs.
 */
public class ServedContent extends TemporaryFolder {

    private final int[] mPorts;
    private ContentServer mServer;

    /**
     * @param ports the ports the folder is served on
     */
    public ServedContent(int... ports) {
        mPorts = ports;
    }

    @Override
    protected void before() throws Throwable {
        super.before();
        mServer = ContentServer.start(getRoot(), mPorts);
    }

    @Override
    protected void after() {
        mServer.stop();
        super.after();
    }

    /**
     * Writes the file that the server answers for the given path.
     */
    public File serve(String path, byte[] body) throws IOException {
        File file = new File(getRoot(), path);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), body);
        return file;
    }

    /**
     * Writes the file that the server answers for the given path, as UTF-8 text.
     */
    public File serve(String path, String text) throws IOException {
        return serve(path, text.getBytes(StandardCharsets.UTF_8));
    }
}
