/* Stand-in for the Audience Network SDK (com.facebook.ads), for builds and tests without the real SDK: only the members this project calls. */
package com.facebook.ads;

import android.content.Context;

public class AdIconView extends MediaView {
    public AdIconView(Context context) {
        super(context);
    }
}
