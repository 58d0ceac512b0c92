/* Stand-in for Firebase Installations' auth-token result (made-up name). */
package auth;

public class AuthToken {
    public final String token;
    public final AuthTokenType type;

    public AuthToken(String token, AuthTokenType type) {
        this.token = token;
        this.type = type;
    }
}
