/* Stand-in for the MoPub SDK (com.mopub), for builds and tests without the real SDK: only the members this project calls. */
package com.mopub.common.privacy;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.mopub.mobileads.MoPubErrorCode;

/**
 * Holds the user's consent. The consent dialog is wanted until the user has answered it; it must
 * be loaded before it can be shown.
 */
public class PersonalInfoManager {

    private final Context mContext;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    // Null until the user answers the dialog.
    private Boolean mConsent;
    private boolean mDialogLoaded;

    public PersonalInfoManager(@NonNull Context context) {
        mContext = context;
    }

    public boolean shouldShowConsentDialog() {
        return mConsent == null;
    }

    /**
     * Reports on the main looper; fails when no dialog is wanted.
     */
    public void loadConsentDialog(@Nullable final ConsentDialogListener listener) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mDialogLoaded = shouldShowConsentDialog();
                if (listener == null) {
                    return;
                }
                if (mDialogLoaded) {
                    listener.onConsentDialogLoaded();
                } else {
                    listener.onConsentDialogLoadFailed(MoPubErrorCode.INTERNAL_ERROR);
                }
            }
        });
    }

    /**
     * Starts ConsentDialogActivity when a loaded dialog is still wanted; a load serves one show.
     */
    public boolean showConsentDialog() {
        if (!mDialogLoaded || !shouldShowConsentDialog()) {
            return false;
        }
        mDialogLoaded = false;
        mContext.startActivity(new Intent(mContext, ConsentDialogActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        return true;
    }

    void setConsent(boolean granted) {
        mConsent = granted;
    }
}
