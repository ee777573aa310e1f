/*
 * Card view that acts as a checkbox: each click flips its checked state, which is merged into the
 * drawable state so the selector background color follows it. An optional listener is told of each
 * change. The card's own layout is inflated into it, and an optional texto attribute from XML sets
 * its text.
 */
package com.zenvador.zenvadorV2;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.CardView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.Checkable;
import android.widget.TextView;

public class CheckableCardView extends CardView implements Checkable {

    public interface OnCheckedChangeListener {
        void onCheckedChanged(CheckableCardView view, boolean isChecked);
    }

    private boolean isChecked = false;
    private static final int[] CHECKED_STATE_SET = {
            android.R.attr.state_checked
    };
    private OnCheckedChangeListener mOnCheckedChangeListener;

    public CheckableCardView(@NonNull Context context) {
        super(context);
        init(null);
    }

    public CheckableCardView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public CheckableCardView(@NonNull Context context, @Nullable AttributeSet attri, int defStyleAttr) {
        super(context, attri, defStyleAttr);
        init(attri);
    }

    /**
     * Inflates the card layout into this view before looking up R.id.text, so the lookup finds the
     * inflated TextView. setChecked(false) runs while no listener is set yet, so no callback fires
     * during construction.
     */
    private void init(AttributeSet attributeSet) {
        LayoutInflater.from(getContext()).inflate(R.layout.checkable_card_view, this, true);
        setClickable(true);
        setChecked(false);
        setCardBackgroundColor(ContextCompat.getColorStateList(getContext(), R.color.selector_card_view_background));

        if (attributeSet != null) {
            TypedArray atributos = getContext().obtainStyledAttributes(attributeSet, R.styleable.CheckableCardView, 0, 0);
            try {
                // First attribute of the CheckableCardView styleable: the card text
                String texto = atributos.getString(R.styleable.CheckableCardView_texto);

                TextView textView = findViewById(R.id.text);
                if (texto != null) {
                    textView.setText(texto);
                }
            } finally {
                atributos.recycle();
            }
        }
    }

    @Override
    protected int[] onCreateDrawableState(int extraSpace) {
        // One extra slot is reserved so that state_checked can be merged in without overflowing
        // the array.
        final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
        if (isChecked()) {
            mergeDrawableStates(drawableState, CHECKED_STATE_SET);
        }
        return drawableState;
    }

    @Override
    public boolean performClick() {
        toggle();
        return super.performClick();
    }

    @Override
    public void setChecked(boolean checked) {
        isChecked = checked;
        refreshDrawableState();
        if (mOnCheckedChangeListener != null) {
            mOnCheckedChangeListener.onCheckedChanged(this, checked);
        }
    }

    @Override
    public boolean isChecked() {
        return isChecked;
    }

    @Override
    public void toggle() {
        setChecked(!isChecked);
    }

    public void setOnCheckedChangeListener(CheckableCardView.OnCheckedChangeListener listener) {
        mOnCheckedChangeListener = listener;
    }
}
