// Stand-in for the display-ads SDK renamed com.calsavex.ads (no artifact of it is served): the activity an
// ad click goes to from outside an ad screen; for a "redirect" command it opens the click URL
// ("clk") in the browser, then closes.
package com.calsavex.ads;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.calsavex.ads.exceptions.ErrorLevel;

public class DioActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        String url = intent == null ? null : intent.getStringExtra("clk");
        if ("redirect".equals(intent == null ? null : intent.getStringExtra("cmd")) && !TextUtils.isEmpty(url)) {
            try {
                Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                view.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(view);
            } catch (ActivityNotFoundException e) {
                Controller.getInstance().logError("Cannot open ad click url", ErrorLevel.ErrorLevelError);
            }
        }
        finish();
    }
}
