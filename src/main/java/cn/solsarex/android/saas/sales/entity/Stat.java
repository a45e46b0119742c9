/*
 * Holds the summary totals that accompany a supplier log list, each kept as the text the server
 * sent. Nothing here parses the amounts or checks that they add up.
 */
package cn.solsarex.android.saas.sales.entity;

/**
 * Unlike SupplierLog, this class is not Serializable, so it cannot be put into an Intent or Bundle
 * as a Serializable extra as it stands.
 */
public class Stat {

	/**
	 * All amounts are strings, so "10.50" and "10.5" are different values to `equals`. Compare
	 * them numerically after parsing.
	 */
	private String amount_payable;//余欠款
	private String amount_paid;//总付款金额
	private String amount_topay;//应付款金额
	private String init_amount;//总期初欠款
	private String discount_amount;//退货抹零
	private String total_amount_topay;//应收款金额
	private String buy_return_deposit;//单据欠款
	private String buy_deposit;//单据收款金额
	/**
	 * This count is kept as text, for example "12". Callers must parse it before any arithmetic
	 * and must handle null or empty.
	 */
	private String total_count;//单据数量

	public String getAmount_payable() {
		return amount_payable;
	}

	public void setAmount_payable(String amount_payable) {
		this.amount_payable = amount_payable;
	}

	public String getAmount_paid() {
		return amount_paid;
	}

	public void setAmount_paid(String amount_paid) {
		this.amount_paid = amount_paid;
	}

	public String getAmount_topay() {
		return amount_topay;
	}

	public void setAmount_topay(String amount_topay) {
		this.amount_topay = amount_topay;
	}

	public String getInit_amount() {
		return init_amount;
	}

	public void setInit_amount(String init_amount) {
		this.init_amount = init_amount;
	}

	public String getDiscount_amount() {
		return discount_amount;
	}

	public void setDiscount_amount(String discount_amount) {
		this.discount_amount = discount_amount;
	}

	public String getTotal_amount_topay() {
		return total_amount_topay;
	}

	public void setTotal_amount_topay(String total_amount_topay) {
		this.total_amount_topay = total_amount_topay;
	}

	public String getBuy_return_deposit() {
		return buy_return_deposit;
	}

	public void setBuy_return_deposit(String buy_return_deposit) {
		this.buy_return_deposit = buy_return_deposit;
	}

	public String getBuy_deposit() {
		return buy_deposit;
	}

	public void setBuy_deposit(String buy_deposit) {
		this.buy_deposit = buy_deposit;
	}

	public String getTotal_count() {
		return total_count;
	}

	public void setTotal_count(String total_count) {
		this.total_count = total_count;
	}
}
