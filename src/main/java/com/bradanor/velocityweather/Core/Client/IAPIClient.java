/*
 * Exposes the credential an API client signs its requests with.
 */
package com.bradanor.velocityweather.Core.Client;

public interface IAPIClient {
    Credential getCredential();
}
