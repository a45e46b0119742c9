/*
 * Records one supplier opening-balance log entry: creator id and name, supplier, `init_amount`
 * with `before_init_amount`, a note, a date string and the shop. All values are kept as plain text
 * with getters and setters.
 */
package cn.solsarex.android.saas.sales.entity;

public class SupplierInitLog {
	private String create_user_id;
	private String create_user_name;
	private String supplier;
	private String init_amount;
	/**
	 * This is kept beside `init_amount` as received. No difference between the two is computed
	 * here, so any change amount must be derived by the caller after parsing both.
	 */
	private String before_init_amount;
	private String note;
	/**
	 * The date stays as unparsed text, so sorting by it compares characters, not dates.
	 */
	private String tdate;
	private String shop_name;

	public String getCreate_user_id() {
		return create_user_id;
	}

	public void setCreate_user_id(String create_user_id) {
		this.create_user_id = create_user_id;
	}

	public String getCreate_user_name() {
		return create_user_name;
	}

	public void setCreate_user_name(String create_user_name) {
		this.create_user_name = create_user_name;
	}

	public String getSupplier() {
		return supplier;
	}

	public void setSupplier(String supplier) {
		this.supplier = supplier;
	}

	public String getInit_amount() {
		return init_amount;
	}

	public void setInit_amount(String init_amount) {
		this.init_amount = init_amount;
	}

	public String getBefore_init_amount() {
		return before_init_amount;
	}

	public void setBefore_init_amount(String before_init_amount) {
		this.before_init_amount = before_init_amount;
	}

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public String getTdate() {
		return tdate;
	}

	public void setTdate(String tdate) {
		this.tdate = tdate;
	}

	public String getShop_name() {
		return shop_name;
	}

	public void setShop_name(String shop_name) {
		this.shop_name = shop_name;
	}
}
