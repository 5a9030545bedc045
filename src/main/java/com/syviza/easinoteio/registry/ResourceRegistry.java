/*
 * Lazily created process-wide singleton wrapping a private string-to-string HashMap, created empty
 * along with the instance.
 */
package com.syviza.easinoteio.registry;

import java.util.HashMap;

/**
 * ResourceRegistry
 */
public class ResourceRegistry {

    private static ResourceRegistry instance;

    private HashMap<String, String> resources;

    private ResourceRegistry() {
        resources = new HashMap<>();
    }

    public static ResourceRegistry getInstance() {
        // The second null check inside the lock keeps two threads that both saw null from creating
        // separate instances.
        if (instance == null) {
            synchronized (ResourceRegistry.class) {
                if (instance == null) {
                    instance = new ResourceRegistry();
                }
            }
        }
        return instance;
    }
}
