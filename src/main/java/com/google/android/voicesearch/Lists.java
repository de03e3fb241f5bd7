/*
 * Returns a mutable ArrayList sized exactly to the varargs elements, keeping their order.
 */
package com.google.android.voicesearch;

import java.util.ArrayList;
import java.util.Collections;

/**
 * List helpers.
 */
public class Lists {
    public static <E> ArrayList<E> newArrayList(E... elements) {
        ArrayList<E> list = new ArrayList<E>(elements.length);
        Collections.addAll(list, elements);
        return list;
    }
}
