/*
 * Manages the complaint tab as a direct child of an ad container. attach reuses the first
 * ComplainLayout child it finds, rebinding and restoring it, or else creates and adds a new one.
 * In both cases the tab ends on top and GONE, so the caller must make it visible. detachView and
 * removeComplain remove that child from a view's parent or from a given container.
 */
package com.appodeal.ads.utils.complain;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public class ComplainManager {

    public static ComplainLayout attach(Context context, ComplainReport adPayload, View anchorView, int adType, ViewGroup container) {
        ComplainLayout complainLayout = findComplainView(container);

        if (complainLayout == null) {
            complainLayout = new ComplainLayout(context, anchorView, adPayload, adType, container);
            container.addView(complainLayout);
        } else {
            complainLayout.rebind(anchorView, adPayload, container);
            complainLayout.restore();
        }

        complainLayout.bringToFront();
        // The tab is returned GONE even when it is reused, so it stays invisible until the caller
        // shows it.
        complainLayout.setVisibility(View.GONE);

        return complainLayout;
    }

    public static void detachView(View view) {
        ViewGroup parent = null;
        // Views without a ViewGroup parent are ignored.
        if (view.getParent() != null && view.getParent() instanceof ViewGroup) {
            parent = (ViewGroup) view.getParent();
        }

        if (parent != null) {
            ComplainManager.removeComplain(parent);
        }
    }

    public static void removeComplain(ViewGroup container) {
        ComplainLayout complainLayout = findComplainView(container);
        // Only the first ComplainLayout found is removed, and it is removed from its own parent.
        if (complainLayout != null && complainLayout.getParent() != null) {
            ((ViewGroup) complainLayout.getParent()).removeView(complainLayout);
        }
    }

    /**
     * It scans only the container's direct children and returns the first ComplainLayout found, or
     * null.
     */
    private static ComplainLayout findComplainView(ViewGroup container) {
        for (int i = 0; i < container.getChildCount(); i++) {
            if (container.getChildAt(i) instanceof ComplainLayout) {
                return ((ComplainLayout) container.getChildAt(i));
            }
        }
        return null;
    }
}
