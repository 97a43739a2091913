/*
 * Shows each ImageUri as one cell built from the item_image layout, with its bitmap loaded from
 * thumbPath through AssetsUtils. getView inflates a cell only when no recycled view is offered. It
 * stores the ImageView in a ViewHolder tag so later binds can reuse it.
 */
package com.cysavan.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.cysavan.R;
import com.cysavan.helpers.AssetsUtils;
import com.cysavan.vo.ImageUri;

import java.util.List;

public class ImageListAdapter extends ArrayAdapter<ImageUri> {
    Context context;
    List<ImageUri> posts;

    public ImageListAdapter(Context context, List<ImageUri> posts) {
        super(context, R.layout.item_image, posts);
        this.context = context;
        this.posts = posts;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            // Because of this cast, the adapter must be built with an Activity rather than any
            // other Context.
            LayoutInflater inflater = ((Activity) this.context).getLayoutInflater();
            convertView = inflater.inflate(R.layout.item_image, parent, false);
            holder = new ViewHolder();
            holder.view = convertView.findViewById(R.id.image);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        ImageUri post = posts.get(position);
        holder.view.setImageBitmap(AssetsUtils.getBitmapFromAsset(getContext(), post.thumbPath));

        return convertView;
    }

    @Override
    public int getCount() {
        // This counts the same list that was handed to the superclass, so the row count matches
        // what getView reads with posts.get.
        return posts.size();
    }

    static class ViewHolder {
        ImageView view;
    }
}
