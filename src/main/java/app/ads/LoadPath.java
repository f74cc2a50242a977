/*
 * Decodes loaded data by trying a fixed, non-empty list of decode paths in order and returning the
 * first result any of them produces. Failures from single paths are gathered in a list borrowed
 * from a shared object pool. If no path succeeds, they are attached to one exception whose message
 * names the data, resource and transcode classes.
 */
package app.ads;

import fetch.LoadData;

import options.DecodeOptions;

import pool.ObjectPool;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class LoadPath {
    public final List decodePaths;
    public final String failureMessage;
    public final ObjectPool listPool;

    public LoadPath(Class dataClass, Class resourceClass, Class transcodeClass, List list, ObjectPool pool) {
        this.listPool = pool;
        // An empty list would make load fail every time without recording any cause, so it is
        // rejected up front.
        if (list.isEmpty()) {
            throw new IllegalArgumentException("Must not be empty.");
        }
        this.decodePaths = (List) list;
        this.failureMessage = "Failed LoadPath{" + dataClass.getSimpleName() + "->" + resourceClass.getSimpleName() + "->" + transcodeClass.getSimpleName() + "}";
    }

    public final DecodedResource load(int width, int height, DecodeOptions options, com.bumptech.glide.load.data.g_2 rewinder, LoadData loadData) throws LoadFailedException {
        ObjectPool pool = this.listPool;
        // The borrowed list goes back to the pool on every exit, including the throw below,
        // through the finally block.
        List exceptions = (List) pool.acquire();
        try {
            List paths = this.decodePaths;
            int size = paths.size();

            DecodedResource result = null;
            for (int i = 0; i < size; i++) {
                DecodePath path = (DecodePath) paths.get(i);
                try {
                    result = path.decode(width, height, options, rewinder,
                            loadData);
                } catch (LoadFailedException
                        e) {
                    exceptions.add(e);
                }
                // A path that returns null without throwing adds nothing to the list. For example,
                // with three paths where the first throws, the second returns null and the third
                // succeeds, the third's result is returned and one exception was collected.
                if (result != null) {
                    break;
                }
            }
            if (result != null) {
                return result;
            }
            // The exceptions are copied because the pooled list is released in finally and may
            // then be reused.
            throw new LoadFailedException(this.failureMessage,
                    new ArrayList(exceptions));
        } finally {
            pool.release(exceptions);
        }
    }

    @Override
    public final String toString() {
        return "LoadPath{decodePaths=" + Arrays.toString(this.decodePaths.toArray()) + "}";
    }
}
