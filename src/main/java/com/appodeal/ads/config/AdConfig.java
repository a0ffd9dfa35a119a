/*
 * Holds one configuration record as a protocol buffers lite message with thirteen fields: ten
 * nested messages, the label and tag strings, and a timestamp. Callers fill it through Builder,
 * whose setters copy on write and then call the private field setters. writeTo and
 * getSerializedSize emit only fields that are non-null, non-empty or non-zero, and they do so in
 * field-number order. dynamicMethod answers the runtime's requests for new instances, builders,
 * merging, stream parsing and the parser, and parseFrom turns wire bytes back into an instance.
 * The immutable DEFAULT_INSTANCE is shared as builder seed, getter fallback and parser prototype.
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
 * Unset means null for message fields, "" for strings and 0 for the timestamp; the field setters
 * are private and are called only from Builder, after copyOnWrite.
 */
public final class AdConfig extends
        GeneratedMessageLite<AdConfig, AdConfig.Builder> implements
        AdConfigOrBuilder {
    /**
     * Private so instances are made only by the static initialiser and the NEW_MUTABLE_INSTANCE
     * case of dynamicMethod; label and tag start from their empty-string initialisers.
     */
    private AdConfig() {
    }

    /**
     * Null means field 1 was never set or parsed; writeTo and getSerializedSize test this raw
     * field rather than the getter, which never returns null.
     */
    private Account account;

    /**
     * <code>.Account account = 1;</code>
     */
    public Account getAccount() {
        // Falls back to the shared immutable default so callers need no null check; that fallback
        // is still not serialized, because writeTo looks at the field and not at this getter.
        return account == null ? Account.getDefaultInstance() : account;
    }

    /**
     * <code>.Account account = 1;</code>
     */
    private void setAccount(Account value) {
        // Null is refused because null is reserved to mean unset, so this setter can replace the
        // value but cannot clear it.
        if (value == null) {
            throw new NullPointerException();
        }
        account = value;

    }

    private NetworkInfo networkInfo;

    /**
     * <code>.NetworkInfo networkInfo = 2;</code>
     */
    public NetworkInfo getNetworkInfo() {
        // Example: before any setNetworkInfo this returns NetworkInfo.getDefaultInstance(), whose
        // getName() is "" and whose getDetail() is an empty Metadata default.
        return networkInfo == null ? NetworkInfo.getDefaultInstance() : networkInfo;
    }

    /**
     * <code>.NetworkInfo networkInfo = 2;</code>
     */
    private void setNetworkInfo(NetworkInfo value) {
        if (value == null) {
            throw new NullPointerException();
        }
        networkInfo = value;

    }

    private Privacy privacy;

    /**
     * <code>.Privacy privacy = 3;</code>
     */
    public Privacy getPrivacy() {
        return privacy == null ? Privacy.getDefaultInstance() : privacy;
    }

    /**
     * <code>.Privacy privacy = 3;</code>
     */
    private void setPrivacy(Privacy value) {
        if (value == null) {
            throw new NullPointerException();
        }
        privacy = value;

    }

    private Device device;

    /**
     * <code>.Device device = 4;</code>
     */
    public Device getDevice() {
        return device == null ? Device.getDefaultInstance() : device;
    }

    /**
     * <code>.Device device = 4;</code>
     */
    private void setDevice(Device value) {
        if (value == null) {
            throw new NullPointerException();
        }
        device = value;

    }

    private Location2 location;

    /**
     * <code>.Location2 location = 5;</code>
     */
    public Location2 getLocation() {
        return location == null ? Location2.getDefaultInstance() : location;
    }

    /**
     * <code>.Location2 location = 5;</code>
     */
    private void setLocation(Location2 value) {
        if (value == null) {
            throw new NullPointerException();
        }
        location = value;

    }

    private Sdk sdk;

    /**
     * <code>.Sdk sdk = 6;</code>
     */
    public Sdk getSdk() {
        return sdk == null ? Sdk.getDefaultInstance() : sdk;
    }

    /**
     * <code>.Sdk sdk = 6;</code>
     */
    private void setSdk(Sdk value) {
        if (value == null) {
            throw new NullPointerException();
        }
        sdk = value;

    }

    private Session session;

    /**
     * <code>.Session session = 7;</code>
     */
    public Session getSession() {
        return session == null ? Session.getDefaultInstance() : session;
    }

    /**
     * <code>.Session session = 7;</code>
     */
    private void setSession(Session value) {
        if (value == null) {
            throw new NullPointerException();
        }
        session = value;

    }

    /**
     * Initialised to "" so writeTo, getSerializedSize and VISIT can call isEmpty without a null
     * test; an empty label counts as unset and is not written.
     */
    private String label = "";

    /**
     * <code>string label = 8;</code>
     */
    public String getLabel() {
        return label;
    }

    /**
     * <code>string label = 8;</code>
     */
    private void setLabel(String value) {
        // Keeps label non-null, which the isEmpty calls elsewhere rely on.
        if (value == null) {
            throw new NullPointerException();
        }
        label = value;

    }

    private String tag = "";

    /**
     * <code>string tag = 9;</code>
     */
    public String getTag() {
        return tag;
    }

    /**
     * <code>string tag = 9;</code>
     */
    private void setTag(String value) {
        if (value == null) {
            throw new NullPointerException();
        }
        tag = value;

    }

    private Ads ads;

    /**
     * <code>.Ads ads = 10;</code>
     */
    public Ads getAds() {
        return ads == null ? Ads.getDefaultInstance() : ads;
    }

    /**
     * <code>.Ads ads = 10;</code>
     */
    private void setAds(Ads value) {
        if (value == null) {
            throw new NullPointerException();
        }
        ads = value;

    }

    private Timing timing;

    /**
     * <code>.Timing timing = 11;</code>
     */
    public Timing getTiming() {
        return timing == null ? Timing.getDefaultInstance() : timing;
    }

    /**
     * <code>.Timing timing = 11;</code>
     */
    private void setTiming(Timing value) {
        if (value == null) {
            throw new NullPointerException();
        }
        timing = value;

    }

    /**
     * Assigned in this class only by the VISIT and MERGE_FROM_STREAM cases of dynamicMethod;
     * serialization treats it like the other message fields.
     */
    private Geo geo;

    /**
     * <code>.Geo geo = 12;</code>
     */
    public Geo getGeo() {
        return geo == null ? Geo.getDefaultInstance() : geo;
    }

    /**
     * Zero doubles as unset: a timestamp of 0 is neither written nor sized, so it reads back as 0
     * either way.
     */
    private long timestamp;

    /**
     * <code>int64 timestamp = 13;</code>
     */
    private void setTimestamp(long value) {

        // A primitive cannot be null, so any long is stored as is, negative values included.
        timestamp = value;
    }

    /**
     * The presence tests here must match those in getSerializedSize one for one, because an
     * enclosing writeMessage uses that size as the length prefix before calling this method.
     */
    public void writeTo(CodedOutputStream output) throws java.io.IOException {
        if (account != null) {
            output.writeMessage(1, getAccount());
        }
        if (networkInfo != null) {
            output.writeMessage(2, getNetworkInfo());
        }
        if (privacy != null) {
            output.writeMessage(3, getPrivacy());
        }
        if (device != null) {
            output.writeMessage(4, getDevice());
        }
        if (location != null) {
            output.writeMessage(5, getLocation());
        }
        if (sdk != null) {
            output.writeMessage(6, getSdk());
        }
        if (session != null) {
            output.writeMessage(7, getSession());
        }
        // Strings are tested on the raw field; an empty string is skipped just as a null message
        // is.
        if (!label.isEmpty()) {
            output.writeString(8, getLabel());
        }
        if (!tag.isEmpty()) {
            output.writeString(9, getTag());
        }
        if (ads != null) {
            output.writeMessage(10, getAds());
        }
        if (timing != null) {
            output.writeMessage(11, getTiming());
        }
        if (geo != null) {
            output.writeMessage(12, getGeo());
        }
        // Example: timestamp 1000 costs one tag byte (13 << 3 = 104) plus a two-byte varint; any
        // negative value costs ten varint bytes.
        if (timestamp != 0L) {
            output.writeInt64(13, timestamp);
        }
    }

    /**
     * Computes and caches the exact byte count writeTo will produce; memoizedSerializedSize comes
     * from the runtime and holds -1 until this first runs.
     */
    public int getSerializedSize() {
        int size = memoizedSerializedSize;
        // Returning the cached total holds because a built message is not changed afterwards;
        // Builder setters work on a copy.
        if (size != -1) return size;

        size = 0;
        // Each message term includes the tag, the length prefix and the nested message's own
        // getSerializedSize.
        if (account != null) {
            size += CodedOutputStream.computeMessageSize(1, getAccount());
        }
        if (networkInfo != null) {
            size += CodedOutputStream.computeMessageSize(2, getNetworkInfo());
        }
        if (privacy != null) {
            size += CodedOutputStream.computeMessageSize(3, getPrivacy());
        }
        if (device != null) {
            size += CodedOutputStream.computeMessageSize(4, getDevice());
        }
        if (location != null) {
            size += CodedOutputStream.computeMessageSize(5, getLocation());
        }
        if (sdk != null) {
            size += CodedOutputStream.computeMessageSize(6, getSdk());
        }
        if (session != null) {
            size += CodedOutputStream.computeMessageSize(7, getSession());
        }
        if (!label.isEmpty()) {
            // Example: label "ab" adds 4 bytes: one tag byte (8 << 3 | 2 = 66), one length byte
            // and two UTF-8 bytes.
            size += CodedOutputStream.computeStringSize(8, getLabel());
        }
        if (!tag.isEmpty()) {
            size += CodedOutputStream.computeStringSize(9, getTag());
        }
        if (ads != null) {
            size += CodedOutputStream.computeMessageSize(10, getAds());
        }
        if (timing != null) {
            size += CodedOutputStream.computeMessageSize(11, getTiming());
        }
        if (geo != null) {
            size += CodedOutputStream.computeMessageSize(12, getGeo());
        }
        if (timestamp != 0L) {
            // computeInt64Size gives one tag byte plus 1 to 10 varint bytes, so a timestamp of -1
            // adds 11 in all.
            size += CodedOutputStream.computeInt64Size(13, timestamp);
        }
        // Stored so later calls, including those made by writeMessage in enclosing messages,
        // return at once.
        memoizedSerializedSize = size;
        return size;
    }

    /**
     * toBuilder on the default reaches the NEW_BUILDER case below, so the builder starts with
     * every field unset; the cast is needed because toBuilder returns the runtime's generic
     * builder type.
     */
    public static Builder newBuilder() {
        return (Builder) DEFAULT_INSTANCE.toBuilder();
    }

    /**
     * Mutable front for AdConfig; each setter calls copyOnWrite first, so a message already
     * returned by build stays unchanged while the builder edits its own copy.
     */
    public static final class Builder extends
            GeneratedMessageLite.Builder<
                    AdConfig, Builder> implements
            AdConfigOrBuilder {
        private Builder() {
            // Seeds the builder with the shared default; copyOnWrite keeps that shared instance
            // from ever being written to.
            super(DEFAULT_INSTANCE);
        }


        /**
         * <code>.Account account = 1;</code>
         */
        public Builder setAccount(Account value) {
            // copyOnWrite must run before the delegate call; if value is null, the message setter
            // throws NullPointerException and the builder's copy keeps its previous account.
            copyOnWrite();
            ((AdConfig) instance).setAccount(value);
            return this;
        }

        /**
         * <code>.NetworkInfo networkInfo = 2;</code>
         */
        public Builder setNetworkInfo(NetworkInfo value) {
            copyOnWrite();
            ((AdConfig) instance).setNetworkInfo(value);
            return this;
        }

        /**
         * <code>.Privacy privacy = 3;</code>
         */
        public Builder setPrivacy(Privacy value) {
            copyOnWrite();
            ((AdConfig) instance).setPrivacy(value);
            return this;
        }

        /**
         * <code>.Device device = 4;</code>
         */
        public Builder setDevice(Device value) {
            copyOnWrite();
            ((AdConfig) instance).setDevice(value);
            return this;
        }

        /**
         * <code>.Location2 location = 5;</code>
         */
        public Builder setLocation(Location2 value) {
            copyOnWrite();
            ((AdConfig) instance).setLocation(value);
            return this;
        }

        /**
         * <code>.Sdk sdk = 6;</code>
         */
        public Builder setSdk(Sdk value) {
            copyOnWrite();
            ((AdConfig) instance).setSdk(value);
            return this;
        }

        /**
         * <code>.Session session = 7;</code>
         */
        public Builder setSession(Session value) {
            copyOnWrite();
            ((AdConfig) instance).setSession(value);
            return this;
        }

        /**
         * <code>string label = 8;</code>
         */
        public Builder setLabel(String value) {
            // Passing "" stores an empty label, which writeTo then omits, so it has the same
            // effect as clearing the field.
            copyOnWrite();
            ((AdConfig) instance).setLabel(value);
            return this;
        }

        /**
         * <code>string tag = 9;</code>
         */
        public Builder setTag(String value) {
            copyOnWrite();
            ((AdConfig) instance).setTag(value);
            return this;
        }

        /**
         * <code>.Ads ads = 10;</code>
         */
        public Builder setAds(Ads value) {
            // Replaces ads as a whole; merging into an existing value happens only in the VISIT
            // and MERGE_FROM_STREAM cases.
            copyOnWrite();
            ((AdConfig) instance).setAds(value);
            return this;
        }

        /**
         * <code>.Timing timing = 11;</code>
         */
        public Builder setTiming(Timing value) {
            copyOnWrite();
            ((AdConfig) instance).setTiming(value);
            return this;
        }

        /**
         * <code>int64 timestamp = 13;</code>
         */
        public Builder setTimestamp(long value) {
            // Passing 0 leaves the timestamp out of the serialized bytes, as if it were never set.
            copyOnWrite();
            ((AdConfig) instance).setTimestamp(value);
            return this;
        }

    }

    /**
     * Single dispatch point the protobuf lite runtime calls for per-type work; arg0 and arg1 carry
     * the visitor and the other message for VISIT, or the input stream and extension registry for
     * MERGE_FROM_STREAM, and the remaining cases ignore them.
     */
    protected final Object dynamicMethod(
            MethodToInvoke method,
            Object arg0, Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE: {
                // A fresh instance with every field unset, used by the runtime when it copies a
                // message for a builder or starts a parse.
                return new AdConfig();
            }
            case IS_INITIALIZED: {
                return DEFAULT_INSTANCE;
            }
            case MAKE_IMMUTABLE: {
                // Nothing to freeze here, since the class has no repeated or map fields.
                return null;
            }
            case NEW_BUILDER: {
                return new Builder();
            }
            // Combines this message with other field by field through the visitor; message fields
            // pass raw references, so null means absent, and scalars pass the non-empty or
            // non-zero tests as their presence flags, so "" or 0 in other counts as absent.
            case VISIT: {
                Visitor visitor = (Visitor) arg0;
                AdConfig other = (AdConfig) arg1;
                account = (com.appodeal.ads.config.Account) visitor.visitMessage(account, other.account);
                networkInfo = (com.appodeal.ads.config.NetworkInfo) visitor.visitMessage(networkInfo, other.networkInfo);
                privacy = (com.appodeal.ads.config.Privacy) visitor.visitMessage(privacy, other.privacy);
                device = (com.appodeal.ads.config.Device) visitor.visitMessage(device, other.device);
                location = (com.appodeal.ads.config.Location2) visitor.visitMessage(location, other.location);
                sdk = (com.appodeal.ads.config.Sdk) visitor.visitMessage(sdk, other.sdk);
                session = (com.appodeal.ads.config.Session) visitor.visitMessage(session, other.session);
                label = visitor.visitString(!label.isEmpty(), label, !other.label.isEmpty(), other.label);
                tag = visitor.visitString(!tag.isEmpty(), tag, !other.tag.isEmpty(), other.tag);
                ads = (com.appodeal.ads.config.Ads) visitor.visitMessage(ads, other.ads);
                timing = (com.appodeal.ads.config.Timing) visitor.visitMessage(timing, other.timing);
                geo = (com.appodeal.ads.config.Geo) visitor.visitMessage(geo, other.geo);
                timestamp = visitor.visitLong(timestamp != 0L, timestamp, other.timestamp != 0L, other.timestamp);
                if (visitor == MergeFromVisitor
                        .INSTANCE) {
                }
                // Returns this so the runtime can keep using the combined message.
                return this;
            }
            // Reads tag after tag until readTag returns 0 at end of input; each tag is (field
            // number << 3) | wire type, so 10 is field 1 length-delimited and 104 is field 13
            // varint.
            case MERGE_FROM_STREAM: {
                CodedInputStream input = (CodedInputStream) arg0;
                ExtensionRegistryLite extensionRegistry = (ExtensionRegistryLite) arg1;
                try {
                    boolean done = false;
                    while (!done) {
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
                            // If account is already set, because field 1 appears twice in the
                            // stream or the parse targets a filled message, the new value is
                            // merged into the old one instead of replacing it, as protobuf does
                            // for singular embedded messages.
                            case 10: {
                                Account.Builder subBuilder = null;
                                if (account != null) {
                                    subBuilder = account.toBuilder();
                                }
                                account = input.readMessage(Account.getParser(), extensionRegistry);
                                if (subBuilder != null) {
                                    subBuilder.mergeFrom(account);
                                    // buildPartial skips the initialisation check, so the merged
                                    // sub-message is stored as it is.
                                    account = subBuilder.buildPartial();
                                }

                                break;
                            }
                            case 18: {
                                NetworkInfo.Builder subBuilder = null;
                                if (networkInfo != null) {
                                    subBuilder = networkInfo.toBuilder();
                                }
                                networkInfo = input.readMessage(NetworkInfo.getParser(), extensionRegistry);
                                if (subBuilder != null) {
                                    subBuilder.mergeFrom(networkInfo);
                                    networkInfo = subBuilder.buildPartial();
                                }

                                break;
                            }
                            case 26: {
                                Privacy.Builder subBuilder = null;
                                if (privacy != null) {
                                    subBuilder = privacy.toBuilder();
                                }
                                privacy = input.readMessage(Privacy.getParser(), extensionRegistry);
                                if (subBuilder != null) {
                                    subBuilder.mergeFrom(privacy);
                                    privacy = subBuilder.buildPartial();
                                }

                                break;
                            }
                            case 34: {
                                Device.Builder subBuilder = null;
                                if (device != null) {
                                    subBuilder = device.toBuilder();
                                }
                                device = input.readMessage(Device.getParser(), extensionRegistry);
                                if (subBuilder != null) {
                                    subBuilder.mergeFrom(device);
                                    device = subBuilder.buildPartial();
                                }

                                break;
                            }
                            case 42: {
                                Location2.Builder subBuilder = null;
                                if (location != null) {
                                    subBuilder = location.toBuilder();
                                }
                                location = input.readMessage(Location2.getParser(), extensionRegistry);
                                if (subBuilder != null) {
                                    subBuilder.mergeFrom(location);
                                    location = subBuilder.buildPartial();
                                }

                                break;
                            }
                            case 50: {
                                Sdk.Builder subBuilder = null;
                                if (sdk != null) {
                                    subBuilder = sdk.toBuilder();
                                }
                                sdk = input.readMessage(Sdk.getParser(), extensionRegistry);
                                if (subBuilder != null) {
                                    subBuilder.mergeFrom(sdk);
                                    sdk = subBuilder.buildPartial();
                                }

                                break;
                            }
                            case 58: {
                                Session.Builder subBuilder = null;
                                if (session != null) {
                                    subBuilder = session.toBuilder();
                                }
                                session = input.readMessage(Session.getParser(), extensionRegistry);
                                if (subBuilder != null) {
                                    subBuilder.mergeFrom(session);
                                    session = subBuilder.buildPartial();
                                }

                                break;
                            }
                            case 66: {
                                // readStringRequireUtf8 throws InvalidProtocolBufferException on
                                // invalid UTF-8, which the catch below wraps; if field 8 repeats,
                                // the last value wins.
                                String s = input.readStringRequireUtf8();

                                label = s;
                                break;
                            }
                            case 74: {
                                String s = input.readStringRequireUtf8();

                                // The this prefix is needed because the local int tag shadows the
                                // tag field inside this loop.
                                this.tag = s;
                                break;
                            }
                            case 82: {
                                Ads.Builder subBuilder = null;
                                if (ads != null) {
                                    subBuilder = ads.toBuilder();
                                }
                                ads = input.readMessage(Ads.getParser(), extensionRegistry);
                                if (subBuilder != null) {
                                    subBuilder.mergeFrom(ads);
                                    ads = subBuilder.buildPartial();
                                }

                                break;
                            }
                            case 90: {
                                Timing.Builder subBuilder = null;
                                if (timing != null) {
                                    subBuilder = timing.toBuilder();
                                }
                                timing = input.readMessage(Timing.getParser(), extensionRegistry);
                                if (subBuilder != null) {
                                    subBuilder.mergeFrom(timing);
                                    timing = subBuilder.buildPartial();
                                }

                                break;
                            }
                            case 98: {
                                Geo.Builder subBuilder = null;
                                if (geo != null) {
                                    subBuilder = geo.toBuilder();
                                }
                                geo = input.readMessage(Geo.getParser(), extensionRegistry);
                                if (subBuilder != null) {
                                    subBuilder.mergeFrom(geo);
                                    geo = subBuilder.buildPartial();
                                }

                                break;
                            }
                            case 104: {
                                // A later timestamp in the stream overwrites an earlier one;
                                // scalars are never merged.
                                timestamp = input.readInt64();
                                break;
                            }
                        }
                    }
                } catch (InvalidProtocolBufferException e) {
                    // dynamicMethod declares no checked exceptions, so a parse failure leaves as a
                    // RuntimeException whose cause carries this partly filled message.
                    throw new RuntimeException(e.setUnfinishedMessage(this));
                } catch (
                        IOException e) {
                    // Plain IOExceptions from the stream are first turned into
                    // InvalidProtocolBufferException, so callers see one failure type with the
                    // same unfinished message attached.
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
                // Creates the parser lazily with double-checked locking; because PARSER is
                // volatile, a thread that sees a non-null value also sees a fully built parser.
                if (PARSER == null) {
                    synchronized (AdConfig.class) {
                        if (PARSER == null) {
                            // The parser starts each parse from DEFAULT_INSTANCE, which leads back
                            // into the MERGE_FROM_STREAM case above.
                            PARSER = new DefaultInstanceBasedParser(DEFAULT_INSTANCE);
                        }
                    }
                }
                return PARSER;
            }
            default: {
                // Any method kind not handled above is rejected.
                throw new UnsupportedOperationException();
            }
        }
    }


    /**
     * Shared immutable empty message, used by newBuilder, the Builder constructor, GET_PARSER and
     * parseFrom.
     */
    private static final AdConfig DEFAULT_INSTANCE;

    static {
        DEFAULT_INSTANCE = new AdConfig();
        // makeImmutable must run before the instance is handed out, because every builder and
        // parser shares it.
        DEFAULT_INSTANCE.makeImmutable();
    }


    /**
     * Null until the first GET_PARSER request.
     */
    private static volatile Parser<AdConfig> PARSER;

    /**
     * Reads a whole message from its wire bytes, as the server side does.
     */
    public static AdConfig parseFrom(byte[] data) throws InvalidProtocolBufferException {
        // Parses the whole array through the runtime, which ends up in the MERGE_FROM_STREAM case;
        // malformed input, such as bad UTF-8 in label or tag, surfaces as
        // InvalidProtocolBufferException.
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

}
