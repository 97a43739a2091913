/*
 * A mutable bean whose setters store values without checks, so any field may be null, 0 or false
 * until it is set. Only getDrawableAuto derives a value, choosing between two images by the
 * purchased flag.
 */
package com.cysavan.model;

import com.cysavan.R;

/**
 * One row of the purchase screen: an emoji pack or the "no ads" item.
 */
public class PurchaseItem {
    private String id;
    private String title;
    private String inAppId;
    private String folderName;
    private String filePath;
    /**
     * Has no getter of its own and is read only through getDrawableAuto; it is 0 until set.
     */
    private int drawableUnlockedId;
    private boolean purchased;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getInAppId() {
        return inAppId;
    }

    public void setInAppId(String inAppId) {
        this.inAppId = inAppId;
    }

    public String getFolderName() {
        return folderName;
    }

    public void setFolderName(String folderName) {
        this.folderName = folderName;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setDrawableUnlockedId(int drawableUnlockedId) {
        this.drawableUnlockedId = drawableUnlockedId;
    }

    public boolean isPurchased() {
        return purchased;
    }

    public void setPurchased(boolean purchased) {
        this.purchased = purchased;
    }

    /**
     * The pack's own image once it is bought, the lock before.
     */
    public int getDrawableAuto() {
        // Example: an unbought item returns pack_locked even when drawableUnlockedId is set; after
        // setPurchased(true) it returns that id, which is 0 if it was never set.
        return purchased ? drawableUnlockedId : R.drawable.pack_locked;
    }
}
