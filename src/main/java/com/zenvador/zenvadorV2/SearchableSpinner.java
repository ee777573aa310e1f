/*
 * AppCompatSpinner subclass with only the XML-inflation constructor, so it can be declared in
 * layouts. It adds no behavior of its own.
 */
package com.zenvador.zenvadorV2;

import android.content.Context;
import android.support.v7.widget.AppCompatSpinner;
import android.util.AttributeSet;

public class SearchableSpinner extends AppCompatSpinner {

    public SearchableSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
