/*
 * Dialog click listener that ignores every button press and does nothing.
 */
package app.rating;

import android.content.DialogInterface;

public final class DismissClickListener implements DialogInterface.OnClickListener {
  @Override
  public final void onClick(DialogInterface dialog, int which) {
    // nop
  }
}
