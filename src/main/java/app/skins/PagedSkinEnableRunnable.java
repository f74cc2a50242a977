/*
 * Re-enables taps on a PagedSkinAdapter by setting its clickable flag back to true when run. All
 * three switch branches do the same, so the mode value has no effect.
 */
package app.skins;

public final class PagedSkinEnableRunnable
implements Runnable {
    public final int mode;
    public final PagedSkinAdapter owner;

    public PagedSkinEnableRunnable(PagedSkinAdapter pagedSkinAdapter, int mode) {
        this.mode = mode;
        this.owner = pagedSkinAdapter;
    }

    @Override
    public void run() {
        switch (this.mode) {
            case 0: {
                this.owner.clickable = true;
                return;
            }
            case 1: {
                this.owner.clickable = true;
                return;
            }
            default: {
                this.owner.clickable = true;
                return;
            }
        }
    }
}
