/*
 * Robolectric tests drive the personal-account screens against a WsKartaZServer started before
 * each test, with a session filled in by setUp. openAccount builds PersonalAccountActivity, and
 * waitForAccount pumps the main looper until AppState reports the account loaded. choosePeriod
 * reloads the account the same way after a period is picked from the menu dialog. Rows are
 * compared as "label | detail" strings built by row. tap and open follow a row click to the
 * activity it starts, carrying the intent's extras. The last test gives the same account document
 * to two parsers, one hex-encoded and one Base64-encoded, and checks what each one keeps.
 */
package torbetra.android.healthcard.personalacc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static torbetra.android.healthcard.lifecard.LifeCardTest.reply;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.widget.ListAdapter;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import app.contract.Listable;
import app.health.store.AppState;
import app.health.store.SessionHolder;
import app.insurance.xml.PersonalAccountParser;
import app.medical.CodedText;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Calendar;
import java.util.HexFormat;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubs.wskartaz.WsKartaZServer;
import torbetra.android.healthcard.R;
import torbetra.android.healthcard.model.Partner;
import torbetra.android.healthcard.model.lists.PersonalAccountSingleton;
import torbetra.android.healthcard.tile.personalacc.DetailActivity;
import torbetra.android.healthcard.tile.personalacc.FeeCapitationActivity;
import torbetra.android.healthcard.tile.personalacc.OperationActivity;
import torbetra.android.healthcard.tile.personalacc.PersonalAccountActivity;
import torbetra.android.healthcard.tile.personalacc.PersonalAccountFragmentActivity;
import torbetra.android.healthcard.tile.personalacc.PrescribingDoctorsActivity;
import torbetra.android.healthcard.tile.personalacc.list.FirstListFragment;
import torbetra.android.healthcard.tile.personalacc.list.SecondListFragment;

/**
 * The personal account of Jan Novák (stubs/wskartaz-data.xml) for the rolling year and for calendar
 * years chosen in the period menu.
 */
@RunWith(RobolectricTestRunner.class)
public class PersonalAccountTest {

    /**
     * Created in setUp and stopped in tearDown, so each test talks to its own server.
     */
    private WsKartaZServer server;

    @Before
    public void setUp() throws Exception {
        server = WsKartaZServer.start();
        // Empties lists and counters that earlier tests left in the AppState singleton and marks
        // the account inactive. Without this, waitForAccount could return on a previous test's
        // loaded state.
        AppState.getInstance().clearLists();
        AppState.getInstance().resetCounters();
        AppState.getInstance().setActive(false);
        // The session's kind, group, code and text carry the login and the person that the
        // requests are made for.
        SessionHolder.getInstance().startSession(false);
        SessionHolder.getInstance().getSession().setKind("1000001");
        SessionHolder.getInstance().getSession().setGroup("heslo1");
        SessionHolder.getInstance().getSession().setCode("Jan Novák");
        SessionHolder.getInstance().getSession().setText("8005124006");
    }

    @After
    public void tearDown() {
        // Clears the singleton session so tests in other classes start logged out.
        SessionHolder.getInstance().clearSession();
        server.stop();
    }

    /**
     * Polls for up to 10 seconds, idling the main looper between 10 ms sleeps so that results
     * posted by background work are delivered. It ends with an assertion, so a timeout fails the
     * test instead of returning quietly.
     */
    private static void waitForAccount() throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        // the parser marks the account active before it has read the payload: wait for the task too
        while ((!AppState.getInstance().isActive() || ((ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR).getActiveCount() > 0)
                && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // A last idle delivers anything posted after the loop's final check, such as list updates
        // following the task.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("account not loaded", AppState.getInstance().isActive());
    }

    private static PersonalAccountActivity openAccount() throws InterruptedException {
        // setup() takes the activity through create, start and resume, which must begin the load
        // that waitForAccount then waits for.
        PersonalAccountActivity account = Robolectric.buildActivity(PersonalAccountActivity.class).setup().get();
        waitForAccount();
        return account;
    }

    /** Picks a period in the period menu: 0 the rolling year, 1-3 the last three calendar years. */
    private static void choosePeriod(PersonalAccountActivity account, int index) throws InterruptedException {
        // The period item opens a dialog. Its choice list is found through the latest dialog, and
        // clicking a row starts a new load, hence the wait.
        shadowOf(account).clickMenuItem(R.id.period);
        ListView choices = ShadowDialog.getLatestDialog().findViewById(R.id.choiceListView);
        choices.performItemClick(null, index, 0);
        waitForAccount();
    }

    private static ListView listView(Activity activity) {
        return activity.findViewById(R.id.listLayoutListView);
    }

    /**
     * Listable items give getLabel and getDetail. Any other item is cast to a map and read by its
     * list_title and list_caption keys, so an item of another type throws ClassCastException.
     */
    private static String row(ListAdapter adapter, int i) {
        Object item = adapter.getItem(i);
        if (item instanceof Listable) return ((Listable) item).getLabel() + " | " + ((Listable) item).getDetail();
        Map<?, ?> map = (Map<?, ?>) item;
        return map.get("list_title") + " | " + map.get("list_caption");
    }

    /**
     * Returns the intent that the click started, or null if it started nothing. The target
     * activity is not launched here.
     */
    private static Intent tap(Activity activity, int position) {
        listView(activity).performItemClick(null, position, 0);
        return shadowOf(activity).getNextStartedActivity();
    }

    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        // Building with the captured intent hands its extras to the new activity as a launch
        // would.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Returns the list adapter of the first attached fragment of the given type, and fails with
     * AssertionError when none matches. The fragment must already have its view.
     */
    private static ListAdapter page(PersonalAccountFragmentActivity pager, Class<? extends Fragment> type) {
        for (Fragment f : pager.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return ((ListView) f.getView().findViewById(R.id.listLayoutListView)).getAdapter();
        }
        throw new AssertionError("no page " + type);
    }

    @Test
    public void rollingYearShowsItsTotals() throws Exception {
        PersonalAccountActivity account = openAccount();
        assertEquals("Osobní účet - Posledních 12 měsíců", account.getSupportActionBar().getTitle());
        ListAdapter rows = listView(account).getAdapter();
        // Six rows. As the other period shows, row 0 is "Léčebná péče" and row 5 the "Celkem"
        // total; rows 1 to 4 hold the category totals checked here.
        assertEquals(6, rows.getCount());
        assertEquals("Léky | 186,40 Kč", row(rows, 1));
        assertEquals("Doprava | 610,00 Kč", row(rows, 2));
        assertEquals("Kapitace | 294,00 Kč", row(rows, 3));
        assertEquals("Poplatky | 90,00 Kč", row(rows, 4));
    }

    @Test
    public void anotherPeriodGivesOtherTotals() throws Exception {
        PersonalAccountActivity account = openAccount();
        // Index 2 is the second of the last three calendar years, so the title carries the current
        // year minus two.
        choosePeriod(account, 2);
        String year = String.valueOf(Calendar.getInstance().get(Calendar.YEAR) - 2);
        assertEquals("Osobní účet - " + year, account.getSupportActionBar().getTitle());
        ListAdapter rows = listView(account).getAdapter();
        // Rows keep their positions across periods: a category with no entries that year still
        // shows 0,00 Kč. The total in row 5 equals the single medicine amount, 42,00.
        assertEquals("Léčebná péče | 0,00 Kč", row(rows, 0));
        assertEquals("Léky | 42,00 Kč", row(rows, 1));
        assertEquals("Kapitace | 0,00 Kč", row(rows, 3));
        assertEquals("Celkem | 42,00 Kč", row(rows, 5));
    }

    @Test
    public void medicinesListTheirItemsAndPartnersAndAnItemOpensItsDetail() throws Exception {
        // Row 1 is the medicines row. Its intent carries type 2 into
        // PersonalAccountFragmentActivity.
        Intent intent = tap(openAccount(), 1);
        assertEquals(2, intent.getIntExtra("type", -1));
        PersonalAccountFragmentActivity pager = open(PersonalAccountFragmentActivity.class, intent);
        assertEquals("Doklady na léky - Posledních 12 měsíců", pager.getSupportActionBar().getTitle());

        // The first page lists the documents and the second the partners.
        ListAdapter items = page(pager, FirstListFragment.class);
        assertEquals(1, items.getCount());
        // Only the end of the row is fixed, so the start of its label is left unchecked.
        assertTrue(row(items, 0), row(items, 0).endsWith(" - 186,40 Kč | Amlodipin 5 mg"));
        assertEquals("87654321 | Lékárna U Anděla", row(page(pager, SecondListFragment.class), 0));

        // The click goes through the fragment's own ListView, so the pager activity starts the
        // detail. The child-count check confirms the row is laid out before it is clicked.
        for (Fragment f : pager.getSupportFragmentManager().getFragments()) {
            if (f instanceof FirstListFragment) {
                ListView list = f.getView().findViewById(R.id.listLayoutListView);
                assertEquals("the row is on screen", 1, list.getChildCount());
                list.performItemClick(null, 0, 0);
            }
        }
        Intent detail = shadowOf(pager).getNextStartedActivity();
        // The detail intent carries type 3, unlike the type 2 of the medicine list.
        assertEquals(3, detail.getIntExtra("type", -1));
        ListAdapter rows = listView(open(DetailActivity.class, detail)).getAdapter();
        assertEquals("Název | Amlodipin 5 mg", row(rows, 0));
        assertEquals("Náklady celkem | 186,40 Kč", row(rows, 5));
    }

    @Test
    public void feesCapitationsAndDoctorsAreListed() throws Exception {
        PersonalAccountActivity account = openAccount();
        // Overview row 3 opens the capitations, row 4 the fees and row 0 the treatment operations.
        FeeCapitationActivity capitations = open(FeeCapitationActivity.class, tap(account, 3));
        assertEquals(3, listView(capitations).getCount());
        ListAdapter capitation = listView(open(DetailActivity.class, tap(capitations, 0))).getAdapter();
        assertEquals("Zařízení | MUDr. Eva Malá", row(capitation, 0));
        assertTrue(row(capitation, 4), row(capitation, 4).endsWith("| 98,00 Kč"));

        FeeCapitationActivity fees = open(FeeCapitationActivity.class, tap(account, 4));
        assertEquals(2, listView(fees).getCount());
        ListAdapter fee = listView(open(DetailActivity.class, tap(fees, 0))).getAdapter();
        assertEquals("Název | Doplatek Amlodipin", row(fee, 0));

        OperationActivity treatment = open(OperationActivity.class, tap(account, 0));
        // a partner sent with its number only
        AppState.getInstance().addCodedText(new CodedText(CodedText.Category.DOCTOR, "23456789"));
        // The DOCTOR CodedText added just before opening appears as row 1 with its number on both
        // sides, after the doctor from the account data.
        PrescribingDoctorsActivity doctors = open(PrescribingDoctorsActivity.class, tap(treatment, 2));
        assertEquals("12345678 | MUDr. Eva Malá", row(listView(doctors).getAdapter(), 0));
        assertEquals("23456789 | 23456789", row(listView(doctors).getAdapter(), 1));
    }

    @Test
    public void aPartnerWithoutASpaceShowsItsWholeNameOnTheSecondLine() {
        // A name without a space gives an empty first line and the whole name on the second.
        Partner pharmacy = new Partner(Partner.PartnerType.PHARMACY, "Lékárna");
        assertEquals(" | Lékárna", pharmacy.getFirstLine() + " | " + pharmacy.getSecondLine());
    }

    @Test
    public void accountIsReadWholeWithUntypedListsAndAnotherChildElement() throws Exception {
        // One document, two partner lists, one fee, one capitation and a total. The first partner
        // list has no typ attribute; the second has typ="l" and an adresa element before SmlParId.
        byte[] account = ("<OsobniUcet><DokladAll><Doklady><Doklad><Datum>05.03.2024</Datum><NazKodu>Vyšetření</NazKodu>"
                + "<CenaCelkem>250,00</CenaCelkem></Doklad></Doklady><SezPartner><SmlParId>12345678 MUDr. Eva Malá</SmlParId></SezPartner>"
                + "<SezPartner typ=\"l\"><adresa>Praha 1</adresa><SmlParId>87654321 Lékárna U Anděla</SmlParId></SezPartner>"
                + "<RegPoplatky><Poplatek><DatumPop>05.03.2024</DatumPop><NazPop>Doplatek Amlodipin</NazPop></Poplatek></RegPoplatky>"
                + "</DokladAll><Kapitace><KapitaceDet><KapDatum>01.03.2024</KapDatum><KapKc>98,00</KapKc></KapitaceDet></Kapitace>"
                + "<Celkem><CelkemKc>348,00</CelkemKc></Celkem></OsobniUcet>").getBytes(StandardCharsets.UTF_8);
        // This parser reads the payload as hex text inside osobniUcetXML, next to a vysledek of 1,
        // passed through reply.
        new PersonalAccountParser().parse(reply("<vysledek>1</vysledek><osobniUcetXML>" + HexFormat.of().formatHex(account) + "</osobniUcetXML>"));
        AppState state = AppState.getInstance();
        // The typed list is filed under PHARMACY, with number and name kept as one text. The
        // adresa element ahead of SmlParId does not stop it being read.
        assertEquals("87654321 Lékárna U Anděla", state.getCodedTexts(CodedText.Category.PHARMACY).get(0).getText());
        assertEquals(1, state.getFees().size());

        // This parser writes into the PersonalAccountSingleton, which is cleared first so the
        // counts reflect only this parse.
        PersonalAccountSingleton older = PersonalAccountSingleton.getInstance();
        older.clear();
        // The same bytes go in Base64-encoded this time.
        new torbetra.android.healthcard.utils.parsers.PersonalAccountParser()
                .parse(reply("<vysledek>1</vysledek><osobniUcetXML>" + Base64.getEncoder().encodeToString(account) + "</osobniUcetXML>"));
        assertEquals(1, older.getDocuments().size());
        assertEquals("87654321 Lékárna U Anděla", older.getPartnersByType(Partner.PartnerType.PHARMACY).get(0).getFacility());
        assertEquals(1, older.getFees().size());
        assertEquals(1, older.getCapitations().size());
        // The total is kept as the CelkemKc text, 250,00 for the document plus 98,00 for the
        // capitation.
        assertEquals("348,00", older.getSummary().getSummary());
    }
}
