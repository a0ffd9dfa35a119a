/*
 * Builder collects a RequestType, a payload, a callback and the related ad request and ad object,
 * and build creates an ApiRequest whose url argument is the type's path and whose handler is the
 * type's ProtoRequestHandler. When the request is sent, serialize asks ProtoBuilder for an
 * AdConfig built from the stored ad request, ad object and price. It then lets the type add its
 * own section (timing for Stats, ads for Get) and returns the bytes for the gzip transformer. The
 * result and error hooks (buildError, buildErrorFromStream, buildResult) each forward to a handle
 * method, and in this class all three return LoadingError.InternalError.
 */
package com.appodeal.ads;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.appodeal.ads.config.AdConfig;
import com.appodeal.ads.config.Ads;
import com.appodeal.ads.config.Timing;
import com.appodeal.ads.utils.AdItemListBuilder;
import com.google.protobuf.AbstractMessageLite;

import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

/**
 * HTTP client for the API. The endpoint comes from AdSettings.host, or from AdItemListBuilder
 * when that is null. The body is a gzip-transformed protobuf AdConfig.
 */
public class ApiRequest<RequestDataType, RequestResultType> extends NetworkRequest {

    private boolean useGet;
    private String path;
    private double price;
    private AdObject adObject;
    private AdRequest adRequest;

    /**
     * The constructor is private, so instances come only from Builder, and the gzip transformer is
     * registered on every one.
     */
    private ApiRequest(@NonNull String url, @NonNull HttpMethod method, @Nullable RequestDataType data) {
        super(url, method, data);
        addRequestTransformer(gzipTransformer);
    }

    @Override
    protected String getUrl() throws Exception {
        URL url;
        if (AdSettings.host == null) {
            url = createUrl(AdItemListBuilder.getApiHost());
        } else {
            url = createUrl(AdSettings.host);
        }
        return url.toString();
    }

    @Deprecated
    private URL createUrl(@NonNull String host) throws MalformedURLException {
        if (getMethod() == HttpMethod.Get) {
            // GET either uses the absolute URL built from path when useGet is set, or the host,
            // to which NetworkRequest adds the type's path ("get") once.
            return useGet ? AdUtils.buildUrl(path) : new URL(host);
        } else {
            // Non-GET methods use the host exactly as given; a malformed host surfaces from getUrl
            // as MalformedURLException.
            return new URL(host);
        }
    }

    @Override
    protected void configureConnection(URLConnection connection) {
        super.configureConnection(connection);
        // Both timeouts are 20 * 1000 = 20000 ms and are applied after the base configuration, so
        // they replace any values it set.
        connection.setConnectTimeout(20 * 1000);
        connection.setReadTimeout(20 * 1000);
    }

    public void setAdRequest(AdRequest adRequest) {
        this.adRequest = adRequest;
    }

    public void setAdObject(AdObject adObject) {
        this.adObject = adObject;
    }

    @Deprecated
    public void setPath(String path) {
        this.path = path;
    }

    @Deprecated
    public void setPrice(double price) {
        this.price = price;
    }

    @Deprecated
    public void setUseGet(boolean useGet) {
        this.useGet = useGet;
    }

    @Override
    Object buildError(URLConnection connection, @Nullable Exception exception) {
        return handleResponseError(connection, exception);
    }

    /**
     * These package-private hooks sit behind the NetworkRequest build methods; here each outcome
     * maps to LoadingError.InternalError.
     */
    LoadingError handleResponseError(URLConnection connection, @Nullable Exception exception) {
        return LoadingError.InternalError;
    }

    LoadingError handleResponseStream(URLConnection connection, @Nullable InputStream data) {
        return LoadingError.InternalError;
    }

    @Override
    Object buildErrorFromStream(URLConnection connection, @Nullable InputStream data) {
        return handleResponseStream(connection, data);
    }

    @Override
    Object buildResult(URLConnection connection, @Nullable Object data) {
        return handleResponseObject(connection, data);
    }

    /**
     * A successful result object is also turned into InternalError in this class.
     */
    LoadingError handleResponseObject(URLConnection connection, @Nullable Object data) {
        return LoadingError.InternalError;
    }

    /**
     * Result callback whose error value is a LoadingError.
     */
    public interface ApiCallback<RequestResultType> extends ResultCallback<RequestResultType, LoadingError> {

    }

    /**
     * Each constant ties together a path, an HTTP method and the body handler that build passes
     * on: Stats posts timing data, and Get sends ads data with GET.
     */
    enum RequestType {
        Stats("stats", HttpMethod.Post, new ProtoRequestHandler<Timing, Object>() {
            @Override
            protected void fillBody(AdConfig.Builder builder, Timing data) {
                builder.setTiming(data);
            }

            @Override
            protected Object parseResponse(NetworkRequest connection, URLConnection urlConnection, byte[] data) throws Exception {
                // Neither type parses the response body; the result passed on is null.
                return null;
            }
        }),
        Get("get", HttpMethod.Get, new ProtoRequestHandler<Ads, Object>() {
            @Override
            protected void fillBody(AdConfig.Builder builder, Ads data) {
                builder.setAds(data);
            }

            @Override
            protected Object parseResponse(NetworkRequest<Ads, Object, LoadingError> connection, URLConnection urlConnection, byte[] data) throws Exception {
                return null;
            }
        });

        private String path;
        private HttpMethod method;
        private RequestHandler parser;

        RequestType(String path, HttpMethod method, RequestHandler parser) {
            this.path = path;
            this.method = method;
            this.parser = parser;
        }
    }

    /**
     * path, price and useGet keep their defaults unless set directly on the fields.
     * build copies them unchanged.
     */
    public static class Builder<RequestDataType, RequestResultType> {

        private RequestType type;
        private RequestDataType data;
        private ApiCallback<RequestResultType> callback;
        private AdRequest adRequest;
        private AdObject adObject;
        @Deprecated
        private String path;
        @Deprecated
        private double price;
        @Deprecated
        private boolean useGet;

        public Builder(RequestType type) {
            this.type = type;
        }

        public Builder<RequestDataType, RequestResultType> setData(RequestDataType data) {
            this.data = data;
            return this;
        }

        public Builder<RequestDataType, RequestResultType> setCallback(ApiCallback<RequestResultType> callback) {
            this.callback = callback;
            return this;
        }

        public Builder<RequestDataType, RequestResultType> setAdRequest(AdRequest adRequest) {
            this.adRequest = adRequest;
            return this;
        }

        public Builder<RequestDataType, RequestResultType> setAdObject(AdObject adObject) {
            this.adObject = adObject;
            return this;
        }

        /**
         * The type supplies both the constructor's url argument and its method, so a null type
         * fails here. The deprecated fields go through the deprecated setters.
         */
        public ApiRequest<RequestDataType, RequestResultType> build() {
            ApiRequest<RequestDataType, RequestResultType> connection = new ApiRequest<>(type.path, type.method, data);
            connection.setCallback(callback);
            connection.setRequestHandler(type.parser);
            connection.setAdRequest(adRequest);
            connection.setAdObject(adObject);
            connection.setPath(path);
            connection.setPrice(price);
            connection.setUseGet(useGet);
            return connection;
        }

        /**
         * Executes immediately and returns the instance so the caller can keep a handle to it.
         */
        public ApiRequest<RequestDataType, RequestResultType> buildAndExecute() {
            final ApiRequest<RequestDataType, RequestResultType> client = build();
            client.execute();
            return client;
        }

    }

    /**
     * Shared serializer for both request types. The common AdConfig fields come from ProtoBuilder
     * using the connection's ad request, ad object and price, and fillBody then adds the
     * type-specific part.
     */
    private static abstract class ProtoRequestHandler<RequestDataType extends AbstractMessageLite, RequestResultType> extends ProtobufRequestHandler<RequestDataType, RequestResultType, LoadingError> {

        protected abstract void fillBody(AdConfig.Builder builder, RequestDataType data);

        @Nullable
        @Override
        protected byte[] serialize(NetworkRequest<RequestDataType, RequestResultType, LoadingError> connection, URLConnection urlConnection, RequestDataType data) {
            // Any other NetworkRequest, or any exception while building, becomes an
            // IllegalArgumentException that keeps only the original message, with no cause
            // attached.
            if (connection instanceof ApiRequest) {
                try {
                    ApiRequest thiz = (ApiRequest) connection;
                    AdConfig.Builder builder = ProtoBuilder.createRequestBuilder(Appodeal.context, thiz.adRequest, thiz.adObject, thiz.price);
                    fillBody(builder, data);
                    return builder.build().toByteArray();
                } catch (Exception e) {
                    throw new IllegalArgumentException("Unknown exception: " + e.getMessage());
                }
            } else {
                throw new IllegalArgumentException("Unknown exception");
            }
        }

    }

}
