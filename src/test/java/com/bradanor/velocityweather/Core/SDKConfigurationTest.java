/*
 * Checks SDKConfiguration's static settings: credentials and host lists should read back both from
 * its own getters and from the shared APIClient and host controllers, single-host setters should
 * replace the whole list, and empty or null input should be refused without touching earlier
 * values. The state is static and shared across tests, so each test sets the values it checks,
 * except the measurement default, which no test changes.
 */
package com.bradanor.velocityweather.Core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;

import org.junit.Test;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class SDKConfigurationTest {

    @Test
    public void credentialsReachTheSharedClient() {
        SDKConfiguration.setSharedAccessKeyAndSecret("key", "secret");

        assertEquals("key", SDKConfiguration.getSharedAccessKey());
        assertEquals("secret", SDKConfiguration.getSharedAccessKeySecret());
        // Reading through getAPIClient checks that setting the shared key also reaches the
        // client's credential.
        assertEquals("key", SDKConfiguration.getAPIClient().getCredential().getKey());
        assertEquals("secret", SDKConfiguration.getAPIClient().getCredential().getSecret());
    }

    @Test
    public void apiHostsReachTheController() {
        List<String> hosts = Arrays.asList("https://a.example/", "https://b.example/");
        SDKConfiguration.setAPIHosts(hosts);
        // assertSame: the given list is expected to be kept as is, not copied, by the
        // configuration and by its controller.
        assertSame(hosts, SDKConfiguration.getAPIHosts());
        assertSame(hosts, SDKConfiguration.getAPIHostController().getHosts());

        SDKConfiguration.setAPIHost("https://c.example/");
        // One host replaces the earlier two as a one-element list.
        assertEquals(Collections.singletonList("https://c.example/"), SDKConfiguration.getAPIHostController().getHosts());
    }

    @Test
    public void mapsHostsReachTheController() {
        List<String> hosts = Arrays.asList("https://maps-a.example/", "https://maps-b.example/");
        SDKConfiguration.setMapsHosts(hosts);
        assertSame(hosts, SDKConfiguration.getMapsHosts());
        assertSame(hosts, SDKConfiguration.getMapsHostController().getHosts());

        SDKConfiguration.setMapsHost("https://maps-c.example/");
        assertEquals(Collections.singletonList("https://maps-c.example/"), SDKConfiguration.getMapsHostController().getHosts());
    }

    @Test
    public void measurementDefaultsToImperial() {
        assertEquals(SDKConfiguration.Measurement.Imperial, SDKConfiguration.measurementSystem);
        // value() is expected to give 0 for Imperial and 1 for Metric.
        assertEquals(0, SDKConfiguration.Measurement.Imperial.value());
        assertEquals(1, SDKConfiguration.Measurement.Metric.value());
        assertEquals("release/2.1.8-Undefined version name-release", SDKConfiguration.getVersionName());
    }

    @Test
    public void emptyOrNullSettingsAreRefused() {
        // Valid values go in first so that the last checks can show every refused call left them
        // in place.
        SDKConfiguration.setSharedAccessKeyAndSecret("key", "secret");
        SDKConfiguration.setAPIHost("https://kept.example/");
        SDKConfiguration.setMapsHost("https://maps-kept.example/");

        // Empty strings and lists give IllegalArgumentException; null hosts give
        // NullPointerException.
        assertThrows(IllegalArgumentException.class, () -> SDKConfiguration.setSharedAccessKeyAndSecret("", "secret"));
        assertThrows(IllegalArgumentException.class, () -> SDKConfiguration.setSharedAccessKeyAndSecret("key", ""));
        assertThrows(IllegalArgumentException.class, () -> SDKConfiguration.setAPIHost(""));
        assertThrows(NullPointerException.class, () -> SDKConfiguration.setAPIHost(null));
        assertThrows(IllegalArgumentException.class, () -> SDKConfiguration.setAPIHosts(Collections.emptyList()));
        assertThrows(NullPointerException.class, () -> SDKConfiguration.setMapsHost(null));
        assertThrows(IllegalArgumentException.class, () -> SDKConfiguration.setMapsHosts(Collections.emptyList()));

        assertEquals("key", SDKConfiguration.getAPIClient().getCredential().getKey());
        assertEquals(Collections.singletonList("https://kept.example/"), SDKConfiguration.getAPIHosts());
        assertEquals(Collections.singletonList("https://maps-kept.example/"), SDKConfiguration.getMapsHosts());
    }
}
