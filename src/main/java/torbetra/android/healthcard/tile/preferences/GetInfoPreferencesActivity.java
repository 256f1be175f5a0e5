/*
 * Preference screen that keeps a repeating alarm in step with three stored values. Both user
 * actions, toggling the check box and picking a time, first save to SharedPreferences and then
 * call scheduleInfoService. That method reads every value back from the preferences, so saving
 * first is what makes the alarm follow the new choice. showTime likewise re-reads the stored time
 * instead of taking the picker's values.
 */
package torbetra.android.healthcard.tile.preferences;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.TimePicker;

import torbetra.android.healthcard.R;
import torbetra.android.healthcard.services.GetInfoService;
import torbetra.android.healthcard.utils.AppConstants;

import java.util.Calendar;

/**
 * Information messages on or off (IS_ALARM_UP) and their time of day (ALARM_HOUR, ALARM_MINUTE);
 * while on, a daily alarm starts GetInfoService at that time.
 */
public class GetInfoPreferencesActivity extends MenuButtonActivity {

    private SharedPreferences prefs;
    private TextView timeText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.preference_check_screen);
        getSupportActionBar().setTitle(R.string.get_info_title);
        prefs = getSharedPreferences("torbetra.android.healthcard.2.0", MODE_PRIVATE);

        CheckBox checkBox = (CheckBox)findViewById(R.id.prefCheckBox);
        checkBox.setText(R.string.get_info_check);
        checkBox.setChecked(prefs.getBoolean(AppConstants.IS_ALARM_UP, false));
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean checked) {
                prefs.edit().putBoolean(AppConstants.IS_ALARM_UP, checked).apply();
                scheduleInfoService();
            }
        });

        timeText = (TextView)findViewById(R.id.prefValueText);
        // Shows the stored time, or hour 9 and minute 0 when none is stored. These are the same
        // defaults the alarm uses.
        showTime();
        timeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new TimePickerDialog(GetInfoPreferencesActivity.this, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker picker, int hour, int minute) {
                        prefs.edit().putInt(AppConstants.ALARM_HOUR, hour).putInt(AppConstants.ALARM_MINUTE, minute).apply();
                        showTime();
                        scheduleInfoService();
                    }
                }, prefs.getInt(AppConstants.ALARM_HOUR, 9), prefs.getInt(AppConstants.ALARM_MINUTE, 0), true).show();
            }
        });
    }

    private void showTime() {
        timeText.setText(getString(R.string.get_info_time, prefs.getInt(AppConstants.ALARM_HOUR, 9), prefs.getInt(AppConstants.ALARM_MINUTE, 0)));
    }

    /**
     * Replaces the daily alarm: set at the stored time (tomorrow when it has passed today) while
     * IS_ALARM_UP is on, cancelled otherwise.
     */
    private void scheduleInfoService() {
        AlarmManager alarmManager = (AlarmManager)getSystemService(ALARM_SERVICE);
        // The same request code (0) and target component give a PendingIntent equal to one made
        // earlier. cancel therefore clears any previous alarm, and turning the option off leaves
        // no alarm at all.
        PendingIntent pendingIntent = PendingIntent.getService(this, 0, new Intent(this, GetInfoService.class), PendingIntent.FLAG_UPDATE_CURRENT);
        alarmManager.cancel(pendingIntent);

        if (prefs.getBoolean(AppConstants.IS_ALARM_UP, false)) {
            Calendar time = Calendar.getInstance();
            time.set(Calendar.HOUR_OF_DAY, prefs.getInt(AppConstants.ALARM_HOUR, 9));
            time.set(Calendar.MINUTE, prefs.getInt(AppConstants.ALARM_MINUTE, 0));
            time.set(Calendar.SECOND, 0);
            time.set(Calendar.MILLISECOND, 0);
            // Example: with 9:00 stored and the time now 10:30, today at 9:00 has passed, so the
            // first trigger is tomorrow at 9:00. At exactly 9:00:00 the <= also moves it to the
            // next day.
            if (time.getTimeInMillis() <= System.currentTimeMillis())
                time.add(Calendar.DAY_OF_MONTH, 1);
            // RTC_WAKEUP counts in wall-clock time and wakes the device. INTERVAL_DAY then repeats
            // every 24 hours from the first trigger.
            alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, time.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pendingIntent);
        }
    }
}
