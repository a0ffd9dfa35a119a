/*
 * Holds one network entry as a protocol buffers lite message: an enabled flag, name, version and
 * country strings, start and end times, a count, and a nested Metadata detail. It follows the same
 * pattern as AdConfig. Builder setters copy on write and call private field setters, writeTo and
 * getSerializedSize emit only non-default fields in field-number order, and dynamicMethod serves
 * the runtime's requests for instances, merging, stream parsing and the parser. getDefaultInstance
 * and getParser expose the shared immutable default and its lazily made parser, and AdConfig uses
 * both for its field 2.
 */
package com.appodeal.ads.config;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Parser;

import java.io.IOException;

/**
 * Unset means false, "" or 0 for the scalars and null for detail.
 */
public final class NetworkInfo extends
        GeneratedMessageLite<NetworkInfo, NetworkInfo.Builder> implements
        NetworkInfoOrBuilder {
    /**
     * The strings are set here rather than where they are declared; they must be non-null before
     * writeTo, getSerializedSize or VISIT call isEmpty on them.
     */
    private NetworkInfo() {
        name = "";
        version = "";
        country = "";
    }

    /**
     * false counts as unset, so a disabled entry writes nothing for field 1.
     */
    private boolean enabled;

    /**
     * <code>bool enabled = 1;</code>
     */
    private void setEnabled(boolean value) {

        enabled = value;
    }

    private String name;

    /**
     * <code>string name = 2;</code>
     */
    public String getName() {
        return name;
    }

    /**
     * <code>string name = 2;</code>
     */
    private void setName(String value) {
        // Keeps name non-null for the isEmpty calls; "" is accepted and then left out of the
        // output.
        if (value == null) {
            throw new NullPointerException();
        }
        name = value;

    }

    private String version;

    /**
     * <code>string version = 3;</code>
     */
    public String getVersion() {
        return version;
    }

    /**
     * <code>string version = 3;</code>
     */
    private void setVersion(String value) {
        if (value == null) {
            throw new NullPointerException();
        }
        version = value;

    }

    /**
     * 0 counts as unset; negative values are accepted and cost ten varint bytes.
     */
    private long startTime;

    /**
     * <code>int64 start_time = 4;</code>
     */
    private void setStartTime(long value) {

        startTime = value;
    }

    private String country;

    /**
     * <code>string country = 5;</code>
     */
    public String getCountry() {
        return country;
    }

    /**
     * <code>string country = 5;</code>
     */
    private void setCountry(String value) {
        if (value == null) {
            throw new NullPointerException();
        }
        country = value;

    }

    private long endTime;

    /**
     * <code>int64 end_time = 6;</code>
     */
    private void setEndTime(long value) {

        endTime = value;
    }

    /**
     * Sent as int32 on the wire, and a negative count is sign-extended, so -1 takes 10 varint
     * bytes plus a tag.
     */
    private int count;

    /**
     * <code>int32 count = 7;</code>
     */
    private void setCount(int value) {

        count = value;
    }

    private Metadata detail;

    /**
     * <code>.Metadata detail = 8;</code>
     */
    public Metadata getDetail() {
        // Falls back to the shared Metadata default, so callers never get null even when field 8
        // was absent.
        return detail == null ? Metadata.getDefaultInstance() : detail;
    }

    /**
     * <code>.Metadata detail = 8;</code>
     */
    private void setDetail(Metadata value) {
        if (value == null) {
            throw new NullPointerException();
        }
        detail = value;

    }

    /**
     * Each condition here mirrors one in getSerializedSize; changing one without the other would
     * make the length prefix AdConfig writes for field 2 disagree with these bytes.
     */
    public void writeTo(CodedOutputStream output) throws java.io.IOException {
        if (enabled) {
            // Example: true writes tag byte 8 (1 << 3 | 0) followed by the single byte 1.
            output.writeBool(1, enabled);
        }
        if (!name.isEmpty()) {
            output.writeString(2, getName());
        }
        if (!version.isEmpty()) {
            output.writeString(3, getVersion());
        }
        if (startTime != 0L) {
            output.writeInt64(4, startTime);
        }
        if (!country.isEmpty()) {
            output.writeString(5, getCountry());
        }
        if (endTime != 0L) {
            output.writeInt64(6, endTime);
        }
        if (count != 0) {
            output.writeInt32(7, count);
        }
        if (detail != null) {
            output.writeMessage(8, getDetail());
        }
    }

    public int getSerializedSize() {
        int size = memoizedSerializedSize;
        // Returns the cached value; it is valid because a built message is not mutated later.
        if (size != -1) return size;

        size = 0;
        if (enabled) {
            // Always 2 here: one tag byte and one value byte.
            size += CodedOutputStream.computeBoolSize(1, enabled);
        }
        if (!name.isEmpty()) {
            size += CodedOutputStream.computeStringSize(2, getName());
        }
        if (!version.isEmpty()) {
            size += CodedOutputStream.computeStringSize(3, getVersion());
        }
        if (startTime != 0L) {
            size += CodedOutputStream.computeInt64Size(4, startTime);
        }
        if (!country.isEmpty()) {
            size += CodedOutputStream.computeStringSize(5, getCountry());
        }
        if (endTime != 0L) {
            size += CodedOutputStream.computeInt64Size(6, endTime);
        }
        if (count != 0) {
            // Example: count 5 adds 2 bytes, while count -1 adds 11 because of sign extension.
            size += CodedOutputStream.computeInt32Size(7, count);
        }
        if (detail != null) {
            size += CodedOutputStream.computeMessageSize(8, getDetail());
        }
        memoizedSerializedSize = size;
        return size;
    }

    public static Builder newBuilder() {
        // Goes through NEW_BUILDER in dynamicMethod, so the builder starts from the all-unset
        // default.
        return (Builder) DEFAULT_INSTANCE.toBuilder();
    }

    public static final class Builder extends
            GeneratedMessageLite.Builder<
                    NetworkInfo, Builder> implements
            NetworkInfoOrBuilder {
        private Builder() {
            // The shared default is only the starting point; copyOnWrite prevents writes to it.
            super(DEFAULT_INSTANCE);
        }


        /**
         * <code>bool enabled = 1;</code>
         */
        public Builder setEnabled(boolean value) {
            // copyOnWrite runs first in every setter, so messages built earlier from this builder
            // stay unchanged.
            copyOnWrite();
            ((NetworkInfo) instance).setEnabled(value);
            return this;
        }

        /**
         * <code>string name = 2;</code>
         */
        public Builder setName(String value) {
            copyOnWrite();
            ((NetworkInfo) instance).setName(value);
            return this;
        }

        /**
         * <code>string version = 3;</code>
         */
        public Builder setVersion(String value) {
            copyOnWrite();
            ((NetworkInfo) instance).setVersion(value);
            return this;
        }

        /**
         * <code>int64 start_time = 4;</code>
         */
        public Builder setStartTime(long value) {
            copyOnWrite();
            ((NetworkInfo) instance).setStartTime(value);
            return this;
        }

        /**
         * <code>string country = 5;</code>
         */
        public Builder setCountry(String value) {
            copyOnWrite();
            ((NetworkInfo) instance).setCountry(value);
            return this;
        }

        /**
         * <code>int64 end_time = 6;</code>
         */
        public Builder setEndTime(long value) {
            copyOnWrite();
            ((NetworkInfo) instance).setEndTime(value);
            return this;
        }

        /**
         * <code>int32 count = 7;</code>
         */
        public Builder setCount(int value) {
            copyOnWrite();
            ((NetworkInfo) instance).setCount(value);
            return this;
        }

        /**
         * <code>.Metadata detail = 8;</code>
         */
        public Builder setDetail(Metadata value) {
            // Replaces detail as a whole; unlike parsing, it does not merge with an earlier value.
            copyOnWrite();
            ((NetworkInfo) instance).setDetail(value);
            return this;
        }

    }

    /**
     * Same dispatch contract as in AdConfig: the runtime picks the case, and arg0 and arg1 are
     * used only by VISIT and MERGE_FROM_STREAM.
     */
    protected final Object dynamicMethod(
            MethodToInvoke method,
            Object arg0, Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE: {
                return new NetworkInfo();
            }
            case IS_INITIALIZED: {
                return DEFAULT_INSTANCE;
            }
            case MAKE_IMMUTABLE: {
                return null;
            }
            case NEW_BUILDER: {
                return new Builder();
            }
            case VISIT: {
                Visitor visitor = (Visitor) arg0;
                NetworkInfo other = (NetworkInfo) arg1;
                // The boolean is its own presence flag, so false counts as absent in both this
                // message and other.
                enabled = visitor.visitBoolean(enabled, enabled, other.enabled, other.enabled);
                name = visitor.visitString(!name.isEmpty(), name, !other.name.isEmpty(), other.name);
                version = visitor.visitString(!version.isEmpty(), version, !other.version.isEmpty(), other.version);
                startTime = visitor.visitLong(startTime != 0L, startTime, other.startTime != 0L, other.startTime);
                country = visitor.visitString(!country.isEmpty(), country, !other.country.isEmpty(), other.country);
                endTime = visitor.visitLong(endTime != 0L, endTime, other.endTime != 0L, other.endTime);
                count = visitor.visitInt(count != 0, count, other.count != 0, other.count);
                // null means absent; with two non-null details, the visitor decides how they
                // combine.
                detail = (com.appodeal.ads.config.Metadata) visitor.visitMessage(detail, other.detail);
                if (visitor == MergeFromVisitor
                        .INSTANCE) {
                }
                return this;
            }
            case MERGE_FROM_STREAM: {
                CodedInputStream input = (CodedInputStream) arg0;
                ExtensionRegistryLite extensionRegistry = (ExtensionRegistryLite) arg1;
                try {
                    boolean done = false;
                    while (!done) {
                        // Example: 32 is (4 << 3) | 0, start_time as a varint, and 66 is (8 << 3)
                        // | 2, detail as a length-delimited message.
                        int tag = input.readTag();
                        switch (tag) {
                            case 0:
                                done = true;
                                break;
                            default: {
                                // Unknown fields are dropped; a false return, on an end-group tag,
                                // stops the loop.
                                if (!input.skipField(tag)) {
                                    done = true;
                                }
                                break;
                            }
                            case 8: {

                                // readBool turns any non-zero varint into true.
                                enabled = input.readBool();
                                break;
                            }
                            case 18: {
                                // Invalid UTF-8 makes readStringRequireUtf8 throw, which ends the
                                // whole parse through the catch below.
                                String s = input.readStringRequireUtf8();

                                name = s;
                                break;
                            }
                            case 26: {
                                String s = input.readStringRequireUtf8();

                                version = s;
                                break;
                            }
                            case 32: {

                                startTime = input.readInt64();
                                break;
                            }
                            case 42: {
                                String s = input.readStringRequireUtf8();

                                country = s;
                                break;
                            }
                            case 48: {

                                endTime = input.readInt64();
                                break;
                            }
                            case 56: {

                                count = input.readInt32();
                                break;
                            }
                            case 66: {
                                // An earlier detail from the same stream or the target message is
                                // merged with the new one rather than replaced.
                                Metadata.Builder subBuilder = null;
                                if (detail != null) {
                                    subBuilder = detail.toBuilder();
                                }
                                detail = input.readMessage(Metadata.getParser(), extensionRegistry);
                                if (subBuilder != null) {
                                    subBuilder.mergeFrom(detail);
                                    detail = subBuilder.buildPartial();
                                }

                                break;
                            }
                        }
                    }
                } catch (InvalidProtocolBufferException e) {
                    // Wrapped because dynamicMethod cannot throw checked exceptions; the cause
                    // carries this partly filled message.
                    throw new RuntimeException(e.setUnfinishedMessage(this));
                } catch (
                        IOException e) {
                    // Converts a plain IOException into InvalidProtocolBufferException so that all
                    // parse failures take the same shape.
                    throw new RuntimeException(
                            new InvalidProtocolBufferException(
                                    e.getMessage()).setUnfinishedMessage(this));
                } finally {
                }
            }
            case GET_DEFAULT_INSTANCE: {
                return DEFAULT_INSTANCE;
            }
            case GET_PARSER: {
                // Double-checked locking on the class; the volatile PARSER makes the published
                // parser visible to other threads.
                if (PARSER == null) {
                    synchronized (NetworkInfo.class) {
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


    private static final NetworkInfo DEFAULT_INSTANCE;

    static {
        DEFAULT_INSTANCE = new NetworkInfo();
        // Frozen before first use, since getDefaultInstance hands this same object to every
        // caller.
        DEFAULT_INSTANCE.makeImmutable();
    }

    /**
     * AdConfig.getNetworkInfo returns this when its field 2 is unset.
     */
    public static com.appodeal.ads.config.NetworkInfo getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    private static volatile Parser<NetworkInfo> PARSER;

    /**
     * getParserForType reaches the GET_PARSER case; AdConfig passes the result to readMessage when
     * it parses field 2.
     */
    public static Parser<NetworkInfo> getParser() {
        return DEFAULT_INSTANCE.getParserForType();
    }
}
