/*
 * Holds a ResourceValue together with its ResourceHost in two final fields set once by the
 * constructor.
 */
package resources;

import values.ResourceValue;

public final class ResourcePair {
    public final ResourceHost host;
    public final ResourceValue res;

    public ResourcePair(ResourceValue res, ResourceHost host) {
        this.res = res;
        this.host = host;
    }
}
