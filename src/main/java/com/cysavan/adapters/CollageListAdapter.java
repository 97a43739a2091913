/*
 * Binds a list of ImageUri entries to cells, each showing the bitmap that AssetsUtils loads from
 * the entry's thumbPath. The isFromEmoji flag is fixed at construction and picks which cell layout
 * is inflated. A ViewHolder kept in each view's tag lets recycled cells skip looking up their
 * ImageView.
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

public class CollageListAdapter extends ArrayAdapter<ImageUri> {
    private Context context;
    private List<ImageUri> posts;

    /**
     * This stays false unless the three-argument constructor sets it, so the two-argument form
     * always inflates the collage cell layout.
     */
    private boolean isFromEmoji;

    public CollageListAdapter(Context context, List<ImageUri> posts) {
        super(context, R.layout.item_image, posts);
        this.context = context;
        this.posts = posts;
    }

    public CollageListAdapter(Context context, List<ImageUri> posts, boolean isFromEmoji) {
        super(context, R.layout.item_image, posts);
        this.context = context;
        this.posts = posts;
        this.isFromEmoji = isFromEmoji;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            // The context given to the constructor must be an Activity; any other Context fails
            // this cast when the first cell is created.
            LayoutInflater inflater = ((Activity) this.context).getLayoutInflater();
            if(isFromEmoji){
                convertView = inflater.inflate(R.layout.item_image_emoji, parent, false);
            }else {
                convertView = inflater.inflate(R.layout.item_image_collage, parent, false);
            }
            holder = new ViewHolder();
            holder.view = convertView.findViewById(R.id.image);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        ImageUri post = posts.get(position);
        // The bitmap is loaded again on every bind, including for recycled cells, so a reused cell
        // never keeps the image of its earlier position.
        holder.view.setImageBitmap(AssetsUtils.getBitmapFromAsset(getContext(), post.thumbPath));

        return convertView;
    }

    @Override
    public int getCount() {
        return posts.size();
    }

    static class ViewHolder {
        ImageView view;
    }
}
