package navigation;

/**
 * What screens reach through the app holder to move between fragments (FragmentNavigator).
 */
public interface NavigationHolder {
}
