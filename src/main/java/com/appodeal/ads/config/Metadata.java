/*
 * Defines a protobuf-lite message with no fields: writeTo emits nothing, the serialized size is 0,
 * and parsing reads past every field without keeping any. A single frozen DEFAULT_INSTANCE is the
 * starting point for newBuilder, the answer to GET_DEFAULT_INSTANCE and the base of the lazily
 * created parser. Any Metadata, built or parsed, therefore holds no data.
 */
package com.appodeal.ads.config;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Parser;

import java.io.IOException;

/**
 * Field 8 of NetworkInfo. It has no fields yet.
 */
public final class Metadata extends
        GeneratedMessageLite<Metadata, Metadata.Builder> {
    private Metadata() {
    }

    /**
     * With no fields there is nothing to write. A parent that nests a Metadata adds only its own
     * tag and a zero length.
     */
    public void writeTo(CodedOutputStream output) throws java.io.IOException {
    }

    public int getSerializedSize() {
        int size = memoizedSerializedSize;
        // The value -1 means the size is not yet computed. The size here is always 0 and is cached
        // after the first call.
        if (size != -1) return size;

        size = 0;
        memoizedSerializedSize = size;
        return size;
    }

    public static Builder newBuilder() {
        return (Builder) DEFAULT_INSTANCE.toBuilder();
    }

    public static final class Builder extends
            GeneratedMessageLite.Builder<
                    Metadata, Builder> {
        private Builder() {
            // With no fields to set, a builder can only hand back a copy of the empty default.
            super(DEFAULT_INSTANCE);
        }
    }

    protected final Object dynamicMethod(
            MethodToInvoke method,
            Object arg0, Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE: {
                return new Metadata();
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
                // Merging or comparing has no fields to visit, so the instance is returned as it
                // is.
                return this;
            }
            case MERGE_FROM_STREAM: {
                CodedInputStream input = (CodedInputStream) arg0;
                try {
                    boolean done = false;
                    while (!done) {
                        // Tag 0 signals the end of input. Every other tag is unknown here and goes
                        // to default.
                        int tag = input.readTag();
                        switch (tag) {
                            case 0:
                                done = true;
                                break;
                            default: {
                                // Unknown fields are dropped. skipField returns false on an
                                // end-group tag, ending the loop.
                                if (!input.skipField(tag)) {
                                    done = true;
                                }
                                break;
                            }
                        }
                    }
                } catch (InvalidProtocolBufferException e) {
                    // dynamicMethod cannot throw checked exceptions, so the parse error is wrapped
                    // in a RuntimeException, with the partial message attached.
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
                // Double-checked locking on the volatile PARSER creates one parser on first use.
                if (PARSER == null) {
                    synchronized (Metadata.class) {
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

    private static final Metadata DEFAULT_INSTANCE;

    static {
        DEFAULT_INSTANCE = new Metadata();
        // The frozen default can be shared by all builders and callers.
        DEFAULT_INSTANCE.makeImmutable();
    }

    public static Metadata getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    private static volatile Parser<Metadata> PARSER;

    public static Parser<Metadata> getParser() {
        // getParserForType reaches the GET_PARSER branch above.
        return DEFAULT_INSTANCE.getParserForType();
    }
}
