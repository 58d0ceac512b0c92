package com.melvovio.isubway.advertising;

/**
 * The home screen, told by AdManager when ads are removed.
 */
public interface HomeListener {
}
