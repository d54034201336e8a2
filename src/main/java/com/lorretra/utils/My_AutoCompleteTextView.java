package com.lorretra.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AutoCompleteTextView;

/**
 * The search field of the outlet and farmer lists.
 */
public class My_AutoCompleteTextView extends AutoCompleteTextView {

    /**
     * Only the XML constructor exists, so this view is inflated from layouts rather than built in
     * code.
     */
    public My_AutoCompleteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
