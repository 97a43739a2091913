/*
 * Runs the collage editor screen: it builds the chosen collage template in a CollageContainer,
 * lets the user add photos, text, emoji, frames and themes, and exports the result as a PNG for
 * sharing. onCreate reads the collage type and index from the launching intent and, once the
 * container has been laid out, applies the matching mask drawable. Results from picker, camera and
 * purchase screens come back through onActivityResult and are routed into the container by request
 * code. Interstitial ads alternate between AdMob and AppLovin using counters and a flag kept as
 * static fields on CollageSelectorActivity, checked on every onResume. Leaving the editor clears
 * temp files, the static image map and CollageContainer's static counters.
 */
package com.cysavan;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.applovin.adview.AppLovinInterstitialAd;
import com.applovin.sdk.AppLovinSdk;
import com.flurry.android.FlurryAgent;
import com.google.ads.consent.ConsentInformation;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.cysavan.CollageSelectorActivity.CollageType;
import com.cysavan.helpers.AssetsUtils;
import com.cysavan.helpers.DialogUtils;
import com.cysavan.helpers.FilesUtils;
import com.cysavan.helpers.L;
import com.cysavan.views.CollageContainer;
import com.cysavan.views.FrameSelector;
import com.cysavan.views.RemovableImageView;
import com.cysavan.views.RemovableTextView;
import com.cysavan.views.ThemeSelector;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.HashMap;

public class EditorMenuActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Request code passed to requestPermissions for the storage permission;
     * onRequestPermissionsResult only reacts to results carrying this same value.
     */
    private int STORAGE_PERMISSION_CODE = 99;
    /**
     * The collage being edited; found in onCreate and set to null again by backPressed after its
     * child views are removed.
     */
    private CollageContainer cc;
    private CheckBox dontShowAgain;
    public static int lastClickedImageViewId = -99;
    /**
     * Static, so it outlives this activity instance; backPressed clears it so a new editor session
     * starts with an empty map.
     */
    public static HashMap<Integer, Uri> imageViewsUri = new HashMap<>();
    /**
     * Static flag that limits the smiley hint dialog to one showing while it stays true; callers
     * check it before calling showAlertDialogAddSmiley, and backPressed does not reset it.
     */
    public static boolean isShowAddSmilyMsg = false;
    /**
     * Set from the intent on each onCreate; onActivityResult reads it to choose masked placement
     * for SVG collages, and onClick reads it to block frames and themes for STYLE collages.
     */
    public static CollageType collageType;
    private FrameSelector frameSelector;
    private ThemeSelector themeSelector;
    /**
     * Zero-based template index from the intent; setCollageNormal and setCollageStyle add one
     * before matching it to a drawable.
     */
    private static int collageId;
    private Context mContext;

    private AdView mAdView;
    private InterstitialAd mInterstitialAd;

    @Override
    protected void onStart() {
        // Paired with onEndSession in onStop so each visible period of this screen is reported as
        // one analytics session.
        FlurryAgent.onStartSession(this);
        super.onStart();
    }

    @Override
    protected void onStop() {
        FlurryAgent.onEndSession(this);
        super.onStop();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_editor_menu2);
        mContext = EditorMenuActivity.this;


        mAdView = findViewById(R.id.adView);

        AdRequest adRequest = new AdRequest.Builder().build();
        // The interstitial is loaded on every create, whatever the ads flag says; the callback
        // fills mInterstitialAd later, so the show methods must handle it still being null.
        InterstitialAd.load(this, getResources().getString(R.string.inter_ad_unit_id), adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                        // The mInterstitialAd reference will be null until
                        // an ad is loaded.
                        mInterstitialAd = interstitialAd;
                        Log.i("interstial", "onAdLoaded");
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        Log.i("interstial", loadAdError.getMessage());
                        mInterstitialAd = null;
                    }
                });



        // Banner display and AppLovin setup depend on the ads flag owned by
        // CollageSelectorActivity; when it is off the banner view is removed from layout with
        // GONE.
        if (CollageSelectorActivity.isShowAds) {
            L.v("mAdView.getHeight()-->" + mAdView.getHeight());
            showBannerAd();
            intializeAds();
        } else {
            mAdView.setVisibility(View.GONE);
            L.v("ELSE Don't show ads");
        }

        // Both values come from the launching activity; a missing collageID falls back to 0, which
        // selects the first template.
        collageType = (CollageType) getIntent().getSerializableExtra("setCollageType");
        collageId = getIntent().getIntExtra("collageID", 0);

        // STYLE collages show the frame and theme buttons in their inactive look; the clicks are
        // still handled, and onClick answers them with an info dialog instead of opening a
        // selector.
        if (collageType == CollageType.STYLE) {
            ((ImageView) findViewById(R.id.frame)).setImageResource(R.drawable.frames_button_inactive);
            ((ImageView) findViewById(R.id.theme)).setImageResource(R.drawable.theme_button_inactive);
        }

        // On a new activity instance cc starts null, so this block runs once per creation and
        // binds the container before the selectors below receive it.
        if (cc == null) {
            L.v("CC NULL");
            cc = findViewById(R.id.collage_container);
            // Posting defers the work until after the first layout pass, when the container has a
            // real size; calling reSize and setting the mask directly in onCreate would run before
            // that size exists.
            cc.post(new Runnable() {

                @Override
                public void run() {
                    // Here you can get the size :)
                    cc.reSize();
                    // STYLE picks from the theme drawables and every other type from the collage
                    // drawables; both reuse the same base layout.
                    if (collageType == CollageType.STYLE) {
                        setCollageStyle(collageId);
                    } else {
                        setCollageNormal(collageId);
                    }
                }
            });
        }
        findViewById(R.id.ivCollage).setOnClickListener(this);
        findViewById(R.id.ivAddText).setOnClickListener(this);
        findViewById(R.id.shopping).setOnClickListener(this);

        frameSelector = findViewById(R.id.frame_selector);
        // The selectors get the container reference here, before the posted runnable has set its
        // layout and mask.
        frameSelector.setFrames(cc);
        findViewById(R.id.frame).setOnClickListener(this);

        themeSelector = findViewById(R.id.theme_selector);
        themeSelector.setCollage(mContext, cc);
        findViewById(R.id.theme).setOnClickListener(this);
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // Always call the superclass so it can save the view hierarchy state
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        // Always call the superclass so it can restore the view hierarchy state
        super.onRestoreInstanceState(savedInstanceState);
    }


    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every resume, including returns from the image picker, camera and purchase
        // screens, so the counters below are rechecked after each such trip.
        if (CollageSelectorActivity.isShowAds) {
            showAds();
            showShareAd();
        } else {
            if (mAdView != null) {
                mAdView.setVisibility(View.GONE);
                L.v("ELSE Don't show ads");
            }

        }
    }


    /**
     * Makes the banner visible again before requesting, since onResume may have hidden it with
     * GONE.
     */
    private void showBannerAd() {
        mAdView.setVisibility(View.VISIBLE);
        AdRequest adRequest = new AdRequest.Builder()
                .build();

        mAdView.loadAd(adRequest);
    }

    /**
     * Starts the AppLovin SDK; the readiness check result is ignored here and is checked again in
     * showAppLovinAd and showAppLovinShareAd before showing.
     */
    private void intializeAds() {
        AppLovinSdk.initializeSdk(mContext);
        AppLovinInterstitialAd.isAdReadyToDisplay(this);
    }

    /**
     * Shows an interstitial only when images added exceed the last ad point by more than one and
     * are a multiple of three. Example: showAdForImage 0 and totalImagesAdded 3 gives 3 > 1 and 3
     * % 3 == 0, so an ad shows; with the mark then at 3, the next qualifying total is 6 (6 > 4).
     */
    private void showAds() {
        if (CollageSelectorActivity.totalImagesAdded > (CollageSelectorActivity.showAdForImage + 1)) {
            if (CollageSelectorActivity.totalImagesAdded % 3 == 0) {
                // The flag chooses the network: true means AppLovin is next, false means AdMob.
                if (CollageSelectorActivity.flagInterstial) {
                    showAppLovinAd();
                } else {
                    showAdMobInter();
                }
            } else {
                L.v("ads skip adddsss");
            }
        } else {
            L.v("ads skip adddsss");
        }
    }

    /**
     * The flag and mark are updated even when no AdMob ad was ready, so the turn passes to
     * AppLovin and the image counter must climb again before another try.
     */
    private void showAdMobInter() {
        if (mInterstitialAd != null) {
            mInterstitialAd.show(this);
        } else {
            Log.d("TAG", "The interstitial ad wasn't ready yet.");
        }
        CollageSelectorActivity.flagInterstial = true;
        CollageSelectorActivity.showAdForImage = CollageSelectorActivity.totalImagesAdded;
    }

    /**
     * Same scheme as showAds but for shares, with a step of two. Example: showAdForShare 0 and
     * shareCount 2 gives 2 > 1 and even, so an ad shows; after the mark moves to 2, the next one
     * needs shareCount 4.
     */
    private void showShareAd() {
        if (CollageSelectorActivity.shareCount > CollageSelectorActivity.showAdForShare + 1) {
            if (CollageSelectorActivity.shareCount % 2 == 0) {
                if (CollageSelectorActivity.flagInterstial) {
                    showAppLovinShareAd();
                } else {
                    showAdMobSharedAd();
                }
            }
        }
    }

    /**
     * As in showAdMobInter, the turn and the share mark move whether or not an ad was actually
     * shown.
     */
    private void showAdMobSharedAd() {
        if (mInterstitialAd != null) {
            mInterstitialAd.show(this);
        } else {
            Log.d("TAG", "The interstitial ad wasn't ready yet.");
        }
        CollageSelectorActivity.flagInterstial = true;
        CollageSelectorActivity.showAdForShare = CollageSelectorActivity.shareCount;
    }

    /**
     * Unlike the AdMob path, state changes only when an ad is really shown; if none is ready the
     * flag stays true and AppLovin is tried again on the next qualifying resume.
     */
    private void showAppLovinAd() {
        if (AppLovinInterstitialAd.isAdReadyToDisplay(this)) {
            AppLovinInterstitialAd.show(this);
            CollageSelectorActivity.flagInterstial = false;
            CollageSelectorActivity.showAdForImage = CollageSelectorActivity.totalImagesAdded;
        } else {
            L.v("AppLovin No ad is available to display");
        }
    }

    /**
     * Share variant of showAppLovinAd: the flag and share mark move only after an ad is shown.
     */
    private void showAppLovinShareAd() {
        if (AppLovinInterstitialAd.isAdReadyToDisplay(this)) {
            AppLovinInterstitialAd.show(this);
            CollageSelectorActivity.flagInterstial = false;
            CollageSelectorActivity.showAdForShare = CollageSelectorActivity.shareCount;
        } else {
            L.v("AppLovin No ad is available to display");
        }
    }

    /**
     * The preference holds the strings "checked" or "NOT checked" rather than a boolean; any value
     * other than "checked", including the default, lets the dialog show.
     */
    public void showAlertDialogAddSmiley() {
        String skipMessage = mContext.getSharedPreferences("com.cysavan.dialog_prefs", Context.MODE_PRIVATE).getString("skipMessage", "NOT checked");
        if (!skipMessage.equals("checked")) {
            alertDialogAddSmiley();
        }
    }

    /**
     * The checkbox is read only when Ok is pressed, so closing the dialog any other way stores
     * nothing and the hint may appear again in a later session.
     */
    private void alertDialogAddSmiley() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View view = inflater.inflate(R.layout.checkbox, null);
        // Kept in a field so the Ok listener below can read the checkbox state when it runs.
        dontShowAgain = view.findViewById(R.id.skip);
        builder.setView(view);
        builder.setTitle("INFO");
        builder.setMessage("Tap on photo to dismiss the close button.");
        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String checkBoxResult = "NOT checked";
                if (dontShowAgain.isChecked())
                    checkBoxResult = "checked";

                SharedPreferences settings = mContext.getSharedPreferences("com.cysavan.dialog_prefs", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = settings.edit();
                editor.putString("skipMessage", checkBoxResult);

                // Apply the edits
                editor.apply();
            }
        });
        builder.show();
        // Set right after show, so the flag is true even before the user answers the dialog.
        isShowAddSmilyMsg = true;
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.editor_menu, menu);

        // Show "reset ad consent" option only for users in the EEA or with unknown location.
        menu.findItem(R.id.action_reset_ad_consent).setVisible(
                ConsentInformation.getInstance(this).isRequestLocationInEeaOrUnknown());
        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        // Each handled item returns true to mark the event consumed; anything else falls through
        // to the superclass.
        switch (id) {
            case R.id.action_info:
                startActivity(new Intent(this, InfoActivity.class));
                return true;
            case R.id.action_more:
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("https://play.google.com/store/apps/developer?id=Example+Developer"));
                startActivity(intent);
                return true;
            case R.id.action_photo_maker:
                startActivity(new Intent(this, PhotoMakerAdActivity.class));
                return true;
            case R.id.action_photo_joiner:
                startActivity(new Intent(this, PhotoJoinerAdActivity.class));
                return true;

            case R.id.action_share:

                // The share path needs write access to external storage; without it the request is
                // made and nothing is saved, so the user must tap share again after granting.
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    L.v("totalSetImages-->" + CollageContainer.totalSetImages + ">= totalImageView-->" + CollageContainer.totalImageView);
                    // Sharing needs every image slot filled. Example: 3 images set in a 4-slot
                    // collage gives 3 >= 4 false, so the info dialog shows instead.
                    if (CollageContainer.totalSetImages >= CollageContainer.totalImageView) {
                        if (shareCreatedCollage()) {
                            // The share counter rises only after a successful save, which is what
                            // showShareAd later compares against.
                            CollageSelectorActivity.shareCount++;
                            DialogUtils.showAlertDialog(this, "Gallery", "Collage Saved!");
                        }
                    } else {
                        DialogUtils.showAlertDialog(this, "Info", "Please add images in all sections.");
                    }
                } else {
                    requestStoragePermission();
                }
                return true;
            // Handle the action by updating the ad consent.
            case R.id.action_reset_ad_consent:
                // reset runs before init on the same new instance, so consent is cleared and then
                // requested again.
                TempConsent tempConsent = new TempConsent(this, null);
                tempConsent.reset();
                tempConsent.init();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    private void requestStoragePermission() {
        // True only after an earlier denial without "don't ask again", so the explanation dialog
        // precedes the system prompt in that case; otherwise the system prompt appears directly.
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            //If the user has denied the permission previously your code will come to this block
            //Here you can explain why you need this permission
            //Explain here why you need this permission
            new AlertDialog.Builder(this)
                    .setTitle("Permission Needed")
                    .setMessage("If you want to share and edit your photos, you need this permission in order for the app to work")
                    .setPositiveButton("ok", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            //And finally ask for the permission
                            ActivityCompat.requestPermissions(EditorMenuActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, STORAGE_PERMISSION_CODE);
                        }
                    })
                    .setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .create().show();
        } else {
            //And finally ask for the permission
            ActivityCompat.requestPermissions(EditorMenuActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, STORAGE_PERMISSION_CODE);
        }
    }


    /**
     * Only reports the outcome with a toast; it does not resume the share, which must be started
     * again from the menu.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        //Checking the request code of our request
        if (requestCode == STORAGE_PERMISSION_CODE) {
            //If permission is granted
            if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                //Displaying a toast
                Toast.makeText(this, "Saving Photos Permission GRANTED", Toast.LENGTH_SHORT).show();
            } else {
                //Displaying another toast if permission is not granted
                Toast.makeText(this, "Saving Photos Permission DENIED", Toast.LENGTH_SHORT).show();
            }
        }
    }


    /**
     * Focus is cleared before the snapshot in saveImageFromBitmap so the capture shows the views
     * in their unfocused state; -77 is the value compared against to mean no view holds focus.
     */
    private boolean shareCreatedCollage() {
        // Remove any selected image remove icon
        if (CollageContainer.focusedViewIdGlobal != -77) {
            View view = this.findViewById(CollageContainer.focusedViewIdGlobal);
            if (view instanceof RemovableImageView)
                ((RemovableImageView) view).removeFocus();
            else if (view instanceof RemovableTextView)
                ((RemovableTextView) view).removeFocus();
            else L.v("something else");
        }

        return saveImageFromBitmap();
    }

    /**
     * Snapshots the container, writes it as PNG to the path from FilesUtils, and opens the share
     * chooser; it returns true only when the file was written and the chooser started, and any
     * failure shows a toast and returns false.
     */
    private boolean saveImageFromBitmap() {
        cc.setDrawingCacheEnabled(true);
        // createBitmap copies the drawing cache, so the copy stays usable after the cache is
        // turned off on the next line.
        Bitmap screenDrawing = Bitmap.createBitmap(cc.getDrawingCache());
        cc.setDrawingCacheEnabled(false);

        try {
            Uri destUri = FilesUtils.getSavedOutputMediaFileUri();
            boolean saved = false;
            if (destUri != null) {
                OutputStream os = null;
                try {
                    os = new FileOutputStream(destUri.getPath());
                    // PNG is lossless, so the quality argument of 100 has no effect; saved takes
                    // the boolean result of compress.
                    saved = screenDrawing.compress(Bitmap.CompressFormat.PNG, 100, os);
                } catch (IOException e) {
                    L.e("Cannot open file: " + e);
                } catch (Exception ex) {
                    L.e("Cannot open file: " + ex);
                } finally {
                    // The stream is flushed and closed even if compress threw; a failure while
                    // closing marks the save as failed.
                    try {
                        L.v("Flush called");
                        if (os != null) {
                            os.flush();
                            os.close();
                            screenDrawing.recycle();
                        }
                    } catch (IOException e) {
                        saved = false;
                        e.printStackTrace();
                    }
                }
            }

            if (destUri != null) {
                // A path that is present but empty is treated as a failure as well as a false save
                // result.
                if (saved && !destUri.getPath().isEmpty()) {
                    customShareChooser(destUri);
                    return true;
                } else {
                    L.e("Cannot save " + destUri.getPath());
                    Toast.makeText(this, "Unable to create file", Toast.LENGTH_LONG).show();
                }
            } else {
                L.e("destUri == NULL");
                Toast.makeText(this, "Unable to create file", Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }


    /**
     * Registers the saved file with the media scanner so galleries can list it, then offers
     * sharing through a chooser.
     */
    private void customShareChooser(Uri imageUri) {
        MediaScannerConnection.scanFile(this, new String[]{imageUri.getPath()}, new String[]{"image/png"}, null);

        Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
        shareIntent.setType("image/png");
        shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, "Image created using PhotoJoiner App");
        // Other apps get a content URI from the FileProvider authority instead of a raw file path,
        // and the read-grant flag lets the receiver open it.
        shareIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(this, "com.cysavan.provider", new File(imageUri.getPath())));
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        Intent saveToPhotosIntent = new Intent(this, SaveImageActivity.class);
        saveToPhotosIntent.putExtra(Intent.EXTRA_TITLE, "Save to Photo Gallery");

        Intent openInChooser = new Intent(Intent.ACTION_CHOOSER);
        openInChooser.putExtra(Intent.EXTRA_INTENT, shareIntent);
        openInChooser.putExtra(Intent.EXTRA_TITLE, "Share to others..");
        // EXTRA_INITIAL_INTENTS adds the in-app save screen as an extra entry in the chooser next
        // to the apps that can receive the share.
        Intent[] intentArray = {saveToPhotosIntent};
        openInChooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentArray);

        startActivity(openInChooser);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request codes select the source: 456 emoji path, 777 picked image URI, 888 camera photo,
        // 998 purchase result.
        switch (requestCode) {
            case 456:
                if (resultCode == Activity.RESULT_OK && data != null) {
                    Bundle extras = data.getExtras();
                    // Expects a non-null extras bundle carrying the emoji file path once the
                    // result is OK and data is present.
                    String filePath = extras.getString("selected_emoji_file_path");
                    cc.addEmotion(AssetsUtils.getEmotionFromPath(mContext, filePath));
                    if (!isShowAddSmilyMsg) {
                        showAlertDialogAddSmiley();
                    }
                }
                break;

            case 777:
                if (resultCode == Activity.RESULT_OK) {
                    if (data != null && data.getData() != null) {
                        // SVG collages place the image through the masked method; every other type
                        // uses the plain placeholder method.
                        if (collageType == CollageType.SVG) {
                            cc.addImageToPlaceHolderMasked(data.getData());
                        } else {
                            cc.addImageToPlaceHolder(data.getData());
                        }
                    } else {
                        Toast.makeText(this, "Error loading image, please try again.", Toast.LENGTH_LONG).show();
                    }
                }
                break;

            case 888:
                if (resultCode == Activity.RESULT_OK) {
                    // The camera result carries no URI, so the path stored in
                    // FilesUtils.mCurrentPhotoUri is used.
                    if (FilesUtils.mCurrentPhotoUri != null) {
                        if (collageType == CollageType.SVG) {
                            cc.addImageToPlaceHolderMasked(FilesUtils.mCurrentPhotoUri);
                        } else {
                            cc.addImageToPlaceHolder(FilesUtils.mCurrentPhotoUri);
                        }
                    } else {
                        Toast.makeText(this, "Error loading image, please try again.", Toast.LENGTH_LONG).show();
                    }
                }
                break;

            case 998:
                L.v("EmojiSelectorActivity.IAP_ACTIVITY");
                if (resultCode == Activity.RESULT_OK) {
                    if (data != null) {
                        L.v("resultCode == RESULT_OK | data NOT NULL");
                        // Records the theme purchase in preferences before the theme selector is
                        // set up again, so it can read the new state.
                        getSharedPreferences("com.cysavan.theme", Context.MODE_PRIVATE)
                                .edit()
                                .putBoolean("is_theme_purchased", true)
                                .apply();
                        data.getExtras();
                        // The selector is looked up again if the field is empty, then
                        // re-initialised with 99 as the extra argument.
                        if (themeSelector == null)
                            themeSelector = findViewById(R.id.theme_selector);
                        themeSelector.setCollage(mContext, cc, 99);

                    } else {
                        L.v("resultCode == RESULT_OK | data = NULL");
                    }
                } else if (resultCode == Activity.RESULT_CANCELED) {
                    L.v("resultCode == RESULT_CANCELED");
                    if (data != null) {
                        data.getExtras();
                    } else {
                        L.v("resultCode == RESULT_CANCELED | data = NULL");
                    }
                } else {
                    L.v("resultCode Unexpected");
                    if (data != null) {
                        data.getExtras();
                    } else {
                        L.v("resultCode == resultCode Unexpected | data = NULL");
                    }
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view's id; ids not listed are ignored.
        switch (v.getId()) {
            case R.id.ivCollage:
                showLeaveAlertDialog();
                break;

            case R.id.ivAddText: {
                addUserTextDialog(this, cc);
                break;
            }

            case R.id.shopping: {
                Intent intentIAP = new Intent(mContext, PurchaseActivity.class);
                // Starts the purchase screen with request code 456, so its result is handled by
                // the 456 branch of onActivityResult.
                startActivityForResult(intentIAP, 456);
                break;
            }
            case R.id.frame: {
                // Frame and theme selectors are overlays made visible here; onBackPressed hides
                // them again.
                if (collageType == CollageType.STYLE) {
                    DialogUtils.showAlertDialog(this, "Info", "You cannot add Frames in Style Collage.");
                } else {
                    frameSelector.setVisibility(View.VISIBLE);
                }
                break;
            }
            case R.id.theme: {
                if (collageType == CollageType.STYLE) {
                    DialogUtils.showAlertDialog(this, "Info", "You cannot add Theme in Style Collage.");
                } else {
                    themeSelector.setVisibility(View.VISIBLE);
                }
                break;
            }

        }
    }

    /**
     * The text is passed to the container exactly as typed, empty text included; Cancel does
     * nothing beyond closing the dialog.
     */
    public void addUserTextDialog(Context context, final CollageContainer collageContainer) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("Input Your Text");
        builder.setMessage("Maximum 130 Characters.");
        final EditText input = new EditText(context);
        builder.setView(input);
        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                collageContainer.addText(input.getText().toString());
                // The smiley hint is offered once after the first text is added, the same way as
                // after the first emoji.
                if (!isShowAddSmilyMsg) {
                    showAlertDialogAddSmiley();
                }
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });

        builder.show();
    }

    @Override
    public void onBackPressed() {
        L.v("onBackPressed() called");
        // Back closes an open overlay first, frame selector before theme selector, and only asks
        // about leaving when neither is visible.
        if (frameSelector.getVisibility() == View.VISIBLE) {
            frameSelector.setVisibility(View.GONE);
        } else if (themeSelector.getVisibility() == View.VISIBLE) {
            themeSelector.setVisibility(View.GONE);
        } else {
            showLeaveAlertDialog();
        }
    }

    public void showLeaveAlertDialog() {
        // Asks for confirmation only when at least one image is placed; with none set the editor
        // closes at once.
        if (CollageContainer.totalSetImages > 0) {
            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
            builder.setTitle("Warning");
            builder.setMessage("Are you sure you want to close the editor?");
            // Keep Editing has an empty listener, so the button just dismisses the dialog.
            builder.setPositiveButton("Keep Editing", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            builder.setNegativeButton("Leave Editor", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    backPressed();
                }
            });
            AlertDialog alertDialog = builder.create();
            alertDialog.show();
        } else {
            backPressed();
        }
    }

    private boolean isClearedData = false;

    /**
     * Clears temp files, the shared image map and the static slot counters so the next editor
     * session starts from zero; the counters are reset only while cc is still set.
     */
    private void backPressed() {
        FilesUtils.clearFiles(getApplicationContext());
        if (imageViewsUri != null) {
            imageViewsUri.clear();
        }

        if (cc != null) {
            CollageContainer.totalImageView = 0;
            CollageContainer.totalSetImages = 0;
            finish();
            // Detaching the container's children and dropping the reference releases the views
            // that hold images.
            cc.removeAllViews();
            cc = null;
        }
        System.gc();

        finish();
    }

    @Override
    protected void onDestroy() {
        L.v("onDestroy() isClearedData-->" + isClearedData);
        super.onDestroy();

    }

    /**
     * Sets the shared base layout, then chooses the mask by one-based position. Example: collageId
     * 0 gives case 1 and collage1; indexes outside 0 to 47 only log the default case, leaving the
     * layout without a mask.
     */
    private void setCollageNormal(int position) {
        cc.setCollageLayout(R.layout.collage_12);
        switch (position + 1) {
            case 1:
                cc.setCollageMaskImage(R.drawable.collage1);
                break;
            case 2:
                cc.setCollageMaskImage(R.drawable.collage2);
                break;
            case 3:
                cc.setCollageMaskImage(R.drawable.collage3);
                break;
            case 4:
                cc.setCollageMaskImage(R.drawable.collage4);
                break;
            case 5:
                cc.setCollageMaskImage(R.drawable.collage5);
                break;
            case 6:
                cc.setCollageMaskImage(R.drawable.collage6);
                break;
            case 7:
                cc.setCollageMaskImage(R.drawable.collage7);
                break;
            case 8:
                cc.setCollageMaskImage(R.drawable.collage8);
                break;
            case 9:
                cc.setCollageMaskImage(R.drawable.collage9);
                break;
            case 10:
                cc.setCollageMaskImage(R.drawable.collage10);
                break;
            case 11:
                cc.setCollageMaskImage(R.drawable.collage11);
                break;
            case 12:
                cc.setCollageMaskImage(R.drawable.collage12);
                break;
            case 13:
                cc.setCollageMaskImage(R.drawable.collage13);
                break;
            case 14:
                cc.setCollageMaskImage(R.drawable.collage14);
                break;
            case 15:
                cc.setCollageMaskImage(R.drawable.collage15);
                break;
            case 16:
                cc.setCollageMaskImage(R.drawable.collage16);
                break;
            case 17:
                cc.setCollageMaskImage(R.drawable.collage17);
                break;
            case 18:
                cc.setCollageMaskImage(R.drawable.collage18);
                break;
            case 19:
                cc.setCollageMaskImage(R.drawable.collage19);
                break;
            case 20:
                cc.setCollageMaskImage(R.drawable.collage20);
                break;
            case 21:
                cc.setCollageMaskImage(R.drawable.collage21);
                break;
            case 22:
                cc.setCollageMaskImage(R.drawable.collage22);
                break;
            case 23:
                cc.setCollageMaskImage(R.drawable.collage23);
                break;
            case 24:
                cc.setCollageMaskImage(R.drawable.collage24);
                break;
            case 25:
                cc.setCollageMaskImage(R.drawable.collage25);
                break;
            case 26:
                cc.setCollageMaskImage(R.drawable.collage26);
                break;
            case 27:
                cc.setCollageMaskImage(R.drawable.collage27);
                break;
            case 28:
                cc.setCollageMaskImage(R.drawable.collage28);
                break;
            case 29:
                cc.setCollageMaskImage(R.drawable.collage29);
                break;
            case 30:
                cc.setCollageMaskImage(R.drawable.collage30);
                break;
            case 31:
                cc.setCollageMaskImage(R.drawable.collage31);
                break;
            case 32:
                cc.setCollageMaskImage(R.drawable.collage32);
                break;
            case 33:
                cc.setCollageMaskImage(R.drawable.collage33);
                break;
            case 34:
                cc.setCollageMaskImage(R.drawable.collage34);
                break;
            case 35:
                cc.setCollageMaskImage(R.drawable.collage35);
                break;
            case 36:
                cc.setCollageMaskImage(R.drawable.collage36);
                break;
            case 37:
                cc.setCollageMaskImage(R.drawable.collage37);
                break;
            case 38:
                cc.setCollageMaskImage(R.drawable.collage38);
                break;
            case 39:
                cc.setCollageMaskImage(R.drawable.collage39);
                break;
            case 40:
                cc.setCollageMaskImage(R.drawable.collage40);
                break;
            case 41:
                cc.setCollageMaskImage(R.drawable.collage41);
                break;
            case 42:
                cc.setCollageMaskImage(R.drawable.collage42);
                break;
            case 43:
                cc.setCollageMaskImage(R.drawable.collage43);
                break;
            case 44:
                cc.setCollageMaskImage(R.drawable.collage44);
                break;
            case 45:
                cc.setCollageMaskImage(R.drawable.collage45);
                break;
            case 46:
                cc.setCollageMaskImage(R.drawable.collage46);
                break;
            case 47:
                cc.setCollageMaskImage(R.drawable.collage47);
                break;
            case 48:
                cc.setCollageMaskImage(R.drawable.collage48);
                break;
            default:
                L.i("Default Case");
                break;
        }
    }

    /**
     * Same mapping as setCollageNormal but over the theme drawables; indexes 0 to 35 select
     * theme_1 to theme_36, and any other index only logs.
     */
    private void setCollageStyle(int position) {
        cc.setCollageLayout(R.layout.collage_12);
        switch (position + 1) {
            case 1:
                cc.setCollageMaskImage(R.drawable.theme_1);
                break;
            case 2:
                cc.setCollageMaskImage(R.drawable.theme_2);
                break;
            case 3:
                cc.setCollageMaskImage(R.drawable.theme_3);
                break;
            case 4:
                cc.setCollageMaskImage(R.drawable.theme_4);
                break;
            case 5:
                cc.setCollageMaskImage(R.drawable.theme_5);
                break;
            case 6:
                cc.setCollageMaskImage(R.drawable.theme_6);
                break;
            case 7:
                cc.setCollageMaskImage(R.drawable.theme_7);
                break;
            case 8:
                cc.setCollageMaskImage(R.drawable.theme_8);
                break;
            case 9:
                cc.setCollageMaskImage(R.drawable.theme_9);
                break;
            case 10:
                cc.setCollageMaskImage(R.drawable.theme_10);
                break;
            case 11:
                cc.setCollageMaskImage(R.drawable.theme_11);
                break;
            case 12:
                cc.setCollageMaskImage(R.drawable.theme_12);
                break;
            case 13:
                cc.setCollageMaskImage(R.drawable.theme_13);
                break;
            case 14:
                cc.setCollageMaskImage(R.drawable.theme_14);
                break;
            case 15:
                cc.setCollageMaskImage(R.drawable.theme_15);
                break;
            case 16:
                cc.setCollageMaskImage(R.drawable.theme_16);
                break;
            case 17:
                cc.setCollageMaskImage(R.drawable.theme_17);
                break;
            case 18:
                cc.setCollageMaskImage(R.drawable.theme_18);
                break;
            case 19:
                cc.setCollageMaskImage(R.drawable.theme_19);
                break;
            case 20:
                cc.setCollageMaskImage(R.drawable.theme_20);
                break;
            case 21:
                cc.setCollageMaskImage(R.drawable.theme_21);
                break;
            case 22:
                cc.setCollageMaskImage(R.drawable.theme_22);
                break;
            case 23:
                cc.setCollageMaskImage(R.drawable.theme_23);
                break;
            case 24:
                cc.setCollageMaskImage(R.drawable.theme_24);
                break;
            case 25:
                cc.setCollageMaskImage(R.drawable.theme_25);
                break;
            case 26:
                cc.setCollageMaskImage(R.drawable.theme_26);
                break;
            case 27:
                cc.setCollageMaskImage(R.drawable.theme_27);
                break;
            case 28:
                cc.setCollageMaskImage(R.drawable.theme_28);
                break;
            case 29:
                cc.setCollageMaskImage(R.drawable.theme_29);
                break;
            case 30:
                cc.setCollageMaskImage(R.drawable.theme_30);
                break;
            case 31:
                cc.setCollageMaskImage(R.drawable.theme_31);
                break;
            case 32:
                cc.setCollageMaskImage(R.drawable.theme_32);
                break;
            case 33:
                cc.setCollageMaskImage(R.drawable.theme_33);
                break;
            case 34:
                cc.setCollageMaskImage(R.drawable.theme_34);
                break;
            case 35:
                cc.setCollageMaskImage(R.drawable.theme_35);
                break;
            case 36:
                cc.setCollageMaskImage(R.drawable.theme_36);
                break;
            default:
                L.i("Default Case");
                break;
        }
    }

}
