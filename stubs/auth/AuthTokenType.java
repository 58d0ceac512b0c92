/* Stand-in for Firebase Installations' auth-token response code (made-up name). */
package auth;

public enum AuthTokenType {
    OK,
    BAD_CONFIG,
    AUTH_ERROR
}
