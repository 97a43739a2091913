/*
 * Hosts a photo collage. setCollageLayout inflates a template layout and wires each placeholder
 * image in it, so a tap stores the placeholder's id in the static selectedImageViewId. The tap
 * then opens either a change/cancel popup or a gallery/camera picker dialog. The picker starts an
 * activity for result on the hosting Activity, and the chosen Uri comes back through
 * addImageToPlaceHolder or its masked twin, which find the placeholder by that stored id and load
 * the image with Universal Image Loader. Stickers and text go into an extras layer, and a border
 * overlay sits above everything; bringAssetsToFront restores that stacking after each change. The
 * static counters and ids are shared with the editor activities and with the removable views, so
 * every container instance sees the same values.
 */
package com.cysavan.views;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.cysavan.CollageSelectorActivity;
import com.cysavan.EditorMenuActivity;
import com.cysavan.R;
import com.cysavan.helpers.FilesUtils;
import com.cysavan.helpers.L;
import com.cysavan.multitouch.MultiTouchListener;
import com.cysavan.popup.ActionItem;
import com.cysavan.popup.QuickAction;

import java.io.IOException;
import java.io.InputStream;
import java.util.Random;

public class CollageContainer extends RelativeLayout {
  /**
   * Counts placeholders that received their first image; replacing an image that is already set
   * does not increment it.
   */
  public static int totalSetImages = 0;
  /**
   * Id of the placeholder tapped last. It is also stored as that view's tag, and it is read again
   * when the picked image comes back.
   */
  public static int selectedImageViewId = 0;
  private Context mContext;

  // Overlay showing the border
  private ImageView border;

  private RelativeLayout extras_container;
  private LayoutInflater inflater;
  /**
   * Static, so each newly constructed container overwrites it; the static resetViews searches from
   * it when given no view group.
   */
  private static View mainViewCC;
  private QuickAction quickAction;
  /**
   * Incremented once for each placeholder found while a template is wired.
   */
  public static int totalImageView;


  /**
   * Drawable resource id of the mask. setCollageMaskImage sets it and setTexture decodes it again,
   * so setTexture depends on it being set first.
   */
  private int drawbleMask;

  /**
   * Id of the currently focused removable view, -77 initially
   */
  public static int focusedViewIdGlobal = -77;

  public CollageContainer(Context context, AttributeSet attrs) {
    super(context, attrs);
    mContext = context;
    init(attrs, 0);
  }

  public CollageContainer(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    mContext = context;
    init(attrs, defStyle);
  }

  /**
   * Creates the border and extras layers and the change/cancel quick action popup
   *
   * @param attrs    view attributes
   * @param defStyle default style
   */
  private void init(AttributeSet attrs, int defStyle) {
    setFocusable(true);
    setFocusableInTouchMode(true);
    // Runs during construction, before the view has a parent, so the walk up finds no ancestor and
    // resetViews ends up searching this container.
    mainViewCC = getRootView();
    border = new ImageView(getContext());
    extras_container = new RelativeLayout(getContext());
    RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
        LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    extras_container.setLayoutParams(lp);

    inflater =
        (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    // Action ids 2 and 3 identify the two items; the listener below acts only on 2, the change
    // item, so cancel triggers nothing here.
    ActionItem changeItem = new ActionItem(2, "CHANGE", getResources().getDrawable(R.drawable.ic_popup_change));
    ActionItem cancelItem = new ActionItem(3, "CANCEL", getResources().getDrawable(R.drawable.menu_cancel));
    quickAction = new QuickAction(mContext, LinearLayout.VERTICAL);
    quickAction.addActionItem(changeItem);
    quickAction.addActionItem(cancelItem);
    quickAction.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {
      @Override
      public void onItemClick(QuickAction source, int pos, int actionId) {
        if (actionId == 2) {
          openPhotoPicker();
        }
      }
    });

    // The extras layer is the first child. Templates and the border are added after it, so
    // bringAssetsToFront is what lifts it above them.
    addView(extras_container);
  }

  /**
   * Inflates a template and wires its placeholders according to EditorMenuActivity.collageType:
   * SVG templates are searched for SvgMaskedImageView, and all others for TouchImageView. The
   * template is appended last, so it draws above the extras layer until a later call lifts the
   * extras and the border again.
   */
  public void setCollageLayout(int layout) {
    RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
        LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    extras_container.setLayoutParams(lp);

    // Inflated with a null parent, so the template gets no layout params from XML and the
    // MATCH_PARENT params must be set on the next line.
    View templateView = inflater.inflate(layout, null);
    templateView.setLayoutParams(lp);

    if (EditorMenuActivity.collageType == CollageSelectorActivity.CollageType.MASKED) {
      L.v("MASKED");
    }

    if (EditorMenuActivity.collageType == CollageSelectorActivity.CollageType.SVG) {
      // The cast assumes the template's root view is a ViewGroup.
      traverseMaskedImageViews((ViewGroup) templateView);
    } else {
      traverseImageViews((ViewGroup) templateView);
    }

    this.addView(templateView);
  }

  /**
   * The template must contain a view with id ivMask, so this is called after setCollageLayout.
   */
  public void setCollageMaskImage(int drawbleId) {
    this.drawbleMask = drawbleId;

    ImageView ivMask = findViewById(R.id.ivMask);
    ivMask.setImageResource(this.drawbleMask);
  }

  /**
   * Walks depth-first. Each SvgMaskedImageView gets a tag equal to its own id plus a click
   * handler, and nested view groups are searched recursively. The return value is null in every
   * case.
   */
  private SvgMaskedImageView traverseMaskedImageViews(final ViewGroup root) {
    for (int i = 0; i < root.getChildCount(); i++) {
      View view = root.getChildAt(i);
      if (view instanceof SvgMaskedImageView) {
        final SvgMaskedImageView imageView = (SvgMaskedImageView) view;
        imageView.setTag(imageView.getId());

        totalImageView++;

        imageView.setOnClickListener(new OnClickListener() {
          @Override
          public void onClick(final View v) {
            // Reads back the tag set above, giving the id that addImageToPlaceHolderMasked will
            // look up.
            selectedImageViewId = (Integer) v.getTag();

            // A filled placeholder offers change or cancel; an empty one goes straight to the
            // picker.
            if (imageView.hasImage()) {
              quickAction.show(v);
              quickAction.setAnimStyle(3);
            } else {
              openPhotoPicker();
            }
          }
        });
      } else if (view instanceof ViewGroup) {
        traverseMaskedImageViews((ViewGroup) view);
      }
    }
    return null;
  }

  /**
   * Same walk as traverseMaskedImageViews, applied to TouchImageView placeholders in non-SVG
   * templates.
   */
  private TouchImageView traverseImageViews(final ViewGroup root) {
    for (int i = 0; i < root.getChildCount(); i++) {
      View view = root.getChildAt(i);
      if (view instanceof TouchImageView) {
        final TouchImageView imageView = (TouchImageView) view;
        imageView.setTag(imageView.getId());

        totalImageView++;

        imageView.setOnClickListener(new OnClickListener() {
          @Override
          public void onClick(final View v) {
            selectedImageViewId = (Integer) v.getTag();

            if (imageView.hasImage()) {
              quickAction.show(v);
              quickAction.setAnimStyle(3);
            } else {
              openPhotoPicker();
            }
          }
        });
      } else if (view instanceof ViewGroup) {
        traverseImageViews((ViewGroup) view);
      }
    }
    return null;
  }

  /**
   * Shows a dialog offering gallery, camera or cancel. Both pick paths go through
   * startActivityForResult, so mContext must be an Activity, and the result arrives in that
   * activity's onActivityResult rather than in this view.
   */
  private void openPhotoPicker() {
    final Dialog dialog = new Dialog(mContext);
    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    dialog.setContentView(R.layout.dialog_select_image);

    TextView tvGallery = dialog.findViewById(R.id.tv_dialog_gallery);
    tvGallery.setOnClickListener(new OnClickListener() {
      public void onClick(View v) {
        // Gallery pick sent with request code 777, which the activity's result handling has to
        // match.
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        ((Activity) mContext).startActivityForResult(intent, 777);

        dialog.dismiss();
      }
    });

    TextView tvCamera = dialog.findViewById(R.id.tv_dialog_camera);
    tvCamera.setOnClickListener(new OnClickListener() {
      public void onClick(View v) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        // Ensure that there's a camera activity to handle the intent
        if (intent.resolveActivity(mContext.getPackageManager()) != null) {
          // The camera writes its full image to the Uri from FilesUtils instead of returning it;
          // request code 888 marks this path.
          intent.putExtra(MediaStore.EXTRA_OUTPUT, FilesUtils.getOutputMediaFileUri(getContext()));
          intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

          ((Activity) mContext).startActivityForResult(intent, 888);
        } else {
          L.v("No Camera App Found");
        }

        dialog.dismiss();
      }
    });

    // if decline button is clicked, close the custom dialog
    TextView tvCancel = dialog.findViewById(R.id.tv_dialog_cancel);
    tvCancel.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        // Close dialog
        dialog.dismiss();
      }
    });

    dialog.show();
  }


  /**
   * Replaces this view's layout params with a square of the smaller current side, centred
   * horizontally with 12 px margins on the top and sides. For a 1080 by 1500 view the square is
   * 1080 by 1080. It reads getWidth and getHeight, which are 0 before the first layout, and the
   * LinearLayout params assume the parent is a LinearLayout.
   */
  public void reSize() {
    int w = getWidth();
    int h = getHeight();

    LinearLayout.LayoutParams lp = null;
    if (w < h) {
      lp = new LinearLayout.LayoutParams(w, w);
    } else {
      lp = new LinearLayout.LayoutParams(h, h);
    }

    lp.gravity = Gravity.CENTER_HORIZONTAL;
    lp.setMargins(12, 12, 12, 0);
    setLayoutParams(lp);
  }

  /**
   * Adds ImageView overlayViews to container view of width and height match_parent.
   *
   * @param imageView which is to be added as overlay
   * @param bitmap    bitmap which is to be set to that imageView
   */
  private void addOverlay(ImageView imageView, Bitmap bitmap) {
    // Removes imageView view
    removeView(imageView);
    // Removing the view first lets the add below place it as the last child. On the first call the
    // border is not yet a child, and the removal has no effect.
    imageView.setImageBitmap(bitmap);

    // Creates new layout params width and height match parent
    RelativeLayout.LayoutParams params =
        new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    imageView.setLayoutParams(params);

    /*
     * Adds view to last index of this container view whose width and height are
      * match_parent
     */
    addView(imageView);

    // Invoked whenever overlay has to added in the view
    bringAssetsToFront();
  }

  /**
   * Invoked when new border has to added in view
   *
   * @param bitmap The borderBitmap which has to set in overlayed view
   */
  public void setBorder(Bitmap bitmap) {
    addOverlay(border, bitmap);
  }

  /**
   * bringChildToFront moves a child to the end of the drawing order, so calling it for the extras
   * first and the border second leaves the border on top. If no border has been set yet, the
   * second call finds no such child and does nothing.
   */
  private void bringAssetsToFront() {
    bringChildToFront(extras_container);
    bringChildToFront(border);

    requestLayout();
    invalidate();
  }

  /**
   * Receives the picked image's Uri after a placeholder tap. It finds the view by
   * selectedImageViewId and increments both counters only when the placeholder was empty.
   */
  public void addImageToPlaceHolder(Uri uri) {
    // Get current clicked TouchImageView on the basis imageId
    TouchImageView iv = findViewById(selectedImageViewId);
    if (iv == null) {
      L.e("iv == null");
    } else {
      if (iv.hasImage()) {
        L.v("ImageView has image, changing the image");
      } else {
        totalSetImages++;
        CollageSelectorActivity.totalImagesAdded++;
      }

      setImage(uri, iv);
    }
  }

  /**
   * Masked twin of addImageToPlaceHolder; it also attaches a new MultiTouchListener to the
   * placeholder on every call.
   */
  public void addImageToPlaceHolderMasked(Uri uri) {
    // Get current clicked SvgMaskedImageView on the basis imageId
    SvgMaskedImageView iv = findViewById(selectedImageViewId);

    if (iv == null) {
      L.v("iv == null");
    } else {
      if (iv.hasImage()) {
        L.v("ImageView has image, changing the image");
      } else {
        totalSetImages++;
        CollageSelectorActivity.totalImagesAdded++;
      }

      setImageMasked(uri, iv);
      iv.setOnTouchListener(new MultiTouchListener());
    }
  }


  /**
   * Loads uri into iv through ImageLoader, which loads asynchronously, and records it in
   * EditorMenuActivity.imageViewsUri under selectedImageViewId rather than under iv's own id. It
   * therefore relies on iv being the selected placeholder. When the map or the uri is null, it
   * only logs.
   */
  public void setImage(Uri uri, TouchImageView iv) {
    if (EditorMenuActivity.imageViewsUri == null) {
      L.e("EditorMenuActivity.imageViewsUri == null");
    }
    else if (uri == null) {
      L.e("uri == null");
    }
    else {
      L.e("uri != null");
      if (iv == null) {
        L.e("iv == null");
      } else {
        iv.setCanClick(true);
        iv.setScaleType(ImageView.ScaleType.CENTER_CROP);

        // Options: memory and disk caching, rotation from EXIF data, integer-factor downsampling
        // to the view size, and 16-bit RGB_565 pixels.
        DisplayImageOptions.Builder displayOptionsBuilder = new DisplayImageOptions.Builder();
        displayOptionsBuilder.cacheInMemory(true);
        displayOptionsBuilder.cacheOnDisk(true);
        displayOptionsBuilder.considerExifParams(true);
        displayOptionsBuilder.imageScaleType(ImageScaleType.IN_SAMPLE_INT);
        displayOptionsBuilder.bitmapConfig(Bitmap.Config.RGB_565);
        DisplayImageOptions options = displayOptionsBuilder.build();
        ImageLoader.getInstance().displayImage(uri.toString(), iv,
            options);

        // The view is marked as filled right away, before the load finishes, so a second tap
        // already opens the change popup.
        iv.setHasImage(true);

        EditorMenuActivity.imageViewsUri.put(selectedImageViewId, uri);

        EditorMenuActivity.lastClickedImageViewId = selectedImageViewId;

        bringAssetsToFront();

        System.gc();
      }
    }
  }

  /**
   * Same steps as setImage, applied to an SvgMaskedImageView.
   */
  public void setImageMasked(Uri uri, SvgMaskedImageView iv) {
    if (EditorMenuActivity.imageViewsUri == null) {
      L.e("EditorMenuActivity.imageViewsUri == null");
    }
    else if (uri == null) {
      L.e("uri == null");
    }
    else {
      L.e("uri != null");
      if (iv == null) {
        L.e("iv == null");
      } else {
        iv.setCanClick(true);
        iv.setScaleType(ImageView.ScaleType.CENTER_CROP);

        DisplayImageOptions.Builder displayOptionsBuilder = new DisplayImageOptions.Builder();
        displayOptionsBuilder.cacheInMemory(true);
        displayOptionsBuilder.cacheOnDisk(true);
        displayOptionsBuilder.considerExifParams(true);
        displayOptionsBuilder.imageScaleType(ImageScaleType.IN_SAMPLE_INT);
        displayOptionsBuilder.bitmapConfig(Bitmap.Config.RGB_565);
        DisplayImageOptions options = displayOptionsBuilder.build();
        ImageLoader.getInstance().displayImage(uri.toString(), iv,
            options);

        iv.setHasImage(true);

        EditorMenuActivity.imageViewsUri.put(selectedImageViewId, uri);

        EditorMenuActivity.lastClickedImageViewId = selectedImageViewId;

        bringAssetsToFront();

        System.gc();
      }
    }
  }

  /**
   * Adds a sticker bitmap to the extras layer under a random id. resetViews runs before the new
   * view is added, so it hides the remove buttons of all existing removable views. The new view
   * keeps its button, because the button starts visible.
   */
  public void addEmotion(Bitmap emotionBitmap) {
    RemovableImageView iv = new RemovableImageView(getContext());

    int id = randomViewId();
    resetViews(null, id);
    iv.setId(id);
    iv.setImage(emotionBitmap);

    extras_container.addView(iv);

    bringAssetsToFront();
  }

  /**
   * Same steps as addEmotion, applied to a text item.
   */
  public void addText(String text) {
    RemovableTextView tv = new RemovableTextView(getContext());
    int id = randomViewId();
    resetViews(null, id);
    tv.setId(id);
    tv.setText(text);

    extras_container.addView(tv);
    bringAssetsToFront();
  }

  /**
   * Resets remove button click and visibility of all removable image and text views,
   * except the focused one
   *
   * @param inView           view group to search, or null for the root view
   * @param focusedImageView id of the view that keeps its remove button
   *
   * @return null
   */

  public static View resetViews(ViewGroup inView, int focusedImageView) {
    // Stored globally even when no view carries that id.
    focusedViewIdGlobal = focusedImageView;
    // Null means the search starts from mainViewCC, which belongs to the container constructed
    // last.
    if (inView == null) {
      inView = (ViewGroup) mainViewCC;
    }

    // Walks depth-first. Removable views are ViewGroups too, but they match the earlier branches,
    // so their insides are never searched.
    for (int i = 0; i < inView.getChildCount(); i++) {
      View v = inView.getChildAt(i);
      if (v instanceof RemovableImageView) {
        int focusedViewId = v.getId();
        if (focusedViewId == focusedImageView) {
          ((RemovableImageView) v).setFocus();
        } else {
          ((RemovableImageView) v).removeFocus();
        }
      } else if (v instanceof RemovableTextView) {
        int focusedViewId = v.getId();
        if (focusedViewId == focusedImageView) {
          ((RemovableTextView) v).setFocus();
        } else {
          ((RemovableTextView) v).removeFocus();
        }
      }
      // If v is instance of ViewGroup, recursive call
      else if (v instanceof ViewGroup) {
        resetViews((ViewGroup) v, focusedImageView);
      }
    }
    return null;
  }

  /**
   * Returns an id from 1 to 9999, since nextInt(9999) yields 0 to 9998.
   */
  private int randomViewId() {
    Random rnd = new Random();
    return rnd.nextInt(9999) + 1;
  }

  public void setMaskColor(int color) {
    ImageView ivMask = findViewById(R.id.ivMask);
    ivMask.setColorFilter(color);
  }


  /**
   * Fills the mask shape with a texture from the assets. The texture is stretched to the mask
   * bitmap's size and drawn first; then the mask is drawn over it with DST_IN, which keeps the
   * texture scaled by the mask's alpha. Opaque mask pixels therefore show the texture and
   * transparent ones stay transparent. drawbleMask must already be set by setCollageMaskImage.
   */
  public void setTexture(String texturePath) {
    Bitmap textureBitmap = getBitmapFromAsset(getContext(), texturePath);

    Bitmap maskBitmap = BitmapFactory.decodeResource(getResources(), drawbleMask);

    ImageView ivMask = findViewById(R.id.ivMask);
    // A transparent colour filter leaves pixels unchanged, which clears any earlier setMaskColor
    // tint.
    ivMask.setColorFilter(Color.TRANSPARENT);

    Bitmap resizedTextureBitmap = Bitmap.createScaledBitmap(textureBitmap, maskBitmap.getWidth(), maskBitmap.getHeight(), true);

    // ARGB_8888 keeps an alpha channel for the cut-out.
    Bitmap resultBitmap = Bitmap.createBitmap(maskBitmap.getWidth(), maskBitmap.getHeight(), Bitmap.Config.ARGB_8888);

    Canvas canvas = new Canvas(resultBitmap);

    // Keep the texture only where the mask is opaque
    Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
    // Drawn with a null paint so the texture is copied as is; only the mask draw uses DST_IN.
    canvas.drawBitmap(resizedTextureBitmap, 0, 0, null);

    canvas.drawBitmap(maskBitmap, 0, 0, paint);

    paint.setXfermode(null);


    ivMask.setImageBitmap(resultBitmap);
  }

  /**
   * Returns null when the asset cannot be opened; decodeStream also returns null for data it
   * cannot decode.
   */
  public static Bitmap getBitmapFromAsset(Context context, String strName) {
    AssetManager assetManager = context.getAssets();
    Bitmap bitmap = null;
    InputStream istr;
    try {
      istr = assetManager.open(strName);
      bitmap = BitmapFactory.decodeStream(istr);
      istr.close();
    } catch (IOException e) {
      e.printStackTrace();
    }
    return bitmap;
  }
}
