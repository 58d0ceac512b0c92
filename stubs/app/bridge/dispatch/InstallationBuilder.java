/* Stand-in for Firebase Installations' persisted-entry builder (made-up name); the int is the builder kind and is not used. */
package app.bridge.dispatch;

import installation.InstallationEntry;
import installation.InstallationStatus;

public class InstallationBuilder {
    public String fid;
    public InstallationStatus status;
    public String authToken;
    public String refreshToken;
    public long expiresIn;
    public long tokenCreationEpoch;
    public String fisError;

    public InstallationBuilder(int kind) {
    }

    public void setStatus(InstallationStatus status) {
        if (status == null) {
            throw new NullPointerException("Null registrationStatus");
        }
        this.status = status;
    }

    /**
     * Unlike Firebase's builder, unset expiry and creation times pass as 0 instead of failing.
     */
    public InstallationEntry build() {
        if (status == null) {
            throw new IllegalStateException("Missing required properties: registrationStatus");
        }
        return new InstallationEntry(fid, status, authToken, refreshToken, expiresIn, tokenCreationEpoch, fisError);
    }
}
