/*
 * Holds search filters for orders: a date range, an amount range, the customer, seller, creator,
 * account, shop and warehouse, an order number, a trace number and delivery and receipt states,
 * plus selected goods and stock batches. Several filters are stored twice, once as an id or code
 * and once as a name or text. Nothing here keeps such a pair in step, so setting one half leaves
 * the other unchanged. Every field is public with a get/set pair that passes it through unchanged,
 * and only selectDeliveryDialogIndex has a non-default start value.
 */
package cn.solsarex.android.saas.sales.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SearchEntity implements Serializable {
    public String accountId;
    public String accountName;
    /**
     * batchEntityList is typed ArrayList while goods is typed List, and each setter keeps the
     * reference it is given.
     */
    public ArrayList<StockProductBatchEntity> batchEntityList;
    /**
     * beginDate and endDate are plain strings, and nothing here checks their order or format.
     */
    public String beginDate;
    public String createUserId;
    public String customId;
    public String customName;
    /**
     * deliveryState pairs with deliveryStateText, receivedState with receivedStateName and
     * orderType with orderTypeName. Set both halves when changing one of these filters.
     */
    public String deliveryState;
    public String deliveryStateText;
    public String endDate;
    public List<ProductManager> goods;
    /**
     * maxAmount and minAmount are strings too, so a range with min above max is not rejected here.
     */
    public String maxAmount;
    public String minAmount;
    public String note;
    public String orderNo;
    public String orderType;
    public String orderTypeName;
    public String receivedState;
    public String receivedStateName;
    /**
     * Starts at -1 rather than Java's int default of 0, so an untouched instance differs from one
     * set to index 0.
     */
    public int selectDeliveryDialogIndex = -1;
    public String sellerId;
    public String sellerName;
    public String shopId;
    /**
     * trace_no keeps its snake_case name while the other fields are camelCase, so its accessors
     * are getTrace_no and setTrace_no.
     */
    public String trace_no;
    public String warehouseId;
    public String warehouseName;

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public String getAccountName() {
        return accountName;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    /**
     * Returns the stored list itself, or null if unset, so changes through it alter this filter.
     */
    public ArrayList<StockProductBatchEntity> getBatchEntityList() {
        return batchEntityList;
    }

    public void setBatchEntityList(ArrayList<StockProductBatchEntity> batchEntityList) {
        this.batchEntityList = batchEntityList;
    }

    public String getBeginDate() {
        return beginDate;
    }

    public void setBeginDate(String beginDate) {
        this.beginDate = beginDate;
    }

    public String getCreateUserId() {
        return createUserId;
    }

    public void setCreateUserId(String createUserId) {
        this.createUserId = createUserId;
    }

    public String getCustomId() {
        return customId;
    }

    public void setCustomId(String customId) {
        this.customId = customId;
    }

    public String getCustomName() {
        return customName;
    }

    public void setCustomName(String customName) {
        this.customName = customName;
    }

    public String getDeliveryState() {
        return deliveryState;
    }

    public void setDeliveryState(String deliveryState) {
        this.deliveryState = deliveryState;
    }

    public String getDeliveryStateText() {
        return deliveryStateText;
    }

    public void setDeliveryStateText(String deliveryStateText) {
        this.deliveryStateText = deliveryStateText;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    /**
     * Like getBatchEntityList, this returns the live list or null.
     */
    public List<ProductManager> getGoods() {
        return goods;
    }

    public void setGoods(List<ProductManager> goods) {
        this.goods = goods;
    }

    public String getMaxAmount() {
        return maxAmount;
    }

    public void setMaxAmount(String maxAmount) {
        this.maxAmount = maxAmount;
    }

    public String getMinAmount() {
        return minAmount;
    }

    public void setMinAmount(String minAmount) {
        this.minAmount = minAmount;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getOrderType() {
        return orderType;
    }

    public void setOrderType(String orderType) {
        this.orderType = orderType;
    }

    public String getOrderTypeName() {
        return orderTypeName;
    }

    public void setOrderTypeName(String orderTypeName) {
        this.orderTypeName = orderTypeName;
    }

    public String getReceivedState() {
        return receivedState;
    }

    public void setReceivedState(String receivedState) {
        this.receivedState = receivedState;
    }

    public String getReceivedStateName() {
        return receivedStateName;
    }

    public void setReceivedStateName(String receivedStateName) {
        this.receivedStateName = receivedStateName;
    }

    /**
     * Returns -1 until setSelectDeliveryDialogIndex is called.
     */
    public int getSelectDeliveryDialogIndex() {
        return selectDeliveryDialogIndex;
    }

    /**
     * Accepts any int, including negatives, and checks no bound against a list size.
     */
    public void setSelectDeliveryDialogIndex(int selectDeliveryDialogIndex) {
        this.selectDeliveryDialogIndex = selectDeliveryDialogIndex;
    }

    public String getSellerId() {
        return sellerId;
    }

    public void setSellerId(String sellerId) {
        this.sellerId = sellerId;
    }

    public String getSellerName() {
        return sellerName;
    }

    public void setSellerName(String sellerName) {
        this.sellerName = sellerName;
    }

    public String getShopId() {
        return shopId;
    }

    public void setShopId(String shopId) {
        this.shopId = shopId;
    }

    public String getTrace_no() {
        return trace_no;
    }

    public void setTrace_no(String trace_no) {
        this.trace_no = trace_no;
    }

    public String getWarehouseId() {
        return warehouseId;
    }

    public void setWarehouseId(String warehouseId) {
        this.warehouseId = warehouseId;
    }

    public String getWarehouseName() {
        return warehouseName;
    }

    public void setWarehouseName(String warehouseName) {
        this.warehouseName = warehouseName;
    }
}
