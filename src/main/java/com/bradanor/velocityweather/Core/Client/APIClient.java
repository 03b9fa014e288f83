/*
 * Holds one Credential for the API; setKeyAndSecret changes that same object, so a credential
 * obtained earlier from getCredential shows the new key and secret.
 */
package com.bradanor.velocityweather.Core.Client;

public class APIClient implements IAPIClient {
    private final Credential credential;

    public APIClient(Credential credential) {
        this.credential = credential;
    }

    @Override
    public Credential getCredential() {
        return credential;
    }

    /**
     * Updates the client's own credential in place.
     */
    public void setKeyAndSecret(String key, String secret) {
        credential.set(key, secret);
    }
}
