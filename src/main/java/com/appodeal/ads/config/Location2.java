/*
 * Carries a location as a protobuf-lite message: an int32 lt and the doubles lat and lon, each
 * defaulting to 0 and sent only when non-zero. Builder setters copy on write from a shared frozen
 * default, writeTo and getSerializedSize encode with matching zero checks, and MERGE_FROM_STREAM
 * decodes. Because zero means unset, a point exactly on latitude 0.0 or longitude 0.0 is written
 * without that coordinate. It still reads back as 0, so nothing is lost.
 */
package com.appodeal.ads.config;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Parser;

import java.io.IOException;

/**
 * Field 5 of AdConfig, set only while location may be collected. lt is the location
 * type (1: from the device).
 */
public final class Location2 extends
        GeneratedMessageLite<Location2, Location2.Builder> {
    private Location2() {
    }

    /**
     * The value 0 is both the default and the not-sent value.
     */
    private int lt;

    /**
     * <code>int32 lt = 1;</code>
     */
    public int getLt() {
        return lt;
    }

    /**
     * <code>int32 lt = 1;</code>
     */
    private void setLt(int value) {
        lt = value;
    }

    private double lat;

    /**
     * <code>double lat = 2;</code>
     */
    public double getLat() {
        return lat;
    }

    /**
     * <code>double lat = 2;</code>
     */
    private void setLat(double value) {
        lat = value;
    }

    private double lon;

    /**
     * <code>double lon = 3;</code>
     */
    public double getLon() {
        return lon;
    }

    /**
     * <code>double lon = 3;</code>
     */
    private void setLon(double value) {
        lon = value;
    }

    public void writeTo(CodedOutputStream output) throws java.io.IOException {
        // Zero fields are skipped. With lt 1 and lat 52.5 the output is 2 bytes for lt plus 9 for
        // lat, 11 in all.
        if (lt != 0) {
            output.writeInt32(1, lt);
        }
        // The comparison with 0D also treats -0.0 as zero, so a negative zero is not written; NaN
        // is not equal to 0 and is written.
        if (lat != 0D) {
            output.writeDouble(2, lat);
        }
        if (lon != 0D) {
            output.writeDouble(3, lon);
        }
    }

    public int getSerializedSize() {
        int size = memoizedSerializedSize;
        // The value -1 means not yet computed; once computed, the size is cached because a built
        // message does not change.
        if (size != -1) return size;

        size = 0;
        if (lt != 0) {
            // computeInt32Size gives 2 for lt 1, but 11 for any negative lt, because a negative
            // int32 is sign-extended to a 10-byte varint.
            size += CodedOutputStream.computeInt32Size(1, lt);
        }
        if (lat != 0D) {
            // A double always takes its tag byte plus 8 fixed bytes, 9 in all.
            size += CodedOutputStream.computeDoubleSize(2, lat);
        }
        if (lon != 0D) {
            size += CodedOutputStream.computeDoubleSize(3, lon);
        }
        // This total must equal what writeTo emits; both follow the same zero checks.
        memoizedSerializedSize = size;
        return size;
    }

    public static Builder newBuilder() {
        return (Builder) DEFAULT_INSTANCE.toBuilder();
    }

    public static final class Builder extends
            GeneratedMessageLite.Builder<
                    Location2, Builder> {
        private Builder() {
            super(DEFAULT_INSTANCE);
        }

        /**
         * <code>int32 lt = 1;</code>
         */
        public Builder setLt(int value) {
            // copyOnWrite makes a private copy before the first change, so the shared default is
            // never modified.
            copyOnWrite();
            ((Location2) instance).setLt(value);
            return this;
        }

        /**
         * <code>double lat = 2;</code>
         */
        public Builder setLat(double value) {
            copyOnWrite();
            ((Location2) instance).setLat(value);
            return this;
        }

        /**
         * <code>double lon = 3;</code>
         */
        public Builder setLon(double value) {
            copyOnWrite();
            ((Location2) instance).setLon(value);
            return this;
        }
    }

    protected final Object dynamicMethod(
            MethodToInvoke method,
            Object arg0, Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE: {
                return new Location2();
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
                Location2 other = (Location2) arg1;
                // With the merge visitor, a non-zero value in other replaces this one and a zero
                // leaves it. Merging lat 0 into lat 10.0 keeps 10.0.
                lt = visitor.visitInt(lt != 0, lt, other.lt != 0, other.lt);
                lat = visitor.visitDouble(lat != 0D, lat, other.lat != 0D, other.lat);
                lon = visitor.visitDouble(lon != 0D, lon, other.lon != 0D, other.lon);
                return this;
            }
            case MERGE_FROM_STREAM: {
                CodedInputStream input = (CodedInputStream) arg0;
                try {
                    boolean done = false;
                    while (!done) {
                        // readTag returns 0 at the end of input, which case 0 turns into the end
                        // of the loop.
                        int tag = input.readTag();
                        switch (tag) {
                            case 0:
                                done = true;
                                break;
                            default: {
                                // Unknown fields are skipped and discarded. An end-group tag makes
                                // skipField return false and stops the loop.
                                if (!input.skipField(tag)) {
                                    done = true;
                                }
                                break;
                            }
                            // Tag 8 is field 1 as a varint (1 << 3 | 0). Tags 17 and 25 are fields
                            // 2 and 3 with wire type 1, the fixed 64-bit form that doubles use (2
                            // << 3 | 1, 3 << 3 | 1).
                            case 8: {
                                lt = input.readInt32();
                                break;
                            }
                            case 17: {
                                lat = input.readDouble();
                                break;
                            }
                            case 25: {
                                lon = input.readDouble();
                                break;
                            }
                        }
                    }
                } catch (InvalidProtocolBufferException e) {
                    // The checked parse error leaves as the cause of a RuntimeException, with the
                    // partly read message attached.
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
                // Double-checked locking on the volatile PARSER creates one parser lazily and
                // avoids the lock afterwards.
                if (PARSER == null) {
                    synchronized (Location2.class) {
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

    private static final Location2 DEFAULT_INSTANCE;

    static {
        DEFAULT_INSTANCE = new Location2();
        // Freezing the default lets it back every Builder and the parser without being changed.
        DEFAULT_INSTANCE.makeImmutable();
    }

    public static Location2 getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    private static volatile Parser<Location2> PARSER;

    public static Parser<Location2> getParser() {
        return DEFAULT_INSTANCE.getParserForType();
    }
}
