/*
 * Shows a full-screen debug picker instead of loading an ad. Once the activity is ready, it lays a
 * list over the activity's content, built from 512 and the request's width and height. Tapping an
 * item removes the overlay and requests the native ad again with that item's index and cacheable
 * flag, and a long press clears the list.
 */
package com.appodeal.ads.native_ad;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.appodeal.ads.Native;
import com.appodeal.ads.NativeAdLoader;
import com.appodeal.ads.NativeRequest;
import com.appodeal.ads.networks.DebugNetwork;
import com.appodeal.ads.utils.AdItemListBuilder;
import com.appodeal.ads.utils.ListItem;
import com.appodeal.ads.utils.NumberedListAdapter;

import java.util.List;

import org.json.JSONException;

public class DebugNativeLoader extends NativeAdLoader<DebugNetwork, DebugNetwork.DebugLoadResult> {
    public DebugNativeLoader(DebugNetwork network) {
        super(network);
    }

    /**
     * Left empty: nothing is fetched here, and the picker is built in onActivityReady instead.
     */
    @Override
    protected void loadAd(@NonNull Activity activity, @NonNull final NativeRequest request, @NonNull DebugNetwork.DebugLoadResult params, int count) throws JSONException {
    }

    @Override
    public void onActivityReady(final Activity activity, final NativeRequest request) {
        // Final so the click listener below can detach this overlay from whatever parent
        // addContentView gave it.
        final RelativeLayout container = new RelativeLayout(activity);
        List<ListItem> items = AdItemListBuilder.build(512, request.getWidth(), request.getHeight());
        ListView listView = new ListView(activity);

        listView.setAdapter(new NumberedListAdapter(activity, items));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                ((ViewGroup) container.getParent()).removeView(container);
                // By the time the new request starts, the overlay has already been removed; the
                // tapped item supplies the index and cacheable flag.
                ListItem adItem = (ListItem) adapterView.getAdapter().getItem(i);
                Native.requestNative(request, adItem.adIndex, true, adItem.cacheable);
            }
        });
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
                ((NumberedListAdapter) adapterView.getAdapter()).clear();
                // True consumes the long press, so no item click fires after it.
                return true;
            }
        });
        // Same gray as the container background, so scrolling does not flash a different color.
        listView.setCacheColorHint(Color.parseColor("#FF555555"));
        listView.setDivider(new ColorDrawable(Color.WHITE));
        listView.setDividerHeight(1);
        RelativeLayout.LayoutParams lParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        container.setLayoutParams(lParams);
        container.setBackgroundColor(Color.parseColor("#FF555555"));
        container.setTag("appodeal");
        // Clickable, so taps on empty parts of the overlay do not reach the views beneath it.
        container.setClickable(true);

        container.addView(listView);
        // MATCH_PARENT both ways, so the overlay covers the whole content area.
        activity.addContentView(container, lParams);
    }
}
