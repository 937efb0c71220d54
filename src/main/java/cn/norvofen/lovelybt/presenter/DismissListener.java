/*
 * Click listener that closes the given dialog; the presenter attaches it to the first-open
 * dialog's close button.
 */
package cn.norvofen.lovelybt.presenter;

import android.app.Dialog;
import android.view.View;

final class DismissListener implements View.OnClickListener {
  final Dialog dialog;

  DismissListener(Dialog dialog) {
    this.dialog = dialog;
  }

  @Override
  public final void onClick(View view) {
    dialog.dismiss();
  }
}
