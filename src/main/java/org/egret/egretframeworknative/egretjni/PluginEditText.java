package org.egret.egretframeworknative.egretjni;

import android.content.Context;
import android.text.InputFilter;
import android.widget.EditText;

/**
 * The hidden field the soft keyboard types into while the game's own text field shows the text.
 */
public class PluginEditText extends EditText {

    public PluginEditText(Context context) {
        super(context);
    }

    /** Zero or negative means no length limit. */
    public void setTextMaxLength(int length) {
        // setFilters replaces every filter on the field, not only an earlier length limit.
        setFilters(length > 0 ? new InputFilter[] {new InputFilter.LengthFilter(length)} : new InputFilter[0]);
    }
}
