/*
 * Builds the second desktop page: onCreateView inflates its layout, stores six tiles in fields and
 * gives each a click listener that starts an activity, and onActivityCreated hands five of them to
 * the hosting DesktopActivity. The order matters because onActivityCreated reads the fields that
 * onCreateView fills. Only the pass tile checks getLocked before opening its screen; every other
 * tile opens its activity directly.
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
import torbetra.android.healthcard.tile.login.loginActivity;
import torbetra.android.healthcard.tile.news.AndroidRssReaderActivity;
import torbetra.android.healthcard.tile.pass.PersonPassActivity;
import torbetra.android.healthcard.tile.preferences.PreferencesMenuActivity;
import torbetra.android.healthcard.tile.programs.ProgramsActivity;
import torbetra.android.healthcard.tile.selfservice.SelfServiceActivity;

public class SecondScreenFragment extends app.ui.styleables.DesktopFragment {
    /**
     * All six fields are null until onCreateView assigns them; setListeners and onActivityCreated
     * dereference them afterwards.
     */
    private DesktopTileView newsTile;
    private DesktopTileView passTile;
    private DesktopTileView programsTile;
    private DesktopTileView selfServiceTile;
    private DesktopTileView settingsTile;
    private DesktopTileView aboutTile;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment returns the view and the framework adds it to
        // the container itself.
        ViewGroup root = (ViewGroup) inflater.inflate(R.layout.second_screen_fragment, container,
                false);
        // selfServiceTile gets a click listener here but is not passed to addTiles below,
        // unlike the other five tiles.
        selfServiceTile = root.findViewById(R.id.selfServiceTile);
        newsTile = root.findViewById(R.id.newsTile);
        passTile = root.findViewById(R.id.passTile);
        programsTile = root.findViewById(R.id.programsTile);
        settingsTile = root.findViewById(R.id.settingsTile);
        aboutTile = root.findViewById(R.id.aboutTile);

        // Must come after all the lookups above, since setListeners dereferences every tile field.
        setListeners();

        return root;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);

        // The cast requires the host to be a DesktopActivity; any other host throws
        // ClassCastException here.
        DesktopActivity activity = (DesktopActivity) getActivity();
        activity.addTiles(newsTile, passTile, programsTile, settingsTile, aboutTile);
        // Called after addTiles so the activity sees this page's tiles already registered.
        activity.refreshTiles();

    }

    private void setListeners() {

        newsTile.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Intent startIntent = new Intent(getActivity(), AndroidRssReaderActivity.class);
                startActivity(startIntent);

            }
        });

        passTile.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                // getLocked returning true lets the user into PersonPassActivity; otherwise the
                // login screen opens instead.
                if (passTile.getLocked()) {
                    Intent startIntent = new Intent(getActivity(), PersonPassActivity.class);
                    startActivity(startIntent);
                } else {
                    // The pass screen is not queued behind the login screen, so the user must tap
                    // the tile again afterwards.
                    startActivity(new Intent(getActivity(), loginActivity.class));
                    }
            }
        });

        programsTile.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                Intent startIntent = new Intent(getActivity(), ProgramsActivity.class);
                startActivity(startIntent);

            }
        });

        // Works like the other plain tiles, starting its activity with no lock check.
        selfServiceTile.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                Intent startIntent = new Intent(getActivity(), SelfServiceActivity.class);
                startActivity(startIntent);

            }
        });

        settingsTile.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                Intent startIntent = new Intent(getActivity(), PreferencesMenuActivity.class);
                startActivity(startIntent);

            }
        });

        // Opens the about screen with no lock check, the same as the settings tile above.
        aboutTile.setOnClickListener(new View.OnClickListener() {

            @Override public void onClick(View view) {
                Intent startIntent = new Intent(getActivity(), AboutAppActivity.class);
                startActivity(startIntent);

            }
        });

    }
}
