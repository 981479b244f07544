/*
 * Connects an OpenAppDialogActivity's open-app and cancel buttons to its onOpenApp and onCancel
 * methods through debounced click listeners, and removes that link on unbind. The one-argument
 * constructor searches the activity's whole window and hands off to the two-argument one. unbind
 * may run only once, because a second call throws.
 */
package launcher.mcpe.manager;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.granny.mapminecraft.R;

public class OpenAppDialogActivity_ViewBinding implements Unbinder {
  private OpenAppDialogActivity target;

  private View viewBtnOpenApp;

  private View viewBtnCancel;

  @UiThread
  public OpenAppDialogActivity_ViewBinding(OpenAppDialogActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public OpenAppDialogActivity_ViewBinding(final OpenAppDialogActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is missing, and the description string names the bound
    // method in that error.
    view = Utils.findRequiredView(source, R.id.btn_open_app, "method 'onOpenApp'");
    viewBtnOpenApp = view;
    // The debouncing listener drops repeat taps that arrive before the first one is handled, so a
    // double tap does not launch twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onOpenApp();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_cancel, "method 'onCancel'");
    viewBtnCancel = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCancel();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // target acts as the bound flag, so clearing it first makes any later unbind throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    // Clearing the listeners drops the buttons' references to the activity held by the anonymous
    // classes.
    viewBtnOpenApp.setOnClickListener(null);
    viewBtnOpenApp = null;
    viewBtnCancel.setOnClickListener(null);
    viewBtnCancel = null;
  }
}
