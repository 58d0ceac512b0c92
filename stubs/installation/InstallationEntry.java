/* Stand-in for Firebase Installations' persisted installation entry (made-up name). */
package installation;

public class InstallationEntry {
    /** Ordinal of the status an empty entry has. */
    public static final int DEFAULT_STATUS = InstallationStatus.ATTEMPT_MIGRATION.ordinal();

    public final String fid;
    public final InstallationStatus status;
    public final String authToken;
    public final String refreshToken;
    public final long expiresIn;
    public final long tokenCreationEpoch;
    public final String fisError;

    public InstallationEntry(String fid, InstallationStatus status, String authToken, String refreshToken, long expiresIn, long tokenCreationEpoch, String fisError) {
        this.fid = fid;
        this.status = status;
        this.authToken = authToken;
        this.refreshToken = refreshToken;
        this.expiresIn = expiresIn;
        this.tokenCreationEpoch = tokenCreationEpoch;
        this.fisError = fisError;
    }
}
