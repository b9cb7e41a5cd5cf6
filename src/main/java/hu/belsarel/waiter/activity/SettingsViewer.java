/*
 * Displays four stored settings strings (owner id, environment id, bridge version and bridge URL),
 * read from SPManager into text views bound by ButterKnife.
 */
package hu.belsarel.waiter.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import butterknife.ButterKnife;

import hu.belsarel.waiter.R;
import hu.belsarel.waiter.gui.TextViewPlus;
import hu.belsarel.waiter.utils.SPManager;

public class SettingsViewer extends FragmentActivity {


    TextViewPlus settingsViewerOwnerId;

    TextViewPlus settingsViewerEnvironmentId;

    TextViewPlus settingsViewerBridgeVersion;

    TextViewPlus settingsViewerUrl;




    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings_viewer);
        // Injection must come before the setText calls, which would otherwise hit null fields.
        // Each missing preference key shows as an empty string.
        ButterKnife.inject(this);

        settingsViewerOwnerId.setText( SPManager.getString("OwnerId", "") );

        settingsViewerEnvironmentId.setText( SPManager.getString("EnvironmentId", "") );

        settingsViewerBridgeVersion.setText( SPManager.getString("BridgeVersion", "") );

        settingsViewerUrl.setText( SPManager.getString("BridgeURL", "") );
    }
}
