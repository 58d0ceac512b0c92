package subscription;

/**
 * Marks the dialog that a purchase overlay closes once the purchase succeeded.
 */
public interface PopupDismissListener {
}
