/*
 * Supplies ListView rows for a list of ListItem objects that it shares with the ArrayAdapter
 * superclass, so changes made through the adapter act on the same list getView reads titles from.
 * getView builds every row in code. Each row has a RelativeLayout with a ComplainResources
 * background, a centred 1-based number, and the title placed to the right of that number by view
 * id.
 */
package com.appodeal.ads.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.appodeal.ads.AdUtils;
import com.appodeal.ads.utils.complain.ComplainResources;

import java.util.List;

/**
 * The debug list of ads (items built by AdItemListBuilder). clear() empties the list it was given.
 * Builds each row in code: a 48dp-wide row number and the item title, inside a 48dp-high row.
 */
public class NumberedListAdapter extends ArrayAdapter<ListItem> {
    private final List<ListItem> items;

    public NumberedListAdapter(Context context, List<ListItem> items) {
        // The resource argument is -1 because getView builds its rows without inflating any
        // layout.
        super(context, -1, items);
        this.items = items;
    }

    @NonNull
    @SuppressLint("SetTextI18n")
    @Override
    public View getView(final int position, View convertView, @NonNull ViewGroup parent) {
        RelativeLayout layout = new RelativeLayout(getContext());
        // 48 dp is converted to pixels with the screen density and rounded, so at density 2.0 the
        // row is 96 px high and at 1.5 it is 72 px.
        AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
            AbsListView.LayoutParams.MATCH_PARENT,
            Math.round(48 * AdUtils.getScreenDensity(getContext()))
        );
        layout.setLayoutParams(lp);

        StateListDrawable drawable = ComplainResources.createStateDrawable(
            Color.WHITE,
            -1692651
        );
        // setBackground exists only from API 16 (JELLY_BEAN); older devices use
        // setBackgroundDrawable instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            layout.setBackground(drawable);
        } else {
            layout.setBackgroundDrawable(drawable);
        }

        // Row number on the left
        TextView indexView = new TextView(getContext());
        RelativeLayout.LayoutParams labelLp = new RelativeLayout.LayoutParams(
            Math.round(48 * AdUtils.getScreenDensity(getContext())),
            RelativeLayout.LayoutParams.WRAP_CONTENT
        );
        labelLp.addRule(RelativeLayout.CENTER_VERTICAL);
        indexView.setLayoutParams(labelLp);
        // position is 0-based, so the first row reads 1; concatenating with an empty string turns
        // the int into text.
        indexView.setText("" + (position + 1));
        indexView.setTextSize(16);
        indexView.setGravity(Gravity.CENTER);
        indexView.setTextColor(
            ComplainResources.createColorStateList(
                Color.parseColor("#212121"),
                Color.WHITE
            )
        );


        // The id has to be set before textLp.addRule reads it below. generateViewId needs API 17,
        // and the fixed 171 fallback only needs to be unique among this row's own children.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            indexView.setId(View.generateViewId());
        } else {
            indexView.setId(171);
        }

        // Item title to the right of the number
        TextView label = new TextView(getContext());
        // The MATCH_PARENT height and CENTER_VERTICAL gravity centre the title text across the
        // full row height.
        RelativeLayout.LayoutParams textLp = new RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.WRAP_CONTENT,
            RelativeLayout.LayoutParams.MATCH_PARENT
        );
        textLp.addRule(RelativeLayout.CENTER_VERTICAL);
        textLp.addRule(RelativeLayout.RIGHT_OF, indexView.getId());
        label.setLayoutParams(textLp);
        label.setText(items.get(position).title);
        label.setTextSize(16);
        label.setTextColor(
            ComplainResources.createColorStateList(
                Color.parseColor("#212121"),
                Color.WHITE
            )
        );
        label.setGravity(Gravity.CENTER_VERTICAL);
        layout.addView(indexView);
        layout.addView(label);

        return layout;
    }
}
