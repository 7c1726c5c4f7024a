package minebex.com.listsandnotes;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Help screen. It closes only through salirdehelp.
 */
public class Help extends AppCompatActivity {
    private LinearLayout bgh;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);
        bgh = findViewById(R.id.bgh);

        Configuration configuration = getResources().getConfiguration();
        // Only the size bits of screenLayout are compared. Large and extra-large screens get
        // sensor landscape, and smaller ones get portrait.
        int screenLayout = configuration.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        if (screenLayout >= Configuration.SCREENLAYOUT_SIZE_LARGE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        // Runs after setContentView, so the window and decor view already exist.
        SystemBarHelper.applyEdgeToEdge(this, bgh,true);
    }

    /**
     * Public with a single View parameter, so a layout onClick attribute can bind to it.
     */
    public  void salirdehelp (View view){

        Help.this.finish();
    }

}
