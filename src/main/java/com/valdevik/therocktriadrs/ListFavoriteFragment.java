/*
 * Shows the favorites stored in SQLite as a list and keeps it in step with the detail screen
 * through a local broadcast. Row clicks go to MainActivity, so an ad may run before the item
 * opens. onCreateView builds the adapter over listFavorites, fills it, then registers the
 * receiver, and onDestroy unregisters it. loadFavorites refills the same list object the adapter
 * was given and then notifies the adapter. The FilterAction callbacks do nothing here.
 */
package com.valdevik.therocktriadrs;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.valdevik.therocktriadrs.action.ActionClickItem;
import com.valdevik.therocktriadrs.adapter.ListContentAdapter;
import com.valdevik.therocktriadrs.config.Constant;
import com.valdevik.therocktriadrs.entity.Content;
import com.valdevik.therocktriadrs.util.DatabaseHandler;
import com.valdevik.therocktriadrs.util.FilterAction;

import java.util.ArrayList;

/**
 * The favorites page: lists the favorites saved on the detail screen, reloads them on the
 * refresh_list_fav broadcast and opens one as the content list opens its items.
 */
public class ListFavoriteFragment extends Fragment implements FilterAction {
    /**
     * The one list handed to the adapter and read by the click handler; it is only cleared and
     * refilled, never reassigned.
     */
    private ArrayList<Content> listFavorites = new ArrayList<>();
    private ListContentAdapter objAdapter;
    private DatabaseHandler db;
    private LocalBroadcastManager localBroadcastManager;

    /**
     * Any refresh broadcast reloads the whole favorites table, not just the changed row.
     */
    private BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            loadFavorites();
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_listfavorite, container, false);
        // Must be set before loadFavorites runs below.
        db = new DatabaseHandler(getActivity());

        ListView lvFavorite = rootView.findViewById(R.id.lv_favorite);
        // The fragment passes itself as the adapter's FilterAction, whose callbacks are empty
        // here.
        objAdapter = new ListContentAdapter(getActivity(), R.layout.listcontent_item_card, listFavorites,
                0, false, listFavorites, this);
        lvFavorite.setAdapter(objAdapter);
        lvFavorite.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                ((MainActivity) getActivity()).actionItemClicked(new ActionClickItem() {
                    @Override
                    public void runClick() {
                        // This runs only when MainActivity calls runClick, either at once or after
                        // an ad closes, so position is looked up in listFavorites as it stands at
                        // that moment.
                        Intent intent = new Intent(getActivity(), ViewContentActivity.class);
                        intent.putExtra(Constant.KEY_CONTENT_TITLE, listFavorites.get(position));
                        // A copy of the whole favorites list goes along, so the detail screen gets
                        // every favorite and not just the clicked one.
                        intent.putExtra(Constant.KEY_LIST_ALLCONTENT, new ArrayList<>(listFavorites));
                        // The result comes back through MainActivity.onActivityResult, which
                        // re-arms its StartApp click guard.
                        startActivityForResult(intent, 11);
                    }
                });
            }
        });
        // The first load does not wait for a broadcast, so the list is filled even if none ever
        // arrives.
        loadFavorites();

        localBroadcastManager = LocalBroadcastManager.getInstance(getActivity());
        localBroadcastManager.registerReceiver(refreshReceiver,
                new IntentFilter(ViewContentActivity.BROADCAST_REFRESH_LIST_FAV));
        return rootView;
    }

    /**
     * Reads db and objAdapter, so it only works once onCreateView has set both.
     */
    private void loadFavorites() {
        listFavorites.clear();
        listFavorites.addAll(db.getAllFavorites());
        objAdapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        localBroadcastManager.unregisterReceiver(refreshReceiver);
    }

    /**
     * The favorites list uses no filter mode, so this is left empty.
     */
    @Override
    public void doFilter(int mode) {
    }

    /**
     * No current list is kept from the adapter.
     */
    @Override
    public void setCurrentListContent(ArrayList<Content> contents) {
    }
}
