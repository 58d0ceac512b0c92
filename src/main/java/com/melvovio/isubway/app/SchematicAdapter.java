package com.melvovio.isubway.app;

/**
 * The screen that hosts the splash, as SplashController sees it (the home activity).
 */
public interface SchematicAdapter {
}
