/*
 * Represents one slip attached to a waybill, with its type, the responsible site, an image
 * attachment path and a selection flag, and lets views subscribe to refresh and destroy events.
 * Subscribers are added to two lists and called back in order when reFresh or onDestory runs, and
 * nothing removes them. Equality uses the slip type, waybill number and duty site, so two slips
 * that differ only in id, image or selection compare equal.
 */
package com.pelvaro.expresspda.entity;

import android.graphics.Bitmap;

import com.pelvaro.expresspda.utils.ImgUtils;
import com.pelvaro.expresspda.utils.StringUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class SlipMainEntity extends BaseEntity {
    private String slipId;
    private Long slipTypeId;
    private String ewbNo;
    private Long dutySiteId;
    private String dutySiteName;
    private String attachmentPath;
    private boolean selected;
    private Bitmap thumbnail;
    /**
     * Neither list has a remove method, so a listener stays registered for the life of this entity
     * and is called on every later event.
     */
    private List<OnReFresh> listeners = new ArrayList<>();
    private List<OnDestory> destories = new ArrayList<>();
    /**
     * w and h are public and are read and written directly, with no accessor.
     */
    public int w;
    public int h;

    public SlipMainEntity() {
        init();
    }

    public String getDutySiteName() {
        return dutySiteName;
    }

    // Loads a fresh thumbnail, halved until it fits 100x100, from the attachment path; null if there is none
    public Bitmap thumbnail() {
        Bitmap bitmap = null;
        if (!StringUtils.isEmpty(attachmentPath)) {
            try {
                // An IOException is swallowed and leaves bitmap null, so callers get the same null
                // for a failed load as for an empty path; the thumbnail field is neither read nor
                // updated here.
                bitmap = ImgUtils.revitionImageSize(attachmentPath, 100, 100);
            } catch (IOException ignored) {

            }
        }
        return bitmap;
    }

    /**
     * Only stores the bitmap; the no-argument thumbnail() ignores this field and reloads from
     * attachmentPath.
     */
    public void thumbnail(Bitmap thumbnail) {
        this.thumbnail = thumbnail;
    }


    public String getAttachmentPath() {
        return attachmentPath;
    }


    public void setAttachmentPath(String attachmentPath) {
        this.attachmentPath = attachmentPath;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }


    public void setDutySiteName(String dutySiteName) {
        this.dutySiteName = dutySiteName;
    }

    public Long getDutySiteId() {
        return dutySiteId;
    }

    public void setDutySiteId(Long dutySiteId) {
        this.dutySiteId = dutySiteId;
    }

    public String getSlipId() {
        return slipId;
    }

    public void setSlipId(String slipId) {
        this.slipId = slipId;
    }

    public Long getSlipTypeId() {
        return slipTypeId;
    }

    public void setSlipTypeId(Long slipTypeId) {
        this.slipTypeId = slipTypeId;
    }

    public String getEwbNo() {
        return ewbNo;
    }

    public void setEwbNo(String ewbNo) {
        this.ewbNo = ewbNo;
    }

    public void addOnReFreshListener(OnReFresh listener) {
        listeners.add(listener);
    }

    public void addOnDestoryListener(OnDestory listener) {
        destories.add(listener);
    }


    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        SlipMainEntity that = (SlipMainEntity) o;

        // All four of slipTypeId, ewbNo, dutySiteId and dutySiteName must match, with null
        // matching null; slipId, attachmentPath, selected, w and h are ignored.
        return !(slipTypeId != null ? !slipTypeId.equals(that.slipTypeId) : that.slipTypeId != null) && !(ewbNo != null ? !ewbNo.equals(that.ewbNo) : that.ewbNo != null) && !(dutySiteId != null ? !dutySiteId.equals(that.dutySiteId) : that.dutySiteId != null) && !(dutySiteName != null ? !dutySiteName.equals(that.dutySiteName) : that.dutySiteName != null);

    }

    @Override
    public int hashCode() {
        // Folds the same four fields with the multiplier 31 in the order equals uses, each null
        // adding 0, so equal slips always hash alike.
        int result = slipTypeId != null ? slipTypeId.hashCode() : 0;
        result = 31 * result + (ewbNo != null ? ewbNo.hashCode() : 0);
        result = 31 * result + (dutySiteId != null ? dutySiteId.hashCode() : 0);
        result = 31 * result + (dutySiteName != null ? dutySiteName.hashCode() : 0);
        return result;
    }

    public void reFresh() {
        // Calls listeners in the order they were added; an ArrayList for-each can throw
        // ConcurrentModificationException if a listener registers another listener during the
        // loop.
        for (OnReFresh listener : listeners) {
            listener.onReFresh();
        }
    }

    /**
     * Notifies destroy listeners in the same way but leaves both lists intact, so a later reFresh
     * still reaches every refresh listener.
     */
    public void onDestory() {
        for (OnDestory listener : destories) {
            listener.onDestory();
        }
    }

    public interface OnReFresh {
        void onReFresh();
    }

    public interface OnDestory {
        void onDestory();
    }

}
