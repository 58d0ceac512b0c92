/* Stand-in for Firebase Installations' registration status; the persisted file stores its ordinal (made-up name). */
package installation;

public enum InstallationStatus {
    ATTEMPT_MIGRATION,
    NOT_GENERATED,
    UNREGISTERED,
    REGISTERED,
    REGISTER_ERROR
}
