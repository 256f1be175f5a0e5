/*
 * Shows one detail screen as two parallel string arrays, labels and values, which
 * AppUtils.createTwoLineAdapter turns into rows. The intent's "type" extra picks the source, and
 * for fees the "id" extra picks the row. The data is read from shared singletons rather than
 * passed in, so they must still hold the list the caller showed. Any other type, including a
 * missing extra (-1), leaves both arrays empty and shows no rows.
 */
package torbetra.android.healthcard.tile.overviews;

import android.os.Bundle;
import android.widget.ListView;

import app.health.store.FeeRegistry;
import app.helper.AppUtils;
import app.medical.Referral;

import torbetra.android.healthcard.R;
import torbetra.android.healthcard.model.lists.OSVCOverviewSingleton;

import java.util.List;

/**
 * Label/value rows of one overview item: type 0 is the yearly OSVČ statement held in OSVCOverviewSingleton,
 * types 3 to 5 one fee of the counted, uncounted or overpaid FeeRegistry list, at position "id".
 */
public class OverviewDetailActivity extends OverviewBaseActivity
{
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.list_layout);
        int type = getIntent().getIntExtra("type", -1);
        // The leading space separates each amount from the currency label when they are
        // concatenated.
        String crowns = " " + getString(R.string.crowns);
        // Empty arrays rather than null keep the adapter call at the end valid for unknown types,
        // which then show zero rows.
        String[] names = new String[0];
        String[] values = new String[0];

        if (type == 0) {
            OSVCOverviewSingleton statement = OSVCOverviewSingleton.getInstance();
            getSupportActionBar().setTitle(R.string.osvc_statement);
            // Labels and values are paired by index, so a row added to one array needs its
            // counterpart at the same position in the other.
            names = new String[]{getString(R.string.osvc_record_type), getString(R.string.osvc_year),
                    getString(R.string.osvc_change_date), getString(R.string.osvc_income),
                    getString(R.string.osvc_expenses), getString(R.string.osvc_difference),
                    getString(R.string.osvc_deduction), getString(R.string.osvc_vz_zam),
                    getString(R.string.osvc_vz_osvc), getString(R.string.osvc_presah_max_vz),
                    getString(R.string.osvc_vz), getString(R.string.osvc_vz_zp),
                    getString(R.string.osvc_advances), getString(R.string.osvc_annual_insurance),
                    getString(R.string.osvc_new_advance)};
            // Numbers are joined to the suffix by plain concatenation, so they appear exactly as
            // the getters return them. Only the change date is reformatted, as day.month.year.
            values = new String[]{statement.getRecordType(), statement.getYear(),
                    AppUtils.formatDate(statement.getChangeDate(), "dd.MM.yyyy"), statement.getIncomes() + crowns,
                    statement.getSpendings() + crowns, statement.getDiference() + crowns,
                    statement.getReduction() + crowns, statement.getEmployeesCalculatedBase() + crowns,
                    statement.getOsvcCalculatedBase() + crowns, statement.getCalculatedMaxBaseOverlap() + crowns,
                    statement.getCalculatedBaseSummary() + crowns, statement.getZpmvCalculatedBase() + crowns,
                    statement.getDeposites() + crowns, statement.getPremiumForZpmv() + crowns,
                    statement.getNewDeposites() + crowns};
        } else if (type >= 3 && type <= 5) {
            // The id is the row position in the fee page, which shows the same list in the same
            // order.
            List<Referral> items = (type == 3) ? FeeRegistry.getInstance().getCountedFees()
                    : (type == 4) ? FeeRegistry.getInstance().getUncountedFees()
                    : FeeRegistry.getInstance().getOverpayments();
            // A missing id falls back to the first fee. An id outside the list throws
            // IndexOutOfBoundsException.
            Referral fee = items.get(getIntent().getIntExtra("id", 0));
            // Overpayments reuse the Referral fields under other labels: the name is shown as the
            // method and the description as the document. There are no count, type or state rows.
            if (type == 5) {
                getSupportActionBar().setTitle(R.string.overpayment_detail);
                names = new String[]{getString(R.string.overpayment_due), getString(R.string.overpayment_method),
                        getString(R.string.overpayment_document), getString(R.string.amount)};
                values = new String[]{AppUtils.formatDate(fee.getDate(), "dd.MM.yyyy"), fee.getName(),
                        fee.getDescription(), fee.getAmount() + crowns};
            } else {
                getSupportActionBar().setTitle(R.string.fee_detail);
                names = new String[]{getString(R.string.fee_date), getString(R.string.medical_facility),
                        getString(R.string.name_medicaments), getString(R.string.fee_count),
                        getString(R.string.fee_type), getString(R.string.fee_surcharge),
                        getString(R.string.fee_state)};
                // Count, fee type and state are shown as returned. Only the amount gets the
                // currency suffix.
                values = new String[]{AppUtils.formatDate(fee.getDate(), "dd.MM.yyyy"), fee.getName(),
                        fee.getDescription(), fee.getCount(), fee.getFeeType(),
                        fee.getAmount() + crowns, fee.getState()};
            }
        }
        ((ListView) findViewById(R.id.listLayoutListView)).setAdapter(AppUtils.createTwoLineAdapter(this, names, values));
    }
}
