/*
 * Checks the note view of an item, the delete menu and moving between levels. The level is read
 * from prefmode: in these tests, 1 is groups, 2 is items, 3 is a shown note and 4 is a note being
 * edited. Plus, back and the item title each save an edited note under the "prefli" key of its
 * group code, item code and "note".
 */
package minebex.com.listsandnotes;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;

/** J7 to J9: notes, the delete menu and moving between the levels. */
public class NotesTest extends AppTest {

    static int mode() {
        return prefs().getInt("prefmode", 0);
    }

    static String note(long group, long item) {
        return prefs().getString("prefli" + group + item + "note", null);
    }

    /**
     * Adds two groups, so that deleting one still leaves a row, then opens the first group, adds
     * the items and opens the first item.
     */
    static MainActivity openItem(String... items) {
        MainActivity activity = start();
        addGroup(activity, "shop", false);
        addGroup(activity, "work", false);
        tap(activity, R.id.grupolv, 0);
        for (String item : items) {
            addItem(activity, item);
        }
        tap(activity, R.id.listalv, 0);
        return activity;
    }

    @Test
    public void noteIsShownEditedAndSavedByPlusBackAndTitle() {
        MainActivity activity = openItem("milk");
        long shop = code(1);
        long milk = prefs().getLong("prefli" + shop + "1", 0);
        EditText text = activity.findViewById(R.id.textnote);
        assertEquals(3, mode());
        assertEquals(View.VISIBLE, text.getVisibility());
        assertEquals("milk", ((TextView) activity.findViewById(R.id.titulo_lista)).getText().toString());

        // Clicking the text starts editing (mode 4), and plus saves the note, shows a toast and
        // goes back to mode 3.
        text.performClick();
        assertEquals(4, mode());
        text.setText("two litres");
        plus(activity);
        assertEquals("two litres", note(shop, milk));
        assertEquals(activity.getString(R.string.infonotesaved), toast());
        assertEquals(3, mode());

        text.performClick();
        text.setText("skimmed");
        // Back saves the edit as well, and the item title saves it and goes up to the item list;
        // reopening the item shows the saved text.
        activity.getOnBackPressedDispatcher().onBackPressed();
        assertEquals("skimmed", note(shop, milk));
        assertEquals(3, mode());

        text.performClick();
        text.setText("none");
        activity.findViewById(R.id.titulo_lista).performClick();
        assertEquals("none", note(shop, milk));
        assertEquals(2, mode());
        tap(activity, R.id.listalv, 0);
        assertEquals("none", text.getText().toString());
    }

    @Test
    public void deleteMenuRemovesNoteItemOrGroup() {
        MainActivity activity = openItem("milk", "eggs");
        long shop = code(1);
        long milk = prefs().getLong("prefli" + shop + "1", 0);
        EditText text = activity.findViewById(R.id.textnote);
        text.performClick();
        // The note has a first line of 10 characters and a second of 40.
        text.setText("0123456789\n0123456789012345678901234567890123456789");
        plus(activity);

        // Plus on a shown note opens the delete menu, whose entries are 0 for the group, 1 for the
        // item and 2 for the note.
        plus(activity);
        String entry = ((AlertDialog) dialog()).getListView().getAdapter().getItem(2).toString();
        // Entry 2 shows the first 50 characters of the note, with the line break as a space,
        // followed by "...". That is 10 + 1 + 39 characters, so the last digit is dropped.
        assertEquals(activity.getString(R.string.deleteboxnote) + "0123456789 01234567890123456789012345678..."
                + activity.getString(R.string.deleteboxint), entry);
        choose(2);
        assertFalse(prefs().contains("prefli" + shop + milk + "note"));
        assertEquals(2, mode());

        // Deleting the item goes back to the list (mode 2), and deleting the group goes back to
        // the groups (mode 1).
        tap(activity, R.id.listalv, 0);
        plus(activity);
        choose(1);
        assertEquals(asList("eggs"), rows(activity, R.id.listalv));
        assertEquals(2, mode());

        tap(activity, R.id.listalv, 0);
        plus(activity);
        choose(0);
        assertEquals(1, mode());
        assertEquals(asList("WORK"), rows(activity, R.id.grupolv));
    }

    @Test
    public void backStepsUpTitlesReturnAndIconTellsVersion() {
        MainActivity activity = openItem("milk");
        activity.findViewById(R.id.textnote).performClick();
        assertEquals(4, mode());
        // Back steps up one level at a time, from 4 to 3 to 2 to 1; only one more back on the
        // groups finishes the activity.
        int[] expected = {3, 2, 1};
        for (int step : expected) {
            activity.getOnBackPressedDispatcher().onBackPressed();
            assertEquals(step, mode());
        }
        assertFalse(activity.isFinishing());
        activity.getOnBackPressedDispatcher().onBackPressed();
        assertTrue(activity.isFinishing());

        activity = start();
        tap(activity, R.id.grupolv, 0);
        tap(activity, R.id.listalv, 0);
        // Each title also steps up one level.
        activity.findViewById(R.id.titulo_lista).performClick();
        assertEquals(2, mode());
        activity.findViewById(R.id.titulo_grupo).performClick();
        assertEquals(1, mode());

        // Tapping the app name shows a toast with the name, a version line and the sinbkdatos
        // text.
        click(activity, activity.getString(R.string.app_name));
        assertEquals(activity.getString(R.string.app_name) + " version 2.7\n"
                + activity.getString(R.string.sinbkdatos), toast());
    }
}
