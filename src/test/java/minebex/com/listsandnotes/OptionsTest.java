/*
 * Checks three options entries: display options (entry 0), sharing (entry 1) and sorting (entry
 * 2). Display values must round-trip through the preferences and show on the views. The shared
 * text has one form per level. Sorting moves the marked row but never across an end of the list or
 * the border between unchecked and checked items.
 */
package minebex.com.listsandnotes;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Switch;

import org.junit.Test;

/** J10 to J12: display options, sharing and sorting. */
public class OptionsTest extends AppTest {

    /**
     * Typed finders that look for views in the latest dialog.
     */
    static Spinner spinner(int id) {
        return dialog().findViewById(id);
    }

    static Switch toggle(int id) {
        return dialog().findViewById(id);
    }

    @Test
    public void displayOptionsShowSavedValuesAndOkSavesAndAppliesThem() {
        MainActivity activity = start();
        addGroup(activity, "shop", false);
        options(activity, 0);
        // With nothing saved, the dialog opens at background 4, note style 1, dates off, checked
        // items shown and big text on.
        assertEquals(4, spinner(R.id.spinnerbg).getSelectedItemPosition());
        assertEquals(1, spinner(R.id.spinnernote).getSelectedItemPosition());
        assertFalse(toggle(R.id.switchshowdate).isChecked());
        assertTrue(toggle(R.id.switchshowcheckeditem).isChecked());
        assertTrue(toggle(R.id.switchbigtext).isChecked());
        spinner(R.id.spinnerbg).setSelection(0);
        // The negative button saves nothing, even after a change.
        press(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(prefs().contains("prefbgstyle"));

        options(activity, 0);
        spinner(R.id.spinnerbg).setSelection(0);
        spinner(R.id.spinnernote).setSelection(2);
        toggle(R.id.switchshowdate).setChecked(true);
        toggle(R.id.switchshowcheckeditem).setChecked(false);
        toggle(R.id.switchbigtext).setChecked(false);
        // OK saves all five values and applies them at once to the background, the note and the
        // opened group's list.
        press(OK);
        assertEquals(0, prefs().getInt("prefbgstyle", -1));
        assertEquals(2, prefs().getInt("prefnotestyle", -1));
        assertTrue(prefs().getBoolean("prefshowdate", false));
        assertFalse(prefs().getBoolean("prefshowcheckeds", true));
        assertFalse(prefs().getBoolean("prefbigtext", true));
        assertEquals(Color.WHITE, ((ColorDrawable) activity.findViewById(R.id.bg).getBackground()).getColor());
        EditText note = activity.findViewById(R.id.textnote);
        assertEquals(Typeface.SANS_SERIF, note.getTypeface());
        assertEquals(Color.parseColor("#FFEEEEFF"), ((ColorDrawable) note.getBackground()).getColor());
        tap(activity, R.id.grupolv, 0);
        assertEquals(Color.parseColor("#FFFF9E64"),
                ((ColorDrawable) activity.findViewById(R.id.listalv).getBackground()).getColor());
    }

    /**
     * Opens share and returns the text of the send intent.
     */
    static String shared(MainActivity activity) {
        options(activity, 1);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, intent.getAction());
        return intent.getStringExtra(Intent.EXTRA_TEXT);
    }

    @Test
    public void shareSendsGroupsItemsWithTicksOnlyWhenShownOrTheNote() {
        MainActivity activity = ItemsTest.openCheckingGroup("milk", "eggs");
        ItemsTest.setChecked(activity, 0, true);
        activity.findViewById(R.id.titulo_grupo).performClick();
        addGroup(activity, "work", false);
        // At group level, the text is the app name followed by each group on a line after " \t".
        assertEquals(activity.getString(R.string.app_name) + "\n \tSHOP\n \tWORK", shared(activity));

        tap(activity, R.id.grupolv, 0);
        // At item level, the text is the group name followed by its items. A tick marks a checked
        // item, and an unchecked item has five spaces instead.
        assertEquals("SHOP\n \t     eggs\n \t \u2713 milk", shared(activity));
        prefs().edit().putBoolean("prefshowcheckeds", false).commit();
        activity = start();
        tap(activity, R.id.grupolv, 0);
        // Checked items that are hidden are left out of the shared text too.
        assertEquals("SHOP\n \t     eggs", shared(activity));

        tap(activity, R.id.listalv, 0);
        activity.findViewById(R.id.textnote).performClick();
        ((EditText) activity.findViewById(R.id.textnote)).setText("a dozen");
        plus(activity);
        // At note level, the text is the item name, a line with one space, then the note.
        assertEquals("eggs\n \na dozen", shared(activity));
    }

    @Test
    public void sortMovesTheMarkedGroupAndKeepsItemsOnTheirSideOfTheCheckedBorder() {
        MainActivity activity = start();
        addGroup(activity, "a", false);
        addGroup(activity, "b", false);
        addGroup(activity, "c", false);
        long b = code(2);
        // B's colour is set to 4 so that its return can be seen when sorting ends.
        prefs().edit().putInt("prefgr" + b + "colorcode", 4).commit();
        options(activity, 2);
        View panel = activity.findViewById(R.id.sortingblock);
        assertEquals(View.VISIBLE, panel.getVisibility());
        // Moving with nothing marked only gives a toast.
        click(activity, activity.getString(R.string.sortup));
        assertEquals(activity.getString(R.string.infochooseitem), toast());

        // Tapping in sort mode marks the row and sets its colour code to 9.
        tap(activity, R.id.grupolv, 1);
        assertEquals(9, prefs().getInt("prefgr" + b + "colorcode", 0));
        click(activity, activity.getString(R.string.sortup));
        assertEquals(asList("B", "A", "C"), rows(activity, R.id.grupolv));
        // Moving up at the top does nothing. The three downs take B from the top to the bottom,
        // and the third one stops there.
        click(activity, activity.getString(R.string.sortup));
        for (int i = 0; i < 3; i++) {
            click(activity, activity.getString(R.string.sortdown));
        }
        assertEquals(asList("A", "C", "B"), rows(activity, R.id.grupolv));
        // Back ends sort mode instead of finishing the activity, and it restores the marked
        // group's colour to 4.
        activity.getOnBackPressedDispatcher().onBackPressed();
        assertEquals(View.GONE, panel.getVisibility());
        assertFalse(activity.isFinishing());
        assertEquals(4, prefs().getInt("prefgr" + b + "colorcode", 0));
        // A colour changed since then stays when sorting ends with nothing marked.
        prefs().edit().putInt("prefgr" + b + "colorcode", 6).commit();
        options(activity, 2);
        activity.getOnBackPressedDispatcher().onBackPressed();
        assertEquals(6, prefs().getInt("prefgr" + b + "colorcode", 0));

        longPress(activity, R.id.grupolv, 0);
        ((CheckBox) dialog().findViewById(R.id.chkbox)).setChecked(true);
        press(OK);
        tap(activity, R.id.grupolv, 0);
        for (String item : new String[] {"x", "y", "z", "w"}) {
            addItem(activity, item);
        }
        // Checking x, and then y, sends each one to the end, giving z, w, x, y.
        ItemsTest.setChecked(activity, 0, true);
        ItemsTest.setChecked(activity, 0, true);
        assertEquals(asList("z", "w", "x", "y"), rows(activity, R.id.listalv));
        options(activity, 2);
        // With w marked, moving down is stopped by the checked x below it. The two ups put w above
        // z, and the second one stops at the top.
        tap(activity, R.id.listalv, 1);
        click(activity, activity.getString(R.string.sortdown));
        click(activity, activity.getString(R.string.sortup));
        click(activity, activity.getString(R.string.sortup));
        assertEquals(asList("w", "z", "x", "y"), rows(activity, R.id.listalv));
        // With x marked, moving up is stopped by the border, and the two downs put x below y and
        // then stop at the end.
        tap(activity, R.id.listalv, 2);
        click(activity, activity.getString(R.string.sortup));
        click(activity, activity.getString(R.string.sortdown));
        click(activity, activity.getString(R.string.sortdown));
        assertEquals(asList("w", "z", "y", "x"), rows(activity, R.id.listalv));
        // The guiboxok button also ends sort mode.
        click(activity, activity.getString(R.string.guiboxok));
        assertEquals(View.GONE, panel.getVisibility());

        tap(activity, R.id.listalv, 0);
        // Sorting is refused with a toast while a note is shown.
        options(activity, 2);
        assertEquals(activity.getString(R.string.infonoitemstoshow), toast());
    }
}
