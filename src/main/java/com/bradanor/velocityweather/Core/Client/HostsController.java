package com.bradanor.velocityweather.Core.Client;

import java.util.List;

/**
 * Holds the hosts that requests go to; set replaces them.
 */
public class HostsController implements IHostsController {
    private List<String> hosts;

    public HostsController(List<String> hosts) {
        this.hosts = hosts;
    }

    @Override
    public List<String> getHosts() {
        return hosts;
    }

    @Override
    public void set(List<String> hosts) {
        this.hosts = hosts;
    }
}
