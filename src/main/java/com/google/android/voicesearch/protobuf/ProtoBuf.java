package com.google.android.voicesearch.protobuf;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.InvalidProtocolBufferException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * A protocol buffer message held as a list of values per tag, read and written by its
 * {@link ProtoBufType} where that declares the tag and by the values themselves where it does not.
 * Parsed values are kept as they came off the wire (varint and fixed numbers as Long, length
 * delimited as byte[], a group or a declared message as ProtoBuf); an undeclared nested message is
 * parsed when it is first asked for and then kept, so changes to it show in this message. Fields
 * are written in ascending tag order, one key per value, so the bytes are those protoc writes for
 * the same content. Required fields are not checked.
 */
public class ProtoBuf {
  public static final Boolean TRUE = Boolean.TRUE;
  public static final Boolean FALSE = Boolean.FALSE;

  private static final int VARINT = 0;
  private static final int FIXED64 = 1;
  private static final int LENGTH_DELIMITED = 2;
  private static final int START_GROUP = 3;
  private static final int END_GROUP = 4;
  private static final int FIXED32 = 5;

  private final ProtoBufType type;
  private final TreeMap<Integer, ArrayList<Object>> values =
      new TreeMap<Integer, ArrayList<Object>>();
  /** Wire types of parsed tags that the type does not declare, so that they are written back so. */
  private final Map<Integer, Integer> readWireTypes = new HashMap<Integer, Integer>();

  public ProtoBuf(ProtoBufType type) {
    this.type = type;
  }

  public void setInt(int tag, int value) {
    set(tag, Long.valueOf(value));
  }

  public void addInt(int tag, int value) {
    add(tag, Long.valueOf(value));
  }

  public void setLong(int tag, long value) {
    set(tag, Long.valueOf(value));
  }

  public void setBool(int tag, boolean value) {
    set(tag, Boolean.valueOf(value));
  }

  public void setString(int tag, String value) {
    set(tag, value);
  }

  public void addString(int tag, String value) {
    add(tag, value);
  }

  public void setBytes(int tag, byte[] value) {
    set(tag, value);
  }

  public void setProtoBuf(int tag, ProtoBuf value) {
    set(tag, value);
  }

  public void addProtoBuf(int tag, ProtoBuf value) {
    add(tag, value);
  }

  public ProtoBuf addNewProtoBuf(int tag) {
    ProtoBuf child = new ProtoBuf(nestedType(tag));
    add(tag, child);
    return child;
  }

  /** The last value, else the declared default, else 0. */
  public int getInt(int tag) {
    Object value = lastOrDefault(tag);
    return value == null ? 0 : (int) toLong(value);
  }

  /** The last value as text (data is read as UTF-8), else the declared default or null. */
  public String getString(int tag) {
    Object value = lastOrDefault(tag);
    return value == null || value instanceof String
        ? (String) value : new String(toBytes(value), StandardCharsets.UTF_8);
  }

  /** The last value as bytes (text is written as UTF-8), else the declared default or null. */
  public byte[] getBytes(int tag) {
    Object value = lastOrDefault(tag);
    return value == null ? null : toBytes(value);
  }

  /** The last nested message, or null if there is none. */
  public ProtoBuf getProtoBuf(int tag) {
    return has(tag) ? getProtoBuf(tag, getCount(tag) - 1) : null;
  }

  /** The nested message at index, parsed from its bytes on the first call; null if absent. */
  public ProtoBuf getProtoBuf(int tag, int index) {
    Object value = get(tag, index);
    if (value == null || value instanceof ProtoBuf) {
      return (ProtoBuf) value;
    }
    ProtoBuf child = new ProtoBuf(nestedType(tag));
    try {
      child.parse(toBytes(value));
    } catch (IOException e) {
      throw new IllegalArgumentException("tag " + tag + " holds no message", e);
    }
    values.get(tag).set(index, child);
    return child;
  }

  public boolean has(int tag) {
    return getCount(tag) > 0;
  }

  public int getCount(int tag) {
    ArrayList<Object> list = values.get(tag);
    return list == null ? 0 : list.size();
  }

  /** Reads a message to the end of the stream into this one. */
  public ProtoBuf parse(InputStream in) throws IOException {
    read(CodedInputStream.newInstance(in), 0);
    return this;
  }

  public ProtoBuf parse(byte[] data) throws IOException {
    read(CodedInputStream.newInstance(data), 0);
    return this;
  }

  public byte[] toByteArray() throws IOException {
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    CodedOutputStream out = CodedOutputStream.newInstance(bytes);
    write(out);
    out.flush();
    return bytes.toByteArray();
  }

  /** A null value leaves the field absent. */
  private void set(int tag, Object value) {
    values.remove(tag);
    add(tag, value);
  }

  private void add(int tag, Object value) {
    if (value == null) {
      return;
    }
    ArrayList<Object> list = values.get(tag);
    if (list == null) {
      list = new ArrayList<Object>();
      values.put(tag, list);
    }
    list.add(value);
  }

  private Object lastOrDefault(int tag) {
    return has(tag) ? get(tag, getCount(tag) - 1) : declaredDefault(tag);
  }

  private Object get(int tag, int index) {
    ArrayList<Object> list = values.get(tag);
    return list == null ? null : list.get(index);
  }

  private int declaredType(int tag) {
    return type == null ? 0 : type.getType(tag);
  }

  private Object declaredDefault(int tag) {
    Object data = type == null ? null : type.getData(tag);
    return data instanceof ProtoBufType ? null : data;
  }

  private ProtoBufType nestedType(int tag) {
    Object data = type == null ? null : type.getData(tag);
    return data instanceof ProtoBufType ? (ProtoBufType) data : null;
  }

  /** Reads fields up to the end of input, or up to the end-group key of endGroupTag if not 0. */
  private void read(CodedInputStream in, int endGroupTag) throws IOException {
    while (true) {
      int key = in.readTag();
      int tag = key >>> 3;
      int wireType = key & 7;
      if (key == 0 || wireType == END_GROUP) {
        if (tag != endGroupTag) {
          throw new InvalidProtocolBufferException("unbalanced group end " + tag);
        }
        return;
      }
      Object value;
      switch (wireType) {
        case VARINT:
          value = in.readInt64();
          break;
        case FIXED64:
          value = in.readFixed64();
          break;
        case LENGTH_DELIMITED:
          byte[] bytes = in.readBytes().toByteArray();
          boolean message = declaredType(tag) == 26 || declaredType(tag) == 27;
          value = message ? new ProtoBuf(nestedType(tag)).parse(bytes) : bytes;
          break;
        case START_GROUP:
          ProtoBuf group = new ProtoBuf(nestedType(tag));
          group.read(in, tag);
          value = group;
          break;
        case FIXED32:
          value = (long) in.readFixed32();
          break;
        default:
          throw new InvalidProtocolBufferException("wire type " + wireType);
      }
      if (declaredType(tag) == 0) {
        readWireTypes.put(tag, wireType);
      }
      add(tag, value);
    }
  }

  private void write(CodedOutputStream out) throws IOException {
    for (Map.Entry<Integer, ArrayList<Object>> field : values.entrySet()) {
      int tag = field.getKey();
      for (int i = 0; i < field.getValue().size(); i++) {
        Object value = field.getValue().get(i);
        switch (wireType(tag, value)) {
          case VARINT:
            out.writeUInt64(tag, toLong(value));
            break;
          case FIXED64:
            out.writeFixed64(tag, toLong(value));
            break;
          case FIXED32:
            out.writeFixed32(tag, (int) toLong(value));
            break;
          case START_GROUP:
            out.writeTag(tag, START_GROUP);
            getProtoBuf(tag, i).write(out);
            out.writeTag(tag, END_GROUP);
            break;
          default:
            out.writeBytes(tag, ByteString.copyFrom(toBytes(value)));
        }
      }
    }
  }

  /** The declared type's wire type, else the one the tag was read with, else the value's own. */
  private int wireType(int tag, Object value) {
    switch (declaredType(tag)) {
      case 0:
        break;
      case 17:
      case 22:
      case 32:
        return FIXED64;
      case 18:
      case 23:
      case 31:
        return FIXED32;
      case 25:
      case 27:
      case 28:
        return LENGTH_DELIMITED;
      case 26:
        return START_GROUP;
      default:
        return VARINT;
    }
    Integer read = readWireTypes.get(tag);
    if (value instanceof Long || value instanceof Boolean) {
      return read != null && (read == FIXED64 || read == FIXED32) ? read : VARINT;
    }
    return value instanceof ProtoBuf && read != null && read == START_GROUP
        ? START_GROUP : LENGTH_DELIMITED;
  }

  private static long toLong(Object value) {
    if (value instanceof Boolean) {
      return ((Boolean) value) ? 1 : 0;
    }
    return ((Long) value).longValue();
  }

  private static byte[] toBytes(Object value) {
    if (value instanceof String) {
      return ((String) value).getBytes(StandardCharsets.UTF_8);
    }
    if (value instanceof ProtoBuf) {
      try {
        return ((ProtoBuf) value).toByteArray();
      } catch (IOException e) {
        throw new IllegalStateException(e); // a byte array stream does not fail
      }
    }
    return (byte[]) value;
  }
}
