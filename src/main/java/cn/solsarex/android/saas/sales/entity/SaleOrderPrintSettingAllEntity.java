/*
 * Models the full set of sale-order print settings as a tree of plain data classes: a selected
 * template id, a list of per-setting entities, one PrintSetBean of global print options, and a
 * list of available templates. PrintSetBean in turn holds a list of WarehousePrintBean entries,
 * each tying a warehouse and a shop id to its own header setting. No class here has logic, and
 * every flag, count and id is a string, so callers parse and compare values themselves; any list
 * field stays null until set.
 */
package cn.solsarex.android.saas.sales.entity;

import java.util.List;

public class SaleOrderPrintSettingAllEntity {

    /**
     * This is the selected template id; nothing here checks that it appears in template_list, so
     * any match-up by id is the caller's job.
     */
    private String sell_print_template_id;

    /**
     * Elements are SaleOrderPrintSettingEntity objects, and the getter hands out the stored list
     * itself, so changes made through it affect this object.
     */
    private List<SaleOrderPrintSettingEntity> list;

    /**
     * Holds the global print options, which stay null until set, so callers reading their fields
     * must check this first.
     */
    private PrintSetBean print_set;

    private List<TemplateListBean> template_list;

    public String getSell_print_template_id() {
        return sell_print_template_id;
    }

    public void setSell_print_template_id(String sell_print_template_id) {
        this.sell_print_template_id = sell_print_template_id;
    }

    public List<SaleOrderPrintSettingEntity> getList() {
        return list;
    }

    public void setList(List<SaleOrderPrintSettingEntity> list) {
        this.list = list;
    }

    public List<TemplateListBean> getTemplate_list() {
        return template_list;
    }

    public void setTemplate_list(List<TemplateListBean> template_list) {
        this.template_list = template_list;
    }

    public PrintSetBean getPrint_set() {
        return print_set;
    }

    public void setPrint_set(PrintSetBean print_set) {
        this.print_set = print_set;
    }


    /**
     * One selectable template, held as an id and a display name with no link back to the enclosing
     * object.
     */
    public static class TemplateListBean {
        private String sell_print_template_id;
        private String name;

        public String getSell_print_template_id() {
            return sell_print_template_id;
        }

        public void setSell_print_template_id(String sell_print_template_id) {
            this.sell_print_template_id = sell_print_template_id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }

    /**
     * Print options are kept mostly as string flags and text; values such as is_merge_goods or
     * print_num stay unparsed, so a flag or a count is whatever text was stored and must be
     * interpreted by the reader.
     */
    public static class PrintSetBean {
        private String print_foot_set;
        private String market_name;
        private String is_merge_goods;
        private String print_head_set;
        /**
         * qr_code_url, qr_code_urls and qr_code_wx are distinct fields next to qr_code_note, each
         * with its own accessors, so setting one leaves the others untouched.
         */
        private String qr_code_note;
        private String qr_code_url;
        private String qr_code_urls;
        private String qr_code_wx;
        private String is_same_row;
        private String print_num;
        private String foot_print_font;
        /**
         * head_shop_set and head_warehouse_set are separate from print_head_set, and the warehouse
         * entries below carry their own print_head_set as well.
         */
        private String head_shop_set;
        private String head_warehouse_set;
        private String hand_print_set;



        /**
         * Holds the per-warehouse entries, which stay null until set; the getter returns the
         * stored list without copying.
         */
        private List<WarehousePrintBean> warehouse_list;

        public String getHead_shop_set() {
            return head_shop_set;
        }

        public void setHead_shop_set(String head_shop_set) {
            this.head_shop_set = head_shop_set;
        }

        public String getHead_warehouse_set() {
            return head_warehouse_set;
        }

        public void setHead_warehouse_set(String head_warehouse_set) {
            this.head_warehouse_set = head_warehouse_set;
        }

        public List<WarehousePrintBean> getWarehouse_list() {
            return warehouse_list;
        }

        public void setWarehouse_list(List<WarehousePrintBean> warehouse_list) {
            this.warehouse_list = warehouse_list;
        }

        public String getIs_same_row() {
            return is_same_row;
        }

        public void setIs_same_row(String is_same_row) {
            this.is_same_row = is_same_row;
        }

        public String getFoot_print_font() {
            return foot_print_font;
        }

        public void setFoot_print_font(String foot_print_font) {
            this.foot_print_font = foot_print_font;
        }

        public String getQr_code_url() {
            return qr_code_url;
        }

        public void setQr_code_url(String qr_code_url) {
            this.qr_code_url = qr_code_url;
        }

        public String getQr_code_urls() {
            return qr_code_urls;
        }

        public void setQr_code_urls(String qr_code_urls) {
            this.qr_code_urls = qr_code_urls;
        }

        public String getQr_code_note() {
            return qr_code_note;
        }

        public void setQr_code_note(String qr_code_note) {
            this.qr_code_note = qr_code_note;
        }

        public String getQr_code_wx() {
            return qr_code_wx;
        }

        public void setQr_code_wx(String qr_code_wx) {
            this.qr_code_wx = qr_code_wx;
        }

        public String getPrint_num() {
            return print_num;
        }

        public void setPrint_num(String print_num) {
            this.print_num = print_num;
        }

        public String getIs_merge_goods() {
            return is_merge_goods;
        }

        public void setIs_merge_goods(String is_merge_goods) {
            this.is_merge_goods = is_merge_goods;
        }

        public String getPrint_head_set() {
            return print_head_set;
        }

        public void setPrint_head_set(String print_head_set) {
            this.print_head_set = print_head_set;
        }

        public String getPrint_foot_set() {
            return print_foot_set;
        }

        public void setPrint_foot_set(String print_foot_set) {
            this.print_foot_set = print_foot_set;
        }

        public String getHand_print_set() {
            return hand_print_set;
        }

        public void setHand_print_set(String hand_print_set) {
            this.hand_print_set = hand_print_set;
        }

        public String getMarket_name() {
            return market_name;
        }

        public void setMarket_name(String market_name) {
            this.market_name = market_name;
        }



        /**
         * One warehouse row, made of an id, a name, a shop id and that row's header setting, all
         * as strings.
         */
        public static class WarehousePrintBean {
            private String warehouse_id;
            private String name;

            public String getWarehouse_id() {
                return warehouse_id;
            }

            public void setWarehouse_id(String warehouse_id) {
                this.warehouse_id = warehouse_id;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getShop_id() {
                return shop_id;
            }

            public void setShop_id(String shop_id) {
                this.shop_id = shop_id;
            }

            public String getPrint_head_set() {
                return print_head_set;
            }

            public void setPrint_head_set(String print_head_set) {
                this.print_head_set = print_head_set;
            }

            /**
             * shop_id and print_head_set are declared after their accessors, and field order has
             * no effect on Gson or on the getters.
             */
            private String shop_id;
            private String print_head_set;


        }
    }
}
