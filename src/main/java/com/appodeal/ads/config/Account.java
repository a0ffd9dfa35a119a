/*
 * Protobuf lite message holding a single string, app_key, as field 1. Instances are built through
 * Builder, which copies the shared immutable default before its first change; writeTo and
 * getSerializedSize treat an empty key as absent, and dynamicMethod serves the runtime's requests
 * for new instances, merging, stream parsing and the parser.
 */
package com.appodeal.ads.config;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Parser;

import java.io.IOException;

/**
 * Field 1 of AdConfig: the app the request comes from.
 */
public final class Account extends
        GeneratedMessageLite<Account, Account.Builder> {
    private Account() {
        appKey = "";
    }

    /**
     * Never null: the constructor sets it to the empty string and setAppKey rejects null.
     */
    private String appKey;

    /**
     * <code>string app_key = 1;</code>
     */
    public String getAppKey() {
        return appKey;
    }

    /**
     * <code>string app_key = 1;</code>
     */
    private void setAppKey(String value) {
        if (value == null) {
            throw new NullPointerException();
        }
        appKey = value;
    }

    public void writeTo(CodedOutputStream output) throws java.io.IOException {
        // An empty key is not written, so it reads back as the default empty string.
        if (!appKey.isEmpty()) {
            output.writeString(1, appKey);
        }
    }

    public int getSerializedSize() {
        // -1 marks the size as not yet computed; after the first call the cached value is
        // returned.
        int size = memoizedSerializedSize;
        if (size != -1) return size;

        size = 0;
        if (!appKey.isEmpty()) {
            size += CodedOutputStream.computeStringSize(1, appKey);
        }
        memoizedSerializedSize = size;
        return size;
    }

    public static Builder newBuilder() {
        return (Builder) DEFAULT_INSTANCE.toBuilder();
    }

    public static final class Builder extends
            GeneratedMessageLite.Builder<
                    Account, Builder> {
        private Builder() {
            super(DEFAULT_INSTANCE);
        }

        /**
         * <code>string app_key = 1;</code>
         */
        public Builder setAppKey(String value) {
            // copyOnWrite runs first so the instance being changed is the builder's own copy, not
            // the shared default it started from.
            copyOnWrite();
            ((Account) instance).setAppKey(value);
            return this;
        }
    }

    protected final Object dynamicMethod(
            MethodToInvoke method,
            Object arg0, Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE: {
                return new Account();
            }
            case IS_INITIALIZED: {
                // A non-null result marks the message initialized; with no required fields this
                // holds for every instance.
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
                Account other = (Account) arg1;
                // Each side's presence is passed as non-emptiness, the same rule writeTo uses.
                appKey = visitor.visitString(!appKey.isEmpty(), appKey, !other.appKey.isEmpty(), other.appKey);
                return this;
            }
            case MERGE_FROM_STREAM: {
                CodedInputStream input = (CodedInputStream) arg0;
                try {
                    boolean done = false;
                    while (!done) {
                        // A tag is the field number times 8 plus the wire type, so app_key, field
                        // 1 with length-delimited type 2, arrives as 10; tag 0 means end of input.
                        int tag = input.readTag();
                        switch (tag) {
                            case 0:
                                done = true;
                                break;
                            default: {
                                // Unknown fields are skipped and not kept; skipField returns false
                                // on an end-group tag, which also ends the loop.
                                if (!input.skipField(tag)) {
                                    done = true;
                                }
                                break;
                            }
                            case 10: {
                                // Bytes that are not valid UTF-8 are rejected with
                                // InvalidProtocolBufferException.
                                appKey = input.readStringRequireUtf8();
                                break;
                            }
                        }
                    }
                } catch (InvalidProtocolBufferException e) {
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
                if (PARSER == null) {
                    synchronized (Account.class) {
                        // Checked again under the lock so only one parser is created; PARSER is
                        // volatile so other threads see it fully built.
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

    private static final Account DEFAULT_INSTANCE;

    static {
        DEFAULT_INSTANCE = new Account();
        // The default is frozen because every Builder starts from it and newBuilder hands it out.
        DEFAULT_INSTANCE.makeImmutable();
    }

    public static Account getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    private static volatile Parser<Account> PARSER;

    public static Parser<Account> getParser() {
        return DEFAULT_INSTANCE.getParserForType();
    }
}
