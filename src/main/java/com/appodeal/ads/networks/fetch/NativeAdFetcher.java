/*
 * Fetches a native ad response over HTTP and turns it into a JSONArray of ad objects for a
 * ResultListener. load() queues run(), which builds the request URL and reads the body. run() then
 * picks the JSON or XML parser by the format query parameter of the given url, and posts either
 * the array or a LoadingError to the handler. The handler is the only caller of the listener, and
 * it passes back the ad request captured in the constructor. Both parsers return null instead of
 * throwing on malformed content, and run() reports that as NoFill; other exceptions in run()
 * become InternalError.
 */
package com.appodeal.ads.networks.fetch;

import android.net.Uri;
import android.net.UrlQuerySanitizer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;

import com.appodeal.ads.LoadingError;
import com.appodeal.ads.AdRequest;
import com.appodeal.ads.AdUtils;
import com.appodeal.ads.Native;
import com.appodeal.ads.utils.Log;
import com.appodeal.ads.utils.TaskExecutor;

import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathFactory;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Loads native ads from a URL on a background thread and parses them from JSON or NAST XML,
 * reporting the result on the main thread.
 */
public class NativeAdFetcher<AdRequestType extends AdRequest> implements Runnable {

    /**
     * MSG_FAILURE carries an LoadingError in obj. MSG_SUCCESS carries the parsed JSONArray.
     */
    private final int MSG_FAILURE = 0;
    /**
     * Both codes are compile-time constants, which lets the handler switch on them; any other what
     * value is ignored.
     */
    private final int MSG_SUCCESS = 1;
    /**
     * Final and set once. If it is null, the fetch still runs but handleMessage drops the result.
     */
    private final ResultListener<AdRequestType> listener;
    private final Handler handler;
    /**
     * A null url fails at the start of run() with IncorrectAdunit, before any connection is
     * opened.
     */
    private String url;

    public NativeAdFetcher(ResultListener<AdRequestType> listener, final AdRequestType adRequest, String url) {
        this.listener = listener;
        this.url = url;

        // The adRequest parameter is captured here and handed back unchanged with every result.
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (NativeAdFetcher.this.listener == null) {
                    return;
                }
                switch (msg.what) {
                    case MSG_FAILURE:
                        NativeAdFetcher.this.listener.onError(adRequest, (LoadingError) msg.obj);
                        break;

                    case MSG_SUCCESS:
                        JSONArray ads = (JSONArray) msg.obj;
                        // A null or empty array is turned into an IncorrectAdunit error rather
                        // than a success.
                        if (ads == null || ads.length() == 0) {
                            NativeAdFetcher.this.listener.onError(adRequest, LoadingError.IncorrectAdunit);
                        } else {
                            NativeAdFetcher.this.listener.onSuccess(adRequest, ads);
                        }
                        break;
                }
            }
        };
    }

    /**
     * Fetching runs on the shared TaskExecutor. Results return only through the handler.
     */
    public void load() {
        // Returns immediately; the outcome arrives later through the listener.
        TaskExecutor.executor.execute(this);
    }

    @Override
    public void run() {
        if (url == null) {
            handler.obtainMessage(MSG_FAILURE, LoadingError.IncorrectAdunit).sendToTarget();
            return;
        }

        HttpURLConnection connection = null;
        try {
            URL requestUrl;
            // Unless native ads are restricted to NoVideo, the request asks for video by appending
            // accept=video. For example, a URL ending in ?format=json becomes one ending in
            // ?format=json&accept=video.
            if (Native.adType == Native.NativeAdType.NoVideo) {
                requestUrl = new URL(url);
            } else {
                Uri.Builder builder = Uri.parse(url).buildUpon();
                builder.appendQueryParameter("accept", "video");
                requestUrl = new URL(builder.build().toString());
            }

            connection = (HttpURLConnection) requestUrl.openConnection();
            // Connect and read each time out after 20 seconds; a timeout throws and is reported as
            // InternalError.
            connection.setConnectTimeout(20000);
            connection.setReadTimeout(20000);
            // For HTTP error statuses, getInputStream throws, which also ends in InternalError.
            String response = AdUtils.readStream(connection.getInputStream());

            // A missing body, an empty one or a single space counts as no fill.
            if (response == null || response.isEmpty() || response.equals(" ")) {
                handler.obtainMessage(MSG_FAILURE, LoadingError.NoFill).sendToTarget();
                return;
            }

            JSONArray ads;
            // The format is read from the original url, not from requestUrl, so the added accept
            // parameter never affects which parser is used. Only an exact value of json picks the
            // JSON parser. A missing parameter makes getValue return null and falls through to
            // XML.
            UrlQuerySanitizer sanitizer = new UrlQuerySanitizer(url);
            if ("json".equals(sanitizer.getValue("format"))) {
                ads = parseJsonAds(response);
            } else {
                ads = parseXmlAds(response);
            }

            // The parsers return null on malformed content and an empty array when nothing
            // matched, and both cases count as no fill.
            if (ads == null || ads.length() == 0) {
                handler.obtainMessage(MSG_FAILURE, LoadingError.NoFill).sendToTarget();
                return;
            }

            // Equivalent to sendToTarget; the array travels to the main thread as the message
            // object.
            handler.sendMessage(handler.obtainMessage(MSG_SUCCESS, ads));

        } catch (Exception e) {
            Log.log(e);
            handler.obtainMessage(MSG_FAILURE, LoadingError.InternalError).sendToTarget();
        } finally {
            // Runs on every exit, including the early returns, so an opened connection is always
            // released.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * Expects a body with status, native_ads, native_settings and settings. The ads in native_ads
     * are filled in place, and the same array is returned.
     */
    private JSONArray parseJsonAds(String response) {
        try {
            JSONObject json = new JSONObject(response);

            int status = json.getInt("status");
            // The status checked is the one inside the JSON body, not the HTTP code; any value
            // other than 200 means no ads.
            if (status != 200) {
                return null;
            }

            JSONArray nativeAds = json.getJSONArray("native_ads");
            JSONObject nativeSettings = json.getJSONObject("native_settings");
            JSONObject settings = json.getJSONObject("settings");
            // These are templates shared by all ads, and each ad substitutes its own codes below.
            // A missing key throws JSONException, and the whole response is dropped.
            String clickUrl = nativeSettings.getString("click_url");
            String simpUrl = nativeSettings.getString("simp_url");

            for (int i = 0; i < nativeAds.length(); i++) {
                JSONObject ad = nativeAds.getJSONObject(i);
                String clcode = ad.getString("clcode");
                String eventId = ad.getString("event_id");
                // Example: a click_url template of t?c={CLCODE}&e={EVENT_ID}, with clcode a1 and
                // event_id 7, becomes t?c=a1&e=7 for that ad.
                ad.put("click_url", clickUrl.replace("{CLCODE}", clcode).replace("{EVENT_ID}", eventId));
                ad.put("simp_url", simpUrl.replace("{CLCODE}", clcode).replace("{EVENT_ID}", eventId));
                // Every ad receives the same settings object instance.
                ad.put("settings", settings);
            }

            return nativeAds;
        } catch (JSONException e) {
            Log.log(e);
            return null;
        }
    }

    /**
     * Converts a NAST document into the same JSON ad shape, with each Ad element under the NAST
     * root becoming one object.
     */
    private JSONArray parseXmlAds(String response) {
        try {
            JSONArray ads = new JSONArray();
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            try {
                // External general and parameter entities are turned off where the parser supports
                // those features; otherwise parsing continues with its defaults.
                factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
                factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            } catch (ParserConfigurationException e) {
                // Parsers without these features are used as they are
            }
            DocumentBuilder builder = factory.newDocumentBuilder();

            InputSource inputSource = new InputSource();
            inputSource.setCharacterStream(new StringReader(response));
            Document doc = builder.parse(inputSource);

            XPath path = XPathFactory.newInstance().newXPath();
            // Only Ad elements that are direct children of a NAST root are read; any other root
            // yields an empty array.
            NodeList adsNodes = (NodeList) path.evaluate("/NAST/Ad", doc, XPathConstants.NODESET);

            if (adsNodes != null && adsNodes.getLength() > 0) {
                for (int i = 0; i < adsNodes.getLength(); i++) {
                    // An object is appended for every Ad, even one with no recognized children, so
                    // the array length equals the number of Ad elements.
                    JSONObject ad = new JSONObject();

                    Node adChild = adsNodes.item(i);
                    NodeList children = adChild.getChildNodes();
                    if (children != null && children.getLength() > 0) {
                        for (int j = 0; j < children.getLength(); j++) {
                            Node contentChild = children.item(j);
                            String nodeName = contentChild.getNodeName();

                            // Element names and type values are matched ignoring case, and unknown
                            // names and types are skipped. A repeated type overwrites the earlier
                            // value, because put replaces existing keys.
                            if (nodeName.equalsIgnoreCase("Assets")) {
                                NodeList assetsChilds = contentChild.getChildNodes();
                                if (assetsChilds != null && assetsChilds.getLength() > 0) {
                                    for (int k = 0; k < assetsChilds.getLength(); k++) {
                                        Node assetChild = assetsChilds.item(k);

                                        if (assetChild.getNodeName().equalsIgnoreCase("Image")) {
                                            NamedNodeMap attrs = assetChild.getAttributes();
                                            // Text and other non-element children return null
                                            // attributes, so this check skips them.
                                            if (attrs != null && attrs.getNamedItem("type") != null) {
                                                String type = attrs.getNamedItem("type").getNodeValue();
                                                String value = AdUtils.getNodeText(assetChild);
                                                if (type.equalsIgnoreCase("main")) {
                                                    ad.put("image_url", value);
                                                } else if (type.equalsIgnoreCase("icon")) {
                                                    ad.put("icon_url", value);
                                                }
                                            }

                                        } else if (assetChild.getNodeName().equalsIgnoreCase("Text")) {
                                            NamedNodeMap attrs = assetChild.getAttributes();
                                            if (attrs != null && attrs.getNamedItem("type") != null) {
                                                String type = attrs.getNamedItem("type").getNodeValue();
                                                String value = AdUtils.getNodeText(assetChild);
                                                if (type.equalsIgnoreCase("headline")) {
                                                    ad.put("title", value);
                                                } else if (type.equalsIgnoreCase("main")) {
                                                    ad.put("description", value);
                                                } else if (type.equalsIgnoreCase("cta")) {
                                                    ad.put("cta", value);
                                                } else if (type.equalsIgnoreCase("rating")) {
                                                    // A rating that is not a number throws
                                                    // NumberFormatException; the catch below handles it,
                                                    // and the whole document is discarded.
                                                    ad.put("rating", Float.valueOf(value));
                                                }
                                            }

                                        } else if (assetChild.getNodeName().equalsIgnoreCase("Video")) {
                                            NamedNodeMap attrs = assetChild.getAttributes();
                                            if (attrs != null && attrs.getNamedItem("type") != null) {
                                                String type = attrs.getNamedItem("type").getNodeValue();
                                                String value = AdUtils.getNodeText(assetChild);
                                                if (type.equalsIgnoreCase("main")) {
                                                    ad.put("video_url", value);
                                                }
                                            }
                                        }
                                    }
                                }

                            } else if (nodeName.equalsIgnoreCase("Actions")) {
                                NodeList actionsChilds = contentChild.getChildNodes();
                                if (actionsChilds != null && actionsChilds.getLength() > 0) {
                                    for (int k = 0; k < actionsChilds.getLength(); k++) {
                                        Node actionChild = actionsChilds.item(k);
                                        // Any child with type click sets click_url, whatever its
                                        // element name.
                                        NamedNodeMap attrs = actionChild.getAttributes();
                                        if (attrs != null && attrs.getNamedItem("type") != null) {
                                            String type = attrs.getNamedItem("type").getNodeValue();
                                            String value = AdUtils.getNodeText(actionChild);
                                            if (type.equalsIgnoreCase("click")) {
                                                ad.put("click_url", value);
                                            }
                                        }
                                    }
                                }

                            } else if (nodeName.equalsIgnoreCase("Trackers")) {
                                NodeList trackingChilds = contentChild.getChildNodes();
                                if (trackingChilds != null && trackingChilds.getLength() > 0) {
                                    for (int k = 0; k < trackingChilds.getLength(); k++) {
                                        Node trackingChild = trackingChilds.item(k);
                                        NamedNodeMap attrs = trackingChild.getAttributes();
                                        if (attrs != null && attrs.getNamedItem("type") != null) {
                                            String type = attrs.getNamedItem("type").getNodeValue();
                                            String value = AdUtils.getNodeText(trackingChild);
                                            // impression fills simp_url, the same key the JSON
                                            // parser fills, while click and completion fill
                                            // sclick_url and completion_url.
                                            if (type.equalsIgnoreCase("impression")) {
                                                ad.put("simp_url", value);
                                            } else if (type.equalsIgnoreCase("click")) {
                                                ad.put("sclick_url", value);
                                            } else if (type.equalsIgnoreCase("completion")) {
                                                ad.put("completion_url", value);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                    ads.put(ad);
                }
            }
            return ads;
        } catch (Exception e) {
            // Any failure, including parser setup, XPath errors and malformed XML, returns null
            // rather than partial results.
            Log.log(e);
            return null;
        }
    }
    
    /**
     * Receives results on the main thread, together with the request given to the fetcher's
     * constructor.
     */
    public interface ResultListener<AdRequestType> {
        void onSuccess(AdRequestType adRequest, JSONArray ads);

        /**
         * The handler passes the LoadingError carried in the failure message, or IncorrectAdunit
         * for an empty success.
         */
        void onError(AdRequestType adRequest, @Nullable LoadingError error);
    }

}
