/*
 * Holds three device strings (an identifier, the OS version and the model) as an immutable
 * protobuf-lite message, built through Builder, written by writeTo and read back by the
 * MERGE_FROM_STREAM branch of dynamicMethod. Each string starts as "" and counts as unset while it
 * is empty. For that reason writeTo, getSerializedSize and VISIT all test presence with isEmpty(),
 * and an empty field is simply not sent. Every Builder starts from one shared, frozen
 * DEFAULT_INSTANCE, and the lazily created parser is based on it too.
 */
package com.appodeal.ads.config;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Parser;

import java.io.IOException;

/**
 * Field 4 of AdConfig. A field whose key the consent rules forbid stays unset.
 */
public final class Device extends
        GeneratedMessageLite<Device, Device.Builder> {
    /**
     * Every field starts at "" so that none is ever null, which the isEmpty() checks in writeTo,
     * getSerializedSize and VISIT rely on.
     */
    private Device() {
        ifa = "";
        osVersion = "";
        model = "";
    }

    private String ifa;

    /**
     * <code>string ifa = 1;</code>
     */
    public String getIfa() {
        return ifa;
    }

    /**
     * <code>string ifa = 1;</code>
     */
    private void setIfa(String value) {
        // Rejecting null keeps every field non-null; an empty string is the way to leave a field
        // unset.
        if (value == null) {
            throw new NullPointerException();
        }
        ifa = value;
    }

    private String osVersion;

    /**
     * <code>string os_version = 2;</code>
     */
    public String getOsVersion() {
        return osVersion;
    }

    /**
     * <code>string os_version = 2;</code>
     */
    private void setOsVersion(String value) {
        if (value == null) {
            throw new NullPointerException();
        }
        osVersion = value;
    }

    private String model;

    /**
     * <code>string model = 3;</code>
     */
    public String getModel() {
        return model;
    }

    /**
     * <code>string model = 3;</code>
     */
    private void setModel(String value) {
        if (value == null) {
            throw new NullPointerException();
        }
        model = value;
    }

    public void writeTo(CodedOutputStream output) throws java.io.IOException {
        // Empty strings are skipped. A Device with only model "X" writes just tag 26, a length
        // byte of 1 and one byte of text.
        if (!ifa.isEmpty()) {
            output.writeString(1, ifa);
        }
        if (!osVersion.isEmpty()) {
            output.writeString(2, osVersion);
        }
        if (!model.isEmpty()) {
            output.writeString(3, model);
        }
    }

    public int getSerializedSize() {
        // The value -1 marks a size not yet computed. The cached value stays valid because a built
        // message does not change afterwards.
        int size = memoizedSerializedSize;
        if (size != -1) return size;

        size = 0;
        if (!ifa.isEmpty()) {
            // computeStringSize counts the tag, the length prefix and the UTF-8 bytes, so ifa
            // "abc" adds 1 + 1 + 3 = 5.
            size += CodedOutputStream.computeStringSize(1, ifa);
        }
        if (!osVersion.isEmpty()) {
            size += CodedOutputStream.computeStringSize(2, osVersion);
        }
        if (!model.isEmpty()) {
            size += CodedOutputStream.computeStringSize(3, model);
        }
        // This total must match what writeTo emits, and both use the same emptiness checks, so a
        // change to one needs the same change to the other.
        memoizedSerializedSize = size;
        return size;
    }

    public static Builder newBuilder() {
        // The builder starts from the shared default and gets its own copy only on the first
        // setter call.
        return (Builder) DEFAULT_INSTANCE.toBuilder();
    }

    public static final class Builder extends
            GeneratedMessageLite.Builder<
                    Device, Builder> {
        private Builder() {
            super(DEFAULT_INSTANCE);
        }

        /**
         * <code>string ifa = 1;</code>
         */
        public Builder setIfa(String value) {
            // copyOnWrite gives the builder a private mutable copy before the first change, so
            // neither the shared default nor a message already built is altered.
            copyOnWrite();
            ((Device) instance).setIfa(value);
            return this;
        }

        /**
         * <code>string os_version = 2;</code>
         */
        public Builder setOsVersion(String value) {
            copyOnWrite();
            ((Device) instance).setOsVersion(value);
            return this;
        }

        /**
         * <code>string model = 3;</code>
         */
        public Builder setModel(String value) {
            copyOnWrite();
            ((Device) instance).setModel(value);
            return this;
        }
    }

    protected final Object dynamicMethod(
            MethodToInvoke method,
            Object arg0, Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE: {
                return new Device();
            }
            case IS_INITIALIZED: {
                // A non-null result tells the library that the message is initialized; Device has
                // no required field, so every instance passes.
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
                Device other = (Device) arg1;
                // With the merge visitor, a non-empty value in other replaces this one, while an
                // empty one leaves this one as is. Merging model "" into model "X" keeps "X".
                ifa = visitor.visitString(!ifa.isEmpty(), ifa, !other.ifa.isEmpty(), other.ifa);
                osVersion = visitor.visitString(!osVersion.isEmpty(), osVersion, !other.osVersion.isEmpty(), other.osVersion);
                model = visitor.visitString(!model.isEmpty(), model, !other.model.isEmpty(), other.model);
                return this;
            }
            case MERGE_FROM_STREAM: {
                CodedInputStream input = (CodedInputStream) arg0;
                try {
                    boolean done = false;
                    while (!done) {
                        // readTag returns 0 at the end of input, which ends the loop through case
                        // 0.
                        int tag = input.readTag();
                        switch (tag) {
                            case 0:
                                done = true;
                                break;
                            default: {
                                // Unknown fields are read past and dropped. skipField returns
                                // false on an end-group tag, which also stops reading.
                                if (!input.skipField(tag)) {
                                    done = true;
                                }
                                break;
                            }
                            // Tag 10 is field 1 with wire type 2, length-delimited (1 << 3 | 2).
                            // Tags 18 and 26 are fields 2 and 3 encoded the same way.
                            case 10: {
                                // readStringRequireUtf8 throws InvalidProtocolBufferException when
                                // the bytes are not valid UTF-8, which ends up in the handler
                                // below.
                                ifa = input.readStringRequireUtf8();
                                break;
                            }
                            case 18: {
                                osVersion = input.readStringRequireUtf8();
                                break;
                            }
                            case 26: {
                                model = input.readStringRequireUtf8();
                                break;
                            }
                        }
                    }
                } catch (InvalidProtocolBufferException e) {
                    // dynamicMethod cannot throw checked exceptions, so the parse error is carried
                    // as the cause of a RuntimeException, with the partly read message attached.
                    throw new RuntimeException(e.setUnfinishedMessage(this));
                } catch (IOException e) {
                    // Any other I/O failure is first turned into an
                    // InvalidProtocolBufferException, so every read failure leaves this method in
                    // the same wrapped form.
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
                // Double-checked locking on the volatile PARSER creates one parser on the first
                // request and lets later calls skip the lock.
                if (PARSER == null) {
                    synchronized (Device.class) {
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

    private static final Device DEFAULT_INSTANCE;

    static {
        DEFAULT_INSTANCE = new Device();
        // Freezing the default lets every builder and caller share it without it changing under
        // them.
        DEFAULT_INSTANCE.makeImmutable();
    }

    public static Device getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    private static volatile Parser<Device> PARSER;

    public static Parser<Device> getParser() {
        // getParserForType reaches the GET_PARSER branch above, so all callers get the same lazily
        // created parser.
        return DEFAULT_INSTANCE.getParserForType();
    }
}
