/*
 * Robolectric tests of the user guide flow through MainActivity, MissingEmanualActivity and
 * EManual. Each test writes the server's guide listing and zip into the ServedContent folder. It
 * prepares the card with Device.mountStorage, and sometimes with an unpacked copy, then clicks
 * through dialogs identified by id. The checks cover which dialog shows, which page the web view
 * loaded, what is left under /sdcard and which activity was started. setUp and tearDown delete
 * /sdcard/usersupport on the host, so tests never see each other's files.
 */
package com.sonyericsson.android.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebView;

import com.sonyericsson.android.support.activity.MainActivity;
import com.sonyericsson.android.support.activity.UserSupportReceiver;
import com.sonyericsson.android.support.emanual.ContentUpdate;
import com.sonyericsson.android.support.emanual.EManual;
import com.sonyericsson.android.support.emanual.MissingEmanualActivity;
import com.sonyericsson.ia.model.support.service.SupportProperties;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;


/**
 * The user guide: checked against the content server, downloaded, unpacked and shown, or offered
 * online.
 *
 * <p>The guide's places are absolute paths of the device's memory card (/sdcard/usersupport/emanual,
 * in res/values/strings.xml and assets/support_config.properties). Under Robolectric they are the
 * host's own paths: each test starts without them and deletes what the run left there.
 */
@RunWith(RobolectricTestRunner.class)
public class EManualTest {

    private static final File CARD = new File("/sdcard");
    private static final File GUIDE = new File(CARD, "usersupport/emanual");
    private static final File ZIP = new File(GUIDE, "emanual.zip");
    private static final File CONTENT = new File(GUIDE, "content");
    private static final String GUIDE_URL = "file://" + CONTENT + "/";

    /**
     * Port 8765 matches the localhost URLs written into the served listing and expected in the
     * online link.
     */
    @Rule
    public ServedContent mFolder = new ServedContent(8765);

    /**
     * Whether /sdcard existed on the host before the test, so tearDown removes it only when this
     * run created it.
     */
    private boolean mCardExisted;
    private final Context mContext = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws IOException {
        mCardExisted = CARD.exists();
        delete(GUIDE.getParentFile());
    }

    @After
    public void tearDown() {
        delete(GUIDE.getParentFile());
        // delete fails on a non-empty directory, so /sdcard stays if anything else ended up in it.
        if (!mCardExisted) {
            CARD.delete();
        }
    }

    private static void delete(File file) {
        // listFiles gives null for a plain or missing file, which ends the recursion. Children are
        // deleted first because a directory must be empty before it can be deleted, and failed
        // deletions are ignored.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }

    /** The server offers a guide of the given version whose zip holds the given language folders. */
    private void serveGuide(String version, String... folders) throws IOException {
        // The listing sits under emanual/4_0/phone in the served root. Its single en/us language
        // is marked default and points at guide.zip on the same port.
        File dir = new File(mFolder.getRoot(), "emanual/4_0/phone");
        dir.mkdirs();
        Files.writeString(new File(dir, "userguide.xml").toPath(), "<userguide><phonemodel version=\""
                + version + "\"><language lc=\"en\" cc=\"us\" default=\"1\">"
                + "http://localhost:8765/emanual/guide.zip</language></phonemodel></userguide>");
        // The zip's version.txt holds the version, and each folder gets an index.html whose text
        // names folder and version, e.g. ae and 2.0 give the text ae 2.0 inside html tags.
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(
                new File(mFolder.getRoot(), "emanual/guide.zip")))) {
            zip.putNextEntry(new ZipEntry("version.txt"));
            zip.write(version.getBytes(StandardCharsets.UTF_8));
            for (String folder : folders) {
                zip.putNextEntry(new ZipEntry(folder + "/index.html"));
                zip.write(("<html>" + folder + " " + version + "</html>").getBytes(StandardCharsets.UTF_8));
            }
        }
    }

    /** The guide of the given version is already unpacked on the memory card. */
    private static void installGuide(String version, String folder) throws IOException {
        // Lays out an unpacked guide directly under CONTENT: version.txt plus folder/index.html,
        // with no zip left behind.
        new File(CONTENT, folder).mkdirs();
        Files.writeString(new File(CONTENT, "version.txt").toPath(), version);
        Files.writeString(new File(CONTENT, folder + "/index.html").toPath(), "<html/>");
    }

    /** The user accepted the data charges before. */
    private void acceptCharges() {
        // Stores the acceptance of data charges before the guide is opened; settle lets any work
        // this queued finish.
        SupportProperties.getInstance(mContext).setInternetAdditionalChargesState(mContext, true);
        Device.settle();
    }

    private static MainActivity clickUserGuide() {
        MainActivity main = StartTest.startMain();
        StartTest.clickBox(main, R.id.box5Small);
        return main;
    }

    private static <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup runs create, start, resume and visible; settle then runs the background work those
        // steps queued.
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        Device.settle();
        return activity;
    }

    /** The dialog of that id, which must be showing. */
    private static Dialog dialog(Activity activity, int id) {
        // Fails unless the given id is the last dialog shown and that dialog is still showing.
        assertEquals(Integer.valueOf(id), shadowOf(activity).getLastShownDialogId());
        Dialog dialog = shadowOf(activity).getDialogById(id);
        assertTrue(dialog.isShowing());
        return dialog;
    }

    /** Clicks a button of the dialog's own layout. */
    private static void click(Activity activity, int dialog, int button) {
        // The dialog's own view is searched, so ids from a custom layout such as R.id.button work
        // as well as android.R.id.button1.
        shadowOf((AlertDialog) dialog(activity, dialog)).getView().findViewById(button).performClick();
        Device.settle();
    }

    /** Opens the user guide as the intent asks, and waits until its content is unpacked. */
    private static EManual openGuide(Intent intent) throws InterruptedException {
        assertEquals(EManual.class.getName(), intent.getComponent().getClassName());
        EManual guide = start(EManual.class, intent);
        // ContentUpdate threads run outside the paused executor, so settle alone would not wait
        // for them. Each live one is joined before the final settle hands its results to the main
        // thread.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread instanceof ContentUpdate) {
                thread.join();
            }
        }
        Device.settle();
        return guide;
    }

    private static String shownPage(EManual guide) {
        return shadowOf((WebView) guide.findViewById(R.id.webView)).getLastLoadedUrl();
    }

    @Test
    public void userGuideIsDownloadedUnpackedAndShown() throws Exception {
        // The server offers version 2.0 with en and ae folders, and the card has room for the
        // download.
        serveGuide("2.0", "en", "ae");
        Device.mountStorage(10000000L);

        MainActivity main = clickUserGuide();
        click(main, 15, android.R.id.button1);

        EManual guide = openGuide(shadowOf(main).getNextStartedActivity());
        // The ae page is shown, the en folder was unpacked as well, and the zip was deleted after
        // unpacking.
        assertEquals(GUIDE_URL + "ae/index.html", shownPage(guide));
        assertTrue(new File(CONTENT, "en/index.html").exists());
        assertFalse(ZIP.exists());
    }

    @Test
    public void withoutMemoryCardTheGuideIsOfferedOnline() {
        MainActivity main = clickUserGuide();
        click(main, 14, android.R.id.button2);

        Intent browser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://localhost:8765/emanual/online?lc=en&cc=us&mcc=0",
                browser.getDataString());
    }

    @Test
    public void withoutSimOnlyTheLocalCopyOpens() throws Exception {
        // noSim runs before the main screen opens, so the application sees no SIM from its first
        // read.
        Device.noSim(mContext);
        Device.mountStorage(10000000L);

        MainActivity main = clickUserGuide();
        click(main, 37, R.id.button);
        // Without a local copy, dismissing dialog 37 starts nothing. Once a 1.0 copy exists, the
        // same box opens EManual.
        assertNull(shadowOf(main).getNextStartedActivity());

        installGuide("1.0", "en");
        StartTest.clickBox(main, R.id.box5Small);
        assertEquals(EManual.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void withoutNetworkTheNoAccessDialogShows() {
        Device.noNetwork(mContext);
        Device.mountStorage(10000000L);

        // With the data connection down, clicking the user guide box shows dialog 1.
        dialog(clickUserGuide(), 1);
    }

    @Test
    public void operatorGuideOpensInTheBrowser() throws Exception {
        shadowOf(mContext.getContentResolver()).registerInputStreamSupplier(Uri.parse(
                "content://com.sonyericsson.provider.customization/settings/"
                + "com.sonyericsson.android.support/custom_settings.xml"),
                () -> new ByteArrayInputStream(("<settings><setting key=\"operator-url\">"
                        + "operator.example/guide</setting></settings>").getBytes(StandardCharsets.UTF_8)));

        MainActivity main = clickUserGuide();
        EManual guide = openGuide(shadowOf(main).getNextStartedActivity());

        Intent browser = shadowOf(guide).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://operator.example/guide", browser.getDataString());
    }

    @Test
    public void cancelStopsTheDownloadAndOpensTheLocalCopy() throws Exception {
        // An older 1.0 copy is on the card while the server offers 2.0.
        installGuide("1.0", "en");
        serveGuide("2.0", "en");
        Device.mountStorage(10000000L);

        MissingEmanualActivity missing = start(MissingEmanualActivity.class, new Intent());
        // The dialog's button runs through a handler; the download waits for the next settle.
        shadowOf((AlertDialog) dialog(missing, 9)).getView().findViewById(android.R.id.button2)
                .performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The progress dialog's button is clicked while the download is still queued; click's
        // settle then runs what is left.
        click(missing, 23, R.id.progress_button);

        // No zip remains, and the local 1.0 copy opens at its en page.
        assertFalse(ZIP.exists());
        EManual guide = openGuide(shadowOf(missing).getNextStartedActivity());
        assertEquals(GUIDE_URL + "en/index.html", shownPage(guide));
    }

    @Test
    public void leavingTheMissingGuideScreenBeforeItsSettingsArriveEndsQuietly() {
        Device.mountStorage(10000000L);
        // The activity is destroyed before settle, so work it queued runs against a destroyed
        // activity; the test passes if nothing throws.
        Robolectric.buildActivity(MissingEmanualActivity.class, new Intent()).create().destroy();
        Device.settle();
    }

    @Test
    public void mediaEjectStopsTheDownload() throws Exception {
        installGuide("1.0", "en");
        serveGuide("2.0", "en");
        Device.mountStorage(10000000L);
        // With charges accepted beforehand, clicking the box is expected to show dialog 9.
        acceptCharges();

        MainActivity main = clickUserGuide();
        shadowOf((AlertDialog) dialog(main, 9)).getView().findViewById(android.R.id.button2)
                .performClick();
        // Only the main looper is idled, so the download stays queued while progress dialog 23
        // shows.
        shadowOf(Looper.getMainLooper()).idle();
        dialog(main, 23);

        // An explicit broadcast to UserSupportReceiver with the card's file URI. Idling the looper
        // delivers it before settle runs the queued download.
        Intent eject = new Intent(Intent.ACTION_MEDIA_EJECT, Uri.fromFile(CARD));
        eject.setClass(mContext, UserSupportReceiver.class);
        mContext.sendBroadcast(eject);
        shadowOf(Looper.getMainLooper()).idle();
        Device.settle();

        // Dialog 8 shows, no zip was kept and no activity was started.
        dialog(main, 8);
        assertFalse(ZIP.exists());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void noUpdateOpensTheLocalCopyInTheDefaultLanguage() throws Exception {
        // Local and served versions are both 2.0 and only en exists locally, so the guide is
        // expected to open the en page without a download.
        installGuide("2.0", "en");
        serveGuide("2.0", "en", "ae");
        Device.mountStorage(10000000L);
        acceptCharges();

        MainActivity main = clickUserGuide();
        EManual guide = openGuide(shadowOf(main).getNextStartedActivity());

        assertEquals(GUIDE_URL + "en/index.html", shownPage(guide));
    }

    @Test
    public void failedDownloadsShowTheirDialogs() throws Exception {
        // Nothing is served yet, so the download after button1 of dialog 15 fails and dialog 8 is
        // dismissed with its button.
        Device.mountStorage(10000000L);
        MainActivity main = clickUserGuide();
        click(main, 15, android.R.id.button1);
        // The server has no guide.
        click(main, 8, R.id.button);

        serveGuide("2.0", "en", "ae");
        // Free space drops to 1000 bytes after the guide is served. The next attempt shows dialog
        // 6 and leaves no zip.
        Device.mountStorage(1000L);
        StartTest.clickBox(main, R.id.box5Small);
        Device.settle();
        click(main, 15, android.R.id.button1);

        dialog(main, 6);
        assertFalse(ZIP.exists());
        assertNull(shadowOf(main).getNextStartedActivity());
    }
}
