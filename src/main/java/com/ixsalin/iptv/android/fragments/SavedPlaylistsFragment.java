/*
 * Builds a bare ListView in code and returns it at once, still empty. A BackgroundTask reads every
 * stored connection from AppDatabase in doInBackground, and onPostExecute fills the list with
 * their friendly names. Rows keep the order in which the database returns the connections, so row
 * n is the n-th connection, and no stored connection leaves the list blank.
 */
package com.ixsalin.iptv.android.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.ixsalin.iptv.android.database.AppDatabase;
import com.ixsalin.iptv.android.models.ConnectionInfoModel;

import java.util.ArrayList;
import java.util.List;

import io.nn.lpop.BackgroundTask;

/** Screen 2 of PlaylistLoginActivity: the saved connections, listed by name. */
public class SavedPlaylistsFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // There is no layout file; the view's context is the one both the database call and the
        // adapter use.
        ListView listView = new ListView(inflater.getContext());
        new BackgroundTask<Void, List<ConnectionInfoModel>>() {
            @Override
            protected List<ConnectionInfoModel> doInBackground(Void... voids) {
                return AppDatabase.getInstance(listView.getContext()).getAllConnections();
            }

            @Override
            protected void onPostExecute(List<ConnectionInfoModel> connections) {
                List<String> names = new ArrayList<>();
                for (ConnectionInfoModel connection : connections) {
                    names.add(connection.getFriendly_name());
                }
                // The adapter is set only once, so a connection saved after this point shows up
                // only when the fragment builds its view again.
                listView.setAdapter(new ArrayAdapter<>(listView.getContext(), android.R.layout.simple_list_item_1, names));
            }
        }.execute();
        return listView;
    }
}
