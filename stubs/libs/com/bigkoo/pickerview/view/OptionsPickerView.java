package com.bigkoo.pickerview.view;

import com.bigkoo.pickerview.configure.PickerOptions;

import java.util.List;

/** Options picker dialog over up to three linked wheels. */
public class OptionsPickerView<T> extends BasePickerView {
    private final WheelOptions<T> wheelOptions;

    public OptionsPickerView(PickerOptions options) {
        super(options);
        // Unlike the library, this stub passes no styling options (text colors, divider, text
        // size) from PickerOptions to the wheels.
        wheelOptions = new WheelOptions<>(initContent("optionspicker"), false);
        wheelOptions.setLabels(options.label1, options.label2, options.label3);
        wheelOptions.setOptionsSelectChangeListener(options.optionsSelectChangeListener);
    }

    public void setPicker(List<T> options1Items, List<? extends List<T>> options2Items,
                          List<? extends List<? extends List<T>>> options3Items) {
        wheelOptions.setPicker(options1Items, options2Items, options3Items);
        wheelOptions.setCyclic(mPickerOptions.cyclic1, mPickerOptions.cyclic2, mPickerOptions.cyclic3);
    }

    @Override
    public void returnData() {
        if (mPickerOptions.optionsSelectListener != null) {
            int[] items = wheelOptions.getCurrentItems();
            mPickerOptions.optionsSelectListener.onOptionsSelect(items[0], items[1], items[2], clickView);
        }
    }
}
