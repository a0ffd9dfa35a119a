/*
 * Holds one string, the SDK version, in an immutable protobuf-lite message. Instances come either
 * from newBuilder, whose setter copies the shared empty DEFAULT_INSTANCE before the first change,
 * or from the parser, which fills a fresh mutable instance through the MERGE_FROM_STREAM case of
 * dynamicMethod. writeTo and getSerializedSize both leave out an empty version, so an empty
 * version and an unset one encode to zero bytes and read back the same.
 */
package com.appodeal.ads.config;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Parser;

import java.io.IOException;

/**
 * Field 6 of AdConfig: the SDK version.
 */
public final class Sdk extends
        GeneratedMessageLite<Sdk, Sdk.Builder> {
    /**
     * Starting at the empty string means the isEmpty checks in writeTo, getSerializedSize and
     * VISIT never meet null.
     */
    private Sdk() {
        version = "";
    }

    private String version;

    /**
     * <code>string version = 1;</code>
     */
    public String getVersion() {
        return version;
    }

    /**
     * <code>string version = 1;</code>
     */
    private void setVersion(String value) {
        // Null is refused rather than stored; the empty string is the value that leaves the field
        // out of the encoding.
        if (value == null) {
            throw new NullPointerException();
        }
        version = value;
    }

    public void writeTo(CodedOutputStream output) throws java.io.IOException {
        // Field 1 is written as tag byte 10, then the UTF-8 length and bytes, so "1.0" takes 1 + 1
        // + 3 = 5 bytes.
        if (!version.isEmpty()) {
            output.writeString(1, version);
        }
    }

    public int getSerializedSize() {
        // -1 means not yet computed; the first call caches its sum, which stays valid because a
        // built message is not changed afterwards.
        int size = memoizedSerializedSize;
        if (size != -1) return size;

        size = 0;
        if (!version.isEmpty()) {
            size += CodedOutputStream.computeStringSize(1, version);
        }
        memoizedSerializedSize = size;
        return size;
    }

    public static Builder newBuilder() {
        return (Builder) DEFAULT_INSTANCE.toBuilder();
    }

    public static final class Builder extends
            GeneratedMessageLite.Builder<
                    Sdk, Builder> {
        private Builder() {
            super(DEFAULT_INSTANCE);
        }

        /**
         * <code>string version = 1;</code>
         */
        public Builder setVersion(String value) {
            // copyOnWrite detaches the builder from any message it has already produced, so that
            // message keeps its old version.
            copyOnWrite();
            ((Sdk) instance).setVersion(value);
            return this;
        }
    }

    protected final Object dynamicMethod(
            MethodToInvoke method,
            Object arg0, Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE: {
                return new Sdk();
            }
            // A non-null result means initialized; with no required fields this message always is.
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
                Sdk other = (Sdk) arg1;
                // On a merge, the visitor uses each side's value and whether it is non-empty, so a
                // non-empty other.version replaces this one.
                version = visitor.visitString(!version.isEmpty(), version, !other.version.isEmpty(), other.version);
                return this;
            }
            case MERGE_FROM_STREAM: {
                CodedInputStream input = (CodedInputStream) arg0;
                try {
                    boolean done = false;
                    while (!done) {
                        // A tag of 0 means end of input. Tag 10 is field 1 ((1 << 3) | 2), with
                        // wire type 2 meaning length-delimited.
                        int tag = input.readTag();
                        switch (tag) {
                            case 0:
                                done = true;
                                break;
                            default: {
                                // Unknown fields are read past and dropped; skipField returns
                                // false on an end-group tag, which also stops the loop.
                                if (!input.skipField(tag)) {
                                    done = true;
                                }
                                break;
                            }
                            case 10: {
                                // Bytes that are not valid UTF-8 fail the parse; if the tag
                                // repeats, the last value wins.
                                version = input.readStringRequireUtf8();
                                break;
                            }
                        }
                    }
                } catch (InvalidProtocolBufferException e) {
                    // dynamicMethod declares no checked exceptions, so the error travels wrapped,
                    // with the partly read message attached.
                    throw new RuntimeException(e.setUnfinishedMessage(this));
                } catch (IOException e) {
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
                // Double-checked locking on the volatile field builds the parser once, even with
                // concurrent callers.
                if (PARSER == null) {
                    synchronized (Sdk.class) {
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

    private static final Sdk DEFAULT_INSTANCE;

    static {
        // The shared empty instance is frozen at once; builders start from it and the parser uses
        // it as its prototype.
        DEFAULT_INSTANCE = new Sdk();
        DEFAULT_INSTANCE.makeImmutable();
    }

    public static Sdk getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    private static volatile Parser<Sdk> PARSER;

    public static Parser<Sdk> getParser() {
        return DEFAULT_INSTANCE.getParserForType();
    }
}
