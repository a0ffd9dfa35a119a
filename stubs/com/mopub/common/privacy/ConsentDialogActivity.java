/* Stand-in for the MoPub SDK (com.mopub), for builds and tests without the real SDK: only the members this project calls. */
package com.mopub.common.privacy;

import android.app.Activity;

import com.mopub.common.MoPub;

/**
 * The consent dialog screen.
 */
public class ConsentDialogActivity extends Activity {

    /**
     * The user's answer: recorded, then the dialog closes. Only tests call it.
     */
    public void answer(boolean granted) {
        PersonalInfoManager manager = MoPub.getPersonalInformationManager();
        if (manager != null) {
            manager.setConsent(granted);
        }
        finish();
    }
}
