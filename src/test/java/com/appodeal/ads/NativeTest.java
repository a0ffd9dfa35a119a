/*
 * Tests native ads end to end against the test server. An ad is fetched as JSON or NAST, its icon,
 * image and VAST video are downloaded, and it is kept in the native ad store. Shows, clicks and
 * impressions are reported once a view is registered. setUp serves a 4x4 PNG for both icon and
 * image, plus a VAST document pointing at a video file. It also resets the static asset type, ad
 * type and store, so tests do not share ads. serveJson writes ad responses into the server's
 * files, fetched lists what the server was asked for, and each test waits on the recorded callback
 * events.
 */
package com.appodeal.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;

public class NativeTest extends SdkTest {
    private final List<String> events = new ArrayList<>();
    /**
     * Base URL of the test server; it builds the asset URLs and the JSON's click and impression
     * templates.
     */
    private String host;

    @Before
    public void setUp() throws Exception {
        host = server.getUrl();
        Map<String, byte[]> files = server.files;
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // One 4x4 PNG is encoded once and served under both the icon and image paths.
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        files.put("/icon.png", png.toByteArray());
        files.put("/image.png", png.toByteArray());
        files.put("/video.mp4", "video".getBytes());
        files.put("/vast.xml", ("<VAST><Ad><InLine><MediaFile>" + host + "/video.mp4</MediaFile></InLine></Ad></VAST>").getBytes());
        Native.assetType = Native.MediaAssetType.ALL;
        Native.adType = Native.NativeAdType.Auto;
        // The store, asset type and ad type are static, so they are reset here before each test.
        Appodeal.getNativeAdStore().ads.clear();
        Appodeal.setNativeCallbacks(new NativeCallbacks() {
            @Override
            public void onNativeLoaded() {
                events.add("loaded");
            }

            @Override
            public void onNativeFailedToLoad() {
                events.add("failed");
            }

            @Override
            public void onNativeShown(NativeAd nativeAd) {
                events.add("shown " + nativeAd.getTitle());
            }

            @Override
            public void onNativeClicked(NativeAd nativeAd) {
                events.add("clicked " + nativeAd.getTitle());
            }

            @Override
            public void onNativeExpired() {
                events.add("expired");
            }
        });
    }

    /**
     * Serves one ad at path as the ad server's JSON, given as "title|description|icon|image|video_tag",
     * where the URLs are paths of the stand-in server.
     */
    private void serveJson(String path, String ad) {
        // The -1 limit keeps trailing empty fields, so "Title|Text|/icon.png|/image.png|" still
        // gives five values, the last an empty video_tag.
        String[] v = ad.split("\\|", -1);
        // The title doubles as the clcode, so for title "Title" the click URL becomes
        // host/click?c=Title and the impression URL host/imp?c=Title. Single quotes are turned
        // into double quotes afterwards, so no value may contain a quote.
        server.files.put(path, String.format("{'status': 200, 'settings': {}, 'native_settings': {'click_url': '%1$s/click?c={CLCODE}',"
                + " 'simp_url': '%1$s/imp?c={CLCODE}'}, 'native_ads': [{'clcode': '%2$s', 'event_id': 'e', 'title': '%2$s',"
                + " 'description': '%3$s', 'icon_url': '%4$s', 'image_url': '%5$s', 'video_tag': '%6$s'}]}",
                host, v[0], v[1], url(v[2]), url(v[3]), url(v[4])).replace('\'', '"').getBytes());
    }

    /**
     * The paths, with their queries, that the server was asked for.
     */
    private List<String> fetched() {
        // Paths appear without a leading slash, and the query is appended after "?" when present,
        // as in "ads?format=json&accept=video".
        return server.requests.stream().map(request -> request.path + (request.query != null ? "?" + request.query : ""))
                .collect(Collectors.toList());
    }

    private String url(String path) {
        // An empty field stays empty rather than becoming the bare host, so an ad can have no
        // video.
        return path.isEmpty() ? "" : host + path;
    }

    @Test
    public void aFetchedAdLoadsItsIconImageAndVastVideoIntoTheStore() throws Exception {
        Native.adType = Native.NativeAdType.Video;
        serveJson("/ads", "Title|Text|/icon.png|/image.png|/vast.xml");
        waterfall("native", network("appodeal", "app-1", 1.0, "url", host + "/ads?format=json"));

        initialize(Appodeal.NATIVE);
        await(() -> events.contains("loaded"));

        // With the Video ad type, the request gains accept=video after the waterfall's own query.
        assertTrue(fetched().contains("ads?format=json&accept=video"));
        // Asking for five returns only the one ad that loaded.
        List<NativeAd> ads = Appodeal.getNativeAds(5);
        assertEquals(1, ads.size());
        NativeAdImpl ad = (NativeAdImpl) ads.get(0);
        assertEquals("Title", ad.getTitle());
        assertNotNull(ad.getIconBitmap());
        // The image URL now names a downloaded local file rather than the server path.
        assertTrue(new File(ad.getImageUrl()).exists());
        assertTrue(ad.hasVideo());
    }

    @Test
    public void anIconOnlyNastAdFetchesNothingElse() throws Exception {
        Native.assetType = Native.MediaAssetType.ICON;
        // With ICON assets only the icon is downloaded; the main image listed in the NAST is never
        // fetched.
        Native.adType = Native.NativeAdType.NoVideo;
        server.files.put("/nast", ("<NAST><Ad><Assets><Text type=\"headline\">Nast</Text><Text type=\"main\">Text</Text>"
                + "<Image type=\"icon\">" + host + "/icon.png</Image><Image type=\"main\">" + host + "/image.png</Image>"
                + "</Assets></Ad></NAST>").getBytes());
        waterfall("native", network("nast", "nast-1", 1.0, "url", host + "/nast"));

        initialize(Appodeal.NATIVE);
        await(() -> events.contains("loaded"));

        assertTrue(fetched().containsAll(Arrays.asList("nast", "icon.png")));
        assertFalse(fetched().contains("image.png"));
        NativeAd ad = Appodeal.getNativeAds(1).get(0);
        assertEquals("Nast", ad.getTitle());
        assertNotNull(ad.getIconBitmap());
        assertNull(ad.getImageBitmap());
    }

    @Test
    public void aRegisteredViewReportsShownAndClickedToTheAppAndServerUntilDestroyed() throws Exception {
        serveJson("/ads", "Title|Text|/icon.png|/image.png|");
        waterfall("native", network("appodeal", "app-1", 1.0, "url", host + "/ads?format=json"));
        initialize(Appodeal.NATIVE);
        await(() -> events.contains("loaded"));

        NativeAd ad = Appodeal.getNativeAds(1).get(0);
        NativeAdView view = new NativeAdView(activity);
        TextView title = new TextView(activity);
        title.setText(ad.getTitle());
        view.addView(title);
        NativeMediaView media = new NativeMediaView(activity);
        view.addView(media);
        activity.addContentView(view, new ViewGroup.LayoutParams(200, 200));
        ad.registerView(view);
        assertEquals(1, media.getChildCount());
        // Advancing the looper 250 ms with the view on screen is what leads to the shown callback.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        await(() -> events.contains("shown Title"));
        assertEquals("native", awaitRequest("show").json.getString("ad_type"));

        title.performClick();
        await(() -> events.contains("clicked Title"));
        assertEquals("native", awaitRequest("click").json.getString("ad_type"));
        // The click opens the click_url with {CLCODE} replaced by the clcode, here "Title".
        assertEquals(host + "/click?c=Title", shadowOf(activity).getNextStartedActivity().getDataString());
        // The simp_url is fetched with the same substitution.
        await(() -> fetched().contains("imp?c=Title"));

        ad.destroy();
        // destroy unhooks the click listener from the registered view and releases the icon
        // bitmap.
        assertFalse(title.hasOnClickListeners());
        assertNull(ad.getIconBitmap());
    }

    @Test
    public void anUntakenAdExpiresAndTheStoreLoadsAnew() throws Exception {
        serveJson("/ads", "Title|Text|/icon.png|/image.png|");
        // The entry's expiry of 1000 ms matches the one second idled below.
        waterfall("native", network("appodeal", "app-1", 1.0, "url", host + "/ads?format=json", "expiry", 1000));
        initialize(Appodeal.NATIVE);
        await(() -> events.contains("loaded"));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(events.contains("expired"));
        assertTrue(Appodeal.getNativeAdStore().ads.isEmpty());
        // A second request to the server's native path shows the store loading again after the
        // expiry.
        await(() -> server.requests.stream().filter(request -> request.path.equals("native")).count() == 2);
    }

    @Test
    public void inTestModeTheDebugListLoadsTheTappedNetwork() throws Exception {
        Appodeal.setTesting(true);
        initialize(Appodeal.NATIVE);
        ViewGroup content = activity.findViewById(android.R.id.content);
        // In test mode a list tagged "appodeal" appears in the activity's content, and the
        // request's placement is debug_native.
        await(() -> content.findViewWithTag("appodeal") != null);

        assertEquals("debug_native", Native.getQueue().getCurrentRequest().getPlacement());
        ListView list = (ListView) ((ViewGroup) content.findViewWithTag("appodeal")).getChildAt(0);
        int position = 0;
        // Scans for the first row whose title starts with "appodeal ".
        while (!((com.appodeal.ads.utils.ListItem) list.getItemAtPosition(position)).title.startsWith("appodeal ")) {
            position++;
        }
        View row = list.getAdapter().getView(position, null, list);
        // Rows are numbered from 1, so the row at position 0 shows "1".
        assertEquals(String.valueOf(position + 1), ((TextView) ((ViewGroup) row).getChildAt(0)).getText().toString());
        list.performItemClick(row, position, position);
        assertNull(content.findViewWithTag("appodeal"));
        await(() -> Native.getQueue().getCurrentRequest().getErrors().toString().contains("appodeal"));
        // The tapped network ends in an error naming appodeal, and no request goes to the server's
        // native path.
        assertFalse(server.requests.stream().anyMatch(request -> request.path.equals("native")));
    }

    @Test
    public void adsWithMissingOrUndownloadableAssetsAreDropped() throws Exception {
        serveJson("/untitled", "|Text|/icon.png|/image.png|");
        serveJson("/broken", "Broken|Text|/icon.png|/missing.png|");
        serveJson("/good", "Good|Text|/icon.png|/image.png|");
        // Entries are listed at eCPM 3.0, 2.0 and 1.0. The first has an empty title, and the
        // second an image at /missing.png, which the server does not serve. So only the third
        // loads.
        waterfall("native", network("appodeal", "app-1", 3.0, "url", host + "/untitled?format=json"),
                network("appodeal", "app-2", 2.0, "url", host + "/broken?format=json"),
                network("appodeal", "app-3", 1.0, "url", host + "/good?format=json"));
        initialize(Appodeal.NATIVE);
        await(() -> events.contains("loaded"));

        assertEquals("Good", Appodeal.getNativeAds(1).get(0).getTitle());
        String errors = Native.getQueue().getCurrentRequest().getErrors().toString();
        assertTrue(errors, errors.contains("app-1") && errors.contains("app-2"));
    }

    @Test
    public void whenNoNetworkFillsTheAppHearsOneFailure() throws Exception {
        // Neither /empty nor /none is among the server's files, so both entries fail.
        waterfall("native", network("nast", "nast-1", 2.0, "url", host + "/empty"),
                network("appodeal", "app-1", 1.0, "url", host + "/none?format=json"));
        initialize(Appodeal.NATIVE);
        await(() -> events.contains("failed"));

        String errors = Native.getQueue().getCurrentRequest().getErrors().toString();
        assertTrue(errors, errors.contains("nast-1") && errors.contains("app-1"));
        // Idling the looper afterwards shows that no second failure or other event follows.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("failed"), events);
    }
}
