/*
 * Callback pair for a maps list, so a card tap and its button tap can be handled differently.
 */
package launcher.mcpe.manager;

import android.view.View;

/**
 * Receives taps on a map card and on its button, with the row's position.
 */
public interface AllMapsAdapterListener {
    void onCardClicked(View view, int position);

    void onButtonClicked(View view, int position);
}
