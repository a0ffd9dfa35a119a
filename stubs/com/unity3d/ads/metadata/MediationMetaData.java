/* Stand-in for the Unity Ads SDK (com.unity3d.ads, com.unity3d.services), for builds and tests without the real SDK: only the members this project calls. */
package com.unity3d.ads.metadata;

import android.content.Context;

/**
 * The mediation's name and version and its impression counts, as "mediation." values.
 */
public class MediationMetaData extends MetaData {
    public MediationMetaData(Context context) {
        super(context);
    }

    public void setName(String name) {
        set("mediation.name", name);
    }

    public void setVersion(String version) {
        set("mediation.version", version);
    }

    public void setOrdinal(int ordinal) {
        set("mediation.ordinal", ordinal);
    }

    public void setMissedImpressionOrdinal(int ordinal) {
        set("mediation.missedImpressionOrdinal", ordinal);
    }
}
