/*
 * Clears Parse's eventually queue, local datastore and instance, in that order, from within
 * Parse's own package.
 */
package com.parse;

/** Lets tests start each Robolectric application with Parse uninitialised, as on a fresh start. */
public final class ParseReset {
    public static void destroy() {
        Parse.eventuallyQueue = null;
        Parse.disableLocalDatastore();
        Parse.destroy();
    }
}
