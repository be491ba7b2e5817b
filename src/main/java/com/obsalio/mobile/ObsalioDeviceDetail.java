/*
 * Mutable holder of device details: location, tags, custom fields, a context, and push data
 * (registration id, sender id, push activity class). Each constructor fills only the fields it
 * takes and leaves the rest null or at their defaults, while tags and custom fields start empty.
 * Tags and device groups are the same list under two names, and the setters keep the caller's list
 * or map rather than copying it.
 */
package com.obsalio.mobile;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The class Obsalio device detail.
 */
public class ObsalioDeviceDetail {

    ObsalioGeoLocation deviceLocation;

    /**
     * Raw list returned by both getTags and getDeviceGroups. addTag appends to it, and setTags
     * swaps in a new reference.
     */
    List tags = new ArrayList();

    /**
     * Defaults to false; this class only stores the flag and returns it.
     */
    boolean overrideTags = false;

    /**
     * Raw map keyed by field name; a repeated key keeps only the latest value.
     */
    Map customFields = new HashMap();

    Context context;

    /**
     * Set only by the package-private constructor; there is no setter for it.
     */
    String regId;

    String senderId;

    Class pushActivityClass;

    /**
     * Instantiates a new Obsalio device detail.
     *
     * @param context
     *         the context
     */
    public ObsalioDeviceDetail(Context context) {
        this.context = context;
    }

    /**
     * Instantiates a new Obsalio device detail.
     *
     * @param context
     *         the context
     * @param senderId
     *         the sender id
     * @param pushActivityClass
     *         the push activity class
     */
    public ObsalioDeviceDetail(Context context, String senderId, Class pushActivityClass) {
        // regId and deviceLocation stay null with this constructor.
        this.senderId = senderId;
        this.pushActivityClass = pushActivityClass;
        this.context = context;
    }

    /**
     * Instantiates a new Obsalio device detail.
     *
     * @param context
     *         the context
     * @param regId
     *         the reg id
     */
    ObsalioDeviceDetail(Context context, String regId) {
        // Package-private, so only code in this package can build a detail with a registration id;
        // senderId and pushActivityClass stay null.
        this.regId = regId;
        this.context = context;
    }

    /**
     * Add custom field.
     *
     * @param key
     *            the custom field name
     * @param value
     *            the custom field value
     */
    public void addCustomField(String key, Object value) {
        // Puts into the current map, so after setCustomFields(null) this throws
        // NullPointerException.
        customFields.put(key, value);
    }

    /**
     * Add tag.
     *
     * @param tag
     *            the tag name that device assigned for. Calling this method do not reset the existing
     *                        tags, rather adds new ones.
     */
    public void addTag(String tag) {
        // Appends to the current list. The default ArrayList keeps duplicates, and a list passed
        // to setTags receives the new tag too.
        tags.add(tag);
    }

    /**
     * Gets context.
     *
     * @return the context of the device
     */
    public Context getContext() {
        return context;
    }

    /**
     * Gets custom fields.
     *
     * @return custom fields of the device
     */
    public Map getCustomFields() {
        // Returns the live map, so changes the caller makes show up in this object.
        return customFields;
    }

    /**
     * Gets device groups.
     *
     * @return the Device groups.
     */
    public List getDeviceGroups() {
        // Returns the same list as getTags.
        return tags;
    }

    /**
     * Gets device location.
     *
     * @return the device location.
     */
    public ObsalioGeoLocation getDeviceLocation() {
        return deviceLocation;
    }

    /**
     * Gets push activity class.
     *
     * @return Class of push activity
     */
    public Class getPushActivityClass() {
        return pushActivityClass;
    }

    /**
     * Gets sender id.
     *
     * @return the sender id
     */
    public String getSenderId() {
        return senderId;
    }

    /**
     * Gets tags.
     *
     * @return the tags of the device
     */
    public List getTags() {
        return tags;
    }

    /**
     * Is override tags.
     * Return override value whether overriding old tags or not
     *
     * @return the boolean value of override issue
     */
    public boolean isOverrideTags() {
        return overrideTags;
    }

    /**
     * Sets context.
     *
     * @param context
     *         the context of the device
     */
    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * Sets custom fields.
     *
     * @param customFields
     *            custom fields of the device
     */
    public void setCustomFields(Map customFields) {
        // Keeps the given map itself, so later changes the caller makes to it are seen here.
        this.customFields = customFields;
    }

    /**
     * Sets device group. Calling this method do not reset the existing tags of device, rather adds a new one.
     *
     * @param tag
     *            the tag name that defined for specified device
     */
    public void setDeviceGroup(String tag) {
        // Delegates to addTag, so the tag is appended.
        addTag(tag);
    }

    /**
     * Sets device groups.
     *
     * @param tags
     *                          list of tag names of the device
     */
    public void setDeviceGroups(List tags) {
        // Delegates to setTags, which replaces the list by reference.
        setTags(tags);
    }

    /**
     * Sets device location.
     *
     * @param deviceLocation
     *            the device location
     */
    public void setDeviceLocation(ObsalioGeoLocation deviceLocation) {
        this.deviceLocation = deviceLocation;
    }

    /**
     * Sets override tags.
     *
     * @param overrideTags
     *            whether old tags are overridden or not
     */
    public void setOverrideTags(boolean overrideTags) {
        this.overrideTags = overrideTags;
    }

    /**
     * Sets push activity class.
     *
     * @param pushActivityClassName
     *         the push activity class
     */
    public void setPushActivityClass(Class pushActivityClassName) {
        this.pushActivityClass = pushActivityClassName;
    }

    /**
     * Sets sender id.
     *
     * @param senderId
     *         the sender id
     */
    public void setSenderId(String senderId) {
        this.senderId = senderId;
    }

    /**
     * Sets tags. Calling this method replaces the existing tags of device.
     *
     * @param tags
     *            list of tags that defined for device
     */
    public void setTags(List tags) {
        // Stores the reference; a null here makes a later addTag throw NullPointerException.
        this.tags = tags;
    }

}
