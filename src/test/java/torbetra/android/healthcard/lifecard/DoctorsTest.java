/*
 * Drives the doctor screens against the stub web service and checks what lands in the doctor
 * database, split by service type: 1 for the registered doctors the server list supplies, 0 for
 * the user's own ones. Each test starts the stub server, fills the session through
 * LifeCardTest.login and opens a DoctorDao. The screens are then driven through list clicks,
 * options menus and dialogs, and results are read back from the DAO. The last tests call the model
 * classes, the section adapter and the XML parsers directly, with no screen.
 */
package torbetra.android.healthcard.lifecard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static torbetra.android.healthcard.lifecard.LifeCardTest.dialog;
import static torbetra.android.healthcard.lifecard.LifeCardTest.reply;
import static torbetra.android.healthcard.lifecard.LifeCardTest.typeAndOk;
import static torbetra.android.healthcard.lifecard.LifeCardTest.waitFor;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.ContextMenu;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import app.data.db.DoctorDao;
import app.health.store.ItemRegistry;
import app.health.store.SelectedItems;
import app.insurance.xml.DoctorParser;
import app.insurance.xml.MyDoctorsParser;
import app.medical.Patient;

import java.util.ArrayList;
import java.util.Base64;
import java.util.HexFormat;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.wskartaz.WsKartaZServer;
import torbetra.android.healthcard.R;
import torbetra.android.healthcard.model.Doctor;
import torbetra.android.healthcard.model.Surgery;
import torbetra.android.healthcard.tile.lifecard.doctors.DoctorDetailActivity;
import torbetra.android.healthcard.model.lists.AttendingDoctorsSingleton;
import torbetra.android.healthcard.model.lists.DoctorsSingleton;
import torbetra.android.healthcard.tile.lifecard.doctors.DoctorInfoActivity;
import torbetra.android.healthcard.utils.adapters.MultipleTypeListAdapter;
import torbetra.android.healthcard.utils.parsers.AttendingDoctorsParser;
import torbetra.android.healthcard.utils.parsers.MyDoctrorsParser;

/** My doctors: the list, own doctors, the refresh from the server and attending doctors. */
@RunWith(RobolectricTestRunner.class)
public class DoctorsTest {
    /**
     * Same number that LifeCardTest.login puts in the session text, so the DAO queries here read
     * the records the screens stored for the logged-in person.
     */
    private static final String USER = "8005124006";
    private WsKartaZServer server;
    private DoctorDao dao;

    /**
     * The stub server must be running before any screen is built, because the doctor list requests
     * its data as soon as it is created.
     */
    @Before
    public void setUp() throws Exception {
        server = WsKartaZServer.start();
        LifeCardTest.login();
        dao = new DoctorDao(RuntimeEnvironment.getApplication());
        dao.open();
    }

    @After
    public void tearDown() {
        // Closes the DAO before stopping the server, the reverse of the order in setUp.
        dao.close();
        server.stop();
    }

    /**
     * Inserts a record straight into the DAO, bypassing the screens, and returns the Patient that
     * insert hands back; type goes to setFromService, 1 for a registered doctor and 0 for an own
     * one.
     */
    private Patient doctor(String name, String ico, int type) {
        Patient p = new Patient();
        p.setName(name);
        p.setIco(ico);
        p.setFromService(type);
        return dao.insert(p);
    }

    /**
     * Keeps the DAO's order, which the List.of equality checks in the tests rely on.
     */
    private List<String> names(int type) {
        List<String> names = new ArrayList<>();
        for (Patient p : dao.getByServiceAndUser(type, USER)) names.add(p.getName());
        return names;
    }

    /**
     * The "_id" extra picks the stored record to open; savingWithoutNameIsRefused passes -1 to get
     * an empty form.
     */
    private DoctorDetailActivity detail(long id) {
        return Robolectric.buildActivity(DoctorDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DoctorDetailActivity.class).putExtra("_id", id)).setup().get();
    }

    private void click(Activity screen, int position) {
        ((ListView) screen.findViewById(R.id.listLayoutListView)).performItemClick(null, position, position);
        // Idling runs the work the click posted, such as showing the row's edit dialog, so the
        // next dialog() call finds it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The adapter is set only after the list has loaded, so this polls through waitFor for up to
     * 10 s instead of reading the list at once.
     */
    private DoctorInfoActivity openList() throws Exception {
        DoctorInfoActivity list = Robolectric.buildActivity(DoctorInfoActivity.class).setup().get();
        waitFor(() -> ((ListView) list.findViewById(R.id.listLayoutListView)).getAdapter() != null);
        return list;
    }

    private void longPressDelete(DoctorInfoActivity list, int position) {
        // Stands in for a long press: onContextItemSelected receives a menu item with id 0 whose
        // getMenuInfo names the row, so no real context menu is built.
        list.onContextItemSelected(new RoboMenuItem(0) {
            @Override
            public ContextMenu.ContextMenuInfo getMenuInfo() {
                return new AdapterView.AdapterContextMenuInfo(null, position, position);
            }
        });
    }

    @Test
    public void addEditAndDeleteOwnDoctor() throws Exception {
        ActivityController<DoctorInfoActivity> controller = Robolectric.buildActivity(DoctorInfoActivity.class).setup();
        DoctorInfoActivity list = controller.get();
        waitFor(() -> ((ListView) list.findViewById(R.id.listLayoutListView)).getAdapter() != null);
        RoboMenu menu = new RoboMenu(list);
        list.onCreateOptionsMenu(menu);
        // Choosing item 0 in the add dialog starts the detail screen; that intent is captured to
        // build the screen and is later handed back with receiveResult.
        list.onOptionsItemSelected(menu.findItem(R.id.add));
        ((ListView) dialog().findViewById(R.id.choiceListView)).performItemClick(null, 0, 0);
        Intent started = shadowOf(list).getNextStartedActivity();
        // Pausing and stopping the list mirrors it going to the background behind the detail
        // screen, so the restart sequence below follows a valid lifecycle.
        controller.pause().stop();

        DoctorDetailActivity add = Robolectric.buildActivity(DoctorDetailActivity.class, started).setup().get();
        // Detail rows as the asserts show: 0 opens a text dialog for the name, 3 a choice whose
        // item 2 sets the institution, 4 the city, 5 the street.
        click(add, 0);
        typeAndOk(R.id.editText1, "MUDr. Jan Vlastní");
        click(add, 3);
        ((ListView) dialog().findViewById(R.id.choiceListView)).performItemClick(null, 2, 2);
        add.onOptionsItemSelected(new RoboMenuItem(R.id.save));
        // Saving writes at once, so the new own record (type 0) can be read right after the menu
        // call.
        Patient saved = dao.getByServiceAndUser(0, USER).get(0);
        assertEquals("MUDr. Jan Vlastní", saved.getName());
        assertEquals("Zubní lékařství", saved.getInstitution().getName());
        // back on the list in Android's order: onRestart, onStart, onActivityResult, onResume
        controller.restart();
        shadowOf(list).receiveResult(started, Activity.RESULT_OK, null);
        controller.resume();

        DoctorDetailActivity edit = detail(saved.getId());
        click(edit, 4);
        typeAndOk(R.id.editText1, "Praha 5");
        click(edit, 5);
        typeAndOk(R.id.editText1, "Nádražní 3");
        edit.onOptionsItemSelected(new RoboMenuItem(R.id.save));
        Patient edited = dao.getById(saved.getId());
        assertEquals("Praha 5", edited.getCity());
        assertEquals("Nádražní 3", edited.getStreet());
        // Still one own record, so saving an opened record updated it instead of inserting a
        // second one.
        assertEquals(1, dao.getByServiceAndUser(0, USER).size());

        // rows: header, 2 registered doctors, header, the own doctor
        longPressDelete(list, 1);
        // Row 1 is a registered doctor: both registered records remain after the delete. Row 4 is
        // the own doctor, and deleting it empties type 0.
        assertEquals(2, names(1).size());
        longPressDelete(list, 4);
        assertEquals(0, names(0).size());
    }

    @Test
    public void registeredDoctorsAreReplacedFromTheServerAndReadOnly() throws Exception {
        // A registered record the server's list does not contain, plus an own record, both stored
        // before the list opens.
        doctor("MUDr. Odhlášený", "99999999", 1);
        doctor("MUDr. Vlastní", "11111111", 0);
        DoctorInfoActivity list = openList();
        // Opening the list swapped the stored type-1 records for the server's two, while the own
        // record survived.
        assertEquals(List.of("MUDr. Eva Malá", "MUDr. Petr Zub"), names(1));
        assertEquals(List.of("MUDr. Vlastní"), names(0));
        // Five rows: two section headers plus the two registered doctors and the one own doctor.
        assertEquals(5, ((ListView) list.findViewById(R.id.listLayoutListView)).getAdapter().getCount());

        DoctorDetailActivity registered = detail(dao.getByServiceAndUser(1, USER).get(0).getId());
        // Registered doctors are read-only: tapping row 0 of their detail opens no dialog, so the
        // latest dialog is still the same object.
        Object before = ShadowDialog.getLatestDialog();
        click(registered, 0);
        assertSame(before, ShadowDialog.getLatestDialog());
    }

    @Test
    public void attendingDoctorsAreOfferedWithoutTheOnesAlreadyStored() throws Exception {
        // An own doctor stored before the list opens; the attending chooser below is checked
        // against what is already stored.
        doctor("MUDr. Eva Malá", "12345678", 0);
        DoctorInfoActivity list = openList();
        RoboMenu menu = new RoboMenu(list);
        list.onCreateOptionsMenu(menu);
        list.onOptionsItemSelected(menu.findItem(R.id.add));
        // Item 1 of the add dialog asks for attending doctors. Their chooser appears only after
        // loading, so the wait needs a new AlertDialog that is not this one.
        AlertDialog which = dialog();
        ((ListView) which.findViewById(R.id.choiceListView)).performItemClick(null, 1, 1);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog() != which);
        AlertDialog chooser = dialog();
        ListView offered = chooser.findViewById(R.id.choiceListView);
        // Two entries are offered. Picking the first and confirming stores it as an own doctor,
        // after the one stored earlier.
        assertEquals(2, offered.getAdapter().getCount());
        assertEquals("Kardiologická ambulance VFN", offered.getAdapter().getItem(0).toString());
        offered.performItemClick(null, 0, 0);
        chooser.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("MUDr. Eva Malá", "Kardiologická ambulance VFN"), names(0));
    }

    @Test
    public void savingWithoutNameIsRefused() {
        // With no record and no name typed, save shows the doctor_name_required toast and stores
        // nothing.
        DoctorDetailActivity add = detail(-1);
        add.onOptionsItemSelected(new RoboMenuItem(R.id.save));
        assertEquals(add.getString(R.string.doctor_name_required), ShadowToast.getTextOfLatestToast());
        assertEquals(0, names(0).size());
    }

    @Test
    public void twoSurgeriesOpenOnTheSameDayListEachHoursOnce() {
        // Both surgeries open on the same day, "Po". The expected string lists the day once, then
        // one hours line per surgery, labelled with the suffix passed to setSurgery ("1", "2").
        Surgery first = new Surgery(), second = new Surgery();
        first.setFromTime("Po", "8:00");
        first.setToTime("Po", "12:00");
        second.setFromTime("Po", "13:00");
        second.setToTime("Po", "15:00");
        Doctor doctor = new Doctor();
        doctor.setSurgery(first, "1");
        doctor.setSurgery(second, "2");
        assertEquals("Po\nHodiny1: 8:00 - 12:00\nHodiny2: 13:00 - 15:00", doctor.getSurgeryString());
    }

    @Test
    public void theSecondSectionsRowsHaveAViewTypeTheListKnows() {
        // Two sections with one row each, so positions run header, row, header, row. ListView
        // needs every getItemViewType to be below getViewTypeCount, and position 1 is checked.
        MultipleTypeListAdapter sections = new MultipleTypeListAdapter(RuntimeEnvironment.getApplication());
        sections.addSection("Registrující", new ArrayAdapter<>(RuntimeEnvironment.getApplication(),
                android.R.layout.simple_list_item_1, List.of("MUDr. Eva Malá")));
        sections.addSection("Vlastní", new ArrayAdapter<>(RuntimeEnvironment.getApplication(),
                android.R.layout.simple_list_item_1, List.of("Kardiologická ambulance VFN")));
        assertTrue(sections.getItemViewType(1) < sections.getViewTypeCount());
    }

    @Test
    public void doctorsAreReadWholePastAnotherChildElement() throws Exception {
        // The name element comes after the phone, address and ICO elements. The same ISO-8859-2
        // bytes are fed twice: hex-encoded to DoctorParser and Base64-encoded to
        // AttendingDoctorsParser.
        byte[] attending = ("<lekari><lekar><telefon>224962111</telefon><adresa4>Pavilon A</adresa4><ICO>00064165</ICO>"
                + "<adresa1>Kardiologická ambulance VFN</adresa1></lekar></lekari>").getBytes("ISO-8859-2");
        // The registries are singletons that outlive a test, so each is cleared before its parser
        // fills it.
        ItemRegistry.getInstance().clearItems();
        new DoctorParser().parse(reply("<vysledek>1</vysledek><dataXML>" + HexFormat.of().formatHex(attending) + "</dataXML>"));
        // An empty exclusion list keeps every parsed entry, so get(0) is the one doctor in the
        // reply.
        assertEquals("Kardiologická ambulance VFN", ItemRegistry.getInstance().excludeMatching(List.of()).get(0).getName());
        AttendingDoctorsSingleton.getInstance().clear();
        new AttendingDoctorsParser().parse(reply("<vysledek>1</vysledek><dataXML>" + Base64.getEncoder().encodeToString(attending) + "</dataXML>"));
        assertEquals("Kardiologická ambulance VFN", AttendingDoctorsSingleton.getInstance().getDoctors(List.of()).get(0).getName());

        // Here the phone comes after the fax element; both my-doctors parsers read this same
        // reply, each into its own holder.
        String mine = "<vysledek>1</vysledek><mujLekar><nazev>MUDr. Eva Malá</nazev><fax>224962112</fax><telefon>224962111</telefon></mujLekar>";
        SelectedItems.getInstance().clearItems();
        new MyDoctorsParser().parse(reply(mine));
        assertEquals("224962111", SelectedItems.getInstance().getItems().get(0).getPhone());
        DoctorsSingleton.getInstance().clear();
        new MyDoctrorsParser().parse(reply(mine));
        assertEquals("224962111", DoctorsSingleton.getInstance().getDoctors().get(0).getPhone());
    }
}
