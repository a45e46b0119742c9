/*
 * Drives a custom numeric on-screen keyboard for one EditText at a time. An attach method binds
 * the field, suppresses the system input method and shows the KeyBoardView_Base with the loaded
 * Keyboard layout. The private action listener then turns each key press into a vibration plus
 * either an edit of the field's text or a call to a registered callback. Digit and point keys edit
 * the text directly, while the other custom keys are forwarded to OnClickListener,
 * OnCollectMoneyClickListener or onWithDrawListener. The is_reset_text and isReturnOrder flags,
 * set by the attach methods, decide how the next typed character rewrites the text.
 */
package cn.solsarex.android.saas.sales.util.keyboard;

import android.app.Activity;
import android.content.Context;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.Vibrator;
import android.text.Editable;
import android.text.InputType;
import android.util.ArrayMap;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import cn.solsarex.android.common.util.NumberUtils;
import cn.solsarex.android.common.util.ToastUtils;
import cn.solsarex.android.saas.sales.R;
import cn.solsarex.android.saas.sales.ui.view.keyboard_new.KeyBoardView_Base;
import cn.solsarex.android.saas.sales.util.ClickUtils;
import cn.solsarex.android.saas.sales.util.SalesSettingsUtils;

import java.lang.reflect.Method;

/**
 * 功能说明：键盘辅助类
 */

@SuppressWarnings("unused")
public class KeyboardHelper_Base {

    private Context mContext;
    private KeyBoardView_Base mKeyboardView;

    /**
     * Set only by attachTo2 and never cleared in this class; while true, typed digits are given a
     * leading minus sign and deleting down to one character empties the field.
     */
    public boolean isReturnOrder = false;

    /**
     * Layout handed to the view in showSoftKeyboard.
     */
    private Keyboard mKeyboard;
    /* XML文件中对应每个按键的ASCII值 */
    public static final int KEYCODE_DELETE = -5;
    public static final int KEYCODE_DONE = -4;

    /**
     * Negative codes are custom keys that onKey forwards to listeners; the non-negative ones are
     * character codes that fall into the default branch and are typed as text, e.g. 53 cast to
     * char becomes "5".
     */
    public static final int KEYCODE_ADD = -8;
    public static final int KEYCODE_SUB = -9;
    public static final int KEYCODE_MUL = -10;
    public static final int KEYCODE_POINT = 46;
    public static final int KEYCODE_ZERO = 48;
    public static final int KEYCODE_ONE = 49;
    public static final int KEYCODE_TWO = 50;
    public static final int KEYCODE_THREE = 51;
    public static final int KEYCODE_FOUR = 52;
    public static final int KEYCODE_FIVE = 53;
    public static final int KEYCODE_SIX = 54;
    public static final int KEYCODE_SEVEN = 55;
    public static final int KEYCODE_EIGHT = 56;
    public static final int KEYCODE_NINE = 57;
    public static final int KEYCODE_NEXT = -7;
    /**
     * 结账
     */
    public static final int KEYCODE_COLLECT_MONEY = -11;
    public static final int KEYCODE_OWED_ALL = -12;
    public static final int KEYCODE_WITHDRAW = -13;

    public static final int KEYCODE_NEXT_PRODUCT = -14;

    private EditText mEditText;  // 当前使用该键盘的输入框
    /**
     * When true, the next typed character replaces the whole field instead of being added; onKey
     * clears it after that first character so later keys append.
     */
    private Boolean is_reset_text = false;

    /**
     * 构造函数
     */
    public KeyboardHelper_Base(Context mContext, KeyBoardView_Base keyboardView) {
        this.mContext = mContext;
        mKeyboard = new Keyboard(mContext, R.xml.keyboardnumber);

        // The sound pool is built only if voice prompts are on at construction time; otherwise
        // soundPool and soundPoolMap stay null.
        if (SalesSettingsUtils.Companion.isVoicePrompt()) {
            soundPoolMap = new ArrayMap<>();
            // Up to four clips can play at once on the music stream; each load returns a sound id
            // stored under its key code, which play looks up later.
            soundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 100);
            soundPoolMap.put(KEYCODE_ADD, soundPool.load(mContext, R.raw.number_add, 2));
            soundPoolMap.put(KEYCODE_SUB, soundPool.load(mContext, R.raw.number_mimus, 2));
            soundPoolMap.put(KEYCODE_POINT, soundPool.load(mContext, R.raw.number_point, 2));
            soundPoolMap.put(KEYCODE_ZERO, soundPool.load(mContext, R.raw.number_zero, 2));
            soundPoolMap.put(KEYCODE_ONE, soundPool.load(mContext, R.raw.number_one, 2));
            soundPoolMap.put(KEYCODE_TWO, soundPool.load(mContext, R.raw.number_two, 2));
            soundPoolMap.put(KEYCODE_THREE, soundPool.load(mContext, R.raw.number_three, 2));
            soundPoolMap.put(KEYCODE_FOUR, soundPool.load(mContext, R.raw.number_four, 2));
            soundPoolMap.put(KEYCODE_FIVE, soundPool.load(mContext, R.raw.number_five, 2));
            soundPoolMap.put(KEYCODE_SIX, soundPool.load(mContext, R.raw.number_six, 2));
            soundPoolMap.put(KEYCODE_SEVEN, soundPool.load(mContext, R.raw.number_seven, 2));
            soundPoolMap.put(KEYCODE_EIGHT, soundPool.load(mContext, R.raw.number_eight, 2));
            soundPoolMap.put(KEYCODE_NINE, soundPool.load(mContext, R.raw.number_nine, 2));

        }

        this.mKeyboardView = keyboardView;

    }

    public void setIs_reset_text(Boolean is_reset_text) {
        this.is_reset_text = is_reset_text;
    }

    // 返回键盘所在输入框的标签
    public String getTag() {
        // Empty string when no field has been attached yet, otherwise the attached field's tag as
        // text.
        if (mEditText != null)
            return mEditText.getTag().toString();
        return "";
    }

    /**
     * Only replaces the layout object; the view shows it after the next showSoftKeyboard call,
     * which every attach method makes.
     */
    public void setXml(int xmlId) {
        mKeyboard = new Keyboard(mContext, xmlId);
    }

    /**
     * Lets the caller choose whether the first typed character replaces the existing content,
     * whereas attachTo(EditText) always turns replacement on.
     */
    public void attachTo(EditText editText, Boolean is_reset_text) {
        this.is_reset_text = is_reset_text;
        mEditText = editText;
        // Puts the cursor at the end so the existing text stays visible as the starting point.
        this.mEditText.setSelection(mEditText.getText().length());
        // The system keyboard is suppressed before the custom one is shown so the two do not
        // appear together.
        hideSystemSofeKeyboard(mContext.getApplicationContext(), mEditText);
        showSoftKeyboard();
    }

    /* 将输入框与自定义键盘绑定 */
    public void attachTo(EditText editText) {
        is_reset_text = true;
        mEditText = editText;
        mEditText.setSelection(mEditText.getText().length());
        hideSystemSofeKeyboard(mContext.getApplicationContext(), mEditText);
        showSoftKeyboard();
    }

    /**
     * Same as attachTo(EditText) but also switches on return-order sign handling for the rest of
     * this helper's life.
     */
    public void attachTo2(EditText editText) {
        isReturnOrder = true;
        is_reset_text = true;
        mEditText = editText;
        mEditText.setSelection(mEditText.getText().length());
        hideSystemSofeKeyboard(mContext.getApplicationContext(), mEditText);
        showSoftKeyboard();
    }

    public interface onWithDrawListener {
        void withDraw();
    }

    public onWithDrawListener onWithDrawListener = null;

    /* 显示自定义键盘 */
    public void showSoftKeyboard() {
        // Layout and listener are reapplied on every call, so calling this again after setXml
        // shows the new layout.
        mKeyboardView.setKeyboard(mKeyboard);
        // 设置键盘可用
        mKeyboardView.setEnabled(true);
        // 设置预览效果不可见
        mKeyboardView.setPreviewEnabled(false);
        mKeyboardView.setVisibility(View.VISIBLE);
        // 设置监听
        mKeyboardView.setOnKeyboardActionListener(mOnKeyboardActionListener);
    }

    /**
     * 键盘按键监听：按下时震动，在 onKey 中处理按键
     */
    private KeyboardView.OnKeyboardActionListener mOnKeyboardActionListener = new KeyboardView.OnKeyboardActionListener() {
        /* 响应 */
        @Override
        public void onPress(int keyCode) {
            // Runs for every key press, including keys whose listener is null.
            vibrate();
        }

        @Override
        public void onKey(int keyCode, int[] keyCodes) {

            // Without an attached field no key is handled, listener keys included; only a short
            // toast appears.
            if (mEditText == null) {
                ToastUtils.showShort("请选择");
                return;
            }

            Editable editable = mEditText.getText();

            // Edits always happen at the end of the text rather than at the cursor position, since
            // start is the text length.
            int start = mEditText.length();

            switch (keyCode) {
                case KEYCODE_NEXT:
                    if (onClickListener != null) {
                        onClickListener.onNext();
                    }
                    break;
                case KEYCODE_ADD:
                    if (onClickListener != null) {
                        onClickListener.onAdd();
                        // The sound plays only when a listener is present, after its callback
                        // returns.
                        if (SalesSettingsUtils.Companion.isVoicePrompt()) {
                            play(KEYCODE_ADD);
                        }
                    }
                    break;
                case KEYCODE_SUB:
                    if (onClickListener != null) {
                        onClickListener.onSub();
                        if (SalesSettingsUtils.Companion.isVoicePrompt()) {
                            play(KEYCODE_SUB);
                        }
                    }
                    break;
                case KEYCODE_MUL:
                    if (onClickListener != null) {
                        onClickListener.onMul();
                        if (SalesSettingsUtils.Companion.isVoicePrompt()) {
                            play(KEYCODE_MUL);
                        }
                    }
                    break;
                case KEYCODE_NEXT_PRODUCT:
                    if (onClickListener != null) {
                        onClickListener.onMul();
                    }
                    break;
                case KEYCODE_DELETE:
                    // Removes the last character only when there is text.
                    if (null != editable && editable.length() > 0) {
                        if (start > 0) {
                            editable.delete(start - 1, start);
                            // In return-order mode a trailing minus is removed too: "-5" has
                            // length 2, so the last character is deleted to give "-", and since
                            // its length is now 1 that character is deleted as well, leaving "".
                            if (isReturnOrder) {
                                if (editable.length() == 1) {
                                    editable.delete(0, 1);
                                }
                            }
                        }
                    }
                    break;
                case KEYCODE_DONE: {
                    // The callback runs only when ClickUtils.isFastDoubleClick returns false for
                    // this key code.
                    if (!ClickUtils.isFastDoubleClick(KeyboardHelper_Base.KEYCODE_DONE)) {
                        if (onClickListener != null) {
                            onClickListener.onFinish();
                        }
                    }
                    break;
                }
                case KEYCODE_COLLECT_MONEY: {
                    if (!ClickUtils.isFastDoubleClick(KeyboardHelper_Base.KEYCODE_COLLECT_MONEY)) {
                        if (onCollectMoneyClickListener != null) {
                            onCollectMoneyClickListener.onFinish();
                        }
                    }
                    break;
                }
                case KEYCODE_OWED_ALL: {
                    if (!ClickUtils.isFastDoubleClick(KeyboardHelper_Base.KEYCODE_OWED_ALL)) {
                        if (onCollectMoneyClickListener != null) {
                            onCollectMoneyClickListener.onOwedAll();
                        }
                    }
                    break;
                }
                case KEYCODE_WITHDRAW: {
                    if (!ClickUtils.isFastDoubleClick(KeyboardHelper_Base.KEYCODE_WITHDRAW)) {
                        if (onWithDrawListener != null) {
                            onWithDrawListener.withDraw();
                        }
                    }
                    break;
                }
                default:

                    // Fresh field: in return-order mode any nonzero digit gets a minus first, so
                    // pressing 7 yields "-7" while pressing 0 yields "0" because its value is
                    // zero.
                    if (is_reset_text) {
                        editable.clear();
                        if (isReturnOrder) {
                            //刚进入，退货，当第一个字符只能为负值或0   当为除了0之外的整数则需要在其前面加上负号'-'
                            double aDouble = NumberUtils.toDouble(Character.toString((char) keyCode));
                            if (aDouble != 0) {
                                editable.append("-");
                            }
                        }
                        editable.append(Character.toString((char) keyCode));
                        is_reset_text = false;
                    } else {
                        // Later characters are appended; in return-order mode a minus is prefixed
                        // if the text still has none, e.g. "0" then 5 gives "05" and then "-05".
                        editable.insert(start, Character.toString((char) keyCode));
                        if (isReturnOrder) {
                            //非刚进入，退货，当第一个字符只能为负值或0
                            if (!mEditText.getText().toString().contains("-")) {
                                editable.insert(0, "-");
                            }
                        }
                    }
                    // In this branch the sound does not depend on any listener and plays after the
                    // text has changed.
                    if (SalesSettingsUtils.Companion.isVoicePrompt()) {
                        play(keyCode);
                    }
                    break;
            }
        }

        @Override
        public void onRelease(int i) {
        }

        @Override
        public void onText(CharSequence charSequence) {
        }

        @Override
        public void swipeLeft() {
        }

        @Override
        public void swipeUp() {
        }

        @Override
        public void swipeDown() {
        }

        @Override
        public void swipeRight() {
        }
    };

    /* 若要使用，需要注册权限  <uses-permission android:name="android.permission.VIBRATE" /> */
    protected void vibrate() {
        // A 15 millisecond pulse, skipped when the system returns no vibrator service.
        Vibrator vib = (Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE);
        if (vib != null) {
            vib.vibrate(15);
        }
    }

    private SoundPool soundPool;
    private ArrayMap<Integer, Integer> soundPoolMap;

    private void play(int keyCode) {
        try {
            AudioManager audioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
            if (audioManager != null) {
                // Volume is the music stream's current level divided by its maximum, e.g. 6 of 15
                // gives 0.4 for both channels; any exception is printed and swallowed rather than
                // thrown back into onKey.
                float streamVolumeCurrent = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                float streamVolumeMax = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                // 对当前左右声道进行音量调节
                float volume = streamVolumeCurrent / streamVolumeMax;
                soundPool.play(soundPoolMap.get(keyCode), volume, volume, 1, 0, 1f);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 隐藏系统键盘
     */
    public static void hideSystemSofeKeyboard(Context context, EditText editText) {
        // From API 11, setShowSoftInputOnFocus(false) is invoked through reflection so that
        // focusing the field does not open the system keyboard; older versions fall back to a
        // TYPE_NULL input type instead.
        int sdkInt = Build.VERSION.SDK_INT;
        if (sdkInt >= 11) {
            try {
                Class<EditText> cls = EditText.class;
                Method setSoftInputShownOnFocus;
                setSoftInputShownOnFocus = cls.getMethod("setShowSoftInputOnFocus", boolean.class);
                setSoftInputShownOnFocus.setAccessible(true);
                setSoftInputShownOnFocus.invoke(editText, false);
            } catch (SecurityException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            editText.setInputType(InputType.TYPE_NULL);
        }
        InputMethodManager imm = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // Then any system keyboard already showing for the field's window is closed.
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    /**
     * 隐藏键盘
     */
    public static void hideSoftKeyboard(Activity activity) {
        // 若存在获得焦点的视图，则隐藏输入法
        View v = activity.getCurrentFocus();
        // Only acts when some view in the activity has focus; HIDE_NOT_ALWAYS leaves an input
        // method that was shown with the forced flag open.
        if (v != null) {
            InputMethodManager imm = (InputMethodManager) activity
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * 按钮的点击监听接口
     */
    public interface OnClickListener {
        /**
         * Called from onKey for the add, subtract, multiply, next and done keys; the done call is
         * also gated by the fast-double-click check.
         */
        void onAdd();

        void onSub();

        void onMul();

        void onFinish();

        void onNext();
    }

    public interface OnCollectMoneyClickListener {
        /**
         * onFinish serves the collect-money key and onOwedAll the owed-all key, both gated by the
         * fast-double-click check.
         */
        void onFinish();

        void onOwedAll();
    }

    /**
     * These are public, so callers can assign listeners directly as well as through the setters;
     * when a listener is null its keys do nothing beyond vibrating.
     */
    public OnClickListener onClickListener = null;
    public OnCollectMoneyClickListener onCollectMoneyClickListener = null;

    /**
     * 设置点击确定按钮回调
     */
    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    /**
     * An overload where the argument type decides which listener field is set; each call replaces
     * the previous listener of that kind.
     */
    public void setOnClickListener(OnCollectMoneyClickListener onCollectMoneyClickListener) {
        this.onCollectMoneyClickListener = onCollectMoneyClickListener;
    }

    public void setOnWithDrawListener(KeyboardHelper_Base.onWithDrawListener onWithDrawListener) {
        this.onWithDrawListener = onWithDrawListener;
    }

    /**
     * Returns the same view passed to the constructor, which this helper configures on every
     * showSoftKeyboard call.
     */
    public KeyBoardView_Base getKeyboardView() {
        return mKeyboardView;
    }
}
