/*
 * Shows a small two-button screen: one button launches the app whose package name is the
 * minecraft_id string resource, and the other closes the screen. ButterKnife wires both buttons to
 * the annotated methods once onCreate has set the layout.
 */
package launcher.mcpe.manager;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.granny.mapminecraft.R;

public class OpenAppDialogActivity extends AppCompatActivity {


    @OnClick(R.id.btn_open_app)
    void onOpenApp() {
        openMinecraft();
    }

    @OnClick(R.id.btn_cancel)
    void onCancel() {
        finish();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_open_app_dialog);
        // Binding must follow setContentView, because the button lookups need the inflated layout.
        ButterKnife.bind(this);
    }

    private void openMinecraft() {
        PackageManager manager = this.getPackageManager();
        String minecraftId = getString(R.string.minecraft_id);
        // getLaunchIntentForPackage returns null when that package is not installed or has no
        // launcher entry, and that null selects the toast branch.
        Intent i = manager.getLaunchIntentForPackage(minecraftId);
        if (i != null) {
            i.addCategory(Intent.CATEGORY_LAUNCHER);
            startActivity(i);
            // The dialog closes only after a successful launch; on failure it stays open so the
            // user can cancel.
            finish();
        } else {
            Toast.makeText(this, R.string.alert_message_minecraft_missing, Toast.LENGTH_SHORT).show();
        }
    }

}
