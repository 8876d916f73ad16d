/*
 * Intercepts WebView navigation: URLs starting with the prefix from SchemaEntity.getTel() open the
 * device dialer through the held Activity, and any other URL gets WebViewClient's default
 * handling.
 */
package net.draralin.dfworld.manager;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import net.draralin.dfworld.entity.SchemaEntity;

public class CustomWebClient extends WebViewClient {
    private Activity act;

    public CustomWebClient(Activity act) {
        super();
        this.act = act;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        boolean ret;
        if (url.startsWith(new SchemaEntity().getTel())) {
            Intent it = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
            try {
                act.startActivity(it);
            } catch (ActivityNotFoundException e) {
                // no app on the device dials: stay on the page
            }
            // Returning true stops the WebView loading the URL itself, even when no dialer app was
            // found.
            ret = true;
        } else {
            ret = super.shouldOverrideUrlLoading(view, url);
        }
        return ret;
    }
}
