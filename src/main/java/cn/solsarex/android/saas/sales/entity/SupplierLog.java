/*
 * Describes one entry in a supplier's payment log: the linked document's order number, type and
 * id, the payment method, the amounts for that entry, the creator and a state, all as text. It is
 * Serializable so a single entry can be handed to another screen. SupplierLogDetailEvent groups a
 * list of these with Stat totals.
 */
package cn.solsarex.android.saas.sales.entity;

import java.io.Serializable;

public class SupplierLog implements Serializable {
	/**
	 * `id` is a separate field from `deal_id`; the two are set independently and nothing links
	 * them.
	 */
	private String id;
	private String deal_order_no;
	private String tdate;
	private String deal_type_id;
	private String deal_type_name;
	private String deal_id;
	/**
	 * The payment code and its display name arrive as a pair, and setting one does not update the
	 * other.
	 */
	private String payment_type;
	private String payment_type_name;
	private String amount;
	/**
	 * `amount_payable`, `amount_paid` and `amount_topay` are independent strings. Nothing keeps
	 * them consistent with each other or with `amount`.
	 */
	private String amount_payable;
	private String amount_paid;
	private String amount_topay;
	private String create_user_name;
	/**
	 * `state` is an opaque string, and its allowed values are not defined in this class.
	 */
	private String state;
	private String discount_amount;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getDeal_order_no() {
		return deal_order_no;
	}

	public void setDeal_order_no(String deal_order_no) {
		this.deal_order_no = deal_order_no;
	}

	public String getTdate() {
		return tdate;
	}

	public void setTdate(String tdate) {
		this.tdate = tdate;
	}

	public String getDeal_type_id() {
		return deal_type_id;
	}

	public void setDeal_type_id(String deal_type_id) {
		this.deal_type_id = deal_type_id;
	}

	public String getDeal_type_name() {
		return deal_type_name;
	}

	public void setDeal_type_name(String deal_type_name) {
		this.deal_type_name = deal_type_name;
	}

	public String getDeal_id() {
		return deal_id;
	}

	public void setDeal_id(String deal_id) {
		this.deal_id = deal_id;
	}

	public String getPayment_type() {
		return payment_type;
	}

	public void setPayment_type(String payment_type) {
		this.payment_type = payment_type;
	}

	public String getPayment_type_name() {
		return payment_type_name;
	}

	public void setPayment_type_name(String payment_type_name) {
		this.payment_type_name = payment_type_name;
	}

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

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

	public String getCreate_user_name() {
		return create_user_name;
	}

	public void setCreate_user_name(String create_user_name) {
		this.create_user_name = create_user_name;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getDiscount_amount() {
		return discount_amount;
	}

	public void setDiscount_amount(String discount_amount) {
		this.discount_amount = discount_amount;
	}
}
