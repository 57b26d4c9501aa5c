/*
 * Feeds a RecyclerView from a mixed object list, showing Content entries as cards and, when native
 * ads are enabled, reserving empty ad-container rows at regular positions. getItemViewType decides
 * each row's kind from the ad settings and a list size. onCreateViewHolder inflates the matching
 * layout, and onBindViewHolder fills only content rows before running their entrance animation. A
 * scroll listener and lastPosition share state with setAnimation, so each row animates once, with
 * the first-screen behaviour ending after the first scroll. Row taps go to an optional
 * OnClickListener.
 */
package com.valdevik.therocktriadrs.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.valdevik.therocktriadrs.R;
import com.valdevik.therocktriadrs.ads.AdsAssistants;
import com.valdevik.therocktriadrs.ads.AdsObj;
import com.valdevik.therocktriadrs.config.ContentConfig;
import com.valdevik.therocktriadrs.entity.Content;
import com.valdevik.therocktriadrs.util.ContentDataset;
import com.valdevik.therocktriadrs.util.ItemAnimation;

import java.util.List;

public class ContentListAdapter  extends  RecyclerView.Adapter<RecyclerView.ViewHolder>
{

    /**
     * Optional; while it is null, row taps do nothing.
     */
    private OnClickListener listener;

    /**
     * Positions typed as content must hold Content objects, because onBindViewHolder casts them;
     * positions typed as ads are never read.
     */
    private  List<Object> listContent;
    private Context context;
    private List<Content> listSubContent;
    private String categoryName;
    public static final int LIST_MENU = 1;
    public static final int LIST_SUB_MENU = 2;
    /**
     * Highest position animated so far; starting at -1 lets position 0 animate.
     */
    private int lastPosition = -1;
    /**
     * True until the first scroll-state change, and never set back afterwards.
     */
    private boolean on_attach = true;
    private int animation_type = ContentConfig.ANIMATION_LIST;

    /**
     * View-type codes returned by getItemViewType; onCreateViewHolder inflates the ad container
     * for any code other than 0.
     */
    private static final int MENU_ITEM_VIEW_TYPE = 0;
    private static final int NATIVE_EXPRESS_AD_VIEW_TYPE = 1;
    /**
     * LIST_MENU sizes ad placement by categories; any other value reads listSubContent, which must
     * be set first.
     */
    private int currentMenu;
    private AdsAssistants adsAssistants;
    private AdsObj adsObj;

    public ContentListAdapter(Context context, List<Object> listContent, int currentMenu, AdsAssistants adsAssistants, AdsObj adsObj) {
        this.listContent = listContent;
        this.context = context;
        this.currentMenu = currentMenu;
        this.adsAssistants = adsAssistants;
        this.adsObj = adsObj;
    }

    public void setListSubContent(List<Content> listSubContent) {
        this.listSubContent = listSubContent;
    }

    public void setListener(OnClickListener listener) {
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if(viewType == MENU_ITEM_VIEW_TYPE){
            View rowBarang = LayoutInflater.from(parent.getContext()).inflate(R.layout.listcontent_item_card, parent, false);
            return new ContentHolder(rowBarang);
        }else{
            View rowAds = LayoutInflater.from(parent.getContext()).inflate(R.layout.native_ad_container, parent, false);
            return new UnifiedNativeAdViewHolder(rowAds);
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder recholder, final int position) {
        // Ad rows are left as inflated; only content rows are cast and filled.
        if(getItemViewType(position) == MENU_ITEM_VIEW_TYPE){
            final Content item = (Content) listContent.get(position);
            ContentHolder contentHolder = (ContentHolder) recholder;
            contentHolder.bind(item, position);
            setAnimation(recholder.itemView, position);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // With either ad helper missing, or native ads switched off, every row is a content row.
        if(adsAssistants == null || adsObj == null) return MENU_ITEM_VIEW_TYPE;
        if(!adsAssistants.isShowNativeAds()) return MENU_ITEM_VIEW_TYPE;
        // The size that decides whether ads appear defaults to the dataset's content count.
        // LIST_MENU uses the category count when there is more than one category, and other menus
        // use the sub-content list. For example, 3 categories and 20 contents under LIST_MENU give
        // itemsize 3.
        int itemsize = ContentDataset.getInstance().getListContents().size();
        if(currentMenu == LIST_MENU){
            if(ContentDataset.getInstance().getListCategories().size() > 1){
                itemsize = ContentDataset.getInstance().getListCategories().size();
            }
        }else {
            itemsize = listSubContent.size();
        }
        // Long lists get an ad slot every ITEM_PER_AD positions, never at the top
        if(itemsize > adsObj.getMAX_ITEM_SHOW_LISTNATIVE()){
            if(position == 0) return MENU_ITEM_VIEW_TYPE;
            // With ITEM_PER_AD 4, positions 4, 8 and 12 become ad slots, and 1-3 and 5-7 stay
            // content. The ad slots count toward getItemCount, because the count is taken from
            // listContent.
            return position % adsObj.getITEM_PER_AD() == 0 ? NATIVE_EXPRESS_AD_VIEW_TYPE : MENU_ITEM_VIEW_TYPE;
        }
        return MENU_ITEM_VIEW_TYPE;
    }

    @Override
    public int getItemCount() {
        return listContent.size();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        // Any scroll-state change, including the start of a drag, turns off first-screen animation
        // for the rest of this adapter's life.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                on_attach = false;
                super.onScrollStateChanged(recyclerView, newState);
            }
        });
        super.onAttachedToRecyclerView(recyclerView);
    }

    private void setAnimation(View viewToAnimate, int position)
    {
        // If the bound view wasn't previously displayed on screen, it's animated
        if (position > lastPosition)
        {
            // Passes the row position while the list has not yet scrolled, and -1 after that.
            ItemAnimation.animate(viewToAnimate, on_attach ? position : -1, animation_type);
            // Rows scrolled back into view have a position of at most lastPosition, so they are
            // not animated again.
            lastPosition = position;
        }
    }


    /**
     * Called with the Content and the adapter position captured when the row was last bound.
     */
    public interface  OnClickListener
    {
        void onItemClicked( Content content, int position);
    }

    /**
     * Holds no views of its own; the ad container is shown exactly as inflated.
     */
    public class UnifiedNativeAdViewHolder extends RecyclerView.ViewHolder {

        UnifiedNativeAdViewHolder(View view){
            super(view);
        }

    }

    /**
     * Looks up the card's views once per inflated row, so rebinding only sets their contents.
     */
    private class ContentHolder extends RecyclerView.ViewHolder {

        public View viewParent;
        public ImageView iconContent, ivAnim;
        public TextView nameContent,categoryContent;
        public ContentHolder(View view)
        {
            super(view);
            viewParent = view.findViewById(R.id.view_parent);
            iconContent = view.findViewById(R.id.ivIconContent);
            ivAnim = view.findViewById(R.id.iv_anim);

            nameContent =  view.findViewById(R.id.tvContenName);
            categoryContent =  view.findViewById(R.id.tvContenName_category);
        }

        public void bind(final Content objContent, final int position)
        {
            // Calls toString on both the name and the category, so a null value for either throws
            // here.
            nameContent.setText(objContent.getName().toString());
            categoryContent.setText(objContent.getCategory().toString());

            // A non-null image URL is loaded remotely; otherwise the drawable resource id from
            // getResIcon is used.
            if(objContent.getContentImage()!=null)
            {
                Log.d("YWV", "objContent.ImageName = " + objContent.getContentImage());
                String stringUrl = objContent.getContentImage();

                // Loads the image as a center-cropped bitmap, bypasses the memory cache, and
                // overrides setResource so the icon is shown as a circular drawable.
                Glide
                        .with(context)
                        .load(stringUrl)
                        .asBitmap()
                        .centerCrop()
                        .skipMemoryCache(true)
                        .into(new BitmapImageViewTarget(iconContent) {
                            @Override
                            protected void setResource(Bitmap resource) {
                                RoundedBitmapDrawable circularBitmapDrawable =
                                        RoundedBitmapDrawableFactory.create(context.getResources(), resource);
                                circularBitmapDrawable.setCircular(true);
                                iconContent.setImageDrawable(circularBitmapDrawable);
                            }
                        });
            }
            else
                iconContent.setImageResource(objContent.getResIcon());

            // The playing indicator shows the raw bar3 animation; setting it GONE otherwise stops
            // a recycled card from keeping a previous item's indicator.
            if(objContent.isIsplayed())
            {
                ivAnim.setVisibility(View.VISIBLE);

                Glide.with(context)
                        .load(R.raw.bar3)
                        .into(ivAnim);
            }
            else
            {
                ivAnim.setVisibility(View.GONE);
            }

            // The click handler is replaced on every bind, so a recycled holder reports its
            // current item and the position it was bound with.
            viewParent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(listener!=null) listener.onItemClicked(objContent, position);
                }
            });
        }
    }
}
