/*
 * Feeds a ListView with rows from the list_appstore layout, one per element of items, each filled
 * from labels and imageUrls at the same index. The three lists are held by reference and must line
 * up: getCount reads items alone, so a shorter labels or imageUrls list makes getView throw
 * IndexOutOfBoundsException. Inflated rows carry an AppStoreHolder in their tag, so recycled rows
 * skip the view lookups.
 */
package com.ralviria.pipcallerid;

import android.app.Activity;
import android.media.MediaMetadataRetriever;
import android.util.DisplayMetrics;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class AppStoreAdapter extends BaseAdapter { private Activity activity;
  ArrayList<String> items = new ArrayList<String>();
  ArrayList<String> labels = new ArrayList<String>();
  ArrayList<String> imageUrls = new ArrayList<String>();
  SparseBooleanArray checkedStates = null;
  MediaMetadataRetriever metadataRetriever = new MediaMetadataRetriever();
  private static LayoutInflater inflater;
  int screenWidth;

  public AppStoreAdapter(Activity activity, ArrayList<String> _items, ArrayList<String> urls, ArrayList<String> _labels)
  {
    this.activity = activity;
    this.items = _items;
    this.labels = _labels;
    this.imageUrls = urls;
    inflater = (LayoutInflater)this.activity.getSystemService("layout_inflater");
    this.checkedStates = new SparseBooleanArray(this.items.size());
  }

  @Override
  public int getCount()
  {
    return this.items.size();
  }

  @Override
  public Object getItem(int position)
  {
    // Gives back the boxed position rather than the element at it.
    return Integer.valueOf(position);
  }

  @Override
  public long getItemId(int position)
  {
    return position;
  }

  @Override
  public View getView(int position, View convertView,ViewGroup parent)
  {
    DisplayMetrics dm = this.activity.getResources().getDisplayMetrics();
    this.screenWidth = dm.widthPixels;
    AppStoreHolder holder = null;
    // Only a row with no recycled view is inflated; otherwise the tag already holds the views
    // found earlier.
    if (convertView == null)
    {
      convertView = LayoutInflater.from(this.activity).inflate(R.layout.list_appstore, parent, false);

      holder = new AppStoreHolder();
      holder.logoView = ((ImageView)convertView.findViewById(R.id.imglogo));
      holder.nameView = ((TextView)convertView.findViewById(R.id.txtname));

      convertView.setTag(holder);
    }
    else
    {
      holder = (AppStoreHolder)convertView.getTag();
    }
    holder.nameView.setText(this.labels.get(position));
    // The logo drawable stays as the placeholder while the URL loads; Glide drops whatever request
    // the recycled ImageView held before.
    Glide.with(this.activity).load(this.imageUrls.get(position)).centerCrop().placeholder(R.drawable.logo).crossFade().into(holder.logoView);
System.gc();
    return convertView;
  }

  static class AppStoreHolder
  {
    TextView nameView;
    ImageView logoView;
  }
}
