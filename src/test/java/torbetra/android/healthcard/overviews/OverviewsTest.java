/*
 * Exercises the overview tiles against the stub server: the yearly statement, payments, insurance
 * periods and fees. Each test logs in by filling the shared SessionHolder and opens the menu,
 * which fetches the statement on create. It then taps a tile, takes the intent the menu started
 * and builds the target activity from that intent. The singletons ProfileData, FlagList, EventLog
 * and FeeRegistry are cleared before each test so that no test sees another's data. The last test
 * calls the XML parsers directly on built replies.
 */
package torbetra.android.healthcard.overviews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static torbetra.android.healthcard.lifecard.LifeCardTest.reply;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import app.contract.Listable;
import app.health.store.EventLog;
import app.health.store.FlagList;
import app.health.store.FeeRegistry;
import app.health.store.ProfileData;
import app.health.store.SessionHolder;
import app.insurance.xml.InsurancePeriodParser;
import app.insurance.xml.PaymentListParser;
import app.insurance.xml.TaxRecordParser;

import java.util.Base64;
import java.util.Calendar;
import java.util.HexFormat;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.wskartaz.WsKartaZServer;
import torbetra.android.healthcard.R;
import torbetra.android.healthcard.model.lists.InsuranceSingleton;
import torbetra.android.healthcard.model.lists.OSVCOverviewSingleton;
import torbetra.android.healthcard.tile.overviews.FeesOverviewFragmentActivity;
import torbetra.android.healthcard.tile.overviews.OverviewDetailActivity;
import torbetra.android.healthcard.tile.overviews.OverviewListMenuActivity;
import torbetra.android.healthcard.tile.overviews.OverviewMenuActivity;
import torbetra.android.healthcard.tile.overviews.fragment.OverviewListFragment;
import torbetra.android.healthcard.utils.parsers.InsuraceOverviewParser;
import torbetra.android.healthcard.utils.parsers.OSVCOverviewParser;
import torbetra.android.healthcard.utils.parsers.PaymentFeesParser;

/**
 * The four overview tiles against the replacement server: each fetched and its screen shown.
 */
@RunWith(RobolectricTestRunner.class)
public class OverviewsTest {

    private WsKartaZServer server;

    @Before
    public void setUp() throws Exception {
        server = WsKartaZServer.start();
        // The stores are process-wide singletons, so results from an earlier test would otherwise
        // still be present.
        ProfileData.getInstance().clearAll();
        FlagList.getInstance().clearEntries();
        EventLog.getInstance().clearEvents();
        FeeRegistry.getInstance().clearAll();
        // Jan's account is the default. A test can replace it by calling login again before it
        // opens the menu.
        login("1000001", "heslo1", "Jan Novák", "8005124006");
    }

    @After
    public void tearDown() {
        SessionHolder.getInstance().clearSession();
        server.stop();
    }

    /**
     * Writes the number, password, name and birth number into a new session through setKind,
     * setGroup, setCode and setText, in the order of the parameters.
     */
    private static void login(String number, String password, String name, String birthNumber) {
        SessionHolder.getInstance().startSession(false);
        SessionHolder.getInstance().getSession().setKind(number);
        SessionHolder.getInstance().getSession().setGroup(password);
        SessionHolder.getInstance().getSession().setCode(name);
        SessionHolder.getInstance().getSession().setText(birthNumber);
    }

    /**
     * Polls up to 10 seconds, idling the main looper each time so that callbacks posted by
     * background work run. The final assertion fails with "timed out" if the condition never held.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** Opens the menu, waits for the statement fetched on create, then taps a tile and waits for the screen it opens. */
    private static OverviewMenuActivity openMenu() throws InterruptedException {
        OverviewMenuActivity menu = Robolectric.buildActivity(OverviewMenuActivity.class).setup().get();
        // The menu's fetch on create ends with a toast, so a toast is the sign that the statement
        // has been handled.
        waitFor(() -> ShadowToast.getLatestToast() != null);
        return menu;
    }

    private static Intent tap(OverviewMenuActivity menu, int tile) throws InterruptedException {
        menu.findViewById(tile).performClick();
        // Peeking leaves the intent in the queue, and getNextStartedActivity then removes it, so
        // the next check starts from an empty queue.
        waitFor(() -> shadowOf(menu).peekNextStartedActivity() != null);
        return shadowOf(menu).getNextStartedActivity();
    }

    private static void choose(int position) {
        // Picks from the list of the person-type choice dialog that a tile opens. The position is
        // a row of that dialog.
        ListView choices = ShadowDialog.getLatestDialog().findViewById(R.id.choiceListView);
        choices.performItemClick(null, position, 0);
    }

    private static String row(ListAdapter adapter, int i) {
        Object item = adapter.getItem(i);
        // Rows come in three shapes: Listable items give label and detail, and map rows use
        // FirstLine/SecondLine or else list_title/list_caption. For example, a map with list_title
        // "Rok" and list_caption 2023 renders as "Rok | 2023".
        if (item instanceof Listable) return ((Listable) item).getLabel() + " | " + ((Listable) item).getDetail();
        Map<?, ?> map = (Map<?, ?>) item;
        return map.containsKey("FirstLine") ? map.get("FirstLine") + " | " + map.get("SecondLine")
                : map.get("list_title") + " | " + map.get("list_caption");
    }

    private static ListAdapter list(android.app.Activity activity) {
        return ((ListView) activity.findViewById(R.id.listLayoutListView)).getAdapter();
    }

    @Test
    public void yearlyStatementIsFetchedOnCreateAndShown() throws Exception {
        OverviewMenuActivity menu = openMenu();
        // The statement fetched on create sets the profile flag, so the bill tile can open the
        // detail at once without waiting.
        assertTrue(ProfileData.getInstance().isFlagged());
        menu.findViewById(R.id.billTile).performClick();
        Intent intent = shadowOf(menu).getNextStartedActivity();
        assertEquals(0, intent.getIntExtra("type", -1));

        OverviewDetailActivity detail = Robolectric.buildActivity(OverviewDetailActivity.class, intent).setup().get();
        ListAdapter rows = list(detail);
        assertEquals(15, rows.getCount());
        // The statement is for the previous calendar year, so the expected value is computed from
        // the clock rather than fixed.
        assertEquals("Rok | " + (Calendar.getInstance().get(Calendar.YEAR) - 1), row(rows, 1));
        assertEquals("Příjmy | 850000 Kč", row(rows, 3));
        assertEquals("Rozdíl příjmů a výdajů | 340000 Kč", row(rows, 5));
        assertEquals("Zaplacené zálohy | 37716 Kč", row(rows, 12));
    }

    @Test
    public void paymentsOfTheChosenPersonTypeAreListed() throws Exception {
        OverviewMenuActivity menu = openMenu();
        menu.findViewById(R.id.paymentTile).performClick();
        choose(0); // OSVČ
        waitFor(() -> shadowOf(menu).peekNextStartedActivity() != null);
        Intent intent = shadowOf(menu).getNextStartedActivity();
        // Choosing position 0 selects the self-employed payer, which the menu signals with
        // paymentInsurance false. The insurance tile sets the same extra to true.
        assertEquals(false, intent.getBooleanExtra("paymentInsurance", true));

        OverviewListMenuActivity payments = Robolectric.buildActivity(OverviewListMenuActivity.class, intent).setup().get();
        assertEquals("Platby pojistného", payments.getSupportActionBar().getTitle());
        assertEquals(4, list(payments).getCount());
        // Rows end with the credit or debit side and its amount. Both sides appear in the stub
        // data.
        assertTrue(row(list(payments), 0).endsWith("| Dal: 3143"));
        assertTrue(row(list(payments), 2).endsWith("| Má dáti: 3143"));
    }

    @Test
    public void withoutAStatementOnlyObzpIsOfferedAndSent() throws Exception {
        login("1000002", "heslo2", "Marie Svobodová", "7559232307");
        OverviewMenuActivity menu = openMenu();
        // Marie has no yearly statement: not enough data, and the payer choice holds OBZP alone.
        assertEquals(menu.getString(R.string.not_enough_data), ShadowToast.getTextOfLatestToast());
        menu.findViewById(R.id.paymentTile).performClick();
        ListView choices = ShadowDialog.getLatestDialog().findViewById(R.id.choiceListView);
        // With no statement, the choice dialog holds a single row, and choose(0) therefore picks
        // OBZP.
        assertEquals(1, choices.getAdapter().getCount());
        choose(0);
        waitFor(() -> shadowOf(menu).peekNextStartedActivity() != null);

        OverviewListMenuActivity payments = Robolectric.buildActivity(OverviewListMenuActivity.class,
                shadowOf(menu).getNextStartedActivity()).setup().get();
        assertEquals(2, list(payments).getCount());
        assertTrue(row(list(payments), 0).endsWith("| Dal: 2970"));
    }

    @Test
    public void emptyPaymentsShowTheNoDetailsWarning() throws Exception {
        OverviewMenuActivity menu = openMenu();
        menu.findViewById(R.id.paymentTile).performClick();
        Dialog choice = ShadowDialog.getLatestDialog();
        choose(1); // OBZP: Jan has none
        // The progress dialog is an android.app one; the warning is the next androidx dialog.
        waitFor(() -> ShadowDialog.getLatestDialog() != choice && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog() instanceof androidx.appcompat.app.AlertDialog);
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals(menu.getString(R.string.no_details_warning), message.getText().toString());
        // No activity is started, and no payment entries are stored, when the answer is empty.
        assertNull(shadowOf(menu).getNextStartedActivity());
        assertTrue(FlagList.getInstance().getEntries().isEmpty());
    }

    @Test
    public void insurancePeriodsAreListed() throws Exception {
        OverviewMenuActivity menu = openMenu();
        Intent intent = tap(menu, R.id.insuranceTile);
        assertTrue(intent.getBooleanExtra("paymentInsurance", false));

        OverviewListMenuActivity periods = Robolectric.buildActivity(OverviewListMenuActivity.class, intent).setup().get();
        assertEquals("Pojištění", periods.getSupportActionBar().getTitle());
        assertEquals(2, list(periods).getCount());
        assertEquals("01.09.1998 | Zaměstnanec", row(list(periods), 0));
        assertEquals("01.01.2010 | Osoba samostatně výdělečně činná", row(list(periods), 1));
    }

    private static FeesOverviewFragmentActivity openFees(Intent intent) {
        FeesOverviewFragmentActivity fees = Robolectric.buildActivity(FeesOverviewFragmentActivity.class, intent).setup().get();
        ViewPager pager = fees.findViewById(R.id.pager);
        // A ViewPager normally keeps only the neighbours of the current page. A limit of 3, with
        // page 3 made current, builds all four fragments so that page() can find any of them.
        pager.setOffscreenPageLimit(3); // keeps all four pages' views for the test
        pager.setCurrentItem(3, false);
        // Runs the fragment transactions the pager posted, so the page views exist before they are
        // looked up.
        shadowOf(Looper.getMainLooper()).idle();
        return fees;
    }

    private static ListView page(FeesOverviewFragmentActivity fees, int type) {
        for (Fragment f : fees.getSupportFragmentManager().getFragments()) {
            // Pages are told apart by the "type" argument each OverviewListFragment carries. Types
            // 0 to 2 are the fee lists, and type 3 is the summary.
            if (f instanceof OverviewListFragment && f.getArguments().getInt("type") == type) {
                return (ListView) f.getView().findViewById(R.id.listLayoutListView);
            }
        }
        throw new AssertionError("no page " + type);
    }

    @Test
    public void feesArePagedAndAFeeOpensItsDetail() throws Exception {
        OverviewMenuActivity menu = openMenu();
        Intent intent = tap(menu, R.id.feesTile);
        FeesOverviewFragmentActivity fees = openFees(intent);
        assertEquals(4, ((ViewPager) fees.findViewById(R.id.pager)).getAdapter().getCount());
        assertEquals(2, page(fees, 0).getCount());
        // The child count shows that the rows were actually laid out, not merely present in the
        // adapter.
        assertEquals("the rows are on screen", 2, page(fees, 0).getChildCount());
        assertEquals(1, page(fees, 1).getCount());
        assertEquals(1, page(fees, 2).getCount());

        // Newest first; a tap opens the detail of that row.
        page(fees, 0).performItemClick(null, 0, 0);
        Intent open = shadowOf(fees).getNextStartedActivity();
        // The detail opened from a page 0 fee row is requested with type 3.
        assertEquals(3, open.getIntExtra("type", -1));
        OverviewDetailActivity detail = Robolectric.buildActivity(OverviewDetailActivity.class, open).setup().get();
        assertEquals("Název | Paralen 500", row(list(detail), 2));
        assertEquals("Doplatek | 48.50 Kč", row(list(detail), 5));
        page(fees, 2).performItemClick(null, 0, 0);
        detail = Robolectric.buildActivity(OverviewDetailActivity.class, shadowOf(fees).getNextStartedActivity()).setup().get();
        assertEquals("Způsob platby | Bankovní převod", row(list(detail), 1));
        assertEquals("Částka | 73.50 Kč", row(list(detail), 3));
    }

    @Test
    public void feeSummaryLimitDependsOnAge() throws Exception {
        OverviewMenuActivity menu = openMenu();
        Intent intent = tap(menu, R.id.feesTile);
        ListAdapter summary = page(openFees(intent), 3).getAdapter();
        assertEquals("Rovný limit regularních poplatků | 5000 Kč", row(summary, 0));
        // String.format uses the default locale, as the summary formatting evidently does, so the
        // decimal separator matches on any test machine.
        assertEquals("Započitatelné poplatky (rok) | " + String.format("%.2f Kč", 73.5), row(summary, 1));
        assertEquals("Celkem (rok) | " + String.format("%.2f Kč", 267.0), row(summary, 4));

        // The same fees seen by a child of 11 (the represented person's birth number).
        SessionHolder.getInstance().getSession().setText("1503085606");
        assertEquals("Rovný limit regularních poplatků | 2500 Kč", row(page(openFees(intent), 3).getAdapter(), 0));
        // and by someone who turned 18 this January
        SessionHolder.getInstance().getSession().setText(String.format("%02d01010000", (Calendar.getInstance().get(Calendar.YEAR) - 18) % 100));
        assertEquals("Rovný limit regularních poplatků | 5000 Kč", row(page(openFees(intent), 3).getAdapter(), 0));
    }

    @Test
    public void overviewAnswersAreReadWholePastAnotherChildElement() throws Exception {
        String period = "<vysledek>1</vysledek><pojistnaDoba><datumVstupu>20100101</datumVstupu><poznamka>převod</poznamka>"
                + "<zamestnavatelNazev>Stavby Praha s.r.o.</zamestnavatelNazev></pojistnaDoba>";
        // The period reply carries notes between the entry date and the employer name. Both
        // parsers must still reach the employer name past that element.
        new InsurancePeriodParser().parse(reply(period));
        assertEquals("Stavby Praha s.r.o.", EventLog.getInstance().getEvents().get(0).getDepartment());
        InsuranceSingleton.getInstance().clear();
        new InsuraceOverviewParser().parse(reply(period));
        assertEquals("Stavby Praha s.r.o.", InsuranceSingleton.getInstance().getInsurances().get(0).getEmployerName());

        // a payment row with an eighth column, then another row
        String row = "<dataList>" + "<column>2024-01-01</column>".repeat(4) + "<column>záloha</column><column>2500</column><column>2500</column>";
        byte[] payments = ("<data><tabulkaList id=\"prehled\">" + row + "<column>poznámka</column></dataList>" + row
                + "</dataList></tabulkaList></data>").getBytes("ISO-8859-2");
        // PaymentListParser reads the table from hex and PaymentFeesParser reads it from Base64.
        // Both must find the two rows in the ISO-8859-2 bytes.
        new PaymentListParser("ISO-8859-2").parse(reply("<dataXML>" + HexFormat.of().formatHex(payments) + "</dataXML>"));
        assertEquals(2, FlagList.getInstance().getEntries().size());
        FlagList.getInstance().clearEntries();
        new PaymentFeesParser("ISO-8859-2").parse(reply("<dataXML>" + Base64.getEncoder().encodeToString(payments) + "</dataXML>"));
        assertEquals(2, FlagList.getInstance().getEntries().size());

        // a statement with both the income-expenses difference and the premium-advances difference
        byte[] statement = "<prehled><kontRozdil1>300000</kontRozdil1><rozdilRpZ>-1200</rozdilRpZ></prehled>".getBytes("ISO-8859-2");
        new TaxRecordParser().parse(reply("<vysledek>1</vysledek><dataXML>" + HexFormat.of().formatHex(statement) + "</dataXML>"));
        assertEquals("300000", OSVCOverviewSingleton.getInstance().getDiference());
        OSVCOverviewSingleton.getInstance().clear();
        new OSVCOverviewParser().parse(reply("<vysledek>1</vysledek><dataXML>" + Base64.getEncoder().encodeToString(statement) + "</dataXML>"));
        assertEquals("300000", OSVCOverviewSingleton.getInstance().getDiference());
        assertEquals("-1200", OSVCOverviewSingleton.getInstance().getOverpaymentArrear());
    }
}
