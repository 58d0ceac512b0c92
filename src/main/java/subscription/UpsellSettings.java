package subscription;

/**
 * Marks the host activity of the upsell screens (the home activity), which gets the interstitial
 * trigger once a subscription dialog closes.
 */
public interface UpsellSettings {
}
