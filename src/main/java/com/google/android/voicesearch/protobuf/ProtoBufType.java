package com.google.android.voicesearch.protobuf;

import java.util.HashMap;

/**
 * Schema of a {@link ProtoBuf} message: for each tag a type code and a datum. The type code is a
 * flag (0x100 required, 0x200 optional, 0x400 repeated) plus the protobuf field type + 16 (17
 * double, 18 float, 19 int64, 21 int32, 23 fixed32, 24 bool, 25 data, 26 group, 27 message, 28
 * text). The datum is the nested type of a group or message, or the default value (a Long, a
 * Boolean, or a double's raw bits in a Long).
 */
public class ProtoBufType {
  private final String name;
  private final HashMap<Integer, Integer> types = new HashMap<Integer, Integer>();
  private final HashMap<Integer, Object> data = new HashMap<Integer, Object>();

  public ProtoBufType() {
    this(null);
  }

  public ProtoBufType(String name) {
    this.name = name;
  }

  public ProtoBufType addElement(int typeAndFlags, int tag, Object data) {
    types.put(tag, typeAndFlags);
    this.data.put(tag, data);
    return this;
  }

  /** The field type + 16 declared for the tag, or 0 if the tag is not declared. */
  int getType(int tag) {
    Integer type = types.get(tag);
    return type == null ? 0 : type & 0xff;
  }

  Object getData(int tag) {
    return data.get(tag);
  }

  @Override
  public String toString() {
    return name;
  }
}
