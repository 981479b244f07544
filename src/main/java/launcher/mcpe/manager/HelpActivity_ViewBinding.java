/*
 * Connects a HelpActivity to its layout: it looks up three buttons and three help content views
 * under one root view, stores them in the activity's fields, and routes each button's clicks to
 * the matching activity method. The button views are also kept here so that unbind can detach
 * their listeners and clear every field it set, after which this binder is spent.
 */
package launcher.mcpe.manager;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.granny.mapminecraft.R;

import launcher.mcpe.manager.views.FAQView;
import launcher.mcpe.manager.views.InstallAddonView;
import launcher.mcpe.manager.views.InstallMapView;

public class HelpActivity_ViewBinding implements Unbinder {
  private HelpActivity target;

  private View viewBtnFaq;

  private View viewBtnInstallAddon;

  private View viewBtnInstallMap;

  /**
   * Uses the window's decor view as the root, so all six ids are looked up in the whole activity
   * layout.
   */
  @UiThread
  public HelpActivity_ViewBinding(HelpActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public HelpActivity_ViewBinding(final HelpActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent from the root, so all six views must exist in the
    // layout; the message text names the field and method for that error.
    View view;
    view = Utils.findRequiredView(source, R.id.btn_faq, "field 'btnFaq' and method 'onFaq'");
    target.btnFaq = Utils.castView(view, R.id.btn_faq, "field 'btnFaq'", Button.class);
    viewBtnFaq = view;
    // The debouncing listener ignores further clicks until the current one has been posted
    // through, which keeps a quick double tap from running onFaq twice; the other two buttons work
    // the same way.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onFaq();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_install_addon, "field 'btnInstallAddon' and method 'onAddon'");
    target.btnInstallAddon = Utils.castView(view, R.id.btn_install_addon, "field 'btnInstallAddon'", Button.class);
    viewBtnInstallAddon = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onAddon();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_install_map, "field 'btnInstallMap' and method 'onMap'");
    target.btnInstallMap = Utils.castView(view, R.id.btn_install_map, "field 'btnInstallMap'", Button.class);
    viewBtnInstallMap = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onMap();
      }
    });
    target.viewFaq = Utils.findRequiredViewAsType(source, R.id.view_faq, "field 'viewFaq'", FAQView.class);
    target.viewInstallAddon = Utils.findRequiredViewAsType(source, R.id.view_install_addon, "field 'viewInstallAddon'", InstallAddonView.class);
    target.viewInstallMap = Utils.findRequiredViewAsType(source, R.id.view_install_map, "field 'viewInstallMap'", InstallMapView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HelpActivity target = this.target;
    // The target doubles as the bound flag: a second unbind finds it null and throws instead of
    // touching the views again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnFaq = null;
    target.btnInstallAddon = null;
    target.btnInstallMap = null;
    target.viewFaq = null;
    target.viewInstallAddon = null;
    target.viewInstallMap = null;

    // Listeners are removed through the views kept here, since the activity's button fields were
    // just nulled.
    viewBtnFaq.setOnClickListener(null);
    viewBtnFaq = null;
    viewBtnInstallAddon.setOnClickListener(null);
    viewBtnInstallAddon = null;
    viewBtnInstallMap.setOnClickListener(null);
    viewBtnInstallMap = null;
  }
}
