/*
 * Checks how groups are added, renamed, recoloured, deleted and opened, using the plus button, the
 * long-press dialog and the item list. Results are read from the list rows and from the
 * preferences. Group keys start with "prefgr" and the group's code, and slot keys such as prefgr1
 * hold those codes. Item keys start with "prefli", the group code and then an item slot or an item
 * code.
 */
package minebex.com.listsandnotes;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;

/** J2 to J4: adding, editing and opening groups. */
public class GroupsTest extends AppTest {

    @Test
    public void addGroupStoresUpperCaseNameColourAndCheckAndRefusesEmptyOrUsedNames() {
        MainActivity activity = start();
        plus(activity);
        type(R.id.input_name, "Shop");
        // The colour button c3 is stored as colour code 3, and the check box is saved as the
        // group's chk flag.
        dialog().findViewById(R.id.button_c3).performClick();
        ((CheckBox) dialog().findViewById(R.id.chkbox)).setChecked(true);
        press(OK);
        addGroup(activity, "work", false);
        // Names are stored in upper case, in the order they were added.
        assertEquals(asList("SHOP", "WORK"), rows(activity, R.id.grupolv));
        assertEquals(3, prefs().getInt("prefgr" + code(1) + "colorcode", 0));
        assertTrue(prefs().getBoolean("prefgr" + code(1) + "chk", false));

        // An empty name and a name that differs from an existing one only in case are both refused
        // with a toast, so the total stays at 2.
        addGroup(activity, "", false);
        assertEquals(activity.getString(R.string.infotypeaname), toast());
        addGroup(activity, "shop", false);
        assertEquals(activity.getString(R.string.infoagroupwithname), toast());
        assertEquals(2, prefs().getInt("prefgrtotal", 0));
    }

    @Test
    public void editGroupRenamesRecoloursUnchecksItemsAndDeletesWithItsItems() {
        MainActivity activity = start();
        addGroup(activity, "shop", true);
        addGroup(activity, "work", false);
        addGroup(activity, "home", false);
        long shop = code(1);
        tap(activity, R.id.grupolv, 0);
        addItem(activity, "milk");
        longPress(activity, R.id.listalv, 0);
        ((CheckBox) dialog().findViewById(R.id.finbox)).setChecked(true);
        press(OK);
        // Item slot 1 of the group holds the code of milk, and its checked flag is keyed by that
        // code.
        long milk = prefs().getLong("prefli" + shop + "1", 0);
        assertTrue(prefs().getBoolean("prefli" + shop + milk + "checked", false));
        // Tapping the group title goes back from the item list to the groups.
        activity.findViewById(R.id.titulo_grupo).performClick();

        // Same name in another case is allowed; another group's name is not.
        longPress(activity, R.id.grupolv, 0);
        assertEquals("SHOP", ((EditText) dialog().findViewById(R.id.input_name)).getText().toString());
        type(R.id.input_name, "work");
        press(OK);
        assertEquals(activity.getString(R.string.infoagroupwithname), toast());
        longPress(activity, R.id.grupolv, 0);
        type(R.id.input_name, "shop");
        dialog().findViewById(R.id.button_c5).performClick();
        ((CheckBox) dialog().findViewById(R.id.chkbox)).setChecked(false);
        // Turning checks off for the group also clears the checked flag of its items.
        press(OK);
        assertEquals(5, prefs().getInt("prefgr" + shop + "colorcode", 0));
        assertFalse(prefs().getBoolean("prefgr" + shop + "chk", true));
        assertFalse(prefs().getBoolean("prefli" + shop + milk + "checked", true));

        longPress(activity, R.id.grupolv, 0);
        // Deleting takes two steps: the neutral button, then OK to confirm.
        press(DELETE);
        press(OK);
        assertEquals(asList("WORK", "HOME"), rows(activity, R.id.grupolv));
        // The slots close up, so slot 3 is gone. No key holds the deleted code any more, which
        // means its items went too.
        assertEquals(2, prefs().getInt("prefgrtotal", 0));
        assertFalse(prefs().contains("prefgr3"));
        for (String key : prefs().getAll().keySet()) {
            assertFalse(key, key.contains(String.valueOf(shop)));
        }
    }

    @Test
    public void openGroupShowsItsItemsInItsColoursWithDateCheckAndHiddenCheckedRows() {
        MainActivity activity = start();
        addGroup(activity, "shop", false);
        longPress(activity, R.id.grupolv, 0);
        dialog().findViewById(R.id.button_c3).performClick();
        ((CheckBox) dialog().findViewById(R.id.chkbox)).setChecked(true);
        press(OK);
        // The option is written straight into the preferences, and a new activity is started so
        // that it reads it.
        prefs().edit().putBoolean("prefshowdate", true).commit();
        activity = start();
        tap(activity, R.id.grupolv, 0);
        addItem(activity, "milk");
        addItem(activity, "eggs");
        longPress(activity, R.id.listalv, 0);
        ((CheckBox) dialog().findViewById(R.id.finbox)).setChecked(true);
        press(OK);

        ListView list = activity.findViewById(R.id.listalv);
        assertEquals(View.VISIBLE, list.getVisibility());
        // The item list takes its background from colour code 3, chosen above.
        assertEquals(Color.parseColor("#FFb3dbc6"), ((ColorDrawable) list.getBackground()).getColor());
        // Checked milk has moved below unchecked eggs.
        assertEquals(asList("eggs", "milk"), rows(activity, R.id.listalv));
        View eggs = list.getAdapter().getView(0, null, list);
        // With dates shown and checks on for the group, the row shows both its subtitle and its
        // check mark.
        assertEquals(View.VISIBLE, eggs.findViewById(R.id.subtitulo).getVisibility());
        assertEquals(View.VISIBLE, eggs.findViewById(R.id.checked).getVisibility());

        prefs().edit().putBoolean("prefshowcheckeds", false).commit();
        activity = start();
        tap(activity, R.id.grupolv, 0);
        list = activity.findViewById(R.id.listalv);
        View milk = list.getAdapter().getView(1, null, list);
        // With prefshowcheckeds false, checked milk stays in the adapter at position 1, but its
        // row view is GONE.
        assertEquals(View.GONE, milk.findViewById(R.id.itemlista).getVisibility());
        assertEquals(View.VISIBLE, list.getAdapter().getView(0, null, list).findViewById(R.id.itemlista).getVisibility());
    }
}
