/*
 * Fills the activity's content with a DownloadStickersFragment, added only when there is no saved
 * state.
 */
package drarorel.palmeralabs.com.temaplatestickers.View;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import drarorel.palmeralabs.com.temaplatestickers.View.sticker.DownloadStickersFragment;

/**
 * The sticker screen: shows the sticker apps to get.
 */
public class StickerActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On a re-creation the fragment manager restores the fragment itself.
        if (savedInstanceState == null) {
            // The fragment goes straight into android.R.id.content and has no layout of its own;
            // tests find it by that id with findFragmentById.
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, new DownloadStickersFragment())
                    .commit();
        }
    }
}
