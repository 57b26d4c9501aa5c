/*
 * Shows Content rows in a ListView through an ArrayAdapter and supports name search. The
 * constructor keeps the caller's list as the live list, which is also the list passed to the
 * superclass. It copies that list into masterAllContent and fills a fixed search pool from either
 * backupAllContent or the live list. getView inflates a row or reuses one through a tagged
 * ViewHolder, then fills in the text, the icon and the playing indicator. filter rewrites the live
 * list in place, reports the query mode and the resulting list to the FilterAction, then notifies
 * the view.
 */
package com.valdevik.therocktriadrs.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.valdevik.therocktriadrs.R;
import com.valdevik.therocktriadrs.config.Constant;
import com.valdevik.therocktriadrs.entity.Content;
import com.valdevik.therocktriadrs.util.FilterAction;

import java.util.ArrayList;
import java.util.Locale;

public class ListContentAdapter extends ArrayAdapter<Content>
{
    private Activity activity;
    /**
     * Layout resource id inflated for each new row.
     */
    private int row;
    private ArrayList<Content> allContents;
    /**
     * Snapshot taken at construction; later calls to filter never change it.
     */
    private ArrayList<Content> masterAllContent;
    /**
     * Held by reference, not copied. It is the search pool when isCategoryMoreThanOne is true, and
     * the empty-query restore list when it is false.
     */
    private ArrayList<Content> backupAllContent;
    private boolean isCategoryMoreThanOne;
    /**
     * Set on every getView call; it holds only the item being drawn at that moment.
     */
    private Content objContent;
    /**
     * Every query is matched against this pool, which is fixed when the adapter is built.
     */
    private ArrayList<Content> searchContents;
    private FilterAction filterAction;

    public ListContentAdapter(Activity act, int resource, ArrayList<Content> contents, int clicknext, boolean isCategoryMoreThanOne, ArrayList<Content> backupAllContent, FilterAction filterAction)
    {
        super(act, resource, contents);

        activity = act;
        row = resource;
        allContents = contents;

        masterAllContent = new ArrayList<Content>(contents);

        this.isCategoryMoreThanOne = isCategoryMoreThanOne;
        this.backupAllContent = backupAllContent;

        searchContents = new ArrayList<Content>();
        this.filterAction = filterAction;

        // The search pool comes from the backup list when there are several categories, and from
        // the initial live list otherwise.
        if(this.isCategoryMoreThanOne)
            searchContents.addAll(this.backupAllContent);
        else
            searchContents.addAll(allContents);
    }


    // Wrapping holder for view items
    public class ViewHolder
    {
        public TextView nameContent,categoryContent;
        public ImageView iconContent, ivAnim;
    }

    @Override
    public View getView(int pos, View cnvtView, ViewGroup prnt)
    {
        ViewHolder holder;
        // Reads before the bounds check below, so a bad position throws here first.
        objContent = allContents.get(pos);

        if (cnvtView == null)
        {

            LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // Inflating with a null parent creates a fresh row that is not attached to the
            // ListView.
            cnvtView = inflater.inflate(row, null);
            holder = new ViewHolder();
            if (allContents == null || (pos + 1) > allContents.size()) {
                return cnvtView;
            }else {
                holder.iconContent = cnvtView.findViewById(R.id.ivIconContent);
                holder.ivAnim = cnvtView.findViewById(R.id.iv_anim);

                holder.nameContent = cnvtView.findViewById(R.id.tvContenName);
                holder.categoryContent = cnvtView.findViewById(R.id.tvContenName_category);
                // The tag carries the holder, so a reused row skips the findViewById lookups.
                cnvtView.setTag(holder);
            }
        }
        else
        {
            Log.d("YWV - Holder", "Music Name = " + objContent.getName() + " & ImageName = " + objContent.getContentImage());
            holder = (ViewHolder) cnvtView.getTag();
        }

        holder.nameContent.setText(objContent.getName().toString());
        holder.categoryContent.setText(objContent.getCategory().toString());

        if(objContent.getContentImage()!=null)
        {
            Log.d("YWV", "objContent.ImageName = " + objContent.getContentImage());
            String stringUrl = objContent.getContentImage();

            // A final copy lets the anonymous Glide target reach the holder.
            final ViewHolder fholder = holder;

            Glide
                    .with(activity)
                    .load(stringUrl)
                    .asBitmap()
                    .skipMemoryCache(true)
                    .into(new BitmapImageViewTarget(holder.iconContent) {
                        @Override
                        protected void setResource(Bitmap resource) {
                            RoundedBitmapDrawable circularBitmapDrawable =
                                    RoundedBitmapDrawableFactory.create(activity.getResources(), resource);
                            circularBitmapDrawable.setCircular(true);
                            fholder.iconContent.setImageDrawable(circularBitmapDrawable);
                        }
                    });
        }
        else
            holder.iconContent.setImageResource(objContent.getResIcon());

        if(objContent.isIsplayed())
        {
            holder.ivAnim.setVisibility(View.VISIBLE);

            Glide.with(activity)
                    .load(R.raw.bar3)
                    .into(holder.ivAnim);
        }
        else
        {
            // GONE clears the indicator a reused row may still show from an earlier item.
            holder.ivAnim.setVisibility(View.GONE);
        }

        return cnvtView;
    }

    /**
     * Matching is a case-insensitive substring test in the default locale; for example, "Rock"
     * becomes "rock" and matches "Hard Rock Song". An empty query restores masterAllContent when
     * isCategoryMoreThanOne is true and backupAllContent otherwise, and reports
     * MODE_FILTER_NOQUERY.
     */
    public void filter(String charText)
    {
        charText = charText.toLowerCase(Locale.getDefault());
        // Clearing empties the list the superclass was given, so the list shows only what is added
        // back below.
        allContents.clear();
        if (charText.length() == 0) {
            if(isCategoryMoreThanOne)
                allContents.addAll(masterAllContent);
            else
                allContents.addAll(backupAllContent);

            filterAction.doFilter(Constant.MODE_FILTER_NOQUERY);
            // Passes the live list itself, so later filter calls also change the list the
            // FilterAction holds.
            filterAction.setCurrentListContent(allContents);
        } else {
            for (Content obj : searchContents) {
                if (obj.getName().toLowerCase(Locale.getDefault())
                        .contains(charText)) {
                    allContents.add(obj);
                }
            }
            // Told once per query, also when nothing matches.
            filterAction.doFilter(Constant.MODE_FILTER_ANYQUERY);
            filterAction.setCurrentListContent(allContents);
        }


        // Makes the ListView redraw from the list that was just rebuilt.
        notifyDataSetChanged();
    }

}
