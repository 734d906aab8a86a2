/*
 * An IOException reporting that a path has too little free space; getMessage builds its text from
 * the stored path and the free byte count.
 */
package com.sonyericsson.ia.model.support.os;

import java.io.IOException;

public class FileSystemFullException extends IOException {

    /**
     * Generated serialVersionUID
     */
    private static final long serialVersionUID = -3579029699461611593L;

    private final long mBytesAvailable;
    private final String mPath;

    /**
     * Free space defaults to 0 when it isn't supplied, so the message then reads 0.
     */
    public FileSystemFullException(String path) {
        mPath = path;
        mBytesAvailable = 0;
    }

    public FileSystemFullException(String path, long bytesAvailable) {
        mPath = path;
        mBytesAvailable = bytesAvailable;
    }

    @Override
    public String getMessage() {

        return "Path " + mPath + " does not have space left: " + mBytesAvailable + " of free space";
    }

}
