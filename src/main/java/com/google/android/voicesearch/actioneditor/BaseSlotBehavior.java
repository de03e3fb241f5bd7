package com.google.android.voicesearch.actioneditor;

/**
 * Adapter for {@link SlotView.SlotBehavior} to simplify common interface implementations.
 *
 * @param <T> The type of {@link SlotView}.
 */
public abstract class BaseSlotBehavior<T extends SlotView> implements SlotView.SlotBehavior {

    protected final T mSlot;

    public BaseSlotBehavior(T slot) {
        this.mSlot = slot;
    }

    /** {@inheritDoc} */
    @Override
    public boolean isEnabled() {
        return !mSlot.isInKeyboardMode() || mSlot.isHardKeyboardVisible();
    }

}
