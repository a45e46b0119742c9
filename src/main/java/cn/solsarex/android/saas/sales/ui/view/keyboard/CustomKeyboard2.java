package cn.solsarex.android.saas.sales.ui.view.keyboard;

/** Entry point of the sales keyboard popped up in a bottom dialog. */
public class CustomKeyboard2 {
    public static PopupBuilders popup() {
        return new PopupBuilders();
    }
}
