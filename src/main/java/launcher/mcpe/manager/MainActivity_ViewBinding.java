/*
 * Connects a MainActivity window's game-settings and play buttons to its onGameSettings and onPlay
 * methods through debounced click listeners, and removes that link on unbind. The one-argument
 * constructor searches under the activity's decor view and hands off to the two-argument one.
 * unbind may run only once, because a second call throws.
 */
package launcher.mcpe.manager;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.granny.mapminecraft.R;

public class MainActivity_ViewBinding implements Unbinder {
  private MainActivity target;

  private View viewBtnGameSettings;

  private View viewBtnPlay;

  @UiThread
  public MainActivity_ViewBinding(MainActivity target) {
    // The decor view is the root of the whole window, so both button ids are searched across the
    // activity's entire layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MainActivity_ViewBinding(final MainActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is absent, and the description string names the bound
    // method in that error.
    view = Utils.findRequiredView(source, R.id.btn_game_settings, "method 'onGameSettings'");
    viewBtnGameSettings = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onGameSettings();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_play, "method 'onPlay'");
    viewBtnPlay = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onPlay();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // target doubles as the bound flag, so clearing it here is what makes a repeated unbind throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    // Removing the listeners stops the buttons from keeping the activity reachable through the
    // anonymous classes.
    viewBtnGameSettings.setOnClickListener(null);
    viewBtnGameSettings = null;
    viewBtnPlay.setOnClickListener(null);
    viewBtnPlay = null;
  }
}
