/*
 * Supplies a ListView with one row per entry of items, each showing the label and a Glide-loaded
 * image taken from labels and imageUrls at the same index. getCount looks only at items, so labels
 * and imageUrls must be at least as long, or getView throws IndexOutOfBoundsException. Rows are
 * recycled through a holder kept in each view's tag.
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

public class AppListAdapter extends BaseAdapter { private Activity activity;
  ArrayList<String> items = new ArrayList<String>();
  ArrayList<String> labels = new ArrayList<String>();
  ArrayList<String> imageUrls = new ArrayList<String>();
  SparseBooleanArray checkedStates = null;
  MediaMetadataRetriever metadataRetriever = new MediaMetadataRetriever();
  private static LayoutInflater inflater;
  int screenWidth;

  /**
   * Keeps the given lists themselves rather than copies, so changes to them show after
   * notifyDataSetChanged; checkedStates is only sized from items here.
   */
  public AppListAdapter(Activity activity, ArrayList<String> _items, ArrayList<String> urls, ArrayList<String> _labels)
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
    // Returns the position boxed, not the string at that position.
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
    AppListHolder holder = null;
    // A fresh row is inflated and its views looked up once; a recycled row reuses the holder
    // stored in its tag.
    if (convertView == null)
    {
      convertView = LayoutInflater.from(this.activity).inflate(R.layout.list_apps3, parent, false);

      holder = new AppListHolder();
      holder.logoView = ((ImageView)convertView.findViewById(R.id.imglogo));
      holder.nameView = ((TextView)convertView.findViewById(R.id.txtname));

      convertView.setTag(holder);
    }
    else
    {
      holder = (AppListHolder)convertView.getTag();
    }
    holder.nameView.setText(this.labels.get(position));
    // Glide shows the logo placeholder until the URL loads, and loading into a recycled ImageView
    // replaces that view's earlier request, so a row does not end up with a previous row's image.
    Glide.with(this.activity).load(this.imageUrls.get(position)).centerCrop().placeholder(R.drawable.logo).crossFade().into(holder.logoView);
    System.gc();
    return convertView;
  }

  static class AppListHolder
  {
    TextView nameView;
    ImageView logoView;
  }
}
