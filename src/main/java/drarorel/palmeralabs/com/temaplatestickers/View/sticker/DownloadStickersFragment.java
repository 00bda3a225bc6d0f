/*
 * Shows sticker apps in a one-line text list and opens the store page of the one tapped. When the
 * activity is created, it fills the list at once from PLApplication.listPackages. It then passes
 * itself to PLApplication.getPackages, whose reply reaches loaded and swaps in a new adapter.
 */
package drarorel.palmeralabs.com.temaplatestickers.View.sticker;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;

import drarorel.palmeralabs.com.temaplatestickers.PLApplication;

/**
 * Lists, by name, the server's sticker apps that are not installed here; a tap opens the app's
 * store page.
 */
public class DownloadStickersFragment extends ListFragment implements PLApplication.loadData {

    /**
     * A sticker app the server offers.
     */
    public static class PacakageName {
        public String packageName;
        public String appImage;
        public String appName;

        /** ArrayAdapter shows this text in the row. */
        @Override
        public String toString() {
            return appName;
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Shows what PLApplication fetched at start, then a fresh reply, which may come later.
        loaded(new ArrayList<>(PLApplication.listPackages));
        PLApplication.getPackages(this);
    }

    @Override
    public void loaded(ArrayList<PacakageName> lista) {
        // A reply can come after the fragment has left its activity. With no activity there is no
        // context to build the adapter, so that list is dropped.
        if (getActivity() != null)
            setListAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, lista));
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        PacakageName pn = (PacakageName) l.getItemAtPosition(position);
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + pn.packageName)));
    }
}
