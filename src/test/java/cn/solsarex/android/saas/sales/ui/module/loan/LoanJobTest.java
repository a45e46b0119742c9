/*
 * Saves loan and advance-receipt forms and reads back what the backend stored. Each saving test
 * picks the counterparty on a list screen and fills the first account row through fillAccountRow.
 * It then taps save, follows to the screen that save opens and inspects the stored record for that
 * collection. A supplier counterparty is expected as deal_user_type 1 and a customer as 2. The
 * last test checks that a loan with no borrower stores nothing.
 */
package cn.solsarex.android.saas.sales.ui.module.loan;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import cn.solsarex.android.saas.sales.JobTest;
import cn.solsarex.android.saas.sales.R;
import cn.solsarex.android.saas.sales.ui.module.advance_payment.AdvancePaymentDetailActivity;
import cn.solsarex.android.saas.sales.ui.module.advance_payment.AdvancePaymentOrderActivity;

/**
 * Loans (借款单) and advance receipts/payments (预收款单/预付款单). The forms' layouts stack
 * every field, so the screen is tall enough to show their account rows.
 */
@Config(qualifiers = "h1600dp")
public class LoanJobTest extends JobTest {

    @Test
    public void savingALoanToASupplierStoresItsAccountAndAmount() {
        // backend.add returns the supplier with its generated supplier_id, compared later with the
        // loan's deal_user_id.
        JsonObject supplier = backend.add("supplier", record("name", "Green Valley Farm", "state", "0"));
        LoanActivity loan = jump("17");

        loan.findViewById(R.id.ll_loan_user).performClick();
        Activity suppliers = follow(loan);
        tapRow(suppliers, "Green Valley Farm");
        handBack(loan, suppliers);
        // In loan rows the account picker is et_account; the advance form's rows use tv_account.
        fillAccountRow(loan, R.id.et_account, "Cash", "500");
        loan.findViewById(R.id.btn_save).performClick();

        Activity history = follow(loan);
        assertEquals(LoanListActivity.class, history.getClass());
        JsonObject saved = stored("borrow");
        assertEquals("1", saved.get("deal_user_type").getAsString());
        assertEquals(supplier.get("supplier_id").getAsString(), saved.get("deal_user_id").getAsString());
        JsonObject row = saved.getAsJsonArray("borrows").get(0).getAsJsonObject();
        // Cash is expected as account 1, with the typed 500 as the row amount.
        assertEquals("1", row.get("account_id").getAsString());
        assertEquals("500", row.get("amount").getAsString());
    }

    @Test
    public void savingAnAdvanceReceiptFromACustomerStoresItAndOpensIt() {
        JsonObject customer = backend.add("custom", record("name", "Lin Fruit Store", "state", "0"));
        AdvancePaymentOrderActivity order = jump("130000");

        order.findViewById(R.id.ll_user).performClick();
        Activity customers = follow(order);
        tapRow(customers, "Lin Fruit Store");
        handBack(order, customers);
        fillAccountRow(order, R.id.tv_account, "Bank Account", "260.5");
        order.findViewById(R.id.btn_save).performClick();

        Activity detail = follow(order);
        assertEquals(AdvancePaymentDetailActivity.class, detail.getClass());
        JsonObject saved = stored("prepareReceipt");
        assertEquals("2", saved.get("deal_user_type").getAsString());
        assertEquals(customer.get("custom_id").getAsString(), saved.get("deal_user_id").getAsString());
        JsonObject row = saved.getAsJsonArray("prepareReceipts").get(0).getAsJsonObject();
        // Bank Account is expected as account 2, with the typed 260.5 as the row amount.
        assertEquals("2", row.get("account_id").getAsString());
        assertEquals("260.5", row.get("amount").getAsString());
    }

    @Test
    public void theAdvancePaymentFormIsTitledAsOne() {
        AdvancePaymentOrderActivity order = jump("130001");
        // The 130001 entry opens the same form class as 130000, titled as an advance payment.
        assertEquals("预付款单", order.getToolbar().getTitle().toString());
    }

    /** Picks the account for the first account row through its picker, then types the amount. */
    private static void fillAccountRow(Activity screen, int accountViewId, String accountName, String amount) {
        // Works on row 0 of rcy_account; the row view is looked up again after the picker returns,
        // so the amount goes into the row as it is then laid out.
        RecyclerView rows = screen.findViewById(R.id.rcy_account);
        rows.getChildAt(0).findViewById(accountViewId).performClick();
        Activity accounts = follow(screen);
        tapRow(accounts, accountName);
        handBack(screen, accounts);
        View row = rows.getChildAt(0);
        ((EditText) row.findViewById(R.id.et_loan_money)).setText(amount);
        idle();
    }

    @Test
    public void aLoanWithoutABorrowerIsRefused() {
        // Counted first so the refusal can be shown to store no borrow record.
        int before = backend.records("borrow").size();
        LoanActivity loan = jump("17");
        loan.findViewById(R.id.btn_save).performClick();
        waitFor(() -> "请选择借款人".equals(ShadowToast.getTextOfLatestToast()) ? true : null);
        assertEquals(before, backend.records("borrow").size());
    }
}
