/*
 * Bundles a list of supplier log entries with a count string, the Stat totals and a Metarial
 * value, so they can be passed along as a single object.
 */
package cn.solsarex.android.saas.sales.entity;

import java.util.List;

public class SupplierLogDetailEvent {
	private List<SupplierLog> list;
	/**
	 * This is held separately from `list.size()`, and nothing here keeps the two equal.
	 */
	private String count;
	private Stat stat;
	private Metarial metarial;

	public List<SupplierLog> getList() {
		return list;
	}

	public void setList(List<SupplierLog> list) {
		this.list = list;
	}

	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
	}

	public Stat getStat() {
		return stat;
	}

	public void setStat(Stat stat) {
		this.stat = stat;
	}

	public Metarial getMetarial() {
		return metarial;
	}

	public void setMetarial(Metarial metarial) {
		this.metarial = metarial;
	}
}
