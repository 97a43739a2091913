/*
 * Shows a panel for restyling a collage: a color wheel sets a mask color, and a horizontal list of
 * 43 asset textures applies the tapped texture. A static collage type in EditorMenuActivity
 * decides how a texture is applied: as a mask texture, or as a tiled background. After each
 * texture is applied, a stored preference flag is read. If the flag is unset, a locked-themes
 * dialog appears one second later. setCollage must run before any texture is picked, because cc
 * and mContext are first used then.
 */
package com.cysavan.views;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AlertDialog;

import com.larswerkman.holocolorpicker.ColorPicker;
import com.cysavan.CollageSelectorActivity;
import com.cysavan.EditorMenuActivity;
import com.cysavan.PurchaseActivity;
import com.cysavan.R;
import com.cysavan.adapters.ImageListAdapter;
import com.cysavan.helpers.AssetsUtils;
import com.cysavan.helpers.L;
import com.cysavan.vo.ImageUri;

import java.util.ArrayList;

public class ThemeSelector extends RelativeLayout {

	private ArrayList<ImageUri> items;
	/**
	 * Index of the last tapped texture, which is 0 until a tap.
	 */
	private int positionClicked;
	/**
	 * Static, so the color is shared by every instance and is kept after a panel is gone.
	 */
	public static int colorInt = -7680;
	CollageContainer cc;
	private Context mContext;

	public ThemeSelector(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ThemeSelector(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		LayoutInflater.from(context).inflate(R.layout.theme_selector, this);
		init();
	}

	public void setCollage(Context context, CollageContainer c) {
		cc = c;
		this.mContext = context;
	}
	public void setCollage(Context context, CollageContainer c, int position) {
		cc = c;
		this.mContext = context;
		setCollageBgImage(positionClicked);
	}

	

	private void init() {
		findViewById(R.id.close_frame).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				setVisibility(View.GONE);
			}
		});
		ColorPicker picker = findViewById(R.id.picker);
		picker.setOnColorSelectedListener(new ColorPicker.OnColorSelectedListener() {
			@Override
			public void onColorSelected(int color) {
				// The color is stored before it is applied, so the dialog buttons can apply it
				// again later.
				colorInt = color;
	
				setCollageColor();
			}
		});

		items = new ArrayList<ImageUri>();
		ImageUri uri;
		// Each pass pairs a thumbnail with its full image; for example, i = 5 gives
		// theme/thumb/t_5.png and theme/original/t_b5.png. The position field is left at 0.
		for (int i = 1; i <= 43; i++) {
			uri = new ImageUri();
			uri.thumbPath = "theme/thumb/t_" + i + ".png";
			uri.originalPath = "theme/original/t_b" + i + ".png";
			items.add(uri);
		}

		ImageListAdapter adapter = new ImageListAdapter(getContext(), items);
		TwoWayView lvItems = findViewById(R.id.list);
		lvItems.setAdapter(adapter);
		lvItems.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		positionClicked = position;
				setCollageBgImage(position);
			}
		});

	}

	private void setCollageBgImage(int position) {

		// Masked collages receive only the asset path, while other collages get the bitmap decoded
		// here.
		if (EditorMenuActivity.collageType == CollageSelectorActivity.CollageType.MASKED) {
			cc.setTexture(items.get(position).originalPath);
		} else {
			BitmapDrawable bg = new BitmapDrawable(getResources(), AssetsUtils.getBitmapFromAsset(getContext(),
			    items.get(position).originalPath));
			// REPEAT on both axes tiles the bitmap when it is smaller than the container.
			bg.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
			cc.setBackgroundDrawable(bg);
		}
		// mContext is set only by setCollage, so that call must have happened before this line.
		SharedPreferences pref = mContext.getSharedPreferences("com.cysavan.theme", Context.MODE_PRIVATE);
		boolean isThemePurchased = pref.getBoolean("is_theme_purchased", false);
	
		L.v("isThemePurchased-->"+isThemePurchased);
		if (!isThemePurchased) {
			waitForMin();
		}

	}

	/**
	 * Outside masked mode this method only logs, and the color is not applied to the collage.
	 */
	private void setCollageColor() {
		L.v("qqq setCollageColor colorInt-->"+colorInt);
		if (EditorMenuActivity.collageType == CollageSelectorActivity.CollageType.MASKED) {
			L.v("qqq if");
			cc.setMaskColor(colorInt);
		} else {
			L.v("qqq else");
		}
	}

	private void waitForMin() {
		// The Handler posts to the calling thread's looper, and showDialog runs there 1000 ms
		// later.
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			public void run() {
				showDialog();

			} 
		}, 1000);
	}

	private void showDialog() {
		AlertDialog.Builder dialog = new AlertDialog.Builder(mContext);
		dialog.setTitle("Themes are LOCKED");
		dialog.setMessage("All textures are locked! You can only change the colors for FREE! To unlock all textures / themes, please tap on Purchase button now!");
		dialog.setPositiveButton("Purchase", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				setCollageColor();
				startPurchaseActivity();

			}

		});
		dialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				setCollageColor();

			}
		});
		dialog.setIcon(android.R.drawable.ic_dialog_alert);
		// Because the dialog cannot be cancelled, the user must press a button. Both buttons
		// reapply the current color.
		dialog.setCancelable(false);
		dialog.show();
	}

	/**
	 * The context must be an Activity, or the cast throws. Request code 998 identifies the
	 * purchase result in that activity's onActivityResult.
	 */
	private void startPurchaseActivity() {
		((Activity) mContext).startActivityForResult(new Intent(mContext, PurchaseActivity.class), 998);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The method returns true for every event, so touches stop at this panel and do not reach
		// views beneath it.
		super.onTouchEvent(event);
		return true;
	}

}
