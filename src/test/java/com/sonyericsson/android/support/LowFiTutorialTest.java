/*
 * Drives the quick usage tips screens end to end under Robolectric. A ServedContent rule on port
 * 8765 plays the tips server, and helpers write its language document, topic list, step documents
 * and pictures. Other helpers open the list, tap its rows, accept the charges dialog and read back
 * what the screens and the app's database show. Every test that uses the server serves its content
 * before opening the list. The tests cover the bundled list, an update and its cancellation,
 * stepping through a tip, and the skipping of incomplete or already stored entries.
 */
package com.sonyericsson.android.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.sonyericsson.android.support.activity.LowFiTutorialActivity;
import com.sonyericsson.android.support.activity.LowFiTutorialListActivity;
import com.sonyericsson.android.support.activity.MainActivity;
import com.sonyericsson.ia.model.support.businessobject.LowFiItemBO;
import com.sonyericsson.ia.model.support.dao.DAOFactory;
import com.sonyericsson.ia.model.support.listener.ModelObserver;
import com.sonyericsson.ia.model.support.task.LowFiListTask;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;


/**
 * Quick usage tips: the bundled list, the online update from the footer, and stepping through a
 * tip.
 */
@RunWith(RobolectricTestRunner.class)
public class LowFiTutorialTest {

    /**
     * Base URL of the served tips. Its port must match the rule's 8765, and every href in the
     * served documents is built from it, so the app fetches each file from mContent's root under
     * lowfi/en/.
     */
    private static final String TIPS = "http://localhost:8765/lowfi/en/";

    /**
     * What the list shows with no server update: three bundled tips and the footer, which comes
     * last. Tests compare against it after a cancel or an empty server list.
     */
    private static final List<String> BUNDLED = Arrays.asList("To answer a call", "To end a call",
            "To zoom with two fingers", "Get more tips");

    /**
     * A JUnit rule, so each test gets its own served root. servePicture and the picture deletion
     * in aMissingStepFileLeavesTheStepWithoutPicture write straight into that root.
     */
    @Rule
    public ServedContent mContent = new ServedContent(8765);

    /**
     * The language document for the phone that Device plays, naming a list of the given topics.
     */
    private void serveList(String topics) throws IOException {
        // The one language entry points to tips.xml under TIPS. topics is pasted into the map
        // element as is, so an empty string serves a list with no topics. Calling this again
        // serves new content at the same two paths.
        mContent.serve("lowfi/4_0/phone/quick_usage_tips.xml",
                "<languages><language lc=\"en\" cc=\"us\">" + TIPS + "tips.xml</language></languages>");
        mContent.serve("lowfi/en/tips.xml", "<map>" + topics + "</map>");
    }

    /**
     * The xtrc value save_battery is the id the tip is kept under. Stored rows are read with that
     * guid, and the step files are cached as save_battery-1.png and save_battery-2.html.
     */
    private static final String BATTERY_TOPIC = "<topicref href=\"" + TIPS + "battery.xml\""
            + " navtitle=\"To save battery\" xtrc=\"save_battery\"/>";

    /**
     * A server tip of two steps: a picture, then a web page.
     */
    private void serveBatteryTip() throws IOException {
        serveList(BATTERY_TOPIC);
        // Step one nests tutorialinfo inside info, while step two has it directly under the step.
        // tipShowsEachStepWithItsIllustration shows that both forms are read.
        mContent.serve("lowfi/en/battery.xml", "<task><steps>"
                + "<step><cmd>Turn off Wi-Fi.</cmd><info><tutorialinfo><xref href=\"" + TIPS
                + "battery_1.png\"/></tutorialinfo></info></step>"
                + "<step><cmd>Lower the brightness.</cmd><tutorialinfo><xref href=\"" + TIPS
                + "battery_2.html\"/></tutorialinfo></step></steps></task>");
        servePicture("lowfi/en/battery_1.png");
        mContent.serve("lowfi/en/battery_2.html", "<html><body>2</body></html>");
    }

    private void servePicture(String path) throws IOException {
        // Uses the app's own tips icon as the PNG payload, so the downloaded file decodes into a
        // drawable. Files.copy throws FileAlreadyExistsException if the target exists, so each
        // picture path is served once per test.
        InputStream picture = RuntimeEnvironment.getApplication().getResources()
                .openRawResource(R.drawable.icon_support_tips);
        Files.copy(picture, new File(mContent.getRoot(), path).toPath());
    }

    private static LowFiTutorialListActivity openList() {
        // setup() takes the list through create, start and resume, and Device.settle is called
        // before callers read any rows.
        LowFiTutorialListActivity list =
                Robolectric.buildActivity(LowFiTutorialListActivity.class).setup().get();
        Device.settle();
        return list;
    }

    /** The rows the list shows, the footer last. */
    private static List<String> rows(LowFiTutorialListActivity list) {
        ListView view = list.getListView();
        List<String> rows = new ArrayList<String>();
        // Each row is built by the adapter with no recycled view. A tip row carries the title text
        // and the footer carries the footer text; a row with neither would throw
        // NullPointerException.
        for (int i = 0; i < view.getAdapter().getCount(); i++) {
            View row = view.getAdapter().getView(i, null, view);
            TextView text = (TextView) row.findViewById(R.id.lowFiTutorialTitleText);
            if (text == null) {
                text = (TextView) row.findViewById(R.id.videoFooterText);
            }
            rows.add(text.getText().toString());
        }
        return rows;
    }

    private static void tapRow(LowFiTutorialListActivity list, int position) {
        ListView view = list.getListView();
        // Passes the row view, its position and id 0, so the list's item click listener fires as
        // it would for a real tap.
        view.performItemClick(view.getAdapter().getView(position, null, view), position, 0);
        Device.settle();
    }

    /** Taps a tip of the list and opens the screen it starts. */
    private static LowFiTutorialActivity openTip(LowFiTutorialListActivity list, int row) {
        tapRow(list, row);
        // Robolectric records started intents instead of launching them, so the tip screen is
        // built here from the intent the tap recorded.
        LowFiTutorialActivity tip = Robolectric.buildActivity(LowFiTutorialActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        Device.settle();
        return tip;
    }

    /** Taps "Get more tips" and accepts the charges. */
    private static void getMoreTips(LowFiTutorialListActivity list, boolean settle) {
        // The footer sits at the adapter's last position, getCount() - 1; for the bundled list
        // that is position 3 of 4.
        tapRow(list, list.getListView().getAdapter().getCount() - 1);
        Dialog charges = ShadowDialog.getLatestDialog();
        assertTrue(charges.isShowing());
        charges.findViewById(R.id.buttonRight).performClick();
        // true lets the whole update run. false only idles the main looper, which leaves the
        // progress dialog showing so the cancel test can tap its button.
        if (settle) {
            Device.settle();
        } else {
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static List<String> stored(String guid) {
        Context context = RuntimeEnvironment.getApplication();
        // Opens the app's database read-only and returns rows in step order, with the tip's title
        // first. The bundled answer_a_call gives its title, then two steps. A guid with no rows
        // gives an empty list.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(
                context.getDatabasePath("semc-support.db").getPath(), null,
                SQLiteDatabase.OPEN_READONLY);
        Cursor cursor = db.rawQuery("SELECT description FROM SUP_LOWFI WHERE guid = ? ORDER BY step",
                new String[] {guid});
        List<String> rows = new ArrayList<String>();
        while (cursor.moveToNext()) {
            rows.add(cursor.getString(0));
        }
        cursor.close();
        db.close();
        return rows;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The messages of the dialogs shown so far. */
    private static List<String> dialogs() {
        List<String> messages = new ArrayList<String>();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            TextView message = (TextView) dialog.findViewById(R.id.message);
            // A dialog without a message view adds null, so positions still follow the order in
            // which the dialogs were shown.
            messages.add(message == null ? null : message.getText().toString());
        }
        return messages;
    }

    @Test
    public void quickTipsBoxShowsTheBundledTipsFromTheDatabaseWithTheirPictures() {
        // On the default main screen the Quick tips box is box2Small. The click only records an
        // intent, and the list is then built from it.
        MainActivity main = StartTest.startMain();
        StartTest.clickBox(main, R.id.box2Small);
        Intent next = shadowOf(main).getNextStartedActivity();
        LowFiTutorialListActivity list =
                Robolectric.buildActivity(LowFiTutorialListActivity.class, next).setup().get();
        Device.settle();

        assertEquals(BUNDLED, rows(list));
        assertEquals(Arrays.asList("To answer a call",
                "When the phone rings, drag the green phone icon to the right.",
                "Talk. Tap End call when you are done."), stored("answer_a_call"));

        // The first bundled tip shows a picture on step one. After Next, step two loads a page
        // from the app's raw resources, not from the cache.
        LowFiTutorialActivity tip = openTip(list, 0);
        assertNotNull(((ImageView) tip.findViewById(R.id.tutorial_imageView)).getBackground());
        tip.findViewById(R.id.tutorial_button_next).performClick();
        assertEquals("file:///android_res/raw/to_answer_a_call_1.html",
                shadowOf((WebView) tip.findViewById(R.id.tutorial_webView)).getLastLoadedUrl());
    }

    @Test
    public void getMoreTipsShowsTheServersTipsAndCancelShowsTheBundledOnes() throws IOException {
        serveBatteryTip();
        // Serves the list again with a second topic, photo, so the update has two topics to fetch.
        serveList(BATTERY_TOPIC + "<topicref href=\"" + TIPS + "photo.xml\""
                + " navtitle=\"To take a photo\" xtrc=\"take_photo\"/>");
        mContent.serve("lowfi/en/photo.xml", "<task><steps><step><cmd>Tap the camera.</cmd><info>"
                + "<tutorialinfo><xref href=\"" + TIPS + "photo_1.png\"/></tutorialinfo></info>"
                + "</step></steps></task>");
        servePicture("lowfi/en/photo_1.png");
        LowFiTutorialListActivity list = openList();

        // After a completed update the list holds only the server's tips plus the footer, and no
        // dialog is left showing. Each step picture is cached as xtrc-step, for example
        // take_photo-1.png for step 1 of take_photo.
        getMoreTips(list, true);
        assertEquals(Arrays.asList("To save battery", "To take a photo", "Get more tips"),
                rows(list));
        assertTrue(new File(list.getCacheDir(), "lowfi/save_battery-1.png").length() > 0);
        assertTrue(new File(list.getCacheDir(), "lowfi/take_photo-1.png").length() > 0);
        assertEquals("Updated", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // The second update is left unsettled so its progress dialog can be cancelled. The cancel
        // brings back the bundled rows, not the tips of the first update.
        getMoreTips(list, false);
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        progress.findViewById(R.id.progress_button).performClick();
        Device.settle();
        assertEquals(BUNDLED, rows(list));
        assertEquals("Cancelled", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void tipShowsEachStepWithItsIllustration() throws IOException {
        serveBatteryTip();
        LowFiTutorialListActivity list = openList();
        getMoreTips(list, true);

        // Row 0 is To save battery, the only server topic. The counter reads step 1 of 2, and Back
        // is hidden on the first step.
        LowFiTutorialActivity tip = openTip(list, 0);
        assertEquals("To save battery", text(tip, R.id.tutorial_title_txt));
        assertEquals("Turn off Wi-Fi.", text(tip, R.id.tutorial_msg));
        assertEquals("1", text(tip, R.id.tutorial_current_step_txt));
        assertEquals("2", text(tip, R.id.tutorial_step_txt));
        ImageView picture = (ImageView) tip.findViewById(R.id.tutorial_imageView);
        assertEquals(View.VISIBLE, picture.getVisibility());
        assertNotNull(picture.getBackground());
        assertEquals(View.GONE, tip.findViewById(R.id.tutorial_button_back_layout).getVisibility());

        // On the last step the web view loads the cached page and Next is hidden. Back then
        // returns to step one.
        tip.findViewById(R.id.tutorial_button_next).performClick();
        assertEquals("Lower the brightness.", text(tip, R.id.tutorial_msg));
        assertEquals("2", text(tip, R.id.tutorial_current_step_txt));
        WebView page = (WebView) tip.findViewById(R.id.tutorial_webView);
        assertEquals(View.VISIBLE, page.getVisibility());
        assertEquals(Uri.fromFile(new File(tip.getCacheDir(), "lowfi/save_battery-2.html")).toString(),
                shadowOf(page).getLastLoadedUrl());
        assertEquals(View.GONE, tip.findViewById(R.id.tutorial_button_next_layout).getVisibility());

        tip.findViewById(R.id.tutorial_button_back).performClick();
        assertEquals("Turn off Wi-Fi.", text(tip, R.id.tutorial_msg));
        assertEquals("1", text(tip, R.id.tutorial_current_step_txt));
    }

    @Test
    public void anIncompleteTopicOrStepIsSkippedAndTheOnesAfterItAreKept() throws IOException {
        serveBatteryTip();
        // The first topic has no navtitle and is left out, while BATTERY_TOPIC after it is still
        // listed. battery.xml is then served with a first step that has only a cmd; that step is
        // not stored, while the title and the illustrated step are.
        serveList("<topicref href=\"" + TIPS + "photo.xml\" xtrc=\"take_photo\"/>"
                + BATTERY_TOPIC);
        mContent.serve("lowfi/en/battery.xml", "<task><steps>"
                + "<step><cmd>Read this first.</cmd></step>"
                + "<step><cmd>Turn off Wi-Fi.</cmd><info><tutorialinfo><xref href=\"" + TIPS
                + "battery_1.png\"/></tutorialinfo></info></step></steps></task>");
        LowFiTutorialListActivity list = openList();
        getMoreTips(list, true);

        assertEquals(Arrays.asList("To save battery", "Get more tips"), rows(list));
        assertEquals(Arrays.asList("To save battery", "Turn off Wi-Fi."), stored("save_battery"));
    }

    @Test
    public void aTipWhoseIdIsStoredAlreadyIsNotListedAgain() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The stored item takes end_a_call, an id the bundled list also holds, so the task reports
        // only the other two ids.
        LowFiItemBO stored = new LowFiItemBO();
        stored.setLowFiId("end_a_call");
        stored.setTitle("To end a call");
        DAOFactory.getInstance().getLowFiDAO(context).insert(stored);
        final List<String> listed = new ArrayList<String>();
        LowFiListTask task = new LowFiListTask(context, new ModelObserver() {
            @Override
            public void onChanged(Object data, ResultCode code, Exception exception) {
                // A callback with no data reports its result code's name, so the completion shows
                // up as LOWFI_LIST_DONE among the ids.
                listed.add(data == null ? code.name() : ((LowFiItemBO) data).getLowFiId());
            }
        });
        task.setLocalResourceID(R.raw.toc);
        task.execute();
        Device.settle();

        // Sorting makes the check independent of callback order. Uppercase letters sort before
        // lowercase in String order, which puts LOWFI_LIST_DONE first.
        Collections.sort(listed);
        assertEquals(Arrays.asList("LOWFI_LIST_DONE", "answer_a_call", "zoom_with_two_fingers"),
                listed);
    }

    @Test
    public void anEmptyServerListShowsNoMoreTipsOnceAndThenTheBundledTips() throws IOException {
        serveList("");
        LowFiTutorialListActivity list = openList();

        getMoreTips(list, true);
        // By now three dialogs have been shown, starting with the charges dialog, and the third
        // carries the no-more-tips message. Its button leads back to the bundled rows.
        Dialog empty = ShadowDialog.getLatestDialog();
        assertTrue(empty.isShowing());
        List<String> shown = dialogs();
        assertEquals(3, shown.size());
        assertEquals("There are no more tips available.", shown.get(2));
        empty.findViewById(R.id.button).performClick();
        Device.settle();
        assertEquals(BUNDLED, rows(list));
    }

    @Test
    public void aMissingStepFileLeavesTheStepWithoutPicture() throws IOException {
        serveBatteryTip();
        // Deleting battery_1.png after serving it means step one's picture cannot be fetched. The
        // tip still opens with its text, but with no background.
        new File(mContent.getRoot(), "lowfi/en/battery_1.png").delete();
        LowFiTutorialListActivity list = openList();
        getMoreTips(list, true);

        LowFiTutorialActivity tip = openTip(list, 0);
        assertEquals("Turn off Wi-Fi.", text(tip, R.id.tutorial_msg));
        assertNull(((ImageView) tip.findViewById(R.id.tutorial_imageView)).getBackground());
    }
}
