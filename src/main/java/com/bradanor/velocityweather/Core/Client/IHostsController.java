/*
 * Reads the current hosts, or replaces them with a new list.
 */
package com.bradanor.velocityweather.Core.Client;

import java.util.List;

public interface IHostsController {
    List<String> getHosts();

    void set(List<String> hosts);
}
