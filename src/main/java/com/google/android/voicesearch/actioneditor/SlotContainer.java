package com.google.android.voicesearch.actioneditor;

/**
 * What a {@link SlotView} asks of the group that holds it.
 */
public interface SlotContainer {
    void deleteSlot(SlotView slot);

    void toggleRecognizing(SlotView slot);

    void scrollToSlot(SlotView slot);
}
