/*
 * Binds AllMapsFragment's recycler view to the view with id my_recycler_view inside the inflated
 * root. unbind clears that field and the target reference. A second unbind call throws, because
 * target is already null.
 */
package launcher.mcpe.manager.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.github.ksoichiro.android.observablescrollview.ObservableRecyclerView;
import com.granny.mapminecraft.R;

public class AllMapsFragment_ViewBinding implements Unbinder {
  private AllMapsFragment target;

  @UiThread
  public AllMapsFragment_ViewBinding(AllMapsFragment target, View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.my_recycler_view, "field 'mRecyclerView'", ObservableRecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AllMapsFragment target = this.target;
    // Setting target to null after this check means only the first unbind call gets past it.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
  }
}
