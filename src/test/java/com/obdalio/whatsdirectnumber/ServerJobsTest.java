/*
 * Runs the app's network jobs against a local server process on port 443. The jobs are the
 * promotion feed, which can add a first list row, post an update notice or force an update, plus
 * the click counter and the suggestion form. The server serves the promotions file each test
 * writes and records clicks and suggestions in a temporary data directory, which the tests read
 * back. Replies arrive through the main looper, so waitFor alternates looper time and real sleep
 * until a condition holds.
 */
package com.obdalio.whatsdirectnumber;

import static com.obdalio.whatsdirectnumber.MainActivityTest.click;
import static com.obdalio.whatsdirectnumber.MainActivityTest.idle;
import static com.obdalio.whatsdirectnumber.MainActivityTest.nextUrl;
import static com.obdalio.whatsdirectnumber.MainActivityTest.row;
import static com.obdalio.whatsdirectnumber.MainActivityTest.save;
import static com.obdalio.whatsdirectnumber.MainActivityTest.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ImageView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import obdalio.preference.PSharedPreference;

/** The promotion, update and feedback jobs against stubs/server/StubServer.java, which this class starts. */
@RunWith(RobolectricTestRunner.class)
public class ServerJobsTest {
    /**
     * promotions is the file the server serves as the feed; data is where it writes
     * clicks.properties and suggestions.txt.
     */
    static Path promotions, data;
    static Process server;

    @BeforeClass
    public static void startServer() throws Exception {
        promotions = Files.createTempFile("promotions", ".json");
        data = Files.createTempDirectory("stub-data");
        // Starts the server as a separate JVM from the same java.home. It passes the keystore and
        // password from system properties, the feed file, an images directory and the data
        // directory; inheritIO sends its output to the test log.
        server = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "java").toString(),
                "stubs/server/StubServer.java", System.getProperty("stub.keystore"), System.getProperty("stub.password"),
                promotions.toString(), "stubs/server/images", data.toString()).inheritIO().start();
        // Polls port 443 up to 150 times with 200 ms between tries, about 30 seconds, and returns
        // on the first accepted connection.
        for (int i = 0; i < 150; i++) {
            try (Socket s = new Socket("127.0.0.1", 443)) {
                return;
            } catch (IOException notYet) {
                Thread.sleep(200);
            }
        }
        throw new AssertionError("the stand-in server did not start");
    }

    @AfterClass
    public static void stopServer() throws InterruptedException {
        server.destroy();
        // Blocks until the process has exited, so it no longer holds the port when the class ends.
        server.waitFor();
    }

    /** Lets the main looper's clock run too, since Picasso's dispatcher batches its results on it. */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Up to 300 rounds of 50 ms looper time plus 50 ms real sleep, about 15 seconds of wall
        // time; the final assertion fails if the condition never became true.
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * Writes a two-entry feed. The first entry names another package, with ISSHOW 1, ONLYFB 1 and
     * a major version different from the app's, so the tests' results show that only the entry for
     * this app's package takes effect. The second carries the given ISSHOW, VERSION and ONLYFB.
     */
    static void promote(String isShow, String version, String onlyFb) throws IOException {
        Files.writeString(promotions, "[{\"TARGET_PACKAGE\": \"org.example.other\", \"ISSHOW\": \"1\", \"NAME\": \"N\", \"DES\": \"D\","
                + " \"PACKAGE\": \"P\", \"IMAGE\": \"I\", \"VERSION\": \"9.9\", \"ONLYFB\": \"1\"},"
                + " {\"TARGET_PACKAGE\": \"com.obdalio.whatsdirectnumber\", \"NAME\": \"N\", \"DES\": \"D\", \"PACKAGE\": \"P\","
                + " \"IMAGE\": \"I\", \"ISSHOW\": \"" + isShow + "\", \"VERSION\": \"" + version + "\", \"ONLYFB\": \"" + onlyFb + "\"}]");
    }

    @Test
    public void promotionBecomesFirstRowAndCountsItsClick() throws Exception {
        // Copies the checked-in feed, whose entry for this app is shown, so a promotion is loaded
        // ahead of the saved row.
        Files.copy(Paths.get("stubs/server/promotions.json"), promotions, StandardCopyOption.REPLACE_EXISTING);
        save("Ann", "91", "9876543210");
        MainActivity a = start();
        // The static details list reaching two entries means the feed was applied on top of the
        // one saved row.
        waitFor(() -> MainActivity.details.size() == 2);
        assertEquals("Promoted app Tap the icon to get it", row(a, 0));
        assertEquals("Ann 91-9876543210", row(a, 1));
        assertTrue(PSharedPreference.getBoolean(a, "ONLYFB", false));
        ImageView icon = a.savedlistview.getAdapter().getView(0, null, a.savedlistview).findViewById(R.id.chat);
        assertNotNull(a.DR);
        // The promoted row's icon is the drawable loaded into MainActivity's DR field.
        assertEquals(a.DR, icon.getDrawable());
        Path clicks = data.resolve("clicks.properties");
        // The server records a count for this app's package without any tap; the file appears
        // asynchronously, so it is awaited.
        waitFor(() -> Files.exists(clicks));
        assertTrue(Files.readString(clicks).contains("com.obdalio.whatsdirectnumber=1"));

        // Tapping the promoted icon opens the store page of the promoted package; a CustomAdapter
        // built with a URL string opens that URL instead.
        icon.performClick();
        assertEquals("market://details?id=org.example.promoted", nextUrl(a));
        new CustomAdapter(MainActivity.details, a, a.DR, "https://example.org/app")
                .getView(0, null, a.savedlistview).findViewById(R.id.chat).performClick();
        assertEquals("https://example.org/app", nextUrl(a));

        // Deleting the saved row at position 1 reloads the list, and the promotion stays at
        // position 0.
        shadowOf(a.savedlistview).performItemClick(1);
        idle();
        click(ShadowDialog.getLatestDialog(), R.id.delete);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(1, a.savedlistview.getAdapter().getCount());
        assertEquals("Promoted app Tap the icon to get it", row(a, 0));
    }

    @Test
    public void sameMajorVersionNotifiesUpdateAndStoresOnlyFbUnshown() throws Exception {
        // VERSION 1.1 shares major 1 with the app's 1.0, so a notification offers the update and
        // the activity keeps running. ISSHOW 0 adds no row, and ONLYFB 0 overwrites the stored
        // true.
        promote("0", "1.1", "0");
        PSharedPreference.setBoolean(RuntimeEnvironment.getApplication(), "ONLYFB", true);
        MainActivity a = start();
        // VER taking the value 1.1 marks that the reply has been handled.
        waitFor(() -> PSharedPreference.getString(a, "VER", "").equals("1.1"));
        assertFalse(PSharedPreference.getBoolean(a, "ONLYFB", true));
        assertFalse(PSharedPreference.getBoolean(a, "ISREQUPDATE", true));
        Notification n = shadowOf((NotificationManager) a.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);
        assertEquals("Update to Version 1.1", n.extras.getCharSequence(Notification.EXTRA_SUB_TEXT).toString());
        assertFalse(a.isFinishing());
        assertEquals(0, a.savedlistview.getAdapter().getCount());
    }

    @Test
    public void otherMajorVersionRequiresUpdate() throws Exception {
        // Major 2 differs from the app's 1, so the app toasts, stores ISREQUPDATE, opens its
        // market page and finishes.
        promote("0", "2.0", "1");
        MainActivity a = start();
        waitFor(a::isFinishing);
        assertEquals("Please Update App", ShadowToast.getTextOfLatestToast());
        assertTrue(PSharedPreference.getBoolean(a, "ISREQUPDATE", false));
        assertTrue(PSharedPreference.getBoolean(a, "ONLYFB", false));
        assertEquals("market://details?id=com.obdalio.whatsdirectnumber", nextUrl(a));
    }

    @Test
    public void replyThatDoesNotParseChangesNothing() throws Exception {
        // A feed that does not parse is served at startup; showJson is then given a reply
        // directly.
        Files.writeString(promotions, "not json");
        MainActivity a = start();
        // Set to true beforehand; the activity still not finishing shows the partly parsed reply
        // does not act on it.
        PSharedPreference.setBoolean(a, "ISREQUPDATE", true);
        // The first entry parses, the second lacks its fields.
        a.new PAds().showJson("{\"json\": [{\"TARGET_PACKAGE\": \"org.example.other\", \"NAME\": \"N\", \"DES\": \"D\","
                + " \"PACKAGE\": \"P\", \"IMAGE\": \"I\", \"ISSHOW\": \"0\", \"VERSION\": \"9.9\"},"
                + " {\"TARGET_PACKAGE\": \"com.obdalio.whatsdirectnumber\"}]}", a, a);
        assertFalse(a.isFinishing());
    }

    /**
     * Opens the suggestion form from the menu, fills it and submits; the returned dialog lets
     * callers check whether it closed.
     */
    static AlertDialog openSuggest(MainActivity a, String name, String email, String text) {
        shadowOf(a).clickMenuItem(R.id.suggest);
        idle();
        AlertDialog form = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) form.findViewById(R.id.sgname)).setText(name);
        ((EditText) form.findViewById(R.id.sgemail)).setText(email);
        ((EditText) form.findViewById(R.id.sgtext)).setText(text);
        form.findViewById(R.id.sgsubmit).performClick();
        idle();
        return form;
    }

    @Test
    public void suggestionIsPostedKeptAndAnswered() throws Exception {
        MainActivity a = start();
        // The submitted form closes at once; the server's thanks arrives as a toast, and
        // suggestions.txt holds the posted fields with ANDROID_VERSION null under Robolectric.
        AlertDialog form = openSuggest(a, "Ann", "ann@example.org", "Please add groups");
        assertFalse(form.isShowing());
        waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("Thanks"));
        assertEquals("Thanks Ann, your suggestion on Whats Direct Number 1.0 is received", ShadowToast.getTextOfLatestToast());
        assertEquals("{ANDROID_VERSION=null, APPNAME=Whats Direct Number, EMAIL=ann@example.org, NAME=Ann,"
                + " SUBJECT=Suggestions ! (Whats Direct Number), TEXTS=Please add groups, VERSION=1.0}\n",
                Files.readString(data.resolve("suggestions.txt")));
    }

    @Test
    public void suggestionChecksToastAndSendNothing() {
        MainActivity a = start();
        // Each case breaks one check: an empty email, text of ten characters or fewer, and an
        // email with no @. Each one toasts and keeps the form open, and its cancel button then
        // closes it.
        String[][] cases = {
                {"", "Please add groups", "Please fill all details !"},
                {"ann@example.org", "Too short", "Text count must be greater than 10"},
                {"ann.example.org", "Please add groups", "Invalid Email Address !"}};
        // The same activity is reused, so each openSuggest replaces the form that Suggest's fields
        // point to.
        for (String[] c : cases) {
            AlertDialog form = openSuggest(a, "Ann", c[0], c[1]);
            assertEquals(c[2], ShadowToast.getTextOfLatestToast());
            assertTrue(form.isShowing());
            form.findViewById(R.id.sgcancel).performClick();
            assertFalse(form.isShowing());
        }
    }
}
