/*
 * Launcher activity for one sticker flavor: it hands the flavor's build-time billing values to the
 * shared application, then opens the shared sticker screen.
 */
package drarorel.palmeralabs.com.flavorstickers;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import drarorel.palmeralabs.com.temaplatestickers.PLApplication;
import drarorel.palmeralabs.com.temaplatestickers.View.StickerActivity;

public class App extends Activity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app);

        // Set in memory for immediate readers and also saved to preferences so get_string can read
        // them back later.
        PLApplication.in_app_no_ads_sku = BuildConfig.in_app_no_ads_sku;
        PLApplication.pk_r_p = BuildConfig.pk_r_p;

        PLApplication.save_string("in_app_no_ads_sku", BuildConfig.in_app_no_ads_sku);
        PLApplication.save_string("pk_r_p", BuildConfig.pk_r_p);


        Intent intent = new Intent(this, StickerActivity.class);
        startActivity(intent);
        // Closing here keeps this empty launcher off the back stack, so Back from the sticker
        // screen does not return to it.
        finish();
    }


}
