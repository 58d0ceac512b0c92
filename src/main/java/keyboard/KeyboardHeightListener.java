package keyboard;

/**
 * Told the soft keyboard's height in pixels (0 when closed) and the orientation (1 portrait).
 */
public interface KeyboardHeightListener {
    void onKeyboardHeightChanged(int heightInPixels, int orientation);
}
