/*
 * Builds a plain-text health report from ClientProperties and android.os.Build, written as
 * key=value lines under section headings for phone, hardware, software, network and locale. One
 * lazily created instance serves all callers. createFile streams the report into a file in the
 * app's files directory and returns that file's path. createText renders the same report into
 * memory and returns it as a string.
 */
package com.sonyericsson.ia.model.support.utils;

import android.content.Context;
import android.util.Log;

import com.sonyericsson.ia.model.support.ClientProperties;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Locale;

public final class SupportHealthStatus {
    /**
     * Fixed file name, and the stream is opened without append, so each createFile call overwrites
     * the previous report.
     */
    private static final String FILE = "health_status.log";
    private static final String TAG = "SE-SupportLog";

    /**
     * Created on the first getInstance call under the class lock.
     */
    private static SupportHealthStatus sInstance;

    private SupportHealthStatus() {
    }

    /**
     * Closes quietly: null is ignored and a close failure is logged rather than thrown, so it can
     * be called from finally blocks.
     */
    private void closeStream(Closeable stream) {
        if (stream != null) {
            try {
                stream.close();
            } catch (IOException ex) {
                Log.e("SE-Support-BusinessService", "Could not close stream", ex);
            }
        }
    }

    /**
     * Writes every section to os and closes os at the end, because closing the DataOutputStream
     * wrapper also closes the stream it wraps. A write failure is logged here and ends the report
     * at that point without reaching the caller.
     */
    private void createHealthStatus(ClientProperties clientProperties,
            OutputStream os) {
        // writeBytes keeps only the low eight bits of each char, so each character becomes one
        // byte.
        DataOutputStream stream = new DataOutputStream(os);
        try {
            stream.writeBytes("\n About your phone \n");
            stream.writeBytes("phone.line.number1=");
            // A null optional value leaves its key with an empty value rather than dropping the
            // line, so every report has the same keys.
            if (clientProperties.getMSISDN() != null) {
                stream.writeBytes(clientProperties.getMSISDN());
            }
            stream.writeBytes("\n");
            stream.writeBytes("\n Hardware information\n");
            stream.writeBytes("device.model=" + android.os.Build.MODEL + "\n");
            stream.writeBytes("\nimei.number=");
            if (clientProperties.getDeviceIMEI() != null) {
                stream.writeBytes(clientProperties.getDeviceIMEI());
            }
            stream.writeBytes("\n");
            stream.writeBytes("\n Software Information\n");
            stream.writeBytes("build.phone.sw.version=");
            if (clientProperties.getPhoneSWVersion() != null) {
                stream.writeBytes(clientProperties.getPhoneSWVersion());
            }
            stream.writeBytes("\nbuild.file.system.version=");
            if (clientProperties.getFileSystemVersion() != null) {
                stream.writeBytes(clientProperties.getFileSystemVersion());
            }
            stream.writeBytes("\nbuild.customization.version=");
            if (clientProperties.getCustomizationVersion() != null) {
                stream.writeBytes(clientProperties.getCustomizationVersion());
            }
            stream.writeBytes("\n");
            stream.writeBytes("\nbuild.version.release=" + android.os.Build.DISPLAY + "\n");
            stream.writeBytes("build.fingerprint=" + android.os.Build.FINGERPRINT + "\n");
            stream.writeBytes("build.user=" + android.os.Build.USER + "\n");
            stream.writeBytes("build.version.codename=" + android.os.Build.VERSION.CODENAME + "\n");
            stream.writeBytes("build.version.incremental=" + android.os.Build.VERSION.INCREMENTAL + "\n");
            stream.writeBytes("\n Network Information\n");
            stream.writeBytes("network.operator=");
            // An MCC of -1 or below counts as unknown and leaves network.operator empty, while 240
            // is written as network.operator=240.
            if (clientProperties.getCurrentNewtworkMCC() > -1) {
                stream.writeBytes(Integer.toString(clientProperties.getCurrentNewtworkMCC()));
            }
            stream.writeBytes("\n");
            stream.writeBytes("sim.operator=");
            if (clientProperties.getSimOperator() != null) {
                stream.writeBytes(clientProperties.getSimOperator());
            }
            stream.writeBytes("\n");
            // Roaming is the inverse of the home-network flag, so being off the home network gives
            // is.in.roaming=true.
            if (clientProperties.isOnHomeNetwork()) {
                stream.writeBytes("is.in.roaming=false\n");
            } else {
                stream.writeBytes("is.in.roaming=true\n");
            }
            if (clientProperties.hasRadioAccess()) {
                stream.writeBytes("has.data.access=true\n");
            } else {
                stream.writeBytes("has.data.access=false\n");
            }
            if (clientProperties.isInWifiNet()) {
                stream.writeBytes("wifi.is.on=true\n");
            } else {
                stream.writeBytes("wifi.is.on=false\n");
            }
            stream.writeBytes("\n Locale\n");
            stream.writeBytes("language.code=" + Locale.getDefault().getLanguage().toString() + "\n");
            stream.writeBytes("country.code=" + Locale.getDefault().getCountry().toString() + "\n");

        } catch (IOException e) {
            Log.e(TAG, "[SupportLog.createFile()] failed to create file:", e);
        } finally {
            closeStream(stream);
        }
    }

    /**
     * The class lock makes concurrent first calls share a single object.
     */
    public static SupportHealthStatus getInstance() {
        synchronized (SupportHealthStatus.class) {
            if (sInstance == null) {
                sInstance = new SupportHealthStatus();
            }
            return sInstance;
        }
    }

    /**
     * Writes the health status, phone number and IMEI included, to the app's private files folder,
     * which other apps cannot read.
     */
    public String createFile(Context context, ClientProperties clientProperties) {
        // Stays null unless the file opened, so a null result means the file could not be created.
        String log = null;
        OutputStream stream = null;
        try {
            File root = context.getFilesDir();
            File file = new File(root + "/", FILE);
            stream = new FileOutputStream(file);
            // By the time this returns, createHealthStatus has already closed stream, and the
            // finally block closes it a second time.
            createHealthStatus(clientProperties, stream);
            WLog.d(TAG, "[SupportLog.createFile()] created file: " + root + "/" + FILE);
            log = file.getAbsolutePath();
        } catch (FileNotFoundException e) {
            Log.e(TAG, "[SupportLog.createFile()] failed to create file", e);
        } finally {
            closeStream(stream);
        }
        return log;
    }

    /**
     * Produces the same report as createFile but keeps it in memory.
     */
    public String createText(ClientProperties clientProperties) {
        String log = null;
        OutputStream stream = new ByteArrayOutputStream();
        try {
            createHealthStatus(clientProperties, stream);
            // Reading after close works because closing a ByteArrayOutputStream leaves its buffer
            // intact. toString decodes the bytes with the platform default charset.
            log = stream.toString();
        } finally {
            closeStream(stream);
        }
        return log;
    }
}
