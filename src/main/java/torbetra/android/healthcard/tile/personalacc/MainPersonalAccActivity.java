/*
 * Activity shell for the personal account tile that defers to ImportActivity and gives the package
 * and subclasses a fragment count of 2 and a comma-decimal zero amount text.
 */
package torbetra.android.healthcard.tile.personalacc;

import android.annotation.SuppressLint;
import android.os.Bundle;

import app.ui.styleables.ImportActivity;

@SuppressLint("Registered")
public class MainPersonalAccActivity extends ImportActivity {

    protected static final int FRAGMENT_COUNT = 2;
    protected static final String ZERO = "0,00";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
