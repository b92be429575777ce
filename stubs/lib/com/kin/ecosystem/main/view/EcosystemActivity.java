// Stand-in for the Kin ecosystem SDK (com.kin.ecosystem, not on the registry): the marketplace
// screen. With no Kin service here it only closes.
package com.kin.ecosystem.main.view;

import android.app.Activity;
import android.os.Bundle;

public class EcosystemActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
