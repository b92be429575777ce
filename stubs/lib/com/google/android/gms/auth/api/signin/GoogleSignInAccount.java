// Stand-in for Google Sign-In's GoogleSignInAccount (play-services-auth, not served by the
// registry): the signed-in account's details.
package com.google.android.gms.auth.api.signin;

import android.net.Uri;

public class GoogleSignInAccount {
    private final String email;
    private final String idToken;
    private final Uri photoUrl;

    public GoogleSignInAccount(String email, String idToken, Uri photoUrl) {
        this.email = email;
        this.idToken = idToken;
        this.photoUrl = photoUrl;
    }

    public String getEmail() {
        return email;
    }

    public String getIdToken() {
        return idToken;
    }

    public Uri getPhotoUrl() {
        return photoUrl;
    }
}
