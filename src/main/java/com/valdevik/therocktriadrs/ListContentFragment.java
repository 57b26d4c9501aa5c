/*
 * Shows a list of content items loaded from a bundled JSON asset and marks which song is playing.
 * On view creation it starts and binds the music playback service, begins a background load, and
 * registers for song broadcasts. ContentLoadTask parses the JSON, stores the items in
 * ContentDataset and hands off to setAdapterToListview, which shows the items directly or, when
 * there are several categories, replaces them with one header row per category. A click opens the
 * content viewer or a category sub-list, depending on the category count and the mode set through
 * doFilter. The played flags on Content rows are kept in step by the broadcast receiver, by
 * launching an mp3 item and by the service's current song.
 */
package com.valdevik.therocktriadrs;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.IBinder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.valdevik.therocktriadrs.action.ActionClickItem;
import com.valdevik.therocktriadrs.adapter.ContentListAdapter;
import com.valdevik.therocktriadrs.ads.AdsAssistants;
import com.valdevik.therocktriadrs.ads.AdsObj;
import com.valdevik.therocktriadrs.config.Constant;
import com.valdevik.therocktriadrs.config.ContentConfig;
import com.valdevik.therocktriadrs.entity.Category;
import com.valdevik.therocktriadrs.entity.Content;
import com.valdevik.therocktriadrs.service.MusicPlayBackService;
import com.valdevik.therocktriadrs.util.AlertDialogManager;
import com.valdevik.therocktriadrs.util.ContentDataset;
import com.valdevik.therocktriadrs.util.FilterAction;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ListContentFragment extends Fragment implements FilterAction {
    private LocalBroadcastManager localBroadcastManager;

    private MainActivity mainActivity;
    /**
     * The song marked as played in the list, or null when none. It is set by the receiver, by
     * opening an mp3 item, or from the service when the service reports PLAY.
     */
    private Content songPlayed;

    private SwipeRefreshLayout swipeContainer;
    /**
     * Icons for item rows, used in turn through resIdPosition: with the counter starting at 0, row
     * n gets entry n mod 4.
     */
    private int[] resContentIcon = {R.drawable.arrow1, R.drawable.arrow2, R.drawable.arrow3, R.drawable.arrow4};
    /**
     * The same four-step cycle, used for category header rows.
     */
    private int[] resCategoryIcon = {R.drawable.menu1, R.drawable.menu2, R.drawable.menu3, R.drawable.menu4};
    /**
     * Shared index into both icon arrays. Each user wraps it to 0 once it passes 3 and only then
     * indexes, so it stays within 0..3. Only setAdapterToListview resets it, so a reload in
     * onPostExecute carries on the cycle from where the previous one stopped.
     */
    private int resIdPosition;
    private RecyclerView rvContent;
    private ContentListAdapter objAdapter;
    /**
     * Rows the adapter shows: either the parsed items or, with several categories, one header per
     * category. After onCreateView it is cleared and refilled in place rather than replaced.
     */
    private ArrayList<Object> listContents;
    /**
     * Copy of all parsed items that survives when listContents is swapped for headers, and is
     * passed whole to ViewContentActivity. It is null until a load with data finishes.
     */
    private ArrayList<Object> listContentsNoAds;
    private AlertDialogManager alert = new AlertDialogManager();
    /**
     * Last mode given to doFilter. It is read on each click, so a later doFilter changes how the
     * next click is handled.
     */
    private int modeFilter;
    private int columnWidth;
    private AdsAssistants adsAssistants;
    private AdsObj adsObj;
    /**
     * Null until the service connects and again after it disconnects. setAdapterToListview checks
     * it before asking for the current song.
     */
    private MusicPlayBackService.SimpleBinder simpleService = null;

    private ServiceConnection simpleServiceConn = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            simpleService = (MusicPlayBackService.SimpleBinder) service;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            simpleService = null;
        }
    };
    /**
     * Keeps the played flags in step with ViewContentActivity's song broadcasts. It is registered
     * in initReceiver.
     */
    private BroadcastReceiver songActionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Buffering broadcasts of the same action carry no song and leave the marks as they are.
            if (intent.hasExtra("bufferState")) return;
            // Cleared first so that no row stays marked when the broadcast carries no song.
            resetSongPlayed();
            // A nextPosition of -1 means no song is current: every row's played flag is cleared,
            // and the adapter is refreshed either way.
            int position = intent.getIntExtra("nextPosition", -1);
            if (position != -1) {
                songPlayed = intent.getParcelableExtra("song");
            } else {
                songPlayed = null;
            }
            if (songPlayed != null) {
                processSongPlayed(songPlayed);
            }
            objAdapter.notifyDataSetChanged();
        }
    };

    /**
     * The service is started before it is bound with flags 0. Without BIND_AUTO_CREATE, a bind
     * does not create the service, so the start is what makes the service run and the connection
     * arrive. The started service keeps running after the unbind in onDestroy.
     */
    private void startService() {

        Intent intent = new Intent(mainActivity, MusicPlayBackService.class);
        mainActivity.startService(intent);
        mainActivity.bindService(intent, simpleServiceConn, 0);
    }

    /**
     * Clears the played flag on every Content row and skips any other row type.
     */
    private void resetSongPlayed() {
        for (Object song : listContents) {
            if (song instanceof Content) {
                ((Content) song).setPlayed(false);
            }
        }
    }

    /**
     * Marks only the row whose id equals the given song's id and clears all others. Matching is by
     * id rather than by object, so a song from a broadcast or from the service still finds its
     * row.
     */
    private void processSongPlayed(Content songPlayed) {
        for (Object song : listContents) {
            if (song instanceof Content) {
                if (((Content) song).getId() == songPlayed.getId()) {
                    ((Content) song).setPlayed(true);
                } else {
                    ((Content) song).setPlayed(false);
                }
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_listcontent, container,
                false);
        setHasOptionsMenu(true);
        mainActivity = (MainActivity) getActivity();
        adsAssistants = new AdsAssistants(getActivity());
        // Session ad settings, handed to every adapter that initRecycleView builds.
        adsObj = adsAssistants.getSessionAdsObj();


        swipeContainer = rootView.findViewById(R.id.swipeContainer);
        // Setup refresh listener which triggers new data loading
        swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull reloads the whole list from the asset.
                fetchData();
            }
        });
        // Configure the refreshing colors
        swipeContainer.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);

        rvContent = rootView.findViewById(R.id.rv_content);
        // Created before initRecycleView because the adapter is built on this list.
        listContents = new ArrayList<Object>();
        initRecycleView();

        listContents = new ArrayList<Object>();

        // The service is started and bound before loading, since setAdapterToListview asks the
        // binder, once connected, for a song that is already playing.
        startService();
        fetchData();
        
        initReceiver();

        return rootView;
    }

    /**
     * Builds a new adapter on the current listContents each time, so it runs at view creation and
     * again after every load. With exactly one category every row is an item and opens the viewer.
     * With several categories, rows are headers that open a sub-list, unless the filter mode is
     * MODE_FILTER_ANYQUERY.
     */
    private void initRecycleView() {

        objAdapter = new ContentListAdapter(getActivity(), listContents, ContentListAdapter.LIST_MENU, adsAssistants, adsObj);
        objAdapter.setListener(new ContentListAdapter.OnClickListener() {
            @Override
            public void onItemClicked(Content item, final int positionTemp) {
                ((MainActivity) getActivity()).actionItemClicked(new ActionClickItem() {
                    @Override
                    public void runClick() {
                        if (ContentDataset.getInstance().getListCategories().size() == 1) { //show view content list category
                            showViewContentActivity(positionTemp);
                        } else {
                            if (modeFilter == Constant.MODE_FILTER_ANYQUERY) {
                                showViewContentActivity(positionTemp);
                            } else {
                                // A header's name is its category name, which
                                // SubListContentActivity receives under the title key.
                                String title = ((Content) listContents.get(positionTemp)).getName();
                                Intent intent = new Intent(getActivity(), SubListContentActivity.class);
                                intent.putExtra(Constant.KEY_TITLE_CATEGORY, title);
                                startActivityForResult(intent, 11);
                            }

                        }

                    }
                });
            }
        });
        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        rvContent.setLayoutManager(llm);
        rvContent.setHasFixedSize(true);
        rvContent.setAdapter(objAdapter);
    }

    /**
     * Listens only for ViewContentActivity.BROADCAST_SONG, through the app-local broadcast
     * manager.
     */
    private void initReceiver() {
        localBroadcastManager = LocalBroadcastManager.getInstance(mainActivity);
        IntentFilter filter = new IntentFilter();
        filter.addAction(ViewContentActivity.BROADCAST_SONG);
        localBroadcastManager.registerReceiver(songActionReceiver, filter);

    }

    /**
     * For an mp3 item, the row is marked played right away, before the viewer sends any broadcast;
     * other types leave the marks unchanged. The viewer gets the full item list plus the chosen
     * item.
     */
    private void showViewContentActivity(int positionTemp) {
        Content contentTitle = ((Content) listContents.get(positionTemp));
        if (contentTitle.getType().equals(Constant.CONTENTTYPE_MP3)) {
            songPlayed = contentTitle;
            processSongPlayed(songPlayed);
            objAdapter.notifyDataSetChanged();
        }
        Intent intent = new Intent(getActivity(), ViewContentActivity.class);
        intent.putExtra(Constant.KEY_LIST_ALLCONTENT, listContentsNoAds);
        intent.putExtra(Constant.KEY_CONTENT_TITLE, contentTitle);
        startActivityForResult(intent, 11);
    }

    /**
     * Empties the shared list in place without notifying the adapter; onPostExecute refills it.
     */
    private void refreshList() {
        listContents.clear();
    }

    /**
     * Each call starts a new ContentLoadTask, and the list stays empty until that task's
     * onPostExecute refills it.
     */
    private void fetchData() {
        // Assign the local list to be empty
        refreshList();
        // Load the content list in the background
        ContentLoadTask task = new ContentLoadTask();
        task.execute(ContentConfig.HTML_URL_ONLINE);
        // The swipe spinner is stopped at once. The progress dialog in ContentLoadTask shows
        // loading progress instead.
        swipeContainer.setRefreshing(false);
    }

    /**
     * Runs after each load with data. It restores the played mark, replaces the rows with headers
     * when there is more than one category, and rebinds a new adapter. Example: categories A, B,
     * C, D and E get the icons menu1, menu2, menu3, menu4 and menu1, because resIdPosition starts
     * at 0 here and wraps after 3.
     */
    public void setAdapterToListview() {
        // Check if we are still playing a song on backgroud
        if (songPlayed == null && simpleService != null && MusicPlayBackService.PLAY.equals(simpleService.currentState())) {
            songPlayed = simpleService.currentSong();
        }
        // The service's song is used only when songPlayed is still null, so a song set by the
        // receiver or a click wins. The marks land on the item objects, which listContentsNoAds
        // shares, so they survive the header swap below.
        if (songPlayed != null) {
            processSongPlayed(songPlayed);
        }
        // This list is filled by onPostExecute through addCategoryList as each item is parsed.
        final List<Category> listCategories = ContentDataset.getInstance().getListCategories();
        if (listCategories.size() > 1) {
            ArrayList<Object> listContentTemp = new ArrayList<>();
            resIdPosition = 0;
            for (int i = 0; i < listCategories.size(); i++) {
                if (resIdPosition > 3) {
                    resIdPosition = 0;
                }
                final Category category = listCategories.get(i);
                final Content contentTitle = new Content();
                contentTitle.setName(category.getName());
                // Headers get an empty path and the app name as their category. They get an image
                // only when the category has one.
                contentTitle.setPath("");
                contentTitle.setCategory(getString(R.string.app_name));
                contentTitle.setResIcon(resCategoryIcon[resIdPosition]);
                if (category.getImageName() != null) {
                    contentTitle.setContentImage(category.getImageName());
                }

                resIdPosition++;
                listContentTemp.add(contentTitle);
            }
            listContents.clear();
            listContents.addAll(listContentTemp);
        }
        // Runs in every case, including the one-category case, where listContents still holds the
        // items.
        initRecycleView();
    }

    /**
     * method for displaying toast message
     *
     * @param message - message for displaying
     */
    public void showToast(String message) {
        Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
    }

    /**
     * Walks an asset path depth first and adds one Content row per .html file. A path whose
     * listing is empty is treated as a file, so an empty folder adds nothing. An IOException
     * returns false, and each level passes the false up, which stops the walk while keeping the
     * rows already added. Example: docs/intro.html gets the name docsintro once the slashes and
     * .html are removed.
     */
    private boolean listAssetFiles(String path) {

        String[] list;
        try {
            list = getActivity().getAssets().list(path);
            if (list.length > 0) {
                // This is a folder
                for (String file : list) {
                    if (!listAssetFiles(path + "/" + file))
                        return false;
                }
            } else {

                // This is a file
                if (path.contains(".html")) {
                    if (resIdPosition > 3) {
                        resIdPosition = 0;
                    }
                    Content contentTitle = new Content();
                    contentTitle.setPath(path);
                    String newName = path.replace("/", "");
                    newName = newName.replace(".html", "");
                    contentTitle.setName(newName);
                    contentTitle.setResIcon(resContentIcon[resIdPosition]);
                    contentTitle.setCategory(getString(R.string.app_name));
                    resIdPosition++;
                    listContents.add(contentTitle);
                }
            }

        } catch (IOException e) {
            return false;
        }

        return true;
    }

    /**
     * Only stores the mode; the list is neither reloaded nor redrawn.
     */
    @Override
    public void doFilter(int mode) {
        modeFilter = mode;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with registration in initReceiver and the binding in startService, which run in
        // onCreateView; both stay while the fragment exists.
        localBroadcastManager.unregisterReceiver(songActionReceiver);
        mainActivity.unbindService(simpleServiceConn);
    }

    @Override
    public void setCurrentListContent(ArrayList<Content> listContent) {

    }


    /**
     * Reads the asset off the main thread and fills the fragment back on it. An AsyncTask runs
     * once, so fetchData makes a new one for each reload.
     */
    private class ContentLoadTask extends AsyncTask<String, Void, String> {

        ProgressDialog pDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // display a progress dialog for good user experiance
            pDialog = new ProgressDialog(getActivity());
            pDialog.setMessage("Loading...");
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            // read the JSON data from the bundled asset file
            String json = null;
            try {
                // Reads the bundled JSON asset. The argument passed to execute is not read here.
                // mainActivity stays set when the fragment is detached meanwhile.
                InputStream is = mainActivity.getAssets().open(ContentConfig.FILE_JSON_NAME);
                // The buffer is sized by available() and filled by a single read call. An
                // IOException returns null, which onPostExecute reports as a connection error.
                int size = is.available();
                byte[] buffer = new byte[size];
                is.read(buffer);
                is.close();
                json = new String(buffer, "UTF-8");

            } catch (IOException ex) {
                ex.printStackTrace();
                return null;
            }
            return json;
        }

        @Override
        protected void onPostExecute(String response) {
            super.onPostExecute(response);
            // A fragment detached meanwhile, as on rotation, has no screen left to fill.
            if (getActivity() == null) return;
            // Dismiss the progress dialog
            if (pDialog != null && pDialog.isShowing())
                pDialog.dismiss();

            // Collects the items parsed so far. A JSONException ends the loop but keeps the items
            // already added, and they are still shown.
            ArrayList<Content> allContent = new ArrayList<>();
            // check we have some data loaded or not
            if (response != null && response.length() != 0) {
                try {
                    // Parse the retrieved data and fetched it
                    JSONObject jsonObject = new JSONObject(response);
                    JSONArray jsonArray = jsonObject.getJSONArray(Constant.JSONARRAY_NAME);
                    // Use the custom model we create named Content
                    // to store all data inside of it
                    int id = 1;
                    for (int i = 0; i < jsonArray.length(); i++) {
                        if (resIdPosition > 3) {
                            resIdPosition = 0;
                        }
                        // Get the data and store inside of the object
                        JSONObject obj = jsonArray.getJSONObject(i);
                        String name = obj.getString(Constant.JSONARRAY_CONTENTNAME);
                        // The path and template keys are optional; a missing key leaves the value
                        // null.
                        String path = null;
                        if (obj.has(Constant.JSONARRAY_CONTENTPATH)) {
                            path = obj.getString(Constant.JSONARRAY_CONTENTPATH);
                        }
                        String category = obj.getString(Constant.JSONARRAY_CONTENTCATEGORY);
                        String type = Constant.CONTENTTYPE_ARTICLE;
                        String pathMp3 = "";
                        String contentImage = null;
                        String categoryImage = null;
                        String contentTemplate = null;
                        if (obj.has(Constant.JSONARRAY_CONTENTTEMPLATE)) {
                            contentTemplate = obj.getString(Constant.JSONARRAY_CONTENTTEMPLATE);
                        }
                        // isNull is true both for a missing key and for a JSON null, and either
                        // case leaves the image null. A value that does not start with http is
                        // taken as an asset name and gets PATH_ASSET in front of it.
                        if (!obj.isNull(Constant.JSONARRAY_CONTENTCATEGORY_IMG)) {
                            categoryImage = obj.getString(Constant.JSONARRAY_CONTENTCATEGORY_IMG);
                            if (categoryImage != null) {
                                if (!categoryImage.startsWith("http")) {
                                    categoryImage = Constant.PATH_ASSET + categoryImage;
                                }
                            }
                        }
                        // The type defaults to the article constant with an empty mp3 path. A
                        // non-null type requires the mp3 path key, and if that key is absent a
                        // JSONException ends the parse at this object.
                        if (!obj.isNull(Constant.JSONARRAY_CONTENTTYPE)) {
                            // if content has type mp3
                            type = obj.getString(Constant.JSONARRAY_CONTENTTYPE);
                            pathMp3 = obj.getString(Constant.JSONARRAY_CONTENTPATHMP3);
                        }
                        // Same rule as the category image: names that do not start with http get
                        // the asset prefix.
                        if (!obj.isNull(Constant.JSONARRAY_CONTENTIMAGE)) {
                            contentImage = obj.getString(Constant.JSONARRAY_CONTENTIMAGE);
                            if (!contentImage.startsWith("http") && contentImage != null) {
                                contentImage = Constant.PATH_ASSET + contentImage;
                            }
                        }

                        Content contentTitle = new Content();
                        contentTitle.setId(id++);
                        contentTitle.setName(name);
                        contentTitle.setPath(path);
                        contentTitle.setCategory(category);
                        contentTitle.setResIcon(resContentIcon[resIdPosition]);
                        contentTitle.setType(type);
                        contentTitle.setPathMp3(pathMp3);
                        contentTitle.setContentImage(contentImage);
                        contentTitle.setCategoryImage(categoryImage);
                        contentTitle.setContentTemplate(contentTemplate);

                        resIdPosition++;
                        // add data to the list
                        ContentDataset.getInstance().addCategoryList(contentTitle.getCategory(), contentTitle.getCategoryImage());

                        allContent.add(contentTitle);
                    }
                } catch (final JSONException e) {
                    e.printStackTrace();
                }
                // Made fresh on each load with data, so it holds only this load's items.
                listContentsNoAds = new ArrayList<>();
                ContentDataset.getInstance().insertAllContent(allContent);
                // Update the adapter on listview
                listContents.clear();
                listContents.addAll(allContent);
                // Copied before setAdapterToListview can replace listContents with headers.
                listContentsNoAds.addAll(listContents);
                setAdapterToListview();
            } else {
                // display toast when no data has been fetched
                showToast("Server Connection Error");
                alert.showAlertDialog(getActivity(), "Server Connection Error",
                        "May Server Under Maintaines Or Low Network", false);
            }
        }
    }
}
