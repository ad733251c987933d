/*
 * Robolectric tests that drive MainActivity through its UI and check what it stores and what it
 * starts: saved rows, the own-number flow, row options, the new-chat dialog, the menu and a failed
 * suggestion. Helpers seed the Database directly, restart the activity to prove data survives,
 * render list rows to text and pop started intents. Queued main-thread work runs only when idle()
 * drains the looper, so most UI steps are followed by it.
 */
package com.obdalio.whatsdirectnumber;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import obdalio.preference.PSharedPreference;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Runs every task already due on the main looper, such as dialog work posted by click
     * handlers.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Inserts through the app's own Database, as the dialogs do, so seeded rows look exactly like
     * rows a user saved.
     */
    static void save(String name, String cc, String no) {
        Database d = new Database(RuntimeEnvironment.getApplication());
        d.open();
        d.insert(name, cc, no);
        d.close();
    }

    /**
     * setupActivity drives create, start and resume; the idle then lets any work posted during
     * startup finish before assertions.
     */
    static MainActivity start() {
        MainActivity a = Robolectric.setupActivity(MainActivity.class);
        idle();
        return a;
    }

    /**
     * Renders the adapter's view at position and joins its name and number texts with a space,
     * e.g. "Ann 91-9876543210", where the number text already carries code, dash and number.
     */
    static String row(MainActivity a, int position) {
        View v = a.savedlistview.getAdapter().getView(position, null, a.savedlistview);
        return ((TextView) v.findViewById(R.id.nm)).getText() + " " + ((TextView) v.findViewById(R.id.ccnumber)).getText();
    }

    /**
     * getNextStartedActivity removes the intent it returns, so each call sees the next started
     * activity, and a null result proves nothing else started.
     */
    static String nextUrl(MainActivity a) {
        return shadowOf(a).getNextStartedActivity().getDataString();
    }

    /**
     * Clicks a view inside a dialog, then drains the looper so any dialog the click opens is the
     * latest one afterwards.
     */
    static void click(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
        idle();
    }

    @Test
    public void startsWithEmptyListThenShowsSavedRows() {
        MainActivity a = start();
        assertEquals("Chat with My Self(enter no.)", a.mechat.getText().toString());
        assertEquals(0, a.savedlistview.getAdapter().getCount());

        // Rows are seeded before the second start because the list is read when the activity
        // starts; they appear in insert order.
        save("Ann", "91", "9876543210");
        save("Bob", "44", "7700900123");
        a = start();
        assertEquals(2, a.savedlistview.getAdapter().getCount());
        assertEquals("Ann 91-9876543210", row(a, 0));
        assertEquals("Bob 44-7700900123", row(a, 1));

        // A raised schema version drops the table and makes it anew.
        Database d = new Database(a);
        d.open();
        d.dbhelper.onUpgrade(d.db, 1, 2);
        d.close();
        assertEquals(0, start().savedlistview.getAdapter().getCount());
    }

    @Test
    public void longPressSavesMyNumberOnlyWhenLongEnough() {
        // Set before start so the own-number form preselects India; the shadow takes the
        // lower-case code, as a device reports it.
        shadowOf((TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE))
                .setSimCountryIso("in");
        MainActivity a = start();
        a.mechat.performLongClick();
        idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The form is a LinearLayout whose child 0 is the country spinner and child 1 the number
        // field.
        LinearLayout form = (LinearLayout) shadowOf(dialog).getView();
        Spinner sp = (Spinner) form.getChildAt(0);
        assertEquals("(+91) India", sp.getSelectedItem());
        ((EditText) form.getChildAt(1)).setText("1234");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("Enter Valid Mobile Number!", ShadowToast.getTextOfLatestToast());
        assertEquals("", PSharedPreference.getString(a, "ME", ""));
        assertEquals("Chat with My Self(enter no.)", a.mechat.getText().toString());

        a.mechat.performLongClick();
        idle();
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        form = (LinearLayout) shadowOf(dialog).getView();
        ((EditText) form.getChildAt(1)).setText("9876543210");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("91 - 9876543210 Saved !", ShadowToast.getTextOfLatestToast());
        assertEquals("Chat with My Self !", a.mechat.getText().toString());
    }

    @Test
    public void chatWithMySelfOpensMyNumberOrAsksForIt() {
        MainActivity a = start();
        a.mechat.performClick();
        idle();
        assertEquals("My Number", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        // With nothing stored, a click asks for the number instead of starting a chat.
        assertEquals(null, shadowOf(a).getNextStartedActivity());

        PSharedPreference.setString(a, "MECC", "91");
        PSharedPreference.setString(a, "ME", "9876543210");
        a.mechat.performClick();
        assertEquals("https://wa.me/919876543210", nextUrl(a));
    }

    @Test
    public void rowOptionsStartChatDeleteOnYesAndRename() {
        save("Ann", "91", "9876543210");
        save("Bob", "44", "7700900123");
        MainActivity a = start();
        // An item click opens the options dialog, whose details field shows code and number joined
        // by " - ".
        shadowOf(a.savedlistview).performItemClick(0);
        idle();
        Dialog options = ShadowDialog.getLatestDialog();
        assertEquals("91 - 9876543210", ((TextView) options.findViewById(R.id.details)).getText().toString());
        click(options, R.id.startchat);
        assertEquals("https://wa.me/919876543210", nextUrl(a));
        assertFalse(options.isShowing());

        shadowOf(a.savedlistview).performItemClick(1);
        idle();
        options = ShadowDialog.getLatestDialog();
        click(options, R.id.delete);
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Delete ?", shadowOf(ask).getTitle().toString());
        // The negative answer keeps both rows. The same options dialog is clicked again, and the
        // positive answer removes one row.
        ask.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals(2, a.savedlistview.getAdapter().getCount());
        click(options, R.id.delete);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(1, a.savedlistview.getAdapter().getCount());

        shadowOf(a.savedlistview).performItemClick(0);
        idle();
        click(ShadowDialog.getLatestDialog(), R.id.edit);
        Dialog edit = ShadowDialog.getLatestDialog();
        ((EditText) edit.findViewById(R.id.edtnames)).setText("Anna");
        click(edit, R.id.btn_save);
        assertEquals("Anna 91-9876543210", row(a, 0));
        // Checked again after a restart to show the rename reached the Database and not just the
        // adapter.
        a = start();
        assertEquals(1, a.savedlistview.getAdapter().getCount());
        assertEquals("Anna 91-9876543210", row(a, 0));
    }

    @Test
    public void rowChatIconOpensChat() {
        save("Ann", "91", "9876543210");
        Database d = new Database(RuntimeEnvironment.getApplication());
        d.open();
        // A row with only a name and a number and no calling code shows its number with no dash,
        // and its chat URL uses those digits alone.
        d.db.execSQL("insert into savedchat (name, number) values (?, ?)", new Object[]{"Cy", "447700900124"});
        d.close();
        MainActivity a = start();
        a.savedlistview.getAdapter().getView(0, null, a.savedlistview).findViewById(R.id.chat).performClick();
        assertEquals("https://wa.me/919876543210", nextUrl(a));
        assertEquals("Cy 447700900124", row(a, 1));
        a.savedlistview.getAdapter().getView(1, null, a.savedlistview).findViewById(R.id.chat).performClick();
        assertEquals("https://wa.me/447700900124", nextUrl(a));
    }

    @Test
    public void suggestionThatCannotBeSentSaysSo() throws Exception {
        // No server answers here, so the request fails.
        MainActivity a = start();
        // The form closes once its input passes the checks, before any reply; waitFor keeps the
        // looper running until the failure toast arrives.
        assertFalse(ServerJobsTest.openSuggest(a, "Ann", "ann@example.org", "Please add groups").isShowing());
        ServerJobsTest.waitFor(() -> "Suggestion not sent, please try again !".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void menuDarkShareRateHelpExit() {
        // buildActivity keeps the controller, so recreate() can rebuild the activity and show that
        // the dark flag survives through its preference.
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        MainActivity a = c.get();
        // Passing the menu item itself toggles dark mode, as a menu tap would.
        a.onOptionsItemSelected(a.darkmode);
        assertTrue(a.darkmode.isChecked());
        int dark = a.getResources().getColor(R.color.darkcolor);
        assertEquals(dark, ((ColorDrawable) a.mainBg.getBackground()).getColor());
        // A row is saved before recreating, so there is an options dialog whose dark background
        // can be checked too.
        save("Ann", "91", "9876543210");
        a = c.recreate().get();
        idle();
        assertTrue(a.darkmode.isChecked());
        assertEquals(dark, ((ColorDrawable) a.mainBg.getBackground()).getColor());
        shadowOf(a.savedlistview).performItemClick(0);
        idle();
        assertEquals(dark, ((ColorDrawable) ShadowDialog.getLatestDialog().findViewById(R.id.ombg).getBackground()).getColor());
        a.onOptionsItemSelected(a.darkmode);
        // The default true makes this fail if DARK were missing, so it proves the second toggle
        // stored false.
        assertFalse(PSharedPreference.getBoolean(a, "DARK", true));
        assertEquals(a.getResources().getColor(R.color.whitecolor), ((ColorDrawable) a.mainBg.getBackground()).getColor());

        shadowOf(a).clickMenuItem(R.id.share);
        Intent chooser = shadowOf(a).getNextStartedActivity();
        // The chooser carries the real ACTION_SEND intent in EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith("Download Whats Direct Number and Enjoy"));
        shadowOf(a).clickMenuItem(R.id.rate);
        // The market: intent is recorded as started, so the web fallback in rate is not reached
        // here.
        assertEquals("market://details?id=com.obdalio.whatsdirectnumber", nextUrl(a));
        shadowOf(a).clickMenuItem(R.id.help);
        // Help opens the URL held in the help string resource.
        assertEquals(a.getString(R.string.help), nextUrl(a));
        shadowOf(a).clickMenuItem(R.id.exit);
        assertTrue(a.isFinishing());
    }

    @Test
    public void newChatSavesAndOpensChatOnlyForValidNumber() {
        MainActivity a = start();
        a.newchat.performClick();
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((Spinner) dialog.findViewById(R.id.cdcountry)).setSelection(Arrays.asList(CustomDialogClass.countryCodes).indexOf("GB"));
        ((EditText) dialog.findViewById(R.id.cdnumber)).setText("123");
        click(dialog, R.id.btn_chat);
        assertEquals("Enter Valid Mobile Number!", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        assertEquals(0, a.savedlistview.getAdapter().getCount());
        assertEquals(null, shadowOf(a).getNextStartedActivity());

        ((EditText) dialog.findViewById(R.id.cdnumber)).setText("7700900123");
        ((EditText) dialog.findViewById(R.id.cdname)).setText("Bob");
        click(dialog, R.id.btn_chat);
        // A valid number yields code plus number, the dialog closes, and the row survives a
        // restart.
        assertEquals("https://wa.me/447700900123", nextUrl(a));
        assertFalse(dialog.isShowing());
        assertEquals("Bob 44-7700900123", row(a, 0));
        assertEquals("Bob 44-7700900123", row(start(), 0));
    }
}
