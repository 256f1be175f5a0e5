/*
 * Robolectric tests of the health guide. They list the facilities of a category nearest to a GPS
 * fix, a fallback position or a geocoded address, and fetch opening hours for a facility's detail.
 * Each test starts a local stub of the web service, stops it afterwards, and grants fine location
 * before any activity is built. Location results are delivered by calling the registered receivers
 * directly. Server calls finish off the main thread, so the tests poll until the next activity is
 * started or a dialog is shown.
 */
package torbetra.android.healthcard.healthguide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.Map;

import app.health.store.ItemIndex;
import app.health.store.ReminderSettings;
import app.health.store.SessionHolder;
import app.medical.Facility;
import stubs.wskartaz.WsKartaZServer;
import torbetra.android.healthcard.R;
import torbetra.android.healthcard.services.LocationService;
import torbetra.android.healthcard.tile.healthguide.FacilityDetailActivity;
import torbetra.android.healthcard.tile.healthguide.HealthGuideActivity;
import torbetra.android.healthcard.tile.healthguide.HealthGuidePrefActivity;
import torbetra.android.healthcard.utils.adapters.HealthGuideAdapter;

@RunWith(RobolectricTestRunner.class)
public class HealthGuideTest {

    /**
     * A stub server is started fresh for each test.
     */
    private WsKartaZServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = WsKartaZServer.start();
        app = RuntimeEnvironment.getApplication();
        // Granted up front so the guide screens never stop at a permission request.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // no news dialog, no guest prompt, no database preparing task on the desktop base
        app.getSharedPreferences("torbetra.android.healthcard.2.0", 0).edit()
                .putInt("show_new_dialog", 13).putBoolean("show_guest", false).commit();
        // Reminders are enabled and the session cleared, so every test starts from the same
        // singleton state.
        ReminderSettings.getInstance().setEnabled(true);
        SessionHolder.getInstance().clearSession();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static Intent awaitStarted(Activity activity) throws InterruptedException {
        // Polls up to 1000 times, idling the main looper and sleeping 10 ms each round, until an
        // intent is waiting. peek leaves that intent in place, so the final get removes it and
        // hands it to the caller.
        for (int i = 0; i < 1000 && shadowOf(activity).peekNextStartedActivity() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertNotNull("timed out", next);
        return next;
    }

    /**
     * Latitude and longitude of -1 make the list screen start the location service, as the first
     * test shows. The count is passed as a string and the category as an int.
     */
    private Intent listIntent(double lat, double lng, int category, String count) {
        return new Intent(app, HealthGuideActivity.class).putExtra("fac_address_latitude", lat)
                .putExtra("fac_address_longitude", lng).putExtra("fac_category", category).putExtra("fac_count", count);
    }

    private static String distance(ListView list, int row) {
        // Builds a fresh row view for the position instead of reading the one on screen.
        return ((TextView) list.getAdapter().getView(row, null, list).findViewById(R.id.distanceTextView)).getText().toString();
    }

    /** As the platform does, the receiver gets the context that registered it: the activity. */
    private void broadcast(Activity activity, Intent intent) {
        // Receivers are found by their intent filters. Calling onReceive directly stands in for
        // sending the broadcast.
        for (BroadcastReceiver receiver : shadowOf(app).getReceiversForIntent(intent)) {
            receiver.onReceive(activity, intent);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void gpsPositionListsNearestFacilitiesOfTheCategory() {
        HealthGuideActivity activity = Robolectric.buildActivity(HealthGuideActivity.class, listIntent(-1, -1, 1, "3")).setup().get();
        // With -1 coordinates in the intent, the activity starts LocationService before listing
        // anything.
        assertEquals(LocationService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        // These coordinates are the same ones the stub server returns for the Brno address in the
        // geocoding test.
        broadcast(activity, new Intent("torbetra.android.healthcard.services.LOCATION_BROADCAST")
                .putExtra("latitude", 49.1935).putExtra("longitude", 16.6095));

        // Brno, Ostrava, Praha 2: the Brno dentist (category 3) is nearer but left out
        ListView list = activity.findViewById(R.id.listLayoutListView);
        ListAdapter rows = list.getAdapter();
        // With a count of 3 the rows are ordered nearest first: ids 3, 11 and 1.
        assertEquals(3, rows.getCount());
        assertEquals(3, rows.getItemId(0));
        assertEquals(11, rows.getItemId(1));
        assertEquals(1, rows.getItemId(2));
        // Near facilities show their distance in metres, farther ones in kilometres.
        assertTrue(distance(list, 0).endsWith(" m"));
        assertTrue(distance(list, 2).endsWith(" km"));

        // a facility stored with no names: a row view reused for it keeps no names of the row before
        ItemIndex.getInstance().getEntries().set(1, new Facility(11, 1, "", null, null, "", "", "", 49.8, 18.3));
        // The ItemIndex list the adapter reads now holds, at index 1, a facility with id 11 and no
        // names. Reusing row 0's view for row 1 must clear the text row 0 wrote.
        View row = rows.getView(0, null, list);
        rows.getView(1, row, list);
        assertEquals("", ((TextView) row.findViewById(R.id.titleTextView)).getText().toString());
        assertEquals("", ((TextView) row.findViewById(R.id.descriptionTextView)).getText().toString());
    }

    @Test
    public void noFixFallsBackToPragueWithWarning() {
        HealthGuideActivity activity = Robolectric.buildActivity(HealthGuideActivity.class, listIntent(-1, -1, 1, "")).setup().get();
        // The no-location broadcast stands for a failed fix.
        broadcast(activity, new Intent("torbetra.android.healthcard.services.LOCATION_BROADCAST_NOLOC"));

        ListAdapter rows = ((ListView) activity.findViewById(R.id.listLayoutListView)).getAdapter();
        // With an empty count string, four rows are listed, starting with id 1.
        assertEquals(4, rows.getCount());
        assertEquals(1, rows.getItemId(0));
        // The latest dialog is the location warning shown over the fallback list.
        Dialog warning = ShadowDialog.getLatestDialog();
        assertTrue(warning.isShowing());
        assertEquals(activity.getString(R.string.location_not_found), ((TextView) warning.findViewById(android.R.id.message)).getText().toString());
    }

    /**
     * Chooses the address option, types the address and a count of 2, and taps OK. Geocoding then
     * runs in the background, so callers must wait for its result.
     */
    private HealthGuidePrefActivity typeAddressAndSearch(String address) {
        HealthGuidePrefActivity pref = Robolectric.buildActivity(HealthGuidePrefActivity.class).setup().get();
        ((RadioButton) pref.findViewById(R.id.addressRadio)).setChecked(true);
        ((EditText) pref.findViewById(R.id.addressText)).setText(address);
        ((EditText) pref.findViewById(R.id.facilitiesCountEditText)).setText("2");
        pref.findViewById(R.id.okButton).performClick();
        return pref;
    }

    private Intent searchByAddress(String address) throws InterruptedException {
        HealthGuidePrefActivity pref = typeAddressAndSearch(address);
        // The started intent appears only after the server has answered.
        Intent next = awaitStarted(pref);
        assertEquals(HealthGuideActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("2", next.getStringExtra("fac_count"));
        assertEquals(1, next.getIntExtra("fac_category", 0));
        return next;
    }

    @Test
    public void addressGeocodedByServerListsFacilitiesNearIt() throws Exception {
        Intent next = searchByAddress("Masarykova 10, Brno");
        // The coordinates returned by the stub server reach the list screen as extras.
        assertEquals(49.1935, next.getDoubleExtra("fac_address_latitude", 0), 1e-9);
        assertEquals(16.6095, next.getDoubleExtra("fac_address_longitude", 0), 1e-9);
        // The typed address is stored under fac_address.
        assertEquals("Masarykova 10, Brno", app.getSharedPreferences("torbetra.android.healthcard.2.0", 0).getString("fac_address", ""));

        HealthGuideActivity activity = Robolectric.buildActivity(HealthGuideActivity.class, next).setup().get();
        ListAdapter rows = ((ListView) activity.findViewById(R.id.listLayoutListView)).getAdapter();
        // A count of 2 cuts the Brno list down to ids 3 and 11.
        assertEquals(2, rows.getCount());
        assertEquals(3, rows.getItemId(0));
        assertEquals(11, rows.getItemId(1));
    }

    @Test
    public void addressWithAmpersandIsGeocodedWhole() throws Exception {
        // The whole address, ampersand included, must be sent. The Ostrava coordinates checked
        // below are what the stub returns for it.
        Intent next = searchByAddress("Nádražní 12 & 14, Ostrava");
        assertEquals(49.835, next.getDoubleExtra("fac_address_latitude", 0), 1e-9);
        assertEquals(18.285, next.getDoubleExtra("fac_address_longitude", 0), 1e-9);
    }

    @Test
    public void unknownAddressIsReportedAndStartsNoGpsSearch() throws Exception {
        HealthGuidePrefActivity pref = typeAddressAndSearch("Neznámá 1, Nikde");
        // the progress shown while geocoding runs is the latest dialog until the answer comes
        for (int i = 0; i < 1000 && ShadowDialog.getLatestDialog() instanceof ProgressDialog && shadowOf(pref).peekNextStartedActivity() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // Nothing may start after a failed geocode, and the error dialog shows the general
        // message.
        assertNull(shadowOf(pref).getNextStartedActivity());
        Dialog error = ShadowDialog.getLatestDialog();
        assertTrue(error.isShowing());
        assertEquals(pref.getString(R.string.general_error), ((TextView) error.findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void tapFetchesOpeningHoursForTheDetail() throws Exception {
        // Prague coordinates with category 5 and a count of 3; id 9 is the nearest.
        HealthGuideActivity activity = Robolectric.buildActivity(HealthGuideActivity.class, listIntent(50.0768, 14.4405, 5, "3")).setup().get();
        ListView list = activity.findViewById(R.id.listLayoutListView);
        assertEquals(9, list.getAdapter().getItemId(0));

        // The tap fetches opening hours from the server before starting the detail screen, so the
        // test has to wait for the start.
        list.performItemClick(null, 0, list.getAdapter().getItemId(0));
        Intent detail = awaitStarted(activity);
        assertEquals(FacilityDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(9, detail.getLongExtra("_id", 0));
        String hours = detail.getStringExtra("openingHours");
        // The hours text holds a day name line followed by numbered interval lines, one item per
        // line.
        assertTrue(hours, hours.startsWith("Pondělí\nhodiny 1: 07:00 - 15:30\nÚterý"));

        FacilityDetailActivity screen = Robolectric.buildActivity(FacilityDetailActivity.class, detail).setup().get();
        ListAdapter rows = ((ListView) screen.findViewById(R.id.listLayoutListView)).getAdapter();
        // With hours present, the detail shows five rows, the last one titled opening_hours and
        // holding the fetched text.
        assertEquals(5, rows.getCount());
        assertEquals("00064165", ((Map<?, ?>) rows.getItem(1)).get("list_caption"));
        assertEquals(screen.getString(R.string.opening_hours), ((Map<?, ?>) rows.getItem(4)).get("list_title"));
        assertEquals(hours, ((Map<?, ?>) rows.getItem(4)).get("list_caption"));

        // the server has no hours for the third one: the detail opens without them
        assertEquals(8, list.getAdapter().getItemId(2));
        // The facility with id 8 at row 2 has no hours on the stub server.
        list.performItemClick(null, 2, 8);
        detail = awaitStarted(activity);
        // The extra stays absent, and the detail drops that row, showing four.
        assertNull(detail.getStringExtra("openingHours"));
        screen = Robolectric.buildActivity(FacilityDetailActivity.class, detail).setup().get();
        assertEquals(4, ((ListView) screen.findViewById(R.id.listLayoutListView)).getAdapter().getCount());
    }

    @Test
    public void aRecycledRowOfAFacilityWithoutANameShowsNoEarlierName() {
        Facility named = new Facility(1, 0, "1", "Praha", "Nemocnice Na Homolce", "", "", "Roentgenova 2", 50.07, 14.36);
        // The second facility differs from the first in having a null name.
        Facility unnamed = new Facility(2, 0, "2", "Praha", null, "", "", "Vinohradská 1", 50.08, 14.44);
        HealthGuideAdapter places = new HealthGuideAdapter(app, R.layout.facility_list_row, R.id.titleTextView,
                R.id.descriptionTextView, R.id.distanceTextView, Arrays.asList(named, unnamed));
        // Row 0's view, filled for the named facility, is reused for the unnamed one, so its
        // description must come out empty.
        View recycled = places.getView(1, places.getView(0, null, null), null);
        assertEquals("", ((TextView) recycled.findViewById(R.id.descriptionTextView)).getText().toString());
    }
}
