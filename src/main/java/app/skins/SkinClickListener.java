package app.skins;

import android.os.Bundle;
import android.view.View;

/**
 * One listener type serves the three SkinAdapter click modes. Any mode other than 0 or 1 takes the
 * default branch.
 */
public final class SkinClickListener
implements View.OnClickListener {
    public final int mode;
    public final SkinAdapter owner;
    public final Bundle args;

    public SkinClickListener(SkinAdapter skinAdapter, Bundle bundle, int mode) {
        this.mode = mode;
        this.owner = skinAdapter;
        this.args = bundle;
    }

    @Override
    public void onClick(View view) {
        switch (this.mode) {
            case 0: {
                // clickable is shared by every row of the owning adapter. One tap blocks all rows
                // until the runnable posted 200 ms later sets it back, which drops double taps.
                if (this.owner.clickable) {
                    androidx.appcompat.app.a_2.D(view).n(2131361870, this.args, null);
                    this.owner.clickable = false;
                    this.owner.handler.postDelayed(new SkinEnableRunnable(this.owner, 1), 200L);
                }
                return;
            }
            case 1: {
                if (this.owner.clickable) {
                    // Modes 1 and 2 call n only when j matches the listed id. The flag is cleared
                    // either way.
                    if (androidx.appcompat.app.a_2.D(view).g().j == 2131362827) {
                        androidx.appcompat.app.a_2.D(view).n(2131361879, this.args, null);
                    }
                    this.owner.clickable = false;
                    this.owner.handler.postDelayed(new SkinEnableRunnable(this.owner, 2), 200L);
                }
                return;
            }
            default: {
                if (this.owner.clickable) {
                    if (androidx.appcompat.app.a_2.D(view).g().j == 2131362828) {
                        androidx.appcompat.app.a_2.D(view).n(2131361880, this.args, null);
                    }
                    this.owner.clickable = false;
                    this.owner.handler.postDelayed(new SkinEnableRunnable(this.owner, 0), 200L);
                }
                return;
            }
        }
    }
}
