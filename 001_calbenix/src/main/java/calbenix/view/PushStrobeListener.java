package calbenix.view;

/**
 * Each press produces either strobeCanceled alone, or strobeStart followed later by strobeEnd.
 */
public interface PushStrobeListener
{
    /**
     * Called when the strobe begins.
     *
     */
    public void strobeStart(PushStrobeButton button);

    /**
     * Called when the strobe ends.
     *
     */
    public void strobeEnd(PushStrobeButton button);

    /**
     * Called when the button is released before the strobe begins.
     *
     */
    public void strobeCanceled(PushStrobeButton button);
}
