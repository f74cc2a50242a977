/*
 * Builds, once at class initialization, a collection holding a single PlatformService, turning an
 * iterator into a list through sequence helpers.
 */
package app.coroutine;

import core.Service;

import sequences.SequenceUtils;

import services.PlatformService;

import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.ServiceConfigurationError;

public abstract class ServiceRegistry {
    public static final Collection services;

    static {
        Iterator it;
        try {
            it = Arrays.asList(new Service[]{new PlatformService()}).iterator();
        } catch (Throwable e) {
            // Any failure while creating the service is rethrown as ServiceConfigurationError, so
            // class initialization fails.
            throw new ServiceConfigurationError(e.getMessage(), e);
        }
        services = (Collection) SequenceUtils.toList(SequenceUtils.asSequence(it));
    }
}
