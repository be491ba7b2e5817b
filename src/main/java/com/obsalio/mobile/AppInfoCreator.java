/*
 * Reads app, device, network and locale details from Android system services into an AppInfo and
 * keeps a per-installation id in a private file. The constructor stores the Context in a static
 * field that every reader uses, so it must run before fillAppInfo or getIid. Many readers fall
 * back to an empty string instead of throwing when a service, permission or value is missing.
 * getIid creates the INSTALLATION file on first use, holding a base62 id built from two CRC32
 * checksums, marks the first install in the local session, and then caches the file's content in
 * sID.
 */
package com.obsalio.mobile;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.Surface;
import android.view.WindowManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;
import java.util.zip.CRC32;

final class AppInfoCreator {

    /**
     * The field is static, so constructing a second instance replaces the context for all
     * instances.
     */
    protected AppInfoCreator(Context context) {
        AppInfoCreator.context = context;
    }

    /**
     * Only the first character is upper-cased: "pixel 5" becomes "Pixel 5" and "Nexus" is
     * unchanged. Null or empty input gives "".
     */
    private String capitalize(String text) {
        String result = text;
        if(text == null || text.length() == 0) {
            result = "";
        } else {
            char first = text.charAt(0);
            result = text;
            if(!Character.isUpperCase(first)) {
                result = new StringBuilder(String.valueOf(Character.toUpperCase(first))).append(text.substring(1)).toString();
            }
        }

        return result;
    }

    /**
     * Uses UTF-8 bytes, falling back to the platform charset only if UTF-8 is unsupported.
     * getValue on the result lies in 0..4294967295, so each checksum has at most ten decimal
     * digits.
     */
    public static CRC32 createCRC32(String text) {
        CRC32 crc = new CRC32();

        try {
            crc.update(text.getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            crc.update(text.getBytes());
        }

        return crc;
    }

    /**
     * Concatenates the checksum of a random UUID with the checksum of the current millis, giving
     * up to 20 digits, which can exceed Long.MAX_VALUE (19 digits).
     */
    private static String createIid() {
        Long randomPart = Math.abs(createCRC32(UUID.randomUUID().toString()).getValue());
        Long timePart = Math.abs(createCRC32(String.valueOf(System.currentTimeMillis())).getValue());
        String digits = new StringBuilder(String.valueOf(String.valueOf(randomPart))).append(String.valueOf(timePart)).toString();

        // Drop trailing digits until the number fits into a long
        Long id;
        // Each failed parse drops the last digit. For example, "12345678904294967295" fails, and
        // "1234567890429496729" then parses.
        for(id = new Long(0L); true; digits = digits.substring(0, digits.length() - 1)) {
            try {
                id = Long.parseLong(digits);
                break;
            } catch (NumberFormatException e) {
                ;
            }
        }
        return toBase62(id);
    }

    /**
     * API level as decimal text, for example "33".
     */
    private String getAndroidVersionNumber() {
        return new StringBuilder(String.valueOf(Build.VERSION.SDK_INT)).toString();
    }

    private String getAppName() {
        String name = null;

        try {
            PackageManager packageManager = context.getPackageManager();
            // Uses the label from the application info; a missing package yields "".
            name = packageManager.getApplicationLabel(packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA)).toString();
        } catch (PackageManager.NameNotFoundException e) {
            Logging.warn(LOG_TAG_NAME, "Error when reading app name.", e);
            name = "";
        }

        return name;
    }

    /**
     * Gives "" when the package manager is null or the package is not found; a null versionName on
     * a found package is returned as null.
     */
    private String getAppVersion() {
        PackageInfo info = null;

        try {
            if(context.getPackageManager() != null) {
                info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            }
        } catch (PackageManager.NameNotFoundException e) {
            Logging.warn(LOG_TAG_NAME, "Error when reading package name: Package name not found.");
        }

        String versionName;
        if(info != null) {
            versionName = info.versionName;
        } else {
            Logging.warn(LOG_TAG_NAME, "Error when reading version name.");
            versionName = "";
        }

        return versionName;
    }

    private String getConnType() {
        // Needs ACCESS_NETWORK_STATE and an active network; the result is the type name such as
        // "WIFI" or "MOBILE". Otherwise it gives "".
        if(AppUtils.checkAppHasPermission(context, PERM_ACCESS_NET_STATE)) {
            ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if(connectivityManager != null && connectivityManager.getActiveNetworkInfo() != null) {
                return connectivityManager.getActiveNetworkInfo().getTypeName();
            }
        }

        Logging.warn(LOG_TAG_NAME, "Connection type can not be read: No permission!");
        return "";
    }

    private String getCurrentOrientation() {
        String orientation;
        // ROTATION_270 and any other value fall through to "LandscapeLeft".
        switch(((WindowManager)context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_0:
                orientation = "Portrait";
                break;
            case Surface.ROTATION_90:
                orientation = "LandscapeRight";
                break;
            case Surface.ROTATION_180:
                orientation = "PortraitUpsideDown";
                break;
            default:
                orientation = "LandscapeLeft";
        }

        return orientation;
    }

    private String getDeviceID() {
        // Settings.Secure.getString may return null, which then drops "did" from the JSON.
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * With manufacturer "acme" and model "X1" the result is "Acme X1"; with model "acme X1" it is
     * "Acme X1" without repeating the maker. The startsWith check is case-sensitive, and a null
     * model gives "".
     */
    private String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        String name;
        if(model == null) {
            name = "";
        } else if(model.startsWith(manufacturer)) {
            name = this.capitalize(model);
        } else {
            name = new StringBuilder(String.valueOf(this.capitalize(manufacturer))).append(" ").append(model).toString();
        }
        return name;
    }

    /**
     * Returns the textual form of the first non-loopback address in interface enumeration order,
     * IPv4 or IPv6. It gives "" when none is found or on any exception.
     */
    private String getLocalIpAddress() {
        try {
            Enumeration interfaces = NetworkInterface.getNetworkInterfaces();

            while(interfaces.hasMoreElements()) {
                NetworkInterface networkInterface = (NetworkInterface)interfaces.nextElement();
                Enumeration inetAddresses = networkInterface.getInetAddresses();

                while(inetAddresses.hasMoreElements()) {
                    InetAddress inetAddress = (InetAddress)inetAddresses.nextElement();
                    if(!inetAddress.isLoopbackAddress()) {
                        return inetAddress.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            Logging.warn(LOG_TAG_NAME, "Error when reading IP: IP address can not be read.");
        }

        return "";
    }

    /**
     * Language code only, for example "en", with no country part.
     */
    private String getLocale() {
        String language = "";
        if(Locale.getDefault() != null) {
            language = Locale.getDefault().getLanguage();
        }

        return language;
    }

    /**
     * Requires ACCESS_FINE_LOCATION and uses only cached fixes, never requesting a new one. It
     * gives "" with no permission, no manager or no fix, and null if formatting throws.
     */
    private String getLocation() {
        String empty = "";
        if(AppUtils.checkAppHasPermission(context, PERM_ACCESS_FINE_LOC)) {
            LocationManager locationManager = (LocationManager)context.getSystemService(Context.LOCATION_SERVICE);
            List providers;
            if(locationManager != null) {
                providers = locationManager.getAllProviders();
            } else {
                providers = null;
            }

            if(providers != null) {
                // Scans from the end of the provider list, so a later provider's fix wins over an
                // earlier one's.
                for(int i = providers.size() - 1; i >= 0; --i) {
                    Location lastKnownLocation = locationManager.getLastKnownLocation((String)providers.get(i));
                    if(lastKnownLocation != null) {
                        try {
                            // Produces "latitude,longitude", for example "47.5,19.04".
                            return new StringBuilder(String.valueOf(lastKnownLocation.getLatitude())).append(",").append(lastKnownLocation.getLongitude()).toString();
                        } catch (Exception e) {
                            Logging.error(LOG_TAG_NAME, "Error when getting last known location: Latitude - longtitude values is not in range.");
                            return null;
                        }
                    }
                }

                Logging.warn(LOG_TAG_NAME, "Error when getting last known location: There is not a last known location.");
                return empty;
            } else {
                return empty;
            }
        } else {
            Logging.warn(LOG_TAG_NAME, "Error when getting last known location: This requires a permission: android.permission.ACCESS_FINE_LOCATION");
            return empty;
        }
    }

    private String getOperator() {
        String operatorName = "";
        TelephonyManager telephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
        if(telephonyManager != null) {
            // Empty string when the TelephonyManager is unavailable.
            operatorName = telephonyManager.getNetworkOperatorName();
        } else {
            Logging.warn(LOG_TAG_NAME, "Network operator name can not be read: No permission to read!");
        }

        return operatorName;
    }

    private String getPackageName() {
        return context.getPackageName();
    }

    private String getResolution() {
        String resolution = "";
        if(context.getResources() != null) {
            DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
            if(displayMetrics != null) {
                int heightPixels = displayMetrics.heightPixels;
                int widthPixels = displayMetrics.widthPixels;
                // Width comes first, for example "1080x2340".
                resolution = new StringBuilder(String.valueOf(widthPixels)).append("x").append(heightPixels).toString();
                return resolution;
            } else {
                Logging.warn(LOG_TAG_NAME, "Error when getting screen resolution: Display metrics is null.");
                return resolution;
            }
        } else {
            Logging.warn(LOG_TAG_NAME, "Error when getting screen resolution: Display metrics is null.");
            return resolution;
        }
    }

    private String getTimeZone() {
        String offset = "";
        TimeZone zone = TimeZone.getDefault();
        if(zone != null) {
            // Offset from UTC in hours
            float hours = (float)zone.getOffset((new Date()).getTime()) / 3600000.0F;
            offset = new StringBuilder(String.valueOf(hours > 0.0F?"+":"")).append(hours).toString();
        }

        return offset;
    }

    /**
     * Reads the whole file and decodes it with the platform default charset; any failure is logged
     * and yields "".
     */
    private String readInstallationFile(File file) {
        RandomAccessFile installation = null;
        String content;
        try {
            installation = new RandomAccessFile(file, "r");
            byte[] bytes = new byte[(int)installation.length()];
            installation.readFully(bytes);
            installation.close();
            content = new String(bytes);
        } catch (Exception e) {
            Logging.error(LOG_TAG_NAME, "Installation file can not be read.");
            return "";
        } finally {
            if(installation != null) {
                try {
                    installation.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return content;
    }

    /**
     * Same as toBase62; it exists only as a second public entry point.
     */
    public static String shortenIid(long id) {
        return toBase62(id);
    }

    /**
     * Repeatedly takes value % 62 as an index into BASE62_DIGITS and prepends that character. For
     * example, 62 gives "a" at index 0, then 62/62 = 1 prepends "b", giving "ba". Zero returns "0"
     * directly because the loop would not run.
     */
    public static String toBase62(long value) {
        String result;
        if(value == 0L) {
            result = "0";
        } else {
            result = "";
        }

        long rest;
        for(rest = value; rest != 0L; rest /= 62L) {
            long digit = rest % 62L;
            result = new StringBuilder(String.valueOf(BASE62_DIGITS.substring((int)digit, (int)digit + 1))).append(result).toString();
        }
        return result;
    }

    private void writeFirstInstall() {
        // Written only when getIid had to create the installation file.
        ObsalioLocalSession.getInstance(context).put("generalSettings", "isFirst", true);
    }

    /**
     * Write failures are logged and not rethrown; getIid still goes on to read the file.
     */
    private void writeInstallationFile(File file) {
        FileOutputStream stream = null;
        try {
            stream = new FileOutputStream(file);
            String iid = createIid();
            stream.write(iid.getBytes());
        } catch (Exception e) {
            Logging.error(LOG_TAG_NAME, "Installation id can not be written in installation file.");
            return;
        } finally {
            if(stream != null) {
                try {
                    stream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        }
    }

    /**
     * Runs every reader on each call, so location, IP, connection and orientation reflect the
     * moment of the call; only the iid is cached.
     */
    protected final void fillAppInfo(AppInfo info) {
        info.setIid(this.getIid());
        info.setAppVersion(this.getAppVersion());
        info.setResolution(this.getResolution());
        info.setOperator(this.getOperator());
        info.setConnType(this.getConnType());
        info.setDid(this.getDeviceID());
        info.setLocation(this.getLocation());
        info.setClientIp(this.getLocalIpAddress());
        info.setOsVersion(this.getAndroidVersionNumber());
        info.setLocale(this.getLocale());
        info.setTimeZone(this.getTimeZone());
        info.setDeviceName(this.getDeviceName());
        info.setPackageName(this.getPackageName());
        info.setAppName(this.getAppName());
        info.setOrientation(this.getCurrentOrientation());
    }

    /**
     * Synchronized so concurrent first calls on one instance do not both create the file. After
     * the first read, sID is returned as-is, even when it is "".
     */
    public final synchronized String getIid() {
        if(this.sID == null) {
            File file = new File(context.getFilesDir(), INSTALLATION);

            try {
                // The id is written and isFirst is set only when the file is absent; an existing
                // file is only read.
                if(!file.exists()) {
                    this.writeInstallationFile(file);
                    this.writeFirstInstall();
                }

                this.sID = this.readInstallationFile(file);
            } catch (Exception e) {
                Logging.error(LOG_TAG_NAME, "Error when reading installation id: File operation fails.");
            }
        }

        return this.sID;
    }

    /**
     * Set by the constructor and shared by all instances and by every reader.
     */
    private static Context context;

    /**
     * File name inside the app's private files directory.
     */
    private final String INSTALLATION = "INSTALLATION";
    private final String LOG_TAG_NAME = "Obsalio Analytics";
    private final String PERM_ACCESS_FINE_LOC = "android.permission.ACCESS_FINE_LOCATION";
    private final String PERM_ACCESS_NET_STATE = "android.permission.ACCESS_NETWORK_STATE";
    private String sID = null;

    /**
     * 62 characters, where index i is base-62 digit i; changing the order changes every id
     * produced.
     */
    private static final String BASE62_DIGITS = "abcdefghijklmnopqrstuvwxyz1234567890ABCDEFGHIJKLMNOPQRSTUVWXYZ";
}
