/*
 * Robolectric tests of the news list in FeedsActivity, the topic page in TopicActivity and the
 * SupportApplicationWidget. Each test writes an RSS file into the ServedContent folder with
 * writeFeed and item. It then opens the list, taps rows by their visible text and answers dialogs
 * looked up by id, settling background work after each step. Results are read from the list
 * adapter's row views, the SUP_NEWS table of semc-support.db, the web view's JavaScript interface
 * and the widget's RemoteViews.
 */
package com.sonyericsson.android.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.sonyericsson.android.support.activity.FeedsActivity;
import com.sonyericsson.android.support.activity.MainActivity;
import com.sonyericsson.android.support.activity.TopicActivity;
import com.sonyericsson.android.support.appwidget.SupportApplicationWidget;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;


/**
 * News topics: the news list, a topic's page and the home-screen widget, with the content server
 * stand-in serving the news feed that each test writes.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedsTest {

    /** The bundled offline topics, in the order of their file, and the list's last row. */
    private static final List<String> OFFLINE = Arrays.asList("Make the battery last longer",
            "Set up your e-mail", "Move contacts to your new phone",
            "Update your phone software", "[Get more topics]");

    /**
     * Port 8765 matches the localhost links that item writes.
     */
    @Rule
    public ServedContent mContent = new ServedContent(8765);

    /**
     * Wraps the items in an RSS 2.0 channel at news/rss.xml and returns the file, so a test can
     * delete it. With no items the channel holds only its title.
     */
    private File writeFeed(String... items) throws Exception {
        return mContent.serve("news/rss.xml", "<?xml version=\"1.0\" encoding=\"utf-8\"?><rss version=\"2.0\">"
                + "<channel><title>News</title>" + String.join("", items) + "</channel></rss>");
    }

    private static String item(String guid, String title, long date) {
        // The pattern with US locale and GMT gives RSS-style pubDate values that do not depend on
        // the host's locale or time zone.
        SimpleDateFormat format = new SimpleDateFormat("EEE, d MMM yyyy HH:mm:ss z", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        // Link and guid both come from guid. The description is CDATA, so its HTML (About and the
        // title inside a p element) reaches the parser as text.
        return "<item><title>" + title + "</title><link>http://localhost:8765/" + guid + "</link>"
                + "<guid>" + guid + "</guid><pubDate>" + format.format(new Date(date))
                + "</pubDate><description><![CDATA[<p>About " + title + "</p>]]></description></item>";
    }

    private static long daysAgo(int days) {
        // One day is 86400000 ms, and the L suffix keeps the product in long. Negative days give
        // future times, e.g. daysAgo(-30) is thirty days ahead.
        return System.currentTimeMillis() - days * 86400000L;
    }

    private static FeedsActivity openNews() {
        FeedsActivity activity = Robolectric.buildActivity(FeedsActivity.class).setup().get();
        Device.settle();
        return activity;
    }

    /** The list's rows as the user reads them: a topic's title, or "[text]" of the last row. */
    private static List<String> rows(FeedsActivity activity) {
        ListView list = activity.getListView();
        List<String> rows = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each row is built fresh with a null convertView. A row whose newsContent view is
            // visible is a topic; any other row is read from lastItemText and bracketed, e.g. [Get
            // more topics].
            View row = list.getAdapter().getView(i, null, list);
            boolean topic = row.findViewById(R.id.newsContent).getVisibility() == View.VISIBLE;
            rows.add(topic ? ((TextView) row.findViewById(R.id.newsTitleText)).getText().toString()
                    : "[" + ((TextView) row.findViewById(R.id.lastItemText)).getText() + "]");
        }
        return rows;
    }

    private static void tapRow(FeedsActivity activity, String row) {
        // The position is the row's index in rows(); text that is not on the list gives -1.
        shadowOf(activity.getListView()).performItemClick(rows(activity).indexOf(row));
        Device.settle();
    }

    private static void answer(Dialog dialog, int button) {
        // The button is looked up in the dialog's own view, and settle then lets the work it
        // starts finish.
        dialog.findViewById(button).performClick();
        Device.settle();
    }

    private static List<String> storedTitles() {
        // Reads the application's database file directly in read-only mode.
        File path = RuntimeEnvironment.getApplication().getDatabasePath("semc-support.db");
        SQLiteDatabase db = SQLiteDatabase.openDatabase(path.getPath(), null,
                SQLiteDatabase.OPEN_READONLY);
        List<String> titles = new ArrayList<String>();
        // Ordered by title, not date: e.g. Newer server topic comes before Older server topic
        // because N sorts before O.
        Cursor cursor = db.query("SUP_NEWS", new String[] {"title"}, null, null, null, null,
                "title");
        while (cursor.moveToNext()) {
            titles.add(cursor.getString(0));
        }
        cursor.close();
        db.close();
        return titles;
    }

    /** Opens the news list and gets the server's topics, accepting the data charges. */
    private static FeedsActivity newsFromServer() {
        FeedsActivity activity = openNews();
        tapRow(activity, "[Get more topics]");
        // buttonRight on dialog 7 leads to the fetch, as the first test checks.
        answer(shadowOf(activity).getDialogById(7), R.id.buttonRight);
        return activity;
    }

    @Test
    public void newsListGetsTheServerTopicsAfterTheChargesDialog() throws Exception {
        writeFeed(item("t1", "Older server topic", daysAgo(2)),
                item("t2", "Newer server topic", daysAgo(1)));
        FeedsActivity activity = openNews();
        // Before any fetch, the list shows the bundled topics plus the last row.
        assertEquals(OFFLINE, rows(activity));

        tapRow(activity, "[Get more topics]");
        Dialog charges = shadowOf(activity).getDialogById(7);
        assertTrue(charges.isShowing());
        answer(charges, R.id.buttonRight);

        assertFalse(charges.isShowing());
        // The list puts the one-day-old topic above the two-day-old one. storedTitles sorts
        // alphabetically, which here gives the same order.
        assertEquals(Arrays.asList("Newer server topic", "Older server topic", "[Get more topics]"),
                rows(activity));
        assertEquals(Arrays.asList("Newer server topic", "Older server topic"), storedTitles());
    }

    @Test
    public void topicPageShowsTheTappedTopic() throws Exception {
        writeFeed(item("t1", "Server topic", daysAgo(1)));
        FeedsActivity news = newsFromServer();
        tapRow(news, "Server topic");

        Intent opened = shadowOf(news).getNextStartedActivity();
        assertEquals(TopicActivity.class.getName(), opened.getComponent().getClassName());
        // Started with the intent the list sent, so the topic is found from that intent.
        TopicActivity topic = Robolectric.buildActivity(TopicActivity.class, opened).setup().get();
        Device.settle();

        WebView page = (WebView) topic.findViewById(R.id.webtopic);
        // Every topic uses the same asset page. Title and HTML content come from the topicData
        // interface, which is called here by reflection.
        assertEquals("file:///android_asset/html/model.html", shadowOf(page).getLastLoadedUrl());
        Object data = shadowOf(page).getJavascriptInterface("topicData");
        assertEquals("Server topic", ReflectionHelpers.callInstanceMethod(data, "getTopicTitle"));
        assertEquals("<p>About Server topic</p>",
                ReflectionHelpers.callInstanceMethod(data, "getTopicContent"));
        // Robolectric's web view runs no script: the pages must ask the interface for the topic.
        for (String asset : new String[] {"html/model.html", "html/model_rtl.html"}) {
            InputStream in = topic.getAssets().open(asset);
            String html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            in.close();
            assertTrue(asset, html.contains("topicData.getSupportTopicsTitle()")
                    && html.contains("topicData.getTopicTitle()")
                    && html.contains("topicData.getTopicContent()"));
        }
    }

    @Test
    public void widgetShowsNewsTopicsAndOpensThemOrTheApplication() throws Exception {
        writeFeed(item("t1", "First server topic", daysAgo(2)),
                item("t2", "Second server topic", daysAgo(1)));
        newsFromServer();
        Application app = RuntimeEnvironment.getApplication();

        // The home screen places the widget, which asks for an update.
        shadowOf(app).clearStartedServices();
        shadowOf(AppWidgetManager.getInstance(app)).createWidget(SupportApplicationWidget.class,
                R.layout.widget_layout);
        Intent update = shadowOf(app).getNextStartedService();
        assertEquals(SupportApplicationWidget.UpdateWidgetService.class.getName(),
                update.getComponent().getClassName());
        // Runs the update service directly with flags 0 and start id 1.
        SupportApplicationWidget.UpdateWidgetService service = Robolectric.buildService(
                SupportApplicationWidget.UpdateWidgetService.class, update).create()
                .startCommand(0, 1).get();
        Device.settle();

        // What the service hands to updateAppWidget, as the home screen shows it.
        RemoteViews views = ReflectionHelpers.getField(service, "mViews");
        // apply inflates the RemoteViews into real views under a throwaway FrameLayout, so their
        // texts and clicks can be checked.
        View widget = views.apply(app, new FrameLayout(app));
        List<String> shown = Arrays.asList(
                ((TextView) widget.findViewById(R.id.text1)).getText().toString(),
                ((TextView) widget.findViewById(R.id.text2)).getText().toString());
        // Either order is accepted; text1 and text2 must hold both topics between them.
        assertTrue(shown.toString(), shown.containsAll(
                Arrays.asList("First server topic", "Second server topic")));

        // item1 opens the topic whose title text1 shows; the topic id taken from the intent's
        // query is the failure message.
        widget.findViewById(R.id.item1).performClick();
        Intent topic = shadowOf(app).getNextStartedActivity();
        assertEquals(TopicActivity.class.getName(), topic.getComponent().getClassName());
        String id = topic.getData().getQueryParameter(TopicActivity.EXTRA_TOPIC_ID);
        TopicActivity page = Robolectric.buildActivity(TopicActivity.class, topic).setup().get();
        Device.settle();
        Object data = shadowOf((WebView) page.findViewById(R.id.webtopic))
                .getJavascriptInterface("topicData");
        assertEquals(id, shown.get(0), ReflectionHelpers.callInstanceMethod(data, "getTopicTitle"));

        // item3 opens the main screen instead.
        widget.findViewById(R.id.item3).performClick();
        assertEquals(MainActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void serverWithoutTopicsGivesTheOfflineTopicsBack() throws Exception {
        // An empty channel: the fetch succeeds with no topics, so no dialog 3 is created and the
        // offline list stays.
        File feed = writeFeed();
        FeedsActivity activity = newsFromServer();
        assertEquals(OFFLINE, rows(activity));
        assertNull(shadowOf(activity).getDialogById(3));

        // The feed is gone (404): the error dialog, and the offline topics again.
        feed.delete();
        // The fetch now fails, so dialog 3 shows and the list falls back to the offline topics.
        tapRow(activity, "[Get more topics]");
        answer(shadowOf(activity).getDialogById(7), R.id.buttonRight);
        assertTrue(shadowOf(activity).getDialogById(3).isShowing());
        assertEquals(OFFLINE, rows(activity));
    }

    @Test
    public void topicsDatedInTheFutureAreDropped() throws Exception {
        // The second item is dated thirty days ahead and must be missing from both the list and
        // the table.
        writeFeed(item("t1", "Published topic", daysAgo(1)),
                item("t2", "Coming topic", daysAgo(-30)));
        FeedsActivity activity = newsFromServer();

        assertEquals(Arrays.asList("Published topic", "[Get more topics]"), rows(activity));
        assertEquals(Arrays.asList("Published topic"), storedTitles());
    }

    @Test
    public void chargesDialogCancelFetchesNothingAndOkWithTheBoxIsNotAskedAgain()
            throws Exception {
        writeFeed(item("t1", "Server topic", daysAgo(1)));
        FeedsActivity activity = openNews();
        tapRow(activity, "[Get more topics]");
        Dialog charges = shadowOf(activity).getDialogById(7);
        // buttonLeft closes the dialog without fetching: the offline rows stay and nothing from
        // the server is stored.
        answer(charges, R.id.buttonLeft);
        assertFalse(charges.isShowing());
        assertEquals(OFFLINE, rows(activity));
        assertFalse(storedTitles().contains("Server topic"));

        // Asked again; "do not show again" and OK.
        tapRow(activity, "[Get more topics]");
        // The held dialog object shows again, so the activity reuses the same instance on the next
        // tap.
        assertTrue(charges.isShowing());
        // Ticking android.R.id.checkbox before buttonRight records that the dialog is not to be
        // shown again.
        charges.findViewById(android.R.id.checkbox).performClick();
        answer(charges, R.id.buttonRight);
        assertEquals(Arrays.asList("Server topic", "[Get more topics]"), rows(activity));

        // Later updates go straight to the server.
        writeFeed(item("t2", "Later topic", daysAgo(1)));
        // The feed now holds only Later topic, so Server topic leaves the list and no charges
        // dialog shows.
        tapRow(activity, "[Get more topics]");
        assertFalse(charges.isShowing());
        assertEquals(Arrays.asList("Later topic", "[Get more topics]"), rows(activity));
    }

    @Test
    public void withoutNetworkGetMoreTopicsOffersTheSettings() throws Exception {
        writeFeed(item("t1", "Server topic", daysAgo(1)));
        // Data is disconnected before the list opens; the tap shows dialog 1 and never creates
        // dialog 7.
        Device.noNetwork(RuntimeEnvironment.getApplication());
        FeedsActivity activity = openNews();
        tapRow(activity, "[Get more topics]");

        assertNull(shadowOf(activity).getDialogById(7));
        assertTrue(shadowOf(activity).getDialogById(1).isShowing());
        assertEquals(OFFLINE, rows(activity));
    }

    @Test
    public void chargesDialogAfterTheNoConnectionDialogStillFetches() throws Exception {
        writeFeed(item("t1", "Server topic", daysAgo(1)));
        FeedsActivity activity = openNews();
        tapRow(activity, "[Get more topics]");
        answer(shadowOf(activity).getDialogById(7), R.id.buttonLeft);

        // The listener the activity registered with the telephony service; it is called directly
        // to switch the data state.
        PhoneStateListener phone = shadowOf((TelephonyManager) activity.getSystemService(
                Context.TELEPHONY_SERVICE)).getListener();
        phone.onDataConnectionStateChanged(TelephonyManager.DATA_DISCONNECTED);
        // While data is disconnected, dialog 1 appears and is dismissed with its negative button.
        tapRow(activity, "[Get more topics]");
        ((AlertDialog) shadowOf(activity).getDialogById(1))
                .getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Device.settle();

        // Back online, the earlier decline and the dismissed dialog 1 must not stop dialog 7 from
        // fetching, and no activity is started along the way.
        phone.onDataConnectionStateChanged(TelephonyManager.DATA_CONNECTED);
        tapRow(activity, "[Get more topics]");
        answer(shadowOf(activity).getDialogById(7), R.id.buttonRight);
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(Arrays.asList("Server topic", "[Get more topics]"), rows(activity));
    }

    @Test
    public void topicNoLongerStoredShowsNotAvailableAndCloses() {
        // Topic id 99 is requested with nothing fetched in this test. Dialog 33 shows, and its
        // button finishes the activity.
        TopicActivity topic = Robolectric.buildActivity(TopicActivity.class,
                new Intent().setData(TopicActivity.getContentUri(99L))).setup().get();
        Device.settle();

        Dialog notAvailable = shadowOf(topic).getDialogById(33);
        assertTrue(notAvailable.isShowing());
        answer(notAvailable, R.id.button);
        assertTrue(topic.isFinishing());
    }
}
