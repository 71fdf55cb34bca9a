// Stand-in for ToggleSwitch of llollox androidtoggleswitch 2.0.x (not served by any registry).
// A row of labelled buttons of which exactly one is checked. Labels come from app:textToggleLeft/Right
// in the layout. Tapping a button checks it and tells the OnChangeListener; setCheckedPosition only
// changes the state and tells no one.
package com.llollox.androidtoggleswitch.widgets;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ToggleSwitch extends LinearLayout {

    public interface OnChangeListener {
        void onToggleSwitchChanged(int position);
    }

    private static final String RES_AUTO = "http://schemas.android.com/apk/res-auto";
    private static final int UNCHECKED_BACKGROUND = 0xFFDDDDDD;

    private final List<TextView> buttons = new ArrayList<>();
    private int checkedPosition = -1;
    private OnChangeListener onChangeListener;

    public ToggleSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        // Only textToggleLeft and textToggleRight are read, and as raw attribute strings, so a
        // label given as an @string reference shows the reference text rather than the string. The
        // library also takes a centre label and resolves such references through styled
        // attributes.
        if (attrs.getAttributeValue(RES_AUTO, "textToggleLeft") != null) {
            addButtons(Arrays.asList(attrs.getAttributeValue(RES_AUTO, "textToggleLeft"),
                    attrs.getAttributeValue(RES_AUTO, "textToggleRight")));
        }
    }

    private void addButtons(List<String> labels) {
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());
        for (int i = 0; i < labels.size(); i++) {
            final int position = i;
            TextView button = new TextView(getContext());
            button.setText(labels.get(i));
            button.setGravity(Gravity.CENTER);
            button.setPadding(padding, padding, padding, padding);
            button.setOnClickListener(v -> {
                if (position == checkedPosition) return;
                setCheckedPosition(position);
                if (onChangeListener != null) onChangeListener.onToggleSwitchChanged(position);
            });
            addView(button, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1f));
            buttons.add(button);
        }
        refresh();
    }

    public int getCheckedPosition() {
        return checkedPosition;
    }

    public void setCheckedPosition(int position) {
        checkedPosition = position;
        refresh();
    }

    public void setOnChangeListener(OnChangeListener listener) {
        onChangeListener = listener;
    }

    private void refresh() {
        TypedValue accent = new TypedValue();
        int checkedBackground = getContext().getTheme().resolveAttribute(android.R.attr.colorAccent, accent, true)
                && accent.type >= TypedValue.TYPE_FIRST_COLOR_INT && accent.type <= TypedValue.TYPE_LAST_COLOR_INT
                ? accent.data : Color.DKGRAY;
        for (int i = 0; i < buttons.size(); i++) {
            boolean checked = i == checkedPosition;
            buttons.get(i).setBackgroundColor(checked ? checkedBackground : UNCHECKED_BACKGROUND);
            buttons.get(i).setTextColor(checked ? Color.WHITE : Color.DKGRAY);
            buttons.get(i).setSelected(checked);
        }
    }
}
