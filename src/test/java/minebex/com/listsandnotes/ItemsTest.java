/*
 * Checks adding, renaming, checking, unchecking and deleting items in a group that has checks on.
 * Unchecked items are kept above checked ones, and each change is read from the list rows or the
 * preferences.
 */
package minebex.com.listsandnotes;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.CheckBox;

import org.junit.Test;

/** J5 and J6: adding and editing the items of a group that checks. */
public class ItemsTest extends AppTest {

    /**
     * Builds a checking group named SHOP, opens it and adds the items in order; the clock moves a
     * minute before each one.
     */
    static MainActivity openCheckingGroup(String... items) {
        MainActivity activity = start();
        addGroup(activity, "shop", true);
        tap(activity, R.id.grupolv, 0);
        for (String item : items) {
            addItem(activity, item);
        }
        return activity;
    }

    /**
     * Changes an item's check through its long-press dialog.
     */
    static void setChecked(MainActivity activity, int position, boolean checked) {
        longPress(activity, R.id.listalv, position);
        ((CheckBox) dialog().findViewById(R.id.finbox)).setChecked(checked);
        press(OK);
    }

    @Test
    public void newItemGoesBeforeTheFirstCheckedOneAndEmptyOrUsedNamesAreRefused() {
        MainActivity activity = openCheckingGroup("milk", "eggs");
        // Checking milk moves it below eggs. New items go in just before the first checked one, so
        // bread and then tea land above milk.
        setChecked(activity, 0, true);
        addItem(activity, "bread");
        assertEquals(asList("eggs", "bread", "milk"), rows(activity, R.id.listalv));
        addItem(activity, "tea");
        assertEquals(asList("eggs", "bread", "tea", "milk"), rows(activity, R.id.listalv));

        // Empty names and names that differ only in case are refused, so four items remain.
        addItem(activity, "");
        assertEquals(activity.getString(R.string.infotypeaname), toast());
        addItem(activity, "MILK");
        assertEquals(activity.getString(R.string.infoaitemwithname), toast());
        assertEquals(4, rows(activity, R.id.listalv).size());
    }

    @Test
    public void editItemRenamesMovesOnCheckAndUncheckAndDeletes() {
        MainActivity activity = openCheckingGroup("milk", "eggs", "bread");
        longPress(activity, R.id.listalv, 1);
        type(R.id.input_name_lista, "MILK");
        press(OK);
        assertEquals(activity.getString(R.string.infoaitemwithname), toast());
        longPress(activity, R.id.listalv, 1);
        type(R.id.input_name_lista, "six eggs");
        press(OK);
        assertEquals(asList("milk", "six eggs", "bread"), rows(activity, R.id.listalv));

        // Checking milk gives a toast and moves it to the checked part, leaving six eggs, bread,
        // milk. Checking bread then puts it after milk.
        setChecked(activity, 0, true);
        assertEquals(activity.getString(R.string.infoitemtocheckeds), toast());
        setChecked(activity, 1, true);
        assertEquals(asList("six eggs", "milk", "bread"), rows(activity, R.id.listalv));
        // Unchecking bread puts it back at the top of the list.
        setChecked(activity, 2, false);
        assertEquals(activity.getString(R.string.infoitemtouncheckeds), toast());
        assertEquals(asList("bread", "six eggs", "milk"), rows(activity, R.id.listalv));

        long shop = code(1);
        // Slot 2 holds the code of six eggs; after the delete the slots close up and its name key
        // is gone.
        long eggs = prefs().getLong("prefli" + shop + "2", 0);
        longPress(activity, R.id.listalv, 1);
        press(DELETE);
        press(OK);
        assertEquals(asList("bread", "milk"), rows(activity, R.id.listalv));
        assertEquals(2, prefs().getInt("prefli" + shop + "total", 0));
        assertFalse(prefs().contains("prefli" + shop + "3"));
        assertFalse(prefs().contains("prefli" + shop + eggs + "name"));
    }
}
