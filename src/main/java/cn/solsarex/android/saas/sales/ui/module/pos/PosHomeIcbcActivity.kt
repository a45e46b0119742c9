package cn.solsarex.android.saas.sales.ui.module.pos

/**
 * Quick collection on an ICBC terminal: same screen as PosHomeActivity, through the same
 * terminal service (TerminalUtils).
 */
class PosHomeIcbcActivity : PosHomeActivity()
