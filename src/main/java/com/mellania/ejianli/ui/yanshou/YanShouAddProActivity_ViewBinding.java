/*
 * Binds the activity's annotated fields to views found under the given root and sends clicks on
 * the three buttons to target.onViewClicked. The constructor fills every field and keeps each
 * clickable view, so unbind can later take its listener off. unbind clears the fields, the kept
 * views and target, and may run once; a second call throws IllegalStateException.
 */
package com.mellania.ejianli.ui.yanshou;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mellania.R;

public class YanShouAddProActivity_ViewBinding<T extends YanShouAddProActivity> implements Unbinder {
  /**
   * Set to null by unbind, which marks the bindings as cleared.
   */
  protected T target;

  /**
   * Kept only so unbind can remove the listener from the project picker button.
   */
  private View view2131691378;

  /**
   * Kept for unbind: the button that opens the reject popup.
   */
  private View view2131693075;

  /**
   * Kept for unbind: the pass button.
   */
  private View view2131690835;

  @UiThread
  public YanShouAddProActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws when the id is missing from the layout or the view has another
    // type.
    target.tvProName = Utils.findRequiredViewAsType(source, R.id.tv_pro_name, "field 'tvProName'", TextView.class);
    view = Utils.findRequiredView(source, R.id.bt_pro_name, "field 'btProName' and method 'onViewClicked'");
    target.btProName = Utils.castView(view, R.id.bt_pro_name, "field 'btProName'", Button.class);
    view2131691378 = view;
    // The debouncing listener drops further clicks until the current one has been handled on the
    // main thread.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.etJiansheName = Utils.findRequiredViewAsType(source, R.id.et_jianshe_name, "field 'etJiansheName'", EditText.class);
    target.etJianshePername = Utils.findRequiredViewAsType(source, R.id.et_jianshe_pername, "field 'etJianshePername'", EditText.class);
    target.etShejiName = Utils.findRequiredViewAsType(source, R.id.et_sheji_name, "field 'etShejiName'", EditText.class);
    target.etShejiPername = Utils.findRequiredViewAsType(source, R.id.et_sheji_pername, "field 'etShejiPername'", EditText.class);
    target.etJianliName = Utils.findRequiredViewAsType(source, R.id.et_jianli_name, "field 'etJianliName'", EditText.class);
    target.etJianliPername = Utils.findRequiredViewAsType(source, R.id.et_jianli_pername, "field 'etJianliPername'", EditText.class);
    target.etShigongName = Utils.findRequiredViewAsType(source, R.id.et_shigong_name, "field 'etShigongName'", EditText.class);
    target.etShigongPername = Utils.findRequiredViewAsType(source, R.id.et_shigong_pername, "field 'etShigongPername'", EditText.class);
    view = Utils.findRequiredView(source, R.id.bt_no_pass, "field 'btNoPass' and method 'onViewClicked'");
    target.btNoPass = Utils.castView(view, R.id.bt_no_pass, "field 'btNoPass'", Button.class);
    view2131693075 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_pass, "field 'btPass' and method 'onViewClicked'");
    target.btPass = Utils.castView(view, R.id.bt_pass, "field 'btPass'", Button.class);
    view2131690835 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.llConfirm = Utils.findRequiredViewAsType(source, R.id.ll_confirm, "field 'llConfirm'", LinearLayout.class);
    target.tvIsPass = Utils.findRequiredViewAsType(source, R.id.tv_is_pass, "field 'tvIsPass'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind finds target null and throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvProName = null;
    target.btProName = null;
    target.etJiansheName = null;
    target.etJianshePername = null;
    target.etShejiName = null;
    target.etShejiPername = null;
    target.etJianliName = null;
    target.etJianliPername = null;
    target.etShigongName = null;
    target.etShigongPername = null;
    target.btNoPass = null;
    target.btPass = null;
    target.llConfirm = null;
    target.tvIsPass = null;

    // Listeners are removed so the buttons no longer reach the activity through them.
    view2131691378.setOnClickListener(null);
    view2131691378 = null;
    view2131693075.setOnClickListener(null);
    view2131693075 = null;
    view2131690835.setOnClickListener(null);
    view2131690835 = null;

    // Clearing target last makes any later unbind call fail at the check above.
    this.target = null;
  }
}
