/*
 * Runs the whole lists-and-notes app from one activity: groups, the items inside each group and a
 * text note per item, all stored as flat keys in the "general" SharedPreferences file. Groups and
 * items are ordered by position keys 1 to total, each holding a long code taken from
 * System.currentTimeMillis at creation, and every other attribute is keyed by that code, so
 * reordering only rewrites position keys. The activarmodo methods show the views of the current
 * mode, and most actions reload the lists from preferences and build new adapters instead of
 * editing them in place. Backups copy the preferences XML file to the app's external files folder,
 * and restores parse such a file back with XmlPullParser. Click handlers, dialogs and these
 * methods share many fields, so the order in which a handler sets activegrupo, selecteditem and
 * the like before calling another method matters.
 */
package minebex.com.listsandnotes;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.OpenableColumns;
import android.text.format.DateUtils;
import android.util.DisplayMetrics;
import android.util.Xml;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Fields below are shared by click handlers, dialog callbacks and the load and update methods;
 * most are copies of values in preferences, refreshed by the next load, and the preferences file
 * stays the source each load reads from.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * Registered in onCreate, since the Activity Result API needs registration before the activity
     * is started; its callback checks the chosen file name and asks for confirmation before
     * restoring.
     */
    private ActivityResultLauncher<Intent> filePickerLauncher;
    /**
     * Set by the picker callback only after the name check passes, then read by the positive
     * button of the restore confirmation dialog.
     */
    private Uri selectedBackupUri;
    private LinearLayout bg;
    private TextView titulo_grupo;
    private ListView grupolv;
    private ListView listalv;
    private TextView titulo_lista;
    private EditText textnote;
    private LinearLayout sortingblock;
    private ImageView lapiz;
    private Button button_mas;
    /**
     * Group names in display order; index i holds the group stored at position i+1. Cleared and
     * refilled by loadgrupos on every reload.
     */
    private final List<String> losgrupos = new ArrayList<>();
    /**
     * The three item lists are parallel: index i of each describes the item at position i+1 of the
     * open group, and loadlistas fills them together. savenewli and the sort option read
     * laslistascheck by index, so they rely on it matching the stored total of the open group.
     */
    private final List<String> laslistas = new ArrayList<>();
    private final List<String> laslistasfecha = new ArrayList<>();
    private final List<Boolean> laslistascheck = new ArrayList<>();
    /**
     * Background drawables indexed by a group's colour code 1 to 8; index 0 repeats index 1.
     * updatestyle replaces this with ten-entry arrays whose index 9 is the colour written for a
     * group picked in sort mode.
     */
    private int[] arraygruposcolor = {R.drawable.color_1, R.drawable.color_1, R.drawable.color_2, R.drawable.color_3, R.drawable.color_4, R.drawable.color_5, R.drawable.color_6, R.drawable.color_7, R.drawable.color_8};
    /**
     * ARGB strings for Color.parseColor, indexed by the same colour code as the drawables, used
     * for the item list, the item title and the item dialogs of the open group.
     */
    private String[] arraylistascolor = {"#FFFF9E64", "#FFFF9E64", "#FFF7FF5C", "#FF73D473", "#FF8DFBE1", "#FF70A6F7", "#FFB788FF", "#FFFF85CE", "#FFFF6960"};
    /**
     * Group and item codes are creation times in milliseconds. activegrupo and activelista name
     * the open group and item, the tomove codes the entry picked in sort mode, and the editcode
     * ones the entry in the edit dialog. lastbk holds the last backup time, with 1000 meaning no
     * backup yet.
     */
    private Long activegrupo, activelista, grcode, licode, grupocode, listacode, grupocodetomove, listacodetomove, lieditcode, greditcode, lastbk;
    /**
     * selectedgrupo, selecteditem, itemtomove, listitemtomove, lastitem, lastlistitem and
     * firstchecked are 1-based positions. devicesize multiplies note text sizes, ancho is the
     * screen width in pixels for the sort bar animation, and colortomove keeps the real colour of
     * the group shown in the marker colour.
     */
    private int itemtomove, listitemtomove, mode, selectedgrupo, selecteditem, lastitem, lastlistitem, firstchecked, totalgrupos, totallistas, devicesize, ancho, bgstyle, notestyle, grupo_colorcode, colortomove, colorgrupo;
    /**
     * Working values for dialogs: names typed for new groups and items, the current note text, and
     * the names loaded into the edit dialogs to compare against.
     */
    private String grnametosave, linametosave, nota, greditname, lieditname;
    /**
     * sorting is true while the sort bar is shown and selected once an entry has been tapped in
     * it; showdate, showcheckeds and bigtext mirror display settings, showchks is the open group's
     * chk flag, and bknext says whether onPause should back up.
     */
    private Boolean grnametosaveok, linametosaveok, chkstage, bigtext, selected, sorting, showcheckeds, showdate, showchks, bknext;
    /**
     * Note fonts loaded from assets in onCreate, used by note styles 0, 1 and 3; style 2 uses the
     * system sans-serif face.
     */
    Typeface facenote0, facenote2, facenote3;
    /**
     * Index of the automatic backup interval as chosen in the spinner: 0 a day, 1 a week, 2 thirty
     * days, 3 no automatic backup.
     */
    private Integer timebk;
    /**
     * Number of checks made so far for a fresh backup file; backupnow resets it to 0 before its
     * check loop starts.
     */
    int checkloop = 0;
    /**
     * Modification time of the backup file as last read by the check loop; compared against the
     * reference time taken in backupnow.
     */
    long bkfiletime = 0;
    /**
     * Result messages chosen by backupnow and shown by its check loop, and only for a manual
     * backup.
     */
    String msgmanualbkfail, msgmanualbkok;
    /**
     * Starts true, so backups started from onPause run silently. Only the manual backup option
     * sets it to false, and onPause sets it back before its own backup.
     */
    private Boolean autobk = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //Aqui se controla la orientacion y borde de pantalla
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // widthPixels over xdpi gives inches across, and the diagonal is the hypotenuse. For 1080
        // by 2340 pixels at 400 dpi that is 2.7 and 5.85 inches, a diagonal of about 6.44, so the
        // screen locks to portrait; 7 inches or more locks to either landscape orientation.
        double x = Math.pow(dm.widthPixels/dm.xdpi,2);
        double y = Math.pow(dm.heightPixels/dm.ydpi,2);
        double screenInches = Math.sqrt(x+y);
        if(screenInches >= 7) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        // The views must be looked up after setContentView, and every mode and style method below
        // uses these fields, so nothing else may run before this block.
        setContentView(R.layout.activity_main);
        grupolv = findViewById(R.id.grupolv);
        listalv = findViewById(R.id.listalv);
        button_mas = findViewById(R.id.button_mas);
        titulo_grupo = findViewById(R.id.titulo_grupo);
        titulo_lista = findViewById(R.id.titulo_lista);
        textnote = findViewById(R.id.textnote);
        lapiz = findViewById(R.id.lapiz);
        sortingblock = findViewById(R.id.sortingblock);
        bg = findViewById(R.id.bg);
        // Loaded once here so updatestyle can switch note fonts without reading assets again each
        // time the style changes.
        facenote0 = Typeface.createFromAsset(getAssets(), "fonts/neucha.ttf");
        facenote2 = Typeface.createFromAsset(getAssets(), "fonts/JustAnotherHand-Regular.ttf");
        facenote3 = Typeface.createFromAsset(getAssets(), "fonts/segoescb.ttf");

        // Screen width in pixels, used by showsort as the start offset so the sort bar slides in
        // from the right edge.
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        ancho = metrics.widthPixels;

        SharedPreferences prefs = getSharedPreferences("general", Context.MODE_PRIVATE);
        // With the 1000 sentinel, sincelastbk is nearly the whole current time, so intervals 0 to
        // 2 ask for a backup at the first pause after install or after a restore without backup
        // time.
        lastbk = prefs.getLong("preflastbk", 1000);
        timebk = prefs.getInt("preftimebk", 3);
        long sincelastbk = System.currentTimeMillis() - lastbk;
        // bknext is decided only here, so an interval changed in the backup dialog is used from
        // the next onCreate on; a backup run by onPause does not clear it.
        switch(timebk) {
            case 0:
                bknext = sincelastbk > DateUtils.DAY_IN_MILLIS;
                break;
            case 1:
                bknext = sincelastbk > DateUtils.WEEK_IN_MILLIS;
                break;
            case 2:
                // 2,592,000,000 ms = 30 days, which needs the L suffix because it exceeds the int
                // range.
                bknext = sincelastbk > 2592000000L;
                break;
            case 3:
                bknext = false;
                break;
        }

        // controlEdges needs bg and inicio needs all views and fonts, which is why both run only
        // after the lookups above.
        controlEdges();
        inicio();

        //comprobar si la primera ejecucion.
        Boolean primeraejecucion = prefs.getBoolean("prefs_primeraejecucion", true);
        if (primeraejecucion) {
            primeraejecucion();
        }
        // The back key steps one level up the mode stack (4→3 by saving the note, 3→2, 2→1,
        // 5→3). Only from mode 1 with sorting off does it disable itself and hand the press to the
        // default handler, which finishes the activity.
        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                //esto es lo mismo que el boton "back"
                if(sorting) {
                    exitsort();
                    return;
                } else {
                    if(mode == 2) {
                        activarmodo1();
                        return;
                    }if(mode == 3) {
                        activarmodo2();
                        return;
                    }if(mode == 4) {
                        savenota();
                        return;
                    }if(mode == 5) {
                        activarmodo3();
                        return;
                    }
                }
                // Disabling the callback first makes the dispatcher skip it, so the re-sent press
                // reaches the default handling, which finishes the activity.
                setEnabled(false);
                getOnBackPressedDispatcher().onBackPressed();
            }
        });

        filePickerLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                result -> {
                    if (result.getResultCode() == RESULT_OK) {
                        Intent data = result.getData();
                        if (data != null && data.getData() != null) {
                            Uri uri = data.getData();

                            // Only the display name is checked here; whether the content is a
                            // valid preferences file is found out only when the restore parses it.
                            if (!isValidLNB(uri)) {
                                info(getString(R.string.backupficheronovalido));
                                return;
                            }

                            selectedBackupUri = uri;
                            pedirConfirmacionRestaurarDesdeUri();
                        }
                    }
                }
        );
    }

    /**
     * Reads the background style straight from preferences rather than the bgstyle field, so it
     * gives the right result even before updatestyle runs; the default 4 matches updatestyle's.
     */
    public void controlEdges() {
        SharedPreferences prefs = getSharedPreferences("general",Context.MODE_PRIVATE);
        int estiloFondo = prefs.getInt("prefbgstyle", 4);

        // Styles 2 and 3 pass false to SystemBarHelper, all other styles pass true.
        if(estiloFondo == 2 || estiloFondo == 3) {
            SystemBarHelper.applyEdgeToEdge(this, bg, false);
        } else {
            SystemBarHelper.applyEdgeToEdge(this, bg, true);
        }

    }

    /**
     * The flag is written before the welcome dialog is shown, so the dialog appears on one launch
     * only, even if the app is left without closing it.
     */
    private void primeraejecucion() {
        //Guardo en memoria interna que ya se ha ejecutado.
        SharedPreferences prefs = getSharedPreferences("general",Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("prefs_primeraejecucion", false);
        editor.apply();
        //Muestro info de primera ejecucion
        info_ok(getString(R.string.info_primeraejecucion));
    }

    /**
     * Resets sorting and selection state, reloads display settings and shows the group list. Runs
     * from onCreate and again after each restore, so restored settings and data take effect at
     * once; the bgstyle set here is replaced by updatestyle.
     */
    private void inicio() {
        bgstyle = 2;
        sortingblock.setVisibility(View.GONE);
        sorting = false;
        selected = false;
        listitemtomove = 0;
        firstchecked = 1;
        lastitem = 1;
        lastlistitem = 1;
        devicesize = 3;
        grupo_colorcode = 1;
        chkstage = false;

        SharedPreferences prefs = getSharedPreferences("general",Context.MODE_PRIVATE);
        totalgrupos = prefs.getInt("prefgrtotal", 0);
        showdate = prefs.getBoolean("prefshowdate", false);
        showcheckeds = prefs.getBoolean("prefshowcheckeds", true);
        showchks = false;

        // updatestyle must come before activarmodo1 so the colour tables it installs are in place
        // when the group rows are drawn.
        updatestyle();
        activarmodo1();

        //saltar activarmodo 4 al pulsar cuadro de notas
        //"guardar" nota al pulsar fuera de nota cuadro nota sin cambiar de modo
        textnote.setOnFocusChangeListener((view, hasfocus) -> {
                if (hasfocus)
                    activarmodo4();
                if (!hasfocus && mode == 4)
                    savenota();
        });

        // Overscroll effects and scroll bars are turned off on both lists.
        grupolv.setOverScrollMode(View.OVER_SCROLL_NEVER);
        grupolv.setVerticalScrollBarEnabled(false);
        listalv.setOverScrollMode(View.OVER_SCROLL_NEVER);
        listalv.setVerticalScrollBarEnabled(false);

    }

    /**
     * Shows the app name, the installed version and the date of the last backup, or a no-backup
     * text when preflastbk still holds the 1000 sentinel.
     */
    public void iconoclic(View view) {
        String version;
        try {
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
            version = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            version = "2.7";
        }
        SharedPreferences prefs = getSharedPreferences("general", Context.MODE_PRIVATE);
        lastbk = prefs.getLong("preflastbk", 1000);
        // SimpleDateFormat.format accepts the Long as milliseconds, so lastbk needs no conversion
        // to Date.
        SimpleDateFormat datebk = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        String lastbkdate = getString(R.string.sinbkdatos);
        if(lastbk != 1000) {
            lastbkdate = getString(R.string.ultimobk) + " " + datebk.format(lastbk);
        }
        info(getString(R.string.app_name) + " " + getString(R.string.version) + " " + version + "\n" + lastbkdate);
    }

    /**
     * Click handler of the note box, entering edit mode the same way gaining focus does.
     */
    public void textnoteclick(View view) {
        activarmodo4();
    }
    //mode 1: pulsando el icono de app;  lista de grupos.
    //mode 2: pulsando en el nombre de un grupo; lista de items.
    //mode 3: pulsando en el nombre de un item; vemos la nota.
    //mode 4: pulsando "nota": editamos el texto de la nota.
    //mode 5: inmediatamente despues de borrar la nota. (hace que el contador tenga que ser 5)
    private void activarmodo1() {
        // Each activarmodo method writes prefmode and shows only the views of its mode; the +
        // button image tells what addnew will do: add in modes 1 and 2, delete in mode 3, save in
        // mode 4.
        mode = 1;
        SharedPreferences prefs = getSharedPreferences("general", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("prefmode", 1);
        editor.apply();

        // While sorting the pencil stays hidden, since the sort bar takes its place until
        // exitsort.
        if(!sorting) {
            lapiz.setVisibility(View.VISIBLE);
        }
        grupolv.setVisibility(View.VISIBLE);
        button_mas.setBackgroundResource(R.drawable.btnadd400);
        titulo_grupo.setVisibility(View.INVISIBLE);
        titulo_lista.setVisibility(View.GONE);
        textnote.setVisibility(View.GONE);
        listalv.setVisibility(View.GONE);
        // The group list is rebuilt from preferences each time, so names and colours changed by
        // dialogs show here.
        loadgrupos();
    }

    /**
     * Colours come from colorgrupo, so callers set it to the open group's colour code before
     * coming here.
     */
    private void activarmodo2() {
        mode = 2;
        SharedPreferences prefs = getSharedPreferences("general", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("prefmode", 2);
        editor.apply();

        lapiz.setVisibility(View.GONE);
        grupolv.setVisibility(View.GONE);
        button_mas.setBackgroundResource(R.drawable.btnadd400);
        titulo_grupo.setVisibility(View.VISIBLE);
        titulo_lista.setVisibility(View.GONE);
        textnote.setVisibility(View.GONE);
        listalv.setVisibility(View.VISIBLE);
        titulo_grupo.setBackground(getResources().getDrawable(arraygruposcolor[colorgrupo]));
        listalv.setBackgroundColor(Color.parseColor(arraylistascolor[colorgrupo]));
        titulo_lista.setBackgroundColor(Color.parseColor(arraylistascolor[colorgrupo]));
        // loadlistas reads the group through grupocode, so callers must have set it to the open
        // group as well.
        loadlistas();
    }

    /**
     * mode is set before exitsort so that exitsort, seeing mode 3, reloads neither list.
     */
    private void activarmodo3() {
        mode = 3;
        if(sorting) {
            exitsort();
        }
        SharedPreferences prefs = getSharedPreferences("general", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("prefmode", 3);
        editor.apply();

        lapiz.setVisibility(View.GONE);
        grupolv.setVisibility(View.GONE);
        // In mode 3 the + button becomes the delete button, and addnew then calls deleteopt.
        button_mas.setBackgroundResource(R.drawable.btndel400);
        titulo_grupo.setVisibility(View.VISIBLE);
        titulo_lista.setVisibility(View.VISIBLE);
        textnote.setVisibility(View.VISIBLE);
        listalv.setVisibility(View.GONE);
        titulo_grupo.setBackground(getResources().getDrawable(arraygruposcolor[colorgrupo]));
        listalv.setBackgroundColor(Color.parseColor(arraylistascolor[colorgrupo]));
        titulo_lista.setBackgroundColor(Color.parseColor(arraylistascolor[colorgrupo]));
    }

    /**
     * Same layout as mode 3, but the + button shows a check and addnew saves the note. mode is set
     * before exitsort for the same reason as in mode 3.
     */
    private void activarmodo4() {
        mode = 4;
        if(sorting) {
            exitsort();
        }
        SharedPreferences prefs = getSharedPreferences("general", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("prefmode", 4);
        editor.apply();

        lapiz.setVisibility(View.GONE);
        grupolv.setVisibility(View.GONE);
        button_mas.setBackgroundResource(R.drawable.btncheck400);
        titulo_grupo.setVisibility(View.VISIBLE);
        titulo_lista.setVisibility(View.VISIBLE);
        textnote.setVisibility(View.VISIBLE);
        listalv.setVisibility(View.GONE);
        titulo_grupo.setBackground(getResources().getDrawable(arraygruposcolor[colorgrupo]));
        listalv.setBackgroundColor(Color.parseColor(arraylistascolor[colorgrupo]));
        titulo_lista.setBackgroundColor(Color.parseColor(arraylistascolor[colorgrupo]));
    }

    /**
     * Builds a new adapter over losgrupos and attaches the tap and long-press handlers; loadgrupos
     * calls it after each refill.
     */
    private void updategrupos() {
        //Conexion de array customizado con las variables en arrays customizados y cargar el listview
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.activity_listviewgrupos, losgrupos) {
            // Each row's background is its group's colour drawable. The loop finds the position
            // key for this row, position 0 being key prefgr1, and writes the fields totalgrupos,
            // grupocode and colorgrupo on the way, so the click handlers read these again before
            // using them.
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // primero tenemos la vista original
                View view = super.getView(position, convertView, parent);
                //un objeto para recuperar los valores guardados
                SharedPreferences prefs = getSharedPreferences("general",Context.MODE_PRIVATE);
                totalgrupos = prefs.getInt("prefgrtotal", 0);
                for (int idx = 1;idx < totalgrupos+1;idx++) {
                    if (position == idx - 1) {
                        grupocode = prefs.getLong("prefgr" + idx, 1);
                        colorgrupo = prefs.getInt("prefgr" + grupocode + "colorcode", 1);
                        view.setBackground(getResources().getDrawable(arraygruposcolor[colorgrupo]));
                    }
                }
                return view;
            }
        };

        //relacionar el listview con el array
        grupolv.setAdapter(adapter);

        //Que ocurre tras tocar un item listview
        grupolv.setOnItemClickListener((adapterView, view, i, l) -> {
            SharedPreferences prefs = getSharedPreferences("general",
                    Context.MODE_PRIVATE);
            if(sorting) {
                // A group picked earlier gets its real colour back before the new pick, so at most
                // one group shows the marker colour at a time.
                if(selected) {
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putInt( "prefgr" + grupocodetomove + "colorcode",colortomove);
                    editor.apply();
                }
                itemtomove = i + 1;
                grupocodetomove = prefs.getLong("prefgr" + itemtomove, 1);
                colortomove = prefs.getInt("prefgr" + grupocodetomove + "colorcode", 1);
                SharedPreferences.Editor editor = prefs.edit();
                // Colour code 9 is the marker colour of the ten-entry tables; the real code waits
                // in colortomove until the next pick or exitsort writes it back.
                editor.putInt("prefgr" + grupocodetomove + "colorcode", 9);
                editor.apply();
                selected = true;
                loadgrupos();
                // Keeps the picked row near the middle of the list after the reload rebuilds the
                // adapter.
                grupolv.setSelectionFromTop(i, grupolv.getHeight()/2);

            } else {
                // selectedgrupo, activegrupo and grupocode must all name the tapped group:
                // deletegrupo uses the position, while the item methods use the code.
                selectedgrupo = i+1;
                grupocode = prefs.getLong("prefgr" + selectedgrupo, 1);
                activegrupo = prefs.getLong("prefgr" + selectedgrupo, 1);
                titulo_grupo.setText(prefs.getString("prefgr" + activegrupo + "name", "nothing to show"));
                colorgrupo = prefs.getInt("prefgr" + grupocode + "colorcode", 1);
                // showchks, taken from the group's chk flag, is passed to the item adapter to
                // decide whether check states are shown.
                showchks = prefs.getBoolean("prefgr" + grupocode + "chk", false);
                activarmodo2();
            }
        });

        //Que ocurre tras tocar y mantener
        grupolv.setOnItemLongClickListener((adapterView, view, i, l) -> {
            // Long press opens the edit dialog only outside sort mode; returning true consumes it
            // in both cases so the tap handler does not also run.
            if (!sorting) {
                SharedPreferences prefs = getSharedPreferences("general",
                        Context.MODE_PRIVATE);
                selectedgrupo = i + 1;
                activegrupo = prefs.getLong("prefgr" + selectedgrupo, 1);
                greditcode = prefs.getLong("prefgr" + selectedgrupo, 1);
                greditname = prefs.getString("prefgr" + greditcode + "name", "nothing to show");
                grupo_colorcode = prefs.getInt("prefgr" + greditcode + "colorcode", 1);
                editgrupo();
            }
            return true;
        });

    }

    /**
     * Edit dialog for the group in greditcode, with its name, colour and chk flag. Apart from the
     * uncheck below, nothing is written until Save.
     */
    private void editgrupo() {
        //Inflar cuadro de dialogo
        LayoutInflater layoutInflater = LayoutInflater.from(this);
        View promptView = layoutInflater.inflate(R.layout.addnewgrupo, null);
        EditText input = promptView.findViewById(R.id.input_name);
        CheckBox chkbox = promptView.findViewById(R.id.chkbox);
        //texto del cuadro input = nombre actual del grupo
        input.setText(greditname, TextView.BufferType.EDITABLE);
        input.setTextColor(Color.WHITE);
        //establecer estado del check
        SharedPreferences prefs = getSharedPreferences("general", Context.MODE_PRIVATE);
        chkbox.setChecked(prefs.getBoolean("prefgr" + greditcode + "chk", false));
        //comprobar estado check y, si estaba activo, mostrar alerta-decision si se desactiva el check
        chkbox.setOnCheckedChangeListener((compoundButton, isChecked) -> {
            if (!isChecked) {
                SharedPreferences prefs2 = getSharedPreferences("general", Context.MODE_PRIVATE);
                Boolean theresachkwithin0 = prefs2.getBoolean("prefgr" + greditcode + "chk", false);
                if(theresachkwithin0) {
                    uncheckall();
                }
            }
        });

        //establecer color inicial del inputtext
        input.setBackground(getResources().getDrawable(arraygruposcolor[grupo_colorcode]));
        Button button_c1 = promptView.findViewById(R.id.button_c1);
        Button button_c2 = promptView.findViewById(R.id.button_c2);
        Button button_c3 = promptView.findViewById(R.id.button_c3);
        Button button_c4 = promptView.findViewById(R.id.button_c4);
        Button button_c5 = promptView.findViewById(R.id.button_c5);
        Button button_c6 = promptView.findViewById(R.id.button_c6);
        Button button_c7 = promptView.findViewById(R.id.button_c7);
        Button button_c8 = promptView.findViewById(R.id.button_c8);

        // asignando colores a los botones y a otras cosas ya de paso
        button_c1.setBackground(getResources().getDrawable(arraygruposcolor[1]));
        button_c2.setBackground(getResources().getDrawable(arraygruposcolor[2]));
        button_c3.setBackground(getResources().getDrawable(arraygruposcolor[3]));
        button_c4.setBackground(getResources().getDrawable(arraygruposcolor[4]));
        button_c5.setBackground(getResources().getDrawable(arraygruposcolor[5]));
        button_c6.setBackground(getResources().getDrawable(arraygruposcolor[6]));
        button_c7.setBackground(getResources().getDrawable(arraygruposcolor[7]));
        button_c8.setBackground(getResources().getDrawable(arraygruposcolor[8]));

        button_c1.setOnClickListener(view -> {
            input.setBackground(getResources().getDrawable(arraygruposcolor[1]));
            grupo_colorcode = 1;
        });
        button_c2.setOnClickListener(view -> {
            input.setBackground(getResources().getDrawable(arraygruposcolor[2]));
            grupo_colorcode = 2;
        });
        button_c3.setOnClickListener(view -> {
            input.setBackground(getResources().getDrawable(arraygruposcolor[3]));
            grupo_colorcode = 3;
        });
        button_c4.setOnClickListener(view -> {
            input.setBackground(getResources().getDrawable(arraygruposcolor[4]));
            grupo_colorcode = 4;
        });
        button_c5.setOnClickListener(view -> {
            input.setBackground(getResources().getDrawable(arraygruposcolor[5]));
            grupo_colorcode = 5;
        });
        button_c6.setOnClickListener(view -> {
            input.setBackground(getResources().getDrawable(arraygruposcolor[6]));
            grupo_colorcode = 6;
        });
        button_c7.setOnClickListener(view -> {
            input.setBackground(getResources().getDrawable(arraygruposcolor[7]));
            grupo_colorcode = 7;
        });
        button_c8.setOnClickListener(view -> {
            input.setBackground(getResources().getDrawable(arraygruposcolor[8]));
            grupo_colorcode = 8;
        });

        //configurar alertdialog
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setTitle(getString(R.string.editboxgrtit))
                .setView(promptView)
                .setPositiveButton(getString(R.string.editboxgrsave), (dialog, id) -> {
                    // Group names are stored upper-cased and compared ignoring case. Keeping the
                    // current name passes; any other name must match no group, so typing shopping
                    // is refused when SHOPPING exists. The loop stores each group code in the
                    // grupocode field as it goes.
                    String newinput = input.getText().toString().toUpperCase();
                    grnametosaveok = true;
                    SharedPreferences prefs2 = getSharedPreferences("general", Context.MODE_PRIVATE);
                    if(newinput.equals("")) {
                        info(getString(R.string.infotypeaname));
                        grnametosaveok = false;
                    } else {
                        if (newinput.equalsIgnoreCase(greditname)) {
                            grnametosaveok = true;
                        } else {
                            for (int idx = 1; idx < totalgrupos + 1; idx++) {
                                grupocode = prefs2.getLong("prefgr" + idx, 1);
                                String nombredelgrupo = prefs2.getString("prefgr" + grupocode + "name", "Untitled");
                                if (newinput.equalsIgnoreCase(nombredelgrupo)) {
                                    info(getString(R.string.infoagroupwithname));
                                    grnametosaveok = false;
                                }
                            }
                        }
                    }
                    // Name, colour and chk flag are written together, then the list reloads so the
                    // row shows the new name and colour.
                    if(grnametosaveok) {
                        SharedPreferences.Editor editor = prefs2.edit();
                        editor.putString("prefgr" + greditcode + "name", newinput);
                        editor.putInt("prefgr" + greditcode + "colorcode", grupo_colorcode);
                        editor.putBoolean("prefgr" + greditcode + "chk", chkbox.isChecked());
                        editor.apply();
                        loadgrupos();
                    }
                }).setNeutralButton(getString(R.string.editboxgrdelete), (dialogInterface, i) -> editdeletegrupo() )
                .setNegativeButton(getString(R.string.editboxgrcancel), (dialog, id) -> {});
        alertDialogBuilder.show();

    }

    /**
     * Clears the checked flag of every item of the group in greditcode, walking positions 1 to its
     * total; with a total of 0 the loop writes nothing and only the message shows.
     */
    private void uncheckall() {
        SharedPreferences prefs = getSharedPreferences("general", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();

        int totalinthegroup = prefs.getInt("prefli" + greditcode + "total",0);
        for (int i=1;i<totalinthegroup+1;i++) {
            Long thisicode = prefs.getLong("prefli" + greditcode + i, 1);
            editor.putBoolean("prefli" + greditcode + thisicode + "checked", false);
        }
        editor.apply();
        info(getString(R.string.uncheckallsure));
    }

    /**
     * Builds a new CustomList over the three parallel lists and the display flags, together with
     * listitemtomove, which is 0 outside sorting, then attaches the tap and long-press handlers.
     */
    private void updatelistas() {
        CustomList listadapter = new CustomList(MainActivity.this,
                laslistas, laslistasfecha, laslistascheck, showdate, showchks, showcheckeds, listitemtomove);
        listalv = findViewById(R.id.listalv);
        listalv.setAdapter(listadapter);

        listalv.setOnItemClickListener((adapterView, view, i, l) -> {
            SharedPreferences prefs = getSharedPreferences("general", Context.MODE_PRIVATE);
            // In sort mode a tap picks the item by its 1-based position and its code; the code
            // stays the same while upsort and downsort move the item.
            if(sorting) {
                listitemtomove=i+1;
                listacodetomove = prefs.getLong("prefli" + activegrupo + listitemtomove,  1);
                selected=true;
                loadlistas();
                listalv.setSelectionFromTop(i, listalv.getHeight()/2);
            } else {
                // Opening an item loads its name and note into the note screen; an item with no
                // saved note gets an empty box.
                selecteditem=i+1;
                activelista = prefs.getLong("prefli" + activegrupo + selecteditem,  1);
                titulo_lista.setText(prefs.getString("prefli" + activegrupo + activelista + "name", "nothing to show"));
                nota = prefs.getString("prefli" + activegrupo + activelista + "note", "");
                textnote.setText(nota);
                activarmodo3();
            }
        });

        listalv.setOnItemLongClickListener((adapterView, view, i, l) -> {
            // Long press opens the item edit dialog only outside sort mode, loading the item code
            // and name that the dialog compares against.
            if(!sorting) {
                SharedPreferences prefs = getSharedPreferences("general", Context.MODE_PRIVATE);
                selecteditem = i+1;
                activelista = prefs.getLong("prefli" + activegrupo + selecteditem, 1);
                lieditcode = prefs.getLong("prefli" + activegrupo + selecteditem, 1);
                lieditname = prefs.getString("prefli" + activegrupo + lieditcode + "name", "nothing to show");
                editlista();
            }
            return true;
        });
    }

    /**
     * Edit dialog for the item in lieditcode, with its name and, only when the group's chk flag is
     * on, its finished box.
     */
    private void editlista() {
        //Inflar cuadro de dialogo
        LayoutInflater layoutInflater = LayoutInflater.from(this);
        View promptView = layoutInflater.inflate(R.layout.addnewlista, null);
        EditText input = promptView.findViewById(R.id.input_name_lista);
        CheckBox finbox = promptView.findViewById(R.id.finbox);
        //texto del cuadro input = nombre actual del item
        input.setText(lieditname, TextView.BufferType.EDITABLE);
        //establecer estado del check en funcion del valor guardado
        input.setBackgroundColor(Color.parseColor(arraylistascolor[colorgrupo]));
        // The dialog takes the open group's list colour from colorgrupo, so that field must still
        // hold it.
        SharedPreferences prefs = getSharedPreferences("general", Context.MODE_PRIVATE);
        Boolean chktest = prefs.getBoolean("prefgr" + activegrupo + "chk",  false);
        if(chktest)  {
            finbox.setChecked(prefs.getBoolean("prefli" + activegrupo + lieditcode + "checked",  false));
        }
        else {
            finbox.setVisibility(View.GONE);
        }


        //configurar alertdialog
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setTitle(getString(R.string.editboxlitit))
                .setView(promptView)
                .setPositiveButton(getString(R.string.editboxlisave), (dialog, id) -> {
                    // Item names keep their case, unlike group names, but duplicates are still
                    // found ignoring case. The loop runs over totallistas as set by the last
                    // loadlistas and writes each code into listacode.
                    String newinput = input.getText().toString();
                    linametosaveok = true;
                    SharedPreferences prefs2 = getSharedPreferences("general", Context.MODE_PRIVATE);
                    Boolean checkbeforechange = prefs2.getBoolean("prefli" + activegrupo + lieditcode + "checked",  false);
                    if(newinput.equals("")) {
                        info(getString(R.string.infotypeaname));
                        linametosaveok = false;
                    } else {
                        if (newinput.equalsIgnoreCase(lieditname)) {
                            linametosaveok = true;
                        } else {
                            for (int idx = 1; idx < totallistas + 1; idx++) {
                                listacode = prefs2.getLong("prefli" + activegrupo + idx, 1);
                                String nombredelitem = prefs2.getString("prefli" + activegrupo + listacode + "name", "Untitled");
                                if (newinput.equalsIgnoreCase(nombredelitem)) {
                                    info(getString(R.string.infoaitemwithname));
                                    linametosaveok = false;
                                }
                            }
                        }
                    }
                    if(linametosaveok) {
                        SharedPreferences.Editor editor = prefs2.edit();
                        editor.putString("prefli" + activegrupo + lieditcode + "name", newinput);
                        editor.putBoolean("prefli" + activegrupo + lieditcode + "checked", finbox.isChecked());
                        editor.apply();
                        // A change of checked state also moves the item, to the top when unchecked
                        // and to the bottom when checked, so unchecked items stay above checked
                        // ones.
                        if(checkbeforechange && !finbox.isChecked()) {//gotouncheckeds
                            gotouncheckeds();
                        }
                        if(!checkbeforechange && finbox.isChecked()) {//gotocheckeds
                            gotocheckeds();
                        }
                        loadlistas();
                    }
                }).setNegativeButton(getString(R.string.editboxlicancel), (dialog, id) -> {}).setNeutralButton(R.string.editboxlidelete,(dialogInterface, i) -> {
                    editdeletelista();
                });
        alertDialogBuilder.show();

    }
    /**
     * Moves the item at selecteditem to position 1. commit is used so the result can be tested
     * before the message.
     */
    private void gotouncheckeds() {
        SharedPreferences prefs = getSharedPreferences("general", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        // Shifts positions 1 to selecteditem-1 down one slot, starting from the bottom so nothing
        // is lost: for A B C D with C at 3, position 3 gets B, 2 gets A, then 1 gets C, giving C A
        // B D.
        for(int idx = selecteditem-1; idx > 0; idx--) {
            Long thisilcode = prefs.getLong("prefli" + activegrupo + idx, 1);
            editor.putLong("prefli" + activegrupo + (idx+1), thisilcode);
        }
        editor.putLong("prefli" + activegrupo + "1", lieditcode);
        boolean result = editor.commit();
        if(result == true && selecteditem != 1) {
            info(getString(R.string.infoitemtouncheckeds));
        }
        activarmodo2();
    }
    /**
     * Moves the item at selecteditem to the last position; no message shows when it was already
     * last.
     */
    private void gotocheckeds() {
        SharedPreferences prefs = getSharedPreferences("general", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        int totalingroup = prefs.getInt("prefli" + activegrupo + "total", 1);
        // Shifts the positions after the item up one slot, starting from the item's side: for A B
        // C D with B at 2, position 2 gets C, 3 gets D, then 4 gets B, giving A C D B.
        for(int idx = totalingroup; idx > selecteditem; idx--) {
            Long thisilcode = prefs.getLong("prefli" + activegrupo + idx, 1);
            editor.putLong("prefli" + activegrupo + (idx-1), thisilcode);
        }
        editor.putLong("prefli" + activegrupo + totalingroup, lieditcode);
        boolean result = editor.commit();
        if(result == true && selecteditem != totalingroup) {
            info(getString(R.string.infoitemtocheckeds));
        }
        activarmodo2();
    } //Hasta aqui llega la edicion del item

    /**
     * Handler of the + button, acting on the mode: a new group in mode 1, a new item in mode 2,
     * the delete menu in mode 3 and saving the note in mode 4. Sorting ends first so the sort pick
     * is cleared.
     */
    public void addnew(View view) {
        if(sorting) {
            exitsort();
        }
        if(mode == 1) {
            addnewgr();
        }
        if(mode == 2) {
            addnewli();
        }
        if(mode == 3) {
            deleteopt();
        }
        if(mode == 4) {
            savenota();
        }
    }

    /**
     * Reuses the item layout with its finished box hidden, so a new item always starts unchecked.
     */
    private void addnewli() {
        //Inflar cuadro de dialogo
        LayoutInflater layoutInflater = LayoutInflater.from(this);
        View promptView = layoutInflater.inflate(R.layout.addnewlista, null);
        EditText input = promptView.findViewById(R.id.input_name_lista);
        input.setText("", TextView.BufferType.EDITABLE);
        CheckBox finbox = promptView.findViewById(R.id.finbox);
        input.setBackgroundColor(Color.parseColor(arraylistascolor[colorgrupo]));
        finbox.setVisibility(View.GONE);

        //configurar alertdialog
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setTitle(getString(R.string.editboxadditemtit))
                .setView(promptView)
                .setPositiveButton(getString(R.string.editboxadditemsave), (dialog, id) -> {
                    // The time of pressing Save becomes the item's code, used in every key of the
                    // item and shown as its date by loadlistas.
                    licode = System.currentTimeMillis();
                    linametosave = input.getText().toString();
                    savenewli();
                })
                .setNegativeButton(getString(R.string.editboxadditemcancel),(dialog, id) -> {});
        alertDialogBuilder.show();

    }

    /**
     * Checks the name, then inserts the item just before the first checked item, or at the end
     * when none is checked.
     */
    private void savenewli() {
        linametosaveok = true;
        SharedPreferences prefs0 = getSharedPreferences("general",
                Context.MODE_PRIVATE);
        if (linametosave.equals("")) {
            info(getString(R.string.infotypeaname));
            linametosaveok = false;
        } else {
            // Empty names and names matching an item of the group, ignoring case, are refused with
            // a message and nothing is written.
            for (int i = 1; i < totallistas + 1; i++) {
                listacode = prefs0.getLong("prefli" + activegrupo + i, 1);
                String nombredelitem = prefs0.getString("prefli"+ activegrupo + listacode + "name", "Untitled");
                if(linametosave.equalsIgnoreCase(nombredelitem)) {
                    info(getString(R.string.infoaitemwithname));
                    linametosaveok = false;
                }
            }
        }
        if(linametosaveok) {
            activelista = licode;
            SharedPreferences prefs1 = getSharedPreferences("general",
                    Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs1.edit();
            totallistas = prefs1.getInt("prefli" + grupocode + "total", 0);
            int posicion = totallistas + 1;
            // laslistascheck must hold the open group's items in order, as loaded by loadlistas.
            // For a total of 4 with checks false, false, true, true, the new item goes to position
            // 3.
            for (int i = 0; i < totallistas; i++) {
                Boolean chkitem = laslistascheck.get(i);
                if(chkitem) {
                    posicion = i + 1;
                    break;
                }
            }
            // Shifts positions posicion to total one slot later, starting from the end so each
            // code is copied before it is overwritten: in the example 4 moves to 5, then 3 to 4.
            for (int i = totallistas; i > posicion - 1; i--) {
                Long thisilcode = prefs1.getLong("prefli" + grupocode + i, 1);
                editor.putLong("prefli" + grupocode + (i + 1),
                        thisilcode);
            }
            //se le añade 1 a la lista de la var totallistas
            totallistas = totallistas +1;
            editor.putInt("prefli" + grupocode + "total", totallistas);
            editor.putLong("prefliactive", licode); //no esta en uso
            editor.putLong("prefli" + grupocode + posicion, licode); //se guarda el codigo unico que sirve como posicion
            editor.putString("prefli" + grupocode + licode + "name", linametosave);
            editor.apply();
            loadlistas();
            listalv.setSelectionFromTop(posicion, listalv.getHeight()/2);
        }
    }

    /**
     * Refills the three parallel lists from positions 1 to the total of the group in grupocode,
     * then builds the adapter again. The date shown is the item code formatted as a time, since
     * the code is the creation time.
     */
    private void loadlistas() {
        laslistas.clear();
        laslistasfecha.clear();
        laslistascheck.clear();
        //preparar formato de fecha de las listas
        SimpleDateFormat datelista = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
        //intercambio de datos con archivo de preferencias
        SharedPreferences prefs = getSharedPreferences("general", Context.MODE_PRIVATE);
        // totallistas is refreshed here and then used by the duplicate checks in savenewli and
        // editlista.
        totallistas = prefs.getInt("prefli" + grupocode + "total", 0);
        for (int i = 1; i < totallistas + 1; i++) {
            Long thisilcode = prefs.getLong("prefli" + grupocode + i, 1);
            String thisilname = prefs.getString("prefli" + grupocode + thisilcode + "name", "Untitled");
            laslistas.add(thisilname);
            String thisildate = datelista.format(thisilcode);
            laslistasfecha.add(thisildate);
            // The checked flag is read under activegrupo while name and position use grupocode, so
            // both fields must name the open group.
            laslistascheck.add(prefs.getBoolean("prefli"+ activegrupo + thisilcode + "checked", false));
        }
        updatelistas();
    }

    /**
     * A new group starts with colour 1 and its chk box off; the time of pressing Save becomes its
     * code.
     */
    private void addnewgr() {
        grupo_colorcode = 1;
        //Inflar cuadro de dialogo
        LayoutInflater layoutInflater = LayoutInflater.from(this);
        View promptView = layoutInflater.inflate(R.layout.addnewgrupo,
                null);
        EditText input = promptView.findViewById(R.id.input_name);
        CheckBox chkbox = promptView.findViewById(R.id.chkbox);
        input.setText("", TextView.BufferType.EDITABLE);
        input.setBackground(getResources().getDrawable(arraygruposcolor[1]));
        chkbox.setChecked(false);
        Button button_c1 = promptView.findViewById(R.id.button_c1);
        Button button_c2 = promptView.findViewById(R.id.button_c2);
        Button button_c3 = promptView.findViewById(R.id.button_c3);
        Button button_c4 = promptView.findViewById(R.id.button_c4);
        Button button_c5 = promptView.findViewById(R.id.button_c5);
        Button button_c6 = promptView.findViewById(R.id.button_c6);
        Button button_c7 = promptView.findViewById(R.id.button_c7);
        Button button_c8 = promptView.findViewById(R.id.button_c8);

        // asignando colores a los botones
        button_c1.setBackground(getResources().getDrawable(arraygruposcolor[1]));
        button_c2.setBackground(getResources().getDrawable(arraygruposcolor[2]));
        button_c3.setBackground(getResources().getDrawable(arraygruposcolor[3]));
        button_c4.setBackground(getResources().getDrawable(arraygruposcolor[4]));
        button_c5.setBackground(getResources().getDrawable(arraygruposcolor[5]));
        button_c6.setBackground(getResources().getDrawable(arraygruposcolor[6]));
        button_c7.setBackground(getResources().getDrawable(arraygruposcolor[7]));
        button_c8.setBackground(getResources().getDrawable(arraygruposcolor[8]));

        button_c1.setOnClickListener(view -> {
            input.setBackground(getResources().getDrawable(arraygruposcolor[1]));
            grupo_colorcode = 1;
        });
        button_c2.setOnClickListener(view -> {
            input.setBackground(getResources().getDrawable(arraygruposcolor[2]));
            grupo_colorcode = 2;
        });
        button_c3.setOnClickListener(view -> {
            input.setBackground(getResources().getDrawable(arraygruposcolor[3]));
            grupo_colorcode = 3;
        });
        button_c4.setOnClickListener(view -> {
            input.setBackground(getResources().getDrawable(arraygruposcolor[4]));
            grupo_colorcode = 4;
        });
        button_c5.setOnClickListener(view -> {
            input.setBackground(getResources().getDrawable(arraygruposcolor[5]));
            grupo_colorcode = 5;
        });
        button_c6.setOnClickListener(view -> {
            input.setBackground(getResources().getDrawable(arraygruposcolor[6]));
            grupo_colorcode = 6;
        });
        button_c7.setOnClickListener(view -> {
            input.setBackground(getResources().getDrawable(arraygruposcolor[7]));
            grupo_colorcode = 7;
        });
        button_c8.setOnClickListener(view -> {
            input.setBackground(getResources().getDrawable(arraygruposcolor[8]));
            grupo_colorcode = 8;
        });

        //configurar alertdialog
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setTitle(getString(R.string.editboxaddgrouptit)).setView(promptView).setPositiveButton(getString(R.string.editboxaddgroupsave), (dialog, id) -> {
                    grcode = System.currentTimeMillis();
                    // Names are upper-cased here, before savenewgr runs its checks.
                    grnametosave = input.getText().toString().toUpperCase();
                    chkstage = chkbox.isChecked();
                    savenewgr();
                }).setNegativeButton(getString(R.string.editboxaddgroupcancel), (dialog, id) -> {});

        alertDialogBuilder.show();

    }

    /**
     * Refuses empty or duplicate names, ignoring case, then appends the group at position
     * totalgrupos+1 with its name, colour code and chk flag.
     */
    private void savenewgr() {
        grnametosaveok = true;
        SharedPreferences prefsofgroups = getSharedPreferences("general",
                Context.MODE_PRIVATE);
        if (grnametosave.equals("")) {
            info(getString(R.string.infotypeaname));
            grnametosaveok = false;
        } else {
            for (int i = 1; i < totalgrupos + 1; i++) {
                grupocode = prefsofgroups.getLong("prefgr" + i, 1);
                String nombredelgrupo = prefsofgroups.getString("prefgr"+ grupocode + "name", "Untitled");
                if(grnametosave.equalsIgnoreCase(nombredelgrupo)) {
                    info(getString(R.string.infoagroupwithname));
                    grnametosaveok = false;
                }
            }
        }
        if(grnametosaveok) {
            // The new group becomes activegrupo, and its code is also stored as prefgractive.
            activegrupo = grcode;
            SharedPreferences.Editor editor = prefsofgroups.edit();
            //se le añade 1 a la lista de la var totalgrupos
            totalgrupos = totalgrupos + 1;
            editor.putInt("prefgrtotal", totalgrupos);
            editor.putLong("prefgractive", grcode);
            editor.putLong("prefgr" + totalgrupos, grcode);
            editor.putString("prefgr" + grcode + "name", grnametosave);
            editor.putInt("prefgr" + grcode + "colorcode", grupo_colorcode);
            editor.putBoolean("prefgr" + grcode + "chk", chkstage);
            editor.apply();
            loadgrupos();
            grupolv.setSelectionFromTop(totalgrupos, grupolv.getHeight()/2);
        }
    }

    /**
     * Reads positions 1 to prefgrtotal into losgrupos and builds the adapter again; with no groups
     * the list is empty. A position key that is missing gives code 1 and the name Untitled.
     */
    private void loadgrupos() {
        losgrupos.clear();
        SharedPreferences prefs = getSharedPreferences("general",Context.MODE_PRIVATE);
        totalgrupos = prefs.getInt("prefgrtotal", 0);
        for (int idx = 1;idx < totalgrupos+1;idx++) {
            Long thisigrcode = prefs.getLong("prefgr" + idx, 1);
            //aqui le ponemos un nombre por defecto a la variable para que no de error
            String thisigrname = prefs.getString("prefgr" + thisigrcode + "name", "Untitled");
            losgrupos.add(thisigrname);
        }
        updategrupos();
    }

    /**
     * Click handler that returns to the group list, saving the note first when it is being edited
     * and hiding the keyboard; it does nothing in sort mode.
     */
    public void volveragrupo(View view) {
        if(!sorting) {
            if(mode == 4) {
                savenota();
            }
            activarmodo1();
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(textnote.getWindowToken(), 0);
            }

        }

    }

    /**
     * Click handler that returns to the open group's item list, saving the note first when it is
     * being edited; it does nothing in sort mode.
     */
    public void volveralista(View view) {
        if(!sorting) {
            if(mode == 4) {
                savenota();
            }
            activarmodo2();
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(textnote.getWindowToken(), 0);
            }
        }
    }

    /**
     * Stores the note under the open group and item with a synchronous commit.
     */
    private void savenota() {
        SharedPreferences prefs = getSharedPreferences("general", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        nota = textnote.getText().toString();
        editor.putString("prefli" + activegrupo + activelista + "note", nota);
        boolean result = editor.commit();
        // Only on a successful commit does it hide the keyboard and go back to mode 3; setting
        // mode to 3 also keeps the focus listener from saving the note again.
        if(result == true) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(textnote.getWindowToken(), 0);
            }
            infoauto(getString(R.string.infonotesaved));
            activarmodo3();
        }
    }

    /**
     * Options menu: entries 0 to 6 are display settings, share, sort, backup, help, the app's
     * store listing and the publisher's page. Sorting ends first.
     */
    public void optbox(View view) {
        if(sorting) {
            exitsort();
        }
        CharSequence[] gui = {getString(R.string.optbox_1), getString(R.string.optbox_2), getString(R.string.optbox_3), getString(R.string.optbox_4), getString(R.string.optbox_5), getString(R.string.optbox_6), getString(R.string.optbox_7)};
        AlertDialog.Builder optionsbox = new AlertDialog.Builder(this);
        optionsbox.setTitle(getString(R.string.optboxtit));
        optionsbox.setItems(gui, (dialogInterface, i) -> {
            if(i == 0) {
                uioptbox();
                return;
            }if(i == 1) {
                compartir();
                return;
            }if(i == 2){
                // Sorting needs at least two entries. In mode 2 lastlistitem gets the total and
                // firstchecked the position of the first checked item, or total+1 when none is.
                SharedPreferences prefs = getSharedPreferences("general", Context.MODE_PRIVATE);
                if(mode == 1) {
                    int totalitems = prefs.getInt("prefgrtotal",1);
                    lastitem = totalitems;
                    if(totalitems > 1) {
                        lapiz.setVisibility(View.GONE);
                        showsort();
                    }
                }
                if(mode == 2) {
                    int totalitems = prefs.getInt("prefli" + activegrupo + "total",1);
                    lastlistitem = totalitems;
                    if(lastlistitem > 1) {
                        // With five items checked from the third on, firstchecked becomes 3;
                        // upsort and downsort use it to keep each item on its side of that line.
                        firstchecked = totalitems + 1;
                        for (int f = 0; f < lastlistitem ; f++) {
                            Boolean chkitem = laslistascheck.get(f);
                            if(chkitem) {
                                firstchecked = f + 1;
                                break;
                            }
                        }
                        showsort();
                    }
                }
                if(mode > 2) {
                    info(getString(R.string.infonoitemstoshow));
                }

            }if(i == 3) {
                bkoptbox();
            }if(i == 4) {
                showhelp();
            }if(i == 5) {
                // Opens the listing through the market scheme, and through the web page when no
                // app handles that scheme.
                Uri uri = Uri.parse("market://details?id=" + getPackageName());
                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                // The flags open the listing as a separate task that is kept out of the back
                // history.
                goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                try {
                    startActivity(goToMarket);
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
                }
            }if(i == 6) {
                Uri webpage = Uri.parse("https://play.google.com/store/apps/developer?id=SampleDeveloper");
                Intent webIntent = new Intent(Intent.ACTION_VIEW, webpage);
                startActivity(webIntent);
            }
        });
        optionsbox.setNegativeButton(getString(R.string.optboxcancel), (dialog,id) -> dialog.cancel());
        AlertDialog optionspopout = optionsbox.create();
        optionspopout.show();
    }

    /**
     * Builds plain text for the current mode and hands it to an app that accepts ACTION_SEND. Mode
     * 1 lists the group names under the app name, mode 2 the open group's items, and modes 3 and
     * up the item name, a blank line and the note.
     */
    private void compartir() {
        SharedPreferences prefs = getSharedPreferences("general", Context.MODE_PRIVATE);
        String textotocompartir = "Nothing to share";
        if (mode == 1) {
            // These locals hide the fields totalgrupos, grcode and licode, so sharing leaves the
            // fields as they were. With a stored total of 0 the text stays the fallback.
            int totalgrupos = prefs.getInt("prefgrtotal", 1);
            if (totalgrupos > 0) {
                String titulo = getString(R.string.app_name);
                for (int x = 1; x < totalgrupos + 1; x++) {
                    Long grcode = prefs.getLong("prefgr" + x, 1);
                    titulo = titulo.concat("\n \t" + prefs.getString("prefgr" + grcode + "name", ""));
                }
                textotocompartir = titulo;
            }
        }
        if (mode == 2) {
            int totalinlist = prefs.getInt("prefli" + activegrupo + "total", 1);
            if (totalinlist > 0) {
                String nombreingroup = prefs.getString("prefgr" + activegrupo + "name", "nothing to show");
                String listainlist = nombreingroup;
                for (int x = 1; x < totalinlist + 1; x++) {
                    Long licode = prefs.getLong("prefli" + activegrupo + x, 1);
                    String listitemname = prefs.getString("prefli" + activegrupo + licode + "name", "");
                    Boolean chkstat = prefs.getBoolean("prefli" + activegrupo + licode + "checked", false);
                    Boolean chkingroup = prefs.getBoolean("prefgr" + activegrupo + "chk", false);
                    // Unchecked items are indented; checked ones appear, with a check-mark prefix,
                    // only when the show-checked setting and the group's chk flag are both on, and
                    // are left out otherwise.
                    if (chkstat == false) {
                        listainlist = listainlist.concat("\n \t     " + listitemname);
                    } else {
                        if (showcheckeds && chkingroup) {
                            listainlist = listainlist.concat("\n \t \u2713 " + listitemname);
                        }
                    }
                }
                textotocompartir = listainlist;
            }
        }
        if (mode > 2) {
            String nombreitem = prefs.getString("prefli" + activegrupo + activelista + "name", "nothing to show");
            String notacompleta = nombreitem;
            notacompleta = notacompleta.concat("\n \n" + prefs.getString("prefli" + activegrupo + activelista + "note", ""));
            textotocompartir = notacompleta;

        }
        // Started without a chooser, so the system decides how the receiving app is picked.
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_TEXT, textotocompartir);
        sendIntent.setType("text/plain");
        startActivity(sendIntent);
    }

    /**
     * Backup dialog: a spinner for the automatic interval plus three actions, back up now, restore
     * from the app's own backup file, and import a file chosen in the picker.
     */
    private void bkoptbox() {
        View optionsView = LayoutInflater.from(this).inflate(R.layout.layoutbk, null);
        //SPINNER
        Spinner spinnerbk = optionsView.findViewById(R.id.spinnerbk);
        // The selection is set before the listener exists; when the spinner reports its first
        // selection, the equality check keeps the same value from being written again.
        spinnerbk.setSelection(timebk);
        spinnerbk.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                Integer selectedvalue = parent.getSelectedItemPosition();
                if(!timebk.equals(selectedvalue)) {
                    SharedPreferences prefs = getSharedPreferences("general", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putInt("preftimebk", selectedvalue);
                    editor.apply();
                    timebk = selectedvalue;
                }
            }

            public void onNothingSelected(AdapterView<?> parent) {
                info(getString(R.string.nadaseleccionado));
            }
        });

        // lista de opciones
        CharSequence[] gui = {getString(R.string.guiboxbkopt0), getString(R.string.guiboxbkopt1), getString(R.string.guiboxbkopt2)};
        AlertDialog.Builder optionsbox = new AlertDialog.Builder(this);
        optionsbox.setTitle(R.string.guiboxbktit);
        optionsbox.setItems(gui, (dialogInterface, i) -> {
            if(i == 0) {
                // autobk false makes backupnow show its result; onPause sets it back to true.
                autobk = false;
                backupnow();
                return;
            }if(i == 1) {
                confirmarrestaurar();
                return;
            }if(i == 2) {
                confirmarimportar();
                return;
            }
        });
        optionsbox.setView(optionsView)
                .setPositiveButton(getString(R.string.guiboxexit), (dialog, id) -> {});
        AlertDialog opciones = optionsbox.create();
        opciones.show();
    }

    /**
     * Opens the system document picker for any file type; the result arrives in the
     * filePickerLauncher callback registered in onCreate.
     */
    private void confirmarimportar() {
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("*/*"); // cualquier archivo
        intent.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{
                "application/octet-stream",
                "application/*",
                "*/*"
        });
        intent.putExtra(Intent.EXTRA_TITLE, getString(R.string.backupseleccionafichero));
        // Lanza el selector de archivos
        filePickerLauncher.launch(intent);
    }

    /**
     * Accepts a file only when its display name ends in .lnb, in any case. A failed query, a
     * missing column or an empty result leaves the name null, which counts as invalid.
     */
    private boolean isValidLNB(Uri uri) {
        String displayName = null;

        try (Cursor cursor = getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                int nameIndex = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                if (nameIndex != -1) {
                    displayName = cursor.getString(nameIndex);
                }
            }
        } catch (Exception ignored) {}

        return displayName != null && displayName.toLowerCase().endsWith(".lnb");
    }
    /**
     * Asks before replacing all data with the chosen file; OK passes selectedBackupUri to the
     * restore.
     */
    private void pedirConfirmacionRestaurarDesdeUri() {
        new AlertDialog.Builder(this)
                .setTitle(getString(R.string.confirmbktit))
                .setMessage(getString(R.string.confirmbkmsg))
                .setPositiveButton(getString(R.string.confirmbkok), (dialog, which) -> {
                    restaurarBackupDesdeUri(selectedBackupUri);
                })
                .setNegativeButton(getString(R.string.confirmbkcancel), (dialog, which) -> dialog.cancel())
                .show();
    }
    /**
     * Restores from a content URI; any failure to open, read or parse ends in the error message
     * with preferences left as they were.
     */
    private void restaurarBackupDesdeUri(Uri uri) {
        if (uri == null) {
            info(getString(R.string.nohayficherobk));
            return;
        }

        try (InputStream inputStream = new BufferedInputStream(getContentResolver().openInputStream(uri))) {
            // available() gives the bytes readable without blocking, not always the full size, so
            // up to 400 bytes are read ahead and given back. Files under 400 bytes are treated as
            // no backup.
            inputStream.mark(400);
            int bksize = 0;
            while (bksize < 400 && inputStream.read() != -1) {
                bksize++;
            }
            inputStream.reset();
            if (bksize >= 400) {
                // readPreferences replaces the current preferences only once the whole file has
                // been parsed, so a parse error leaves them as they were.
                XmlPullParser parser = Xml.newPullParser();
                parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
                parser.setInput(inputStream, null);
                parser.nextTag();
                readPreferences(parser);

                // inicio reloads settings and redraws the group list from the restored
                // preferences.
                inicio();
            } else {
                info(getString(R.string.nohayficherobk));
            }
        } catch (Exception e) {
            e.printStackTrace();
            info(getString(R.string.backuperrorrestaurando));
        }
    }
    /**
     * Restores from FullBackup.lnb in the app's external files folder, the file that backupnow
     * writes; files of 400 bytes or less count as no backup.
     */
    private void confirmarrestaurar() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setTitle(getString(R.string.confirmbktit))
                .setMessage(getString(R.string.confirmbkmsg))
                .setPositiveButton(getString(R.string.confirmbkok), (dialog, id) -> {
                    File basedirectoryc = new File(String.valueOf(getExternalFilesDir(null)));
                    String srctobk = new File(basedirectoryc.toString() + "/FullBackup.lnb").toString();
                    File srcbk = new File(srctobk);
                    int bksizec = Integer.parseInt(String.valueOf(srcbk.length()));
                    if (srcbk.exists() && bksizec > 400) { // si el fichero backup existe y es mas grande de 400 bytes
                        InputStream inputStream = null;
                        try {
                            // If opening fails, inputStream stays null and setInput below throws,
                            // which is caught with the preferences left as they were.
                            inputStream = new BufferedInputStream(new FileInputStream(srcbk));
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        }
                        try {
                            XmlPullParser parser = Xml.newPullParser();
                            parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
                            parser.setInput(inputStream, null);
                            parser.nextTag();
                            readPreferences(parser);
                        } catch (XmlPullParserException | IOException | NumberFormatException e) {
                            e.printStackTrace();
                            info(getString(R.string.backuperrorrestaurando));
                        } finally {
                            if (inputStream != null) {
                                try {
                                    inputStream.close();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        // inicio runs after a failed parse as well, redrawing from the unchanged
                        // preferences.
                        inicio();
                    } else {
                        info(getString(R.string.nohayficherobk));
                    }
                })
                .setNegativeButton(getString(R.string.confirmbkcancel), (dialog, id) -> dialog.cancel());
        alertDialogBuilder.show();
    }

    //copia el fichero de preferencias al directorio externo de la app y comprueba que se ha escrito
    private void backupnow() {
        // Starts from the plain failure text; the catches add a code, E02 when a file cannot be
        // opened and E03 for other read or write errors.
        msgmanualbkfail = getString(R.string.backuperror);
        int checkfileexistance = 0;
        // The check loop accepts a modification time from tiempoderef up to 5000 ms after it;
        // starting one second early also lets a time rounded down to the whole second pass.
        long tiempoderef = System.currentTimeMillis() - 1000; //este numero es importante para que sea menor de 5000 y lo pille el autobk
        SharedPreferences prefs1 = getSharedPreferences("general", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor1 = prefs1.edit();
        // The backup time is saved before the copy runs, so that the copy holds it. A copy that
        // fails puts the previous time back.
        long lastbkbefore = prefs1.getLong("preflastbk", 1000);
        editor1.putLong("preflastbk", System.currentTimeMillis());  // Actualizamos la fecha del ultimo backup
        editor1.apply();
        File basedirectory = new File(String.valueOf(getExternalFilesDir(null)));
        if (!new File(basedirectory, "FullBackup.lnb").exists()) {
            basedirectory.mkdir();
            // A missing backup file means this is the first backup, which changes the success
            // message.
            checkfileexistance = 1; // si no existe el fichero de backup se marca para indicar que el backup es nuevo
        }
        String dsttobk = new File(basedirectory.toString() + "/FullBackup.lnb").toString(); // carpeta de destino del bk
        // The source is the preferences file of the general store in the app's data folder, copied
        // byte for byte, so a backup is that XML file unchanged.
        String srctobk = new File(getApplicationInfo().dataDir + "/shared_prefs/general.xml").toString(); // carpeta de origen del bk
        try {

            File src = new File(srctobk);
            File dst = new File(dsttobk);
            try (InputStream in = new FileInputStream(src);
                 OutputStream out = new FileOutputStream(dst)) {
                byte[] buf = new byte[1024];
                int len;
                // read returns -1 at the end of the file, which ends the loop; each chunk of up to
                // 1024 bytes is written as read.
                while ((len = in.read(buf)) > 0) {
                    out.write(buf, 0, len);
                }
            }
            if(checkfileexistance == 1) {  // el fichero no existia: backup creado
                msgmanualbkok = getString(R.string.backupcreado);
            } else {
                msgmanualbkok = getString(R.string.backupactualizado);
            }
        } catch (FileNotFoundException fnfe1) {
            msgmanualbkfail = getString(R.string.backuperror)+ " (E02)";
            editor1.putLong("preflastbk", lastbkbefore).apply();
        }
        catch (IOException ioe) {
            msgmanualbkfail = getString(R.string.backuperror)+ " (E03)";
            editor1.putLong("preflastbk", lastbkbefore).apply();
        }

            // The check runs through a Handler on this thread: once straight away, then up to four
            // more times a second apart, so a file not fresh by about four seconds counts as a
            // failure. Messages show only when autobk is false.
            checkloop=0;
            File bkfile = new File(dsttobk);
            Handler hcheckfile = new Handler();
            hcheckfile.post(new Runnable() {
                public void run() {
                    if (bkfile.exists()) {
                        bkfiletime = bkfile.lastModified();
                    }
                    // bkfiletime is a field, so a value left from an earlier backup can be read if
                    // the file does not exist now. Only a time from tiempoderef on counts.
                    if (bkfiletime >= tiempoderef && bkfiletime-tiempoderef < 5000) {
                        if(autobk != true) {
                            infobk(msgmanualbkok);
                        }
                    } else {
                        checkloop++;
                        if(checkloop <= 4) {
                            hcheckfile.postDelayed(this, 1000);
                        } else {
                            if(autobk != true) {
                                info(msgmanualbkfail);
                            }
                        }
                    }
                }
            });
    }

    //para cargar en SharedPreferences
    private static final String ns = null;
    /**
     * Reads the shared-preferences XML format: a <map> root holding <long>, <int>, <boolean> and
     * <string> entries, each with a name attribute. Numbers and booleans are in value attributes
     * and strings are element text. Any other element is skipped whole. The entries replace all
     * current preferences only after the whole file has been read.
     */
    private void readPreferences(XmlPullParser parser) throws XmlPullParserException, IOException {
        SharedPreferences prefs = getSharedPreferences("general", Context.MODE_PRIVATE);
        // Editor.clear takes effect before the puts when applied, whatever the call order, so only
        // the file's entries remain afterwards.
        SharedPreferences.Editor editor = prefs.edit().clear();
        parser.require(XmlPullParser.START_TAG, ns, "map");
        // Each case consumes the end tag of its own entry, so the END_TAG that ends this loop is
        // the closing map tag.
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            //long -----------------------
            switch (parser.getName()) {
                case "long":
                    parser.require(XmlPullParser.START_TAG, ns, "long");
                    String key0 = parser.getAttributeValue(null, "name");
                    String wlong = parser.getAttributeValue(null, "value");
                    // A malformed number throws NumberFormatException, which aborts the whole
                    // restore before anything is applied.
                    editor.putLong(key0, Long.parseLong(wlong));
                    // nextTag moves to the entry's end tag, which a self-closing element also
                    // reports.
                    parser.nextTag();
                    break;
                //int -----------------------
                case "int":
                    parser.require(XmlPullParser.START_TAG, ns, "int");
                    String key = parser.getAttributeValue(null, "name");
                    String whatigot = parser.getAttributeValue(null, "value");
                    int iwhatigot = Integer.parseInt(whatigot);
                    editor.putInt(key, iwhatigot);
                    parser.nextTag();
                    break;
                //boolean -----------------------
                case "boolean":
                    parser.require(XmlPullParser.START_TAG, ns, "boolean");
                    String key2 = parser.getAttributeValue(null, "name");
                    String wbolean = parser.getAttributeValue(null, "value");
                    editor.putBoolean(key2, Boolean.parseBoolean(wbolean));
                    parser.nextTag();
                    break;
                //String -----------------------
                case "string":
                    parser.require(XmlPullParser.START_TAG, ns, "string");
                    String key3 = parser.getAttributeValue(null, "name");

                    String wstring = "";
                    // An empty string element has no TEXT event, so next() returns its END_TAG at
                    // once and the value stays an empty string.
                    if (parser.next() == XmlPullParser.TEXT) {
                        wstring = parser.getText();
                        parser.nextTag();
                    }
                    parser.require(XmlPullParser.END_TAG, ns, "string");
                    editor.putString(key3, wstring);
                    break;
                //------------------------------
                default:
                    if (parser.getEventType() != XmlPullParser.START_TAG) {
                        throw new IllegalStateException();
                    }
                    // Skips an unknown element with everything inside it by counting nesting depth
                    // until its own end tag.
                    int depth = 1;
                    while (depth != 0) {
                        switch (parser.next()) {
                            case XmlPullParser.END_TAG:
                                depth--;
                                break;
                            case XmlPullParser.START_TAG:
                                depth++;
                                break;
                        }
                    }
                    break;
            }
        }
        editor.apply();
    }

    /**
     * Display settings dialog preset from the current fields. Save writes all five settings,
     * copies them into the fields and applies style and system bar handling again; Cancel changes
     * nothing.
     */
    private void uioptbox() {
        if(sorting) {
            exitsort();
        }
        LayoutInflater layoutInflater = LayoutInflater.from(this);
        View uioptview = layoutInflater.inflate(R.layout.layoutopt, null);
        Spinner trabg = uioptview.findViewById(R.id.spinnerbg);
        Spinner trabnote = uioptview.findViewById(R.id.spinnernote);
        Switch shdate = uioptview.findViewById(R.id.switchshowdate);
        Switch shcheckeds = uioptview.findViewById(R.id.switchshowcheckeditem);
        Switch btext = uioptview.findViewById(R.id.switchbigtext);

        trabg.setSelection(bgstyle);
        trabnote.setSelection(notestyle);
        shdate.setChecked(showdate);
        shcheckeds.setChecked(showcheckeds);
        btext.setChecked(bigtext);

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setTitle(getString(R.string.guiboxtit));
        alertDialogBuilder.setView(uioptview)
                .setPositiveButton(getString(R.string.guiboxok), (dialog, id) -> {
                    //Salvar nuevos ajustes en memoria.
                    SharedPreferences prefs = getSharedPreferences("general", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putInt("prefbgstyle", trabg.getSelectedItemPosition());
                    editor.putInt("prefnotestyle", trabnote.getSelectedItemPosition());
                    bgstyle = trabg.getSelectedItemPosition();
                    notestyle = trabnote.getSelectedItemPosition();
                    editor.putBoolean("prefshowdate", shdate.isChecked());
                    editor.putBoolean("prefshowcheckeds", shcheckeds.isChecked());
                    editor.putBoolean("prefbigtext",btext.isChecked());
                    showdate = shdate.isChecked();
                    showcheckeds = shcheckeds.isChecked();
                    bigtext = btext.isChecked();
                    editor.apply();
                    // updatestyle reads the saved values again and reruns the current mode, so the
                    // new colours reach the views already shown.
                    updatestyle();
                    controlEdges();
                })
                .setNegativeButton (getString(R.string.guiboxcancel), (dialog, id) -> {});

        alertDialogBuilder.show();

    }

    /**
     * Places the sort bar one screen width to the right, then slides it in over 300 ms; sorting
     * becomes true at once, before the animation ends.
     */
    private void showsort() {
        sortingblock.setTranslationX(ancho);
        sortingblock.setVisibility(View.VISIBLE);
        sortingblock.animate().translationX(0).setDuration(300);
        sorting = true;
    }

    /**
     * Applies background style 0 to 4 and note style 0 to 3 from preferences. Each background
     * style sets the divider colour, 10-pixel gaps between item rows and both colour tables.
     */
    private void updatestyle() {
        SharedPreferences prefs = getSharedPreferences("general", Context.MODE_PRIVATE);
        bgstyle = prefs.getInt("prefbgstyle", 4);
        notestyle = prefs.getInt("prefnotestyle", 1);
        bigtext = prefs.getBoolean("prefbigtext", true);

        //estilo de fondos
        if(bgstyle == 0) {
            // Dividers take the background colour, so the gaps between item rows look like the
            // background.
            bg.setBackgroundColor(0xFFFFFFFF);
            listalv.setDivider(new ColorDrawable(0xFFFFFFFF));
            listalv.setDividerHeight(10);
            arraygruposcolor = new int[] {R.drawable.color_1, R.drawable.color_1, R.drawable.color_2, R.drawable.color_3, R.drawable.color_4, R.drawable.color_5, R.drawable.color_6,R.drawable.color_7,R.drawable.color_8,R.drawable.color_99};
            arraylistascolor=new String[]{"#FFFF9E64", "#FFFF9E64", "#FFF7FF5C", "#FF73D473", "#FF8DFBE1", "#FF70A6F7", "#FFB788FF", "#FFFF85CE", "#FFFF6960", "#FFFFFFFF"};
        }
        if(bgstyle == 1) {
            bg.setBackgroundResource(R.drawable.reciclado);
            listalv.setDivider(new ColorDrawable(0xFFECEEDD));
            listalv.setDividerHeight(10);
            arraygruposcolor = new int[] {R.drawable.color_11, R.drawable.color_11, R.drawable.color_12, R.drawable.color_13, R.drawable.color_14, R.drawable.color_15, R.drawable.color_16,R.drawable.color_17,R.drawable.color_18,R.drawable.color_99};
            arraylistascolor=new String[]{"#FFe0d4cc", "#FFe0d4cc", "#FFdfe8c8", "#FFb8ccbc", "#FFc5d6da", "#FFc8ccd9", "#FFdad3e2", "#FFe2ccdc", "#FFe0beba", "#FFFFFFFF"};
        }
        if(bgstyle == 2) {
            bg.setBackgroundColor(0xFF000000);
            listalv.setDivider(new ColorDrawable(0xFF000000));
            listalv.setDividerHeight(10);
            arraygruposcolor = new int[] {R.drawable.color_21, R.drawable.color_21, R.drawable.color_22, R.drawable.color_23, R.drawable.color_24, R.drawable.color_25, R.drawable.color_26,R.drawable.color_27,R.drawable.color_28,R.drawable.color_99};
            arraylistascolor=new String[]{"#FFFF9E64", "#FFFF9E64", "#FFF7FF5C", "#FF73D473", "#FF8DFBE1", "#FF70A6F7", "#FFB788FF", "#FFFF85CE", "#FFFF6960", "#FFFFFFFF"};
        }
        if(bgstyle == 3) {
            bg.setBackgroundResource(R.drawable.wood);
            listalv.setDivider(new ColorDrawable(0xFF1C1819));
            listalv.setDividerHeight(10);
            arraygruposcolor = new int[] {R.drawable.color_31, R.drawable.color_31, R.drawable.color_32, R.drawable.color_33, R.drawable.color_34, R.drawable.color_35, R.drawable.color_36,R.drawable.color_37,R.drawable.color_38,R.drawable.color_99};
            arraylistascolor=new String[]{"#FFe0d4cc", "#FFe0d4cc", "#FFdfe8c8", "#FFb8ccbc", "#FFc5d6da", "#FFc8ccd9", "#FFdad3e2", "#FFe2ccdc", "#FFe0beba", "#FFFFFFFF"};
        }
        if(bgstyle == 4) {
            bg.setBackgroundColor(0xFFE2E6D7);
            listalv.setDivider(new ColorDrawable(0xFFE2E6D7));
            listalv.setDividerHeight(10);
            arraygruposcolor = new int[] {R.drawable.color_41, R.drawable.color_41, R.drawable.color_42, R.drawable.color_43, R.drawable.color_44, R.drawable.color_45, R.drawable.color_46,R.drawable.color_47,R.drawable.color_48,R.drawable.color_99};
            arraylistascolor=new String[]{"#FFe2c8b2", "#FFe2c8b2", "#FFd5d5b2", "#FFb3dbc6", "#FFb0d6d5", "#FFb0c2db", "#FFc1b5d8", "#FFccafc4", "#FFdaafaf", "#FFFFFFFF"};
        }

        //estilo de textbox de notas
        if(notestyle == 0) {
            textnote.setTypeface(facenote0);
            textnote.setTextColor(0xFF000000);
            textnote.setBackgroundResource(R.drawable.cuadricula);
            if(bigtext) {
                // Sizes are in sp and scale with devicesize, 3 as set in inicio: style 0 gives 25
                // large or 19 normal, style 1 gives 32 or 24, and styles 2 and 3 give 21 or 15.
                textnote.setTextSize((devicesize * 8)+1);
            } else {
                textnote.setTextSize((devicesize * 6)+1);
            }
        }
        if(notestyle == 1) {
            textnote.setTypeface(facenote2);
            textnote.setTextColor(0xFF253580);
            if(bigtext) {
                textnote.setTextSize((devicesize * 11)-1);
                textnote.setBackgroundResource(R.drawable.lineas64);
            } else {
                textnote.setTextSize((devicesize * 8));
                textnote.setBackgroundResource(R.drawable.lineas48);
            }
        }
        if(notestyle == 2) {
            textnote.setTypeface(Typeface.SANS_SERIF);
            textnote.setTextColor(0xFF000000);
            textnote.setBackgroundColor(0xFFEEEEFF);
            if(bigtext) {
                textnote.setTextSize(devicesize * 7);
            } else {
                textnote.setTextSize(devicesize * 5);
            }
        }
        if(notestyle == 3) {
            textnote.setTypeface(facenote3);
            textnote.setTextColor(0xFF201000);
            textnote.setBackgroundResource(R.drawable.verjuradoscan);
            if(bigtext) {
                textnote.setTextSize((devicesize * 7));
            } else {
                textnote.setTextSize((devicesize * 5));
            }

        }

        // Reruns the current mode so the new colours are applied to it; at first start mode is
        // still 0 and nothing runs, and mode 5 is not handled here.
        if(mode == 1) {
            activarmodo1();
        }
        if(mode == 2) {
            activarmodo2();
        }
        if(mode == 3) {
            activarmodo3();
        }
        if(mode == 4) {
            activarmodo4();
        }
    }

    private void showhelp() {
        // Opens the Help activity on top of this one.
        Intent help = new Intent(getApplicationContext(), Help.class);
        startActivity(help);
    }

    /**
     * Delete menu of mode 3 offering the open group, the open item or only its note, each labelled
     * with its name or note text.
     */
    private void deleteopt() {
        SharedPreferences prefs = getSharedPreferences("general", Context.MODE_PRIVATE);
        String grname = prefs.getString("prefgr" + activegrupo + "name", "nothing to show");
        String liname = prefs.getString("prefli" + activegrupo + activelista + "name", "nothing to show");
        String notatodelete = prefs.getString("prefli" + activegrupo + activelista + "note", " ");
        // Notes longer than 40 characters are cut to 40, line breaks turned into spaces and dots
        // appended, so a 55-character note shows its first 40. A note with no key shows a single
        // space.
        if(notatodelete.length() > 40) {
            notatodelete = notatodelete.substring(0, 40).replace("\n"," ").replace("\r"," ").concat("...");
       }
        CharSequence[] delete = {getString(R.string.deleteboxgroup) + grname + getString(R.string.deleteboxint), getString(R.string.deleteboxitem) + liname + getString(R.string.deleteboxint),
                getString(R.string.deleteboxnote) + notatodelete + getString(R.string.deleteboxint)};
        AlertDialog.Builder optionsboxdel = new AlertDialog.Builder(this);
        optionsboxdel.setTitle(getString(R.string.deleteboxtit));
        optionsboxdel.setItems(delete, (dialogInterface, i) -> {
            if(i == 0) {
                deletegrupo();
                return;
            }if(i == 1) {
                deletelista();
                return;
            }if(i == 2){
                deletenota();
            }
        });
        optionsboxdel.setNegativeButton(getString(R.string.deleteboxcancel), (dialog,id) -> dialog.cancel());
        AlertDialog optionsdel = optionsboxdel.create();
        optionsdel.show();
    }
    /**
     * Confirmation asked from the group edit dialog before deletegrupo runs.
     */
    private void editdeletegrupo() {
        AlertDialog.Builder alertDialogBuilderdel = new AlertDialog.Builder(this);
        alertDialogBuilderdel.setTitle(getString(R.string.deletegrouptit))
                .setMessage(getString(R.string.deletegroupsure))
                .setPositiveButton(getString(R.string.deletegroupok), (dialog, id) -> {
                    deletegrupo();
                }).setNegativeButton(getString(R.string.deletegroupcancel), (dialog, id) -> dialog.cancel());
        alertDialogBuilderdel.show();
    }
    /**
     * Confirmation asked from the item edit dialog before deletelista runs.
     */
    private void editdeletelista() {
        AlertDialog.Builder alertDialogBuilderdel = new AlertDialog.Builder(this);
        alertDialogBuilderdel.setTitle(getString(R.string.deleteitemtit))
                .setMessage(getString(R.string.deleteitemsure))
                .setPositiveButton(getString(R.string.deleteitemok), (dialog, id) -> {
                    deletelista();
                }).setNegativeButton(getString(R.string.deleteitemcancel), (dialog, id) -> dialog.cancel());
        alertDialogBuilderdel.show();
    }
    /**
     * Removes the group at selectedgrupo, whose code must be in activegrupo, along with all its
     * items and notes, in one commit.
     */
    private void deletegrupo() {
        SharedPreferences prefs = getSharedPreferences("general", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        int totalgrubfordel = prefs.getInt("prefgrtotal",1);
        //en esta funcion el idx es el que pertenece al metodo de "for"
        // selectedgrupo es el que la lista me asigna y elimino manualmente
        for (int idx = totalgrubfordel; idx > selectedgrupo ; idx--) {
            Long originalidx = prefs.getLong("prefgr" + idx,1);
            editor.putLong("prefgr" + (idx-1),originalidx);
        }
        editor.putInt("prefgrtotal",totalgrubfordel -1);
        editor.remove("prefgr" + totalgrubfordel);
        //borrar sus contenidos
        editor.remove("prefgr" + activegrupo + "name");
        editor.remove("prefgr" + activegrupo + "colorcode");
        editor.remove("prefgr" + activegrupo + "chk");
        // The item total is read before the removals below; it defaults to 1 when the group has no
        // total key.
        int totalinthegroup = prefs.getInt("prefli" + activegrupo + "total",1); //obtener total items a borrar
        //bucle para borrar todos los items, uno por uno...
        for (int idx = totalinthegroup; idx > 0 ; idx--) {
            Long originalliidx = prefs.getLong("prefli" + activegrupo + idx,1);
            editor.remove("prefli" + activegrupo + idx);
            editor.remove("prefli" + activegrupo + originalliidx + "name");
            editor.remove("prefli" + activegrupo + originalliidx + "note");
            editor.remove("prefli" + activegrupo + originalliidx + "checked");
        }
        editor.remove("prefli" + activegrupo + "total");
        boolean result = editor.commit();
        if(result == true) {
            infoauto(getString(R.string.infogroupdeleted));
        }
        activarmodo1();
    }

    /**
     * Removes the item at selecteditem, whose code must be in activelista, from the open group in
     * one commit, then shows the item list.
     */
    private void deletelista() {
        SharedPreferences prefs = getSharedPreferences("general",Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        int totallidel = prefs.getInt("prefli" + activegrupo + "total",1);
        //en esta funcion el idx es el que pertenece al metodo de "for"
        // selecteditem es el que la lista me asigna y elimino manualmente
        for (int idx = totallidel; idx > selecteditem ; idx--) {
            Long originalidx = prefs.getLong("prefli" + activegrupo + idx,1);
            editor.putLong("prefli" + activegrupo + (idx-1),originalidx);
        }
        editor.putInt("prefli" + activegrupo + "total",totallidel-1);
        editor.remove("prefli" + activegrupo + totallidel);

        //borrar contenido del item
        editor.remove("prefli" + activegrupo + activelista + "name");
        editor.remove("prefli" + activegrupo + activelista + "note");
        editor.remove("prefli" + activegrupo + activelista + "checked");
        boolean result = editor.commit();
        if(result == true) {
            infoauto(getString(R.string.infoitemdeleted));
        }
        activarmodo2();
    }
    /**
     * Removes only the note; the item and its name stay, and the screen goes back to the item
     * list.
     */
    private void deletenota() {
        SharedPreferences prefs = getSharedPreferences("general", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.remove("prefli" + activegrupo + activelista + "note");
        boolean result = editor.commit();
        if(result == true) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(textnote.getWindowToken(), 0);
            }
            infoauto(getString(R.string.infonotedeleted));
        }
        mode = 5;
        activarmodo2();
    }

    /**
     * Done button of the sort bar.
     */
    public void sortok(View view) {
        exitsort();
    }

    /**
     * Restores the real colour of the group marked for moving, if one was marked.
     */
    private void exitsort() {
        // Hides the bar at once and sets listitemtomove back to 0 for the next item adapter.
        sortingblock.setVisibility(View.GONE);
        sorting = false;
        listitemtomove = 0;
        if(mode == 1) {
            lapiz.setVisibility(View.VISIBLE);
            if(selected) {
                SharedPreferences prefs = getSharedPreferences("general", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = prefs.edit();
                editor.putInt("prefgr" + grupocodetomove + "colorcode", colortomove);
                editor.apply();
            }
            loadgrupos();
        }
        // selected is cleared only after the colour check above has used it.
        selected = false;
        if(mode == 2) {
            loadlistas();
        }
    }

    /**
     * Moves the picked entry up one place by swapping its position key with the one above; the
     * moved code stays in grupocodetomove or listacodetomove, so repeated taps keep moving the
     * same entry.
     */
    public void upsort(View view) {
        SharedPreferences prefs = getSharedPreferences("general", Context.MODE_PRIVATE);
        if(!selected) {
            info(getString(R.string.infochooseitem));
        } else {
            if(mode == 1) {
                if(itemtomove > 1) {
                    Long itemcode = prefs.getLong("prefgr" + (itemtomove-1), 1);
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putLong("prefgr" + itemtomove, itemcode);
                    editor.putLong("prefgr" + (itemtomove-1),grupocodetomove);
                    editor.apply();
                    itemtomove--;
                    loadgrupos();
                    grupolv.setSelectionFromTop(itemtomove, grupolv.getHeight()/2);
                }
            }
            if(mode == 2) {
                // With firstchecked 3, positions 2 and 4 may move up, while 1 is already first and
                // 3 would cross into the unchecked block.
                if((listitemtomove > 1 && listitemtomove < firstchecked) || listitemtomove > firstchecked) {
                    Long lcode = prefs.getLong("prefli" + activegrupo + (listitemtomove-1), 1);
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putLong("prefli" + activegrupo + listitemtomove, lcode);
                    editor.putLong("prefli" + activegrupo + (listitemtomove-1),listacodetomove);
                    editor.apply();
                    listitemtomove--;
                    loadlistas();
                    listalv.setSelectionFromTop(listitemtomove, grupolv.getHeight()/2);
                }
            }
        }
    }

    /**
     * Mirror of upsort, swapping the picked entry with the position below it.
     */
    public void downsort(View view) {
        SharedPreferences prefs = getSharedPreferences("general", Context.MODE_PRIVATE);
        if(!selected) {
            info(getString(R.string.infochooseitem));
        } else {
            if(mode == 1) {
                if(itemtomove < lastitem) {
                    Long itemcode = prefs.getLong("prefgr" + (itemtomove+1), 1);
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putLong("prefgr" + itemtomove, itemcode);
                    editor.putLong("prefgr" + (itemtomove+1),grupocodetomove);
                    editor.apply();
                    itemtomove++;
                    loadgrupos();
                    grupolv.setSelectionFromTop(itemtomove, grupolv.getHeight()/2);
                }
            }
            if(mode == 2) {
                // With firstchecked 3 and five items, positions 1, 3 and 4 may move down; 2 would
                // cross into the checked block and 5 is last. With no checked item firstchecked is
                // total+1, so every position but the last may move.
                if(listitemtomove < (firstchecked-1) || (listitemtomove > (firstchecked-1) && listitemtomove < lastlistitem)) {
                    Long lcode = prefs.getLong("prefli" + activegrupo + (listitemtomove+1), 1);
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putLong("prefli" + activegrupo + listitemtomove, lcode);
                    editor.putLong("prefli" + activegrupo + (listitemtomove+1),listacodetomove);
                    editor.apply();
                    listitemtomove++;
                    loadlistas();
                    listalv.setSelectionFromTop(listitemtomove, grupolv.getHeight()/2);
                }

            }
        }
    }

    /**
     * Long, centred toast with the app's own layout, used for errors and messages that need time
     * to read.
     */
    private void info(String text) {
        //Guardo la ventana info en una variable (Info es el toast que creo)
        Context context = getApplicationContext();
        LayoutInflater inflater = this.getLayoutInflater();
        View toastView = inflater.inflate(R.layout.toastlayout,null);
        Toast toast = new Toast(context);
        TextView textView = toastView.findViewById(R.id.toasttext);
        textView.setText(text);
        toast.setView(toastView);
        toast.setGravity(Gravity.CENTER,0,0);
        toast.setDuration(Toast.LENGTH_LONG);
        //...y muestro la ventana
        toast.show();
    }

    /**
     * Same centred toast but short, used to confirm saves and deletes.
     */
    private void infoauto(String text) {
        //Guardo la ventana info en una variable (Info es el toast que creo)
        Context contextinfo = getApplicationContext();
        LayoutInflater inflaterinfo = this.getLayoutInflater();
        View toastViewinfo = inflaterinfo.inflate(R.layout.toastlayout,null);
        Toast toastinfo = new Toast(contextinfo);
        TextView textViewinfo = toastViewinfo.findViewById(R.id.toasttext);
        textViewinfo.setText(text);
        toastinfo.setView(toastViewinfo);
        toastinfo.setGravity(Gravity.CENTER,0,0);
        toastinfo.setDuration(Toast.LENGTH_SHORT);
        toastinfo.show();
    }

    /**
     * Dialog shown after a manual backup succeeds, with OK and a button that shares the backup
     * file.
     */
    private void infobk(String text) {
        View toastViewbk = LayoutInflater.from(this).inflate(R.layout.toastlayoutbk, null);
        TextView textViewbk = toastViewbk.findViewById(R.id.toasttext);
        textViewbk.setText(text);

        android.app.AlertDialog.Builder alertDialogBuilder = new android.app.AlertDialog.Builder(this);
        alertDialogBuilder.setView(toastViewbk);
        alertDialogBuilder.setPositiveButton(getString(R.string.confirmbkok), (dialog, id) -> {
            dialog.cancel();
        });
        alertDialogBuilder.setNeutralButton(getString(R.string.send), (dialog, id) -> {
            sharebkfile();
        });

        alertDialogBuilder.show();
    }

    /**
     * Dialog with the same layout but only an OK button, used for the first-launch message.
     */
    private void info_ok(String text) {
        View toastViewbk = LayoutInflater.from(this).inflate(R.layout.toastlayoutbk, null);
        TextView textViewbk = toastViewbk.findViewById(R.id.toasttext);
        textViewbk.setText(text);

        android.app.AlertDialog.Builder alertDialogBuilder = new android.app.AlertDialog.Builder(this);
        alertDialogBuilder.setView(toastViewbk);
        alertDialogBuilder.setPositiveButton(getString(R.string.confirmbkok), (dialog, id) -> {
            dialog.cancel();
        });

        alertDialogBuilder.show();
    }

    /**
     * Sends FullBackup.lnb by ACTION_SEND with a subject and a message text; a missing or
     * unreadable file, or any exception, shows a toast.
     */
    private void sharebkfile() {
        String bkFileName = "FullBackup.lnb";
        File bkDirectory = getExternalFilesDir(null);
        File file = new File(bkDirectory, bkFileName);
        String emailMessage = getString(R.string.emailmessage);

        try {
            Intent intent = new Intent(Intent.ACTION_SEND);
            if (file.exists() && file.canRead()) {
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                Uri uri;
                // From Android 7 the file goes through FileProvider, whose authority, the package
                // name plus .provider, must match a provider declared for the app or getUriForFile
                // throws; older versions use a file URI.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    uri = FileProvider.getUriForFile(
                            getApplicationContext(),
                            getPackageName() + ".provider", file);
                    intent.setDataAndType(uri, "file");
                    intent.putExtra(Intent.EXTRA_STREAM, uri);
                } else {
                    uri = Uri.fromFile(file);
                    intent.setDataAndType(uri, "file");
                    intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
                }
                intent.setType("text/plain");
                intent.putExtra(
                        Intent.EXTRA_SUBJECT,
                        getString(R.string.emailsubject));
                intent.putExtra(Intent.EXTRA_TEXT, emailMessage);
                startActivity(intent);
            } else {
                Toast toast1 = Toast.makeText(this, "Attachment Error",
                        Toast.LENGTH_LONG);
                toast1.show();
            }

        } catch (Exception e) {
            Toast toast = Toast.makeText(this, "Error... " + e,
                    Toast.LENGTH_LONG);
            toast.show();
        }
    }

    /**
     * Runs a silent backup on every pause while the interval judged in onCreate has elapsed.
     */
    @Override
    public void onPause(){
        super.onPause();
        if(bknext) {
            autobk = true;
            backupnow();
        }
    }

}
