/* Stand-in for Firebase Installations' token response code (made-up name). */
package token;

public enum TokenStatus {
    OK,
    BAD_CONFIG,
    AUTH_ERROR
}
