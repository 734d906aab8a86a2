/*
 * Robolectric tests of the video tutorials screen: each serves a feed, thumbnails and statistics
 * through the ServedContent rule and installs a player package, then opens the screen from the
 * main screen's Tutorials box. The data charges dialog is accepted first, and rows then reads the
 * list built from the adapter, stopping above the footer. Expected rows show the grouping by
 * category, the newer pubDate first within a group, and view counts and thumbnails only where they
 * were served. Videos stay in the database between opens within a test, which the first test
 * checks by deleting the served content and reopening.
 */
package com.sonyericsson.android.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.sonyericsson.android.support.activity.MainActivity;
import com.sonyericsson.android.support.activity.TutorialActivity;
import com.sonyericsson.ia.model.support.controller.CustomizationController;
import com.sonyericsson.ia.model.support.dao.DAOFactory;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;


/**
 * The video tutorials: the list from the content server by category, with thumbnails and view
 * counts, kept in the database; playing a video; the screen without the player or the network.
 */
@RunWith(RobolectricTestRunner.class)
public class VideosTest {

    private static final String YOUTUBE = "com.google.android.youtube";
    private static final String YOUKU = "com.youku.phone";

    /**
     * Serves files over HTTP for each test; the help link expected in
     * withoutThePlayerTheInfoTextShows uses the same port, 8765.
     */
    @Rule
    public ServedContent mContent = new ServedContent(8765, 80);

    /** Serves the videos feed (videos/rss.xml or videos/chinarss.xml) of the given items. */
    private void serveFeed(String name, String... items) throws IOException {
        // The feed path depends on the name: "rss" for the default feed, "chinarss" for the
        // mainland China one that the Youku test uses.
        mContent.serve("videos/" + name + ".xml", ("<rss version=\"2.0\"><channel><title>Videos</title>"
                + String.join("", items) + "</channel></rss>").getBytes(StandardCharsets.UTF_8));
    }

    /** An item of the feed, published on the given day of June 2008. */
    private static String item(String link, String guid, String categoryId, int day) {
        // With categoryId null the categoryID element is left out; such an item is listed under
        // General in the first test.
        return "<item><title>Video " + guid + "</title><description>About " + guid
                + "</description><link>" + link + "</link>"
                + (categoryId == null ? "" : "<categoryID>" + categoryId + "</categoryID>")
                + "<guid>" + guid + "</guid><pubDate>Tue, " + day + " Jun 2008 11:05:30 GMT"
                + "</pubDate><image>thumbnail</image></item>";
    }

    private static String youtube(String id) {
        return "http://www.youtube.com/watch?v=" + id;
    }

    /** Serves a video's thumbnail (7x5 pixels) and its statistics. */
    private void serveVideo(String id, int views) throws IOException {
        // The thumbnail is 7x5 so that rows can tell the served image from any other drawable by
        // its width of 7.
        File png = new File(mContent.getRoot(), "thumbnails/" + id + ".png");
        png.getParentFile().mkdirs();
        ImageIO.write(new BufferedImage(7, 5, BufferedImage.TYPE_INT_RGB), "png", png);
        // The statistics entry carries the viewCount that a row shows as "N views"; a video with
        // no entry served shows no count, as "Video g2" in categoryOtherThanOneTwoThreeIsDropped.
        mContent.serve("feeds/mobile/videos/" + id, ("<feed xmlns=\"http://www.w3.org/2005/Atom\""
                + " xmlns:yt=\"http://gdata.youtube.com/schemas/2007\""
                + " xmlns:gd=\"http://schemas.google.com/g/2005\"><entry>"
                + "<yt:duration seconds=\"95\"/><gd:rating average=\"4.5\"/>"
                + "<yt:statistics viewCount=\"" + views + "\"/></entry></feed>")
                .getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Installs a package with only a name and application info; with no such package installed,
     * withoutThePlayerTheInfoTextShows sees the info text instead of the list.
     */
    private static void installPlayer(String packageName) {
        PackageInfo player = new PackageInfo();
        player.packageName = packageName;
        player.applicationInfo = new ApplicationInfo();
        player.applicationInfo.packageName = packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(player);
    }

    /** Opens the Tutorials box of the main screen. */
    private static TutorialActivity openVideos() {
        // Box three of the main screen opens the tutorials; its started intent builds the
        // TutorialActivity, which is set up and settled before it is returned.
        MainActivity main = StartTest.startMain();
        StartTest.clickBox(main, R.id.box3Small);
        Intent next = shadowOf(main).getNextStartedActivity();
        TutorialActivity activity = Robolectric.buildActivity(TutorialActivity.class, next)
                .setup().get();
        Device.settle();
        return activity;
    }

    /** The dialog on the screen, or null. */
    private static Dialog shownDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The latest dialog may already be dismissed, so only a showing one counts; null means no
        // dialog is on the screen.
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    /** Accepts the data charges dialog (7), ticking "do not show again" if asked. */
    private static void acceptCharges(boolean doNotShowAgain) {
        // The title is asserted first, so any other dialog fails the test before a button is
        // pressed; the right button accepts.
        Dialog dialog = shownDialog();
        assertEquals("Data charges",
                ((TextView) dialog.findViewById(R.id.title)).getText().toString());
        if (doNotShowAgain) {
            dialog.findViewById(android.R.id.checkbox).performClick();
        }
        dialog.findViewById(R.id.buttonRight).performClick();
        Device.settle();
    }

    private static ListView list(TutorialActivity activity) {
        return (ListView) activity.findViewById(android.R.id.list);
    }

    /**
     * The rows of the list above its footer: a section title, or a video's title with its view
     * count and, if the served thumbnail shows, "+thumbnail".
     */
    private static List<String> rows(TutorialActivity activity) {
        ListView list = list(activity);
        ListAdapter adapter = list.getAdapter();
        List<String> rows = new ArrayList<String>();
        // The last adapter row is the footer that reloads the list, so the loop stops one short.
        // Section titles are plain TextViews, and video rows are layouts holding the name, count
        // and image.
        for (int i = 0; i < adapter.getCount() - 1; i++) {
            View row = adapter.getView(i, null, list);
            if (row instanceof TextView) {
                rows.add(((TextView) row).getText().toString());
                continue;
            }
            String text = ((TextView) row.findViewById(R.id.txtMovieName)).getText().toString();
            TextView views = (TextView) row.findViewById(R.id.movieViewCountText);
            if (views.getVisibility() == View.VISIBLE) {
                text += ": " + views.getText();
            }
            Drawable thumbnail = ((ImageView) row.findViewById(R.id.imageMovie))
                    .getDrawable();
            // Width 7 identifies the bitmap served by serveVideo; any other drawable adds nothing
            // to the row text.
            if (thumbnail instanceof BitmapDrawable
                    && ((BitmapDrawable) thumbnail).getBitmap().getWidth() == 7) {
                text += " +thumbnail";
            }
            rows.add(text);
        }
        return rows;
    }

    /** Taps the row at the given position. */
    private static void tap(TutorialActivity activity, int position) {
        ListView list = list(activity);
        // The position is also passed as the item id.
        list.performItemClick(list.getAdapter().getView(position, null, list), position,
                position);
        Device.settle();
    }

    @Test
    public void videoListLoadsFromServerKeepsInDatabaseAndReloadsFromFooter() throws Exception {
        serveVideo("a1", 1234);
        serveVideo("b2", 56);
        serveVideo("c3", 7);
        serveVideo("d4", 8);
        // Category 1 is listed under Discover how, 2 under Tips and tricks, and no category under
        // General; within Discover how, g3 (June 5) comes before g1 (June 3).
        serveFeed("rss", item(youtube("a1"), "g1", "1", 3), item(youtube("b2"), "g2", "2", 4),
                item(youtube("c3"), "g3", "1", 5), item(youtube("d4"), "g4", null, 6));
        installPlayer(YOUTUBE);

        TutorialActivity activity = openVideos();
        // Ticking "do not show again" keeps the dialog from showing on the reopen below.
        acceptCharges(true);
        List<String> expected = Arrays.asList("Discover how",
                "Video g3: 7 views +thumbnail", "Video g1: 1234 views +thumbnail",
                "Tips and tricks", "Video g2: 56 views +thumbnail",
                "General", "Video g4: 8 views +thumbnail");
        assertEquals(expected, rows(activity));

        // The next open shows them from the database: the server has nothing any more.
        activity.finish();
        // With the server content gone, the reopened list must come from the database, and no
        // charges dialog shows.
        mContent.delete();
        activity = openVideos();
        assertNull(shownDialog());
        assertEquals(expected, rows(activity));

        // The footer loads the list from the server again.
        serveVideo("e5", 9);
        serveFeed("rss", item(youtube("e5"), "g5", "2", 7));
        ListView list = list(activity);
        // The footer's own view is clicked; afterwards the rows hold only g5, not the four videos
        // shown before.
        list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).performClick();
        Device.settle();
        assertEquals(Arrays.asList("Tips and tricks", "Video g5: 9 views +thumbnail"),
                rows(activity));
    }

    @Test
    public void tapPlaysTheVideoInYouTube() throws Exception {
        serveFeed("rss", item(youtube("a1"), "g1", "1", 3));
        installPlayer(YOUTUBE);
        TutorialActivity activity = openVideos();
        acceptCharges(false);

        // Position 1 is the first video, below its section title; the charges dialog is asked
        // again before playing.
        tap(activity, 1);
        acceptCharges(false);

        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        assertEquals(Uri.parse(youtube("a1")), play.getData());
        assertEquals(YOUTUBE, play.getPackage());
    }

    @Test
    public void mainlandChinaOperatorPlaysTheChinaFeedInYouku() throws Exception {
        // The customization settings read from this URI mark the operator as mainland China, and
        // then the chinarss feed is served and Youku plays the video.
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStream(
                Uri.parse(CustomizationController.CUSTOM_SETTINGS_URI), new ByteArrayInputStream(
                        ("<settings><setting key=\"is-mainland-china\">true</setting></settings>")
                                .getBytes(StandardCharsets.UTF_8)));
        String link = "http://v.youku.com/v_playlist?K=k1";
        serveFeed("chinarss", item(link, "g1", "1", 3));
        installPlayer(YOUKU);
        TutorialActivity activity = openVideos();
        acceptCharges(false);

        tap(activity, 1);
        acceptCharges(false);

        Intent play = shadowOf(activity).getNextStartedActivity();
        // Youku is started by explicit component, with the link as the "url" extra and "external"
        // true, not by a view intent with a URI.
        assertEquals(YOUKU + ".UI.VideoPlayer", play.getComponent().getClassName());
        assertEquals(link, play.getStringExtra("url"));
        assertTrue(play.getBooleanExtra("external", false));
    }

    @Test
    public void withoutThePlayerTheInfoTextShows() {
        TutorialActivity activity = openVideos();

        // Without a player package the list is hidden and no charges dialog shows.
        assertEquals(View.INVISIBLE, list(activity).getVisibility());
        TextView info = (TextView) activity.findViewById(R.id.txtMovieListInfo);
        assertEquals(View.VISIBLE, info.getVisibility());
        assertEquals("Videos need the YouTube application. More help is at "
                + "http://localhost:8765/support?model=Androidphone&lc=en&cc=us",
                info.getText().toString());
        assertNull(shownDialog());
    }

    @Test
    public void withoutNetworkDialogOneShows() {
        // With no network the dialog shown on opening is "No connection".
        Device.noNetwork(RuntimeEnvironment.getApplication());
        installPlayer(YOUTUBE);
        TutorialActivity activity = openVideos();

        assertEquals("No connection",
                ((TextView) shownDialog().findViewById(R.id.title)).getText().toString());
    }

    @Test
    public void leavingTheScreenAsTheLoadStartsEndsQuietly() throws Exception {
        serveFeed("rss", item(youtube("a1"), "g1", "1", 3));
        installPlayer(YOUTUBE);
        MainActivity main = StartTest.startMain();
        StartTest.clickBox(main, R.id.box3Small);
        ActivityController<TutorialActivity> videos = Robolectric.buildActivity(
                TutorialActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        Device.settle();

        // Accepting starts the load; idling the main looper once runs only what is already posted.
        // The activity is then torn down, and the test passes if nothing throws while settling.
        shownDialog().findViewById(R.id.buttonRight).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        videos.pause().stop().destroy();
        Device.settle();
    }

    @Test
    public void categoryOtherThanOneTwoThreeIsDropped() throws Exception {
        // Category 4 is dropped and category 3 is listed under General. With no statistics or
        // thumbnail served, g2's row has no count and no "+thumbnail".
        serveFeed("rss", item(youtube("a1"), "g1", "4", 3), item(youtube("b2"), "g2", "3", 4));
        installPlayer(YOUTUBE);
        TutorialActivity activity = openVideos();
        acceptCharges(false);

        assertEquals(Arrays.asList("General", "Video g2"), rows(activity));
    }

    @Test
    public void videoAlreadyStoredIsNotInsertedAgain() throws Exception {
        // Two items with the same link and guid give one stored movie.
        serveFeed("rss", item(youtube("a1"), "g1", "1", 3), item(youtube("a1"), "g1", "1", 3));
        installPlayer(YOUTUBE);
        TutorialActivity activity = openVideos();
        acceptCharges(false);

        assertEquals(1, DAOFactory.getInstance().getMovieDAO(activity).findAllItems().size());
    }
}
