// Stand-in for Firebase Auth's GoogleAuthProvider (com.google.firebase.auth): makes a credential from
// a Google ID token (checked only when it is used to sign in; the access token is not used).
package com.google.firebase.auth;

public class GoogleAuthProvider {
    public static AuthCredential getCredential(String idToken, String accessToken) {
        return new AuthCredential(idToken);
    }
}
