/*
 * Robolectric tests store news topics, videos and tips through the DAOFactory DAOs, then start
 * SearchActivity with ACTION_SEARCH intents and read its header and list rows. Tapping a row
 * checks the intent started for each kind of item, and the footer button checks the web search URL
 * for the default and the mainland China engine. The suggestions test saves queries through the
 * recent-suggestions provider and reads them back the way the system search box does, reaching
 * hidden framework methods by reflection. The last two tests break the database file before
 * searching and check which dialog id was shown.
 */
package com.sonyericsson.android.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.SearchManager;
import android.content.Context;
import android.app.SearchableInfo;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.provider.SearchRecentSuggestions;
import android.content.pm.PackageInfo;
import android.widget.ListView;
import android.widget.TextView;

import com.sonyericsson.android.support.activity.LowFiTutorialActivity;
import com.sonyericsson.android.support.activity.SearchActivity;
import com.sonyericsson.android.support.activity.TopicActivity;
import com.sonyericsson.ia.model.support.businessobject.LowFiItemBO;
import com.sonyericsson.ia.model.support.businessobject.LowFiStepItemBO;
import com.sonyericsson.ia.model.support.businessobject.MovieItemBO;
import com.sonyericsson.ia.model.support.businessobject.RssItemBO;
import com.sonyericsson.ia.model.support.dao.DAOFactory;
import com.sonyericsson.ia.model.support.preferences.SupportPreferences;
import com.sonyericsson.ia.model.support.provider.SearchSuggestions;
import com.sonyericsson.ia.model.support.utils.OperatorProperties;

import java.io.File;
import java.io.RandomAccessFile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * Search over the stored news topics, videos and quick usage tips, its suggestions and the web
 * search.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    private static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Uses the title as guid so each stored topic gets its own key, and returns the inserted row
     * id that the test turns into the content URI expected when the topic is tapped.
     */
    private static long storeTopic(String title, String description) throws Exception {
        RssItemBO topic = new RssItemBO();
        topic.setTitle(title);
        topic.setDescription(description);
        topic.setGuid(title);
        topic.setPubDate(0L);
        return DAOFactory.getInstance().getNewsDAO(context()).insert(topic);
    }

    /**
     * The description repeats the title, so a word in the title is also in the description.
     */
    private static void storeVideo(String title, String link) throws Exception {
        MovieItemBO video = new MovieItemBO();
        video.setTitle(title);
        video.setDescription(title);
        video.setLink(link);
        video.setPubDate(0L);
        DAOFactory.getInstance().getMovieDAO(context()).insert(video);
    }

    /**
     * Stores a tip with a single step numbered 1; tip and step share the id that links them and
     * that the tutorial intent later carries.
     */
    private static void storeTip(String guid, String title, String step) throws Exception {
        LowFiItemBO tip = new LowFiItemBO();
        tip.setLowFiId(guid);
        tip.setTitle(title);
        LowFiStepItemBO first = new LowFiStepItemBO();
        first.setLowFiId(guid);
        first.setStepNumber(1);
        first.setDescription(step);
        first.setImageURL("step.png");
        tip.addStep(first);
        DAOFactory.getInstance().getLowFiDAO(context()).insert(tip);
    }

    /**
     * The query travels in the SearchManager.QUERY extra; an intent without it is how the
     * empty-query test asks for nothing.
     */
    private static Intent searchIntent(String query) {
        Intent intent = new Intent(Intent.ACTION_SEARCH);
        intent.putExtra(SearchManager.QUERY, query);
        return intent;
    }

    private static SearchActivity search(String query) {
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class,
                searchIntent(query)).setup().get();
        Device.settle();
        return activity;
    }

    private static String header(SearchActivity activity) {
        return ((TextView) activity.findViewById(R.id.search_list_header_text)).getText()
                .toString();
    }

    /**
     * Clicks the row at position with no view and the position as id, so the list's click listener
     * receives only the position.
     */
    private static void tap(SearchActivity activity, int position) {
        ListView list = activity.getListView();
        list.performItemClick(null, position, position);
        Device.settle();
    }

    /**
     * Three items hold "wifi" and the battery topic does not, giving three hits; the taps show the
     * topic at position 0, the video at 1 and the tip at 2.
     */
    @Test
    public void searchListsMatchingTopicsVideosAndTipsAndOpensThem() throws Exception {
        long topicId = storeTopic("Wi-Fi hotspot", "Share the wifi connection");
        storeVideo("Set up wifi", "http://www.youtube.com/watch?v=abc123");
        storeTip("wifi_tip", "To turn on wifi", "Drag the wifi switch");
        storeTopic("Battery", "Save power");

        SearchActivity activity = search("wifi");

        assertEquals("3 results for \"wifi\"", header(activity));
        ListView list = activity.getListView();
        assertEquals("Wi-Fi hotspot", ((RssItemBO) list.getItemAtPosition(0)).getTitle());

        tap(activity, 0);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(TopicActivity.class.getName(), next.getComponent().getClassName());
        // The expected URI is built from the row id storeTopic returned, so the topic screen opens
        // the exact stored row.
        assertEquals(TopicActivity.getContentUri(topicId), next.getData());

        tap(activity, 2);
        next = shadowOf(activity).getNextStartedActivity();
        assertEquals(LowFiTutorialActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("wifi_tip", next.getStringExtra("lowfi.id.extra"));

        // The video tap targets this package only once it is installed and the data-charge prompt
        // is marked accepted and not to be shown again, so the tap starts the player directly.
        PackageInfo player = new PackageInfo();
        player.packageName = "com.google.android.youtube";
        shadowOf(context().getPackageManager()).installPackage(player);
        // The user accepted the data charges before and asked not to be asked again.
        activity.getAction().getClientProperties(activity)
                .setInternetAdditionalChargesState(activity, true);
        SupportPreferences.getInstance(activity).addPreference(
                SupportPreferences.PreferenceType.DO_NOT_SHOW_DATA_CHARGES_AGAIN, true);
        Device.settle();
        tap(activity, 1);
        next = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, next.getAction());
        assertEquals("http://www.youtube.com/watch?v=abc123", next.getDataString());
        assertEquals("com.google.android.youtube", next.getPackage());
    }

    /**
     * An intent without a query extra shows a toast asking for one; a query that matches nothing
     * still sets a header with zero hits.
     */
    @Test
    public void emptyQueryAsksAgainAndNoHitSaysSo() throws Exception {
        storeTopic("Battery", "Save power");

        Robolectric.buildActivity(SearchActivity.class, new Intent(Intent.ACTION_SEARCH)).setup();
        Device.settle();
        assertEquals("Type something to search for", ShadowToast.getTextOfLatestToast());

        assertEquals("No results for \"camera\"", header(search("camera")));
    }

    @Test
    public void queryIsOfferedAgainAsSuggestion() throws Exception {
        SearchRecentSuggestions saved = new SearchRecentSuggestions(context(),
                SearchSuggestions.AUTHORITY, SearchSuggestions.MODE);
        search("wifi");
        // Recent suggestions are saved on a background thread; the hidden waitForSave blocks until
        // the pending write is done, so both queries are stored before the provider is read.
        ReflectionHelpers.callInstanceMethod(saved, "waitForSave");
        search("battery saver");
        ReflectionHelpers.callInstanceMethod(saved, "waitForSave");

        // The search box of every screen asks the provider that the default searchable names.
        PackageManager packages = context().getPackageManager();
        // The manifest's default searchable name is appended to the package name, so its value
        // must begin with a dot to form the searchable activity's class name.
        String name = packages.getApplicationInfo(context().getPackageName(),
                PackageManager.GET_META_DATA).metaData.getString("android.app.default_searchable");
        ActivityInfo searchActivity = packages.getActivityInfo(new ComponentName(
                context().getPackageName(), context().getPackageName() + name),
                PackageManager.GET_META_DATA);
        // getActivityMetaData is hidden, so reflection builds the SearchableInfo from that
        // activity's meta-data, which names the suggestions authority.
        SearchableInfo searchable = ReflectionHelpers.callStaticMethod(SearchableInfo.class,
                "getActivityMetaData", ClassParameter.from(Context.class, context()),
                ClassParameter.from(ActivityInfo.class, searchActivity),
                ClassParameter.from(int.class, 0));
        Cursor suggestions = ReflectionHelpers.callInstanceMethod(
                context().getSystemService(SearchManager.class), "getSuggestions",
                ClassParameter.from(SearchableInfo.class, searchable),
                ClassParameter.from(String.class, "batt"));

        assertTrue(suggestions.moveToFirst());
        assertEquals("battery saver", suggestions.getString(
                suggestions.getColumnIndex(SearchManager.SUGGEST_COLUMN_QUERY)));
        // Only "battery saver" starts with "batt", so "wifi" must not come back and the cursor
        // holds one row.
        assertEquals(1, suggestions.getCount());
    }

    /** Searches for the query and taps the footer's web search button. */
    private static Intent webSearch(String query) {
        SearchActivity activity = search(query);
        activity.findViewById(R.id.web_search_button).performClick();
        Device.settle();
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * The default engine form-encodes the query, the " Android phone" suffix and the site
     * restriction into q; the mainland China engine adds the suffix after a plus with its space
     * left as is.
     */
    @Test
    public void footerButtonOpensTheWebSearch() {
        Intent next = webSearch("battery");
        assertEquals(Intent.ACTION_VIEW, next.getAction());
        assertEquals("http://localhost:8765/search?hl=en-US&q=battery+Android+phone+"
                + "site%3Alocalhost%3A8765%2Fsupport%3Fcc%3Dus%26lc%3Den&csll=&action=",
                next.getDataString());

        // An operator of mainland China has the Chinese search engine.
        OperatorProperties.getInstance(context()).setIsMainlandChina("true");
        assertEquals("http://localhost:8765/s?word=battery+Android phone",
                webSearch("battery").getDataString());
    }

    /**
     * With "wifi & bt" the default engine encodes the ampersand as %26 and spaces as plus, while
     * the China engine percent-encodes the query with %20 and leaves the suffix's space literal.
     */
    @Test
    public void webSearchSendsTheWholeQuery() {
        assertEquals("http://localhost:8765/search?hl=en-US&q=wifi+%26+bt+Android+phone+"
                + "site%3Alocalhost%3A8765%2Fsupport%3Fcc%3Dus%26lc%3Den&csll=&action=",
                webSearch("wifi & bt").getDataString());

        OperatorProperties.getInstance(context()).setIsMainlandChina("true");
        assertEquals("http://localhost:8765/s?word=wifi%20%26%20bt+Android phone",
                webSearch("wifi & bt").getDataString());
    }

    /**
     * The topic holds "WiFi" and "hotspot" across title and description and the tip holds "wifi
     * hotspot" in its step, while the video's "Wi-Fi settings" holds neither word, so two hits.
     */
    @Test
    public void queryWordsMatchInLowerCaseAcrossTheText() throws Exception {
        storeTopic("Mobile hotspot", "Share the WiFi connection as a hotspot");
        storeTip("hotspot_tip", "To share the connection", "Turn on the wifi hotspot");
        storeVideo("Wi-Fi settings", "http://www.youtube.com/watch?v=abc123");

        assertEquals("2 results for \"WiFi Hotspot\"", header(search("WiFi Hotspot")));
    }

    /**
     * The tip matches through both its title and its step yet is counted once; a new intent
     * delivered to the same screen replaces the hits, leaving only the battery topic.
     */
    @Test
    public void eachHitIsShownOnceAndANewQueryReplacesTheHits() throws Exception {
        // The tip holds the word in its title and in its step.
        storeTip("wifi_tip", "To turn on wifi", "Drag the wifi switch");
        storeTopic("Battery", "Save power");
        ActivityController<SearchActivity> screen = Robolectric.buildActivity(
                SearchActivity.class, searchIntent("wifi")).setup();
        Device.settle();
        SearchActivity activity = screen.get();
        assertEquals("1 results for \"wifi\"", header(activity));

        screen.newIntent(searchIntent("battery"));
        Device.settle();
        assertEquals("1 results for \"battery\"", header(activity));
        assertEquals("Battery", ((RssItemBO) activity.getListView().getItemAtPosition(0))
                .getTitle());
    }

    @Test
    public void unreadableDatabaseShowsTheErrorDialog() throws Exception {
        // Creating a directory at the database file's path makes the database impossible to open
        // as a file.
        assertTrue(context().getDatabasePath("semc-support.db").mkdirs());

        SearchActivity activity = search("wifi");

        assertEquals(6, (int) shadowOf(activity).getLastShownDialogId());
    }

    @Test
    public void corruptDatabaseShowsTheCorruptionDialog() throws Exception {
        storeTopic("Battery", "Save power");
        File file = context().getDatabasePath("semc-support.db");
        SQLiteDatabase db = SQLiteDatabase.openDatabase(file.getPath(), null,
                SQLiteDatabase.OPEN_READONLY);
        // Reads the root page number of the SUP_NEWS table from the schema; pages are numbered
        // from 1, so page 3 with 4096-byte pages starts at offset 8192.
        long page = DatabaseUtils.longForQuery(db,
                "select rootpage from sqlite_master where name = ?", new String[] {"SUP_NEWS"});
        long pageSize = db.getPageSize();
        db.close();
        RandomAccessFile data = new RandomAccessFile(file, "rw");
        data.seek((page - 1) * pageSize);
        // Zeroing that whole page destroys the table's root, so the next search reads a corrupt
        // database.
        data.write(new byte[(int) pageSize]);
        data.close();

        SearchActivity activity = search("battery");

        assertEquals(17, (int) shadowOf(activity).getLastShownDialogId());
    }
}
