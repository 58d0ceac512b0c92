package map;

import android.app.Application;

/** The application class the map apps extend; the app's own start-up runs in its subclass. */
public class BaseMapApplication extends Application {
}
