package com.bradanor.velocityweather.Core;

import androidx.annotation.NonNull;
import androidx.annotation.Size;

import com.bradanor.velocityweather.Core.Client.APIClient;
import com.bradanor.velocityweather.Core.Client.Credential;
import com.bradanor.velocityweather.Core.Client.HostsController;
import com.bradanor.velocityweather.Core.Client.IAPIClient;
import com.bradanor.velocityweather.Core.Client.IHostsController;
import com.bradanor.velocityweather.Utilities.Preconditions;

import java.util.Arrays;
import java.util.List;

/**
 * <p>
 * The SDKConfiguration class is used for global SDK setup and configuration.
 * This class allows to set the authentication credentials, general API hosts, and defaults when
 * working with the SDK.
 * </p>
 *
 * <h3>Example</h3>
 * <p>
 * The snippet bellow brings you a suggested SDKConfiguration setup.
 * In this example we are setting up credentials, host and a custom measurement system.
 * <pre>
 *      SDKConfiguration.setSharedAccessKeyAndSecret("my-key", "my-key-secret");
 *      SDKConfiguration.setAPIHost("https://my.custom.host/v1/");
 *      SDKConfiguration.measurementSystem = SDKConfiguration.Measurement.Imperial;
 * </pre>
 * Have it in mind that the SDKConfiguration credential and host defaults must be set before
 * working on any other SDK interaction, or it won't work properly.
 * </p>
 */
public class SDKConfiguration {

    /**
     * Empty until setSharedAccessKeyAndSecret is called. Per the class notes, this must happen
     * before any other SDK interaction.
     */
    private static String sharedAccessKey = "";
    private static String sharedAccessKeySecret = "";

    private static List<String> apiHosts = Arrays.asList( "https://cdn.forecast-api.example/v1/");
    private static List<String> mapsHosts = Arrays.asList( "https://maps.forecast-api.example/v1/");

    /**
     * One shared client for the process. setSharedAccessKeyAndSecret updates its key and secret in
     * place, so any reference obtained from getAPIClient stays current.
     */
    private static APIClient apiClient = new APIClient(new Credential());

    /**
     * Built from the default lists. The host setters replace the list and update this same
     * controller, so the two stay in step.
     */
    private static IHostsController apiHostController = new HostsController(apiHosts);
    private static IHostsController mapsHostController = new HostsController(mapsHosts);


    public static Measurement measurementSystem = Measurement.Imperial;

    private SDKConfiguration() {
        // hide the constructor.
        // Its not meant to be instantiated as it only contains the default configuration for the SDK.
    }

    public static IAPIClient getAPIClient() {
        return apiClient;
    }

    public static IHostsController getAPIHostController() {
        return apiHostController;
    }

    public static List<String> getAPIHosts() {
        return apiHosts;
    }

    public static IHostsController getMapsHostController() {
        return mapsHostController;
    }

    public static List<String> getMapsHosts() {
        return mapsHosts;
    }

    public static String getSharedAccessKey() {
        return sharedAccessKey;
    }

    public static String getSharedAccessKeySecret() { return sharedAccessKeySecret; }

    public static void setAPIHost(@NonNull String host) {
        Preconditions.checkNotNullOrEmpty(host,"hosts cannot be null or empty");
        // Wraps the single host in a fixed-size, one-element list.
        setAPIHosts(Arrays.asList( host ));
    }

    public static void setAPIHosts(@NonNull @Size(min = 1) List<String> hosts) {
        Preconditions.checkNotNullOrEmpty(hosts, "hosts cannot be null or empty");

        // Stored as given, not copied, so getAPIHosts returns the caller's own list.
        apiHosts = hosts;

        apiHostController.set(hosts);
    }

    public static void setMapsHost(@NonNull String host) {
        Preconditions.checkNotNullOrEmpty(host, "hosts cannot be null or empty");

        setMapsHosts(Arrays.asList( host ));
    }

    public static void setMapsHosts(@NonNull @Size(min = 1) List<String> hosts) {
        Preconditions.checkNotNullOrEmpty(hosts, "hosts cannot be null or empty");

        mapsHosts = hosts;

        mapsHostController.set(hosts);
    }

    /**
     * Both values must be non-empty. They are kept for the getters and also pushed into the shared
     * client.
     */
    public static void setSharedAccessKeyAndSecret(@NonNull String publicKey, @NonNull String privateKey) {
        Preconditions.checkNotEmpty(publicKey, "shared access key can't be empty");
        Preconditions.checkNotEmpty(privateKey, "shared access key secret can't be empty");

        SDKConfiguration.sharedAccessKey = publicKey;
        SDKConfiguration.sharedAccessKeySecret = privateKey;
        apiClient.setKeyAndSecret(publicKey, privateKey);
    }

    public static String getVersionName() {
        return "release/2.1.8-Undefined version name-release";
    }

    /**
     *  Measurement systems supported by the SDK.
     */
    public enum Measurement {
        /**
         * Measurement enum for imperial units. Such as Feet, Mph, Fahrenheit, etc.
         */
        Imperial(0x00),
        /**
         * Measurement enum for metric units. Such as m/s, Kilometers, Celsius, etc.
         */
        Metric(0x01);

        /**
         * Imperial is 0 and Metric is 1, as returned by value().
         */
        private final int code;

        Measurement(int code) {
            this.code = code;
        }

        /**
         *
         * @return the measurement enum's value.
         */
        public int value() {
            return code;
        }
    }
}
