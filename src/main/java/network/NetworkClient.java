package network;

/** The app's network settings: the user agent its requests carry, set at start-up. */
public final class NetworkClient {
    private static final NetworkClient instance = new NetworkClient();

    // Variables
    public String userAgent;

    private NetworkClient() {
    }

    public static NetworkClient getInstance() {
        return instance;
    }
}
