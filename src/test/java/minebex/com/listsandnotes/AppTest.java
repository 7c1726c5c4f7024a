package minebex.com.listsandnotes;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.Adapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Drives the app as a user does: its own buttons, list rows and dialogs. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    /**
     * FileProvider keeps each authority's paths in a static map, and every test gets its own
     * data folders, so the map is emptied before each test.
     */
    @Before
    public void forgetFileProviderPaths() throws Exception {
        // The cache field is private, so it is opened by reflection; a renamed field makes
        // getDeclaredField throw before any test runs.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    /**
     * The preference file the app keeps all its data in; backups copy this same file.
     */
    static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("general", Context.MODE_PRIVATE);
    }

    /** The code of the group in this slot (1-based). */
    static long code(int slot) {
        // Slots count from 1; an empty slot reads as 0.
        return prefs().getLong("prefgr" + slot, 0);
    }

    static MainActivity start() {
        // setup() takes the activity through create, start, resume and visible; idling then runs
        // work posted on the way.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return activity;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Clicks the view that shows this text or has it as its content description. */
    static void click(Activity activity, String text) {
        ArrayList<View> found = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(found, text,
                View.FIND_VIEWS_WITH_TEXT | View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        // The first match wins when several views carry the text; none at all throws
        // IndexOutOfBoundsException.
        found.get(0).performClick();
        idle();
    }

    static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** Taps entry i of the latest dialog's list (options, backup and delete menus). */
    static void choose(int i) {
        ListView list = ((AlertDialog) dialog()).getListView();
        // getChildAt returns only rows already laid out, so i must be a visible row.
        list.performItemClick(list.getChildAt(i), i, i);
        idle();
    }

    /**
     * The app shows both androidx and framework alert dialogs, so the button is looked up on
     * either kind.
     */
    static void press(int which) {
        Dialog d = dialog();
        if (d instanceof AlertDialog) {
            ((AlertDialog) d).getButton(which).performClick();
        } else {
            ((android.app.AlertDialog) d).getButton(which).performClick();
        }
        idle();
    }

    static final int OK = DialogInterface.BUTTON_POSITIVE;
    /**
     * In the edit dialogs the neutral button deletes; other dialogs give it other jobs.
     */
    static final int DELETE = DialogInterface.BUTTON_NEUTRAL;

    /** Opens the options menu and taps its entry i. */
    static void options(MainActivity activity, int i) {
        click(activity, activity.getString(R.string.optboxtit));
        choose(i);
    }

    static void plus(MainActivity activity) {
        activity.findViewById(R.id.button_mas).performClick();
        idle();
    }

    static void type(int id, String text) {
        ((EditText) dialog().findViewById(id)).setText(text);
    }

    /** Codes are creation times, so the clock moves on between two new entries. */
    static void addGroup(MainActivity activity, String name, boolean checks) {
        // The previous entry's code must differ from this one's; two simulated milliseconds are
        // enough.
        SystemClock.sleep(2);
        plus(activity);
        type(R.id.input_name, name);
        ((CheckBox) dialog().findViewById(R.id.chkbox)).setChecked(checks);
        press(OK);
    }

    static void addItem(MainActivity activity, String name) {
        // Robolectric's SystemClock.sleep moves its simulated clock instead of waiting, so a whole
        // minute costs no real time.
        SystemClock.sleep(60000);
        plus(activity);
        type(R.id.input_name_lista, name);
        press(OK);
    }

    static void tap(MainActivity activity, int listId, int position) {
        ((ListView) activity.findViewById(listId)).performItemClick(null, position, position);
        idle();
    }

    static void longPress(MainActivity activity, int listId, int position) {
        ListView list = activity.findViewById(listId);
        // The listener is called directly, with no row view; a list without one throws
        // NullPointerException.
        list.getOnItemLongClickListener().onItemLongClick(list, null, position, position);
        idle();
    }

    static List<Object> rows(MainActivity activity, int listId) {
        Adapter adapter = ((ListView) activity.findViewById(listId)).getAdapter();
        List<Object> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            // The tests compare these with plain strings, and List equality holds only when the
            // items are Strings themselves.
            rows.add(adapter.getItem(i));
        }
        return rows;
    }

    static String toast() {
        // The app's toasts use their own layout; a toast with plain text has no view and fails
        // here.
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toasttext)).getText().toString();
    }
}
