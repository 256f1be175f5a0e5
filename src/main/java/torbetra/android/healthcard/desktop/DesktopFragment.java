package torbetra.android.healthcard.desktop;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import app.health.store.SessionHolder;
import app.helper.DialogHelper;

import torbetra.android.healthcard.R;
import torbetra.android.healthcard.components.DesktopTileView;
import torbetra.android.healthcard.tile.healthguide.HealthGuidePrefActivity;
import torbetra.android.healthcard.tile.lifecard.LifeCardMenuActivity;
import torbetra.android.healthcard.tile.login.loginActivity;
import torbetra.android.healthcard.tile.overviews.OverviewMenuActivity;
import torbetra.android.healthcard.tile.pass.PersonPassActivity;
import torbetra.android.healthcard.tile.personalacc.PersonalAccountActivity;
import torbetra.android.healthcard.tile.selfservice.SelfServiceActivity;
import torbetra.android.healthcard.tile.sos.SosActivity;

import java.util.regex.Pattern;

public class DesktopFragment extends app.ui.styleables.DesktopFragment {
    private final static Pattern DATE_PATTERN = Pattern.compile(
            "^(?:(?:31(\\.)(?:0?[13578]|1[02]))\\1|(?:(?:29|30)(\\.)(?:0?[1,3-9]|1[0-2])\\2))(?:(?:1[6-9]|[2-9]\\d)?\\d{2})$|^(?:29(\\.)0?2\u0003(?:(?:(?:1[6-9]|[2-9]\\d)?(?:0[48]|[2468][048]|[13579][26])|(?:(?:16|[2468][048]|[3579][26])00))))$|^(?:0?[1-9]|1\\d|2[0-8])(\\.)(?:(?:0?[1-9])|(?:1[0-2]))\\4(?:(?:1[6-9]|[2-9]\\d)?\\d{2})$");

    private DesktopTileView sosTile;
    private DesktopTileView passTile;
    private DesktopTileView selfServiceTile;
    private DesktopTileView healthcardTile;
    private DesktopTileView personalAccTile;
    private DesktopTileView healthguideTile;
    private DesktopTileView summaryTile;
    private SharedPreferences preferences;

    private void setupClickListeners() {
        passTile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent in;
                if (passTile.getLocked()) {
                    in = new Intent(getActivity(), PersonPassActivity.class);
                } else {
                    in = new Intent(getActivity(), loginActivity.class);
                }
                startActivity(in);
            }
        });

        sosTile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent in;
                Dialog dialog;
                if (SessionHolder.getInstance().getSession() != null) {
                    if (preferences.getBoolean("emerg_ok", false) || preferences.getBoolean("emerg_ok_guest", false)) {
                        in = new Intent(getActivity(), SosActivity.class);
                        startActivity(in);
                        return;
                    } else {
                        dialog = DialogHelper.showCustomDialog(getActivity(), getString(R.string.set_temp_emerganci_number), -1, true, R.layout.emerg_number_dialog, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                AlertDialog d = (AlertDialog) dialogInterface;
                                EditText et = d.findViewById(R.id.emergNumberEditText);
                                SessionHolder.getInstance().getSession().setSummary(et.getText().toString());

                                Intent in = new Intent(getActivity(), SosActivity.class);
                                startActivity(in);
                            }
                        });
                    }
                } else {
                    dialog = DialogHelper.showMessage(getActivity(), getString(R.string.invalid_user), getString(R.string.check_login_or_local_user), android.R.drawable.ic_dialog_alert, true);
                }

                dialog.show();
            }
        });

        healthcardTile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent in;
                if (healthcardTile.getLocked()) {
                    in = new Intent(getActivity(), LifeCardMenuActivity.class);
                } else {
                    in = new Intent(getActivity(), loginActivity.class);
                }
                startActivity(in);
            }
        });

        personalAccTile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent in;
                if (personalAccTile.getLocked()) {
                    in = new Intent(getActivity(), PersonalAccountActivity.class);
                } else {
                    in = new Intent(getActivity(), loginActivity.class);
                }
                startActivity(in);
            }
        });

        healthguideTile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    openHealthGuide();
                } else {
                    requestPermissions(new String[] { Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION }, 2);
                }


                if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(getActivity(), R.string.location_off_permissions_denied, Toast.LENGTH_LONG).show();
                }
            }
        });

        selfServiceTile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent in = new Intent(getActivity(), SelfServiceActivity.class);
                startActivity(in);
            }
        });

        summaryTile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent in;

                if (summaryTile.getLocked()) {
                    in = new Intent(getActivity(), OverviewMenuActivity.class);
                } else {
                    in = new Intent(getActivity(), loginActivity.class);
                }

                startActivity(in);
            }
        });

    }

    private void openHealthGuide() {
        Intent in = new Intent(getActivity(), HealthGuidePrefActivity.class);
        startActivity(in);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 2) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                openHealthGuide();
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        ((DesktopActivity)getActivity()).addTiles(sosTile, healthcardTile, personalAccTile, healthguideTile, summaryTile, selfServiceTile, passTile);
        ((DesktopActivity)getActivity()).refreshTiles();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.first_screen_fragment, container, false);

        sosTile = rootView.findViewById(R.id.sosTile);
        healthcardTile = rootView.findViewById(R.id.healthcardTile);
        personalAccTile = rootView.findViewById(R.id.personalAccTile);
        healthguideTile = rootView.findViewById(R.id.healthguideTile);
        summaryTile = rootView.findViewById(R.id.summaryTile);
        selfServiceTile = rootView.findViewById(R.id.selfServiceTile);
        passTile = rootView.findViewById(R.id.passTile);

        sosTile.setMinimumHeight(healthcardTile.getHeight());
        sosTile.setMinimumWidth(healthcardTile.getWidth());

        preferences = getActivity().getSharedPreferences("torbetra.android.healthcard.2.0", Context.MODE_PRIVATE);

        setupClickListeners();

        return rootView;
    }
}
