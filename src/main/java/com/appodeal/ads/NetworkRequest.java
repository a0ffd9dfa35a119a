/*
 * Performs one HTTP exchange on a background executor and hands the outcome to a callback. execute
 * queues doRequest, which builds the URL from getUrl() and url, lets a RequestHandler serialize
 * the request data, passes the bytes through DataTransformer chains, writes them, then reads the
 * reply, decodes it through the same chains and has the handler parse it. Subclasses supply the
 * base address and the three builders that turn an empty reply, an HTTP error stream or an
 * exception into the error type. Whether error is null at the end decides between the Success and
 * Fail states, and so which callback method runs.
 */
package com.appodeal.ads;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Base64;

import com.appodeal.ads.utils.Log;
import com.google.protobuf.AbstractMessageLite;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public abstract class NetworkRequest<RequestDataType, RequestResultType, ErrorResultType> {

    /**
     * Neither transformer class has fields, so these single shared instances can be added to any
     * number of requests.
     */
    public static final GzipTransformer gzipTransformer = new GzipTransformer<>();
    public static final Base64Transformer base64Transformer = new Base64Transformer();

    /**
     * Both methods run on the executor thread that ran the request, right after it finishes;
     * exactly one of them is called per execution.
     */
    public interface ResultCallback<RequestResultType, ErrorResultType> {
        void onSuccess(@Nullable RequestResultType result);
        void onFail(@Nullable ErrorResultType error);
    }
    protected enum HttpMethod {
        Get("GET"), Post("POST");

        private String value;
        HttpMethod(String methodName) { value = methodName; }

        /**
         * A connection that is not HTTP keeps its default method and no error is raised.
         */
        public void apply(URLConnection connection) throws ProtocolException {
            if (connection instanceof HttpURLConnection) {
                ((HttpURLConnection) connection).setRequestMethod(value);
            }
        }
    }

    public enum RequestState {
        Idle, Running, Success, Fail
    }

    /**
     * Starts Idle; doRequest sets Running, then Success if error is still null at the end and Fail
     * otherwise. result plays no part in that choice.
     */
    private RequestState state;
    /**
     * A path appended to getUrl(); doRequest still checks it for null and then uses getUrl()
     * alone.
     */
    @NonNull private String url;
    @NonNull private HttpMethod method;
    @Nullable private RequestDataType requestData;
    @Nullable private RequestHandler<RequestDataType, RequestResultType, ErrorResultType> requestHandler;
    /**
     * Encoding runs responseTransformers and then these; decoding runs these and then
     * responseTransformers, each list in insertion order.
     */
    @Nullable private  ArrayList<DataTransformer<RequestDataType, RequestResultType, ErrorResultType>> requestTransformers;
    @Nullable private ArrayList<DataTransformer<RequestDataType, RequestResultType, ErrorResultType>> responseTransformers;
    @Nullable private ResultCallback<RequestResultType, ErrorResultType> callback;

    @Nullable private RequestResultType result;
    /**
     * Set by doRequest from the abstract builders or parseError; a null here after a run means
     * Success even when result is null too, for example with no handler set and a non-empty reply.
     */
    @Nullable private ErrorResultType error;

    /**
     * Before sending, doRequest calls onConnected, prepareConnection and serialize in that order;
     * after reading it calls parseResponse, and parseError only when parseResponse returned null.
     * parseError returns null unless overridden.
     */
    abstract static class RequestHandler<RequestDataType, RequestResultType, ErrorResultType> {

        protected void onConnected(NetworkRequest<RequestDataType, RequestResultType, ErrorResultType> request,
                                   URLConnection connection) { }

        protected abstract void prepareConnection(NetworkRequest<RequestDataType, RequestResultType, ErrorResultType> request,
                                                  URLConnection connection);

        @Nullable
        protected abstract byte[] serialize(NetworkRequest<RequestDataType, RequestResultType, ErrorResultType> request,
                                   URLConnection connection, @Nullable RequestDataType requestData) throws Exception;

        protected abstract RequestResultType parseResponse(NetworkRequest<RequestDataType, RequestResultType, ErrorResultType> request,
                                                       URLConnection connection, byte[] data) throws Exception;

        protected ErrorResultType parseError(NetworkRequest<RequestDataType, RequestResultType, ErrorResultType> request,
                                             URLConnection connection, byte[] data) throws Exception { return null; }
    }

    abstract static class ProtobufRequestHandler<RequestDataType extends AbstractMessageLite, RequestResultType, ErrorResultType>
            extends  RequestHandler<RequestDataType, RequestResultType, ErrorResultType> {
        @Override
        protected void prepareConnection(NetworkRequest<RequestDataType, RequestResultType, ErrorResultType> request,
                                         URLConnection connection) {
            connection.setRequestProperty("Content-Type", "application/x-protobuf");
        }

        @Override
        @Nullable
        protected  byte[] serialize(NetworkRequest<RequestDataType, RequestResultType, ErrorResultType> request,
                                  URLConnection connection, RequestDataType requestData) {
            // A null message yields no body: doRequest then skips encoding and writing and goes
            // straight to reading.
            return requestData != null ? requestData.toByteArray() : null;
        }
    }

    /**
     * prepareConnection is called only from encodeRequest, which runs only when there is a body,
     * so its headers are never set for a request without one; decode gets no such call.
     */
    public static abstract class DataTransformer<RequestDataType, RequestResultType, ErrorResultType> {
        protected void prepareConnection(NetworkRequest<RequestDataType, RequestResultType, ErrorResultType> request,
                                         URLConnection connection) { }

        protected abstract byte[] encode(NetworkRequest<RequestDataType, RequestResultType, ErrorResultType> request,
                                         URLConnection connection, byte[] data) throws Exception;

        protected abstract byte[] decode(NetworkRequest<RequestDataType, RequestResultType, ErrorResultType> request,
                                         URLConnection connection, byte[] data) throws Exception;
    }

    public static class Base64Transformer extends DataTransformer {

        @Override
        protected byte[] encode(NetworkRequest request, URLConnection connection, byte[] data) {
            // Flags 0 is Base64.DEFAULT.
            return Base64.encode(data, 0);
        }

        @Override
        protected byte[] decode(NetworkRequest request, URLConnection connection, byte[] data) {
            return Base64.decode(data,0);
        }
    }
    public static class GzipTransformer<RequestDataType, RequestResultType, ErrorResultType>
        extends DataTransformer<RequestDataType, RequestResultType, ErrorResultType> {
        @Override
        protected void prepareConnection(NetworkRequest<RequestDataType, RequestResultType, ErrorResultType> request,
                                         URLConnection connection) {
            // Both headers go on together: the body is declared gzip and a gzip reply is accepted.
            connection.setRequestProperty("Accept-Encoding", "gzip");
            connection.setRequestProperty("Content-Encoding", "gzip");
        }

        @Override
        protected byte[] encode(NetworkRequest<RequestDataType, RequestResultType, ErrorResultType> request,
                                URLConnection connection, byte[] data) throws Exception {
            ByteArrayOutputStream out = null;
            GZIPOutputStream gzipStream = null;
            try {
                out = new ByteArrayOutputStream();
                gzipStream = new GZIPOutputStream(out);
                gzipStream.write(data);
                // Closing the gzip stream writes its trailer, so the bytes are complete only after
                // this close. Setting gzipStream to null stops the finally block from closing it a
                // second time.
                gzipStream.close();
                gzipStream = null;
                return out.toByteArray();
            } finally {
                if (out != null) {
                    out.flush();
                    out.close();
                }
                if (gzipStream != null) {
                    gzipStream.flush();
                    gzipStream.close();
                }
            }
        }

        @Override
        protected byte[] decode(NetworkRequest<RequestDataType, RequestResultType, ErrorResultType> request,
                                URLConnection connection, byte[] data) throws Exception {

            // Only a reply whose Content-Encoding is exactly "gzip" is inflated; anything else,
            // including a missing header, returns the bytes as given.
            if ("gzip".equals(connection.getContentEncoding())) {
                ByteArrayOutputStream outputStream = null;
                ByteArrayInputStream zipStream = null;
                GZIPInputStream gzipInputStream = null;
                try {
                    outputStream = new ByteArrayOutputStream();
                    zipStream = new ByteArrayInputStream(data);
                    gzipInputStream = new GZIPInputStream(zipStream);
                    // Inflates in 1024-byte chunks until read returns -1, so a reply of any size
                    // is collected whole.
                    byte[] buffer = new byte[1024];
                    int read;
                    while ((read = gzipInputStream.read(buffer)) != -1) {
                        outputStream.write(buffer, 0, read);
                    }
                    return outputStream.toByteArray();
                } finally {
                    if (outputStream != null) {
                        outputStream.flush();
                        outputStream.close();
                    }
                    if (zipStream != null) {
                        zipStream.close();
                    }
                    if (gzipInputStream != null) {
                        gzipInputStream.close();
                    }
                }
            }

            return data;
        }

    }

    {
        // The instance initializer runs before each constructor body, so every request starts
        // Idle.
        state = RequestState.Idle;
    }

    /**
     * Handler and callback start null; without a handler no body is sent and no reply is parsed.
     */
    public NetworkRequest(@NonNull String url, @NonNull HttpMethod method, @Nullable  RequestDataType requestData) {
        this.url = url;
        this.method = method;
        this.requestData = requestData;
    }

    public void setRequestHandler(@Nullable RequestHandler<RequestDataType, RequestResultType, ErrorResultType> requestHandler) {
        this.requestHandler = requestHandler;
    }

    /**
     * The list is created on first use; transformers run in the order they were added.
     */
    public void addRequestTransformer(DataTransformer<RequestDataType, RequestResultType, ErrorResultType> transformer) {
        if (this.requestTransformers == null) {
            requestTransformers = new ArrayList<>();
        }
        requestTransformers.add(transformer);
    }

    public void setCallback(@Nullable ResultCallback<RequestResultType, ErrorResultType> callback) {
        this.callback = callback;
    }

    @NonNull
    public HttpMethod getMethod() { return method; }

    /**
     * The callback is chosen from state only after doRequest has returned, so it sees the final
     * result and error.
     */
    private final class ExecuteRunnable implements Runnable {

        @Override
        public void run() {
            doRequest();
            if (callback != null) {
                if (state == RequestState.Success) {
                    callback.onSuccess(result);
                } else {
                    callback.onFail(error);
                }
            }
        }
    }

    public void execute() {
        // Returns at once; the request runs on the shared executor and reports only through the
        // callback.
        com.appodeal.ads.utils.TaskExecutor.executor.execute(new ExecuteRunnable());
    }

    private void doRequest() {
        state = RequestState.Running;
        URLConnection connection = null;
        try {
            // The full address is getUrl(), a slash, then url; for a base "B" and url "p" this
            // gives "B/p".
            URL connectionUrl = url != null ? new URL(String.format("%s/%s", getUrl(), url)): new URL(getUrl());
            connection = connectionUrl.openConnection();
            method.apply(connection);
            configureConnection(connection);

            // The handler hooks run here, before any body is written; a null return means no body.
            byte[] requestData = getRequestData(connection);
            if (requestData != null) {
                byte[] encoded = encodeRequest(connection, requestData);
                // setDoOutput must precede getOutputStream, which would otherwise refuse to write.
                connection.setDoOutput(true);
                BufferedOutputStream bos = null;
                try {
                    bos = new BufferedOutputStream(connection.getOutputStream());
                    bos.write(encoded);
                } finally {
                    if (bos != null) {
                        bos.flush();
                        bos.close();
                    }
                }
            }

            InputStream inputStream = null;
            ByteArrayOutputStream baos = null;
            try {
                // For an HTTP error status getInputStream throws, which sends control to the catch
                // below.
                inputStream = connection.getInputStream();
                baos = new ByteArrayOutputStream();
                byte[] buf = new byte[1024];
                int len;
                while ((len = inputStream.read(buf)) != -1) {
                    baos.write(buf, 0, len);
                }
                byte[] bytes = baos.toByteArray();
                if (bytes != null) {
                    bytes = decodeResponse(connection, bytes);
                }
                // An empty body, before or after decoding, becomes an error through buildResult
                // with a null result; with bytes present and no handler, neither result nor error
                // is set.
                if (bytes == null || bytes.length == 0) {
                    error = buildResult(connection, null);
                } else if (requestHandler != null) {
                    result = requestHandler.parseResponse(this, connection, bytes);
                    if (result == null) {
                        error = requestHandler.parseError(this, connection, bytes);
                    }
                }
            } catch (Exception e) {
                // A read or parse failure gets its error from the response code. getResponseCode
                // returns -1 for a connection that is not HTTP, which counts as not 200.
                Log.log(e);
                if (getResponseCode(connection) != 200) {
                    // The error body (if any) comes from the error stream, never from the output.
                    error = buildErrorFromStream(connection, connection instanceof HttpURLConnection
                            ? ((HttpURLConnection) connection).getErrorStream() : null);
                } else {
                    // The status was 200, so the exception came from reading, decoding or parsing,
                    // and it is passed to buildError.
                    error = buildError(connection, e);
                }
            } finally {
                if (baos != null) {
                    baos.flush();
                    baos.close();
                }
                if (inputStream != null) {
                    inputStream.close();
                }
            }
        } catch (Exception e) {
            Log.log(e);
            // Catches failures from getUrl, opening or configuring the connection, serializing,
            // encoding and writing the body, and anything thrown while handling the read error;
            // connection is null if the URL or open step failed.
            error = buildError(connection, e);
        } finally {
            // Runs on success and failure alike, releasing the connection before state is decided.
            if (connection instanceof HttpURLConnection) {
                ((HttpURLConnection) connection).disconnect();
            }
            state = error == null ? RequestState.Success : RequestState.Fail;
        }
    }

    /**
     * Subclasses turn each failure shape into the error type: an empty reply, an HTTP error stream
     * that may be null, and an exception with a connection that may be null.
     */
    abstract ErrorResultType buildResult(URLConnection connection, @Nullable RequestResultType result);
    abstract ErrorResultType buildErrorFromStream(URLConnection connection, @Nullable InputStream errorStream);
    abstract ErrorResultType buildError(URLConnection connection, @Nullable  Exception error);

    /**
     * If this throws inside the read catch, the outer catch replaces the error with a buildError
     * result.
     */
    private int getResponseCode(URLConnection connection) throws IOException {
        if (connection instanceof HttpURLConnection) {
            return ((HttpURLConnection) connection).getResponseCode();
        }
        return -1;
    }

    /**
     * The base address; throwing here ends the run in the outer catch with a buildError result.
     */
    protected abstract String getUrl() throws Exception;

    protected void configureConnection(URLConnection connection) {
        // 40000 ms is 40 seconds for connecting and again for each read.
        connection.setConnectTimeout(40000);
        connection.setReadTimeout(40000);
    }

    @Nullable
    protected byte[] getRequestData(URLConnection connection) throws Exception {
        if (requestHandler != null) {
            requestHandler.onConnected(this, connection);
            requestHandler.prepareConnection(this, connection);
            return requestHandler.serialize(this, connection, requestData);
        }
        return null;
    }

    protected byte[] encodeRequest(URLConnection connection, byte[] data) throws Exception {
        byte[] encoded = data;
        if (responseTransformers != null) {
            for (DataTransformer transformer : responseTransformers) {
                transformer.prepareConnection(this, connection);
                encoded = transformer.encode(this, connection, encoded);
            }
        }
        if (requestTransformers != null) {
            // Each transformer sets its headers, then encodes the previous output; with
            // gzipTransformer then base64Transformer added, the body is gzipped and then Base64
            // encoded.
            for (DataTransformer transformer : requestTransformers) {
                transformer.prepareConnection(this, connection);
                encoded = transformer.encode(this, connection, encoded);
            }
        }

        return encoded;
    }

    protected byte[] decodeResponse(URLConnection connection, byte[] data) throws Exception {
        byte[] decoded = data;
        // Decoding walks each list in insertion order too: with gzipTransformer then
        // base64Transformer added, the reply first goes to gzip decode, which inflates only when
        // Content-Encoding is gzip, and is then Base64 decoded.
        if (requestTransformers != null) {
            for (DataTransformer transformer : requestTransformers) {
                decoded = transformer.decode(this, connection, decoded);
            }
        }
        if (responseTransformers != null) {
            for (DataTransformer transformer : responseTransformers) {
                decoded = transformer.decode(this, connection, decoded);
            }
        }
        return decoded;
    }
}
