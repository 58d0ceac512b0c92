/*
 * Location lookup states; LocationSettingsListener publishes FAILED when settings or permission
 * block location.
 */
package app.navigation;

public enum LocationState {
    UNKNOWN,
    FIND_USER,
    DISABLED,
    FOUND,
    DEEP_LINK,
    FAILED;

    LocationState() {
    }
}
