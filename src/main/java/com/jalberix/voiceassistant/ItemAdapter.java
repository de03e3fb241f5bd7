package com.jalberix.voiceassistant;

import android.content.Context;
import android.widget.SimpleAdapter;

import com.google.android.voicesearch.R;

import java.util.List;
import java.util.Map;

/**
 * Rows of the launcher's list: an image under key "itemImg" and a text under key "itemText".
 */
class ItemAdapter extends SimpleAdapter {

  ItemAdapter(Context context, List<? extends Map<String, ?>> data, int[] to) {
    super(context, data, R.layout.assistant_item, new String[] { "itemImg", "itemText" }, to);
  }
}
