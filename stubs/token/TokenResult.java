/* Stand-in for Firebase Installations' TokenResult (made-up name). */
package token;

/**
 * Public fields set by a constructor, where Firebase's TokenResult offers getters and a builder.
 */
public class TokenResult {
    public final String token;
    public final long tokenExpirationTimestamp;
    public final TokenStatus responseCode;

    public TokenResult(String token, long tokenExpirationTimestamp, TokenStatus responseCode) {
        this.token = token;
        this.tokenExpirationTimestamp = tokenExpirationTimestamp;
        this.responseCode = responseCode;
    }
}
