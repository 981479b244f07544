/*
 * Shows one of three help views at a time, chosen by the three buttons. The FAQ is shown when the
 * screen opens.
 */
package launcher.mcpe.manager;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.granny.mapminecraft.R;

import launcher.mcpe.manager.views.FAQView;
import launcher.mcpe.manager.views.InstallAddonView;
import launcher.mcpe.manager.views.InstallMapView;

/**
 * Help screen: three buttons switch between the FAQ and the add-on and map install help.
 */
public class HelpActivity extends AppCompatActivity {

    @BindView(R.id.btn_faq)
    Button btnFaq;
    @BindView(R.id.btn_install_addon)
    Button btnInstallAddon;
    @BindView(R.id.btn_install_map)
    Button btnInstallMap;
    @BindView(R.id.view_faq)
    FAQView viewFaq;
    @BindView(R.id.view_install_addon)
    InstallAddonView viewInstallAddon;
    @BindView(R.id.view_install_map)
    InstallMapView viewInstallMap;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);
        // Must follow setContentView, or there are no views yet to bind the fields and clicks to.
        ButterKnife.bind(this);
        // Called directly rather than through a tap, so the screen never opens with all three
        // views visible.
        onFaq();
    }

    @OnClick(R.id.btn_faq)
    void onFaq() {
        show(viewFaq);
    }

    @OnClick(R.id.btn_install_addon)
    void onAddon() {
        show(viewInstallAddon);
    }

    @OnClick(R.id.btn_install_map)
    void onMap() {
        show(viewInstallMap);
    }

    /**
     * Compares by reference, so exactly one view is VISIBLE when given one of the three. GONE
     * rather than INVISIBLE means the hidden views take no room in the layout.
     */
    private void show(View view) {
        viewFaq.setVisibility(view == viewFaq ? View.VISIBLE : View.GONE);
        viewInstallAddon.setVisibility(view == viewInstallAddon ? View.VISIBLE : View.GONE);
        viewInstallMap.setVisibility(view == viewInstallMap ? View.VISIBLE : View.GONE);
    }
}
