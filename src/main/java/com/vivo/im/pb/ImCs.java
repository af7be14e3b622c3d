/*
 * Defines the protobuf-lite message classes of the IM client/server protocol, all built on one
 * pattern. A static block builds each class's DEFAULT_INSTANCE and freezes it; parser(),
 * newBuilder() and parseFrom() all start from it. Encoding goes through writeTo and
 * getSerializedSize, which skip every field still at its proto3 default (0, an empty string or a
 * null message) and must test the same fields in the same way. Decoding runs dynamicMethod's
 * MERGE_FROM_STREAM, which reads tags until the input ends. Builders change a private copy of a
 * message and reject null with NullPointerException.
 */
package com.vivo.im.pb;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Internal;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Parser;

import java.io.IOException;

/**
 * Client/server messages of the IM protocol (im_cs), one per command payload, in the
 * protobuf-lite 3.0 form of ImBase. Fields are numbered in the order they are listed.
 */
public final class ImCs {
  private ImCs() {
  }

  /** Query kinds of QueryAccountStatusReq; only 1 is defined. */
  public enum ENM_QUERY_STATUS implements Internal.EnumLite {
    QUERY_ONLINE_STATUS(1);

    /**
     * The number sent on the wire for this constant.
     */
    private final int value;

    ENM_QUERY_STATUS(int value) {
      this.value = value;
    }

    public final int getNumber() {
      return value;
    }

    /** Returns null for a number that is not defined. */
    public static ENM_QUERY_STATUS forNumber(int number) {
      // Only 1 maps to a constant; 0, 2 or any other number gives null, so callers must check the
      // result before using it.
      return number == 1 ? QUERY_ONLINE_STATUS : null;
    }

    public static Internal.EnumLiteMap<ENM_QUERY_STATUS> internalGetValueMap() {
      return VALUE_MAP;
    }

    /**
     * The lookup the protobuf library uses for this enum. It defers to forNumber, so unknown
     * numbers come back as null here too.
     */
    private static final Internal.EnumLiteMap<ENM_QUERY_STATUS> VALUE_MAP =
        new Internal.EnumLiteMap<ENM_QUERY_STATUS>() {
          public ENM_QUERY_STATUS findValueByNumber(int number) {
            return ENM_QUERY_STATUS.forNumber(number);
          }
        };
  }

  /** Sent with command 1 to sign an account in. */
  public static final class LoginReq extends GeneratedMessageLite<LoginReq, LoginReq.Builder> {
    /**
     * Frozen in the static block and shared by parser(), newBuilder() and parseFrom(), so its
     * fields must never be written.
     */
    private static final LoginReq DEFAULT_INSTANCE;
    /**
     * Made on the first GET_PARSER under the class lock. It is volatile so that a thread which
     * sees it non-null also sees a fully built parser.
     */
    private static volatile Parser<LoginReq> PARSER;
    /**
     * Proto3 string fields start empty, never null, which is what lets writeTo test isEmpty()
     * without a null check.
     */
    public String deviceId = "";
    /**
     * Stays null until set, so writeTo can tell an absent VersionInfo from one whose fields are
     * all defaults; callers read it through getVersionInfo.
     */
    private VersionInfo versionInfo;
    public String token = "";
    public String packageName = "";
    /**
     * Holds the number of an ImBase.ACCOUNT_TYPE constant, not the constant itself, so a value
     * read from the wire that matches no constant is kept as it is.
     */
    public int accountType;
    public String accountId = "";
    public String extra = "";
    /**
     * Null until set, for the same reason as versionInfo.
     */
    private ChannelInfo channelInfo;

    /**
     * Private: instances come only from the static block, from NEW_MUTABLE_INSTANCE or from a
     * builder.
     */
    private LoginReq() {
    }

    public VersionInfo getVersionInfo() {
      // Never returns null: a missing VersionInfo reads as the shared default instance, so callers
      // can read its fields without a null check.
      return versionInfo == null ? VersionInfo.getDefaultInstance() : versionInfo;
    }

    public ChannelInfo getChannelInfo() {
      return channelInfo == null ? ChannelInfo.getDefaultInstance() : channelInfo;
    }

    public static LoginReq getDefaultInstance() {
      return DEFAULT_INSTANCE;
    }

    public static Parser<LoginReq> parser() {
      // Answered by GET_PARSER in dynamicMethod, so the first call here also creates the shared
      // parser.
      return DEFAULT_INSTANCE.getParserForType();
    }

    public static Builder newBuilder() {
      // Starts a builder from the frozen default, so every field begins unset.
      return DEFAULT_INSTANCE.toBuilder();
    }

    public static LoginReq parseFrom(byte[] data) throws InvalidProtocolBufferException {
      // Throws InvalidProtocolBufferException when the bytes are not a valid LoginReq; an empty
      // array gives a message with every field unset.
      return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    /**
     * Writes the set fields in field-number order, each behind its own tag. A field at its default
     * takes no bytes, so the receiver cannot tell an empty token from a missing one.
     */
    @Override
    public void writeTo(CodedOutputStream output) throws IOException {
      if (!deviceId.isEmpty()) {
        output.writeString(1, deviceId);
      }
      if (versionInfo != null) {
        // Written through getVersionInfo only after the null test, so the default instance is
        // never sent in place of a missing one.
        output.writeMessage(2, getVersionInfo());
      }
      if (!token.isEmpty()) {
        output.writeString(3, token);
      }
      if (!packageName.isEmpty()) {
        output.writeString(4, packageName);
      }
      if (accountType != 0) {
        // Sent as a varint: account type 2 costs one tag byte and one value byte.
        output.writeEnum(5, accountType);
      }
      if (!accountId.isEmpty()) {
        output.writeString(6, accountId);
      }
      if (!extra.isEmpty()) {
        output.writeString(7, extra);
      }
      if (channelInfo != null) {
        output.writeMessage(8, getChannelInfo());
      }
      // Fields the parser did not recognise are written back unchanged, so a LoginReq passed
      // through this client keeps them.
      unknownFields.writeTo(output);
    }

    /**
     * Must test the same fields under the same conditions as writeTo, because the output is sized
     * from this count before the bytes are written.
     */
    @Override
    public int getSerializedSize() {
      // -1 means not yet counted. After the first full count the total is cached, and later calls
      // return it without reading the fields again.
      int size = memoizedSerializedSize;
      if (size != -1) {
        return size;
      }
      size = 0;
      if (!deviceId.isEmpty()) {
        // A string costs a tag byte, its UTF-8 length as a varint, then its bytes: deviceId "abc"
        // adds 1 + 1 + 3 = 5.
        size += CodedOutputStream.computeStringSize(1, deviceId);
      }
      if (versionInfo != null) {
        // A nested message costs a tag byte, its length varint and its own size, so a VersionInfo
        // that is set but empty still adds 2 bytes.
        size += CodedOutputStream.computeMessageSize(2, getVersionInfo());
      }
      if (!token.isEmpty()) {
        size += CodedOutputStream.computeStringSize(3, token);
      }
      if (!packageName.isEmpty()) {
        size += CodedOutputStream.computeStringSize(4, packageName);
      }
      if (accountType != 0) {
        // An enum number costs what the same int32 would: account type 3 adds 2 bytes.
        size += CodedOutputStream.computeEnumSize(5, accountType);
      }
      if (!accountId.isEmpty()) {
        size += CodedOutputStream.computeStringSize(6, accountId);
      }
      if (!extra.isEmpty()) {
        size += CodedOutputStream.computeStringSize(7, extra);
      }
      if (channelInfo != null) {
        size += CodedOutputStream.computeMessageSize(8, getChannelInfo());
      }
      size += unknownFields.getSerializedSize();
      memoizedSerializedSize = size;
      return size;
    }

    /**
     * The one entry point through which the protobuf-lite runtime asks for each per-class
     * operation; any operation not listed ends in UnsupportedOperationException.
     */
    @Override
    protected final Object dynamicMethod(MethodToInvoke method, Object arg0, Object arg1) {
      switch (method) {
        case NEW_MUTABLE_INSTANCE:
          return new LoginReq();
        // The answer is never null, so the message always counts as initialized; it has no
        // required fields to check.
        case IS_INITIALIZED:
          return DEFAULT_INSTANCE;
        // Nothing extra to freeze: this message has no list fields.
        case MAKE_IMMUTABLE:
          return null;
        case NEW_BUILDER:
          return new Builder();
        // Walks every field with the visitor. For both this message and the other, it passes
        // whether the field is set and its value, then stores what the visitor returns; nested
        // messages go through visitMessage.
        case VISIT: {
          Visitor visitor = (Visitor) arg0;
          LoginReq other = (LoginReq) arg1;
          deviceId = visitor.visitString(!deviceId.isEmpty(), deviceId, !other.deviceId.isEmpty(), other.deviceId);
          versionInfo = visitor.visitMessage(versionInfo, other.versionInfo);
          token = visitor.visitString(!token.isEmpty(), token, !other.token.isEmpty(), other.token);
          packageName = visitor.visitString(!packageName.isEmpty(), packageName, !other.packageName.isEmpty(), other.packageName);
          accountType = visitor.visitInt(accountType != 0, accountType, other.accountType != 0, other.accountType);
          accountId = visitor.visitString(!accountId.isEmpty(), accountId, !other.accountId.isEmpty(), other.accountId);
          extra = visitor.visitString(!extra.isEmpty(), extra, !other.extra.isEmpty(), other.extra);
          channelInfo = visitor.visitMessage(channelInfo, other.channelInfo);
          return this;
        }
        // Reads tag after tag into this instance until the input ends. A tag is the field number
        // shifted left three bits, plus the wire type.
        case MERGE_FROM_STREAM: {
          CodedInputStream input = (CodedInputStream) arg0;
          ExtensionRegistryLite registry = (ExtensionRegistryLite) arg1;
          try {
            boolean done = false;
            while (!done) {
              int tag = input.readTag();
              switch (tag) {
                // readTag gives 0 at the end of the input, which ends the loop.
                case 0:
                  done = true;
                  break;
                // Tag 10 = 1 << 3 | 2: field 1, a length-delimited string.
                case 10:
                  deviceId = input.readString();
                  break;
                // Tag 18 = 2 << 3 | 2: VersionInfo. If it appears twice, the second copy is merged
                // into the first instead of replacing it, so a message split across two records
                // reads as one.
                case 18:
                  VersionInfo sub2 = versionInfo;
                  versionInfo = input.readMessage(VersionInfo.parser(), registry);
                  if (sub2 != null) {
                    versionInfo = (VersionInfo) sub2.toBuilder().mergeFrom(versionInfo).buildPartial();
                  }
                  break;
                // Tags 26, 34, 50 and 58 are the strings in fields 3, 4, 6 and 7; a repeated
                // string simply overwrites the earlier one.
                case 26:
                  token = input.readString();
                  break;
                case 34:
                  packageName = input.readString();
                  break;
                // Tag 40 = 5 << 3 | 0: the account type as a varint. It is stored without checking
                // that a matching constant exists.
                case 40:
                  accountType = input.readEnum();
                  break;
                case 50:
                  accountId = input.readString();
                  break;
                case 58:
                  extra = input.readString();
                  break;
                // Tag 66 = 8 << 3 | 2: ChannelInfo, merged into any earlier copy in the same way
                // as VersionInfo.
                case 66:
                  ChannelInfo sub8 = channelInfo;
                  channelInfo = input.readMessage(ChannelInfo.parser(), registry);
                  if (sub8 != null) {
                    channelInfo = (ChannelInfo) sub8.toBuilder().mergeFrom(channelInfo).buildPartial();
                  }
                  break;
                // An unrecognised tag is kept in unknownFields. A false answer from
                // parseUnknownField ends the loop as if the input had ended.
                default:
                  if (!parseUnknownField(tag, input)) {
                    done = true;
                  }
                  break;
              }
            }
          } catch (InvalidProtocolBufferException e) {
            // dynamicMethod declares no checked exceptions, so parse errors leave wrapped in a
            // RuntimeException; setUnfinishedMessage attaches the fields read so far.
            throw new RuntimeException(e.setUnfinishedMessage(this));
          } catch (IOException e) {
            // Any other I/O failure is first turned into an InvalidProtocolBufferException with
            // the same message, then wrapped in the same way.
            throw new RuntimeException(new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this));
          }
          // The parsed fields now sit in this instance; the default instance returned here carries
          // no result.
          return DEFAULT_INSTANCE;
        }
        case GET_DEFAULT_INSTANCE:
          return DEFAULT_INSTANCE;
        case GET_PARSER:
          // Checked once without the lock and once with it, so only one parser is ever stored even
          // when two threads ask at the same time.
          if (PARSER == null) {
            synchronized (LoginReq.class) {
              if (PARSER == null) {
                PARSER = new DefaultInstanceBasedParser<LoginReq>(DEFAULT_INSTANCE);
              }
            }
          }
          return PARSER;
      }
      throw new UnsupportedOperationException();
    }

    static {
      // Built and frozen when the class loads, before any builder or parser can use it.
      DEFAULT_INSTANCE = new LoginReq();
      DEFAULT_INSTANCE.makeImmutable();
    }

    /**
     * Each setter calls copyOnWrite first, so a message already returned by build() is not changed
     * by later calls on the same builder.
     */
    public static final class Builder extends GeneratedMessageLite.Builder<LoginReq, Builder> {
      /**
       * Private; a builder comes from newBuilder() or from NEW_BUILDER.
       */
      private Builder() {
        super(DEFAULT_INSTANCE);
      }

      public Builder setDeviceId(String value) {
        // Null is refused outright. To leave a string off the wire, set it to an empty string,
        // which writeTo then skips.
        if (value == null) {
          throw new NullPointerException();
        }
        copyOnWrite();
        instance.deviceId = value;
        return this;
      }

      /**
       * There is no clear method. Once set, versionInfo stays non-null and is always written, even
       * when all its fields are defaults.
       */
      public Builder setVersionInfo(VersionInfo value) {
        if (value == null) {
          throw new NullPointerException();
        }
        copyOnWrite();
        instance.versionInfo = value;
        return this;
      }

      public Builder setToken(String value) {
        if (value == null) {
          throw new NullPointerException();
        }
        copyOnWrite();
        instance.token = value;
        return this;
      }

      public Builder setPackageName(String value) {
        if (value == null) {
          throw new NullPointerException();
        }
        copyOnWrite();
        instance.packageName = value;
        return this;
      }

      public Builder setAccountType(ImBase.ACCOUNT_TYPE value) {
        if (value == null) {
          throw new NullPointerException();
        }
        copyOnWrite();
        // Only the constant's number is stored, which is why the field is an int.
        instance.accountType = value.getNumber();
        return this;
      }

      public Builder setAccountId(String value) {
        if (value == null) {
          throw new NullPointerException();
        }
        copyOnWrite();
        instance.accountId = value;
        return this;
      }

      public Builder setExtra(String value) {
        if (value == null) {
          throw new NullPointerException();
        }
        copyOnWrite();
        instance.extra = value;
        return this;
      }

      public Builder setChannelInfo(ChannelInfo value) {
        if (value == null) {
          throw new NullPointerException();
        }
        copyOnWrite();
        // Holds the given ChannelInfo itself; a later call replaces it whole instead of merging.
        instance.channelInfo = value;
        return this;
      }
    }
  }

  /** SDK version code and protocol version inside LoginReq. */
  public static final class VersionInfo extends GeneratedMessageLite<VersionInfo, VersionInfo.Builder> {
    /**
     * Frozen default shared by the factory methods, and also what LoginReq.getVersionInfo returns
     * when no VersionInfo is set.
     */
    private static final VersionInfo DEFAULT_INSTANCE;
    /**
     * Created lazily by GET_PARSER, like every PARSER field in this class.
     */
    private static volatile Parser<VersionInfo> PARSER;
    /**
     * A plain int32. A negative code is written with ten value bytes, because int32 varints are
     * sign-extended to 64 bits.
     */
    public int versionCode;
    public String protocolVersion = "";

    private VersionInfo() {
    }

    public static VersionInfo getDefaultInstance() {
      return DEFAULT_INSTANCE;
    }

    public static Parser<VersionInfo> parser() {
      return DEFAULT_INSTANCE.getParserForType();
    }

    public static Builder newBuilder() {
      return DEFAULT_INSTANCE.toBuilder();
    }

    public static VersionInfo parseFrom(byte[] data) throws InvalidProtocolBufferException {
      // An empty array parses to versionCode 0 and an empty protocolVersion.
      return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    @Override
    public void writeTo(CodedOutputStream output) throws IOException {
      if (versionCode != 0) {
        // versionCode 300 needs two varint bytes, so this field adds 1 + 2 = 3.
        output.writeInt32(1, versionCode);
      }
      if (!protocolVersion.isEmpty()) {
        output.writeString(2, protocolVersion);
      }
      // Unknown fields kept from parsing are written after the known ones.
      unknownFields.writeTo(output);
    }

    @Override
    public int getSerializedSize() {
      // Cached after the first count; versionCode 300 with protocol version "1.0" gives 3 + 5 = 8.
      int size = memoizedSerializedSize;
      if (size != -1) {
        return size;
      }
      size = 0;
      if (versionCode != 0) {
        size += CodedOutputStream.computeInt32Size(1, versionCode);
      }
      if (!protocolVersion.isEmpty()) {
        size += CodedOutputStream.computeStringSize(2, protocolVersion);
      }
      size += unknownFields.getSerializedSize();
      memoizedSerializedSize = size;
      return size;
    }

    @Override
    protected final Object dynamicMethod(MethodToInvoke method, Object arg0, Object arg1) {
      switch (method) {
        case NEW_MUTABLE_INSTANCE:
          return new VersionInfo();
        case IS_INITIALIZED:
          return DEFAULT_INSTANCE;
        case MAKE_IMMUTABLE:
          return null;
        case NEW_BUILDER:
          return new Builder();
        case VISIT: {
          Visitor visitor = (Visitor) arg0;
          VersionInfo other = (VersionInfo) arg1;
          // versionCode counts as set only when it is non-zero, the same test writeTo uses.
          versionCode = visitor.visitInt(versionCode != 0, versionCode, other.versionCode != 0, other.versionCode);
          protocolVersion = visitor.visitString(!protocolVersion.isEmpty(), protocolVersion, !other.protocolVersion.isEmpty(), other.protocolVersion);
          return this;
        }
        // Takes no ExtensionRegistryLite, because there is no nested message to pass it to.
        case MERGE_FROM_STREAM: {
          CodedInputStream input = (CodedInputStream) arg0;
          try {
            boolean done = false;
            while (!done) {
              int tag = input.readTag();
              switch (tag) {
                case 0:
                  done = true;
                  break;
                // Tag 8 = 1 << 3 | 0: versionCode as a varint.
                case 8:
                  versionCode = input.readInt32();
                  break;
                // Tag 18 = 2 << 3 | 2: the protocol version string.
                case 18:
                  protocolVersion = input.readString();
                  break;
                default:
                  if (!parseUnknownField(tag, input)) {
                    done = true;
                  }
                  break;
              }
            }
          } catch (InvalidProtocolBufferException e) {
            throw new RuntimeException(e.setUnfinishedMessage(this));
          } catch (IOException e) {
            throw new RuntimeException(new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this));
          }
          return DEFAULT_INSTANCE;
        }
        case GET_DEFAULT_INSTANCE:
          return DEFAULT_INSTANCE;
        case GET_PARSER:
          if (PARSER == null) {
            synchronized (VersionInfo.class) {
              if (PARSER == null) {
                PARSER = new DefaultInstanceBasedParser<VersionInfo>(DEFAULT_INSTANCE);
              }
            }
          }
          return PARSER;
      }
      throw new UnsupportedOperationException();
    }

    static {
      // Frozen at class load; every builder starts from a copy of it.
      DEFAULT_INSTANCE = new VersionInfo();
      DEFAULT_INSTANCE.makeImmutable();
    }

    public static final class Builder extends GeneratedMessageLite.Builder<VersionInfo, Builder> {
      private Builder() {
        super(DEFAULT_INSTANCE);
      }

      /**
       * An int needs no null check; 0 takes the field back off the wire.
       */
      public Builder setVersionCode(int value) {
        copyOnWrite();
        instance.versionCode = value;
        return this;
      }

      public Builder setProtocolVersion(String value) {
        // Null is refused; pass an empty string to send no protocol version.
        if (value == null) {
          throw new NullPointerException();
        }
        copyOnWrite();
        instance.protocolVersion = value;
        return this;
      }
    }
  }

  /** Channel of the client inside LoginReq. */
  public static final class ChannelInfo extends GeneratedMessageLite<ChannelInfo, ChannelInfo.Builder> {
    /**
     * Frozen default that LoginReq.getChannelInfo returns when no ChannelInfo is set.
     */
    private static final ChannelInfo DEFAULT_INSTANCE;
    private static volatile Parser<ChannelInfo> PARSER;
    /**
     * The only field. With an empty id the whole message serializes to zero bytes, apart from
     * unknown fields.
     */
    public String channelId = "";

    private ChannelInfo() {
    }

    public static ChannelInfo getDefaultInstance() {
      return DEFAULT_INSTANCE;
    }

    public static Parser<ChannelInfo> parser() {
      return DEFAULT_INSTANCE.getParserForType();
    }

    public static Builder newBuilder() {
      return DEFAULT_INSTANCE.toBuilder();
    }

    public static ChannelInfo parseFrom(byte[] data) throws InvalidProtocolBufferException {
      return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    @Override
    public void writeTo(CodedOutputStream output) throws IOException {
      if (!channelId.isEmpty()) {
        // A channel id of five characters is written as tag 10, a length byte of 5 and the five
        // bytes.
        output.writeString(1, channelId);
      }
      unknownFields.writeTo(output);
    }

    @Override
    public int getSerializedSize() {
      int size = memoizedSerializedSize;
      if (size != -1) {
        return size;
      }
      size = 0;
      if (!channelId.isEmpty()) {
        // Counted with the same test as writeTo; channelId "store" adds 1 + 1 + 5 = 7.
        size += CodedOutputStream.computeStringSize(1, channelId);
      }
      size += unknownFields.getSerializedSize();
      memoizedSerializedSize = size;
      return size;
    }

    @Override
    protected final Object dynamicMethod(MethodToInvoke method, Object arg0, Object arg1) {
      switch (method) {
        case NEW_MUTABLE_INSTANCE:
          return new ChannelInfo();
        case IS_INITIALIZED:
          // Never null, so a ChannelInfo always counts as initialized.
          return DEFAULT_INSTANCE;
        case MAKE_IMMUTABLE:
          return null;
        case NEW_BUILDER:
          return new Builder();
        case VISIT: {
          Visitor visitor = (Visitor) arg0;
          ChannelInfo other = (ChannelInfo) arg1;
          // The one string passes its non-empty test for both sides to the visitor.
          channelId = visitor.visitString(!channelId.isEmpty(), channelId, !other.channelId.isEmpty(), other.channelId);
          return this;
        }
        case MERGE_FROM_STREAM: {
          CodedInputStream input = (CodedInputStream) arg0;
          try {
            boolean done = false;
            while (!done) {
              int tag = input.readTag();
              switch (tag) {
                case 0:
                  done = true;
                  break;
                // Tag 10 = 1 << 3 | 2. A repeated field 1 overwrites the earlier string; strings
                // are never merged.
                case 10:
                  channelId = input.readString();
                  break;
                default:
                  if (!parseUnknownField(tag, input)) {
                    done = true;
                  }
                  break;
              }
            }
          } catch (InvalidProtocolBufferException e) {
            throw new RuntimeException(e.setUnfinishedMessage(this));
          } catch (IOException e) {
            throw new RuntimeException(new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this));
          }
          return DEFAULT_INSTANCE;
        }
        case GET_DEFAULT_INSTANCE:
          return DEFAULT_INSTANCE;
        case GET_PARSER:
          if (PARSER == null) {
            synchronized (ChannelInfo.class) {
              if (PARSER == null) {
                PARSER = new DefaultInstanceBasedParser<ChannelInfo>(DEFAULT_INSTANCE);
              }
            }
          }
          return PARSER;
      }
      throw new UnsupportedOperationException();
    }

    static {
      // Made and frozen before the first builder or parser can use it.
      DEFAULT_INSTANCE = new ChannelInfo();
      DEFAULT_INSTANCE.makeImmutable();
    }

    public static final class Builder extends GeneratedMessageLite.Builder<ChannelInfo, Builder> {
      private Builder() {
        super(DEFAULT_INSTANCE);
      }

      /**
       * Null is refused; an empty string leaves the channel id off the wire.
       */
      public Builder setChannelId(String value) {
        if (value == null) {
          throw new NullPointerException();
        }
        copyOnWrite();
        instance.channelId = value;
        return this;
      }
    }
  }

  /** Answer to LoginReq (command 2); code 0 means signed in. */
  public static final class LoginAck extends GeneratedMessageLite<LoginAck, LoginAck.Builder> {
    /**
     * Frozen default; parseFrom on an empty array gives an answer with the same content, code 0
     * and empty strings.
     */
    private static final LoginAck DEFAULT_INSTANCE;
    private static volatile Parser<LoginAck> PARSER;
    /**
     * Zero on the wire and unset read the same, so an answer with code 0 carries no code field at
     * all.
     */
    public int code;
    /**
     * An int32 written as field 2 only when non-zero.
     */
    public int retryLimit;
    /**
     * token, userId and sessionKey are fields 3 to 5; each is empty, not null, when the server
     * sent none.
     */
    public String token = "";
    public String userId = "";
    public String sessionKey = "";

    private LoginAck() {
    }

    public static LoginAck getDefaultInstance() {
      return DEFAULT_INSTANCE;
    }

    public static Parser<LoginAck> parser() {
      return DEFAULT_INSTANCE.getParserForType();
    }

    public static Builder newBuilder() {
      return DEFAULT_INSTANCE.toBuilder();
    }

    public static LoginAck parseFrom(byte[] data) throws InvalidProtocolBufferException {
      return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    @Override
    public void writeTo(CodedOutputStream output) throws IOException {
      if (code != 0) {
        // A negative code costs 11 bytes, one tag byte plus ten for the sign-extended varint; code
        // -1 is an example.
        output.writeInt32(1, code);
      }
      if (retryLimit != 0) {
        output.writeInt32(2, retryLimit);
      }
      if (!token.isEmpty()) {
        output.writeString(3, token);
      }
      if (!userId.isEmpty()) {
        output.writeString(4, userId);
      }
      if (!sessionKey.isEmpty()) {
        output.writeString(5, sessionKey);
      }
      // Unknown fields from the server are passed on unchanged after the five known ones.
      unknownFields.writeTo(output);
    }

    @Override
    public int getSerializedSize() {
      // Cached after the first full count. Code 0 with empty token, userId and sessionKey and no
      // unknown fields gives 0.
      int size = memoizedSerializedSize;
      if (size != -1) {
        return size;
      }
      size = 0;
      if (code != 0) {
        size += CodedOutputStream.computeInt32Size(1, code);
      }
      if (retryLimit != 0) {
        size += CodedOutputStream.computeInt32Size(2, retryLimit);
      }
      if (!token.isEmpty()) {
        size += CodedOutputStream.computeStringSize(3, token);
      }
      if (!userId.isEmpty()) {
        size += CodedOutputStream.computeStringSize(4, userId);
      }
      if (!sessionKey.isEmpty()) {
        size += CodedOutputStream.computeStringSize(5, sessionKey);
      }
      size += unknownFields.getSerializedSize();
      memoizedSerializedSize = size;
      return size;
    }

    @Override
    protected final Object dynamicMethod(MethodToInvoke method, Object arg0, Object arg1) {
      switch (method) {
        case NEW_MUTABLE_INSTANCE:
          return new LoginAck();
        case IS_INITIALIZED:
          return DEFAULT_INSTANCE;
        case MAKE_IMMUTABLE:
          return null;
        case NEW_BUILDER:
          return new Builder();
        case VISIT: {
          Visitor visitor = (Visitor) arg0;
          LoginAck other = (LoginAck) arg1;
          // Each field passes its set test for both sides; for the int32 fields, set means
          // non-zero.
          code = visitor.visitInt(code != 0, code, other.code != 0, other.code);
          retryLimit = visitor.visitInt(retryLimit != 0, retryLimit, other.retryLimit != 0, other.retryLimit);
          token = visitor.visitString(!token.isEmpty(), token, !other.token.isEmpty(), other.token);
          userId = visitor.visitString(!userId.isEmpty(), userId, !other.userId.isEmpty(), other.userId);
          sessionKey = visitor.visitString(!sessionKey.isEmpty(), sessionKey, !other.sessionKey.isEmpty(), other.sessionKey);
          return this;
        }
        case MERGE_FROM_STREAM: {
          CodedInputStream input = (CodedInputStream) arg0;
          try {
            boolean done = false;
            while (!done) {
              int tag = input.readTag();
              switch (tag) {
                case 0:
                  done = true;
                  break;
                // Tag 8 = 1 << 3 | 0 is code; tag 16, just below, is field 2, retryLimit, also a
                // varint.
                case 8:
                  code = input.readInt32();
                  break;
                case 16:
                  retryLimit = input.readInt32();
                  break;
                // Tags 26, 34 and 42 are fields 3, 4 and 5, each length-delimited: token, userId,
                // sessionKey.
                case 26:
                  token = input.readString();
                  break;
                case 34:
                  userId = input.readString();
                  break;
                case 42:
                  sessionKey = input.readString();
                  break;
                // Fields this client does not recognise are kept rather than dropped, and writeTo
                // sends them back out.
                default:
                  if (!parseUnknownField(tag, input)) {
                    done = true;
                  }
                  break;
              }
            }
          } catch (InvalidProtocolBufferException e) {
            throw new RuntimeException(e.setUnfinishedMessage(this));
          } catch (IOException e) {
            throw new RuntimeException(new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this));
          }
          return DEFAULT_INSTANCE;
        }
        case GET_DEFAULT_INSTANCE:
          return DEFAULT_INSTANCE;
        case GET_PARSER:
          if (PARSER == null) {
            synchronized (LoginAck.class) {
              if (PARSER == null) {
                PARSER = new DefaultInstanceBasedParser<LoginAck>(DEFAULT_INSTANCE);
              }
            }
          }
          return PARSER;
      }
      throw new UnsupportedOperationException();
    }

    static {
      // Frozen at class load, so parser() and newBuilder() never see a partly built default.
      DEFAULT_INSTANCE = new LoginAck();
      DEFAULT_INSTANCE.makeImmutable();
    }

    public static final class Builder extends GeneratedMessageLite.Builder<LoginAck, Builder> {
      private Builder() {
        super(DEFAULT_INSTANCE);
      }

      /**
       * Accepts any int, 0 included; 0 simply drops the field from the output.
       */
      public Builder setCode(int value) {
        copyOnWrite();
        instance.code = value;
        return this;
      }

      /**
       * A negative limit is stored as given and costs 11 bytes on the wire.
       */
      public Builder setRetryLimit(int value) {
        copyOnWrite();
        instance.retryLimit = value;
        return this;
      }

      public Builder setToken(String value) {
        if (value == null) {
          throw new NullPointerException();
        }
        copyOnWrite();
        instance.token = value;
        return this;
      }

      public Builder setUserId(String value) {
        if (value == null) {
          throw new NullPointerException();
        }
        copyOnWrite();
        instance.userId = value;
        return this;
      }

      public Builder setSessionKey(String value) {
        if (value == null) {
          throw new NullPointerException();
        }
        copyOnWrite();
        instance.sessionKey = value;
        return this;
      }
    }
  }

  /** Sent with command 5 to sign an account out. */
  public static final class LogoutReq extends GeneratedMessageLite<LogoutReq, LogoutReq.Builder> {
    /**
     * Frozen default. LogoutReq has no fields, so every LogoutReq made by a builder encodes to the
     * same zero bytes.
     */
    private static final LogoutReq DEFAULT_INSTANCE;
    private static volatile Parser<LogoutReq> PARSER;

    private LogoutReq() {
    }

    public static LogoutReq getDefaultInstance() {
      return DEFAULT_INSTANCE;
    }

    public static Parser<LogoutReq> parser() {
      return DEFAULT_INSTANCE.getParserForType();
    }

    public static Builder newBuilder() {
      return DEFAULT_INSTANCE.toBuilder();
    }

    public static LogoutReq parseFrom(byte[] data) throws InvalidProtocolBufferException {
      return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    @Override
    public void writeTo(CodedOutputStream output) throws IOException {
      // Only unknown fields are written, so a LogoutReq built here is an empty payload.
      unknownFields.writeTo(output);
    }

    @Override
    public int getSerializedSize() {
      int size = memoizedSerializedSize;
      if (size != -1) {
        return size;
      }
      size = 0;
      // The size is only the unknown fields, 0 for any LogoutReq made by a builder.
      size += unknownFields.getSerializedSize();
      memoizedSerializedSize = size;
      return size;
    }

    @Override
    protected final Object dynamicMethod(MethodToInvoke method, Object arg0, Object arg1) {
      switch (method) {
        case NEW_MUTABLE_INSTANCE:
          return new LogoutReq();
        case IS_INITIALIZED:
          return DEFAULT_INSTANCE;
        case MAKE_IMMUTABLE:
          return null;
        case NEW_BUILDER:
          return new Builder();
        // No declared fields, so the visitor has nothing to walk.
        case VISIT: {
          return this;
        }
        case MERGE_FROM_STREAM: {
          CodedInputStream input = (CodedInputStream) arg0;
          try {
            boolean done = false;
            while (!done) {
              int tag = input.readTag();
              switch (tag) {
                case 0:
                  done = true;
                  break;
                // Every tag is unknown to this message and is stored to be written back; the loop
                // stops at the end of input or when parseUnknownField answers false.
                default:
                  if (!parseUnknownField(tag, input)) {
                    done = true;
                  }
                  break;
              }
            }
          } catch (InvalidProtocolBufferException e) {
            throw new RuntimeException(e.setUnfinishedMessage(this));
          } catch (IOException e) {
            throw new RuntimeException(new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this));
          }
          return DEFAULT_INSTANCE;
        }
        case GET_DEFAULT_INSTANCE:
          return DEFAULT_INSTANCE;
        case GET_PARSER:
          if (PARSER == null) {
            synchronized (LogoutReq.class) {
              if (PARSER == null) {
                PARSER = new DefaultInstanceBasedParser<LogoutReq>(DEFAULT_INSTANCE);
              }
            }
          }
          return PARSER;
      }
      throw new UnsupportedOperationException();
    }

    static {
      // Frozen at class load like every default instance here.
      DEFAULT_INSTANCE = new LogoutReq();
      DEFAULT_INSTANCE.makeImmutable();
    }

    /**
     * Has no setters, because there is nothing to set.
     */
    public static final class Builder extends GeneratedMessageLite.Builder<LogoutReq, Builder> {
      private Builder() {
        super(DEFAULT_INSTANCE);
      }
    }
  }

  /** Answer to LogoutReq (command 6). */
  public static final class LogoutAck extends GeneratedMessageLite<LogoutAck, LogoutAck.Builder> {
    private static final LogoutAck DEFAULT_INSTANCE;
    private static volatile Parser<LogoutAck> PARSER;
    /**
     * The logout result as an int32; 0 is the default and is not sent.
     */
    public int retCode;

    private LogoutAck() {
    }

    public static LogoutAck getDefaultInstance() {
      return DEFAULT_INSTANCE;
    }

    public static Parser<LogoutAck> parser() {
      return DEFAULT_INSTANCE.getParserForType();
    }

    public static Builder newBuilder() {
      return DEFAULT_INSTANCE.toBuilder();
    }

    public static LogoutAck parseFrom(byte[] data) throws InvalidProtocolBufferException {
      // An empty array parses to retCode 0.
      return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    @Override
    public void writeTo(CodedOutputStream output) throws IOException {
      if (retCode != 0) {
        // retCode 1 adds 2 bytes; retCode -1 adds 11.
        output.writeInt32(1, retCode);
      }
      unknownFields.writeTo(output);
    }

    @Override
    public int getSerializedSize() {
      // Uses the same single field test as writeTo, then caches the total.
      int size = memoizedSerializedSize;
      if (size != -1) {
        return size;
      }
      size = 0;
      if (retCode != 0) {
        size += CodedOutputStream.computeInt32Size(1, retCode);
      }
      size += unknownFields.getSerializedSize();
      memoizedSerializedSize = size;
      return size;
    }

    @Override
    protected final Object dynamicMethod(MethodToInvoke method, Object arg0, Object arg1) {
      switch (method) {
        case NEW_MUTABLE_INSTANCE:
          return new LogoutAck();
        case IS_INITIALIZED:
          return DEFAULT_INSTANCE;
        case MAKE_IMMUTABLE:
          return null;
        case NEW_BUILDER:
          return new Builder();
        case VISIT: {
          Visitor visitor = (Visitor) arg0;
          LogoutAck other = (LogoutAck) arg1;
          // retCode is set only when non-zero, for this message and for the other alike.
          retCode = visitor.visitInt(retCode != 0, retCode, other.retCode != 0, other.retCode);
          return this;
        }
        case MERGE_FROM_STREAM: {
          CodedInputStream input = (CodedInputStream) arg0;
          try {
            boolean done = false;
            while (!done) {
              int tag = input.readTag();
              switch (tag) {
                case 0:
                  done = true;
                  break;
                // Tag 8 = 1 << 3 | 0: retCode as a varint.
                case 8:
                  retCode = input.readInt32();
                  break;
                default:
                  if (!parseUnknownField(tag, input)) {
                    done = true;
                  }
                  break;
              }
            }
          } catch (InvalidProtocolBufferException e) {
            throw new RuntimeException(e.setUnfinishedMessage(this));
          } catch (IOException e) {
            throw new RuntimeException(new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this));
          }
          return DEFAULT_INSTANCE;
        }
        case GET_DEFAULT_INSTANCE:
          return DEFAULT_INSTANCE;
        case GET_PARSER:
          if (PARSER == null) {
            synchronized (LogoutAck.class) {
              if (PARSER == null) {
                PARSER = new DefaultInstanceBasedParser<LogoutAck>(DEFAULT_INSTANCE);
              }
            }
          }
          return PARSER;
      }
      throw new UnsupportedOperationException();
    }

    static {
      DEFAULT_INSTANCE = new LogoutAck();
      DEFAULT_INSTANCE.makeImmutable();
    }

    public static final class Builder extends GeneratedMessageLite.Builder<LogoutAck, Builder> {
      private Builder() {
        super(DEFAULT_INSTANCE);
      }

      /**
       * 0 puts the field back to unset.
       */
      public Builder setRetCode(int value) {
        copyOnWrite();
        instance.retCode = value;
        return this;
      }
    }
  }

  /** Pushed with command 7 when the server signs an account out. */
  public static final class KickOutNotify extends GeneratedMessageLite<KickOutNotify, KickOutNotify.Builder> {
    private static final KickOutNotify DEFAULT_INSTANCE;
    private static volatile Parser<KickOutNotify> PARSER;
    /**
     * The server's int32 code for the kick. The layout matches LogoutAck exactly, so both encode
     * the same value to the same bytes and only the command tells them apart.
     */
    public int retCode;

    private KickOutNotify() {
    }

    public static KickOutNotify getDefaultInstance() {
      return DEFAULT_INSTANCE;
    }

    public static Parser<KickOutNotify> parser() {
      return DEFAULT_INSTANCE.getParserForType();
    }

    public static Builder newBuilder() {
      return DEFAULT_INSTANCE.toBuilder();
    }

    public static KickOutNotify parseFrom(byte[] data) throws InvalidProtocolBufferException {
      return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    @Override
    public void writeTo(CodedOutputStream output) throws IOException {
      if (retCode != 0) {
        // A code of 0 writes nothing, leaving an empty payload.
        output.writeInt32(1, retCode);
      }
      unknownFields.writeTo(output);
    }

    @Override
    public int getSerializedSize() {
      int size = memoizedSerializedSize;
      if (size != -1) {
        return size;
      }
      size = 0;
      // retCode 5 adds 2 bytes: tag 8 and the value.
      if (retCode != 0) {
        size += CodedOutputStream.computeInt32Size(1, retCode);
      }
      size += unknownFields.getSerializedSize();
      memoizedSerializedSize = size;
      return size;
    }

    @Override
    protected final Object dynamicMethod(MethodToInvoke method, Object arg0, Object arg1) {
      switch (method) {
        case NEW_MUTABLE_INSTANCE:
          return new KickOutNotify();
        case IS_INITIALIZED:
          return DEFAULT_INSTANCE;
        case MAKE_IMMUTABLE:
          return null;
        case NEW_BUILDER:
          return new Builder();
        case VISIT: {
          Visitor visitor = (Visitor) arg0;
          KickOutNotify other = (KickOutNotify) arg1;
          retCode = visitor.visitInt(retCode != 0, retCode, other.retCode != 0, other.retCode);
          return this;
        }
        case MERGE_FROM_STREAM: {
          CodedInputStream input = (CodedInputStream) arg0;
          try {
            boolean done = false;
            while (!done) {
              int tag = input.readTag();
              switch (tag) {
                case 0:
                  done = true;
                  break;
                // Tag 8 is field 1 as a varint; a second occurrence overwrites the first.
                case 8:
                  retCode = input.readInt32();
                  break;
                default:
                  if (!parseUnknownField(tag, input)) {
                    done = true;
                  }
                  break;
              }
            }
          } catch (InvalidProtocolBufferException e) {
            throw new RuntimeException(e.setUnfinishedMessage(this));
          } catch (IOException e) {
            throw new RuntimeException(new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this));
          }
          return DEFAULT_INSTANCE;
        }
        case GET_DEFAULT_INSTANCE:
          return DEFAULT_INSTANCE;
        case GET_PARSER:
          if (PARSER == null) {
            synchronized (KickOutNotify.class) {
              if (PARSER == null) {
                PARSER = new DefaultInstanceBasedParser<KickOutNotify>(DEFAULT_INSTANCE);
              }
            }
          }
          return PARSER;
      }
      throw new UnsupportedOperationException();
    }

    static {
      // Frozen at class load; parseFrom and newBuilder both start from it.
      DEFAULT_INSTANCE = new KickOutNotify();
      DEFAULT_INSTANCE.makeImmutable();
    }

    public static final class Builder extends GeneratedMessageLite.Builder<KickOutNotify, Builder> {
      private Builder() {
        super(DEFAULT_INSTANCE);
      }

      /**
       * Any int is stored; a negative one costs 11 bytes on the wire.
       */
      public Builder setRetCode(int value) {
        copyOnWrite();
        instance.retCode = value;
        return this;
      }
    }
  }

  /** Heartbeat (command 21) and its answer (command 22); it carries no fields. */
  public static final class HeartbeatMsg extends GeneratedMessageLite<HeartbeatMsg, HeartbeatMsg.Builder> {
    /**
     * The shared default. The message has no fields, so a heartbeat made from newBuilder() encodes
     * to zero bytes.
     */
    private static final HeartbeatMsg DEFAULT_INSTANCE;
    private static volatile Parser<HeartbeatMsg> PARSER;

    private HeartbeatMsg() {
    }

    public static HeartbeatMsg getDefaultInstance() {
      return DEFAULT_INSTANCE;
    }

    public static Parser<HeartbeatMsg> parser() {
      return DEFAULT_INSTANCE.getParserForType();
    }

    public static Builder newBuilder() {
      return DEFAULT_INSTANCE.toBuilder();
    }

    public static HeartbeatMsg parseFrom(byte[] data) throws InvalidProtocolBufferException {
      return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    @Override
    public void writeTo(CodedOutputStream output) throws IOException {
      // Only unknown fields, if a parsed heartbeat carried any, are written.
      unknownFields.writeTo(output);
    }

    @Override
    public int getSerializedSize() {
      int size = memoizedSerializedSize;
      if (size != -1) {
        return size;
      }
      size = 0;
      // 0 for a built heartbeat; otherwise exactly the bytes of the unknown fields it kept.
      size += unknownFields.getSerializedSize();
      memoizedSerializedSize = size;
      return size;
    }

    @Override
    protected final Object dynamicMethod(MethodToInvoke method, Object arg0, Object arg1) {
      switch (method) {
        case NEW_MUTABLE_INSTANCE:
          return new HeartbeatMsg();
        case IS_INITIALIZED:
          return DEFAULT_INSTANCE;
        case MAKE_IMMUTABLE:
          return null;
        case NEW_BUILDER:
          return new Builder();
        case VISIT: {
          return this;
        }
        case MERGE_FROM_STREAM: {
          CodedInputStream input = (CodedInputStream) arg0;
          try {
            boolean done = false;
            while (!done) {
              int tag = input.readTag();
              switch (tag) {
                case 0:
                  done = true;
                  break;
                // Every tag goes to parseUnknownField, so a heartbeat that carries data keeps that
                // data instead of failing.
                default:
                  if (!parseUnknownField(tag, input)) {
                    done = true;
                  }
                  break;
              }
            }
          } catch (InvalidProtocolBufferException e) {
            throw new RuntimeException(e.setUnfinishedMessage(this));
          } catch (IOException e) {
            throw new RuntimeException(new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this));
          }
          return DEFAULT_INSTANCE;
        }
        case GET_DEFAULT_INSTANCE:
          return DEFAULT_INSTANCE;
        case GET_PARSER:
          if (PARSER == null) {
            synchronized (HeartbeatMsg.class) {
              if (PARSER == null) {
                PARSER = new DefaultInstanceBasedParser<HeartbeatMsg>(DEFAULT_INSTANCE);
              }
            }
          }
          return PARSER;
      }
      throw new UnsupportedOperationException();
    }

    static {
      DEFAULT_INSTANCE = new HeartbeatMsg();
      DEFAULT_INSTANCE.makeImmutable();
    }

    /**
     * A builder with no setters; build() yields an empty heartbeat.
     */
    public static final class Builder extends GeneratedMessageLite.Builder<HeartbeatMsg, Builder> {
      private Builder() {
        super(DEFAULT_INSTANCE);
      }
    }
  }

  /** Sent with command 11 to ask the status of accounts. */
  public static final class QueryAccountStatusReq extends GeneratedMessageLite<QueryAccountStatusReq, QueryAccountStatusReq.Builder> {
    private static final QueryAccountStatusReq DEFAULT_INSTANCE;
    private static volatile Parser<QueryAccountStatusReq> PARSER;
    /**
     * Starts as the shared empty list, which cannot be modified; the parser and the builder
     * replace it with a mutable copy before the first add.
     */
    public Internal.ProtobufList<String> accounts = emptyProtobufList();
    /**
     * An ENM_QUERY_STATUS number kept as an int, so an unknown number from the wire survives as a
     * number.
     */
    public int queryType;

    private QueryAccountStatusReq() {
    }

    public static QueryAccountStatusReq getDefaultInstance() {
      return DEFAULT_INSTANCE;
    }

    public static Parser<QueryAccountStatusReq> parser() {
      return DEFAULT_INSTANCE.getParserForType();
    }

    public static Builder newBuilder() {
      return DEFAULT_INSTANCE.toBuilder();
    }

    public static QueryAccountStatusReq parseFrom(byte[] data) throws InvalidProtocolBufferException {
      return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    @Override
    public void writeTo(CodedOutputStream output) throws IOException {
      // Each account is its own field-1 record, not one packed block: ["a", "bc"] writes 3 + 4 = 7
      // bytes.
      for (int i = 0; i < accounts.size(); i++) {
        output.writeString(1, accounts.get(i));
      }
      if (queryType != 0) {
        // QUERY_ONLINE_STATUS, number 1, costs two bytes; 0 is not sent.
        output.writeEnum(2, queryType);
      }
      unknownFields.writeTo(output);
    }

    @Override
    public int getSerializedSize() {
      int size = memoizedSerializedSize;
      if (size != -1) {
        return size;
      }
      size = 0;
      // Sums the entries with the same cost rule as writeTo; an empty list adds nothing.
      for (int i = 0; i < accounts.size(); i++) {
        size += CodedOutputStream.computeStringSize(1, accounts.get(i));
      }
      if (queryType != 0) {
        size += CodedOutputStream.computeEnumSize(2, queryType);
      }
      size += unknownFields.getSerializedSize();
      memoizedSerializedSize = size;
      return size;
    }

    @Override
    protected final Object dynamicMethod(MethodToInvoke method, Object arg0, Object arg1) {
      switch (method) {
        case NEW_MUTABLE_INSTANCE:
          return new QueryAccountStatusReq();
        case IS_INITIALIZED:
          return DEFAULT_INSTANCE;
        case MAKE_IMMUTABLE:
          // Freezes the list, so a built or default message cannot have accounts added afterwards;
          // this is the one extra step list fields need.
          accounts.makeImmutable();
          return null;
        case NEW_BUILDER:
          return new Builder();
        case VISIT: {
          Visitor visitor = (Visitor) arg0;
          QueryAccountStatusReq other = (QueryAccountStatusReq) arg1;
          // visitList combines the two lists as the visitor decides; a merge, for example, appends
          // the other message's accounts.
          accounts = visitor.visitList(accounts, other.accounts);
          queryType = visitor.visitInt(queryType != 0, queryType, other.queryType != 0, other.queryType);
          return this;
        }
        case MERGE_FROM_STREAM: {
          CodedInputStream input = (CodedInputStream) arg0;
          try {
            boolean done = false;
            while (!done) {
              int tag = input.readTag();
              switch (tag) {
                case 0:
                  done = true;
                  break;
                // Tag 10 = 1 << 3 | 2: one account string. Each repeat appends, in wire order.
                case 10:
                  // The list may still be the frozen empty one, so it is copied to a mutable list
                  // before the first add.
                  if (!accounts.isModifiable()) {
                    accounts = mutableCopy(accounts);
                  }
                  accounts.add(input.readString());
                  break;
                // Tag 16 = 2 << 3 | 0: the query type varint.
                case 16:
                  queryType = input.readEnum();
                  break;
                default:
                  if (!parseUnknownField(tag, input)) {
                    done = true;
                  }
                  break;
              }
            }
          } catch (InvalidProtocolBufferException e) {
            throw new RuntimeException(e.setUnfinishedMessage(this));
          } catch (IOException e) {
            throw new RuntimeException(new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this));
          }
          return DEFAULT_INSTANCE;
        }
        case GET_DEFAULT_INSTANCE:
          return DEFAULT_INSTANCE;
        case GET_PARSER:
          if (PARSER == null) {
            synchronized (QueryAccountStatusReq.class) {
              if (PARSER == null) {
                PARSER = new DefaultInstanceBasedParser<QueryAccountStatusReq>(DEFAULT_INSTANCE);
              }
            }
          }
          return PARSER;
      }
      throw new UnsupportedOperationException();
    }

    static {
      // Frozen at class load, which also freezes its empty accounts list.
      DEFAULT_INSTANCE = new QueryAccountStatusReq();
      DEFAULT_INSTANCE.makeImmutable();
    }

    public static final class Builder extends GeneratedMessageLite.Builder<QueryAccountStatusReq, Builder> {
      private Builder() {
        super(DEFAULT_INSTANCE);
      }

      /**
       * Null entries are refused, because the wire format has no null string.
       */
      public Builder addAccounts(String value) {
        if (value == null) {
          throw new NullPointerException();
        }
        copyOnWrite();
        if (!instance.accounts.isModifiable()) {
          instance.accounts = mutableCopy(instance.accounts);
        }
        instance.accounts.add(value);
        return this;
      }

      public Builder addAllAccounts(Iterable<? extends String> values) {
        // Adds the entries one by one; a null in the middle throws after the earlier entries are
        // already in.
        for (String value : values) {
          addAccounts(value);
        }
        return this;
      }

      public Builder setAccounts(Iterable<? extends String> values) {
        // Replaces instead of appending: after ["x"], setAccounts(["a", "b"]) leaves ["a", "b"].
        copyOnWrite();
        instance.accounts = emptyProtobufList();
        return addAllAccounts(values);
      }

      public Builder setQueryType(ENM_QUERY_STATUS value) {
        if (value == null) {
          throw new NullPointerException();
        }
        copyOnWrite();
        // Only the enum's number is kept, so setQueryType(QUERY_ONLINE_STATUS) stores 1.
        instance.queryType = value.getNumber();
        return this;
      }
    }
  }

  /** One account of QueryAccountStatusAck. */
  public static final class AccountStatusInfo extends GeneratedMessageLite<AccountStatusInfo, AccountStatusInfo.Builder> {
    /**
     * Frozen default for one account entry; it carries an empty id, an empty detail and status 0.
     */
    private static final AccountStatusInfo DEFAULT_INSTANCE;
    private static volatile Parser<AccountStatusInfo> PARSER;
    public String accountId = "";
    public String detail = "";
    /**
     * An int32 status. Since 0 is not written, an account with status 0 and no detail encodes only
     * its id.
     */
    public int status;

    private AccountStatusInfo() {
    }

    public static AccountStatusInfo getDefaultInstance() {
      return DEFAULT_INSTANCE;
    }

    public static Parser<AccountStatusInfo> parser() {
      return DEFAULT_INSTANCE.getParserForType();
    }

    public static Builder newBuilder() {
      return DEFAULT_INSTANCE.toBuilder();
    }

    public static AccountStatusInfo parseFrom(byte[] data) throws InvalidProtocolBufferException {
      return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    @Override
    public void writeTo(CodedOutputStream output) throws IOException {
      if (!accountId.isEmpty()) {
        output.writeString(1, accountId);
      }
      if (!detail.isEmpty()) {
        output.writeString(2, detail);
      }
      if (status != 0) {
        // Field 3 is written last, after both strings; status 1 adds 2 bytes.
        output.writeInt32(3, status);
      }
      unknownFields.writeTo(output);
    }

    @Override
    public int getSerializedSize() {
      // Cached after the first count; accountId "u1" and status 1 give 4 + 2 = 6.
      int size = memoizedSerializedSize;
      if (size != -1) {
        return size;
      }
      size = 0;
      if (!accountId.isEmpty()) {
        size += CodedOutputStream.computeStringSize(1, accountId);
      }
      if (!detail.isEmpty()) {
        size += CodedOutputStream.computeStringSize(2, detail);
      }
      if (status != 0) {
        size += CodedOutputStream.computeInt32Size(3, status);
      }
      size += unknownFields.getSerializedSize();
      memoizedSerializedSize = size;
      return size;
    }

    @Override
    protected final Object dynamicMethod(MethodToInvoke method, Object arg0, Object arg1) {
      switch (method) {
        case NEW_MUTABLE_INSTANCE:
          return new AccountStatusInfo();
        case IS_INITIALIZED:
          return DEFAULT_INSTANCE;
        case MAKE_IMMUTABLE:
          return null;
        case NEW_BUILDER:
          return new Builder();
        case VISIT: {
          Visitor visitor = (Visitor) arg0;
          AccountStatusInfo other = (AccountStatusInfo) arg1;
          // The two strings count as set when non-empty and status when non-zero, for both sides.
          accountId = visitor.visitString(!accountId.isEmpty(), accountId, !other.accountId.isEmpty(), other.accountId);
          detail = visitor.visitString(!detail.isEmpty(), detail, !other.detail.isEmpty(), other.detail);
          status = visitor.visitInt(status != 0, status, other.status != 0, other.status);
          return this;
        }
        case MERGE_FROM_STREAM: {
          CodedInputStream input = (CodedInputStream) arg0;
          try {
            boolean done = false;
            while (!done) {
              int tag = input.readTag();
              switch (tag) {
                case 0:
                  done = true;
                  break;
                // Tags 10 and 18 are the two strings, fields 1 and 2; tag 24 = 3 << 3 | 0 is
                // status.
                case 10:
                  accountId = input.readString();
                  break;
                case 18:
                  detail = input.readString();
                  break;
                case 24:
                  status = input.readInt32();
                  break;
                default:
                  if (!parseUnknownField(tag, input)) {
                    done = true;
                  }
                  break;
              }
            }
          } catch (InvalidProtocolBufferException e) {
            throw new RuntimeException(e.setUnfinishedMessage(this));
          } catch (IOException e) {
            throw new RuntimeException(new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this));
          }
          return DEFAULT_INSTANCE;
        }
        case GET_DEFAULT_INSTANCE:
          return DEFAULT_INSTANCE;
        case GET_PARSER:
          if (PARSER == null) {
            synchronized (AccountStatusInfo.class) {
              if (PARSER == null) {
                PARSER = new DefaultInstanceBasedParser<AccountStatusInfo>(DEFAULT_INSTANCE);
              }
            }
          }
          return PARSER;
      }
      throw new UnsupportedOperationException();
    }

    static {
      // Frozen at class load; parseFrom and newBuilder start from it.
      DEFAULT_INSTANCE = new AccountStatusInfo();
      DEFAULT_INSTANCE.makeImmutable();
    }

    public static final class Builder extends GeneratedMessageLite.Builder<AccountStatusInfo, Builder> {
      private Builder() {
        super(DEFAULT_INSTANCE);
      }

      public Builder setAccountId(String value) {
        if (value == null) {
          throw new NullPointerException();
        }
        copyOnWrite();
        instance.accountId = value;
        return this;
      }

      public Builder setDetail(String value) {
        if (value == null) {
          throw new NullPointerException();
        }
        copyOnWrite();
        instance.detail = value;
        return this;
      }

      /**
       * Takes any int; nothing here limits status to known values.
       */
      public Builder setStatus(int value) {
        copyOnWrite();
        instance.status = value;
        return this;
      }
    }
  }

  /** Answer to QueryAccountStatusReq (command 12). */
  public static final class QueryAccountStatusAck extends GeneratedMessageLite<QueryAccountStatusAck, QueryAccountStatusAck.Builder> {
    /**
     * Frozen default: an answer with no entries.
     */
    private static final QueryAccountStatusAck DEFAULT_INSTANCE;
    private static volatile Parser<QueryAccountStatusAck> PARSER;
    /**
     * One AccountStatusInfo per queried account, each sent as its own length-delimited field-1
     * record.
     */
    public Internal.ProtobufList<AccountStatusInfo> statusList = emptyProtobufList();

    private QueryAccountStatusAck() {
    }

    public static QueryAccountStatusAck getDefaultInstance() {
      return DEFAULT_INSTANCE;
    }

    public static Parser<QueryAccountStatusAck> parser() {
      return DEFAULT_INSTANCE.getParserForType();
    }

    public static Builder newBuilder() {
      return DEFAULT_INSTANCE.toBuilder();
    }

    public static QueryAccountStatusAck parseFrom(byte[] data) throws InvalidProtocolBufferException {
      return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    @Override
    public void writeTo(CodedOutputStream output) throws IOException {
      for (int i = 0; i < statusList.size(); i++) {
        // Each entry is written with its length in front, so the receiver can split entries
        // without a separator.
        output.writeMessage(1, statusList.get(i));
      }
      unknownFields.writeTo(output);
    }

    @Override
    public int getSerializedSize() {
      int size = memoizedSerializedSize;
      if (size != -1) {
        return size;
      }
      size = 0;
      for (int i = 0; i < statusList.size(); i++) {
        // Each entry costs a tag byte, its length and its own size, so two empty entries add 2 + 2
        // = 4.
        size += CodedOutputStream.computeMessageSize(1, statusList.get(i));
      }
      size += unknownFields.getSerializedSize();
      memoizedSerializedSize = size;
      return size;
    }

    @Override
    protected final Object dynamicMethod(MethodToInvoke method, Object arg0, Object arg1) {
      switch (method) {
        case NEW_MUTABLE_INSTANCE:
          return new QueryAccountStatusAck();
        case IS_INITIALIZED:
          return DEFAULT_INSTANCE;
        case MAKE_IMMUTABLE:
          // Freezes statusList so a finished answer cannot grow later.
          statusList.makeImmutable();
          return null;
        case NEW_BUILDER:
          return new Builder();
        case VISIT: {
          Visitor visitor = (Visitor) arg0;
          QueryAccountStatusAck other = (QueryAccountStatusAck) arg1;
          statusList = visitor.visitList(statusList, other.statusList);
          return this;
        }
        case MERGE_FROM_STREAM: {
          CodedInputStream input = (CodedInputStream) arg0;
          // The registry is passed down to each nested AccountStatusInfo parse.
          ExtensionRegistryLite registry = (ExtensionRegistryLite) arg1;
          try {
            boolean done = false;
            while (!done) {
              int tag = input.readTag();
              switch (tag) {
                case 0:
                  done = true;
                  break;
                // Tag 10: one more entry, appended after those already read.
                case 10:
                  // Copied out of the frozen shared empty list before the first add.
                  if (!statusList.isModifiable()) {
                    statusList = mutableCopy(statusList);
                  }
                  statusList.add(input.readMessage(AccountStatusInfo.parser(), registry));
                  break;
                default:
                  if (!parseUnknownField(tag, input)) {
                    done = true;
                  }
                  break;
              }
            }
          } catch (InvalidProtocolBufferException e) {
            throw new RuntimeException(e.setUnfinishedMessage(this));
          } catch (IOException e) {
            throw new RuntimeException(new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this));
          }
          return DEFAULT_INSTANCE;
        }
        case GET_DEFAULT_INSTANCE:
          return DEFAULT_INSTANCE;
        case GET_PARSER:
          if (PARSER == null) {
            synchronized (QueryAccountStatusAck.class) {
              if (PARSER == null) {
                PARSER = new DefaultInstanceBasedParser<QueryAccountStatusAck>(DEFAULT_INSTANCE);
              }
            }
          }
          return PARSER;
      }
      throw new UnsupportedOperationException();
    }

    static {
      // Frozen at class load together with its empty list.
      DEFAULT_INSTANCE = new QueryAccountStatusAck();
      DEFAULT_INSTANCE.makeImmutable();
    }

    public static final class Builder extends GeneratedMessageLite.Builder<QueryAccountStatusAck, Builder> {
      private Builder() {
        super(DEFAULT_INSTANCE);
      }

      /**
       * Null entries are refused; each add copies the list first if it is still frozen.
       */
      public Builder addStatusList(AccountStatusInfo value) {
        if (value == null) {
          throw new NullPointerException();
        }
        copyOnWrite();
        if (!instance.statusList.isModifiable()) {
          instance.statusList = mutableCopy(instance.statusList);
        }
        instance.statusList.add(value);
        return this;
      }

      /**
       * Adds in iteration order; a null entry throws after the earlier ones are already in.
       */
      public Builder addAllStatusList(Iterable<? extends AccountStatusInfo> values) {
        for (AccountStatusInfo value : values) {
          addStatusList(value);
        }
        return this;
      }

      /**
       * Clears the list, then re-adds, so it ends up holding exactly the given entries in order.
       */
      public Builder setStatusList(Iterable<? extends AccountStatusInfo> values) {
        copyOnWrite();
        instance.statusList = emptyProtobufList();
        return addAllStatusList(values);
      }
    }
  }

  /** A message sent to another account (command 13). */
  public static final class SendMsg extends GeneratedMessageLite<SendMsg, SendMsg.Builder> {
    /**
     * Frozen default: an empty token, seqId 0 and no body.
     */
    private static final SendMsg DEFAULT_INSTANCE;
    private static volatile Parser<SendMsg> PARSER;
    public String token = "";
    /**
     * An int32 sequence number. A 0 is left off the wire, and the receiver reads 0 anyway because
     * that is the default.
     */
    public int seqId;
    /**
     * Stays null until set, so writeTo can leave an unset body off; read it through getBody.
     */
    private ImBase.ImMsgBody body;

    private SendMsg() {
    }

    public ImBase.ImMsgBody getBody() {
      // An absent body reads as ImBase's default body, never null.
      return body == null ? ImBase.ImMsgBody.getDefaultInstance() : body;
    }

    public static SendMsg getDefaultInstance() {
      return DEFAULT_INSTANCE;
    }

    public static Parser<SendMsg> parser() {
      return DEFAULT_INSTANCE.getParserForType();
    }

    public static Builder newBuilder() {
      return DEFAULT_INSTANCE.toBuilder();
    }

    public static SendMsg parseFrom(byte[] data) throws InvalidProtocolBufferException {
      return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    @Override
    public void writeTo(CodedOutputStream output) throws IOException {
      if (!token.isEmpty()) {
        // The token goes first as field 1, length-prefixed.
        output.writeString(1, token);
      }
      if (seqId != 0) {
        output.writeInt32(2, seqId);
      }
      if (body != null) {
        // The body goes last as field 3, length-prefixed by its own serialized size.
        output.writeMessage(3, getBody());
      }
      unknownFields.writeTo(output);
    }

    @Override
    public int getSerializedSize() {
      int size = memoizedSerializedSize;
      if (size != -1) {
        return size;
      }
      size = 0;
      // A token of 10 ASCII characters adds 1 + 1 + 10 = 12.
      if (!token.isEmpty()) {
        size += CodedOutputStream.computeStringSize(1, token);
      }
      if (seqId != 0) {
        size += CodedOutputStream.computeInt32Size(2, seqId);
      }
      if (body != null) {
        // Adds a tag byte, the length varint and the body's own size.
        size += CodedOutputStream.computeMessageSize(3, getBody());
      }
      size += unknownFields.getSerializedSize();
      memoizedSerializedSize = size;
      return size;
    }

    @Override
    protected final Object dynamicMethod(MethodToInvoke method, Object arg0, Object arg1) {
      switch (method) {
        case NEW_MUTABLE_INSTANCE:
          return new SendMsg();
        case IS_INITIALIZED:
          return DEFAULT_INSTANCE;
        case MAKE_IMMUTABLE:
          return null;
        case NEW_BUILDER:
          return new Builder();
        case VISIT: {
          Visitor visitor = (Visitor) arg0;
          SendMsg other = (SendMsg) arg1;
          token = visitor.visitString(!token.isEmpty(), token, !other.token.isEmpty(), other.token);
          // seqId counts as set only when non-zero, the same test writeTo uses.
          seqId = visitor.visitInt(seqId != 0, seqId, other.seqId != 0, other.seqId);
          // visitMessage decides how the two bodies combine, for example merging for mergeFrom.
          body = visitor.visitMessage(body, other.body);
          return this;
        }
        case MERGE_FROM_STREAM: {
          CodedInputStream input = (CodedInputStream) arg0;
          ExtensionRegistryLite registry = (ExtensionRegistryLite) arg1;
          try {
            boolean done = false;
            while (!done) {
              int tag = input.readTag();
              switch (tag) {
                case 0:
                  done = true;
                  break;
                // Tag 10 = field 1, the token string; tag 16 below is seqId as a varint.
                case 10:
                  token = input.readString();
                  break;
                case 16:
                  seqId = input.readInt32();
                  break;
                // Tag 26 = 3 << 3 | 2: the body. A second body in the same input is merged field
                // by field into the first.
                case 26:
                  ImBase.ImMsgBody sub3 = body;
                  body = input.readMessage(ImBase.ImMsgBody.parser(), registry);
                  if (sub3 != null) {
                    body = (ImBase.ImMsgBody) sub3.toBuilder().mergeFrom(body).buildPartial();
                  }
                  break;
                default:
                  if (!parseUnknownField(tag, input)) {
                    done = true;
                  }
                  break;
              }
            }
          } catch (InvalidProtocolBufferException e) {
            throw new RuntimeException(e.setUnfinishedMessage(this));
          } catch (IOException e) {
            throw new RuntimeException(new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this));
          }
          return DEFAULT_INSTANCE;
        }
        case GET_DEFAULT_INSTANCE:
          return DEFAULT_INSTANCE;
        case GET_PARSER:
          if (PARSER == null) {
            synchronized (SendMsg.class) {
              if (PARSER == null) {
                PARSER = new DefaultInstanceBasedParser<SendMsg>(DEFAULT_INSTANCE);
              }
            }
          }
          return PARSER;
      }
      throw new UnsupportedOperationException();
    }

    static {
      // Frozen at class load; a builder's first write copies it instead of changing it.
      DEFAULT_INSTANCE = new SendMsg();
      DEFAULT_INSTANCE.makeImmutable();
    }

    public static final class Builder extends GeneratedMessageLite.Builder<SendMsg, Builder> {
      private Builder() {
        super(DEFAULT_INSTANCE);
      }

      public Builder setToken(String value) {
        if (value == null) {
          throw new NullPointerException();
        }
        copyOnWrite();
        instance.token = value;
        return this;
      }

      /**
       * Any int is accepted; 0 takes seqId off the wire.
       */
      public Builder setSeqId(int value) {
        copyOnWrite();
        instance.seqId = value;
        return this;
      }

      /**
       * Keeps the given body as it is; calling setBody again replaces it whole, with no merge.
       */
      public Builder setBody(ImBase.ImMsgBody value) {
        if (value == null) {
          throw new NullPointerException();
        }
        copyOnWrite();
        instance.body = value;
        return this;
      }
    }
  }

  /** Answer to SendMsg (command 14); msgId repeats its seqId. */
  public static final class MsgAck extends GeneratedMessageLite<MsgAck, MsgAck.Builder> {
    /**
     * Frozen default: msgId 0, code 0, serverMsgId 0.
     */
    private static final MsgAck DEFAULT_INSTANCE;
    private static volatile Parser<MsgAck> PARSER;
    /**
     * The same int32 type as SendMsg.seqId, so any value sent there fits here without narrowing.
     */
    public int msgId;
    /**
     * Zero is the default and is never sent, so an answer with code 0 carries no code field.
     */
    public int code;
    /**
     * An int64; a value of 2^40 takes six varint bytes, so the field adds 7.
     */
    public long serverMsgId;

    private MsgAck() {
    }

    public static MsgAck getDefaultInstance() {
      return DEFAULT_INSTANCE;
    }

    public static Parser<MsgAck> parser() {
      return DEFAULT_INSTANCE.getParserForType();
    }

    public static Builder newBuilder() {
      return DEFAULT_INSTANCE.toBuilder();
    }

    public static MsgAck parseFrom(byte[] data) throws InvalidProtocolBufferException {
      return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    @Override
    public void writeTo(CodedOutputStream output) throws IOException {
      if (msgId != 0) {
        output.writeInt32(1, msgId);
      }
      if (code != 0) {
        output.writeInt32(2, code);
      }
      if (serverMsgId != 0L) {
        // writeInt64 takes the full long; this value is never cut to 32 bits.
        output.writeInt64(3, serverMsgId);
      }
      unknownFields.writeTo(output);
    }

    @Override
    public int getSerializedSize() {
      int size = memoizedSerializedSize;
      if (size != -1) {
        return size;
      }
      size = 0;
      // Same three tests as writeTo; msgId 1, code 0 and serverMsgId 2^40 give 2 + 7 = 9.
      if (msgId != 0) {
        size += CodedOutputStream.computeInt32Size(1, msgId);
      }
      if (code != 0) {
        size += CodedOutputStream.computeInt32Size(2, code);
      }
      if (serverMsgId != 0L) {
        size += CodedOutputStream.computeInt64Size(3, serverMsgId);
      }
      size += unknownFields.getSerializedSize();
      memoizedSerializedSize = size;
      return size;
    }

    @Override
    protected final Object dynamicMethod(MethodToInvoke method, Object arg0, Object arg1) {
      switch (method) {
        case NEW_MUTABLE_INSTANCE:
          return new MsgAck();
        case IS_INITIALIZED:
          return DEFAULT_INSTANCE;
        case MAKE_IMMUTABLE:
          return null;
        case NEW_BUILDER:
          return new Builder();
        case VISIT: {
          Visitor visitor = (Visitor) arg0;
          MsgAck other = (MsgAck) arg1;
          msgId = visitor.visitInt(msgId != 0, msgId, other.msgId != 0, other.msgId);
          code = visitor.visitInt(code != 0, code, other.code != 0, other.code);
          // visitLong handles the int64 field with the same non-zero test for "set".
          serverMsgId = visitor.visitLong(serverMsgId != 0L, serverMsgId, other.serverMsgId != 0L, other.serverMsgId);
          return this;
        }
        case MERGE_FROM_STREAM: {
          CodedInputStream input = (CodedInputStream) arg0;
          try {
            boolean done = false;
            while (!done) {
              int tag = input.readTag();
              switch (tag) {
                case 0:
                  done = true;
                  break;
                // Tags 8, 16 and 24 are fields 1 to 3, all varints; only the third is read as a
                // long.
                case 8:
                  msgId = input.readInt32();
                  break;
                case 16:
                  code = input.readInt32();
                  break;
                case 24:
                  serverMsgId = input.readInt64();
                  break;
                default:
                  if (!parseUnknownField(tag, input)) {
                    done = true;
                  }
                  break;
              }
            }
          } catch (InvalidProtocolBufferException e) {
            throw new RuntimeException(e.setUnfinishedMessage(this));
          } catch (IOException e) {
            throw new RuntimeException(new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this));
          }
          return DEFAULT_INSTANCE;
        }
        case GET_DEFAULT_INSTANCE:
          return DEFAULT_INSTANCE;
        case GET_PARSER:
          if (PARSER == null) {
            synchronized (MsgAck.class) {
              if (PARSER == null) {
                PARSER = new DefaultInstanceBasedParser<MsgAck>(DEFAULT_INSTANCE);
              }
            }
          }
          return PARSER;
      }
      throw new UnsupportedOperationException();
    }

    static {
      // Frozen at class load; newBuilder copies it on the first setter call.
      DEFAULT_INSTANCE = new MsgAck();
      DEFAULT_INSTANCE.makeImmutable();
    }

    public static final class Builder extends GeneratedMessageLite.Builder<MsgAck, Builder> {
      private Builder() {
        super(DEFAULT_INSTANCE);
      }

      public Builder setMsgId(int value) {
        copyOnWrite();
        instance.msgId = value;
        return this;
      }

      public Builder setCode(int value) {
        copyOnWrite();
        instance.code = value;
        return this;
      }

      /**
       * Any long is accepted; 0 drops the field.
       */
      public Builder setServerMsgId(long value) {
        copyOnWrite();
        instance.serverMsgId = value;
        return this;
      }
    }
  }

  /** A message pushed to this account (command 15). */
  public static final class MsgNotify extends GeneratedMessageLite<MsgNotify, MsgNotify.Builder> {
    /**
     * Frozen default: every scalar 0, both strings empty, no body.
     */
    private static final MsgNotify DEFAULT_INSTANCE;
    private static volatile Parser<MsgNotify> PARSER;
    /**
     * An int64 id, unlike MsgAck's int32 msgId.
     */
    public long msgId;
    /**
     * Empty by default, and written as field 2 only when non-empty.
     */
    public String label = "";
    public String fromUser = "";
    /**
     * An int64 time value kept exactly as the server sent it; 0 is not written.
     */
    public long sendTime;
    /**
     * Null until set or parsed; getBody hides the null behind ImBase's default body.
     */
    private ImBase.ImMsgBody body;

    private MsgNotify() {
    }

    public ImBase.ImMsgBody getBody() {
      return body == null ? ImBase.ImMsgBody.getDefaultInstance() : body;
    }

    public static MsgNotify getDefaultInstance() {
      return DEFAULT_INSTANCE;
    }

    public static Parser<MsgNotify> parser() {
      return DEFAULT_INSTANCE.getParserForType();
    }

    public static Builder newBuilder() {
      return DEFAULT_INSTANCE.toBuilder();
    }

    public static MsgNotify parseFrom(byte[] data) throws InvalidProtocolBufferException {
      return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    @Override
    public void writeTo(CodedOutputStream output) throws IOException {
      if (msgId != 0L) {
        // Fields go out in number order 1 to 5, but the parser accepts them in any order.
        output.writeInt64(1, msgId);
      }
      if (!label.isEmpty()) {
        output.writeString(2, label);
      }
      if (!fromUser.isEmpty()) {
        output.writeString(3, fromUser);
      }
      if (sendTime != 0L) {
        output.writeInt64(4, sendTime);
      }
      if (body != null) {
        output.writeMessage(5, getBody());
      }
      unknownFields.writeTo(output);
    }

    @Override
    public int getSerializedSize() {
      int size = memoizedSerializedSize;
      if (size != -1) {
        return size;
      }
      size = 0;
      // Cached on the first call; msgId 1 and fromUser "u9" give 2 + 4 = 6 bytes.
      if (msgId != 0L) {
        size += CodedOutputStream.computeInt64Size(1, msgId);
      }
      if (!label.isEmpty()) {
        size += CodedOutputStream.computeStringSize(2, label);
      }
      if (!fromUser.isEmpty()) {
        size += CodedOutputStream.computeStringSize(3, fromUser);
      }
      if (sendTime != 0L) {
        size += CodedOutputStream.computeInt64Size(4, sendTime);
      }
      if (body != null) {
        size += CodedOutputStream.computeMessageSize(5, getBody());
      }
      size += unknownFields.getSerializedSize();
      memoizedSerializedSize = size;
      return size;
    }

    @Override
    protected final Object dynamicMethod(MethodToInvoke method, Object arg0, Object arg1) {
      switch (method) {
        case NEW_MUTABLE_INSTANCE:
          return new MsgNotify();
        case IS_INITIALIZED:
          return DEFAULT_INSTANCE;
        case MAKE_IMMUTABLE:
          return null;
        case NEW_BUILDER:
          return new Builder();
        case VISIT: {
          Visitor visitor = (Visitor) arg0;
          MsgNotify other = (MsgNotify) arg1;
          msgId = visitor.visitLong(msgId != 0L, msgId, other.msgId != 0L, other.msgId);
          label = visitor.visitString(!label.isEmpty(), label, !other.label.isEmpty(), other.label);
          fromUser = visitor.visitString(!fromUser.isEmpty(), fromUser, !other.fromUser.isEmpty(), other.fromUser);
          sendTime = visitor.visitLong(sendTime != 0L, sendTime, other.sendTime != 0L, other.sendTime);
          // Scalars and strings pass their set tests; the two bodies go to visitMessage as a pair.
          body = visitor.visitMessage(body, other.body);
          return this;
        }
        case MERGE_FROM_STREAM: {
          CodedInputStream input = (CodedInputStream) arg0;
          ExtensionRegistryLite registry = (ExtensionRegistryLite) arg1;
          try {
            boolean done = false;
            while (!done) {
              int tag = input.readTag();
              switch (tag) {
                case 0:
                  done = true;
                  break;
                // Tag 8 = 1 << 3 | 0 is read as int64 for msgId; tag 32 = 4 << 3 | 0 is read the
                // same way for sendTime.
                case 8:
                  msgId = input.readInt64();
                  break;
                // Tags 18 and 26 are the strings in fields 2 and 3, label and fromUser.
                case 18:
                  label = input.readString();
                  break;
                case 26:
                  fromUser = input.readString();
                  break;
                case 32:
                  sendTime = input.readInt64();
                  break;
                // Tag 42 = 5 << 3 | 2: the body. If it occurs twice, the later body is merged into
                // the earlier one.
                case 42:
                  ImBase.ImMsgBody sub5 = body;
                  body = input.readMessage(ImBase.ImMsgBody.parser(), registry);
                  if (sub5 != null) {
                    body = (ImBase.ImMsgBody) sub5.toBuilder().mergeFrom(body).buildPartial();
                  }
                  break;
                default:
                  if (!parseUnknownField(tag, input)) {
                    done = true;
                  }
                  break;
              }
            }
          } catch (InvalidProtocolBufferException e) {
            throw new RuntimeException(e.setUnfinishedMessage(this));
          } catch (IOException e) {
            throw new RuntimeException(new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this));
          }
          return DEFAULT_INSTANCE;
        }
        case GET_DEFAULT_INSTANCE:
          return DEFAULT_INSTANCE;
        case GET_PARSER:
          if (PARSER == null) {
            synchronized (MsgNotify.class) {
              if (PARSER == null) {
                PARSER = new DefaultInstanceBasedParser<MsgNotify>(DEFAULT_INSTANCE);
              }
            }
          }
          return PARSER;
      }
      throw new UnsupportedOperationException();
    }

    static {
      // Frozen at class load; parseFrom fills a fresh instance, never this one.
      DEFAULT_INSTANCE = new MsgNotify();
      DEFAULT_INSTANCE.makeImmutable();
    }

    public static final class Builder extends GeneratedMessageLite.Builder<MsgNotify, Builder> {
      private Builder() {
        super(DEFAULT_INSTANCE);
      }

      public Builder setMsgId(long value) {
        copyOnWrite();
        instance.msgId = value;
        return this;
      }

      public Builder setLabel(String value) {
        if (value == null) {
          throw new NullPointerException();
        }
        copyOnWrite();
        instance.label = value;
        return this;
      }

      public Builder setFromUser(String value) {
        if (value == null) {
          throw new NullPointerException();
        }
        copyOnWrite();
        instance.fromUser = value;
        return this;
      }

      public Builder setSendTime(long value) {
        copyOnWrite();
        instance.sendTime = value;
        return this;
      }

      /**
       * The builder keeps the body object itself; later setBody calls replace it rather than
       * merge.
       */
      public Builder setBody(ImBase.ImMsgBody value) {
        if (value == null) {
          throw new NullPointerException();
        }
        copyOnWrite();
        instance.body = value;
        return this;
      }
    }
  }

  /** Receipt for a pushed message (command 16). */
  public static final class SaveRecordReq extends GeneratedMessageLite<SaveRecordReq, SaveRecordReq.Builder> {
    /**
     * Frozen default: msgId 0 and result 0, which encode to zero bytes.
     */
    private static final SaveRecordReq DEFAULT_INSTANCE;
    private static volatile Parser<SaveRecordReq> PARSER;
    /**
     * An int64, the same type as MsgNotify.msgId, so a pushed message's id can be passed back
     * unchanged.
     */
    public long msgId;
    /**
     * An int32 result code; 0 is the default and is left off the wire.
     */
    public int result;

    private SaveRecordReq() {
    }

    public static SaveRecordReq getDefaultInstance() {
      return DEFAULT_INSTANCE;
    }

    public static Parser<SaveRecordReq> parser() {
      return DEFAULT_INSTANCE.getParserForType();
    }

    public static Builder newBuilder() {
      return DEFAULT_INSTANCE.toBuilder();
    }

    public static SaveRecordReq parseFrom(byte[] data) throws InvalidProtocolBufferException {
      return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    @Override
    public void writeTo(CodedOutputStream output) throws IOException {
      if (msgId != 0L) {
        // msgId 1 and result 0 encode to just 2 bytes: tag 8 and the value 1.
        output.writeInt64(1, msgId);
      }
      if (result != 0) {
        output.writeInt32(2, result);
      }
      unknownFields.writeTo(output);
    }

    @Override
    public int getSerializedSize() {
      int size = memoizedSerializedSize;
      if (size != -1) {
        return size;
      }
      size = 0;
      // Counted with the same tests as writeTo, then cached in memoizedSerializedSize.
      if (msgId != 0L) {
        size += CodedOutputStream.computeInt64Size(1, msgId);
      }
      if (result != 0) {
        size += CodedOutputStream.computeInt32Size(2, result);
      }
      size += unknownFields.getSerializedSize();
      memoizedSerializedSize = size;
      return size;
    }

    @Override
    protected final Object dynamicMethod(MethodToInvoke method, Object arg0, Object arg1) {
      switch (method) {
        case NEW_MUTABLE_INSTANCE:
          return new SaveRecordReq();
        case IS_INITIALIZED:
          return DEFAULT_INSTANCE;
        case MAKE_IMMUTABLE:
          return null;
        case NEW_BUILDER:
          return new Builder();
        case VISIT: {
          Visitor visitor = (Visitor) arg0;
          SaveRecordReq other = (SaveRecordReq) arg1;
          msgId = visitor.visitLong(msgId != 0L, msgId, other.msgId != 0L, other.msgId);
          result = visitor.visitInt(result != 0, result, other.result != 0, other.result);
          return this;
        }
        case MERGE_FROM_STREAM: {
          CodedInputStream input = (CodedInputStream) arg0;
          try {
            boolean done = false;
            while (!done) {
              int tag = input.readTag();
              switch (tag) {
                case 0:
                  done = true;
                  break;
                // Tag 8 is the int64 msgId and tag 16 the int32 result, both varints.
                case 8:
                  msgId = input.readInt64();
                  break;
                case 16:
                  result = input.readInt32();
                  break;
                default:
                  if (!parseUnknownField(tag, input)) {
                    done = true;
                  }
                  break;
              }
            }
          } catch (InvalidProtocolBufferException e) {
            throw new RuntimeException(e.setUnfinishedMessage(this));
          } catch (IOException e) {
            throw new RuntimeException(new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this));
          }
          return DEFAULT_INSTANCE;
        }
        case GET_DEFAULT_INSTANCE:
          return DEFAULT_INSTANCE;
        case GET_PARSER:
          if (PARSER == null) {
            synchronized (SaveRecordReq.class) {
              if (PARSER == null) {
                PARSER = new DefaultInstanceBasedParser<SaveRecordReq>(DEFAULT_INSTANCE);
              }
            }
          }
          return PARSER;
      }
      throw new UnsupportedOperationException();
    }

    static {
      // Frozen at class load, shared by parser() and newBuilder().
      DEFAULT_INSTANCE = new SaveRecordReq();
      DEFAULT_INSTANCE.makeImmutable();
    }

    public static final class Builder extends GeneratedMessageLite.Builder<SaveRecordReq, Builder> {
      private Builder() {
        super(DEFAULT_INSTANCE);
      }

      public Builder setMsgId(long value) {
        copyOnWrite();
        instance.msgId = value;
        return this;
      }

      /**
       * Any int is accepted; a negative result costs 11 bytes on the wire.
       */
      public Builder setResult(int value) {
        copyOnWrite();
        instance.result = value;
        return this;
      }
    }
  }

  /** User data pulled with command 23 (answer 24). */
  public static final class UserDataAck extends GeneratedMessageLite<UserDataAck, UserDataAck.Builder> {
    /**
     * Frozen default: msgId 0, retCode 0 and an empty, frozen list.
     */
    private static final UserDataAck DEFAULT_INSTANCE;
    private static volatile Parser<UserDataAck> PARSER;
    public long msgId;
    public int retCode;
    /**
     * Starts as the frozen empty list. Entries are ImUserdataComm.ImUserData messages, each sent
     * as its own field-3 record.
     */
    public Internal.ProtobufList<ImUserdataComm.ImUserData> userDataList = emptyProtobufList();

    private UserDataAck() {
    }

    public static UserDataAck getDefaultInstance() {
      return DEFAULT_INSTANCE;
    }

    public static Parser<UserDataAck> parser() {
      return DEFAULT_INSTANCE.getParserForType();
    }

    public static Builder newBuilder() {
      return DEFAULT_INSTANCE.toBuilder();
    }

    public static UserDataAck parseFrom(byte[] data) throws InvalidProtocolBufferException {
      return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    @Override
    public void writeTo(CodedOutputStream output) throws IOException {
      if (msgId != 0L) {
        output.writeInt64(1, msgId);
      }
      if (retCode != 0) {
        output.writeInt32(2, retCode);
      }
      for (int i = 0; i < userDataList.size(); i++) {
        // The list follows the two scalars; each entry is length-prefixed, so entries of any size
        // can follow one another.
        output.writeMessage(3, userDataList.get(i));
      }
      unknownFields.writeTo(output);
    }

    @Override
    public int getSerializedSize() {
      int size = memoizedSerializedSize;
      if (size != -1) {
        return size;
      }
      size = 0;
      // msgId 1, retCode 0 and one ImUserData of 20 bytes give 2 + 1 + 1 + 20 = 24.
      if (msgId != 0L) {
        size += CodedOutputStream.computeInt64Size(1, msgId);
      }
      if (retCode != 0) {
        size += CodedOutputStream.computeInt32Size(2, retCode);
      }
      for (int i = 0; i < userDataList.size(); i++) {
        // Per entry: a tag byte, a length varint and the entry's own size.
        size += CodedOutputStream.computeMessageSize(3, userDataList.get(i));
      }
      size += unknownFields.getSerializedSize();
      memoizedSerializedSize = size;
      return size;
    }

    @Override
    protected final Object dynamicMethod(MethodToInvoke method, Object arg0, Object arg1) {
      switch (method) {
        case NEW_MUTABLE_INSTANCE:
          return new UserDataAck();
        case IS_INITIALIZED:
          return DEFAULT_INSTANCE;
        case MAKE_IMMUTABLE:
          // Freezes the list together with the message; the scalars need no freezing.
          userDataList.makeImmutable();
          return null;
        case NEW_BUILDER:
          return new Builder();
        case VISIT: {
          Visitor visitor = (Visitor) arg0;
          UserDataAck other = (UserDataAck) arg1;
          msgId = visitor.visitLong(msgId != 0L, msgId, other.msgId != 0L, other.msgId);
          retCode = visitor.visitInt(retCode != 0, retCode, other.retCode != 0, other.retCode);
          // The scalars pass their non-zero tests; the list goes to visitList as a whole.
          userDataList = visitor.visitList(userDataList, other.userDataList);
          return this;
        }
        case MERGE_FROM_STREAM: {
          CodedInputStream input = (CodedInputStream) arg0;
          ExtensionRegistryLite registry = (ExtensionRegistryLite) arg1;
          try {
            boolean done = false;
            while (!done) {
              int tag = input.readTag();
              switch (tag) {
                case 0:
                  done = true;
                  break;
                case 8:
                  msgId = input.readInt64();
                  break;
                case 16:
                  retCode = input.readInt32();
                  break;
                // Tag 26 = 3 << 3 | 2: one more ImUserData, parsed with the registry passed in and
                // appended.
                case 26:
                  // Copied out of the frozen empty list before the first append.
                  if (!userDataList.isModifiable()) {
                    userDataList = mutableCopy(userDataList);
                  }
                  userDataList.add(input.readMessage(ImUserdataComm.ImUserData.parser(), registry));
                  break;
                default:
                  if (!parseUnknownField(tag, input)) {
                    done = true;
                  }
                  break;
              }
            }
          } catch (InvalidProtocolBufferException e) {
            throw new RuntimeException(e.setUnfinishedMessage(this));
          } catch (IOException e) {
            throw new RuntimeException(new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this));
          }
          return DEFAULT_INSTANCE;
        }
        case GET_DEFAULT_INSTANCE:
          return DEFAULT_INSTANCE;
        case GET_PARSER:
          if (PARSER == null) {
            synchronized (UserDataAck.class) {
              if (PARSER == null) {
                PARSER = new DefaultInstanceBasedParser<UserDataAck>(DEFAULT_INSTANCE);
              }
            }
          }
          return PARSER;
      }
      throw new UnsupportedOperationException();
    }

    static {
      // Frozen at class load together with its empty userDataList.
      DEFAULT_INSTANCE = new UserDataAck();
      DEFAULT_INSTANCE.makeImmutable();
    }

    public static final class Builder extends GeneratedMessageLite.Builder<UserDataAck, Builder> {
      private Builder() {
        super(DEFAULT_INSTANCE);
      }

      public Builder setMsgId(long value) {
        copyOnWrite();
        instance.msgId = value;
        return this;
      }

      public Builder setRetCode(int value) {
        copyOnWrite();
        instance.retCode = value;
        return this;
      }

      /**
       * Copies the list out of its frozen state on first use, then appends.
       */
      public Builder addUserDataList(ImUserdataComm.ImUserData value) {
        if (value == null) {
          throw new NullPointerException();
        }
        copyOnWrite();
        if (!instance.userDataList.isModifiable()) {
          instance.userDataList = mutableCopy(instance.userDataList);
        }
        instance.userDataList.add(value);
        return this;
      }

      public Builder addAllUserDataList(Iterable<? extends ImUserdataComm.ImUserData> values) {
        for (ImUserdataComm.ImUserData value : values) {
          addUserDataList(value);
        }
        return this;
      }

      /**
       * Replaces the whole list with the given entries, in order.
       */
      public Builder setUserDataList(Iterable<? extends ImUserdataComm.ImUserData> values) {
        copyOnWrite();
        instance.userDataList = emptyProtobufList();
        return addAllUserDataList(values);
      }
    }
  }

  /** Answer to joining a live room (command 26). */
  public static final class JoinLiveRoomAck extends GeneratedMessageLite<JoinLiveRoomAck, JoinLiveRoomAck.Builder> {
    /**
     * Frozen default: an empty room id and code 0.
     */
    private static final JoinLiveRoomAck DEFAULT_INSTANCE;
    private static volatile Parser<JoinLiveRoomAck> PARSER;
    /**
     * Room id string, field 1; empty when the answer names no room.
     */
    public String roomId = "";
    /**
     * An int32 result code that is not sent while 0, so an answer with an empty room id and code 0
     * is zero bytes long.
     */
    public int code;

    private JoinLiveRoomAck() {
    }

    public static JoinLiveRoomAck getDefaultInstance() {
      return DEFAULT_INSTANCE;
    }

    public static Parser<JoinLiveRoomAck> parser() {
      return DEFAULT_INSTANCE.getParserForType();
    }

    public static Builder newBuilder() {
      return DEFAULT_INSTANCE.toBuilder();
    }

    public static JoinLiveRoomAck parseFrom(byte[] data) throws InvalidProtocolBufferException {
      return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    @Override
    public void writeTo(CodedOutputStream output) throws IOException {
      if (!roomId.isEmpty()) {
        output.writeString(1, roomId);
      }
      if (code != 0) {
        // roomId "r1" with code 3 gives 4 + 2 = 6 bytes.
        output.writeInt32(2, code);
      }
      unknownFields.writeTo(output);
    }

    @Override
    public int getSerializedSize() {
      int size = memoizedSerializedSize;
      if (size != -1) {
        return size;
      }
      size = 0;
      // Same tests as writeTo, cached after the first count.
      if (!roomId.isEmpty()) {
        size += CodedOutputStream.computeStringSize(1, roomId);
      }
      if (code != 0) {
        size += CodedOutputStream.computeInt32Size(2, code);
      }
      size += unknownFields.getSerializedSize();
      memoizedSerializedSize = size;
      return size;
    }

    @Override
    protected final Object dynamicMethod(MethodToInvoke method, Object arg0, Object arg1) {
      switch (method) {
        case NEW_MUTABLE_INSTANCE:
          return new JoinLiveRoomAck();
        case IS_INITIALIZED:
          return DEFAULT_INSTANCE;
        case MAKE_IMMUTABLE:
          return null;
        case NEW_BUILDER:
          return new Builder();
        case VISIT: {
          Visitor visitor = (Visitor) arg0;
          JoinLiveRoomAck other = (JoinLiveRoomAck) arg1;
          roomId = visitor.visitString(!roomId.isEmpty(), roomId, !other.roomId.isEmpty(), other.roomId);
          code = visitor.visitInt(code != 0, code, other.code != 0, other.code);
          return this;
        }
        case MERGE_FROM_STREAM: {
          CodedInputStream input = (CodedInputStream) arg0;
          try {
            boolean done = false;
            while (!done) {
              int tag = input.readTag();
              switch (tag) {
                case 0:
                  done = true;
                  break;
                // Tag 10 is roomId; tag 16 = 2 << 3 | 0 is code.
                case 10:
                  roomId = input.readString();
                  break;
                case 16:
                  code = input.readInt32();
                  break;
                default:
                  if (!parseUnknownField(tag, input)) {
                    done = true;
                  }
                  break;
              }
            }
          } catch (InvalidProtocolBufferException e) {
            throw new RuntimeException(e.setUnfinishedMessage(this));
          } catch (IOException e) {
            throw new RuntimeException(new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this));
          }
          return DEFAULT_INSTANCE;
        }
        case GET_DEFAULT_INSTANCE:
          return DEFAULT_INSTANCE;
        case GET_PARSER:
          if (PARSER == null) {
            synchronized (JoinLiveRoomAck.class) {
              if (PARSER == null) {
                PARSER = new DefaultInstanceBasedParser<JoinLiveRoomAck>(DEFAULT_INSTANCE);
              }
            }
          }
          return PARSER;
      }
      throw new UnsupportedOperationException();
    }

    static {
      // Frozen at class load so every factory method sees a finished default.
      DEFAULT_INSTANCE = new JoinLiveRoomAck();
      DEFAULT_INSTANCE.makeImmutable();
    }

    public static final class Builder extends GeneratedMessageLite.Builder<JoinLiveRoomAck, Builder> {
      private Builder() {
        super(DEFAULT_INSTANCE);
      }

      /**
       * Null is refused; an empty string leaves the room id off the wire.
       */
      public Builder setRoomId(String value) {
        if (value == null) {
          throw new NullPointerException();
        }
        copyOnWrite();
        instance.roomId = value;
        return this;
      }

      public Builder setCode(int value) {
        copyOnWrite();
        instance.code = value;
        return this;
      }
    }
  }

  /** Answer to leaving a live room (command 28). */
  public static final class SessionAck extends GeneratedMessageLite<SessionAck, SessionAck.Builder> {
    /**
     * Frozen default: an empty session id and code 0.
     */
    private static final SessionAck DEFAULT_INSTANCE;
    private static volatile Parser<SessionAck> PARSER;
    /**
     * A string id here, whereas SessionItem.sessionId is an int64; the two are separate fields in
     * separate messages.
     */
    public String sessionId = "";
    /**
     * An int32 that is left off the wire while 0.
     */
    public int code;

    private SessionAck() {
    }

    public static SessionAck getDefaultInstance() {
      return DEFAULT_INSTANCE;
    }

    public static Parser<SessionAck> parser() {
      return DEFAULT_INSTANCE.getParserForType();
    }

    public static Builder newBuilder() {
      return DEFAULT_INSTANCE.toBuilder();
    }

    public static SessionAck parseFrom(byte[] data) throws InvalidProtocolBufferException {
      return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    @Override
    public void writeTo(CodedOutputStream output) throws IOException {
      if (!sessionId.isEmpty()) {
        // Written as field 1 when non-empty, length-prefixed like every string.
        output.writeString(1, sessionId);
      }
      if (code != 0) {
        output.writeInt32(2, code);
      }
      unknownFields.writeTo(output);
    }

    @Override
    public int getSerializedSize() {
      int size = memoizedSerializedSize;
      if (size != -1) {
        return size;
      }
      size = 0;
      // sessionId "s-1" with code 2 gives 5 + 2 = 7.
      if (!sessionId.isEmpty()) {
        size += CodedOutputStream.computeStringSize(1, sessionId);
      }
      if (code != 0) {
        size += CodedOutputStream.computeInt32Size(2, code);
      }
      size += unknownFields.getSerializedSize();
      memoizedSerializedSize = size;
      return size;
    }

    @Override
    protected final Object dynamicMethod(MethodToInvoke method, Object arg0, Object arg1) {
      switch (method) {
        case NEW_MUTABLE_INSTANCE:
          return new SessionAck();
        case IS_INITIALIZED:
          return DEFAULT_INSTANCE;
        case MAKE_IMMUTABLE:
          return null;
        case NEW_BUILDER:
          return new Builder();
        case VISIT: {
          Visitor visitor = (Visitor) arg0;
          SessionAck other = (SessionAck) arg1;
          sessionId = visitor.visitString(!sessionId.isEmpty(), sessionId, !other.sessionId.isEmpty(), other.sessionId);
          code = visitor.visitInt(code != 0, code, other.code != 0, other.code);
          return this;
        }
        case MERGE_FROM_STREAM: {
          CodedInputStream input = (CodedInputStream) arg0;
          try {
            boolean done = false;
            while (!done) {
              int tag = input.readTag();
              switch (tag) {
                case 0:
                  done = true;
                  break;
                // Tag 10 = field 1, the string; tag 16 = field 2, the varint.
                case 10:
                  sessionId = input.readString();
                  break;
                case 16:
                  code = input.readInt32();
                  break;
                default:
                  if (!parseUnknownField(tag, input)) {
                    done = true;
                  }
                  break;
              }
            }
          } catch (InvalidProtocolBufferException e) {
            throw new RuntimeException(e.setUnfinishedMessage(this));
          } catch (IOException e) {
            throw new RuntimeException(new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this));
          }
          return DEFAULT_INSTANCE;
        }
        case GET_DEFAULT_INSTANCE:
          return DEFAULT_INSTANCE;
        case GET_PARSER:
          if (PARSER == null) {
            synchronized (SessionAck.class) {
              if (PARSER == null) {
                PARSER = new DefaultInstanceBasedParser<SessionAck>(DEFAULT_INSTANCE);
              }
            }
          }
          return PARSER;
      }
      throw new UnsupportedOperationException();
    }

    static {
      // Frozen at class load, shared by parser() and newBuilder().
      DEFAULT_INSTANCE = new SessionAck();
      DEFAULT_INSTANCE.makeImmutable();
    }

    public static final class Builder extends GeneratedMessageLite.Builder<SessionAck, Builder> {
      private Builder() {
        super(DEFAULT_INSTANCE);
      }

      public Builder setSessionId(String value) {
        if (value == null) {
          throw new NullPointerException();
        }
        copyOnWrite();
        instance.sessionId = value;
        return this;
      }

      /**
       * 0 removes code from the output.
       */
      public Builder setCode(int value) {
        copyOnWrite();
        instance.code = value;
        return this;
      }
    }
  }

  /** Answer to changing live room (command 30). */
  public static final class ConversationAck extends GeneratedMessageLite<ConversationAck, ConversationAck.Builder> {
    /**
     * Frozen default: an empty key and code 0.
     */
    private static final ConversationAck DEFAULT_INSTANCE;
    private static volatile Parser<ConversationAck> PARSER;
    /**
     * String key, field 1. The wire layout matches JoinLiveRoomAck and SessionAck, so one encoded
     * answer parses as any of the three and only the command tells them apart.
     */
    public String key = "";
    public int code;

    private ConversationAck() {
    }

    public static ConversationAck getDefaultInstance() {
      return DEFAULT_INSTANCE;
    }

    public static Parser<ConversationAck> parser() {
      return DEFAULT_INSTANCE.getParserForType();
    }

    public static Builder newBuilder() {
      return DEFAULT_INSTANCE.toBuilder();
    }

    public static ConversationAck parseFrom(byte[] data) throws InvalidProtocolBufferException {
      return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    @Override
    public void writeTo(CodedOutputStream output) throws IOException {
      if (!key.isEmpty()) {
        output.writeString(1, key);
      }
      if (code != 0) {
        // A negative code costs 1 + 10 bytes; -2 is an example.
        output.writeInt32(2, code);
      }
      unknownFields.writeTo(output);
    }

    @Override
    public int getSerializedSize() {
      int size = memoizedSerializedSize;
      if (size != -1) {
        return size;
      }
      size = 0;
      // key "k" with code 0 gives 3 bytes: tag, length and one character.
      if (!key.isEmpty()) {
        size += CodedOutputStream.computeStringSize(1, key);
      }
      if (code != 0) {
        size += CodedOutputStream.computeInt32Size(2, code);
      }
      size += unknownFields.getSerializedSize();
      memoizedSerializedSize = size;
      return size;
    }

    @Override
    protected final Object dynamicMethod(MethodToInvoke method, Object arg0, Object arg1) {
      switch (method) {
        case NEW_MUTABLE_INSTANCE:
          return new ConversationAck();
        case IS_INITIALIZED:
          return DEFAULT_INSTANCE;
        case MAKE_IMMUTABLE:
          return null;
        case NEW_BUILDER:
          return new Builder();
        case VISIT: {
          Visitor visitor = (Visitor) arg0;
          ConversationAck other = (ConversationAck) arg1;
          key = visitor.visitString(!key.isEmpty(), key, !other.key.isEmpty(), other.key);
          code = visitor.visitInt(code != 0, code, other.code != 0, other.code);
          return this;
        }
        case MERGE_FROM_STREAM: {
          CodedInputStream input = (CodedInputStream) arg0;
          try {
            boolean done = false;
            while (!done) {
              int tag = input.readTag();
              switch (tag) {
                case 0:
                  done = true;
                  break;
                // Tag 10 reads the key and tag 16 the code; anything else is kept as unknown.
                case 10:
                  key = input.readString();
                  break;
                case 16:
                  code = input.readInt32();
                  break;
                default:
                  if (!parseUnknownField(tag, input)) {
                    done = true;
                  }
                  break;
              }
            }
          } catch (InvalidProtocolBufferException e) {
            throw new RuntimeException(e.setUnfinishedMessage(this));
          } catch (IOException e) {
            throw new RuntimeException(new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this));
          }
          return DEFAULT_INSTANCE;
        }
        case GET_DEFAULT_INSTANCE:
          return DEFAULT_INSTANCE;
        case GET_PARSER:
          if (PARSER == null) {
            synchronized (ConversationAck.class) {
              if (PARSER == null) {
                PARSER = new DefaultInstanceBasedParser<ConversationAck>(DEFAULT_INSTANCE);
              }
            }
          }
          return PARSER;
      }
      throw new UnsupportedOperationException();
    }

    static {
      // Frozen at class load.
      DEFAULT_INSTANCE = new ConversationAck();
      DEFAULT_INSTANCE.makeImmutable();
    }

    public static final class Builder extends GeneratedMessageLite.Builder<ConversationAck, Builder> {
      private Builder() {
        super(DEFAULT_INSTANCE);
      }

      /**
       * Null is refused; an empty key leaves field 1 off.
       */
      public Builder setKey(String value) {
        if (value == null) {
          throw new NullPointerException();
        }
        copyOnWrite();
        instance.key = value;
        return this;
      }

      public Builder setCode(int value) {
        copyOnWrite();
        instance.code = value;
        return this;
      }
    }
  }

  /** One conversation entry of a sync (command 36/38). */
  public static final class SyncItem extends GeneratedMessageLite<SyncItem, SyncItem.Builder> {
    /**
     * Frozen default with every field at its zero value.
     */
    private static final SyncItem DEFAULT_INSTANCE;
    private static volatile Parser<SyncItem> PARSER;
    /**
     * An int64; a value of 2^40 adds 1 + 6 = 7 bytes.
     */
    public long timestamp;
    public String conversationId = "";
    /**
     * An int32 flag; nothing here defines its values, and 0 is not sent.
     */
    public int flag;
    public String accountId = "";

    private SyncItem() {
    }

    public static SyncItem getDefaultInstance() {
      return DEFAULT_INSTANCE;
    }

    public static Parser<SyncItem> parser() {
      return DEFAULT_INSTANCE.getParserForType();
    }

    public static Builder newBuilder() {
      return DEFAULT_INSTANCE.toBuilder();
    }

    public static SyncItem parseFrom(byte[] data) throws InvalidProtocolBufferException {
      return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    @Override
    public void writeTo(CodedOutputStream output) throws IOException {
      if (timestamp != 0L) {
        // Written in field order; each field is skipped while it is still at its default.
        output.writeInt64(1, timestamp);
      }
      if (!conversationId.isEmpty()) {
        output.writeString(2, conversationId);
      }
      if (flag != 0) {
        output.writeInt32(3, flag);
      }
      if (!accountId.isEmpty()) {
        output.writeString(4, accountId);
      }
      unknownFields.writeTo(output);
    }

    @Override
    public int getSerializedSize() {
      int size = memoizedSerializedSize;
      if (size != -1) {
        return size;
      }
      size = 0;
      // Cached after the first count; timestamp 1 and conversationId "c" give 2 + 3 = 5.
      if (timestamp != 0L) {
        size += CodedOutputStream.computeInt64Size(1, timestamp);
      }
      if (!conversationId.isEmpty()) {
        size += CodedOutputStream.computeStringSize(2, conversationId);
      }
      if (flag != 0) {
        size += CodedOutputStream.computeInt32Size(3, flag);
      }
      if (!accountId.isEmpty()) {
        size += CodedOutputStream.computeStringSize(4, accountId);
      }
      size += unknownFields.getSerializedSize();
      memoizedSerializedSize = size;
      return size;
    }

    @Override
    protected final Object dynamicMethod(MethodToInvoke method, Object arg0, Object arg1) {
      switch (method) {
        case NEW_MUTABLE_INSTANCE:
          return new SyncItem();
        case IS_INITIALIZED:
          return DEFAULT_INSTANCE;
        case MAKE_IMMUTABLE:
          return null;
        case NEW_BUILDER:
          return new Builder();
        case VISIT: {
          Visitor visitor = (Visitor) arg0;
          SyncItem other = (SyncItem) arg1;
          // Longs go through visitLong, ints through visitInt and strings through visitString,
          // each with its own set test.
          timestamp = visitor.visitLong(timestamp != 0L, timestamp, other.timestamp != 0L, other.timestamp);
          conversationId = visitor.visitString(!conversationId.isEmpty(), conversationId, !other.conversationId.isEmpty(), other.conversationId);
          flag = visitor.visitInt(flag != 0, flag, other.flag != 0, other.flag);
          accountId = visitor.visitString(!accountId.isEmpty(), accountId, !other.accountId.isEmpty(), other.accountId);
          return this;
        }
        case MERGE_FROM_STREAM: {
          CodedInputStream input = (CodedInputStream) arg0;
          try {
            boolean done = false;
            while (!done) {
              int tag = input.readTag();
              switch (tag) {
                case 0:
                  done = true;
                  break;
                // Tag 8 reads timestamp as int64 and tag 24 reads flag as int32; tags 18 and 34
                // are the two strings.
                case 8:
                  timestamp = input.readInt64();
                  break;
                case 18:
                  conversationId = input.readString();
                  break;
                case 24:
                  flag = input.readInt32();
                  break;
                case 34:
                  accountId = input.readString();
                  break;
                default:
                  if (!parseUnknownField(tag, input)) {
                    done = true;
                  }
                  break;
              }
            }
          } catch (InvalidProtocolBufferException e) {
            throw new RuntimeException(e.setUnfinishedMessage(this));
          } catch (IOException e) {
            throw new RuntimeException(new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this));
          }
          return DEFAULT_INSTANCE;
        }
        case GET_DEFAULT_INSTANCE:
          return DEFAULT_INSTANCE;
        case GET_PARSER:
          if (PARSER == null) {
            synchronized (SyncItem.class) {
              if (PARSER == null) {
                PARSER = new DefaultInstanceBasedParser<SyncItem>(DEFAULT_INSTANCE);
              }
            }
          }
          return PARSER;
      }
      throw new UnsupportedOperationException();
    }

    static {
      // Frozen at class load; BatchUpload reads entries into fresh instances made from it.
      DEFAULT_INSTANCE = new SyncItem();
      DEFAULT_INSTANCE.makeImmutable();
    }

    public static final class Builder extends GeneratedMessageLite.Builder<SyncItem, Builder> {
      private Builder() {
        super(DEFAULT_INSTANCE);
      }

      /**
       * Any long is stored; 0 takes the field off the wire.
       */
      public Builder setTimestamp(long value) {
        copyOnWrite();
        instance.timestamp = value;
        return this;
      }

      public Builder setConversationId(String value) {
        if (value == null) {
          throw new NullPointerException();
        }
        copyOnWrite();
        instance.conversationId = value;
        return this;
      }

      public Builder setFlag(int value) {
        copyOnWrite();
        instance.flag = value;
        return this;
      }

      public Builder setAccountId(String value) {
        if (value == null) {
          throw new NullPointerException();
        }
        copyOnWrite();
        instance.accountId = value;
        return this;
      }
    }
  }

  /** A batch of SyncItem entries. */
  public static final class BatchUpload extends GeneratedMessageLite<BatchUpload, BatchUpload.Builder> {
    /**
     * Frozen default: count 0, no items and an empty account id.
     */
    private static final BatchUpload DEFAULT_INSTANCE;
    private static volatile Parser<BatchUpload> PARSER;
    /**
     * Sent as its own int32 field. Nothing here ties it to messages.size(); setCount and
     * addMessages are separate calls.
     */
    public int count;
    /**
     * Starts frozen and empty; the parser and the builder copy it before adding.
     */
    public Internal.ProtobufList<SyncItem> messages = emptyProtobufList();
    public String accountId = "";

    private BatchUpload() {
    }

    public static BatchUpload getDefaultInstance() {
      return DEFAULT_INSTANCE;
    }

    public static Parser<BatchUpload> parser() {
      return DEFAULT_INSTANCE.getParserForType();
    }

    public static Builder newBuilder() {
      return DEFAULT_INSTANCE.toBuilder();
    }

    public static BatchUpload parseFrom(byte[] data) throws InvalidProtocolBufferException {
      return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    @Override
    public void writeTo(CodedOutputStream output) throws IOException {
      if (count != 0) {
        output.writeInt32(1, count);
      }
      for (int i = 0; i < messages.size(); i++) {
        // Each SyncItem is its own length-prefixed field-2 record, written between count and
        // accountId.
        output.writeMessage(2, messages.get(i));
      }
      if (!accountId.isEmpty()) {
        output.writeString(3, accountId);
      }
      unknownFields.writeTo(output);
    }

    @Override
    public int getSerializedSize() {
      int size = memoizedSerializedSize;
      if (size != -1) {
        return size;
      }
      size = 0;
      if (count != 0) {
        size += CodedOutputStream.computeInt32Size(1, count);
      }
      for (int i = 0; i < messages.size(); i++) {
        // Per item, 1 tag byte plus its length plus its size; one SyncItem of 5 bytes adds 7.
        size += CodedOutputStream.computeMessageSize(2, messages.get(i));
      }
      if (!accountId.isEmpty()) {
        size += CodedOutputStream.computeStringSize(3, accountId);
      }
      size += unknownFields.getSerializedSize();
      memoizedSerializedSize = size;
      return size;
    }

    @Override
    protected final Object dynamicMethod(MethodToInvoke method, Object arg0, Object arg1) {
      switch (method) {
        case NEW_MUTABLE_INSTANCE:
          return new BatchUpload();
        case IS_INITIALIZED:
          return DEFAULT_INSTANCE;
        case MAKE_IMMUTABLE:
          // Freezes the messages list; count and accountId need no freezing.
          messages.makeImmutable();
          return null;
        case NEW_BUILDER:
          return new Builder();
        case VISIT: {
          Visitor visitor = (Visitor) arg0;
          BatchUpload other = (BatchUpload) arg1;
          count = visitor.visitInt(count != 0, count, other.count != 0, other.count);
          messages = visitor.visitList(messages, other.messages);
          accountId = visitor.visitString(!accountId.isEmpty(), accountId, !other.accountId.isEmpty(), other.accountId);
          return this;
        }
        case MERGE_FROM_STREAM: {
          CodedInputStream input = (CodedInputStream) arg0;
          ExtensionRegistryLite registry = (ExtensionRegistryLite) arg1;
          try {
            boolean done = false;
            while (!done) {
              int tag = input.readTag();
              switch (tag) {
                case 0:
                  done = true;
                  break;
                // Tag 8 = 1 << 3 | 0: count as a varint.
                case 8:
                  count = input.readInt32();
                  break;
                // Tag 18 = 2 << 3 | 2: one SyncItem, parsed with the registry and appended in
                // order.
                case 18:
                  if (!messages.isModifiable()) {
                    messages = mutableCopy(messages);
                  }
                  messages.add(input.readMessage(SyncItem.parser(), registry));
                  break;
                // Tag 26 = 3 << 3 | 2: accountId.
                case 26:
                  accountId = input.readString();
                  break;
                default:
                  if (!parseUnknownField(tag, input)) {
                    done = true;
                  }
                  break;
              }
            }
          } catch (InvalidProtocolBufferException e) {
            throw new RuntimeException(e.setUnfinishedMessage(this));
          } catch (IOException e) {
            throw new RuntimeException(new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this));
          }
          return DEFAULT_INSTANCE;
        }
        case GET_DEFAULT_INSTANCE:
          return DEFAULT_INSTANCE;
        case GET_PARSER:
          if (PARSER == null) {
            synchronized (BatchUpload.class) {
              if (PARSER == null) {
                PARSER = new DefaultInstanceBasedParser<BatchUpload>(DEFAULT_INSTANCE);
              }
            }
          }
          return PARSER;
      }
      throw new UnsupportedOperationException();
    }

    static {
      // Frozen at class load together with its empty list.
      DEFAULT_INSTANCE = new BatchUpload();
      DEFAULT_INSTANCE.makeImmutable();
    }

    public static final class Builder extends GeneratedMessageLite.Builder<BatchUpload, Builder> {
      private Builder() {
        super(DEFAULT_INSTANCE);
      }

      public Builder setCount(int value) {
        copyOnWrite();
        instance.count = value;
        return this;
      }

      /**
       * Null is refused; the list is copied out of its frozen state before the first add.
       */
      public Builder addMessages(SyncItem value) {
        if (value == null) {
          throw new NullPointerException();
        }
        copyOnWrite();
        if (!instance.messages.isModifiable()) {
          instance.messages = mutableCopy(instance.messages);
        }
        instance.messages.add(value);
        return this;
      }

      public Builder addAllMessages(Iterable<? extends SyncItem> values) {
        for (SyncItem value : values) {
          addMessages(value);
        }
        return this;
      }

      /**
       * Empties the list, then adds each given item; count keeps whatever it was before.
       */
      public Builder setMessages(Iterable<? extends SyncItem> values) {
        copyOnWrite();
        instance.messages = emptyProtobufList();
        return addAllMessages(values);
      }

      public Builder setAccountId(String value) {
        if (value == null) {
          throw new NullPointerException();
        }
        copyOnWrite();
        instance.accountId = value;
        return this;
      }
    }
  }

  /** Answer to a live room message (command 34). */
  public static final class MessageAck extends GeneratedMessageLite<MessageAck, MessageAck.Builder> {
    /**
     * Frozen default with both ids and code at 0 and an empty package name.
     */
    private static final MessageAck DEFAULT_INSTANCE;
    private static volatile Parser<MessageAck> PARSER;
    /**
     * An int64, unlike MsgAck's int32 msgId; this message adds field 4, packageName, after the
     * same first three fields.
     */
    public long msgId;
    public int code;
    public long serverMsgId;
    public String packageName = "";

    private MessageAck() {
    }

    public static MessageAck getDefaultInstance() {
      return DEFAULT_INSTANCE;
    }

    public static Parser<MessageAck> parser() {
      return DEFAULT_INSTANCE.getParserForType();
    }

    public static Builder newBuilder() {
      return DEFAULT_INSTANCE.toBuilder();
    }

    public static MessageAck parseFrom(byte[] data) throws InvalidProtocolBufferException {
      return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    @Override
    public void writeTo(CodedOutputStream output) throws IOException {
      if (msgId != 0L) {
        output.writeInt64(1, msgId);
      }
      if (code != 0) {
        output.writeInt32(2, code);
      }
      if (serverMsgId != 0L) {
        output.writeInt64(3, serverMsgId);
      }
      // The last field; "a.b" adds 1 + 1 + 3 = 5.
      if (!packageName.isEmpty()) {
        output.writeString(4, packageName);
      }
      unknownFields.writeTo(output);
    }

    @Override
    public int getSerializedSize() {
      int size = memoizedSerializedSize;
      if (size != -1) {
        return size;
      }
      size = 0;
      // Same tests as writeTo; msgId 7, code 0, serverMsgId 0 and no package name give 2.
      if (msgId != 0L) {
        size += CodedOutputStream.computeInt64Size(1, msgId);
      }
      if (code != 0) {
        size += CodedOutputStream.computeInt32Size(2, code);
      }
      if (serverMsgId != 0L) {
        size += CodedOutputStream.computeInt64Size(3, serverMsgId);
      }
      if (!packageName.isEmpty()) {
        size += CodedOutputStream.computeStringSize(4, packageName);
      }
      size += unknownFields.getSerializedSize();
      memoizedSerializedSize = size;
      return size;
    }

    @Override
    protected final Object dynamicMethod(MethodToInvoke method, Object arg0, Object arg1) {
      switch (method) {
        case NEW_MUTABLE_INSTANCE:
          return new MessageAck();
        case IS_INITIALIZED:
          return DEFAULT_INSTANCE;
        case MAKE_IMMUTABLE:
          return null;
        case NEW_BUILDER:
          return new Builder();
        case VISIT: {
          Visitor visitor = (Visitor) arg0;
          MessageAck other = (MessageAck) arg1;
          msgId = visitor.visitLong(msgId != 0L, msgId, other.msgId != 0L, other.msgId);
          code = visitor.visitInt(code != 0, code, other.code != 0, other.code);
          serverMsgId = visitor.visitLong(serverMsgId != 0L, serverMsgId, other.serverMsgId != 0L, other.serverMsgId);
          packageName = visitor.visitString(!packageName.isEmpty(), packageName, !other.packageName.isEmpty(), other.packageName);
          return this;
        }
        case MERGE_FROM_STREAM: {
          CodedInputStream input = (CodedInputStream) arg0;
          try {
            boolean done = false;
            while (!done) {
              int tag = input.readTag();
              switch (tag) {
                case 0:
                  done = true;
                  break;
                // Tags 8 and 24 read the int64 ids, tag 16 the int32 code, and tag 34 = 4 << 3 | 2
                // the package name.
                case 8:
                  msgId = input.readInt64();
                  break;
                case 16:
                  code = input.readInt32();
                  break;
                case 24:
                  serverMsgId = input.readInt64();
                  break;
                case 34:
                  packageName = input.readString();
                  break;
                default:
                  if (!parseUnknownField(tag, input)) {
                    done = true;
                  }
                  break;
              }
            }
          } catch (InvalidProtocolBufferException e) {
            throw new RuntimeException(e.setUnfinishedMessage(this));
          } catch (IOException e) {
            throw new RuntimeException(new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this));
          }
          return DEFAULT_INSTANCE;
        }
        case GET_DEFAULT_INSTANCE:
          return DEFAULT_INSTANCE;
        case GET_PARSER:
          if (PARSER == null) {
            synchronized (MessageAck.class) {
              if (PARSER == null) {
                PARSER = new DefaultInstanceBasedParser<MessageAck>(DEFAULT_INSTANCE);
              }
            }
          }
          return PARSER;
      }
      throw new UnsupportedOperationException();
    }

    static {
      // Frozen at class load.
      DEFAULT_INSTANCE = new MessageAck();
      DEFAULT_INSTANCE.makeImmutable();
    }

    public static final class Builder extends GeneratedMessageLite.Builder<MessageAck, Builder> {
      private Builder() {
        super(DEFAULT_INSTANCE);
      }

      public Builder setMsgId(long value) {
        copyOnWrite();
        instance.msgId = value;
        return this;
      }

      public Builder setCode(int value) {
        copyOnWrite();
        instance.code = value;
        return this;
      }

      public Builder setServerMsgId(long value) {
        copyOnWrite();
        instance.serverMsgId = value;
        return this;
      }

      /**
       * Null is refused; an empty name drops field 4.
       */
      public Builder setPackageName(String value) {
        if (value == null) {
          throw new NullPointerException();
        }
        copyOnWrite();
        instance.packageName = value;
        return this;
      }
    }
  }

  /** A live room message (command 35). */
  public static final class LiveRoomMsg extends GeneratedMessageLite<LiveRoomMsg, LiveRoomMsg.Builder> {
    /**
     * Frozen default: zero ids and times, an empty package name and no body.
     */
    private static final LiveRoomMsg DEFAULT_INSTANCE;
    private static volatile Parser<LiveRoomMsg> PARSER;
    /**
     * An int64 server id, field 1; 0 is not written.
     */
    public long serverMsgId;
    public String packageName = "";
    /**
     * startTime and timestamp, fields 3 and 4, are int64 values; each is left off while 0.
     */
    public long startTime;
    public long timestamp;
    /**
     * Null until set or parsed; getBody returns ImBase's default body in its place.
     */
    private ImBase.ImMsgBody body;

    private LiveRoomMsg() {
    }

    public ImBase.ImMsgBody getBody() {
      // Lets readers of a live-room message reach the body's fields without a null check.
      return body == null ? ImBase.ImMsgBody.getDefaultInstance() : body;
    }

    public static LiveRoomMsg getDefaultInstance() {
      return DEFAULT_INSTANCE;
    }

    public static Parser<LiveRoomMsg> parser() {
      return DEFAULT_INSTANCE.getParserForType();
    }

    public static Builder newBuilder() {
      return DEFAULT_INSTANCE.toBuilder();
    }

    public static LiveRoomMsg parseFrom(byte[] data) throws InvalidProtocolBufferException {
      return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    @Override
    public void writeTo(CodedOutputStream output) throws IOException {
      if (serverMsgId != 0L) {
        output.writeInt64(1, serverMsgId);
      }
      if (!packageName.isEmpty()) {
        output.writeString(2, packageName);
      }
      if (startTime != 0L) {
        output.writeInt64(3, startTime);
      }
      if (timestamp != 0L) {
        output.writeInt64(4, timestamp);
      }
      if (body != null) {
        // The body is sent last, length-prefixed, and only when one was set.
        output.writeMessage(5, getBody());
      }
      unknownFields.writeTo(output);
    }

    @Override
    public int getSerializedSize() {
      int size = memoizedSerializedSize;
      if (size != -1) {
        return size;
      }
      size = 0;
      // serverMsgId 1, timestamp 2 and a 10-byte body give 2 + 2 + 12 = 16.
      if (serverMsgId != 0L) {
        size += CodedOutputStream.computeInt64Size(1, serverMsgId);
      }
      if (!packageName.isEmpty()) {
        size += CodedOutputStream.computeStringSize(2, packageName);
      }
      if (startTime != 0L) {
        size += CodedOutputStream.computeInt64Size(3, startTime);
      }
      if (timestamp != 0L) {
        size += CodedOutputStream.computeInt64Size(4, timestamp);
      }
      if (body != null) {
        // Adds the body's own size plus its tag and length bytes.
        size += CodedOutputStream.computeMessageSize(5, getBody());
      }
      size += unknownFields.getSerializedSize();
      memoizedSerializedSize = size;
      return size;
    }

    @Override
    protected final Object dynamicMethod(MethodToInvoke method, Object arg0, Object arg1) {
      switch (method) {
        case NEW_MUTABLE_INSTANCE:
          return new LiveRoomMsg();
        case IS_INITIALIZED:
          return DEFAULT_INSTANCE;
        case MAKE_IMMUTABLE:
          return null;
        case NEW_BUILDER:
          return new Builder();
        case VISIT: {
          Visitor visitor = (Visitor) arg0;
          LiveRoomMsg other = (LiveRoomMsg) arg1;
          serverMsgId = visitor.visitLong(serverMsgId != 0L, serverMsgId, other.serverMsgId != 0L, other.serverMsgId);
          packageName = visitor.visitString(!packageName.isEmpty(), packageName, !other.packageName.isEmpty(), other.packageName);
          startTime = visitor.visitLong(startTime != 0L, startTime, other.startTime != 0L, other.startTime);
          timestamp = visitor.visitLong(timestamp != 0L, timestamp, other.timestamp != 0L, other.timestamp);
          body = visitor.visitMessage(body, other.body);
          return this;
        }
        case MERGE_FROM_STREAM: {
          CodedInputStream input = (CodedInputStream) arg0;
          ExtensionRegistryLite registry = (ExtensionRegistryLite) arg1;
          try {
            boolean done = false;
            while (!done) {
              int tag = input.readTag();
              switch (tag) {
                case 0:
                  done = true;
                  break;
                // Tags 8, 24 and 32 are the int64 fields 1, 3 and 4; tag 18 is the package name.
                case 8:
                  serverMsgId = input.readInt64();
                  break;
                case 18:
                  packageName = input.readString();
                  break;
                case 24:
                  startTime = input.readInt64();
                  break;
                case 32:
                  timestamp = input.readInt64();
                  break;
                // Tag 42 = 5 << 3 | 2: the body. A second body in the input merges into the first
                // instead of replacing it.
                case 42:
                  ImBase.ImMsgBody sub5 = body;
                  body = input.readMessage(ImBase.ImMsgBody.parser(), registry);
                  if (sub5 != null) {
                    // toBuilder().mergeFrom(...).buildPartial() builds the merged body without
                    // checking that it is initialized.
                    body = (ImBase.ImMsgBody) sub5.toBuilder().mergeFrom(body).buildPartial();
                  }
                  break;
                default:
                  if (!parseUnknownField(tag, input)) {
                    done = true;
                  }
                  break;
              }
            }
          } catch (InvalidProtocolBufferException e) {
            throw new RuntimeException(e.setUnfinishedMessage(this));
          } catch (IOException e) {
            throw new RuntimeException(new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this));
          }
          return DEFAULT_INSTANCE;
        }
        case GET_DEFAULT_INSTANCE:
          return DEFAULT_INSTANCE;
        case GET_PARSER:
          if (PARSER == null) {
            synchronized (LiveRoomMsg.class) {
              if (PARSER == null) {
                PARSER = new DefaultInstanceBasedParser<LiveRoomMsg>(DEFAULT_INSTANCE);
              }
            }
          }
          return PARSER;
      }
      throw new UnsupportedOperationException();
    }

    static {
      // Frozen at class load; BatchSyncAck parses its entries into fresh instances.
      DEFAULT_INSTANCE = new LiveRoomMsg();
      DEFAULT_INSTANCE.makeImmutable();
    }

    public static final class Builder extends GeneratedMessageLite.Builder<LiveRoomMsg, Builder> {
      private Builder() {
        super(DEFAULT_INSTANCE);
      }

      public Builder setServerMsgId(long value) {
        copyOnWrite();
        instance.serverMsgId = value;
        return this;
      }

      public Builder setPackageName(String value) {
        if (value == null) {
          throw new NullPointerException();
        }
        copyOnWrite();
        instance.packageName = value;
        return this;
      }

      public Builder setStartTime(long value) {
        copyOnWrite();
        instance.startTime = value;
        return this;
      }

      public Builder setTimestamp(long value) {
        copyOnWrite();
        instance.timestamp = value;
        return this;
      }

      /**
       * Replaces the body whole; it is never merged with an earlier one.
       */
      public Builder setBody(ImBase.ImMsgBody value) {
        if (value == null) {
          throw new NullPointerException();
        }
        copyOnWrite();
        instance.body = value;
        return this;
      }
    }
  }

  /** Several live room messages at once (command 37). */
  public static final class BatchSyncAck extends GeneratedMessageLite<BatchSyncAck, BatchSyncAck.Builder> {
    /**
     * Frozen default: a batch with no messages.
     */
    private static final BatchSyncAck DEFAULT_INSTANCE;
    private static volatile Parser<BatchSyncAck> PARSER;
    /**
     * LiveRoomMsg entries in arrival order; the list starts frozen and empty.
     */
    public Internal.ProtobufList<LiveRoomMsg> messages = emptyProtobufList();

    private BatchSyncAck() {
    }

    public static BatchSyncAck getDefaultInstance() {
      return DEFAULT_INSTANCE;
    }

    public static Parser<BatchSyncAck> parser() {
      return DEFAULT_INSTANCE.getParserForType();
    }

    public static Builder newBuilder() {
      return DEFAULT_INSTANCE.toBuilder();
    }

    public static BatchSyncAck parseFrom(byte[] data) throws InvalidProtocolBufferException {
      return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    @Override
    public void writeTo(CodedOutputStream output) throws IOException {
      for (int i = 0; i < messages.size(); i++) {
        // Each LiveRoomMsg is written as its own field-1 record, with its length in front.
        output.writeMessage(1, messages.get(i));
      }
      unknownFields.writeTo(output);
    }

    @Override
    public int getSerializedSize() {
      int size = memoizedSerializedSize;
      if (size != -1) {
        return size;
      }
      size = 0;
      for (int i = 0; i < messages.size(); i++) {
        // Messages of 10 and 200 bytes add 1+1+10 and 1+2+200, 215 in all, because a length of 200
        // needs two varint bytes.
        size += CodedOutputStream.computeMessageSize(1, messages.get(i));
      }
      size += unknownFields.getSerializedSize();
      memoizedSerializedSize = size;
      return size;
    }

    @Override
    protected final Object dynamicMethod(MethodToInvoke method, Object arg0, Object arg1) {
      switch (method) {
        case NEW_MUTABLE_INSTANCE:
          return new BatchSyncAck();
        case IS_INITIALIZED:
          return DEFAULT_INSTANCE;
        case MAKE_IMMUTABLE:
          // Freezes the list so a parsed batch cannot be appended to.
          messages.makeImmutable();
          return null;
        case NEW_BUILDER:
          return new Builder();
        case VISIT: {
          Visitor visitor = (Visitor) arg0;
          BatchSyncAck other = (BatchSyncAck) arg1;
          messages = visitor.visitList(messages, other.messages);
          return this;
        }
        case MERGE_FROM_STREAM: {
          CodedInputStream input = (CodedInputStream) arg0;
          ExtensionRegistryLite registry = (ExtensionRegistryLite) arg1;
          try {
            boolean done = false;
            while (!done) {
              int tag = input.readTag();
              switch (tag) {
                case 0:
                  done = true;
                  break;
                // Tag 10: parse one LiveRoomMsg with the registry and append it, keeping wire
                // order.
                case 10:
                  if (!messages.isModifiable()) {
                    messages = mutableCopy(messages);
                  }
                  messages.add(input.readMessage(LiveRoomMsg.parser(), registry));
                  break;
                default:
                  if (!parseUnknownField(tag, input)) {
                    done = true;
                  }
                  break;
              }
            }
          } catch (InvalidProtocolBufferException e) {
            throw new RuntimeException(e.setUnfinishedMessage(this));
          } catch (IOException e) {
            throw new RuntimeException(new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this));
          }
          return DEFAULT_INSTANCE;
        }
        case GET_DEFAULT_INSTANCE:
          return DEFAULT_INSTANCE;
        case GET_PARSER:
          if (PARSER == null) {
            synchronized (BatchSyncAck.class) {
              if (PARSER == null) {
                PARSER = new DefaultInstanceBasedParser<BatchSyncAck>(DEFAULT_INSTANCE);
              }
            }
          }
          return PARSER;
      }
      throw new UnsupportedOperationException();
    }

    static {
      // Frozen at class load, empty list included.
      DEFAULT_INSTANCE = new BatchSyncAck();
      DEFAULT_INSTANCE.makeImmutable();
    }

    public static final class Builder extends GeneratedMessageLite.Builder<BatchSyncAck, Builder> {
      private Builder() {
        super(DEFAULT_INSTANCE);
      }

      /**
       * Copies the frozen list before the first add; null entries are refused.
       */
      public Builder addMessages(LiveRoomMsg value) {
        if (value == null) {
          throw new NullPointerException();
        }
        copyOnWrite();
        if (!instance.messages.isModifiable()) {
          instance.messages = mutableCopy(instance.messages);
        }
        instance.messages.add(value);
        return this;
      }

      public Builder addAllMessages(Iterable<? extends LiveRoomMsg> values) {
        for (LiveRoomMsg value : values) {
          addMessages(value);
        }
        return this;
      }

      /**
       * Clears the list, then adds the given messages in order; a null among them throws with the
       * earlier ones already added.
       */
      public Builder setMessages(Iterable<? extends LiveRoomMsg> values) {
        copyOnWrite();
        instance.messages = emptyProtobufList();
        return addAllMessages(values);
      }
    }
  }

  /** One group session entry (commands 41/45). */
  public static final class SessionItem extends GeneratedMessageLite<SessionItem, SessionItem.Builder> {
    /**
     * Frozen default: sessionId 0, seq 0 and an empty token.
     */
    private static final SessionItem DEFAULT_INSTANCE;
    private static volatile Parser<SessionItem> PARSER;
    /**
     * An int64 id, field 1; 0 means unset and is not written.
     */
    public long sessionId;
    /**
     * An int32 sequence, field 2; 0 is not written.
     */
    public int seq;
    public String token = "";

    private SessionItem() {
    }

    public static SessionItem getDefaultInstance() {
      return DEFAULT_INSTANCE;
    }

    public static Parser<SessionItem> parser() {
      return DEFAULT_INSTANCE.getParserForType();
    }

    public static Builder newBuilder() {
      return DEFAULT_INSTANCE.toBuilder();
    }

    public static SessionItem parseFrom(byte[] data) throws InvalidProtocolBufferException {
      return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    @Override
    public void writeTo(CodedOutputStream output) throws IOException {
      if (sessionId != 0L) {
        // Written in the order 1 to 3, each only when it is not at its default.
        output.writeInt64(1, sessionId);
      }
      if (seq != 0) {
        output.writeInt32(2, seq);
      }
      if (!token.isEmpty()) {
        output.writeString(3, token);
      }
      unknownFields.writeTo(output);
    }

    @Override
    public int getSerializedSize() {
      int size = memoizedSerializedSize;
      if (size != -1) {
        return size;
      }
      size = 0;
      // sessionId 5, seq 2 and token "t" give 2 + 2 + 3 = 7 bytes.
      if (sessionId != 0L) {
        size += CodedOutputStream.computeInt64Size(1, sessionId);
      }
      if (seq != 0) {
        size += CodedOutputStream.computeInt32Size(2, seq);
      }
      if (!token.isEmpty()) {
        size += CodedOutputStream.computeStringSize(3, token);
      }
      size += unknownFields.getSerializedSize();
      memoizedSerializedSize = size;
      return size;
    }

    @Override
    protected final Object dynamicMethod(MethodToInvoke method, Object arg0, Object arg1) {
      switch (method) {
        case NEW_MUTABLE_INSTANCE:
          return new SessionItem();
        case IS_INITIALIZED:
          return DEFAULT_INSTANCE;
        case MAKE_IMMUTABLE:
          return null;
        case NEW_BUILDER:
          return new Builder();
        case VISIT: {
          Visitor visitor = (Visitor) arg0;
          SessionItem other = (SessionItem) arg1;
          sessionId = visitor.visitLong(sessionId != 0L, sessionId, other.sessionId != 0L, other.sessionId);
          seq = visitor.visitInt(seq != 0, seq, other.seq != 0, other.seq);
          token = visitor.visitString(!token.isEmpty(), token, !other.token.isEmpty(), other.token);
          return this;
        }
        case MERGE_FROM_STREAM: {
          CodedInputStream input = (CodedInputStream) arg0;
          try {
            boolean done = false;
            while (!done) {
              int tag = input.readTag();
              switch (tag) {
                case 0:
                  done = true;
                  break;
                // Tag 8 is sessionId as int64, tag 16 is seq as int32, and tag 26 = 3 << 3 | 2 is
                // the token.
                case 8:
                  sessionId = input.readInt64();
                  break;
                case 16:
                  seq = input.readInt32();
                  break;
                case 26:
                  token = input.readString();
                  break;
                default:
                  if (!parseUnknownField(tag, input)) {
                    done = true;
                  }
                  break;
              }
            }
          } catch (InvalidProtocolBufferException e) {
            throw new RuntimeException(e.setUnfinishedMessage(this));
          } catch (IOException e) {
            throw new RuntimeException(new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this));
          }
          return DEFAULT_INSTANCE;
        }
        case GET_DEFAULT_INSTANCE:
          return DEFAULT_INSTANCE;
        case GET_PARSER:
          if (PARSER == null) {
            synchronized (SessionItem.class) {
              if (PARSER == null) {
                PARSER = new DefaultInstanceBasedParser<SessionItem>(DEFAULT_INSTANCE);
              }
            }
          }
          return PARSER;
      }
      throw new UnsupportedOperationException();
    }

    static {
      // Frozen at class load.
      DEFAULT_INSTANCE = new SessionItem();
      DEFAULT_INSTANCE.makeImmutable();
    }

    public static final class Builder extends GeneratedMessageLite.Builder<SessionItem, Builder> {
      private Builder() {
        super(DEFAULT_INSTANCE);
      }

      /**
       * Any long is stored; 0 drops the field from the output.
       */
      public Builder setSessionId(long value) {
        copyOnWrite();
        instance.sessionId = value;
        return this;
      }

      public Builder setSeq(int value) {
        copyOnWrite();
        instance.seq = value;
        return this;
      }

      public Builder setToken(String value) {
        if (value == null) {
          throw new NullPointerException();
        }
        copyOnWrite();
        instance.token = value;
        return this;
      }
    }
  }

  /** Several SessionItem entries sent at once. */
  public static final class SessionItemList extends GeneratedMessageLite<SessionItemList, SessionItemList.Builder> {
    /**
     * Frozen default: batchId 0 and no items.
     */
    private static final SessionItemList DEFAULT_INSTANCE;
    private static volatile Parser<SessionItemList> PARSER;
    /**
     * An int32 batch number, field 1; 0 is not sent.
     */
    public int batchId;
    /**
     * SessionItem entries, field 2; the list starts frozen and empty.
     */
    public Internal.ProtobufList<SessionItem> items = emptyProtobufList();

    private SessionItemList() {
    }

    public static SessionItemList getDefaultInstance() {
      return DEFAULT_INSTANCE;
    }

    public static Parser<SessionItemList> parser() {
      return DEFAULT_INSTANCE.getParserForType();
    }

    public static Builder newBuilder() {
      return DEFAULT_INSTANCE.toBuilder();
    }

    public static SessionItemList parseFrom(byte[] data) throws InvalidProtocolBufferException {
      return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    @Override
    public void writeTo(CodedOutputStream output) throws IOException {
      if (batchId != 0) {
        output.writeInt32(1, batchId);
      }
      for (int i = 0; i < items.size(); i++) {
        // Each SessionItem gets its own tag and length; a 7-byte item adds 1 + 1 + 7 = 9.
        output.writeMessage(2, items.get(i));
      }
      unknownFields.writeTo(output);
    }

    @Override
    public int getSerializedSize() {
      int size = memoizedSerializedSize;
      if (size != -1) {
        return size;
      }
      size = 0;
      // Same tests as writeTo; batchId 1 with two 7-byte items gives 2 + 18 = 20.
      if (batchId != 0) {
        size += CodedOutputStream.computeInt32Size(1, batchId);
      }
      for (int i = 0; i < items.size(); i++) {
        size += CodedOutputStream.computeMessageSize(2, items.get(i));
      }
      size += unknownFields.getSerializedSize();
      memoizedSerializedSize = size;
      return size;
    }

    @Override
    protected final Object dynamicMethod(MethodToInvoke method, Object arg0, Object arg1) {
      switch (method) {
        case NEW_MUTABLE_INSTANCE:
          return new SessionItemList();
        case IS_INITIALIZED:
          return DEFAULT_INSTANCE;
        case MAKE_IMMUTABLE:
          // Freezes items; batchId needs no freezing.
          items.makeImmutable();
          return null;
        case NEW_BUILDER:
          return new Builder();
        case VISIT: {
          Visitor visitor = (Visitor) arg0;
          SessionItemList other = (SessionItemList) arg1;
          batchId = visitor.visitInt(batchId != 0, batchId, other.batchId != 0, other.batchId);
          items = visitor.visitList(items, other.items);
          return this;
        }
        case MERGE_FROM_STREAM: {
          CodedInputStream input = (CodedInputStream) arg0;
          ExtensionRegistryLite registry = (ExtensionRegistryLite) arg1;
          try {
            boolean done = false;
            while (!done) {
              int tag = input.readTag();
              switch (tag) {
                case 0:
                  done = true;
                  break;
                // Tag 8: batchId as a varint.
                case 8:
                  batchId = input.readInt32();
                  break;
                // Tag 18 = 2 << 3 | 2: one SessionItem, appended after copying the list out of its
                // frozen state if needed.
                case 18:
                  if (!items.isModifiable()) {
                    items = mutableCopy(items);
                  }
                  items.add(input.readMessage(SessionItem.parser(), registry));
                  break;
                default:
                  if (!parseUnknownField(tag, input)) {
                    done = true;
                  }
                  break;
              }
            }
          } catch (InvalidProtocolBufferException e) {
            throw new RuntimeException(e.setUnfinishedMessage(this));
          } catch (IOException e) {
            throw new RuntimeException(new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this));
          }
          return DEFAULT_INSTANCE;
        }
        case GET_DEFAULT_INSTANCE:
          return DEFAULT_INSTANCE;
        case GET_PARSER:
          if (PARSER == null) {
            synchronized (SessionItemList.class) {
              if (PARSER == null) {
                PARSER = new DefaultInstanceBasedParser<SessionItemList>(DEFAULT_INSTANCE);
              }
            }
          }
          return PARSER;
      }
      throw new UnsupportedOperationException();
    }

    static {
      // Frozen at class load with its empty list.
      DEFAULT_INSTANCE = new SessionItemList();
      DEFAULT_INSTANCE.makeImmutable();
    }

    public static final class Builder extends GeneratedMessageLite.Builder<SessionItemList, Builder> {
      private Builder() {
        super(DEFAULT_INSTANCE);
      }

      public Builder setBatchId(int value) {
        copyOnWrite();
        instance.batchId = value;
        return this;
      }

      /**
       * Null is refused; the list becomes mutable on the first add.
       */
      public Builder addItems(SessionItem value) {
        if (value == null) {
          throw new NullPointerException();
        }
        copyOnWrite();
        if (!instance.items.isModifiable()) {
          instance.items = mutableCopy(instance.items);
        }
        instance.items.add(value);
        return this;
      }

      public Builder addAllItems(Iterable<? extends SessionItem> values) {
        for (SessionItem value : values) {
          addItems(value);
        }
        return this;
      }

      /**
       * Clears the list and adds the given items in order.
       */
      public Builder setItems(Iterable<? extends SessionItem> values) {
        copyOnWrite();
        instance.items = emptyProtobufList();
        return addAllItems(values);
      }
    }
  }

  /** Answer to joining a group (command 42). */
  public static final class Group41Resp extends GeneratedMessageLite<Group41Resp, Group41Resp.Builder> {
    /**
     * Frozen default: empty strings and retCode 0.
     */
    private static final Group41Resp DEFAULT_INSTANCE;
    private static volatile Parser<Group41Resp> PARSER;
    public String sourceName = "";
    /**
     * An int32 code, field 2; not sent while 0.
     */
    public int retCode;
    /**
     * Error text, field 3; empty when there is none.
     */
    public String errorMsg = "";

    private Group41Resp() {
    }

    public static Group41Resp getDefaultInstance() {
      return DEFAULT_INSTANCE;
    }

    public static Parser<Group41Resp> parser() {
      return DEFAULT_INSTANCE.getParserForType();
    }

    public static Builder newBuilder() {
      return DEFAULT_INSTANCE.toBuilder();
    }

    public static Group41Resp parseFrom(byte[] data) throws InvalidProtocolBufferException {
      return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    @Override
    public void writeTo(CodedOutputStream output) throws IOException {
      if (!sourceName.isEmpty()) {
        output.writeString(1, sourceName);
      }
      if (retCode != 0) {
        // A negative retCode takes 11 bytes here: the tag plus a ten-byte sign-extended varint.
        output.writeInt32(2, retCode);
      }
      if (!errorMsg.isEmpty()) {
        output.writeString(3, errorMsg);
      }
      unknownFields.writeTo(output);
    }

    @Override
    public int getSerializedSize() {
      int size = memoizedSerializedSize;
      if (size != -1) {
        return size;
      }
      size = 0;
      // Same tests as writeTo; retCode 1 and errorMsg "no" give 2 + 4 = 6.
      if (!sourceName.isEmpty()) {
        size += CodedOutputStream.computeStringSize(1, sourceName);
      }
      if (retCode != 0) {
        size += CodedOutputStream.computeInt32Size(2, retCode);
      }
      if (!errorMsg.isEmpty()) {
        size += CodedOutputStream.computeStringSize(3, errorMsg);
      }
      size += unknownFields.getSerializedSize();
      memoizedSerializedSize = size;
      return size;
    }

    @Override
    protected final Object dynamicMethod(MethodToInvoke method, Object arg0, Object arg1) {
      switch (method) {
        case NEW_MUTABLE_INSTANCE:
          return new Group41Resp();
        case IS_INITIALIZED:
          return DEFAULT_INSTANCE;
        case MAKE_IMMUTABLE:
          return null;
        case NEW_BUILDER:
          return new Builder();
        case VISIT: {
          Visitor visitor = (Visitor) arg0;
          Group41Resp other = (Group41Resp) arg1;
          sourceName = visitor.visitString(!sourceName.isEmpty(), sourceName, !other.sourceName.isEmpty(), other.sourceName);
          retCode = visitor.visitInt(retCode != 0, retCode, other.retCode != 0, other.retCode);
          errorMsg = visitor.visitString(!errorMsg.isEmpty(), errorMsg, !other.errorMsg.isEmpty(), other.errorMsg);
          return this;
        }
        case MERGE_FROM_STREAM: {
          CodedInputStream input = (CodedInputStream) arg0;
          try {
            boolean done = false;
            while (!done) {
              int tag = input.readTag();
              switch (tag) {
                case 0:
                  done = true;
                  break;
                // Tags 10 and 26 are the two strings, fields 1 and 3; tag 16 is retCode.
                case 10:
                  sourceName = input.readString();
                  break;
                case 16:
                  retCode = input.readInt32();
                  break;
                case 26:
                  errorMsg = input.readString();
                  break;
                default:
                  if (!parseUnknownField(tag, input)) {
                    done = true;
                  }
                  break;
              }
            }
          } catch (InvalidProtocolBufferException e) {
            throw new RuntimeException(e.setUnfinishedMessage(this));
          } catch (IOException e) {
            throw new RuntimeException(new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this));
          }
          return DEFAULT_INSTANCE;
        }
        case GET_DEFAULT_INSTANCE:
          return DEFAULT_INSTANCE;
        case GET_PARSER:
          if (PARSER == null) {
            synchronized (Group41Resp.class) {
              if (PARSER == null) {
                PARSER = new DefaultInstanceBasedParser<Group41Resp>(DEFAULT_INSTANCE);
              }
            }
          }
          return PARSER;
      }
      throw new UnsupportedOperationException();
    }

    static {
      // Frozen at class load.
      DEFAULT_INSTANCE = new Group41Resp();
      DEFAULT_INSTANCE.makeImmutable();
    }

    public static final class Builder extends GeneratedMessageLite.Builder<Group41Resp, Builder> {
      private Builder() {
        super(DEFAULT_INSTANCE);
      }

      public Builder setSourceName(String value) {
        if (value == null) {
          throw new NullPointerException();
        }
        copyOnWrite();
        instance.sourceName = value;
        return this;
      }

      public Builder setRetCode(int value) {
        copyOnWrite();
        instance.retCode = value;
        return this;
      }

      /**
       * Null is refused; an empty string leaves field 3 off.
       */
      public Builder setErrorMsg(String value) {
        if (value == null) {
          throw new NullPointerException();
        }
        copyOnWrite();
        instance.errorMsg = value;
        return this;
      }
    }
  }

  /** Answer to leaving a group (command 44). */
  public static final class Group43Resp extends GeneratedMessageLite<Group43Resp, Group43Resp.Builder> {
    /**
     * Frozen default with the same zero values as Group41Resp's.
     */
    private static final Group43Resp DEFAULT_INSTANCE;
    private static volatile Parser<Group43Resp> PARSER;
    /**
     * The same three fields, numbers and types as Group41Resp, so the same bytes parse into either
     * class; only the command separates the two answers.
     */
    public String sourceName = "";
    public int retCode;
    public String errorMsg = "";

    private Group43Resp() {
    }

    public static Group43Resp getDefaultInstance() {
      return DEFAULT_INSTANCE;
    }

    public static Parser<Group43Resp> parser() {
      return DEFAULT_INSTANCE.getParserForType();
    }

    public static Builder newBuilder() {
      return DEFAULT_INSTANCE.toBuilder();
    }

    public static Group43Resp parseFrom(byte[] data) throws InvalidProtocolBufferException {
      return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    @Override
    public void writeTo(CodedOutputStream output) throws IOException {
      if (!sourceName.isEmpty()) {
        output.writeString(1, sourceName);
      }
      if (retCode != 0) {
        // retCode -1 costs 11 bytes, retCode 1 costs 2.
        output.writeInt32(2, retCode);
      }
      if (!errorMsg.isEmpty()) {
        output.writeString(3, errorMsg);
      }
      unknownFields.writeTo(output);
    }

    @Override
    public int getSerializedSize() {
      int size = memoizedSerializedSize;
      if (size != -1) {
        return size;
      }
      size = 0;
      // sourceName "g" with no code and no error gives 3.
      if (!sourceName.isEmpty()) {
        size += CodedOutputStream.computeStringSize(1, sourceName);
      }
      if (retCode != 0) {
        size += CodedOutputStream.computeInt32Size(2, retCode);
      }
      if (!errorMsg.isEmpty()) {
        size += CodedOutputStream.computeStringSize(3, errorMsg);
      }
      size += unknownFields.getSerializedSize();
      memoizedSerializedSize = size;
      return size;
    }

    @Override
    protected final Object dynamicMethod(MethodToInvoke method, Object arg0, Object arg1) {
      switch (method) {
        case NEW_MUTABLE_INSTANCE:
          return new Group43Resp();
        case IS_INITIALIZED:
          return DEFAULT_INSTANCE;
        case MAKE_IMMUTABLE:
          return null;
        case NEW_BUILDER:
          return new Builder();
        case VISIT: {
          Visitor visitor = (Visitor) arg0;
          Group43Resp other = (Group43Resp) arg1;
          sourceName = visitor.visitString(!sourceName.isEmpty(), sourceName, !other.sourceName.isEmpty(), other.sourceName);
          retCode = visitor.visitInt(retCode != 0, retCode, other.retCode != 0, other.retCode);
          errorMsg = visitor.visitString(!errorMsg.isEmpty(), errorMsg, !other.errorMsg.isEmpty(), other.errorMsg);
          return this;
        }
        case MERGE_FROM_STREAM: {
          CodedInputStream input = (CodedInputStream) arg0;
          try {
            boolean done = false;
            while (!done) {
              int tag = input.readTag();
              switch (tag) {
                case 0:
                  done = true;
                  break;
                // Tag 10 is sourceName, tag 16 retCode, tag 26 errorMsg.
                case 10:
                  sourceName = input.readString();
                  break;
                case 16:
                  retCode = input.readInt32();
                  break;
                case 26:
                  errorMsg = input.readString();
                  break;
                default:
                  if (!parseUnknownField(tag, input)) {
                    done = true;
                  }
                  break;
              }
            }
          } catch (InvalidProtocolBufferException e) {
            throw new RuntimeException(e.setUnfinishedMessage(this));
          } catch (IOException e) {
            throw new RuntimeException(new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this));
          }
          return DEFAULT_INSTANCE;
        }
        case GET_DEFAULT_INSTANCE:
          return DEFAULT_INSTANCE;
        case GET_PARSER:
          if (PARSER == null) {
            synchronized (Group43Resp.class) {
              if (PARSER == null) {
                PARSER = new DefaultInstanceBasedParser<Group43Resp>(DEFAULT_INSTANCE);
              }
            }
          }
          return PARSER;
      }
      throw new UnsupportedOperationException();
    }

    static {
      // Frozen at class load.
      DEFAULT_INSTANCE = new Group43Resp();
      DEFAULT_INSTANCE.makeImmutable();
    }

    public static final class Builder extends GeneratedMessageLite.Builder<Group43Resp, Builder> {
      private Builder() {
        super(DEFAULT_INSTANCE);
      }

      public Builder setSourceName(String value) {
        if (value == null) {
          throw new NullPointerException();
        }
        copyOnWrite();
        instance.sourceName = value;
        return this;
      }

      public Builder setRetCode(int value) {
        copyOnWrite();
        instance.retCode = value;
        return this;
      }

      /**
       * Null is refused; an empty string drops the error text.
       */
      public Builder setErrorMsg(String value) {
        if (value == null) {
          throw new NullPointerException();
        }
        copyOnWrite();
        instance.errorMsg = value;
        return this;
      }
    }
  }

  /** Answer to a group message (command 46). */
  public static final class SessionResp extends GeneratedMessageLite<SessionResp, SessionResp.Builder> {
    /**
     * Frozen default: both ids 0, retCode 0, an empty source name.
     */
    private static final SessionResp DEFAULT_INSTANCE;
    private static volatile Parser<SessionResp> PARSER;
    /**
     * An int64 id, field 1; 0 is not sent.
     */
    public long msgId;
    public int retCode;
    /**
     * Name string, field 3, placed between the int32 code and the int64 server id.
     */
    public String sourceName = "";
    /**
     * An int64 server-side id, field 4; 0 is not sent.
     */
    public long serverMsgId;

    private SessionResp() {
    }

    public static SessionResp getDefaultInstance() {
      return DEFAULT_INSTANCE;
    }

    public static Parser<SessionResp> parser() {
      return DEFAULT_INSTANCE.getParserForType();
    }

    public static Builder newBuilder() {
      return DEFAULT_INSTANCE.toBuilder();
    }

    public static SessionResp parseFrom(byte[] data) throws InvalidProtocolBufferException {
      return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    @Override
    public void writeTo(CodedOutputStream output) throws IOException {
      if (msgId != 0L) {
        output.writeInt64(1, msgId);
      }
      if (retCode != 0) {
        output.writeInt32(2, retCode);
      }
      if (!sourceName.isEmpty()) {
        output.writeString(3, sourceName);
      }
      if (serverMsgId != 0L) {
        // serverMsgId is written last as field 4, after the string.
        output.writeInt64(4, serverMsgId);
      }
      unknownFields.writeTo(output);
    }

    @Override
    public int getSerializedSize() {
      int size = memoizedSerializedSize;
      if (size != -1) {
        return size;
      }
      size = 0;
      // msgId 1, retCode 0, an empty sourceName and serverMsgId 2 give 2 + 2 = 4 bytes.
      if (msgId != 0L) {
        size += CodedOutputStream.computeInt64Size(1, msgId);
      }
      if (retCode != 0) {
        size += CodedOutputStream.computeInt32Size(2, retCode);
      }
      if (!sourceName.isEmpty()) {
        size += CodedOutputStream.computeStringSize(3, sourceName);
      }
      if (serverMsgId != 0L) {
        size += CodedOutputStream.computeInt64Size(4, serverMsgId);
      }
      size += unknownFields.getSerializedSize();
      memoizedSerializedSize = size;
      return size;
    }

    @Override
    protected final Object dynamicMethod(MethodToInvoke method, Object arg0, Object arg1) {
      switch (method) {
        case NEW_MUTABLE_INSTANCE:
          return new SessionResp();
        case IS_INITIALIZED:
          return DEFAULT_INSTANCE;
        case MAKE_IMMUTABLE:
          return null;
        case NEW_BUILDER:
          return new Builder();
        case VISIT: {
          Visitor visitor = (Visitor) arg0;
          SessionResp other = (SessionResp) arg1;
          msgId = visitor.visitLong(msgId != 0L, msgId, other.msgId != 0L, other.msgId);
          retCode = visitor.visitInt(retCode != 0, retCode, other.retCode != 0, other.retCode);
          sourceName = visitor.visitString(!sourceName.isEmpty(), sourceName, !other.sourceName.isEmpty(), other.sourceName);
          serverMsgId = visitor.visitLong(serverMsgId != 0L, serverMsgId, other.serverMsgId != 0L, other.serverMsgId);
          return this;
        }
        case MERGE_FROM_STREAM: {
          CodedInputStream input = (CodedInputStream) arg0;
          try {
            boolean done = false;
            while (!done) {
              int tag = input.readTag();
              switch (tag) {
                case 0:
                  done = true;
                  break;
                // Tags 8 and 32 read the int64 ids, fields 1 and 4; tag 16 reads retCode and tag
                // 26 sourceName.
                case 8:
                  msgId = input.readInt64();
                  break;
                case 16:
                  retCode = input.readInt32();
                  break;
                case 26:
                  sourceName = input.readString();
                  break;
                case 32:
                  serverMsgId = input.readInt64();
                  break;
                default:
                  if (!parseUnknownField(tag, input)) {
                    done = true;
                  }
                  break;
              }
            }
          } catch (InvalidProtocolBufferException e) {
            throw new RuntimeException(e.setUnfinishedMessage(this));
          } catch (IOException e) {
            throw new RuntimeException(new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this));
          }
          return DEFAULT_INSTANCE;
        }
        case GET_DEFAULT_INSTANCE:
          return DEFAULT_INSTANCE;
        case GET_PARSER:
          if (PARSER == null) {
            synchronized (SessionResp.class) {
              if (PARSER == null) {
                PARSER = new DefaultInstanceBasedParser<SessionResp>(DEFAULT_INSTANCE);
              }
            }
          }
          return PARSER;
      }
      throw new UnsupportedOperationException();
    }

    static {
      // Frozen at class load.
      DEFAULT_INSTANCE = new SessionResp();
      DEFAULT_INSTANCE.makeImmutable();
    }

    public static final class Builder extends GeneratedMessageLite.Builder<SessionResp, Builder> {
      private Builder() {
        super(DEFAULT_INSTANCE);
      }

      public Builder setMsgId(long value) {
        copyOnWrite();
        instance.msgId = value;
        return this;
      }

      public Builder setRetCode(int value) {
        copyOnWrite();
        instance.retCode = value;
        return this;
      }

      public Builder setSourceName(String value) {
        if (value == null) {
          throw new NullPointerException();
        }
        copyOnWrite();
        instance.sourceName = value;
        return this;
      }

      /**
       * Any long is stored; 0 leaves field 4 off.
       */
      public Builder setServerMsgId(long value) {
        copyOnWrite();
        instance.serverMsgId = value;
        return this;
      }
    }
  }

  /** A group message pushed to this account (command 47). */
  public static final class GroupNotifyMsg extends GeneratedMessageLite<GroupNotifyMsg, GroupNotifyMsg.Builder> {
    /**
     * Frozen default: empty strings, zero ids and times, no body.
     */
    private static final GroupNotifyMsg DEFAULT_INSTANCE;
    private static volatile Parser<GroupNotifyMsg> PARSER;
    public String sourceName = "";
    public long serverMsgId;
    public long startTime;
    /**
     * Text content string, field 4, carried next to the body; each is written on its own test,
     * independently of the other.
     */
    public String content = "";
    /**
     * Null until set or parsed; read it through getBody.
     */
    private ImBase.ImMsgBody body;

    private GroupNotifyMsg() {
    }

    public ImBase.ImMsgBody getBody() {
      // Returns ImBase's default body when none was sent, never null.
      return body == null ? ImBase.ImMsgBody.getDefaultInstance() : body;
    }

    public static GroupNotifyMsg getDefaultInstance() {
      return DEFAULT_INSTANCE;
    }

    public static Parser<GroupNotifyMsg> parser() {
      return DEFAULT_INSTANCE.getParserForType();
    }

    public static Builder newBuilder() {
      return DEFAULT_INSTANCE.toBuilder();
    }

    public static GroupNotifyMsg parseFrom(byte[] data) throws InvalidProtocolBufferException {
      return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    @Override
    public void writeTo(CodedOutputStream output) throws IOException {
      if (!sourceName.isEmpty()) {
        output.writeString(1, sourceName);
      }
      if (serverMsgId != 0L) {
        output.writeInt64(2, serverMsgId);
      }
      if (startTime != 0L) {
        output.writeInt64(3, startTime);
      }
      if (!content.isEmpty()) {
        output.writeString(4, content);
      }
      if (body != null) {
        // The body is field 5, written last and only when set.
        output.writeMessage(5, getBody());
      }
      unknownFields.writeTo(output);
    }

    @Override
    public int getSerializedSize() {
      int size = memoizedSerializedSize;
      if (size != -1) {
        return size;
      }
      size = 0;
      // sourceName "g1", serverMsgId 3 and content "hi" give 4 + 2 + 4 = 10.
      if (!sourceName.isEmpty()) {
        size += CodedOutputStream.computeStringSize(1, sourceName);
      }
      if (serverMsgId != 0L) {
        size += CodedOutputStream.computeInt64Size(2, serverMsgId);
      }
      if (startTime != 0L) {
        size += CodedOutputStream.computeInt64Size(3, startTime);
      }
      if (!content.isEmpty()) {
        size += CodedOutputStream.computeStringSize(4, content);
      }
      if (body != null) {
        size += CodedOutputStream.computeMessageSize(5, getBody());
      }
      size += unknownFields.getSerializedSize();
      memoizedSerializedSize = size;
      return size;
    }

    @Override
    protected final Object dynamicMethod(MethodToInvoke method, Object arg0, Object arg1) {
      switch (method) {
        case NEW_MUTABLE_INSTANCE:
          return new GroupNotifyMsg();
        case IS_INITIALIZED:
          return DEFAULT_INSTANCE;
        case MAKE_IMMUTABLE:
          return null;
        case NEW_BUILDER:
          return new Builder();
        case VISIT: {
          Visitor visitor = (Visitor) arg0;
          GroupNotifyMsg other = (GroupNotifyMsg) arg1;
          sourceName = visitor.visitString(!sourceName.isEmpty(), sourceName, !other.sourceName.isEmpty(), other.sourceName);
          serverMsgId = visitor.visitLong(serverMsgId != 0L, serverMsgId, other.serverMsgId != 0L, other.serverMsgId);
          startTime = visitor.visitLong(startTime != 0L, startTime, other.startTime != 0L, other.startTime);
          content = visitor.visitString(!content.isEmpty(), content, !other.content.isEmpty(), other.content);
          // The bodies go to visitMessage; all other fields pass their set tests.
          body = visitor.visitMessage(body, other.body);
          return this;
        }
        case MERGE_FROM_STREAM: {
          CodedInputStream input = (CodedInputStream) arg0;
          ExtensionRegistryLite registry = (ExtensionRegistryLite) arg1;
          try {
            boolean done = false;
            while (!done) {
              int tag = input.readTag();
              switch (tag) {
                case 0:
                  done = true;
                  break;
                // Tags 10 and 34 are the two strings; tags 16 and 24 are the int64 fields 2 and 3.
                case 10:
                  sourceName = input.readString();
                  break;
                case 16:
                  serverMsgId = input.readInt64();
                  break;
                case 24:
                  startTime = input.readInt64();
                  break;
                case 34:
                  content = input.readString();
                  break;
                // Tag 42 = 5 << 3 | 2: the body. A repeated body merges into the one already read.
                case 42:
                  ImBase.ImMsgBody sub5 = body;
                  body = input.readMessage(ImBase.ImMsgBody.parser(), registry);
                  if (sub5 != null) {
                    body = (ImBase.ImMsgBody) sub5.toBuilder().mergeFrom(body).buildPartial();
                  }
                  break;
                default:
                  if (!parseUnknownField(tag, input)) {
                    done = true;
                  }
                  break;
              }
            }
          } catch (InvalidProtocolBufferException e) {
            throw new RuntimeException(e.setUnfinishedMessage(this));
          } catch (IOException e) {
            throw new RuntimeException(new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this));
          }
          return DEFAULT_INSTANCE;
        }
        case GET_DEFAULT_INSTANCE:
          return DEFAULT_INSTANCE;
        case GET_PARSER:
          if (PARSER == null) {
            synchronized (GroupNotifyMsg.class) {
              if (PARSER == null) {
                PARSER = new DefaultInstanceBasedParser<GroupNotifyMsg>(DEFAULT_INSTANCE);
              }
            }
          }
          return PARSER;
      }
      throw new UnsupportedOperationException();
    }

    static {
      // Frozen at class load; GroupNotifyMultiMsg parses entries into fresh instances made from
      // it.
      DEFAULT_INSTANCE = new GroupNotifyMsg();
      DEFAULT_INSTANCE.makeImmutable();
    }

    public static final class Builder extends GeneratedMessageLite.Builder<GroupNotifyMsg, Builder> {
      private Builder() {
        super(DEFAULT_INSTANCE);
      }

      public Builder setSourceName(String value) {
        if (value == null) {
          throw new NullPointerException();
        }
        copyOnWrite();
        instance.sourceName = value;
        return this;
      }

      public Builder setServerMsgId(long value) {
        copyOnWrite();
        instance.serverMsgId = value;
        return this;
      }

      public Builder setStartTime(long value) {
        copyOnWrite();
        instance.startTime = value;
        return this;
      }

      public Builder setContent(String value) {
        if (value == null) {
          throw new NullPointerException();
        }
        copyOnWrite();
        instance.content = value;
        return this;
      }

      /**
       * Stores the given body itself, replacing any earlier one.
       */
      public Builder setBody(ImBase.ImMsgBody value) {
        if (value == null) {
          throw new NullPointerException();
        }
        copyOnWrite();
        instance.body = value;
        return this;
      }
    }
  }

  /** Several group messages at once (command 49). */
  public static final class GroupNotifyMultiMsg extends GeneratedMessageLite<GroupNotifyMultiMsg, GroupNotifyMultiMsg.Builder> {
    /**
     * Frozen default: no messages.
     */
    private static final GroupNotifyMultiMsg DEFAULT_INSTANCE;
    private static volatile Parser<GroupNotifyMultiMsg> PARSER;
    /**
     * GroupNotifyMsg entries, each its own field-1 record; the list starts frozen and empty.
     */
    public Internal.ProtobufList<GroupNotifyMsg> messages = emptyProtobufList();

    private GroupNotifyMultiMsg() {
    }

    public static GroupNotifyMultiMsg getDefaultInstance() {
      return DEFAULT_INSTANCE;
    }

    public static Parser<GroupNotifyMultiMsg> parser() {
      return DEFAULT_INSTANCE.getParserForType();
    }

    public static Builder newBuilder() {
      return DEFAULT_INSTANCE.toBuilder();
    }

    public static GroupNotifyMultiMsg parseFrom(byte[] data) throws InvalidProtocolBufferException {
      return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    @Override
    public void writeTo(CodedOutputStream output) throws IOException {
      for (int i = 0; i < messages.size(); i++) {
        // Entries are written in list order, each with its tag and length in front.
        output.writeMessage(1, messages.get(i));
      }
      unknownFields.writeTo(output);
    }

    @Override
    public int getSerializedSize() {
      int size = memoizedSerializedSize;
      if (size != -1) {
        return size;
      }
      size = 0;
      for (int i = 0; i < messages.size(); i++) {
        // Per entry, a tag, a length and the entry's size; an empty GroupNotifyMsg still adds 2
        // bytes.
        size += CodedOutputStream.computeMessageSize(1, messages.get(i));
      }
      size += unknownFields.getSerializedSize();
      memoizedSerializedSize = size;
      return size;
    }

    @Override
    protected final Object dynamicMethod(MethodToInvoke method, Object arg0, Object arg1) {
      switch (method) {
        case NEW_MUTABLE_INSTANCE:
          return new GroupNotifyMultiMsg();
        case IS_INITIALIZED:
          return DEFAULT_INSTANCE;
        case MAKE_IMMUTABLE:
          // Freezes messages so the finished message cannot grow.
          messages.makeImmutable();
          return null;
        case NEW_BUILDER:
          return new Builder();
        case VISIT: {
          Visitor visitor = (Visitor) arg0;
          GroupNotifyMultiMsg other = (GroupNotifyMultiMsg) arg1;
          messages = visitor.visitList(messages, other.messages);
          return this;
        }
        case MERGE_FROM_STREAM: {
          CodedInputStream input = (CodedInputStream) arg0;
          ExtensionRegistryLite registry = (ExtensionRegistryLite) arg1;
          try {
            boolean done = false;
            while (!done) {
              int tag = input.readTag();
              switch (tag) {
                case 0:
                  done = true;
                  break;
                // Tag 10: one more GroupNotifyMsg, parsed with the given registry and appended in
                // wire order.
                case 10:
                  if (!messages.isModifiable()) {
                    messages = mutableCopy(messages);
                  }
                  messages.add(input.readMessage(GroupNotifyMsg.parser(), registry));
                  break;
                default:
                  if (!parseUnknownField(tag, input)) {
                    done = true;
                  }
                  break;
              }
            }
          } catch (InvalidProtocolBufferException e) {
            throw new RuntimeException(e.setUnfinishedMessage(this));
          } catch (IOException e) {
            throw new RuntimeException(new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this));
          }
          return DEFAULT_INSTANCE;
        }
        case GET_DEFAULT_INSTANCE:
          return DEFAULT_INSTANCE;
        case GET_PARSER:
          if (PARSER == null) {
            synchronized (GroupNotifyMultiMsg.class) {
              if (PARSER == null) {
                PARSER = new DefaultInstanceBasedParser<GroupNotifyMultiMsg>(DEFAULT_INSTANCE);
              }
            }
          }
          return PARSER;
      }
      throw new UnsupportedOperationException();
    }

    static {
      // Frozen at class load with its empty list.
      DEFAULT_INSTANCE = new GroupNotifyMultiMsg();
      DEFAULT_INSTANCE.makeImmutable();
    }

    public static final class Builder extends GeneratedMessageLite.Builder<GroupNotifyMultiMsg, Builder> {
      private Builder() {
        super(DEFAULT_INSTANCE);
      }

      /**
       * Null is refused; the frozen list is copied before the first add.
       */
      public Builder addMessages(GroupNotifyMsg value) {
        if (value == null) {
          throw new NullPointerException();
        }
        copyOnWrite();
        if (!instance.messages.isModifiable()) {
          instance.messages = mutableCopy(instance.messages);
        }
        instance.messages.add(value);
        return this;
      }

      public Builder addAllMessages(Iterable<? extends GroupNotifyMsg> values) {
        for (GroupNotifyMsg value : values) {
          addMessages(value);
        }
        return this;
      }

      /**
       * Empties the list first, so only the given messages remain.
       */
      public Builder setMessages(Iterable<? extends GroupNotifyMsg> values) {
        copyOnWrite();
        instance.messages = emptyProtobufList();
        return addAllMessages(values);
      }
    }
  }

  /** Answer to adding to the blacklist (command 56). */
  public static final class ContactResp extends GeneratedMessageLite<ContactResp, ContactResp.Builder> {
    /**
     * Frozen default: msgId 0 and retCode 0, which encode to zero bytes.
     */
    private static final ContactResp DEFAULT_INSTANCE;
    private static volatile Parser<ContactResp> PARSER;
    /**
     * msgId (int64, field 1) and retCode (int32, field 2) give the same layout as CustomMsgResp,
     * ProfileResp and TextMsgResp, so their bytes are interchangeable and the command decides
     * which class reads them.
     */
    public long msgId;
    public int retCode;

    private ContactResp() {
    }

    public static ContactResp getDefaultInstance() {
      return DEFAULT_INSTANCE;
    }

    public static Parser<ContactResp> parser() {
      return DEFAULT_INSTANCE.getParserForType();
    }

    public static Builder newBuilder() {
      return DEFAULT_INSTANCE.toBuilder();
    }

    public static ContactResp parseFrom(byte[] data) throws InvalidProtocolBufferException {
      return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    @Override
    public void writeTo(CodedOutputStream output) throws IOException {
      if (msgId != 0L) {
        // msgId 9 and retCode -1 give 2 + 11 = 13 bytes.
        output.writeInt64(1, msgId);
      }
      if (retCode != 0) {
        output.writeInt32(2, retCode);
      }
      unknownFields.writeTo(output);
    }

    @Override
    public int getSerializedSize() {
      int size = memoizedSerializedSize;
      if (size != -1) {
        return size;
      }
      size = 0;
      // Same tests as writeTo, then cached.
      if (msgId != 0L) {
        size += CodedOutputStream.computeInt64Size(1, msgId);
      }
      if (retCode != 0) {
        size += CodedOutputStream.computeInt32Size(2, retCode);
      }
      size += unknownFields.getSerializedSize();
      memoizedSerializedSize = size;
      return size;
    }

    @Override
    protected final Object dynamicMethod(MethodToInvoke method, Object arg0, Object arg1) {
      switch (method) {
        case NEW_MUTABLE_INSTANCE:
          return new ContactResp();
        case IS_INITIALIZED:
          return DEFAULT_INSTANCE;
        case MAKE_IMMUTABLE:
          return null;
        case NEW_BUILDER:
          return new Builder();
        case VISIT: {
          Visitor visitor = (Visitor) arg0;
          ContactResp other = (ContactResp) arg1;
          msgId = visitor.visitLong(msgId != 0L, msgId, other.msgId != 0L, other.msgId);
          retCode = visitor.visitInt(retCode != 0, retCode, other.retCode != 0, other.retCode);
          return this;
        }
        case MERGE_FROM_STREAM: {
          CodedInputStream input = (CodedInputStream) arg0;
          try {
            boolean done = false;
            while (!done) {
              int tag = input.readTag();
              switch (tag) {
                case 0:
                  done = true;
                  break;
                // Tag 8 reads msgId as int64; tag 16 reads retCode as int32.
                case 8:
                  msgId = input.readInt64();
                  break;
                case 16:
                  retCode = input.readInt32();
                  break;
                default:
                  if (!parseUnknownField(tag, input)) {
                    done = true;
                  }
                  break;
              }
            }
          } catch (InvalidProtocolBufferException e) {
            throw new RuntimeException(e.setUnfinishedMessage(this));
          } catch (IOException e) {
            throw new RuntimeException(new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this));
          }
          return DEFAULT_INSTANCE;
        }
        case GET_DEFAULT_INSTANCE:
          return DEFAULT_INSTANCE;
        case GET_PARSER:
          if (PARSER == null) {
            synchronized (ContactResp.class) {
              if (PARSER == null) {
                PARSER = new DefaultInstanceBasedParser<ContactResp>(DEFAULT_INSTANCE);
              }
            }
          }
          return PARSER;
      }
      throw new UnsupportedOperationException();
    }

    static {
      // Frozen at class load.
      DEFAULT_INSTANCE = new ContactResp();
      DEFAULT_INSTANCE.makeImmutable();
    }

    public static final class Builder extends GeneratedMessageLite.Builder<ContactResp, Builder> {
      private Builder() {
        super(DEFAULT_INSTANCE);
      }

      public Builder setMsgId(long value) {
        copyOnWrite();
        instance.msgId = value;
        return this;
      }

      /**
       * 0 drops retCode from the output.
       */
      public Builder setRetCode(int value) {
        copyOnWrite();
        instance.retCode = value;
        return this;
      }
    }
  }

  /** Answer to removing from the blacklist (command 58). */
  public static final class CustomMsgResp extends GeneratedMessageLite<CustomMsgResp, CustomMsgResp.Builder> {
    /**
     * Frozen default: msgId 0 and retCode 0.
     */
    private static final CustomMsgResp DEFAULT_INSTANCE;
    private static volatile Parser<CustomMsgResp> PARSER;
    /**
     * The same two fields as ContactResp: an int64 msgId in field 1 and an int32 retCode in field
     * 2.
     */
    public long msgId;
    public int retCode;

    private CustomMsgResp() {
    }

    public static CustomMsgResp getDefaultInstance() {
      return DEFAULT_INSTANCE;
    }

    public static Parser<CustomMsgResp> parser() {
      return DEFAULT_INSTANCE.getParserForType();
    }

    public static Builder newBuilder() {
      return DEFAULT_INSTANCE.toBuilder();
    }

    public static CustomMsgResp parseFrom(byte[] data) throws InvalidProtocolBufferException {
      return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    @Override
    public void writeTo(CodedOutputStream output) throws IOException {
      if (msgId != 0L) {
        // msgId 300 alone gives tag 8 plus two varint bytes, 3 in all.
        output.writeInt64(1, msgId);
      }
      if (retCode != 0) {
        output.writeInt32(2, retCode);
      }
      unknownFields.writeTo(output);
    }

    @Override
    public int getSerializedSize() {
      int size = memoizedSerializedSize;
      if (size != -1) {
        return size;
      }
      size = 0;
      // Counted once and cached; msgId 300 with retCode 1 gives 3 + 2 = 5.
      if (msgId != 0L) {
        size += CodedOutputStream.computeInt64Size(1, msgId);
      }
      if (retCode != 0) {
        size += CodedOutputStream.computeInt32Size(2, retCode);
      }
      size += unknownFields.getSerializedSize();
      memoizedSerializedSize = size;
      return size;
    }

    @Override
    protected final Object dynamicMethod(MethodToInvoke method, Object arg0, Object arg1) {
      switch (method) {
        case NEW_MUTABLE_INSTANCE:
          return new CustomMsgResp();
        case IS_INITIALIZED:
          return DEFAULT_INSTANCE;
        case MAKE_IMMUTABLE:
          return null;
        case NEW_BUILDER:
          return new Builder();
        case VISIT: {
          Visitor visitor = (Visitor) arg0;
          CustomMsgResp other = (CustomMsgResp) arg1;
          msgId = visitor.visitLong(msgId != 0L, msgId, other.msgId != 0L, other.msgId);
          retCode = visitor.visitInt(retCode != 0, retCode, other.retCode != 0, other.retCode);
          return this;
        }
        case MERGE_FROM_STREAM: {
          CodedInputStream input = (CodedInputStream) arg0;
          try {
            boolean done = false;
            while (!done) {
              int tag = input.readTag();
              switch (tag) {
                case 0:
                  done = true;
                  break;
                // Tags 8 and 16, both varints; any other tag is kept as unknown.
                case 8:
                  msgId = input.readInt64();
                  break;
                case 16:
                  retCode = input.readInt32();
                  break;
                default:
                  if (!parseUnknownField(tag, input)) {
                    done = true;
                  }
                  break;
              }
            }
          } catch (InvalidProtocolBufferException e) {
            throw new RuntimeException(e.setUnfinishedMessage(this));
          } catch (IOException e) {
            throw new RuntimeException(new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this));
          }
          return DEFAULT_INSTANCE;
        }
        case GET_DEFAULT_INSTANCE:
          return DEFAULT_INSTANCE;
        case GET_PARSER:
          if (PARSER == null) {
            synchronized (CustomMsgResp.class) {
              if (PARSER == null) {
                PARSER = new DefaultInstanceBasedParser<CustomMsgResp>(DEFAULT_INSTANCE);
              }
            }
          }
          return PARSER;
      }
      throw new UnsupportedOperationException();
    }

    static {
      // Frozen at class load.
      DEFAULT_INSTANCE = new CustomMsgResp();
      DEFAULT_INSTANCE.makeImmutable();
    }

    public static final class Builder extends GeneratedMessageLite.Builder<CustomMsgResp, Builder> {
      private Builder() {
        super(DEFAULT_INSTANCE);
      }

      public Builder setMsgId(long value) {
        copyOnWrite();
        instance.msgId = value;
        return this;
      }

      /**
       * Any int is stored; a negative code costs 11 bytes on the wire.
       */
      public Builder setRetCode(int value) {
        copyOnWrite();
        instance.retCode = value;
        return this;
      }
    }
  }

  /** Answer to querying the blacklist (command 60). */
  public static final class ProfileResp extends GeneratedMessageLite<ProfileResp, ProfileResp.Builder> {
    /**
     * Frozen default with both fields at 0.
     */
    private static final ProfileResp DEFAULT_INSTANCE;
    private static volatile Parser<ProfileResp> PARSER;
    /**
     * Same layout again: an int64 msgId in field 1 and an int32 retCode in field 2, each left off
     * at 0.
     */
    public long msgId;
    public int retCode;

    private ProfileResp() {
    }

    public static ProfileResp getDefaultInstance() {
      return DEFAULT_INSTANCE;
    }

    public static Parser<ProfileResp> parser() {
      return DEFAULT_INSTANCE.getParserForType();
    }

    public static Builder newBuilder() {
      return DEFAULT_INSTANCE.toBuilder();
    }

    public static ProfileResp parseFrom(byte[] data) throws InvalidProtocolBufferException {
      return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    @Override
    public void writeTo(CodedOutputStream output) throws IOException {
      if (msgId != 0L) {
        // msgId 2^40 adds 1 + 6 = 7 bytes.
        output.writeInt64(1, msgId);
      }
      if (retCode != 0) {
        output.writeInt32(2, retCode);
      }
      unknownFields.writeTo(output);
    }

    @Override
    public int getSerializedSize() {
      int size = memoizedSerializedSize;
      if (size != -1) {
        return size;
      }
      size = 0;
      // msgId 2^40 with retCode 2 gives 7 + 2 = 9.
      if (msgId != 0L) {
        size += CodedOutputStream.computeInt64Size(1, msgId);
      }
      if (retCode != 0) {
        size += CodedOutputStream.computeInt32Size(2, retCode);
      }
      size += unknownFields.getSerializedSize();
      memoizedSerializedSize = size;
      return size;
    }

    @Override
    protected final Object dynamicMethod(MethodToInvoke method, Object arg0, Object arg1) {
      switch (method) {
        case NEW_MUTABLE_INSTANCE:
          return new ProfileResp();
        case IS_INITIALIZED:
          return DEFAULT_INSTANCE;
        case MAKE_IMMUTABLE:
          return null;
        case NEW_BUILDER:
          return new Builder();
        case VISIT: {
          Visitor visitor = (Visitor) arg0;
          ProfileResp other = (ProfileResp) arg1;
          msgId = visitor.visitLong(msgId != 0L, msgId, other.msgId != 0L, other.msgId);
          retCode = visitor.visitInt(retCode != 0, retCode, other.retCode != 0, other.retCode);
          return this;
        }
        case MERGE_FROM_STREAM: {
          CodedInputStream input = (CodedInputStream) arg0;
          try {
            boolean done = false;
            while (!done) {
              int tag = input.readTag();
              switch (tag) {
                case 0:
                  done = true;
                  break;
                // Tag 8 is msgId, tag 16 retCode; a repeat overwrites the earlier value.
                case 8:
                  msgId = input.readInt64();
                  break;
                case 16:
                  retCode = input.readInt32();
                  break;
                default:
                  if (!parseUnknownField(tag, input)) {
                    done = true;
                  }
                  break;
              }
            }
          } catch (InvalidProtocolBufferException e) {
            throw new RuntimeException(e.setUnfinishedMessage(this));
          } catch (IOException e) {
            throw new RuntimeException(new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this));
          }
          return DEFAULT_INSTANCE;
        }
        case GET_DEFAULT_INSTANCE:
          return DEFAULT_INSTANCE;
        case GET_PARSER:
          if (PARSER == null) {
            synchronized (ProfileResp.class) {
              if (PARSER == null) {
                PARSER = new DefaultInstanceBasedParser<ProfileResp>(DEFAULT_INSTANCE);
              }
            }
          }
          return PARSER;
      }
      throw new UnsupportedOperationException();
    }

    static {
      // Frozen at class load.
      DEFAULT_INSTANCE = new ProfileResp();
      DEFAULT_INSTANCE.makeImmutable();
    }

    public static final class Builder extends GeneratedMessageLite.Builder<ProfileResp, Builder> {
      private Builder() {
        super(DEFAULT_INSTANCE);
      }

      public Builder setMsgId(long value) {
        copyOnWrite();
        instance.msgId = value;
        return this;
      }

      /**
       * 0 takes retCode back off the wire.
       */
      public Builder setRetCode(int value) {
        copyOnWrite();
        instance.retCode = value;
        return this;
      }
    }
  }

  /** Answer to deleting a message (command 62). */
  public static final class TextMsgResp extends GeneratedMessageLite<TextMsgResp, TextMsgResp.Builder> {
    /**
     * Frozen default with both fields at 0.
     */
    private static final TextMsgResp DEFAULT_INSTANCE;
    private static volatile Parser<TextMsgResp> PARSER;
    /**
     * The fourth message with this exact layout, an int64 msgId and an int32 retCode, so its bytes
     * also parse as ContactResp, CustomMsgResp or ProfileResp.
     */
    public long msgId;
    public int retCode;

    private TextMsgResp() {
    }

    public static TextMsgResp getDefaultInstance() {
      return DEFAULT_INSTANCE;
    }

    public static Parser<TextMsgResp> parser() {
      return DEFAULT_INSTANCE.getParserForType();
    }

    public static Builder newBuilder() {
      return DEFAULT_INSTANCE.toBuilder();
    }

    public static TextMsgResp parseFrom(byte[] data) throws InvalidProtocolBufferException {
      return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    @Override
    public void writeTo(CodedOutputStream output) throws IOException {
      if (msgId != 0L) {
        // msgId 1 and retCode 0 encode to 2 bytes, tag 8 and the value 1.
        output.writeInt64(1, msgId);
      }
      if (retCode != 0) {
        output.writeInt32(2, retCode);
      }
      unknownFields.writeTo(output);
    }

    @Override
    public int getSerializedSize() {
      int size = memoizedSerializedSize;
      if (size != -1) {
        return size;
      }
      size = 0;
      // Same tests as writeTo, then stored in memoizedSerializedSize.
      if (msgId != 0L) {
        size += CodedOutputStream.computeInt64Size(1, msgId);
      }
      if (retCode != 0) {
        size += CodedOutputStream.computeInt32Size(2, retCode);
      }
      size += unknownFields.getSerializedSize();
      memoizedSerializedSize = size;
      return size;
    }

    @Override
    protected final Object dynamicMethod(MethodToInvoke method, Object arg0, Object arg1) {
      switch (method) {
        case NEW_MUTABLE_INSTANCE:
          return new TextMsgResp();
        case IS_INITIALIZED:
          return DEFAULT_INSTANCE;
        case MAKE_IMMUTABLE:
          return null;
        case NEW_BUILDER:
          return new Builder();
        case VISIT: {
          Visitor visitor = (Visitor) arg0;
          TextMsgResp other = (TextMsgResp) arg1;
          msgId = visitor.visitLong(msgId != 0L, msgId, other.msgId != 0L, other.msgId);
          retCode = visitor.visitInt(retCode != 0, retCode, other.retCode != 0, other.retCode);
          return this;
        }
        case MERGE_FROM_STREAM: {
          CodedInputStream input = (CodedInputStream) arg0;
          try {
            boolean done = false;
            while (!done) {
              int tag = input.readTag();
              switch (tag) {
                case 0:
                  done = true;
                  break;
                // Tag 8 reads msgId as int64; tag 16 reads retCode as int32.
                case 8:
                  msgId = input.readInt64();
                  break;
                case 16:
                  retCode = input.readInt32();
                  break;
                default:
                  if (!parseUnknownField(tag, input)) {
                    done = true;
                  }
                  break;
              }
            }
          } catch (InvalidProtocolBufferException e) {
            throw new RuntimeException(e.setUnfinishedMessage(this));
          } catch (IOException e) {
            throw new RuntimeException(new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this));
          }
          return DEFAULT_INSTANCE;
        }
        case GET_DEFAULT_INSTANCE:
          return DEFAULT_INSTANCE;
        case GET_PARSER:
          if (PARSER == null) {
            synchronized (TextMsgResp.class) {
              if (PARSER == null) {
                PARSER = new DefaultInstanceBasedParser<TextMsgResp>(DEFAULT_INSTANCE);
              }
            }
          }
          return PARSER;
      }
      throw new UnsupportedOperationException();
    }

    static {
      // Frozen at class load.
      DEFAULT_INSTANCE = new TextMsgResp();
      DEFAULT_INSTANCE.makeImmutable();
    }

    public static final class Builder extends GeneratedMessageLite.Builder<TextMsgResp, Builder> {
      private Builder() {
        super(DEFAULT_INSTANCE);
      }

      public Builder setMsgId(long value) {
        copyOnWrite();
        instance.msgId = value;
        return this;
      }

      /**
       * Any int is accepted; a negative one costs 11 bytes.
       */
      public Builder setRetCode(int value) {
        copyOnWrite();
        instance.retCode = value;
        return this;
      }
    }
  }
}
