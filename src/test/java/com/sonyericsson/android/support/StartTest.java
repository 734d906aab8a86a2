/*
 * Robolectric tests check that the application starts on the maker's phone and shows its main
 * screen. startMain builds MainActivity and waits on Device.settle; clickBox and boxTitle reach a
 * box by its container id and then its inner button or title view. The tests check the box titles
 * and the topics list, that clicks start the expected screens, that onCreate refuses another
 * manufacturer, and that a package-update broadcast starts MainActivity again.
 */
package com.sonyericsson.android.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.sonyericsson.android.support.activity.MainActivity;
import com.sonyericsson.android.support.activity.UserSupportReceiver;
import com.sonyericsson.android.support.app.SupportApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * The application starts on the maker's phone and shows its main screen.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * Package-private so other tests in this package can start the main screen the same way.
     */
    static MainActivity startMain() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Device.settle();
        return activity;
    }

    /** Clicks a box of the main screen and lets what it starts run. */
    static void clickBox(MainActivity activity, int box) {
        // Each box container holds its own mainButton, so the lookup is scoped to the box to pick
        // the right one.
        activity.findViewById(box).findViewById(R.id.mainButton).performClick();
        Device.settle();
    }

    /**
     * The title is the text1 view inside the given box container.
     */
    static String boxTitle(MainActivity activity, int box) {
        View container = activity.findViewById(box);
        return ((TextView) container.findViewById(android.R.id.text1)).getText().toString();
    }

    /**
     * Checks five box titles, a hidden third container, and a topics list holding two rows.
     */
    @Test
    public void mainScreenShowsBoxesAndOfflinePopularTopics() {
        MainActivity activity = startMain();

        assertEquals("Quick tips", boxTitle(activity, R.id.box2Small));
        assertEquals("Tutorials", boxTitle(activity, R.id.box3Small));
        assertEquals("User guide", boxTitle(activity, R.id.box5Small));
        assertEquals("Tools", boxTitle(activity, R.id.box6Small));
        assertEquals("Contact", boxTitle(activity, R.id.box10Wide));
        assertEquals(View.GONE, activity.findViewById(R.id.container3).getVisibility());
        ListView topics = (ListView) activity.findViewById(android.R.id.list);
        assertEquals(2, topics.getAdapter().getCount());
    }

    @Test
    public void boxClickOpensItsScreen() {
        MainActivity activity = startMain();

        // The Tools box and the more-topics button each start their screen by class name, checked
        // through the next started intent.
        clickBox(activity, R.id.box6Small);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.sonyericsson.android.support.activity.ToolsActivity",
                next.getComponent().getClassName());

        activity.findViewById(R.id.moreTopicsButton).performClick();
        next = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.sonyericsson.android.support.activity.FeedsActivity",
                next.getComponent().getClassName());
    }

    @Test
    public void anotherMakersPhoneIsRefused() {
        // A manufacturer other than the expected one is set before the application is created by
        // hand.
        ShadowBuild.setManufacturer("robolectric");
        SupportApplication app = new SupportApplication();
        // onCreate needs a base context, so the real application's base context is attached
        // through the protected attachBaseContext by reflection.
        ReflectionHelpers.callInstanceMethod(ContextWrapper.class, app, "attachBaseContext",
                ClassParameter.from(Context.class,
                        RuntimeEnvironment.getApplication().getBaseContext()));
        try {
            app.onCreate();
            fail("The application started on another maker's phone.");
        } catch (RuntimeException expected) {
            // The refusal must be a RuntimeException whose message names the manufacturer it
            // found.
            assertTrue(expected.getMessage().contains("robolectric"));
        }
    }

    @Test
    public void packageUpdateRestartsTheApplication() {
        Context context = RuntimeEnvironment.getApplication();
        // The update broadcast names this package in its data and is sent explicitly to
        // UserSupportReceiver, so the manifest filter is not what routes it.
        Intent update = new Intent("com.sonyericsson.android.softwareupdate.intent.action.PACKAGE_UPDATE_OK",
                Uri.parse("package:com.sonyericsson.android.support"));
        update.setClass(context, UserSupportReceiver.class);
        context.sendBroadcast(update);
        Device.settle();

        // The receiver must start MainActivity from the application context, where the started
        // intent is read.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }
}
