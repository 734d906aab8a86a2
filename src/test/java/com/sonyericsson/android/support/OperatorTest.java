/*
 * Checks how the operator's customization shapes the main screen and the operator contact screen.
 * The customization is read through a content provider registered under
 * CustomizationProvider.AUTHORITY. The tests also check which intents the contact rows and the
 * Contact box start. customize writes a settings XML file into a temporary folder and registers
 * the stub provider over that folder, and images named by settings are copied into the CONTENT
 * directory of the same folder. Main screens come from StartTest.startMain. Contact screens are
 * built from the intent the main screen recorded, and the locale qualifiers choose which support
 * address the Contact box mails.
 */
package com.sonyericsson.android.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.sonyericsson.android.support.activity.MainActivity;
import com.sonyericsson.android.support.activity.OperatorContactActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ContentProviderController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import stubs.CustomizationProvider;

/**
 * The operator's customization from the device's provider: the main screen's boxes, the operator
 * contact screen, and the mail to support.
 */
@RunWith(RobolectricTestRunner.class)
public class OperatorTest {

    /**
     * Path of the settings file, relative to the folder root that the stub provider is given.
     */
    private static final String SETTINGS =
            "settings/com.sonyericsson.android.support/custom_settings.xml";

    /**
     * Directory under the same root that holds files named by settings, such as the
     * operator-small-logo-image file.
     */
    private static final String CONTENT = "content/com.sonyericsson.android.support";

    /**
     * A fresh folder for each test, so the settings and images of one test never reach another.
     */
    @Rule
    public TemporaryFolder mFolder = new TemporaryFolder();

    /**
     * Writes the operator's settings (key, value, key, value ...) and registers the device's
     * customization provider over them.
     */
    private void customize(String... settings) throws IOException {
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n"
                + "<settings>\n");
        // Arguments come in key and value pairs: customize("operator-name", "Op") writes <setting
        // key="operator-name">Op</setting>. An odd count throws ArrayIndexOutOfBoundsException at
        // settings[i + 1]. Values are written as given, so an empty value writes an empty setting.
        for (int i = 0; i < settings.length; i += 2) {
            xml.append("  <setting key=\"").append(settings[i]).append("\">")
                    .append(settings[i + 1]).append("</setting>\n");
        }
        xml.append("</settings>\n");
        File file = new File(mFolder.getRoot(), SETTINGS);
        // Creates the settings directories so Files.write finds its parent directory.
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), xml.toString().getBytes(StandardCharsets.UTF_8));
        registerProvider();
    }

    private void registerProvider() {
        // create(AUTHORITY) registers the provider so the app's queries to that authority reach
        // it. Called alone, it gives a provider with no settings file.
        ContentProviderController.of(new CustomizationProvider(mFolder.getRoot()))
                .create(CustomizationProvider.AUTHORITY);
    }

    /** Opens the operator contact screen from the operator's box of the main screen. */
    private static OperatorContactActivity openContact(int operatorBox) {
        MainActivity main = StartTest.startMain();
        StartTest.clickBox(main, operatorBox);
        Intent next = shadowOf(main).getNextStartedActivity();
        // Asserting the target class first makes the test fail plainly if the box starts some
        // other screen.
        assertEquals(OperatorContactActivity.class.getName(), next.getComponent().getClassName());
        OperatorContactActivity contact = Robolectric.buildActivity(
                OperatorContactActivity.class, next).setup().get();
        Device.settle();
        return contact;
    }

    private static ListAdapter rows(OperatorContactActivity activity) {
        return ((ListView) activity.findViewById(android.R.id.list)).getAdapter();
    }

    private static String rowText(OperatorContactActivity activity, int position, int text) {
        // Builds the row afresh with no recycled view, and text selects android.R.id.text1 or
        // text2 within it.
        View row = rows(activity).getView(position, null,
                (ListView) activity.findViewById(android.R.id.list));
        return ((TextView) row.findViewById(text)).getText().toString();
    }

    private static Intent tap(OperatorContactActivity activity, int position) {
        // Each call takes the recorded intent, so a later tap returns only its own. The result is
        // null when the click started nothing, as when roaming brings up the charges dialog first.
        shadowOf((ListView) activity.findViewById(android.R.id.list)).performItemClick(position);
        Device.settle();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void goldOperatorBoxOnTheMainScreen() throws IOException {
        // With a small logo and a service, the operator's default box takes box2Small with its
        // logo, and Quick tips moves to box3Small. container3 is shown and the box10 container is
        // hidden.
        customize("operator-name", "Op", "operator-default-main-box-name", "Op help",
                "operator-small-logo-image", "small.png", "operator-service1-name", "Top up");
        Files.createDirectories(new File(mFolder.getRoot(), CONTENT).toPath());
        // Copies the app's icon under the name that operator-small-logo-image gives, so the box's
        // icon2 gets a drawable.
        Files.copy(new File("src/main/res/drawable/icon.png").toPath(),
                new File(mFolder.getRoot(), CONTENT + "/small.png").toPath());

        MainActivity activity = StartTest.startMain();

        assertEquals("Op help", StartTest.boxTitle(activity, R.id.box2Small));
        assertNotNull(((ImageView) activity.findViewById(R.id.box2Small)
                .findViewById(android.R.id.icon2)).getDrawable());
        assertEquals("Quick tips", StartTest.boxTitle(activity, R.id.box3Small));
        assertEquals("Tutorials", StartTest.boxTitle(activity, R.id.box5Small));
        assertEquals("User guide", StartTest.boxTitle(activity, R.id.box6Small));
        assertEquals("Tools", StartTest.boxTitle(activity, R.id.box9Small));
        assertEquals("Contact", StartTest.boxTitle(activity, R.id.box10Small));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.container3).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.box10Container).getVisibility());
    }

    @Test
    public void operatorContactListDialsMailsAndBrowses() throws IOException {
        customize("operator-name", "Op", "operator-default-main-box-name", "Op help",
                "operator-email", "help@op.example", "operator-phone", "+15550100",
                "operator-webpage", "www.op.example", "operator-service1-name", "Top up",
                "operator-service1-url", "http://op.example/topup");

        OperatorContactActivity activity = openContact(R.id.box2Small);

        // There are six rows: name, email, phone, Website, the Our services heading and the
        // service. The heading's item is a plain string, so it is checked with getItem rather than
        // by row text.
        assertEquals(6, rows(activity).getCount());
        assertEquals("Op", rowText(activity, 0, android.R.id.text1));
        assertEquals("help@op.example", rowText(activity, 1, android.R.id.text2));
        assertEquals("+15550100", rowText(activity, 2, android.R.id.text2));
        assertEquals("Website", rowText(activity, 3, android.R.id.text1));
        assertEquals("Our services", rows(activity).getItem(4));
        assertEquals("Top up", rowText(activity, 5, android.R.id.text1));

        Intent mail = tap(activity, 1);
        assertEquals(Intent.ACTION_VIEW, mail.getAction());
        assertEquals("mailto:help@op.example", mail.getDataString());
        Intent dial = tap(activity, 2);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:+15550100", dial.getDataString());
        Intent web = tap(activity, 3);
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals("http://www.op.example", web.getDataString());
        assertEquals("http://op.example/topup", tap(activity, 5).getDataString());
    }

    @Test
    @Config(qualifiers = "de-rDE")
    public void contactBoxMailsTheCountrysSupportWithTheHealthReport() {
        // With no provider registered, the Contact box at box10Wide sends a SENDTO mail to the
        // address for the locale's country. The mail text reports the model, the release, the SIM
        // operator from Device and the country code.
        MainActivity activity = StartTest.startMain();

        StartTest.clickBox(activity, R.id.box10Wide);

        Intent mail = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:support-de@example.com", mail.getDataString());
        String text = mail.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.contains("device.model=phone"));
        assertTrue(text, text.contains("build.version.release=4.0.A.2.368"));
        assertTrue(text, text.contains("sim.operator=" + Device.OPERATOR));
        assertTrue(text, text.contains("country.code=DE"));
    }

    @Test
    @Config(qualifiers = "fr-rFR")
    public void supportMailFallsBackToUsWithoutAnAddressForTheCountry() {
        // There is no address for fr-rFR, so the mail goes to the US address instead.
        MainActivity activity = StartTest.startMain();

        StartTest.clickBox(activity, R.id.box10Wide);

        assertEquals("mailto:support-us@example.com",
                shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void silverOperatorBoxBesideContact() throws IOException {
        // With only the name and the default box name set, the operator box lands in box10Small
        // beside Contact in box9Small. container3 is shown and the platinum row is hidden.
        customize("operator-name", "Op", "operator-default-main-box-name", "Op help");

        MainActivity activity = StartTest.startMain();

        assertEquals("Tutorials", StartTest.boxTitle(activity, R.id.box3Small));
        assertEquals("Tools", StartTest.boxTitle(activity, R.id.box6Small));
        assertEquals("Contact", StartTest.boxTitle(activity, R.id.box9Small));
        assertEquals("Op help", StartTest.boxTitle(activity, R.id.box10Small));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.container3).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.platinumContainer).getVisibility());
    }

    @Test
    public void platinumOperatorBoxesAboveTheDefaultOnes() throws IOException {
        // The two numbered boxes fill the platinum row at box7Small and box8Small. The default
        // operator box takes box9Wide, Contact stays at box10Wide, and container3 is hidden.
        customize("operator-name", "Op", "operator-default-main-box-name", "Op help",
                "operator-box1-name", "Offers", "operator-box2-name", "Shop");

        MainActivity activity = StartTest.startMain();

        assertEquals(View.VISIBLE, activity.findViewById(R.id.platinumContainer).getVisibility());
        assertEquals("Offers", StartTest.boxTitle(activity, R.id.box7Small));
        assertEquals("Shop", StartTest.boxTitle(activity, R.id.box8Small));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.box9Wide).getVisibility());
        assertEquals("Op help", StartTest.boxTitle(activity, R.id.box9Wide));
        assertEquals("Contact", StartTest.boxTitle(activity, R.id.box10Wide));
        assertEquals(View.GONE, activity.findViewById(R.id.container3).getVisibility());
    }

    @Test
    public void operatorWithoutCustomizationKeepsTheDefaultBoxes() {
        // A provider over an empty folder, with no settings file. Quick tips stays in box2Small,
        // Contact in box10Wide, and both extra containers stay hidden.
        registerProvider();

        MainActivity activity = StartTest.startMain();

        assertEquals("Quick tips", StartTest.boxTitle(activity, R.id.box2Small));
        assertEquals("Tools", StartTest.boxTitle(activity, R.id.box6Small));
        assertEquals("Contact", StartTest.boxTitle(activity, R.id.box10Wide));
        assertEquals(View.GONE, activity.findViewById(R.id.container3).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.platinumContainer).getVisibility());
    }

    @Test
    public void providerWithoutRowsKeepsTheDefaultBoxes() {
        // A provider whose query answers with a cursor that has a column but no rows. The main
        // screen still shows Contact at box10Wide.
        ContentProviderController.of(new ContentProvider() {
            @Override
            public boolean onCreate() {
                return true;
            }

            @Override
            public Cursor query(Uri uri, String[] projection, String selection, String[] args,
                    String order) {
                return new MatrixCursor(new String[] {"Content Directory"});
            }

            @Override
            public String getType(Uri uri) {
                return null;
            }

            @Override
            public Uri insert(Uri uri, ContentValues values) {
                return null;
            }

            @Override
            public int delete(Uri uri, String selection, String[] args) {
                return 0;
            }

            @Override
            public int update(Uri uri, ContentValues values, String selection, String[] args) {
                return 0;
            }
        }).create(CustomizationProvider.AUTHORITY);

        MainActivity activity = StartTest.startMain();

        assertEquals("Contact", StartTest.boxTitle(activity, R.id.box10Wide));
    }

    @Test
    public void emptyContactFieldsAddNoRow() throws IOException {
        // Empty email, phone and webpage values add no rows, so only the name row remains.
        // box10Small is the operator box in this layout, as silverOperatorBoxBesideContact shows.
        customize("operator-name", "Op", "operator-default-main-box-name", "Op help",
                "operator-email", "", "operator-phone", "", "operator-webpage", "");

        OperatorContactActivity activity = openContact(R.id.box10Small);

        assertEquals(1, rows(activity).getCount());
    }

    @Test
    public void webAddressWhileRoamingOpensAfterTheChargesDialog() throws IOException {
        customize("operator-name", "Op", "operator-default-main-box-name", "Op help",
                "operator-webpage", "https://www.op.example/help");
        // Roaming is set on the shadow telephony manager. With no email or phone set, the website
        // is row 1, and tapping it starts nothing until the charges dialog, which has a checkbox,
        // is accepted with buttonRight. The address is passed on unchanged, since it already has a
        // scheme.
        shadowOf((TelephonyManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.TELEPHONY_SERVICE)).setIsNetworkRoaming(true);
        OperatorContactActivity activity = openContact(R.id.box10Small);

        assertNull(tap(activity, 1));
        Dialog charges = ShadowDialog.getLatestDialog();
        assertTrue(charges.isShowing());
        assertNotNull(charges.findViewById(android.R.id.checkbox));
        charges.findViewById(R.id.buttonRight).performClick();
        Device.settle();

        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals("https://www.op.example/help", web.getDataString());
    }
}
