/*
 * Builds the third desktop page, which holds only a settings tile and an about tile, each opening
 * its activity directly with no lock check. onCreateView inflates the layout and stores both
 * tiles, and onActivityCreated then registers them with the hosting DesktopActivity.
 */
package torbetra.android.healthcard.desktop;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import torbetra.android.healthcard.R;
import torbetra.android.healthcard.components.DesktopTileView;
import torbetra.android.healthcard.tile.about.AboutAppActivity;
import torbetra.android.healthcard.tile.preferences.PreferencesMenuActivity;

public class ThirdScreenFragment extends app.ui.styleables.DesktopFragment {

    private DesktopTileView settingsTile;
    private DesktopTileView aboutTile;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        ViewGroup root = (ViewGroup) inflater.inflate(R.layout.third_screen_fragment, container,
                false);
        
        // Both tiles must be found before setListeners runs, since it dereferences them without
        // checks.
        settingsTile = root.findViewById(R.id.settingsTile);

        aboutTile = root.findViewById(R.id.aboutTile);

        setListeners();

        return root;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);

        // The cast requires the host to be a DesktopActivity and throws ClassCastException for any
        // other host.
        DesktopActivity activity = (DesktopActivity) getActivity();
        activity.addTiles(settingsTile, aboutTile);
        // Called after addTiles so the activity sees these tiles already registered.
        activity.refreshTiles();
    }

    private void setListeners() {

        // Same target activity as the settings tile on the second page.
        settingsTile.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                Intent startIntent = new Intent(getActivity(), PreferencesMenuActivity.class);
                startActivity(startIntent);

            }
        });

        aboutTile.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                Intent startIntent = new Intent(getActivity(), AboutAppActivity.class);
                startActivity(startIntent);

            }
        });

    }
}
