/*
 * Builds a grid of numbered thumbnails and opens the editor for the one tapped. onCreateView asks
 * three overridable hooks for the count, each thumbnail's asset path and the collage type. A
 * subclass changes what the tab lists by overriding only those hooks. The intent it starts carries
 * that type and the tapped grid position.
 */
package com.cysavan;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import androidx.fragment.app.Fragment;

import com.cysavan.CollageSelectorActivity.CollageType;
import com.cysavan.adapters.CollageListAdapter;
import com.cysavan.vo.ImageUri;

import java.util.ArrayList;
import java.util.List;

/**
 * The COLLAGE tab: a grid of the collage thumbnails; a tap opens the editor with that collage.
 */
public class CollageNormalFragment extends Fragment {

    /**
     * The page number names the tab; the tab's own class says what it lists.
     */
    public static CollageNormalFragment newInstance(int page) {
        return new CollageNormalFragment();
    }

    protected int getCount() {
        return 48;
    }

    protected String getThumbPath(int number) {
        return "collages/collage" + number + ".png";
    }

    protected CollageType getCollageType() {
        return CollageType.MASKED;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        GridView grid = (GridView) inflater.inflate(R.layout.fragment_collage, container, false);
        List<ImageUri> images = new ArrayList<>();
        // Thumbnails are numbered from 1 up to getCount() inclusive, so with 48 the paths run from
        // collages/collage1.png to collages/collage48.png.
        for (int i = 1; i <= getCount(); i++) {
            ImageUri item = new ImageUri();
            item.thumbPath = getThumbPath(i);
            images.add(item);
        }
        grid.setAdapter(new CollageListAdapter(getActivity(), images));
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), EditorMenuActivity.class);
                // CollageType is an enum, and so Serializable, which is how putExtra accepts it.
                intent.putExtra("setCollageType", getCollageType());
                // The id sent is the 0-based grid position, one less than the thumbnail's number:
                // the cell showing collage5.png sends 4.
                intent.putExtra("collageID", position);
                startActivity(intent);
            }
        });
        return grid;
    }
}
