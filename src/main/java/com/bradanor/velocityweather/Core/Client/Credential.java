package com.bradanor.velocityweather.Core.Client;

/**
 * The access key and secret that the API client signs its requests with. Empty until set.
 */
public class Credential {
    private String key = "";
    private String secret = "";

    public String getKey() {
        return key;
    }

    public String getSecret() {
        return secret;
    }

    void set(String key, String secret) {
        this.key = key;
        this.secret = secret;
    }
}
