package com.obsalio.mobile;

import android.content.Context;
import android.content.SharedPreferences;

import com.obsalio.mobile.util.StringUtils;

import java.io.File;
import java.util.Map;

/**
 * Shared preferences of underlying platform are used for storing static
 * information about application. Please do not use this class to store any
 * sensitive information.
 *
 */
public class ObsalioLocalSession {
  /**
   * Process-wide singleton: the context from the first getInstance call is kept, and every later
   * context is ignored.
   */
  private static ObsalioLocalSession localSession = null;
  private final String COLLECTION_NAME = "LocalSessionFile";
  private Context context;

  private ObsalioLocalSession(Context context) {
    this.context = context;
  }

  /**
   * Each call opens a fresh editor; nothing is shared between writes.
   */
  private SharedPreferences.Editor getEditor(String sessionName) {
    return getSharedPref(sessionName).edit();
  }

  public static ObsalioLocalSession getInstance(Context context) {
    if (localSession != null)
      return localSession;
    localSession = new ObsalioLocalSession(context);
    return localSession;
  }

  /**
   * A blank or null session name falls back to the shared default file.
   */
  private SharedPreferences getSharedPref(String sessionName) {
    SharedPreferences settings;
    if (StringUtils.isNotBlank(sessionName)) {
      settings = context.getSharedPreferences(sessionName, Context.MODE_PRIVATE);
    } else {
      settings = context.getSharedPreferences(COLLECTION_NAME, Context.MODE_PRIVATE);
    }
    return settings;
  }

  /**
   * The put helpers use commit, which writes synchronously and returns whether the write
   * succeeded. They are synchronized on this instance; clear and remove are not.
   */
  private synchronized boolean putBoolean(String sessionName, String key, Boolean value) {
    return getEditor(sessionName).putBoolean(key, value).commit();
  }

  private synchronized boolean putFloat(String sessionName, String key, float value) {
    return getEditor(sessionName).putFloat(key, value).commit();
  }

  private synchronized boolean putInteger(String sessionName, String key, int value) {
    return getEditor(sessionName).putInt(key, value).commit();
  }

  private synchronized boolean putLong(String sessionName, String key, Long value) {
    return getEditor(sessionName).putLong(key, value).commit();
  }

  private synchronized boolean putString(String sessionName, String key, String value) {
    return getEditor(sessionName).putString(key, value).commit();
  }

  /**
   * Clears a set of data from the storage.
   *
   * @param sessionName
   *          Session name of data
   * @return true if the attributes are cleared successfully
   */
  public boolean clearAttributes(String sessionName) {
    // Wipes every key in the named file, not a single entry.
    return getEditor(sessionName).clear().commit();
  }

  /**
   * checks if a data is containing in the storage.
   *
   * @param sessionName
   *          Session name of data
   * @param key
   *          Key value of data
   * @return true if the attribute is contained by the storage
   */
  public boolean contains(String sessionName, String key) {
    return getSharedPref(sessionName).contains(key);
  }

  /**
   * Shared preferences of underlying platform are used for storing static
   * information about application.
   *
   * @return all of the key-value attributes in the storage
   */
  public Map getAll(String sessionName) {
    return getSharedPref(sessionName).getAll();
  }

  /**
   * Retrieves boolean value of the Key value attribute from storage.
   *
   * @param sessionName
   *          Session name of data
   * @param key
   *          Key value of data
   * @param defaultValue
   *          the default value of the key-value attribute
   * @return boolean value of the attribute in the storage
   */
  public boolean getBoolean(String sessionName, String key, boolean defaultValue) {
    return getSharedPref(sessionName).getBoolean(key, defaultValue);
  }

  /**
   * Retrieves float value of the Key value attribute from storage.
   *
   * @param sessionName
   *          Session name of data
   * @param key
   *          Key value of data
   * @param defaultValue
   *          the default value of the key-value attribute
   * @return float value of the attribute in the storage
   */
  public float getFloat(String sessionName, String key, Float defaultValue) {
    return getSharedPref(sessionName).getFloat(key, defaultValue);
  }

  /**
   * Retrieves integer value of the Key value attribute from storage.
   *
   * @param sessionName
   *          Session name of data
   * @param key
   *          Key value of data
   * @param defaultValue
   *          the default value of the key-value attribute
   * @return integer value of the attribute in the storage
   */
  public int getInteger(String sessionName, String key, int defaultValue) {
    return getSharedPref(sessionName).getInt(key, defaultValue);
  }

  /**
   * Retrieves long value of the Key value attribute from storage.
   *
   * @param sessionName
   *          Session name of data
   * @param key
   *          Key value of data
   * @param defaultValue
   *          the default value of the key-value attribute
   * @return long value of the attribute in the storage
   */
  public long getLong(String sessionName, String key, long defaultValue) {
    return getSharedPref(sessionName).getLong(key, defaultValue);
  }

  /**
   * Retrieves string value of the Key value attribute from storage.
   *
   * @param sessionName
   *          Session name of data
   * @param key
   *          Key value of data
   * @param defaultValue
   *          the default value of the key-value attribute
   * @return string value of the attribute in the storage
   */
  public String getString(String sessionName, String key, String defaultValue) {
    return getSharedPref(sessionName).getString(key, defaultValue);
  }

  /**
   * Checks if session file is stored on the device.
   *
   * @param context
   *          Context of application. Required parameter.
   * @param sessionName
   *          Session name of data
   * @return true if the shared preferences file of the session name is on the device
   */
  public boolean isSessionFileExists(Context context, String sessionName) {
    File settings = new File(context.getApplicationInfo().dataDir, "shared_prefs/" + sessionName + ".xml");
    if (!settings.exists())
      return false;
    return true;
  }

  /**
   * A blank key or null value stores nothing and returns false. Only String, Integer, Boolean,
   * Long and Float are accepted; any other type throws RuntimeException instead of returning
   * false.
   */
  public boolean put(String sessionName, String key, Object value) {
    boolean isPut = false;
    if (!StringUtils.isNotBlank(key) || value == null)
      return isPut;
    if (value instanceof String)
      return putString(sessionName, key, (String) value);
    if (value instanceof Integer)
      return putInteger(sessionName, key, (Integer) value);
    if (value instanceof Boolean)
      return putBoolean(sessionName, key, (Boolean) value);
    if (value instanceof Long)
      return putLong(sessionName, key, (Long) value);
    if (value instanceof Float)
      return putFloat(sessionName, key, (Float) value);
    throw new RuntimeException(
        "Exception in LocalSession.put() method. This type of value can not be put on LocalSession.");
  }

  /**
   * Removes one of the elements from the stored storage.
   *
   * @param key
   *          key value of the attribute to be removed from storage
   * @param sessionName
   *          session name of the attribute to be removed from storage
   * @return true if the attribute is removed successfully
   */
  public boolean removeAttribute(String sessionName, String key) {
    // Removing a key that is absent still commits and normally reports true.
    return getEditor(sessionName).remove(key).commit();
  }
}
