/*
 * Sets a SkinAdapter's clickable flag back to true after SkinClickListener posts it 200 ms past an
 * accepted tap. Every mode value takes this same action.
 */
package app.skins;

public final class SkinEnableRunnable
implements Runnable {
    public final int mode;
    public final SkinAdapter owner;

    public SkinEnableRunnable(SkinAdapter skinAdapter, int mode) {
        this.mode = mode;
        this.owner = skinAdapter;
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
