/*
 * Robolectric tests drive MainActivity through AppTest's helpers, checking first-run state,
 * system-bar padding, and the route into and out of Help. The first test starts the activity twice
 * so the welcome dialog can be seen to appear on the first run only.
 */
package minebex.com.listsandnotes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.widget.TextView;

import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class StartTest extends AppTest {

    /**
     * Fake system bars with 24 on top, 48 at the bottom and nothing at the sides; the tests expect
     * root padding to grow by these amounts.
     */
    static final WindowInsetsCompat BARS = new WindowInsetsCompat.Builder()
            .setInsets(WindowInsetsCompat.Type.systemBars(), Insets.of(0, 24, 0, 48)).build();

    @Test
    public void startShowsGroupListAndWelcomeOnlyOnFirstRun() {
        MainActivity activity = start();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.grupolv).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.listalv).getVisibility());
        assertEquals(1, prefs().getInt("prefmode", 0));
        TextView welcome = dialog().findViewById(R.id.toasttext);
        assertEquals(activity.getString(R.string.info_primeraejecucion), welcome.getText().toString());
        assertFalse(prefs().getBoolean("prefs_primeraejecucion", true));

        // The system bars are added to bg's own padding.
        View bg = activity.findViewById(R.id.bg);
        ViewCompat.dispatchApplyWindowInsets(bg, BARS);
        // These exact values hold only while bg's layout has no top or bottom padding of its own.
        assertEquals(24, bg.getPaddingTop());
        assertEquals(48, bg.getPaddingBottom());

        // Clears Robolectric's record of shown dialogs, so the null check reflects only the second
        // start, after the first-run flag was stored as false.
        ShadowDialog.reset();
        start();
        assertNull(dialog());
    }

    @Test
    public void helpOpensFromOptionsAndClosesWithItsButton() {
        MainActivity activity = start();
        click(activity, activity.getString(R.string.optboxtit));
        choose(4);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Help.class.getName(), intent.getComponent().getClassName());

        // Robolectric only records a started intent, so Help is built by hand from it.
        Help help = Robolectric.buildActivity(Help.class, intent).setup().get();
        View bgh = help.findViewById(R.id.bgh);
        // Help's root keeps its own padding, so the check adds 24 to this base.
        int top = bgh.getPaddingTop();
        ViewCompat.dispatchApplyWindowInsets(bgh, BARS);
        assertEquals(top + 24, bgh.getPaddingTop());
        click(help, help.getString(R.string.guiboxexit));
        assertTrue(help.isFinishing());
    }
}
