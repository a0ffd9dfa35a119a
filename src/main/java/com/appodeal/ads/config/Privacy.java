/*
 * Encodes two privacy flags, gdpr and consent, as a protobuf-lite message in which false is the
 * default and is never written. A Privacy with both flags false serializes to zero bytes, and one
 * with both true serializes to 4. Builder setters copy on write from a shared frozen default,
 * writeTo and getSerializedSize use the same true checks, and MERGE_FROM_STREAM reads the flags
 * back from varints.
 */
package com.appodeal.ads.config;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Parser;

import java.io.IOException;

/**
 * Field 3 of AdConfig: whether GDPR applies and whether data may be collected.
 */
public final class Privacy extends
        GeneratedMessageLite<Privacy, Privacy.Builder> {
    /**
     * Both flags start false, which is also the value that is never sent.
     */
    private Privacy() {
    }

    private boolean gdpr;

    /**
     * <code>bool gdpr = 1;</code>
     */
    public boolean getGdpr() {
        return gdpr;
    }

    /**
     * <code>bool gdpr = 1;</code>
     */
    private void setGdpr(boolean value) {
        gdpr = value;
    }

    private boolean consent;

    /**
     * <code>bool consent = 2;</code>
     */
    public boolean getConsent() {
        return consent;
    }

    /**
     * <code>bool consent = 2;</code>
     */
    private void setConsent(boolean value) {
        consent = value;
    }

    public void writeTo(CodedOutputStream output) throws java.io.IOException {
        // Only true flags are written, each as a tag byte plus a one-byte varint 1.
        if (gdpr) {
            output.writeBool(1, gdpr);
        }
        if (consent) {
            output.writeBool(2, consent);
        }
    }

    public int getSerializedSize() {
        int size = memoizedSerializedSize;
        // The value -1 means not yet computed. The cached size is reused because a built message
        // does not change.
        if (size != -1) return size;

        size = 0;
        if (gdpr) {
            // computeBoolSize is 1 tag byte plus 1 value byte, so both flags true give 2 + 2 = 4.
            size += CodedOutputStream.computeBoolSize(1, gdpr);
        }
        if (consent) {
            size += CodedOutputStream.computeBoolSize(2, consent);
        }
        // The total must match writeTo, which skips the same false flags.
        memoizedSerializedSize = size;
        return size;
    }

    public static Builder newBuilder() {
        return (Builder) DEFAULT_INSTANCE.toBuilder();
    }

    public static final class Builder extends
            GeneratedMessageLite.Builder<
                    Privacy, Builder> {
        private Builder() {
            super(DEFAULT_INSTANCE);
        }

        /**
         * <code>bool gdpr = 1;</code>
         */
        public Builder setGdpr(boolean value) {
            // copyOnWrite gives the builder its own copy first, so the shared default stays
            // false/false.
            copyOnWrite();
            ((Privacy) instance).setGdpr(value);
            return this;
        }

        /**
         * <code>bool consent = 2;</code>
         */
        public Builder setConsent(boolean value) {
            copyOnWrite();
            ((Privacy) instance).setConsent(value);
            return this;
        }
    }

    protected final Object dynamicMethod(
            MethodToInvoke method,
            Object arg0, Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE: {
                return new Privacy();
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
                Privacy other = (Privacy) arg1;
                // Each flag doubles as its own presence mark. Under the merge visitor, a true in
                // other sets this flag, while a false in other never clears a true: merging gdpr
                // false into gdpr true leaves true.
                gdpr = visitor.visitBoolean(gdpr, gdpr, other.gdpr, other.gdpr);
                consent = visitor.visitBoolean(consent, consent, other.consent, other.consent);
                return this;
            }
            case MERGE_FROM_STREAM: {
                CodedInputStream input = (CodedInputStream) arg0;
                try {
                    boolean done = false;
                    while (!done) {
                        // readTag returns 0 at the end of input, which case 0 uses to stop.
                        int tag = input.readTag();
                        switch (tag) {
                            case 0:
                                done = true;
                                break;
                            default: {
                                // Unknown fields are skipped and lost. skipField returns false on
                                // an end-group tag, which also stops the loop.
                                if (!input.skipField(tag)) {
                                    done = true;
                                }
                                break;
                            }
                            // Tag 8 is field 1 as a varint (1 << 3 | 0), and tag 16 is field 2 as
                            // a varint (2 << 3 | 0).
                            case 8: {
                                // readBool takes any non-zero varint as true.
                                gdpr = input.readBool();
                                break;
                            }
                            case 16: {
                                consent = input.readBool();
                                break;
                            }
                        }
                    }
                } catch (InvalidProtocolBufferException e) {
                    // The checked parse error is carried out as the cause of a RuntimeException,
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
                // Double-checked locking on the volatile PARSER builds one parser lazily and lets
                // later calls skip the lock.
                if (PARSER == null) {
                    synchronized (Privacy.class) {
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

    private static final Privacy DEFAULT_INSTANCE;

    static {
        DEFAULT_INSTANCE = new Privacy();
        // Freezing the default lets every builder and caller share it unchanged.
        DEFAULT_INSTANCE.makeImmutable();
    }

    public static Privacy getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    private static volatile Parser<Privacy> PARSER;

    public static Parser<Privacy> getParser() {
        // getParserForType goes through the GET_PARSER branch, so every call returns the same
        // parser.
        return DEFAULT_INSTANCE.getParserForType();
    }
}
