package com.appodeal.ads.utils.complain;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.Base64;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.appodeal.ads.AdUtils;
import com.appodeal.ads.utils.HttpPostTask;
import com.appodeal.ads.utils.Log;
import com.appodeal.ads.utils.TaskExecutor;

import java.io.ByteArrayOutputStream;

/**
 * The complaint form over an ad's container: the ad's provider, the question and a button per
 * reason. A reason sends the report, with a screenshot of the ad taken when the form opened, to
 * the server's "complain" path, and the confirmation replaces the form. A tap outside the form,
 * or on the confirmation, closes it; the confirmation also closes by itself after 3 s.
 */
public class ComplainPopup extends FrameLayout {

    public interface Listener {
        void onSubmitted();

        void onDismissed();
    }

    private final ViewGroup container;
    private final ComplainReport report;
    private final Listener listener;
    private final String[] strings = ComplainResources.getLocalizedStrings();
    private final LinearLayout content;
    /**
     * Banners (adType 4) are too low for more than the two buttons in a row.
     */
    private final boolean compact;
    private String screenshot = "";
    private boolean dismissed;

    public ComplainPopup(Context context, View anchorView, int adType, ViewGroup container, ComplainReport report,
                         boolean submitted, Listener listener) {
        super(context);
        this.container = container;
        this.report = report;
        this.listener = listener;
        compact = adType == 4;

        setBackgroundColor(0xCC000000);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        content = new LinearLayout(context);
        content.setOrientation(compact ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER);
        // Taps on the form itself do not close it.
        content.setClickable(true);
        addView(content, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        if (submitted) {
            showConfirmation();
        } else {
            // Taken now, before the form covers the ad.
            screenshot = takeScreenshot(anchorView);
            showForm();
        }
    }

    private void showForm() {
        if (!compact) {
            TextView title = createText(strings[1]);
            title.setTypeface(Typeface.DEFAULT_BOLD);
            content.addView(title);
            content.addView(createText(strings[0] + " " + report.getProvider()));
            content.addView(createText(strings[2]));
        }
        content.addView(createButton(strings[3], 0));
        content.addView(createButton(strings[4], 1));
    }

    private void showConfirmation() {
        content.removeAllViews();
        TextView text = createText(strings[5]);
        text.setGravity(Gravity.CENTER);
        content.addView(text);
        content.setClickable(false);
        postDelayed(new Runnable() {
            @Override
            public void run() {
                dismiss();
            }
        }, 3000);
    }

    /**
     * Sends the report for the reason (0 defective, 1 abusive) in the background.
     */
    private void submit(int reason) {
        try {
            String body = report.buildReport(reason, getContext(), screenshot).toString();
            TaskExecutor.executor.execute(new HttpPostTask(body, AdUtils.buildUrl("complain").toString()));
        } catch (Exception e) {
            Log.log(e);
        }
        listener.onSubmitted();
        showConfirmation();
    }

    /**
     * Removes the popup from the container, then tells the listener; only once.
     */
    private void dismiss() {
        if (dismissed) {
            return;
        }
        dismissed = true;
        if (getParent() == container) {
            container.removeView(this);
        }
        listener.onDismissed();
    }

    private TextView createText(String text) {
        TextView textView = new TextView(getContext());
        textView.setText(text);
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, compact ? 12 : 14);
        int padding = dp(4);
        textView.setPadding(padding, padding, padding, padding);
        return textView;
    }

    private TextView createButton(String text, final int reason) {
        TextView button = createText(text);
        button.setGravity(Gravity.CENTER);
        button.setTextColor(ComplainResources.createColorStateList(Color.WHITE, Color.LTGRAY));
        //noinspection deprecation
        button.setBackgroundDrawable(ComplainResources.createStateDrawable(0xFFD32F2F, 0xFF9A0007));
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                submit(reason);
            }
        });
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(dp(4), dp(2), dp(4), dp(2));
        button.setLayoutParams(params);
        return button;
    }

    private int dp(int value) {
        return Math.round(value * AdUtils.getScreenDensity(getContext()));
    }

    /**
     * The view as a Base64 JPEG; empty when it has no size yet or cannot be drawn.
     */
    private static String takeScreenshot(View view) {
        if (view == null || view.getWidth() <= 0 || view.getHeight() <= 0) {
            return "";
        }
        try {
            Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
            view.draw(new Canvas(bitmap));
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 70, out);
            bitmap.recycle();
            return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
        } catch (Throwable e) {
            Log.log(e);
            return "";
        }
    }
}
