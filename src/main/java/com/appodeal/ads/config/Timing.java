/*
 * Records one ad load in an immutable protobuf-lite message with seven fields: a request id, ad
 * type, start and finish times, request flags, a success flag and a network name. Callers assemble
 * it through the Builder, whose setters copy the shared DEFAULT_INSTANCE before writing; a parser
 * fills a fresh instance field by field in MERGE_FROM_STREAM. writeTo and getSerializedSize test
 * the same fields with the same default checks in the same ascending order, so the cached size
 * matches the bytes written. Empty strings, zeros and false are never written, and they parse back
 * as the same defaults.
 */
package com.appodeal.ads.config;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Parser;

import java.io.IOException;

/**
 * Field 11 of AdConfig, the body of a stats request: one finished load of an ad request
 * (times in ms), whether it loaded and the network of the ad it tracked.
 */
public final class Timing extends
        GeneratedMessageLite<Timing, Timing.Builder> {
    /**
     * Strings start empty, not null, because every isEmpty check below dereferences them.
     */
    private Timing() {
        requestId = "";
        network = "";
    }

    private String requestId;

    /**
     * <code>string request_id = 1;</code>
     */
    public String getRequestId() {
        return requestId;
    }

    /**
     * <code>string request_id = 1;</code>
     */
    private void setRequestId(String value) {
        // Null is refused; pass the empty string to leave the request id out of the encoding.
        if (value == null) {
            throw new NullPointerException();
        }
        requestId = value;
    }

    private int adType;

    /**
     * <code>int32 ad_type = 2;</code>
     */
    public int getAdType() {
        return adType;
    }

    /**
     * <code>int32 ad_type = 2;</code>
     */
    private void setAdType(int value) {
        adType = value;
    }

    private long start;

    /**
     * <code>int64 start = 3;</code>
     */
    public long getStart() {
        return start;
    }

    /**
     * <code>int64 start = 3;</code>
     */
    private void setStart(long value) {
        start = value;
    }

    private long finish;

    /**
     * <code>int64 finish = 4;</code>
     */
    public long getFinish() {
        return finish;
    }

    /**
     * <code>int64 finish = 4;</code>
     */
    private void setFinish(long value) {
        finish = value;
    }

    private int requestFlags;

    /**
     * <code>int32 request_flags = 5;</code>
     */
    public int getRequestFlags() {
        return requestFlags;
    }

    /**
     * <code>int32 request_flags = 5;</code>
     */
    private void setRequestFlags(int value) {
        requestFlags = value;
    }

    private boolean success;

    /**
     * <code>bool success = 6;</code>
     */
    public boolean getSuccess() {
        return success;
    }

    /**
     * <code>bool success = 6;</code>
     */
    private void setSuccess(boolean value) {
        success = value;
    }

    private String network;

    /**
     * <code>string network = 7;</code>
     */
    public String getNetwork() {
        return network;
    }

    /**
     * <code>string network = 7;</code>
     */
    private void setNetwork(String value) {
        // Same null rule as the request id: the empty string omits the network.
        if (value == null) {
            throw new NullPointerException();
        }
        network = value;
    }

    public void writeTo(CodedOutputStream output) throws java.io.IOException {
        // Fields go out in number order, 1 to 7, and each only when it differs from its default.
        if (!requestId.isEmpty()) {
            output.writeString(1, requestId);
        }
        // int32 is written as a sign-extended varint. An adType of -1 costs ten bytes plus the
        // tag; 3 costs one byte plus the tag.
        if (adType != 0) {
            output.writeInt32(2, adType);
        }
        if (start != 0L) {
            output.writeInt64(3, start);
        }
        // Nothing here checks finish against start; each is written on its own when non-zero.
        if (finish != 0L) {
            output.writeInt64(4, finish);
        }
        // A flags value with bit 31 set is negative and so takes the full ten varint bytes.
        if (requestFlags != 0) {
            output.writeInt32(5, requestFlags);
        }
        // Only true is written, as tag 48 followed by the byte 1; false is the default and is
        // omitted.
        if (success) {
            output.writeBool(6, success);
        }
        if (!network.isEmpty()) {
            output.writeString(7, network);
        }
    }

    public int getSerializedSize() {
        int size = memoizedSerializedSize;
        // -1 means not yet computed. The cache holds because a built Timing is not changed
        // afterwards.
        if (size != -1) return size;

        // Worked sum: requestId "abc" (1 + 1 + 3 = 5), adType 3 (2) and success true (2), with
        // nothing else set, gives 9 bytes.
        size = 0;
        if (!requestId.isEmpty()) {
            size += CodedOutputStream.computeStringSize(1, requestId);
        }
        if (adType != 0) {
            size += CodedOutputStream.computeInt32Size(2, adType);
        }
        if (start != 0L) {
            size += CodedOutputStream.computeInt64Size(3, start);
        }
        if (finish != 0L) {
            size += CodedOutputStream.computeInt64Size(4, finish);
        }
        if (requestFlags != 0) {
            size += CodedOutputStream.computeInt32Size(5, requestFlags);
        }
        if (success) {
            size += CodedOutputStream.computeBoolSize(6, success);
        }
        if (!network.isEmpty()) {
            size += CodedOutputStream.computeStringSize(7, network);
        }
        memoizedSerializedSize = size;
        return size;
    }

    public static Builder newBuilder() {
        return (Builder) DEFAULT_INSTANCE.toBuilder();
    }

    public static final class Builder extends
            GeneratedMessageLite.Builder<
                    Timing, Builder> {
        private Builder() {
            super(DEFAULT_INSTANCE);
        }

        /**
         * <code>string request_id = 1;</code>
         */
        public Builder setRequestId(String value) {
            // copyOnWrite detaches the builder from any message it has already produced before the
            // setter runs.
            copyOnWrite();
            ((Timing) instance).setRequestId(value);
            return this;
        }

        /**
         * <code>int32 ad_type = 2;</code>
         */
        public Builder setAdType(int value) {
            copyOnWrite();
            ((Timing) instance).setAdType(value);
            return this;
        }

        /**
         * <code>int64 start = 3;</code>
         */
        public Builder setStart(long value) {
            copyOnWrite();
            ((Timing) instance).setStart(value);
            return this;
        }

        /**
         * <code>int64 finish = 4;</code>
         */
        public Builder setFinish(long value) {
            copyOnWrite();
            ((Timing) instance).setFinish(value);
            return this;
        }

        /**
         * <code>int32 request_flags = 5;</code>
         */
        public Builder setRequestFlags(int value) {
            copyOnWrite();
            ((Timing) instance).setRequestFlags(value);
            return this;
        }

        /**
         * <code>bool success = 6;</code>
         */
        public Builder setSuccess(boolean value) {
            copyOnWrite();
            ((Timing) instance).setSuccess(value);
            return this;
        }

        /**
         * <code>string network = 7;</code>
         */
        public Builder setNetwork(String value) {
            copyOnWrite();
            ((Timing) instance).setNetwork(value);
            return this;
        }
    }

    protected final Object dynamicMethod(
            MethodToInvoke method,
            Object arg0, Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE: {
                return new Timing();
            }
            case IS_INITIALIZED: {
                // A non-null result means initialized; with no required fields this always holds.
                return DEFAULT_INSTANCE;
            }
            case MAKE_IMMUTABLE: {
                // There are no repeated or map fields, so there is nothing to freeze.
                return null;
            }
            case NEW_BUILDER: {
                return new Builder();
            }
            case VISIT: {
                Visitor visitor = (Visitor) arg0;
                Timing other = (Timing) arg1;
                // Each visit passes both sides' values with a presence test that means
                // non-default; a merge keeps this side's value unless the other's is set.
                requestId = visitor.visitString(!requestId.isEmpty(), requestId, !other.requestId.isEmpty(), other.requestId);
                adType = visitor.visitInt(adType != 0, adType, other.adType != 0, other.adType);
                start = visitor.visitLong(start != 0L, start, other.start != 0L, other.start);
                finish = visitor.visitLong(finish != 0L, finish, other.finish != 0L, other.finish);
                requestFlags = visitor.visitInt(requestFlags != 0, requestFlags, other.requestFlags != 0, other.requestFlags);
                // A bool's presence is its own value, so on a merge a false in other never clears
                // a true here.
                success = visitor.visitBoolean(success, success, other.success, other.success);
                network = visitor.visitString(!network.isEmpty(), network, !other.network.isEmpty(), other.network);
                return this;
            }
            case MERGE_FROM_STREAM: {
                CodedInputStream input = (CodedInputStream) arg0;
                try {
                    boolean done = false;
                    while (!done) {
                        // Each tag is (field number << 3) | wire type. Tags 10 and 58 are fields 1
                        // and 7 as length-delimited strings; tags 16 to 48 are fields 2 to 6 as
                        // varints; 0 marks end of input.
                        int tag = input.readTag();
                        switch (tag) {
                            case 0:
                                done = true;
                                break;
                            default: {
                                // Unrecognized tags are skipped and discarded, including a known
                                // field number sent with an unexpected wire type. A false return
                                // means an end-group tag and stops parsing.
                                if (!input.skipField(tag)) {
                                    done = true;
                                }
                                break;
                            }
                            case 10: {
                                // Invalid UTF-8 fails the whole parse through the catch below.
                                requestId = input.readStringRequireUtf8();
                                break;
                            }
                            case 16: {
                                adType = input.readInt32();
                                break;
                            }
                            case 24: {
                                start = input.readInt64();
                                break;
                            }
                            case 32: {
                                finish = input.readInt64();
                                break;
                            }
                            case 40: {
                                requestFlags = input.readInt32();
                                break;
                            }
                            case 48: {
                                // Any non-zero varint reads as true.
                                success = input.readBool();
                                break;
                            }
                            case 58: {
                                network = input.readStringRequireUtf8();
                                break;
                            }
                        }
                    }
                } catch (InvalidProtocolBufferException e) {
                    // dynamicMethod declares no checked exceptions, so the error travels wrapped,
                    // carrying the fields read so far.
                    throw new RuntimeException(e.setUnfinishedMessage(this));
                } catch (IOException e) {
                    // A plain I/O failure is first turned into a protocol-buffer exception, so
                    // both failure paths wrap the same exception type.
                    throw new RuntimeException(
                            new InvalidProtocolBufferException(
                                    e.getMessage()).setUnfinishedMessage(this));
                }
            }
            // A parse that reaches end of input falls through into this case.
            case GET_DEFAULT_INSTANCE: {
                return DEFAULT_INSTANCE;
            }
            case GET_PARSER: {
                // Double-checked locking on the volatile PARSER creates the parser once across
                // threads.
                if (PARSER == null) {
                    synchronized (Timing.class) {
                        if (PARSER == null) {
                            PARSER = new DefaultInstanceBasedParser(DEFAULT_INSTANCE);
                        }
                    }
                }
                return PARSER;
            }
            default: {
                throw new UnsupportedOperationException();
            }
        }
    }

    private static final Timing DEFAULT_INSTANCE;

    static {
        // The shared default is frozen before any builder or parser uses it as a starting point.
        DEFAULT_INSTANCE = new Timing();
        DEFAULT_INSTANCE.makeImmutable();
    }

    public static Timing getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    private static volatile Parser<Timing> PARSER;

    public static Parser<Timing> getParser() {
        return DEFAULT_INSTANCE.getParserForType();
    }
}
