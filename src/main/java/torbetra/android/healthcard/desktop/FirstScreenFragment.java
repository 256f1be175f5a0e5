package torbetra.android.healthcard.desktop;

import android.Manifest;
import androidx.appcompat.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import androidx.core.app.ActivityCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import torbetra.android.healthcard.R;
import torbetra.android.healthcard.components.DesktopTileView;
import app.health.store.SessionHolder;
import torbetra.android.healthcard.tile.healthguide.HealthGuidePrefActivity;
import torbetra.android.healthcard.tile.help.HelpScreenActivity;
import torbetra.android.healthcard.tile.lifecard.LifeCardMenuActivity;
import torbetra.android.healthcard.tile.login.loginActivity;
import torbetra.android.healthcard.tile.overviews.OverviewMenuActivity;
import torbetra.android.healthcard.tile.personalacc.PersonalAccountActivity;
import torbetra.android.healthcard.tile.sos.SosDialog;
import app.helper.DialogHelper;

import java.util.regex.Pattern;

public class FirstScreenFragment extends app.ui.styleables.DesktopFragment {

    private static final String DATE_FORMAT = "dd.MM.yyyy";
    // Regular expression for date in correct date format
    private static final Pattern DATE_PATTERN =
            Pattern.compile(
                    "^(?:(?:31(\\.)(?:0?[13578]|1[02]))\\1|(?:(?:29|30)(\\.)(?:0?[1,3-9]|1[0-2])\\2))(?:(?:1[6-9]|[2-9]\\d)?\\d{2})$|^(?:29(\\.)0?2\u0003(?:(?:(?:1[6-9]|[2-9]\\d)?(?:0[48]|[2468][048]|[13579][26])|(?:(?:16|[2468][048]|[3579][26])00))))$|^(?:0?[1-9]|1\\d|2[0-8])(\\.)(?:(?:0?[1-9])|(?:1[0-2]))\\4(?:(?:1[6-9]|[2-9]\\d)?\\d{2})$");
    private static final int PERMISSION_SOS = 1;
    private static final int PERMISSION_HEALTH = 2;
    private SharedPreferences settings;

    private DesktopTileView sosTile;
    private DesktopTileView helpTile;
    private DesktopTileView healthcardTile;
    private DesktopTileView personalAccTile;
    private DesktopTileView summaryTile;
    private DesktopTileView healthGuideTile;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        ViewGroup root = (ViewGroup) inflater.inflate(R.layout.first_screen_fragment, container,
                false);
        sosTile = root.findViewById(R.id.sosTile);
        helpTile = root.findViewById(R.id.helpTile);
        healthcardTile = root.findViewById(R.id.healthcardTile);
        personalAccTile = root.findViewById(R.id.personalAccTile);
        healthGuideTile = root.findViewById(R.id.healthguideTile);
        summaryTile = root.findViewById(R.id.summaryTile);
        settings = getActivity().getSharedPreferences(
                "torbetra.android.healthcard.2.0",
                Context.MODE_PRIVATE);

        setListeners();

        return root;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);

        DesktopActivity activity = (DesktopActivity) getActivity();
        activity.addTiles(sosTile, helpTile, healthcardTile, personalAccTile, healthGuideTile,
                summaryTile);
        activity.refreshTiles();

    }

    private void setListeners() {
        
        helpTile.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                Intent startIntent = new Intent(getActivity(), HelpScreenActivity.class);
                startActivity(startIntent);

            }
        });

        sosTile.setOnClickListener((new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                startSos();

            }

        }));

        healthcardTile.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                if (healthcardTile.getLocked()) {
                    Intent startIntent = new Intent(getActivity(), LifeCardMenuActivity.class);
                    startActivity(startIntent);
                } else {
                    startActivity(new Intent(getActivity(), loginActivity.class));
                }
            }
        });

        personalAccTile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (personalAccTile.getLocked()) {
                    Intent startIntent = new Intent(getActivity(), PersonalAccountActivity.class);
                    startActivity(startIntent);
                } else {
                    startActivity(new Intent(getActivity(), loginActivity.class));
                }

            }
        });

        healthGuideTile.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                if (ActivityCompat.checkSelfPermission(getActivity(),
                        Manifest.permission.ACCESS_FINE_LOCATION) !=
                        PackageManager.PERMISSION_GRANTED &&
                        ActivityCompat.checkSelfPermission(getActivity(),
                                Manifest.permission.ACCESS_COARSE_LOCATION) !=
                                PackageManager.PERMISSION_GRANTED) {

                    requestPermissions(
                            new String[] {
                                    Manifest.permission.ACCESS_FINE_LOCATION,
                                    Manifest.permission.ACCESS_COARSE_LOCATION },
                            PERMISSION_HEALTH);

                } else {
                    startHealthGuide();
                }
            }
        });

        summaryTile.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                if (summaryTile.getLocked()) {
                    Intent startIntent = new Intent(getActivity(), OverviewMenuActivity.class);
                    startActivity(startIntent);
                } else {
                    startActivity(new Intent(getActivity(), loginActivity.class));
                }

            }
        });

    }

    private void startSos() {
        if (SessionHolder.getInstance().getSession() == null) {
            AlertDialog alertDialog =
                    DialogHelper.showMessage(getActivity(), getString(R.string.invalid_user),
                            getString(R.string.check_login_or_local_user),
                            android.R.drawable.ic_dialog_alert, true);
            alertDialog.show();

        } else if (settings.getBoolean("emerg_ok", false) ||
                settings.getBoolean("emerg_ok_guest", false)) {

            new SosDialog(getActivity()).show();

        } else {
            String title = getString(R.string.set_temp_emerganci_number);
            DialogHelper.showCustomDialog(getActivity(), title, -1, true,
                    R.layout.emerg_number_dialog,
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            EditText emergEditText = ((AlertDialog) dialog)
                                    .findViewById(R.id.emergNumberEditText);
                            SessionHolder.getInstance().getSession()
                                    .setSummary(emergEditText.getText().toString());
                            new SosDialog(getActivity()).show();
                        }
                    }).show();
        }
    }

    private void startHealthGuide() {

        Intent intent = new Intent(getActivity(), HealthGuidePrefActivity.class);
        startActivity(intent);

    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            case PERMISSION_HEALTH: {
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    startHealthGuide();
                }
            }
        }
    }
}
