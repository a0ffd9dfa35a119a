/*
 * A small tab view that slides in from the container's edge when tapped and opens a ComplainPopup
 * filling the container on a second tap. Taps move the state from HIDDEN to SHOWN (slideIn) and
 * then to POPUP_SHOWN (showPopup). If there is no second tap, the tab slides back after 1 s and
 * returns to HIDDEN. updateLayout builds layout params that match the container type, sizes the
 * two handle views by ad type and shifts the tab partly past the edge; it runs from init and again
 * on configuration changes. The popup reports back through onSubmitted and onDismissed, and
 * restore resets the tab when it is reused.
 */
package com.appodeal.ads.utils.complain;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.appodeal.ads.AdUtils;

public class ComplainLayout extends LinearLayout implements ComplainPopup.Listener {

    /**
     * The click listener reads these states; in STATE_POPUP_SHOWN taps on the tab do nothing until
     * onDismissed or hidePopup sets HIDDEN again.
     */
    private static final int STATE_HIDDEN = 0;
    private static final int STATE_SHOWN = 1;
    private static final int STATE_POPUP_SHOWN = 2;

    private View closeHandle;
    private View sideHandle;
    /**
     * It is set only between showPopup and hidePopup, and while it is set onLayout keeps it sized
     * to the container.
     */
    private ComplainPopup popup;

    private View anchorView;
    private ViewGroup container;
    private ComplainReport adPayload;
    private int adType;

    private int state;
    /**
     * The distance in pixels the tab is shifted toward the edge while hidden; it is 70% of the
     * handle size computed in updateLayout.
     */
    private int slideDistance;

    /**
     * The popup sets this through onSubmitted, and its value is passed into each new popup; rebind
     * clears it for a new ad.
     */
    private boolean submitted;

    public ComplainLayout(Context context, View anchorView, ComplainReport adPayload, int adType, ViewGroup container) {
        super(context);

        this.anchorView = anchorView;
        this.adPayload = adPayload;
        this.adType = adType;
        this.container = container;

        // init must run after the fields above are assigned, because updateLayout reads adType and
        // container.
        init();
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if (!shouldShow()) {
            return;
        }

        // It rebuilds the layout because isLandscape depends on the current orientation, which may
        // have just changed.
        updateLayout();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        // The field is copied to a final local so the posted runnable resizes this popup even if
        // the field is nulled before it runs.
        final ComplainPopup popup = this.popup;
        if (popup != null) {
            final ViewGroup.LayoutParams params = popup.getLayoutParams();
            // Params change only when the container's measured size differs, and the change is
            // applied in a posted runnable so the new layout request comes after the current
            // layout pass.
            if (params.width != container.getMeasuredWidth() || params.height != container.getMeasuredHeight()) {
                params.width = container.getMeasuredWidth();
                params.height = container.getMeasuredHeight();
                post(new Runnable() {
                    @Override
                    public void run() {
                        popup.setLayoutParams(params);
                        popup.requestLayout();
                        popup.invalidate();
                    }
                });
            }
        }
    }

    /**
     * It points an existing tab at a new ad and clears submitted. The state is left as it is,
     * which is why ComplainManager calls restore right after.
     */
    public void rebind(View anchorView, ComplainReport payload, ViewGroup container) {
        this.anchorView = anchorView;
        this.adPayload = payload;
        this.container = container;
        this.submitted = false;
        setOnComplainClickListener(clickListener);
    }

    private void init() {
        state = STATE_HIDDEN;
        updateLayout();
        setOnComplainClickListener(clickListener);
    }

    private boolean shouldShow() {
        return true;
    }

    /**
     * Only ad types 3 and 128 turn into a vertical tab, and only while the device is in
     * landscape.
     */
    private boolean isLandscape() {
        return (adType == 3 || adType == 128)
                && getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    private void updateLayout() {
        final boolean isLandscape = isLandscape();
        // A 2 dp margin in pixels; for example, density 3.0 gives Math.round(6.0) = 6.
        final int padding = Math.round(2 * AdUtils.getScreenDensity(getContext()));
        // The params class must match the container type, so there is one branch each for
        // RelativeLayout, FrameLayout and any other parent, which gets LinearLayout params.
        if (container instanceof RelativeLayout) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            if (isLandscape()) {
                params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                if (Build.VERSION.SDK_INT >= 17) {
                    params.addRule(RelativeLayout.ALIGN_PARENT_START);
                    params.setMarginStart(Math.round(30 * AdUtils.getScreenDensity(getContext())));
                } else {
                    //noinspection deprecation
                    params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                    params.leftMargin = Math.round(30 * AdUtils.getScreenDensity(getContext()));
                }
                setRotation(270);
            } else {
                params.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
                params.setMargins(0, padding, padding, padding);
                setRotation(0);
            }
            setLayoutParams(params);

        } else if (container instanceof FrameLayout) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            if (isLandscape()) {
                params.gravity = Gravity.START | Gravity.BOTTOM;
                if (Build.VERSION.SDK_INT >= 17) {
                    params.setMarginStart(Math.round(30 * AdUtils.getScreenDensity(getContext())));
                } else {
                    //noinspection deprecation
                    params.leftMargin = Math.round(30 * AdUtils.getScreenDensity(getContext()));
                }
            } else {
                params.gravity = Gravity.CENTER_VERTICAL;
                params.setMargins(0, padding, padding, padding);
            }
            setLayoutParams(params);

        } else {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            if (isLandscape()) {
                params.gravity = Gravity.START | Gravity.BOTTOM;
                if (Build.VERSION.SDK_INT >= 17) {
                    params.setMarginStart(Math.round(30 * AdUtils.getScreenDensity(getContext())));
                } else {
                    //noinspection deprecation
                    params.leftMargin = Math.round(30 * AdUtils.getScreenDensity(getContext()));
                }
            } else {
                params.gravity = Gravity.CENTER_VERTICAL;
                params.setMargins(0, padding, padding, padding);
            }
            setLayoutParams(params);
        }

        // On API 21 and above an elevation of 100 draws the tab over siblings with lower
        // elevation; ad type 512 gets no elevation.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && adType != 512) {
            setElevation(100);
        }

        int paddingX = 0;
        int paddingY = 0;
        int size = 0;
        // Sizes are in dp per ad type. Any other ad type leaves size 0, which gives the tab no
        // visible handles.
        switch (adType) {
            case 3:
            case 128:
                paddingX = Math.round(1 * AdUtils.getScreenDensity(getContext()));
                paddingY = Math.round(10 * AdUtils.getScreenDensity(getContext()));
                // For example, ad type 3 at density 2.0 gives paddingX 2, paddingY 20 and size 60
                // px.
                size = Math.round(30 * AdUtils.getScreenDensity(getContext()));
                break;
            case 4:
                paddingX = Math.round(1 * AdUtils.getScreenDensity(getContext()));
                paddingY = Math.round(10 * AdUtils.getScreenDensity(getContext()));
                size = Math.round(15 * AdUtils.getScreenDensity(getContext()));
                break;
            case 256:
                paddingX = Math.round(1 * AdUtils.getScreenDensity(getContext()));
                paddingY = Math.round(10 * AdUtils.getScreenDensity(getContext()));
                size = Math.round(30 * AdUtils.getScreenDensity(getContext()));
                break;
            case 512:
                paddingX = Math.round(10 * AdUtils.getScreenDensity(getContext()));
                paddingY = Math.round(20 * AdUtils.getScreenDensity(getContext()));
                size = Math.round(25 * AdUtils.getScreenDensity(getContext()));
                break;
        }

        float degree;
        if (isLandscape) {
            degree = 270;
            // In landscape the tab stacks vertically with no bottom padding, which is the side
            // that rests on the bottom edge.
            setPadding(paddingX, paddingY, paddingX, 0);
            setOrientation(LinearLayout.VERTICAL);
            setGravity(Gravity.CENTER_HORIZONTAL);
        } else {
            degree = 0;
            // In portrait the left padding is 0, so the tab sits flush against the left edge it
            // slides from.
            setPadding(0, paddingX, paddingY, paddingX);
            setOrientation(LinearLayout.HORIZONTAL);
            setGravity(Gravity.CENTER_VERTICAL);
        }

        // With size 60, slideDistance is (int) 42.0 = 42 and handleSize is 30; with size 0, both
        // are 0.
        slideDistance = (int) (size / 10f * 7);
        int handleSize = (int) (size / 2f);

        if (closeHandle == null) {
            closeHandle = new View(getContext());
        }

        if (isLandscape) {
            // closeHandle is as long as slideDistance along the tab's axis and size across it.
            closeHandle.setLayoutParams(new LayoutParams(size, slideDistance));
        } else {
            closeHandle.setLayoutParams(new LayoutParams(slideDistance, size));
        }
        // Both handle images are built from embedded image strings and get the same degree value.
        BitmapDrawable handleDrawable = AdUtils.createBitmapDrawable(getContext(), "iVBORw0KGgoAAAANSUhEUgAAACMAAAAyCAYAAADWU2JnAAACAUlEQVR42mP4+/fvisGCGQaVYz7qiq8YLHjUMaOOGXXMqGNGHUMJ/hzjte3nwV33Psf4bBtYx5jIrfp1fP+DP9cvvwTRH01kVg2YY751VB0FOQSGQfyBcYy16ppf5089RXYMiP/RVm0N3R3zfVb/WWSHwPD3eZPP0dUxnzMjd/25duklNseAo6sy6wDtHWMmv+prV+2x31cuvsDlEDAGOvT7rAlnPznrr6OeY4ykVoKy7rfWiqM/1y+9+uvC6Wd4HYHFUaBsD4q6bxWZBz65Ga0nyzGgnPHrwpmnJFlOBP6xeOYFkh3zc9OK69R2CAj/3LnpFsmO+RzqtOX35fPPqemQ35fPPQeZS1aa+VqcvI9qjgGmn6+FiXspyk3fexuOU8Mx34DmUJ619cVX/Fi18ApF6WTTymsgc6hSznxy1F4Lim9yo+ezv/UmqhZ6P1fOv0xWqOzZcofqJfDX7rpjZDlm2ZyLVHcMqBQmyzEr512mvmPIzFU/t6y+QXXH/Jw/5Tw5jvl1cPd96jtmw7KrWEtVYA3+69jBh7jqMXCDi9qO+bF9w02U4N+3/S6oJgY1K2DlEaiG/7FsziX0Jgb1QwaatUEF2OeUkJ149bsbb/g+q/cMKFR+Hd33gPqNK2BPgJT2LSy0PhpLrxztUY46ZtQxo44ZdcyoY4aMY0bnm3BgAB5lorHPvT/YAAAAAElFTkSuQmCC", false, 0, degree);
        closeHandle.setBackgroundDrawable(handleDrawable);

        if (sideHandle == null) {
            sideHandle = new View(getContext());
        }
        BitmapDrawable panelDrawable = AdUtils.createBitmapDrawable(getContext(), "iVBORw0KGgoAAAANSUhEUgAAABkAAAAyCAYAAACpgnCWAAAA90lEQVR42mP4+/fvCirgpUDc9efPn+Rfv36ZMqADKlmCjuu+f/+uCLfko674CoqxifSKT8EOK7511a34c+cm3DK4RVSxBBkbSK34uWQmzKLeVatWMVPfEij+deoI2CJgPIXQzJIvKcEw39TQzJKPprIwSxbTzhIghiWAUUtGLRmulvxcMO08CBPLH7Vk1JJRS0YtGbVk1JJRS4aGJaNNolFLRi2hgyUm8I7pEtp1sZMD4EMgtBssOH4ANlgQRpthj0XwYY/+M2fOsFLHEiPpFZ8CbFd866he8efOdeQBHCVaD0UpUXu8CzSo1gMM/5Rfv36Zo4+pAQA4TMzUj5GzVAAAAABJRU5ErkJggg==", false, 0, degree);
        sideHandle.setBackgroundDrawable(panelDrawable);

        if (isLandscape) {
            sideHandle.setLayoutParams(new LayoutParams(size, handleSize));
        } else {
            sideHandle.setLayoutParams(new LayoutParams(handleSize, size));
        }

        // Both handles are removed before being added again, so repeated calls from init and
        // configuration changes don't add duplicates, and their order can follow the orientation.
        removeView(closeHandle);
        removeView(sideHandle);

        // The tab starts shifted by slideDistance toward the edge, down in landscape and left in
        // portrait, which is the same offset that slideOut animates back to.
        if (isLandscape) {
            addView(sideHandle);
            addView(closeHandle);
            setTranslationX(0);
            setTranslationY(slideDistance);
        } else {
            addView(closeHandle);
            addView(sideHandle);
            setTranslationX(-slideDistance);
            setTranslationY(0);
        }

        requestLayout();
        invalidate();
    }

    private void showPopup() {
        popup = new ComplainPopup(getContext(), anchorView, adType, container, adPayload, submitted, this);
        // The popup takes the container's current measured size; if the container is not measured
        // yet this is 0 by 0, and onLayout then fixes it.
        popup.setLayoutParams(new FrameLayout.LayoutParams(container.getMeasuredWidth(), container.getMeasuredHeight()));
        container.addView(popup);
        // The tab slides away while the popup is open. The state then becomes POPUP_SHOWN, so
        // slideOut's end listener, which resets only SHOWN, leaves it.
        slideOut();
        state = STATE_POPUP_SHOWN;
    }

    private void hidePopup() {
        if (popup != null) {
            popup.setVisibility(GONE);
            container.removeView(popup);
            // Clearing the field stops onLayout from resizing a popup that has been removed.
            popup = null;
        }
        state = STATE_HIDDEN;
    }

    public void setOnComplainClickListener(OnClickListener clickListener) {
        setOnClickListener(clickListener);
        // The handles must already exist; init's call to updateLayout creates them before this is
        // first called.
        closeHandle.setOnClickListener(clickListener);
        sideHandle.setOnClickListener(clickListener);
    }

    private OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // Taps while in STATE_POPUP_SHOWN match no case and are ignored.
            switch (state) {
                case STATE_HIDDEN:
                    slideIn();
                    break;
                case STATE_SHOWN:
                    showPopup();
                    break;
            }
        }
    };

    private void slideIn() {
        final ViewPropertyAnimator animator = animate();
        if (isLandscape()) {
            animator.translationX(0);
            animator.translationY(0);
        } else {
            animator.translationX(0);
            animator.translationY(0);
        }
        animator.setDuration(200);
        animator.setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // After 1 s the tab retracts only if it is still SHOWN; a second tap in between
                // sets POPUP_SHOWN and cancels the retract.
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (state == STATE_SHOWN) {
                            slideOut();
                        }
                    }
                }, 1000);
            }
        });
        animator.start();
        // The state is set at once, not when the animation ends, so a second tap during the 200 ms
        // slide already opens the popup.
        state = STATE_SHOWN;
    }

    private void slideOut() {
        final ViewPropertyAnimator animator = animate();
        if (isLandscape()) {
            animator.translationX(0);
            animator.translationY(slideDistance);
        } else {
            animator.translationX(-slideDistance);
            animator.translationY(0);
        }
        animator.setDuration(200);
        animator.setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Only SHOWN becomes HIDDEN, so POPUP_SHOWN set by showPopup survives this
                // animation's end.
                if (state == STATE_SHOWN) {
                    state = STATE_HIDDEN;
                }
            }
        });
        animator.start();
    }

    @Override
    public void onSubmitted() {
        submitted = true;
    }

    @Override
    public void onDismissed() {
        // Only the state is reset; showPopup already slid the tab out, so the next tap slides it
        // in again.
        state = STATE_HIDDEN;
    }

    /**
     * Used when a tab is reused: SHOWN slides out, POPUP_SHOWN removes the popup, and HIDDEN stays
     * as it is.
     */
    public void restore() {
        switch (state) {
            case STATE_SHOWN:
                slideOut();
                break;
            case STATE_POPUP_SHOWN:
                hidePopup();
                break;
        }
    }
}
