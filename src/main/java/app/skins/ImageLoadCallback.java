/*
 * Picasso callback that prints the stack trace when an image load fails and does nothing on
 * success. The mode value the adapters pass, 0 or 1, changes neither outcome, because both switch
 * branches act the same.
 */
package app.skins;

import com.squareup.picasso.Callback;

public final class ImageLoadCallback
implements Callback {
    public final int mode;

    public ImageLoadCallback(int mode) {
        this.mode = mode;
    }

    private final void reset() {
    }

    private final void release() {
    }

    @Override
    public void onError(Exception exception) {
        switch (this.mode) {
            case 0: {
                exception.printStackTrace();
                return;
            }
            default: {
                exception.printStackTrace();
                return;
            }
        }
    }

    @Override
    public void onSuccess() {
        int mode = this.mode;
    }
}
