/*
 * Opens app assets as file streams, hands request work to an executor, and tells a callback when
 * an asset is stored compressed. The constructor fixes the executor, callback, asset path and
 * cache file, and picks a signature byte array by Android API level. openAssetStream reads an
 * asset through its file descriptor. submitRequest wraps a request code and payload in a task
 * built from this loader and runs it on the executor.
 */
package app.assets;

import android.content.res.AssetManager;
import android.os.Build;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.Executor;

public final class AssetFileLoader {
    public final Executor executor;
    public final AssetCallback callback;
    public final String assetPath;
    public final File cacheFile;
    public boolean compressedFallback = false;
    public final byte[] signature;
    public byte[] buffer;
    public LoaderEntry[] loaders;
    
    public AssetFileLoader(AssetManager assets, Executor executor, AssetCallback callback, String assetPath, File cacheFile) {
        this.executor = executor;
        this.callback = callback;
        this.assetPath = assetPath;
        this.cacheFile = cacheFile;
        
        // API 31 and up share one signature, while 24–25, 26, 27 and 28–30 each get their own;
        // below API 24 the signature stays null, so code reading it must allow for null.
        int api = Build.VERSION.SDK_INT;
        byte[] selected = null;
        if (api >= Build.VERSION_CODES.N) {
            if (api >= Build.VERSION_CODES.S) {
                selected = AssetSignatures.SIGNATURE_API_31;
            } else {
                switch (api) {
                    case Build.VERSION_CODES.N:
                    case 25: // N_MR1
                        selected = AssetSignatures.SIGNATURE_API_24_25;
                        break;
                    case Build.VERSION_CODES.O:
                        selected = AssetSignatures.SIGNATURE_API_26;
                        break;
                    case 27: // O_MR1
                        selected = AssetSignatures.SIGNATURE_API_27;
                        break;
                    case Build.VERSION_CODES.P:
                    case Build.VERSION_CODES.Q:
                    case Build.VERSION_CODES.R:
                        selected = AssetSignatures.SIGNATURE_API_28_30;
                        break;
                }
            }
        }
        this.signature = selected;
    }

    public final java.io.FileInputStream openAssetStream(AssetManager assets, String assetName) throws IOException {
        java.io.FileInputStream stream = null;
        try {
            // openFd only works for assets stored uncompressed in the package, so a compressed
            // asset lands in the catch below.
            stream = assets.openFd(assetName).createInputStream();
        } catch (java.io.FileNotFoundException e) {
            String msg = e.getMessage();
            // Only a not-found error whose message mentions compression triggers the callback; in
            // either case the method returns null instead of throwing, while other IOExceptions
            // still propagate to the caller.
            if (msg != null && msg.contains("compressed")) {
                callback.onCompressedFallback();
            }
        }
        return stream;
    }

    public final void submitRequest(int requestCode, java.io.Serializable data) {
        com.applovin.mediation.nativeAds.adPlacer.a_2 task =
                new com.applovin.mediation.nativeAds.adPlacer.a_2(this, requestCode, data, 4);
        // The task runs on whatever thread the executor chooses, so this method returns before the
        // request is handled.
        executor.execute(task);
    }
}
