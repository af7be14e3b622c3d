/*
 * Defines a protocol-buffer-lite wire format for one item of user data. An ImUserData envelope
 * carries a required type number in field 1 and at most one payload, which is a small message in
 * one of fields 2 to 5 with a single required field. Parsing runs through each class's
 * dynamicMethod MERGE_FROM_STREAM branch, which fills values and presence bits from a
 * CodedInputStream. writeTo and getSerializedSize then read the same presence bits and oneof case
 * in field-number order, so the computed size matches the bytes written. The envelope reaches the
 * four payload classes through their parser(), toBuilder() and isInitialized() methods, and each
 * class keeps a shared frozen default instance and a parser built on first use.
 */
package com.vivo.im.pb;

import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;

import java.io.IOException;

/**
 * Container that groups the type enum, the envelope message, its four payload messages and their
 * read-side interfaces; it holds no state of its own.
 */
public final class ImUserdataComm {

    /**
     * Type numbers for ImUserData field 1. Values 2 to 5 equal the RealMessageCase numbers and the
     * envelope's payload field numbers, but no code here checks that the type and the held payload
     * agree. Values 0 and 1 have no payload counterpart, so a message may carry either of them
     * with no payload at all.
     */
    public enum USER_DATA_TYPE implements com.google.protobuf.Internal.EnumLite {
        ENMUDT_MIN(0),
        ENMUDT_ALL(1),
        ENMUDT_AVATAR(2),
        ENMUDT_NICK_NAME(3),
        ENMUDT_USER_TYPE(4),
        ENMUDT_APP_PRIV(5);
        
        /**
         * Plain int copies of each constant's number; they match the values passed to the
         * constructors below and must be kept in step with them.
         */
        public static final int ENMUDT_ALL_VALUE = 1;
        public static final int ENMUDT_APP_PRIV_VALUE = 5;
        public static final int ENMUDT_AVATAR_VALUE = 2;
        public static final int ENMUDT_MIN_VALUE = 0;
        public static final int ENMUDT_NICK_NAME_VALUE = 3;
        public static final int ENMUDT_USER_TYPE_VALUE = 4;
        /**
         * Lookup map given to the protobuf library for enum resolution; it defers to forNumber, so
         * any number outside 0 to 5 resolves to null rather than throwing.
         */
        private static final com.google.protobuf.Internal.EnumLiteMap<USER_DATA_TYPE> internalValueMap = new com.google.protobuf.Internal.EnumLiteMap<USER_DATA_TYPE>() {
          public USER_DATA_TYPE findValueByNumber(int number) {
            return USER_DATA_TYPE.forNumber(number);
          }
        };
        /**
         * Wire number of the constant, fixed once by the private constructor.
         */
        private final int value;

        public final int getNumber() {
            return this.value;
        }

        /**
         * Maps a wire number back to its constant by testing 0 through 5 in turn; any other
         * number, for example 6 or -1, gives null. The envelope parser depends on that null to
         * divert unrecognised type numbers into unknown fields instead of storing them.
         */
        public static USER_DATA_TYPE forNumber(int value) {
            if (value == 0) {
                return ENMUDT_MIN;
            }
            if (value == 1) {
                return ENMUDT_ALL;
            }
            if (value == 2) {
                return ENMUDT_AVATAR;
            }
            if (value == 3) {
                return ENMUDT_NICK_NAME;
            }
            if (value == 4) {
                return ENMUDT_USER_TYPE;
            }
            // By this point only 5 still maps to a constant, and every other remaining number
            // falls through to null.
            if (value != 5) {
                return null;
            }
            return ENMUDT_APP_PRIV;
        }

        /**
         * Returns the single shared lookup map; each call yields the same object.
         */
        public static com.google.protobuf.Internal.EnumLiteMap<USER_DATA_TYPE> internalGetValueMap() {
            return internalValueMap;
        }

        /**
         * Int-based alias that returns exactly what forNumber returns, including null for unknown
         * numbers.
         */
        @Deprecated
        public static USER_DATA_TYPE valueOf(int value) {
            return forNumber(value);
        }

        /**
         * Stores the wire number each constant was declared with; getNumber and the switch in
         * forNumber must use the same numbers.
         */
        private USER_DATA_TYPE(int value) {
            this.value = value;
        }
    }

    /**
     * Envelope message: field 1 holds the type enum, and fields 2 to 5 form a single oneof kept as
     * one Object plus a case number, so setting one payload drops any other. The message counts as
     * initialized only when field 1 is present and any chosen payload is itself initialized.
     */
    public static final class ImUserData extends GeneratedMessageLite<ImUserData, ImUserData.ImUserDataBuilder> implements ImUserDataOrBuilder {
        /**
         * Shared empty instance, frozen by the static block. It serves as the default value, as
         * the starting prototype for builders and as the template the parser copies.
         */
        private static final ImUserData defaultInstance = new ImUserData();
        /**
         * Parser created on first request; volatile so that the double-checked creation in
         * GET_PARSER gives other threads a fully built object.
         */
        private static volatile com.google.protobuf.Parser<ImUserData> PARSER;
        /**
         * Presence bits. Only bit 0 (mask 1) is used; it marks userDataType_ as set, and it
         * decides both whether field 1 is written and whether the message passes its
         * initialization check.
         */
        private int bitField;
        // Payload of the oneof selected by realMessageCase_
        private Object realMessage_;
        /**
         * Tells which oneof member realMessage_ holds: 0 for none, otherwise 2 to 5, equal to the
         * field number and the RealMessageCase number. Every getter, writer and size step casts
         * realMessage_ according to this value, so the two fields must always change together.
         */
        private int realMessageCase_ = 0;
        /**
         * Raw number of field 1. It is only meaningful while bit 0 of bitField is set, and parsing
         * stores only numbers that USER_DATA_TYPE.forNumber accepts.
         */
        public int userDataType_;
        /**
         * Cached result of the initialization check: -1 means not yet computed, 0 means it failed
         * and 1 means it passed.
         */
        private byte memoizedIsInitialized = (byte) -1;

        /**
         * Builder that starts from the shared default instance; all of its editing and building
         * behaviour comes from the library base class.
         */
        public static final class ImUserDataBuilder extends GeneratedMessageLite.Builder<ImUserData, ImUserDataBuilder> implements ImUserDataOrBuilder {
            private ImUserDataBuilder() {
                super(ImUserData.defaultInstance);
            }

            /**
             * Constructor used by the NEW_BUILDER branch; the byte argument is ignored and only
             * selects this overload over the private one.
             */
            ImUserDataBuilder(byte unused) {
                this();
            }
        }

        /**
         * Names the payload kind the oneof currently holds. The numbers match the payload field
         * numbers, 0 means no payload, and no constant exists for 1.
         */
        public enum RealMessageCase implements com.google.protobuf.Internal.EnumLite {
            AVATAR(2),
            NICK_NAME(3),
            USER_TYPE(4),
            APP_PRIV_DATA(5),
            REALMESSAGE_NOT_SET(0);
            
            private final int value;

            public final int getNumber() {
                return this.value;
            }

            /**
             * Maps realMessageCase_ back to a constant and returns null for 1 and for anything
             * outside 0 and 2 to 5. The private field is only ever assigned 0, 2, 3, 4 or 5 in
             * this class, so the VISIT switch always receives a constant.
             */
            public static RealMessageCase forNumber(int value) {
                if (value == 0) {
                    return REALMESSAGE_NOT_SET;
                }
                if (value == 2) {
                    return AVATAR;
                }
                if (value == 3) {
                    return NICK_NAME;
                }
                if (value == 4) {
                    return USER_TYPE;
                }
                if (value != 5) {
                    return null;
                }
                return APP_PRIV_DATA;
            }

            /**
             * Int-based alias that returns exactly what forNumber returns.
             */
            @Deprecated
            public static RealMessageCase valueOf(int value) {
                return forNumber(value);
            }

            private RealMessageCase(int value) {
                this.value = value;
            }
        }

        /**
         * Private, so instances come only from the static default, NEW_MUTABLE_INSTANCE and the
         * library's parse and build paths.
         */
        private ImUserData() {
        }

        /**
         * Reaches the GET_PARSER branch through the library's getParserForType, so the first call
         * also creates the shared parser.
         */
        public static com.google.protobuf.Parser<ImUserData> parser() {
            return defaultInstance.getParserForType();
        }

        /**
         * Reads the presence bit because the int alone cannot tell: 0 is both the Java default and
         * a valid type number, ENMUDT_MIN.
         */
        private boolean hasUserDataType() {
            return (this.bitField & 1) == 1;
        }

        /**
         * Returns the held avatar only while the case is 2. Otherwise it returns the shared empty
         * AvatarData instead of null, so this getter alone cannot tell an absent payload from an
         * empty one.
         */
        public final AvatarData getAvatar() {
            if (this.realMessageCase_ == 2) {
                return (AvatarData) this.realMessage_;
            }
            return AvatarData.getDefaultInstance();
        }

        /**
         * Same pattern as getAvatar for case 3: the held nickname payload, or the shared empty
         * NickNameData when another payload or none is held.
         */
        public final NickNameData getNickName() {
            if (this.realMessageCase_ == 3) {
                return (NickNameData) this.realMessage_;
            }
            return NickNameData.getDefaultInstance();
        }

        /**
         * Same pattern for case 4; a missing payload yields the frozen UserTypeData default, whose
         * userType_ reads as 0.
         */
        public final UserTypeData getUserType() {
            if (this.realMessageCase_ == 4) {
                return (UserTypeData) this.realMessage_;
            }
            return UserTypeData.getDefaultInstance();
        }

        /**
         * Same pattern for case 5, falling back to the shared empty AppPrivData.
         */
        public final AppPrivData getAppPrivData() {
            if (this.realMessageCase_ == 5) {
                return (AppPrivData) this.realMessage_;
            }
            return AppPrivData.getDefaultInstance();
        }

        @Override
        protected final Object dynamicMethod(MethodToInvoke method, Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE:
                    return new ImUserData();
                // Answers through the non-null-or-null convention the base class reads, where
                // defaultInstance means initialized. arg0 says whether to cache the answer in
                // memoizedIsInitialized, and a cached answer short-circuits later calls.
                case IS_INITIALIZED: {
                    byte isInitialized = this.memoizedIsInitialized;
                    if (isInitialized == (byte) 1) {
                        return defaultInstance;
                    }
                    if (isInitialized == (byte) 0) {
                        return null;
                    }
                    Boolean shouldMemoize = (Boolean) arg0;
                    // Field 1 is required: without its presence bit the check fails, whatever
                    // payload is held.
                    if (!hasUserDataType()) {
                        if (shouldMemoize.booleanValue()) {
                            this.memoizedIsInitialized = (byte) 0;
                        }
                        return null;
                    } else if (this.realMessageCase_ == 2 && !getAvatar().isInitialized()) {
                        if (shouldMemoize.booleanValue()) {
                            this.memoizedIsInitialized = (byte) 0;
                        }
                        return null;
                    } else if (this.realMessageCase_ == 3 && !getNickName().isInitialized()) {
                        if (shouldMemoize.booleanValue()) {
                            this.memoizedIsInitialized = (byte) 0;
                        }
                        return null;
                    } else if (this.realMessageCase_ == 4 && !getUserType().isInitialized()) {
                        if (shouldMemoize.booleanValue()) {
                            this.memoizedIsInitialized = (byte) 0;
                        }
                        return null;
                    } else if (this.realMessageCase_ == 5 && !getAppPrivData().isInitialized()) {
                        if (shouldMemoize.booleanValue()) {
                            this.memoizedIsInitialized = (byte) 0;
                        }
                        return null;
                    } else {
                        if (shouldMemoize.booleanValue()) {
                            this.memoizedIsInitialized = (byte) 1;
                        }
                        return defaultInstance;
                    }
                }
                // The message has no list or map fields, so this branch has no work to do.
                case MAKE_IMMUTABLE:
                    return null;
                case NEW_BUILDER:
                    return new ImUserDataBuilder((byte) 0);
                // Combines other into this message one field at a time, with the visitor deciding
                // the rule for each field. visitInt receives both presence flags, so a merge keeps
                // this value when other lacks field 1.
                case VISIT: {
                    GeneratedMessageLite.Visitor visitor = (GeneratedMessageLite.Visitor) arg0;
                    ImUserData other = (ImUserData) arg1;
                    boolean sameCase;
                    this.userDataType_ = visitor.visitInt(hasUserDataType(), this.userDataType_, other.hasUserDataType(), other.userDataType_);
                    // Acts on the other message's case. When other holds a payload,
                    // visitOneofMessage learns whether this message already holds the same kind,
                    // which lets the visitor combine two payloads of one type instead of replacing
                    // one with the other.
                    switch (RealMessageCase.forNumber(other.realMessageCase_)) {
                        case AVATAR:
                            sameCase = this.realMessageCase_ == 2;
                            this.realMessage_ = visitor.visitOneofMessage(sameCase, this.realMessage_, other.realMessage_);
                            break;
                        case NICK_NAME:
                            sameCase = this.realMessageCase_ == 3;
                            this.realMessage_ = visitor.visitOneofMessage(sameCase, this.realMessage_, other.realMessage_);
                            break;
                        case USER_TYPE:
                            sameCase = this.realMessageCase_ == 4;
                            this.realMessage_ = visitor.visitOneofMessage(sameCase, this.realMessage_, other.realMessage_);
                            break;
                        case APP_PRIV_DATA:
                            sameCase = this.realMessageCase_ == 5;
                            this.realMessage_ = visitor.visitOneofMessage(sameCase, this.realMessage_, other.realMessage_);
                            break;
                        case REALMESSAGE_NOT_SET:
                            visitor.visitOneofNotSet(this.realMessageCase_ != 0);
                            break;
                        default:
                            break;
                    }
                    // Only a real merge updates the bookkeeping. The case is copied from other
                    // when other has one, so a payload of a different kind replaces this one. The
                    // presence bits are ORed, so field 1 stays marked as present if either side
                    // had it.
                    if (visitor == GeneratedMessageLite.MergeFromVisitor.INSTANCE) {
                        if (other.realMessageCase_ != 0) {
                            this.realMessageCase_ = other.realMessageCase_;
                        }
                        this.bitField |= other.bitField;
                    }
                    return this;
                }
                case MERGE_FROM_STREAM: {
                    // arg0 is the input stream and arg1 the extension registry, which is passed on
                    // only to the nested payload reads.
                    com.google.protobuf.CodedInputStream input = (com.google.protobuf.CodedInputStream) arg0;
                    com.google.protobuf.ExtensionRegistryLite extensionRegistry = (com.google.protobuf.ExtensionRegistryLite) arg1;
                    boolean done = false;
                    while (!done) {
                        try {
                            int tag = input.readTag();
                            // Tag 0 ends the loop. Any unmatched tag keeps the loop going only
                            // while parseUnknownField(tag, input) returns true.
                            if (tag != 0) {
                                // Tag 8 is field 1 with wire type 0 (1 << 3 | 0). A number that
                                // forNumber rejects, for example 9, is kept as an unknown varint
                                // for field 1 so it is written back out unchanged, while
                                // userDataType_ and its presence bit keep their earlier state.
                                if (tag == 8) {
                                    int value = input.readEnum();
                                    if (USER_DATA_TYPE.forNumber(value) == null) {
                                        super.mergeVarintField(1, value);
                                    } else {
                                        this.bitField |= 1;
                                        this.userDataType_ = value;
                                    }
                                    continue;
                                }
                                // Tag 18 is field 2, length-delimited (2 << 3 | 2). If an avatar
                                // payload is already held, the newly read one is merged into a
                                // builder copy of the old one, so fields absent from the second
                                // occurrence survive. Any other held payload is simply replaced
                                // once the case becomes 2.
                                if (tag == 18) {
                                    AvatarData.AvatarDataBuilder subBuilder = null;
                                    if (this.realMessageCase_ == 2) {
                                        subBuilder = (AvatarData.AvatarDataBuilder) ((AvatarData) this.realMessage_).toBuilder();
                                    }
                                    this.realMessage_ = input.readMessage(AvatarData.parser(), extensionRegistry);
                                    if (subBuilder != null) {
                                        subBuilder.mergeFrom((AvatarData) this.realMessage_);
                                        this.realMessage_ = subBuilder.buildPartial();
                                    }
                                    this.realMessageCase_ = 2;
                                    continue;
                                }
                                // Tag 26 is field 3 (3 << 3 | 2); it uses the same
                                // merge-or-replace handling as the avatar branch, for the nickname
                                // payload.
                                if (tag == 26) {
                                    NickNameData.NickNameDataBuilder subBuilder2 = null;
                                    if (this.realMessageCase_ == 3) {
                                        subBuilder2 = (NickNameData.NickNameDataBuilder) ((NickNameData) this.realMessage_).toBuilder();
                                    }
                                    this.realMessage_ = input.readMessage(NickNameData.parser(), extensionRegistry);
                                    if (subBuilder2 != null) {
                                        subBuilder2.mergeFrom((NickNameData) this.realMessage_);
                                        this.realMessage_ = subBuilder2.buildPartial();
                                    }
                                    this.realMessageCase_ = 3;
                                    continue;
                                }
                                // Tag 34 is field 4 (4 << 3 | 2); a second user-type payload
                                // merges into the held one, and any other held payload is
                                // replaced.
                                if (tag == 34) {
                                    UserTypeData.UserTypeDataBuilder subBuilder3 = null;
                                    if (this.realMessageCase_ == 4) {
                                        subBuilder3 = (UserTypeData.UserTypeDataBuilder) ((UserTypeData) this.realMessage_).toBuilder();
                                    }
                                    this.realMessage_ = input.readMessage(UserTypeData.parser(), extensionRegistry);
                                    if (subBuilder3 != null) {
                                        subBuilder3.mergeFrom((UserTypeData) this.realMessage_);
                                        this.realMessage_ = subBuilder3.buildPartial();
                                    }
                                    this.realMessageCase_ = 4;
                                    continue;
                                }
                                // Tag 42 is field 5 (5 << 3 | 2); handled the same way as the
                                // other payloads, with the case set last so it names the message
                                // just stored.
                                if (tag == 42) {
                                    AppPrivData.AppPrivDataBuilder subBuilder4 = null;
                                    if (this.realMessageCase_ == 5) {
                                        subBuilder4 = (AppPrivData.AppPrivDataBuilder) ((AppPrivData) this.realMessage_).toBuilder();
                                    }
                                    this.realMessage_ = input.readMessage(AppPrivData.parser(), extensionRegistry);
                                    if (subBuilder4 != null) {
                                        subBuilder4.mergeFrom((AppPrivData) this.realMessage_);
                                        this.realMessage_ = subBuilder4.buildPartial();
                                    }
                                    this.realMessageCase_ = 5;
                                    continue;
                                }
                                // The base class keeps unrecognised fields in unknownFields.
                                // writeTo and getSerializedSize add those bytes back at the end,
                                // so unknown data survives a read-and-write round trip.
                                if (parseUnknownField(tag, input)) {
                                    continue;
                                }
                            }
                            done = true;
                        } catch (InvalidProtocolBufferException e) {
                            // A parse error leaves as a RuntimeException wrapping an
                            // InvalidProtocolBufferException that carries this partly filled
                            // message. Any other IOException is first converted into that form, so
                            // callers see a single error shape.
                            throw new RuntimeException(e.setUnfinishedMessage(this));
                        } catch (IOException e2) {
                            throw new RuntimeException(new InvalidProtocolBufferException(e2.getMessage()).setUnfinishedMessage(this));
                        } catch (Throwable th) {
                            throw th;
                        }
                    }
                    return defaultInstance;
                }
                case GET_DEFAULT_INSTANCE:
                    return defaultInstance;
                // Creates the parser at most once. The unlocked null check keeps later calls free
                // of locking, and the second check under the class lock stops two racing threads
                // from each creating one.
                case GET_PARSER:
                    if (PARSER == null) {
                        synchronized (ImUserData.class) {
                            if (PARSER == null) {
                                PARSER = new GeneratedMessageLite.DefaultInstanceBasedParser<>(defaultInstance);
                            }
                        }
                    }
                    return PARSER;
                default:
                    throw new UnsupportedOperationException();
            }
        }

        static {
            // Runs after the defaultInstance field initializer above, so the shared default is
            // marked immutable before any builder or parser can start from it.
            defaultInstance.makeImmutable();
        }

        @Override
        public final void writeTo(CodedOutputStream output) throws IOException {
            if ((this.bitField & 1) == 1) {
                output.writeEnum(1, this.userDataType_);
            }
            if (this.realMessageCase_ == 2) {
                output.writeMessage(2, (AvatarData) this.realMessage_);
            }
            if (this.realMessageCase_ == 3) {
                output.writeMessage(3, (NickNameData) this.realMessage_);
            }
            if (this.realMessageCase_ == 4) {
                output.writeMessage(4, (UserTypeData) this.realMessage_);
            }
            if (this.realMessageCase_ == 5) {
                output.writeMessage(5, (AppPrivData) this.realMessage_);
            }
            this.unknownFields.writeTo(output);
        }

        @Override
        public final int getSerializedSize() {
            // memoizedSerializedSize holds the size once computed, and -1 means not yet computed. Once a size is
            // stored, later field changes are not reflected in it.
            int size = this.memoizedSerializedSize;
            if (size != -1) {
                return size;
            }
            // Worked example: type 2 with an avatar whose data_ is "ab" gives 2 bytes for field 1
            // (one tag byte and one varint byte). Field 2 takes 6 bytes: a tag byte, a length
            // byte, then the nested 4 bytes (tag, length and two characters). That makes 8 bytes
            // in total.
            int size2 = 0;
            if ((this.bitField & 1) == 1) {
                size2 = 0 + CodedOutputStream.computeEnumSize(1, this.userDataType_);
            }
            if (this.realMessageCase_ == 2) {
                size2 += CodedOutputStream.computeMessageSize(2, (AvatarData) this.realMessage_);
            }
            if (this.realMessageCase_ == 3) {
                size2 += CodedOutputStream.computeMessageSize(3, (NickNameData) this.realMessage_);
            }
            if (this.realMessageCase_ == 4) {
                size2 += CodedOutputStream.computeMessageSize(4, (UserTypeData) this.realMessage_);
            }
            if (this.realMessageCase_ == 5) {
                size2 += CodedOutputStream.computeMessageSize(5, (AppPrivData) this.realMessage_);
            }
            // Unknown fields are counted too, including rejected type numbers, so the total
            // matches what writeTo emits.
            size2 += this.unknownFields.getSerializedSize();
            this.memoizedSerializedSize = size2;
            return size2;
        }
    }

    /**
     * Payload for envelope field 2: one string in field 1. That string is required for the message
     * to count as initialized, and it is written only when its presence bit is set.
     */
    public static final class AvatarData extends GeneratedMessageLite<AvatarData, AvatarData.AvatarDataBuilder> implements AvatarDataOrBuilder {
        /**
         * Shared frozen empty instance, returned by getDefaultInstance and by ImUserData.getAvatar
         * when no avatar is held.
         */
        private static final AvatarData defaultInstance = new AvatarData();
        private static volatile com.google.protobuf.Parser<AvatarData> PARSER;
        /**
         * Bit 0 marks data_ as present. Presence, not emptiness, decides whether the field is
         * written, so an empty string that was explicitly parsed is still written back.
         */
        private int bitField;
        /**
         * String value of field 1; it starts empty and is meaningful only while bit 0 of bitField
         * is set.
         */
        public String data_ = "";
        /**
         * Cached initialization result: -1 means unknown, 0 means failed and 1 means passed.
         */
        private byte memoizedIsInitialized = (byte) -1;

        /**
         * Builder seeded from the shared default; its behaviour comes from the library base class.
         */
        public static final class AvatarDataBuilder extends GeneratedMessageLite.Builder<AvatarData, AvatarDataBuilder> implements AvatarDataOrBuilder {
            private AvatarDataBuilder() {
                super(AvatarData.defaultInstance);
            }

            AvatarDataBuilder(byte unused) {
                this();
            }
        }

        private AvatarData() {
        }

        public static AvatarData getDefaultInstance() {
            return defaultInstance;
        }

        public static com.google.protobuf.Parser<AvatarData> parser() {
            return defaultInstance.getParserForType();
        }

        /**
         * Tests the presence bit, because an empty data_ can mean either unset or set to the empty
         * string.
         */
        private boolean hasData() {
            return (this.bitField & 1) == 1;
        }

        @Override
        protected final Object dynamicMethod(MethodToInvoke method, Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE:
                    return new AvatarData();
                // Initialized exactly when data_ is present. The result is cached only when arg0
                // is true, and a cached value skips the test on later calls.
                case IS_INITIALIZED: {
                    byte isInitialized = this.memoizedIsInitialized;
                    if (isInitialized == (byte) 1) {
                        return defaultInstance;
                    }
                    if (isInitialized == (byte) 0) {
                        return null;
                    }
                    Boolean shouldMemoize = (Boolean) arg0;
                    if (hasData()) {
                        if (shouldMemoize.booleanValue()) {
                            this.memoizedIsInitialized = (byte) 1;
                        }
                        return defaultInstance;
                    }
                    if (shouldMemoize.booleanValue()) {
                        this.memoizedIsInitialized = (byte) 0;
                    }
                    return null;
                }
                case MAKE_IMMUTABLE:
                    return null;
                case NEW_BUILDER:
                    return new AvatarDataBuilder((byte) 0);
                // A merge keeps this string when other lacks field 1 and takes other's string when
                // it has one. On a real merge the presence bits are also ORed together.
                case VISIT: {
                    GeneratedMessageLite.Visitor visitor = (GeneratedMessageLite.Visitor) arg0;
                    AvatarData other = (AvatarData) arg1;
                    this.data_ = visitor.visitString(hasData(), this.data_, other.hasData(), other.data_);
                    if (visitor == GeneratedMessageLite.MergeFromVisitor.INSTANCE) {
                        this.bitField |= other.bitField;
                    }
                    return this;
                }
                case MERGE_FROM_STREAM: {
                    com.google.protobuf.CodedInputStream input = (com.google.protobuf.CodedInputStream) arg0;
                    boolean done = false;
                    while (!done) {
                        try {
                            int tag = input.readTag();
                            if (tag != 0) {
                                // Tag 10 is field 1, length-delimited (1 << 3 | 2). A repeated
                                // occurrence overwrites the earlier string, so the last one wins.
                                if (tag == 10) {
                                    String value = input.readString();
                                    this.bitField |= 1;
                                    this.data_ = value;
                                    continue;
                                }
                                // Unrecognised tags go to the base class and are kept in
                                // unknownFields for later writing.
                                if (parseUnknownField(tag, input)) {
                                    continue;
                                }
                            }
                            done = true;
                        } catch (InvalidProtocolBufferException e) {
                            // Errors are wrapped as a RuntimeException around an
                            // InvalidProtocolBufferException carrying the partly parsed message,
                            // the same shape the envelope uses.
                            throw new RuntimeException(e.setUnfinishedMessage(this));
                        } catch (IOException e2) {
                            throw new RuntimeException(new InvalidProtocolBufferException(e2.getMessage()).setUnfinishedMessage(this));
                        } catch (Throwable th) {
                            throw th;
                        }
                    }
                    return defaultInstance;
                }
                case GET_DEFAULT_INSTANCE:
                    return defaultInstance;
                // Creates the shared parser at most once, using the same double-checked pattern as
                // the envelope.
                case GET_PARSER:
                    if (PARSER == null) {
                        synchronized (AvatarData.class) {
                            if (PARSER == null) {
                                PARSER = new GeneratedMessageLite.DefaultInstanceBasedParser<>(defaultInstance);
                            }
                        }
                    }
                    return PARSER;
                default:
                    throw new UnsupportedOperationException();
            }
        }

        static {
            // Freezes the shared default once the field holding it has been assigned.
            defaultInstance.makeImmutable();
        }

        @Override
        public final void writeTo(CodedOutputStream output) throws IOException {
            if ((this.bitField & 1) == 1) {
                output.writeString(1, this.data_);
            }
            this.unknownFields.writeTo(output);
        }

        @Override
        public final int getSerializedSize() {
            int size = this.memoizedSerializedSize;
            if (size != -1) {
                return size;
            }
            // For data_ "abc" the size is 5: one tag byte, one length byte and three UTF-8 bytes,
            // plus whatever unknown fields add.
            size = 0;
            if ((this.bitField & 1) == 1) {
                size = 0 + CodedOutputStream.computeStringSize(1, this.data_);
            }
            size += this.unknownFields.getSerializedSize();
            this.memoizedSerializedSize = size;
            return size;
        }
    }

    /**
     * Payload for envelope field 3, with the same shape and rules as AvatarData: one required
     * string, here kept in nickName_.
     */
    public static final class NickNameData extends GeneratedMessageLite<NickNameData, NickNameData.NickNameDataBuilder> implements NickNameDataOrBuilder {
        private static final NickNameData defaultInstance = new NickNameData();
        private static volatile com.google.protobuf.Parser<NickNameData> PARSER;
        private int bitField;
        private byte memoizedIsInitialized = (byte) -1;
        /**
         * Value of field 1; it starts empty and is meaningful only while bit 0 of bitField is set.
         */
        public String nickName_ = "";

        public static final class NickNameDataBuilder extends GeneratedMessageLite.Builder<NickNameData, NickNameDataBuilder> implements NickNameDataOrBuilder {
            private NickNameDataBuilder() {
                super(NickNameData.defaultInstance);
            }

            NickNameDataBuilder(byte unused) {
                this();
            }
        }

        private NickNameData() {
        }

        public static NickNameData getDefaultInstance() {
            return defaultInstance;
        }

        public static com.google.protobuf.Parser<NickNameData> parser() {
            return defaultInstance.getParserForType();
        }

        /**
         * True once nickName_ has been set by parsing or merging, even if it was set to the empty
         * string.
         */
        private boolean hasData() {
            return (this.bitField & 1) == 1;
        }

        @Override
        protected final Object dynamicMethod(MethodToInvoke method, Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE:
                    return new NickNameData();
                // Passes only when nickName_ is present; an envelope holding this payload fails
                // its own check otherwise.
                case IS_INITIALIZED: {
                    byte isInitialized = this.memoizedIsInitialized;
                    if (isInitialized == (byte) 1) {
                        return defaultInstance;
                    }
                    if (isInitialized == (byte) 0) {
                        return null;
                    }
                    Boolean shouldMemoize = (Boolean) arg0;
                    if (hasData()) {
                        if (shouldMemoize.booleanValue()) {
                            this.memoizedIsInitialized = (byte) 1;
                        }
                        return defaultInstance;
                    }
                    if (shouldMemoize.booleanValue()) {
                        this.memoizedIsInitialized = (byte) 0;
                    }
                    return null;
                }
                case MAKE_IMMUTABLE:
                    return null;
                case NEW_BUILDER:
                    return new NickNameDataBuilder((byte) 0);
                // Merge rule: other's name wins when other has one, and otherwise this name is
                // kept.
                case VISIT: {
                    GeneratedMessageLite.Visitor visitor = (GeneratedMessageLite.Visitor) arg0;
                    NickNameData other = (NickNameData) arg1;
                    this.nickName_ = visitor.visitString(hasData(), this.nickName_, other.hasData(), other.nickName_);
                    if (visitor == GeneratedMessageLite.MergeFromVisitor.INSTANCE) {
                        this.bitField |= other.bitField;
                    }
                    return this;
                }
                case MERGE_FROM_STREAM: {
                    com.google.protobuf.CodedInputStream input = (com.google.protobuf.CodedInputStream) arg0;
                    boolean done = false;
                    while (!done) {
                        try {
                            int tag = input.readTag();
                            if (tag != 0) {
                                // Tag 10 is field 1 as a length-delimited string; the last
                                // occurrence in the input wins.
                                if (tag == 10) {
                                    String value = input.readString();
                                    this.bitField |= 1;
                                    this.nickName_ = value;
                                    continue;
                                }
                                if (parseUnknownField(tag, input)) {
                                    continue;
                                }
                            }
                            done = true;
                        } catch (InvalidProtocolBufferException e) {
                            throw new RuntimeException(e.setUnfinishedMessage(this));
                        } catch (IOException e2) {
                            throw new RuntimeException(new InvalidProtocolBufferException(e2.getMessage()).setUnfinishedMessage(this));
                        } catch (Throwable th) {
                            throw th;
                        }
                    }
                    return defaultInstance;
                }
                case GET_DEFAULT_INSTANCE:
                    return defaultInstance;
                case GET_PARSER:
                    if (PARSER == null) {
                        synchronized (NickNameData.class) {
                            if (PARSER == null) {
                                PARSER = new GeneratedMessageLite.DefaultInstanceBasedParser<>(defaultInstance);
                            }
                        }
                    }
                    return PARSER;
                default:
                    throw new UnsupportedOperationException();
            }
        }

        static {
            defaultInstance.makeImmutable();
        }

        @Override
        public final void writeTo(CodedOutputStream output) throws IOException {
            if ((this.bitField & 1) == 1) {
                output.writeString(1, this.nickName_);
            }
            this.unknownFields.writeTo(output);
        }

        @Override
        public final int getSerializedSize() {
            int size = this.memoizedSerializedSize;
            if (size != -1) {
                return size;
            }
            // Sizes follow the UTF-8 byte count, not the character count. A two-character name
            // whose characters each take two UTF-8 bytes costs 1 tag byte + 1 length byte + 4 = 6
            // bytes.
            size = 0;
            if ((this.bitField & 1) == 1) {
                size = 0 + CodedOutputStream.computeStringSize(1, this.nickName_);
            }
            size += this.unknownFields.getSerializedSize();
            this.memoizedSerializedSize = size;
            return size;
        }
    }

    /**
     * Payload for envelope field 4: a single int32 in field 1, required for initialization. Any
     * int is accepted on read, with no range or enum check.
     */
    public static final class UserTypeData extends GeneratedMessageLite<UserTypeData, UserTypeData.UserTypeDataBuilder> implements UserTypeDataOrBuilder {
        private static final UserTypeData defaultInstance = new UserTypeData();
        private static volatile com.google.protobuf.Parser<UserTypeData> PARSER;
        private int bitField;
        private byte memoizedIsInitialized = (byte) -1;
        /**
         * Value of field 1; it stays 0 when unset, so hasUserType, not the value, tells presence.
         */
        public int userType_;

        public static final class UserTypeDataBuilder extends GeneratedMessageLite.Builder<UserTypeData, UserTypeDataBuilder> implements UserTypeDataOrBuilder {
            private UserTypeDataBuilder() {
                super(UserTypeData.defaultInstance);
            }

            UserTypeDataBuilder(byte unused) {
                this();
            }
        }

        private UserTypeData() {
        }

        public static UserTypeData getDefaultInstance() {
            return defaultInstance;
        }

        public static com.google.protobuf.Parser<UserTypeData> parser() {
            return defaultInstance.getParserForType();
        }

        /**
         * Needed because 0 is both the unset default and a value that can legitimately be parsed.
         */
        private boolean hasUserType() {
            return (this.bitField & 1) == 1;
        }

        @Override
        protected final Object dynamicMethod(MethodToInvoke method, Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE:
                    return new UserTypeData();
                case IS_INITIALIZED: {
                    byte isInitialized = this.memoizedIsInitialized;
                    if (isInitialized == (byte) 1) {
                        return defaultInstance;
                    }
                    if (isInitialized == (byte) 0) {
                        return null;
                    }
                    Boolean shouldMemoize = (Boolean) arg0;
                    // Passes only when userType_ was set, whatever its value, including 0.
                    if (hasUserType()) {
                        if (shouldMemoize.booleanValue()) {
                            this.memoizedIsInitialized = (byte) 1;
                        }
                        return defaultInstance;
                    }
                    if (shouldMemoize.booleanValue()) {
                        this.memoizedIsInitialized = (byte) 0;
                    }
                    return null;
                }
                case MAKE_IMMUTABLE:
                    return null;
                case NEW_BUILDER:
                    return new UserTypeDataBuilder((byte) 0);
                case VISIT: {
                    GeneratedMessageLite.Visitor visitor = (GeneratedMessageLite.Visitor) arg0;
                    UserTypeData other = (UserTypeData) arg1;
                    // Merge rule: other's value replaces this one only when other has it present.
                    this.userType_ = visitor.visitInt(hasUserType(), this.userType_, other.hasUserType(), other.userType_);
                    if (visitor == GeneratedMessageLite.MergeFromVisitor.INSTANCE) {
                        this.bitField |= other.bitField;
                    }
                    return this;
                }
                case MERGE_FROM_STREAM: {
                    com.google.protobuf.CodedInputStream input = (com.google.protobuf.CodedInputStream) arg0;
                    boolean done = false;
                    while (!done) {
                        try {
                            int tag = input.readTag();
                            if (tag != 0) {
                                // Tag 8 is field 1 as a varint (1 << 3 | 0). readInt32 keeps the
                                // low 32 bits, and a repeated occurrence overwrites the earlier
                                // value.
                                if (tag == 8) {
                                    this.bitField |= 1;
                                    this.userType_ = input.readInt32();
                                    continue;
                                }
                                if (parseUnknownField(tag, input)) {
                                    continue;
                                }
                            }
                            done = true;
                        } catch (InvalidProtocolBufferException e) {
                            throw new RuntimeException(e.setUnfinishedMessage(this));
                        } catch (IOException e2) {
                            throw new RuntimeException(new InvalidProtocolBufferException(e2.getMessage()).setUnfinishedMessage(this));
                        } catch (Throwable th) {
                            throw th;
                        }
                    }
                    return defaultInstance;
                }
                case GET_DEFAULT_INSTANCE:
                    return defaultInstance;
                case GET_PARSER:
                    if (PARSER == null) {
                        synchronized (UserTypeData.class) {
                            if (PARSER == null) {
                                PARSER = new GeneratedMessageLite.DefaultInstanceBasedParser<>(defaultInstance);
                            }
                        }
                    }
                    return PARSER;
                default:
                    throw new UnsupportedOperationException();
            }
        }

        static {
            defaultInstance.makeImmutable();
        }

        @Override
        public final void writeTo(CodedOutputStream output) throws IOException {
            // Writes the int32 only when present, then the unknown fields.
            if ((this.bitField & 1) == 1) {
                output.writeInt32(1, this.userType_);
            }
            this.unknownFields.writeTo(output);
        }

        @Override
        public final int getSerializedSize() {
            int size = this.memoizedSerializedSize;
            if (size != -1) {
                return size;
            }
            // Worked example: userType_ 5 needs 2 bytes (tag plus one varint byte), 300 needs 3,
            // and any negative value needs 11, because int32 negatives are sign-extended to a
            // 10-byte varint.
            size = 0;
            if ((this.bitField & 1) == 1) {
                size = 0 + CodedOutputStream.computeInt32Size(1, this.userType_);
            }
            size += this.unknownFields.getSerializedSize();
            this.memoizedSerializedSize = size;
            return size;
        }
    }

    /**
     * Payload for envelope field 5, with the same shape and rules as AvatarData: one required
     * string, data_, read from tag 10.
     */
    public static final class AppPrivData extends GeneratedMessageLite<AppPrivData, AppPrivData.AppPrivDataBuilder> implements AppPrivDataOrBuilder {
        private static final AppPrivData defaultInstance = new AppPrivData();
        private static volatile com.google.protobuf.Parser<AppPrivData> PARSER;
        private int bitField;
        /**
         * Value of field 1; it starts empty and is meaningful only while bit 0 of bitField is set.
         */
        public String data_ = "";
        private byte memoizedIsInitialized = (byte) -1;

        public static final class AppPrivDataBuilder extends GeneratedMessageLite.Builder<AppPrivData, AppPrivDataBuilder> implements AppPrivDataOrBuilder {
            private AppPrivDataBuilder() {
                super(AppPrivData.defaultInstance);
            }

            AppPrivDataBuilder(byte unused) {
                this();
            }
        }

        private AppPrivData() {
        }

        public static AppPrivData getDefaultInstance() {
            return defaultInstance;
        }

        public static com.google.protobuf.Parser<AppPrivData> parser() {
            return defaultInstance.getParserForType();
        }

        private boolean hasData() {
            return (this.bitField & 1) == 1;
        }

        @Override
        protected final Object dynamicMethod(MethodToInvoke method, Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE:
                    return new AppPrivData();
                case IS_INITIALIZED: {
                    byte isInitialized = this.memoizedIsInitialized;
                    if (isInitialized == (byte) 1) {
                        return defaultInstance;
                    }
                    if (isInitialized == (byte) 0) {
                        return null;
                    }
                    // Passes only when data_ is present, and caches the answer when arg0 is true.
                    Boolean shouldMemoize = (Boolean) arg0;
                    if (hasData()) {
                        if (shouldMemoize.booleanValue()) {
                            this.memoizedIsInitialized = (byte) 1;
                        }
                        return defaultInstance;
                    }
                    if (shouldMemoize.booleanValue()) {
                        this.memoizedIsInitialized = (byte) 0;
                    }
                    return null;
                }
                case MAKE_IMMUTABLE:
                    return null;
                case NEW_BUILDER:
                    return new AppPrivDataBuilder((byte) 0);
                case VISIT: {
                    GeneratedMessageLite.Visitor visitor = (GeneratedMessageLite.Visitor) arg0;
                    AppPrivData other = (AppPrivData) arg1;
                    // Merge rule: other's string wins when present, and the presence bits are ORed
                    // on a real merge.
                    this.data_ = visitor.visitString(hasData(), this.data_, other.hasData(), other.data_);
                    if (visitor == GeneratedMessageLite.MergeFromVisitor.INSTANCE) {
                        this.bitField |= other.bitField;
                    }
                    return this;
                }
                case MERGE_FROM_STREAM: {
                    com.google.protobuf.CodedInputStream input = (com.google.protobuf.CodedInputStream) arg0;
                    boolean done = false;
                    while (!done) {
                        try {
                            int tag = input.readTag();
                            if (tag != 0) {
                                // Tag 10 is field 1 as a length-delimited string; a later
                                // occurrence overwrites an earlier one.
                                if (tag == 10) {
                                    String value = input.readString();
                                    this.bitField |= 1;
                                    this.data_ = value;
                                    continue;
                                }
                                if (parseUnknownField(tag, input)) {
                                    continue;
                                }
                            }
                            done = true;
                        } catch (InvalidProtocolBufferException e) {
                            throw new RuntimeException(e.setUnfinishedMessage(this));
                        } catch (IOException e2) {
                            throw new RuntimeException(new InvalidProtocolBufferException(e2.getMessage()).setUnfinishedMessage(this));
                        } catch (Throwable th) {
                            throw th;
                        }
                    }
                    return defaultInstance;
                }
                case GET_DEFAULT_INSTANCE:
                    return defaultInstance;
                case GET_PARSER:
                    if (PARSER == null) {
                        synchronized (AppPrivData.class) {
                            if (PARSER == null) {
                                PARSER = new GeneratedMessageLite.DefaultInstanceBasedParser<>(defaultInstance);
                            }
                        }
                    }
                    return PARSER;
                default:
                    throw new UnsupportedOperationException();
            }
        }

        static {
            defaultInstance.makeImmutable();
        }

        @Override
        public final void writeTo(CodedOutputStream output) throws IOException {
            if ((this.bitField & 1) == 1) {
                output.writeString(1, this.data_);
            }
            this.unknownFields.writeTo(output);
        }

        @Override
        public final int getSerializedSize() {
            int size = this.memoizedSerializedSize;
            if (size != -1) {
                return size;
            }
            // Counts the tag byte, the length varint and the UTF-8 bytes of data_ when present;
            // for example a 200-byte string costs 1 + 2 + 200 = 203 bytes, since a length of 200
            // needs a two-byte varint.
            size = 0;
            if ((this.bitField & 1) == 1) {
                size = 0 + CodedOutputStream.computeStringSize(1, this.data_);
            }
            size += this.unknownFields.getSerializedSize();
            this.memoizedSerializedSize = size;
            return size;
        }
    }

  /**
   * Read-side type for AppPrivData and its builder; it declares nothing beyond the library's
   * MessageLiteOrBuilder contract.
   */
  public interface AppPrivDataOrBuilder extends com.google.protobuf.MessageLiteOrBuilder {
  }

  /**
   * Read-side type for AvatarData and its builder, adding nothing to MessageLiteOrBuilder.
   */
  public interface AvatarDataOrBuilder extends com.google.protobuf.MessageLiteOrBuilder {
  }

  /**
   * Read-side type for ImUserData and its builder, adding nothing to MessageLiteOrBuilder.
   */
  public interface ImUserDataOrBuilder extends com.google.protobuf.MessageLiteOrBuilder {
  }

  /**
   * Read-side type for NickNameData and its builder, adding nothing to MessageLiteOrBuilder.
   */
  public interface NickNameDataOrBuilder extends com.google.protobuf.MessageLiteOrBuilder {
  }

  /**
   * Read-side type for UserTypeData and its builder, adding nothing to MessageLiteOrBuilder.
   */
  public interface UserTypeDataOrBuilder extends com.google.protobuf.MessageLiteOrBuilder {
  }
}
