/*
 * Drives the backup menu, which is options entry 3, from end to end. It covers backing up now,
 * restoring, importing through a document picker, the store links, and the backup taken when the
 * activity pauses. A backup is checked against the "general" preferences file on disk, byte for
 * byte. A restore is checked through the preferences and the rows of the group list. Helpers give
 * the two file paths and read the message dialog, while truncate and pick prepare a broken file or
 * one to import. Groups added after a backup show whether a restore replaced all data or left it
 * alone.
 */
package minebex.com.listsandnotes;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;

/** J13 to J15, J17 and J18: backup, restore, import, store pages and the automatic backup. */
public class BackupTest extends AppTest {

    /**
     * The file that backup now writes and restore reads, in the app's external files folder; tests
     * write, cut or replace it directly to steer restore.
     */
    static File backup(Activity activity) {
        return new File(activity.getExternalFilesDir(null), "FullBackup.lnb");
    }

    /**
     * The XML behind the "general" preferences that prefs() uses, so a backup copy must equal it
     * exactly.
     */
    static File preferences(Activity activity) {
        return new File(activity.getApplicationInfo().dataDir, "shared_prefs/general.xml");
    }

    /**
     * Backup results come in a dialog holding the toasttext view rather than in a toast, so the
     * text is read from the latest dialog.
     */
    static String message() {
        return ((TextView) dialog().findViewById(R.id.toasttext)).getText().toString();
    }

    @Test
    public void backupNowCopiesThePreferencesSaysSoAndSendsTheFile() throws Exception {
        MainActivity activity = start();
        addGroup(activity, "shop", false);
        options(activity, 3);
        // With no interval saved, the dialog opens at position 3; picking position 1 stores it in
        // preftimebk at once, before any entry is chosen.
        Spinner interval = dialog().findViewById(R.id.spinnerbk);
        assertEquals(3, interval.getSelectedItemPosition());
        interval.setSelection(1);
        idle();
        assertEquals(1, prefs().getInt("preftimebk", -1));

        choose(0);
        // The default of 1000 makes a missing preflastbk fail this check as well.
        assertTrue(prefs().getLong("preflastbk", 1000) > 1000);
        assertArrayEquals(Files.readAllBytes(preferences(activity).toPath()),
                Files.readAllBytes(backup(activity).toPath()));
        assertEquals(activity.getString(R.string.backupcreado), message());
        // The neutral button shares the file, and the stream must be the FileProvider URI under
        // the app's provider authority.
        press(DialogInterface.BUTTON_NEUTRAL);
        Intent send = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(FileProvider.getUriForFile(activity, "minebex.com.tareas.provider", backup(activity)),
                send.getParcelableExtra(Intent.EXTRA_STREAM));

        // A second backup over an existing file reports the updated message instead of the created
        // one.
        options(activity, 3);
        choose(0);
        assertEquals(activity.getString(R.string.backupactualizado), message());

        // A copy that fails is not taken for the older backup that is still there.
        assertTrue(backup(activity).delete() && backup(activity).mkdir());
        // The folder is dated a day back (86400000 ms), so it cannot pass for output written just
        // now.
        backup(activity).setLastModified(System.currentTimeMillis() - 86400000L);
        options(activity, 3);
        choose(0);
        // Five seconds of main looper time run before the error toast is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(activity.getString(R.string.backuperror) + " (E02)", toast());
    }

    /** A backup file that ends too soon. */
    static void truncate(File file) throws Exception {
        // Cutting off the last 20 bytes leaves the XML without its end, so reading it cannot
        // finish.
        byte[] whole = Files.readAllBytes(file.toPath());
        Files.write(file.toPath(), Arrays.copyOf(whole, whole.length - 20));
    }

    @Test
    public void restoreReplacesAllDataOnlyFromABackupFileOfMoreThan400Bytes() throws Exception {
        MainActivity activity = start();
        // Entry 1 asks for confirmation first, and OK goes ahead; with no file at all, the app
        // says there is none.
        options(activity, 3);
        choose(1);
        press(OK);
        assertEquals(activity.getString(R.string.nohayficherobk), toast());

        addGroup(activity, "shop", false);
        options(activity, 3);
        choose(0);
        // WORK is added after the backup, so the restore must drop it and bring back SHOP alone.
        addGroup(activity, "work", false);
        options(activity, 3);
        choose(1);
        press(OK);
        assertEquals(asList("SHOP"), rows(activity, R.id.grupolv));
        assertFalse(prefs().getBoolean("prefs_primeraejecucion", true));

        // A file of exactly 400 zero bytes counts as no backup, and the group total stays at 1.
        Files.write(backup(activity).toPath(), new byte[400]);
        options(activity, 3);
        choose(1);
        press(OK);
        assertEquals(activity.getString(R.string.nohayficherobk), toast());
        assertEquals(1, prefs().getInt("prefgrtotal", 0));

        options(activity, 3);
        choose(0);
        // The cut file fails while it is read, and the data stays as it was, so the WORK added
        // afterwards survives next to SHOP.
        truncate(backup(activity));
        addGroup(activity, "work", false);
        options(activity, 3);
        choose(1);
        press(OK);
        assertEquals(activity.getString(R.string.backuperrorrestaurando), toast());
        assertEquals(asList("SHOP", "WORK"), rows(activity, R.id.grupolv));
    }

    @Test
    public void readPreferencesRestoresEachTypeAndSkipsOthers() throws Exception {
        MainActivity activity = start();
        // One entry of each preference type, plus a 300-character padding string that takes the
        // file well over 400 bytes so that it is read.
        String xml = "<?xml version='1.0' encoding='utf-8' standalone='yes' ?>\n<map>\n"
                + "    <long name=\"prefgr1\" value=\"1797000000000\" />\n"
                + "    <int name=\"prefgrtotal\" value=\"1\" />\n"
                + "    <boolean name=\"prefgr1797000000000chk\" value=\"true\" />\n"
                + "    <string name=\"prefgr1797000000000name\">SHOP &amp; MORE</string>\n"
                + "    <string name=\"empty\"></string>\n"
                + "    <float name=\"ratio\" value=\"1.5\" />\n"
                + "    <set name=\"tags\">\n        <string>a</string>\n    </set>\n"
                + "    <string name=\"padding\">" + "x".repeat(300) + "</string>\n"
                + "</map>\n";
        Files.write(backup(activity).toPath(), xml.getBytes(StandardCharsets.UTF_8));
        options(activity, 3);
        choose(1);
        press(OK);
        // Long, int, boolean and string entries come back with their own types, and an empty
        // string stays an empty string rather than going missing. Float and set entries are
        // dropped, along with the string inside the set, and &amp; is read back as &.
        assertEquals(1797000000000L, code(1));
        assertTrue(prefs().getBoolean("prefgr1797000000000chk", false));
        assertEquals("", prefs().getString("empty", null));
        assertFalse(prefs().contains("ratio"));
        assertFalse(prefs().contains("tags"));
        assertFalse(prefs().contains("a"));
        assertEquals(asList("SHOP & MORE"), rows(activity, R.id.grupolv));
    }

    /**
     * The current backup is copied under a new name, import (entry 2) is opened, and the picker is
     * answered with a FileProvider URI for the copy, so only the name differs from the backup.
     */
    static void pick(MainActivity activity, File file) throws Exception {
        Files.copy(backup(activity).toPath(), file.toPath());
        options(activity, 3);
        choose(2);
        // The picker is started for a result, so its answer goes back through receiveResult with
        // that same intent.
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, picker.getAction());
        Uri uri = FileProvider.getUriForFile(activity, "minebex.com.tareas.provider", file);
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(uri));
        idle();
    }

    @Test
    public void importTakesOnlyAnLnbFileAndReplacesAllData() throws Exception {
        MainActivity activity = start();
        addGroup(activity, "shop", false);
        options(activity, 3);
        choose(0);
        addGroup(activity, "work", false);
        File folder = activity.getExternalFilesDir(null);

        // A .txt file is refused before any confirmation, and both groups stay.
        pick(activity, new File(folder, "saved.txt"));
        assertEquals(activity.getString(R.string.backupficheronovalido), toast());
        assertEquals(2, prefs().getInt("prefgrtotal", 0));

        // The extension check ignores case, so .LNB is taken; after OK only the backed-up SHOP
        // remains.
        pick(activity, new File(folder, "saved.LNB"));
        press(OK);
        assertEquals(asList("SHOP"), rows(activity, R.id.grupolv));

        truncate(backup(activity));
        addGroup(activity, "work", false);
        // A cut file with the right extension passes the name check but fails while it is read,
        // and both groups stay.
        pick(activity, new File(folder, "broken.lnb"));
        press(OK);
        assertEquals(activity.getString(R.string.backuperrorrestaurando), toast());
        assertEquals(2, prefs().getInt("prefgrtotal", 0));
    }

    @Test
    public void rateOpensTheStoreOrItsWebPageAndMoreAppsTheDeveloperPage() {
        MainActivity activity = start();
        // Rate first starts the market scheme link, and entry 6 opens the developer's page on the
        // web store.
        options(activity, 5);
        assertEquals(Uri.parse("market://details?id=minebex.com.tareas"),
                shadowOf(activity).getNextStartedActivity().getData());
        options(activity, 6);
        assertEquals("https://play.google.com/store/apps/developer?id=SampleDeveloper",
                shadowOf(activity).getNextStartedActivity().getDataString());

        // With checkActivities on, a start only succeeds for an intent that resolves, and only the
        // http page is registered. Rate therefore falls back from the market link to that page.
        Intent web = new Intent(Intent.ACTION_VIEW,
                Uri.parse("http://play.google.com/store/apps/details?id=minebex.com.tareas"));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(web, browser);
        shadowOf(activity.getApplication()).checkActivities(true);
        options(activity, 5);
        assertEquals(web.getData(), shadowOf(activity).getNextStartedActivity().getData());
    }

    @Test
    public void leavingTheAppBacksUpSilentlyOnlyWhenTheIntervalHasPassed() {
        long day = 86400000L;
        // Interval 1 with a last backup six days old is not yet due, so pausing writes no file.
        prefs().edit().putBoolean("prefs_primeraejecucion", false).putInt("preftimebk", 1)
                .putLong("preflastbk", System.currentTimeMillis() - 6 * day).commit();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        controller.pause();
        idle();
        assertFalse(backup(controller.get()).exists());

        // Each interval is paired with an age that is past due for it: 0 with 2 days, 1 with 8
        // days, 2 with 31 days. Each pause must write the file, move preflastbk forward and show
        // no dialog.
        int[] intervals = {0, 1, 2};
        long[] ages = {2 * day, 8 * day, 31 * day};
        for (int i = 0; i < intervals.length; i++) {
            backup(controller.get()).delete();
            long last = System.currentTimeMillis() - ages[i];
            prefs().edit().putInt("preftimebk", intervals[i]).putLong("preflastbk", last).commit();
            controller = Robolectric.buildActivity(MainActivity.class).setup();
            // Dialogs left from setup are cleared, so a null latest dialog proves that the
            // automatic backup showed none.
            ShadowDialog.reset();
            controller.pause();
            idle();
            assertTrue(backup(controller.get()).exists());
            assertTrue(prefs().getLong("preflastbk", 0) > last);
            assertNull(dialog());
        }

        // A backup taken by hand before leaving does not make the next one speak.
        controller.resume();
        options(controller.get(), 3);
        choose(0);
        // Clearing drops the message dialog of the manual backup, so any dialog after the pause
        // would come from the automatic one.
        ShadowDialog.reset();
        controller.pause();
        idle();
        assertNull(dialog());
    }
}
