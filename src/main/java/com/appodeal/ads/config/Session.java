/*
 * Carries a session's id and start time as two int64 fields in an immutable protobuf-lite message.
 * Builders copy the shared DEFAULT_INSTANCE before changing it, and parsing fills a fresh instance
 * through the MERGE_FROM_STREAM case of dynamicMethod. writeTo and getSerializedSize skip any
 * field equal to zero, so a zero id or start cannot be told apart from one that was never set.
 */
package com.appodeal.ads.config;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Parser;

import java.io.IOException;

/**
 * Field 7 of AdConfig: the current session, its id and start time in ms.
 */
public final class Session extends
        GeneratedMessageLite<Session, Session.Builder> {
    /**
     * Both longs start at 0, the default value that is never written.
     */
    private Session() {
    }

    private long id;

    /**
     * <code>int64 id = 1;</code>
     */
    public long getId() {
        return id;
    }

    /**
     * <code>int64 id = 1;</code>
     */
    private void setId(long value) {
        id = value;
    }

    private long start;

    /**
     * <code>int64 start = 2;</code>
     */
    public long getStart() {
        return start;
    }

    /**
     * <code>int64 start = 2;</code>
     */
    private void setStart(long value) {
        start = value;
    }

    public void writeTo(CodedOutputStream output) throws java.io.IOException {
        // Field 1 goes out as a varint after tag byte 8. A negative id takes ten bytes, since
        // int64 is sign-extended and not zigzag-encoded.
        if (id != 0L) {
            output.writeInt64(1, id);
        }
        // A millisecond time such as 1,500,000,000,000 needs 41 bits, so it takes six varint bytes
        // plus the tag byte 16, seven in all.
        if (start != 0L) {
            output.writeInt64(2, start);
        }
    }

    public int getSerializedSize() {
        int size = memoizedSerializedSize;
        // -1 means not yet computed. Later calls return the cached sum, which must match what
        // writeTo emits field for field.
        if (size != -1) return size;

        size = 0;
        if (id != 0L) {
            size += CodedOutputStream.computeInt64Size(1, id);
        }
        if (start != 0L) {
            size += CodedOutputStream.computeInt64Size(2, start);
        }
        memoizedSerializedSize = size;
        return size;
    }

    public static Builder newBuilder() {
        return (Builder) DEFAULT_INSTANCE.toBuilder();
    }

    public static final class Builder extends
            GeneratedMessageLite.Builder<
                    Session, Builder> {
        private Builder() {
            super(DEFAULT_INSTANCE);
        }

        /**
         * <code>int64 id = 1;</code>
         */
        public Builder setId(long value) {
            // copyOnWrite keeps any message already built from this builder unchanged.
            copyOnWrite();
            ((Session) instance).setId(value);
            return this;
        }

        /**
         * <code>int64 start = 2;</code>
         */
        public Builder setStart(long value) {
            copyOnWrite();
            ((Session) instance).setStart(value);
            return this;
        }
    }

    protected final Object dynamicMethod(
            MethodToInvoke method,
            Object arg0, Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE: {
                return new Session();
            }
            case IS_INITIALIZED: {
                // A non-null result means initialized; with no required fields this always holds.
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
                Session other = (Session) arg1;
                // Zero counts as unset for both fields, so a merge replaces the current value only
                // with a non-zero value from other.
                id = visitor.visitLong(id != 0L, id, other.id != 0L, other.id);
                start = visitor.visitLong(start != 0L, start, other.start != 0L, other.start);
                return this;
            }
            case MERGE_FROM_STREAM: {
                CodedInputStream input = (CodedInputStream) arg0;
                try {
                    boolean done = false;
                    while (!done) {
                        // 0 marks end of input. 8 is field 1 ((1 << 3) | 0) and 16 is field 2 ((2
                        // << 3) | 0), both varints.
                        int tag = input.readTag();
                        switch (tag) {
                            case 0:
                                done = true;
                                break;
                            default: {
                                // Other field numbers are skipped and lost. So is a known number
                                // with another wire type: for example, tag 10 for field 1 lands
                                // here.
                                if (!input.skipField(tag)) {
                                    done = true;
                                }
                                break;
                            }
                            case 8: {
                                id = input.readInt64();
                                break;
                            }
                            case 16: {
                                // A repeated tag overwrites the earlier value, so the last start
                                // on the wire wins.
                                start = input.readInt64();
                                break;
                            }
                        }
                    }
                } catch (InvalidProtocolBufferException e) {
                    // The exception is wrapped unchecked because dynamicMethod declares none; the
                    // partly read message travels with it.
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
                // The parser is built lazily, once; the volatile read lets the unlocked check see
                // a fully constructed parser.
                if (PARSER == null) {
                    synchronized (Session.class) {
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

    private static final Session DEFAULT_INSTANCE;

    static {
        // A frozen shared default; newBuilder and the parser both start from it.
        DEFAULT_INSTANCE = new Session();
        DEFAULT_INSTANCE.makeImmutable();
    }

    public static Session getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    private static volatile Parser<Session> PARSER;

    public static Parser<Session> getParser() {
        return DEFAULT_INSTANCE.getParserForType();
    }
}
