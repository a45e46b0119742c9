package cn.solsarex.android.saas.sales.ui.module.pos

/**
 * Quick collection on an ICBC terminal: same screen as PosHomeActivity, other terminal.
 */
class PosHomeIcbcActivity : PosHomeActivity() {
    override val terminalName = "工行收款终端"
}
