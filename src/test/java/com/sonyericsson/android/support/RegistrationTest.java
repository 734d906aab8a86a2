/*
 * Robolectric tests drive registration with a provider against pages served over HTTP on port
 * 8765, from sign-in to a saved session and sign-out. Before each test, setUp copies the stub
 * connect pages into the served folder, and a test may replace one reply with answer(name, body)
 * before opening the screen that fetches it. The session lives in the "connect" shared preferences
 * under the key "session", which saveSession and savedSession write and read directly. The helpers
 * open ProvidersRegisterActivity, check and start each activity it hands over to, and follow links
 * in the page the web screen loaded.
 */
package com.sonyericsson.android.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.sonyericsson.android.support.activity.ProvidersRegisterActivity;
import com.sonyericsson.android.support.activity.UserActivity;
import com.sonyericsson.android.support.widget.ProviderButton;
import com.sonyericsson.ia.comp.connect.ConnectFactory;
import com.sonyericsson.ia.comp.connect.WebActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;


/**
 * Registration with a provider against the sign-in server stand-in (stubs/content/connect): the
 * providers, signing in, a saved session, signing out.
 */
@RunWith(RobolectricTestRunner.class)
public class RegistrationTest {

    /**
     * A saved session with this body makes registration finish at once and start UserActivity,
     * which resumedUser relies on; its token "t" differs from the token the sign-in test expects,
     * so that test shows the stored token comes from the served token reply.
     */
    private static final String SESSION =
            "{\"host\":\"connected\",\"provider\":\"sonyericsson\",\"access_token\":\"t\"}";

    /**
     * The rule creates a fresh folder and starts the server on it before each test, then stops it
     * afterwards; every URL asserted below uses localhost:8765, so the port must stay in step with
     * them.
     */
    @Rule
    public ServedContent mFolder = new ServedContent(8765);

    /**
     * The "connect" subfolder of the served root, so a page copied here to sonyericsson/login.html
     * is answered at /connect/sonyericsson/login.html.
     */
    private File mConnect;
    private Application mApp;

    /**
     * Copies the top-level stub files and the files one folder deep, keeping their relative names,
     * then gives the files directory reported free space.
     */
    @Before
    public void setUp() throws IOException {
        mConnect = mFolder.newFolder("connect");
        // The stub path is relative, so it resolves against the working directory the tests run
        // from.
        for (File file : new File("stubs/content/connect").listFiles()) {
            if (file.isDirectory()) {
                for (File page : file.listFiles()) {
                    answer(file.getName() + "/" + page.getName(), page);
                }
            } else {
                answer(file.getName(), file);
            }
        }
        // The stats are 100 total, 100 free and 100 available blocks;
        // providersNeedFreeSpaceAndStatus100 resets them to show that the provider buttons stay
        // disabled without them.
        mApp = RuntimeEnvironment.getApplication();
        ShadowStatFs.registerStats(mApp.getFilesDir(), 100, 100, 100);
    }

    /**
     * Files.copy without options throws if the target already exists, so this overload only suits
     * the fresh folder in setUp; mkdirs creates the provider subfolder for nested pages.
     */
    private void answer(String name, File from) throws IOException {
        File to = new File(mConnect, name);
        to.getParentFile().mkdirs();
        Files.copy(from.toPath(), to.toPath());
    }

    /**
     * Goes through ServedContent, whose Files.write overwrites the file at the same path under the
     * served root, so it can replace a page that setUp copied.
     */
    private void answer(String name, String body) throws IOException {
        mFolder.serve("connect/" + name, body);
    }

    /**
     * commit writes synchronously, so the activity opened right after reads the new value.
     */
    private void saveSession(String session) {
        mApp.getSharedPreferences("connect", Context.MODE_PRIVATE).edit()
                .putString("session", session).commit();
    }

    /**
     * Returns null when nothing was ever stored; a sign-out instead leaves "{}", so tests tell
     * "never saved" from "cleared" by this difference.
     */
    private String savedSession() {
        return mApp.getSharedPreferences("connect", Context.MODE_PRIVATE)
                .getString("session", null);
    }

    /** Opens Registration as the Tools screen does. */
    private ProvidersRegisterActivity openRegistration() {
        Intent intent = new Intent(mApp, ProvidersRegisterActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        ProvidersRegisterActivity activity =
                Robolectric.buildActivity(ProvidersRegisterActivity.class, intent).setup().get();
        // Called before returning, so callers inspect the screen only after Device.settle.
        Device.settle();
        return activity;
    }

    /** Starts the activity that the package resolves the next started intent to. */
    private <T extends Activity> T next(Activity from, Class<T> expected) {
        // getNextStartedActivity removes the intent from the queue, so each started intent is
        // consumed once and a second call sees the next one.
        Intent intent = shadowOf(from).getNextStartedActivity();
        // The started intent is checked through the package manager's resolution rather than only
        // its component, so an intent that the manifest would not route to the expected class
        // fails here.
        ResolveInfo resolved = mApp.getPackageManager().resolveActivity(intent, 0);
        assertEquals(expected.getName(), resolved.activityInfo.name);
        T activity = Robolectric.buildActivity(expected, intent).setup().get();
        Device.settle();
        return activity;
    }

    /**
     * Assumes the web screen's content view holds the WebView as its first child; the cast fails
     * if the layout puts something else there.
     */
    private static WebView webView(WebActivity activity) {
        return (WebView) ((ViewGroup) activity.getWindow().getDecorView()
                .findViewById(android.R.id.content)).getChildAt(0);
    }

    /** Follows the link of the page that the web screen loaded. */
    private static void follow(WebActivity activity, String linkText) throws IOException {
        // Rereads the page over HTTP from the served folder because the shadow WebView renders
        // nothing; only the URL it was asked to load is known.
        WebView view = webView(activity);
        String page;
        try (InputStream in = new URL(shadowOf(view).getLastLoadedUrl()).openStream()) {
            page = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        // linkText is put into the pattern unquoted, so it must contain no regex syntax; the
        // anchor's text must match it exactly and be followed directly by the closing tag.
        Matcher link = Pattern.compile("href=\"([^\"]*)\">" + linkText + "<").matcher(page);
        assertTrue(link.find());
        // The client must report that it took over the link, which is how the app reacts to the
        // custom scheme links ending the sign-in pages.
        assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, link.group(1)));
    }

    /**
     * Requires the most recent dialog to still be showing before reading the TextView with the
     * given id inside it.
     */
    private static String dialogText(int id) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /**
     * Tests tell the served profile picture (48 wide) from the picture shown when none was cached
     * (64 wide) by this drawable's intrinsic width.
     */
    private static Drawable picture(Activity activity) {
        return ((ImageView) activity.findViewById(android.R.id.icon)).getDrawable();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Clicks the single provider button, which must start WebActivity.
     */
    private WebActivity signInPage() {
        ProvidersRegisterActivity registration = openRegistration();
        registration.findViewById(R.id.semc_textView).performClick();
        Device.settle();
        return next(registration, WebActivity.class);
    }

    /**
     * The saved session makes registration finish immediately, and its next started activity must
     * be UserActivity.
     */
    private UserActivity resumedUser() {
        saveSession(SESSION);
        ProvidersRegisterActivity registration = openRegistration();
        assertTrue(registration.isFinishing());
        return next(registration, UserActivity.class);
    }

    /**
     * The privacy policy leaves the app as a plain intent whose data is checked, while the terms
     * open inside WebActivity; both URLs carry the package name as app and cc=us.
     */
    @Test
    public void providersShowWithTermsAndPrivacy() {
        ProvidersRegisterActivity registration = openRegistration();

        ProviderButton provider = (ProviderButton) registration.findViewById(R.id.semc_textView);
        assertTrue(provider.isEnabled());
        assertEquals("http://localhost:8765/connect/sonyericsson/login.html",
                provider.getProvider().getConnectUrl());
        assertTrue(registration.findViewById(R.id.btnPrivacyPolicy).isEnabled());
        registration.findViewById(R.id.btnPrivacyPolicy).performClick();
        assertEquals("http://localhost:8765/connect/privacy.html?app=com.sonyericsson.android.support&cc=us",
                shadowOf(registration).getNextStartedActivity().getDataString());

        registration.findViewById(R.id.btnTermsOfUse).performClick();
        WebActivity terms = next(registration, WebActivity.class);
        assertEquals("http://localhost:8765/connect/terms.html?app=com.sonyericsson.android.support&cc=us",
                shadowOf(webView(terms)).getLastLoadedUrl());
    }

    /**
     * Sign-in appends device_id and cc to the provider's connect URL; following "Sign in" must end
     * on UserActivity with the wait indicator hidden, a "Registered" dialog, the token from the
     * served token reply saved, and the profile picture cached.
     */
    @Test
    public void signInStoresSessionAndShowsRegistered() throws IOException {
        WebActivity page = signInPage();
        assertEquals("http://localhost:8765/connect/sonyericsson/login.html?device_id=null&cc=us",
                shadowOf(webView(page)).getLastLoadedUrl());

        follow(page, "Sign in");
        UserActivity user = next(page, UserActivity.class);

        assertEquals(View.GONE, user.findViewById(R.id.progressWait).getVisibility());
        assertEquals("Registered", dialogText(android.R.id.title));
        assertEquals("You are registered.", dialogText(android.R.id.message));
        assertEquals("{\"host\":\"connected\",\"provider\":\"sonyericsson\","
                + "\"access_token\":\"stand-in-access-token\"}", savedSession());
        assertTrue(new File(mApp.getCacheDir(), "profile_picture").exists());
    }

    @Test
    public void savedSessionResumesWithUsersStatusAndPicture() {
        UserActivity user = resumedUser();

        assertEquals("Alex Example", text(user, R.id.txtFullname));
        assertEquals("alex@example.com", text(user, R.id.txtUsername));
        assertEquals(48, picture(user).getIntrinsicWidth());
    }

    /**
     * Confirming the sign-out dialog finishes the user screen, leaves the session as "{}" rather
     * than removing it, and deletes both cached user files; registration then opens normally with
     * its provider enabled.
     */
    @Test
    public void signOutClearsSessionAndUserAndShowsProviders() {
        UserActivity user = resumedUser();

        user.findViewById(R.id.btnSignOut).performClick();
        Device.settle();
        assertEquals("Sign out?", dialogText(R.id.message));
        ShadowDialog.getLatestDialog().findViewById(R.id.button).performClick();
        Device.settle();
        assertTrue(user.isFinishing());
        assertEquals("{}", savedSession());
        assertFalse(new File(mApp.getCacheDir(), "connect_user").exists());
        assertFalse(new File(mApp.getCacheDir(), "profile_picture").exists());

        ProvidersRegisterActivity registration = openRegistration();
        assertFalse(registration.isFinishing());
        assertTrue(registration.findViewById(R.id.semc_textView).isEnabled());
    }

    /**
     * Cancelling and an error link both land on UserActivity with their own dialog titles; a
     * cancel leaves the session as "{}".
     */
    @Test
    public void pageEndingInCancelOrErrorShowsItsDialog() throws IOException {
        WebActivity page = signInPage();
        follow(page, "Cancel");
        UserActivity user = next(page, UserActivity.class);
        assertEquals("Registration cancelled", dialogText(R.id.title));
        assertEquals(View.GONE, user.findViewById(R.id.progressWait).getVisibility());
        assertEquals("{}", savedSession());

        // Replaces the login page with a single link to an error URL, so its cause and provider
        // name must reach the started intent as extras.
        answer("sonyericsson/login.html",
                "<a href=\"semcconnect://error/sonyericsson?cause=denied\">Sign in</a>");
        page = signInPage();
        follow(page, "Sign in");
        // peek leaves the intent queued, so next can still consume and start it afterwards.
        Intent error = shadowOf(page).peekNextStartedActivity();
        assertEquals("denied", error.getStringExtra("error.root_cause"));
        assertEquals("sonyericsson", error.getStringExtra("connect.provider_name"));
        next(page, UserActivity.class);
        assertEquals("Registration error", dialogText(R.id.title));
    }

    /**
     * Without registered file-system stats, registration shows a dialog and disables both the
     * provider and the terms; with space but a providers reply whose status is 104, it shows an
     * error, and its dialog button finishes the screen.
     */
    @Test
    public void providersNeedFreeSpaceAndStatus100() throws IOException {
        ShadowStatFs.reset();
        ProvidersRegisterActivity registration = openRegistration();
        assertEquals("Support", dialogText(R.id.title));
        assertFalse(registration.findViewById(R.id.semc_textView).isEnabled());
        assertFalse(registration.findViewById(R.id.btnTermsOfUse).isEnabled());

        ShadowStatFs.registerStats(mApp.getFilesDir(), 100, 100, 100);
        answer("providers.json", "{\"status\":104,\"data\":[]}");
        registration = openRegistration();
        assertEquals("Registration error", dialogText(R.id.title));
        assertFalse(registration.findViewById(R.id.semc_textView).isEnabled());
        ShadowDialog.getLatestDialog().findViewById(R.id.button).performClick();
        Device.settle();
        assertTrue(registration.isFinishing());
    }

    /**
     * Signing out right after the sign-in link is followed, before Device.settle lets the token
     * exchange finish, must return true and still end with the session cleared to "{}".
     */
    @Test
    public void signOutBeforeTheTokenArrivesLeavesNoSession() throws IOException {
        WebActivity page = signInPage();
        follow(page, "Sign in");
        assertTrue(ConnectFactory.getInstance().getService().signOut(mApp));
        Device.settle();

        assertEquals("{}", savedSession());
    }

    /**
     * A token reply with status 101 leaves the session never written (null); a user reply with
     * status 103 for a saved session shows the error dialog and leaves the name blank.
     */
    @Test
    public void tokenOrUserStatusOtherThan100IsAnError() throws IOException {
        answer("accesstoken.json", "{\"status\":101,\"data\":\"t\"}");
        WebActivity page = signInPage();
        follow(page, "Sign in");
        next(page, UserActivity.class);
        assertNull(savedSession());

        answer("user.json", "{\"status\":103}");
        UserActivity user = resumedUser();
        assertEquals("Registration error", dialogText(R.id.title));
        assertEquals("", text(user, R.id.txtFullname));
    }

    /**
     * A user reply whose only data entry holds just an id leaves name and username blank, shows
     * the 64-wide picture and caches no profile picture.
     */
    @Test
    public void userWithoutItsFieldsLeavesTheScreenBlank() throws IOException {
        answer("user.json", "{\"status\":100,\"data\":[{\"id\":\"1\"}]}");
        UserActivity user = resumedUser();

        assertEquals("", text(user, R.id.txtFullname));
        assertEquals("", text(user, R.id.txtUsername));
        assertEquals(64, picture(user).getIntrinsicWidth());
        assertFalse(new File(mApp.getCacheDir(), "profile_picture").exists());
    }
}
