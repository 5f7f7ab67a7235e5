/*
 * Holds one process-wide set of game settings: the constructor copies the build-time constants
 * from BuildConfig into instance fields and reads the installed package's version name and code
 * through the PackageManager, after which most fields can be replaced through their setters.
 * Besides these fixed fields it keeps three maps: named share entries, named pay entries, and a
 * free-form string table keyed by lower-cased names. setPref stores numbers and booleans in that
 * table as text, and the typed getters parse them back on read. Callers obtain the object through
 * getInstance, which builds it once and returns that same object afterwards.
 */
package com.zenvivel.hgame;

import android.content.Context;
import android.content.pm.PackageManager;

import java.util.HashMap;

/**
 * 通过该类获取或存储各个游戏配置参数
 */
public class MCConfig {

    /**
     * Private, so getInstance is the only way to build it; mContext must be assigned before
     * initConfigs runs because the version lookups read it.
     */
    private MCConfig(Context context) {
        mContext = context;
        initConfigs();
    }

    /**
     * Lazy singleton: the Context from the first call is kept for the life of the object, and any
     * Context passed on later calls is ignored.
     */
    public static MCConfig getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new MCConfig(context);
        }
        return mInstance;
    }

    /**
     * Fields not assigned here (description, apk version, core type, icon name, icon type, icon
     * suffix and open-game type) stay null until their setters are called. The version code is
     * kept as text, so a package version code of 3 is stored as "3".
     */
    private void initConfigs() {
        mcGame = BuildConfig.GAME;
        mcName = BuildConfig.GAME_NAME;
        mcVersion = getVersionOfMC();
        mcVersionCode = String.valueOf(getVersionCodeOfMC());
        mcGameId = BuildConfig.GAME_ID;
        mcAppId = BuildConfig.APP_ID;
        mcIndexUrl = BuildConfig.INDEX_URL;
        mcPtName = BuildConfig.PT;
        mcThirdPt = BuildConfig.THIRD_PT;
        mcOrientation = BuildConfig.ORIENTATION;
        thirdConfigJson = BuildConfig.HGAME_THIRD_BASE_CONFIG;
    }

    /**
     * Returns 0 when the package lookup throws NameNotFoundException; the exception is only
     * printed, so the caller cannot tell a failed lookup from a real code of 0.
     */
    private int getVersionCodeOfMC() {
        int versionCode = 0;
        try {
            versionCode = mContext.getPackageManager().getPackageInfo(
                    mContext.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    /**
     * Falls back to an empty string when the package lookup fails, with the exception only
     * printed.
     */
    private String getVersionOfMC() {
        String versionName = "";
        try {
            versionName = mContext.getPackageManager().getPackageInfo(
                    mContext.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

    /**
     * 游戏名称
     */
    public String getMcName() {
        return mcName;
    }

    /**
     * 游戏名称
     *
     * @param mcName
     */
    public void setMcName(String mcName) {
        this.mcName = mcName;
    }

    public String getMcVersion() {
        return mcVersion;
    }

    /**
     * 游戏版本
     *
     * @param mcVersion
     */
    public void setMcVersion(String mcVersion) {
        this.mcVersion = mcVersion;
    }

    /**
     * 游戏描述
     *
     * @return
     */
    public String getMcDescription() {
        return mcDescription;
    }

    /**
     * 游戏描述
     *
     * @param mcDescription
     */
    public void setMcDescription(String mcDescription) {
        this.mcDescription = mcDescription;
    }

    /**
     * apk版本
     *
     * @return
     */
    public String getMcAppVersion() {
        return mcAppVersion;
    }

    /**
     * apk版本
     *
     * @param mcAppVersion
     */
    public void setMcAppVersion(String mcAppVersion) {
        this.mcAppVersion = mcAppVersion;
    }

    /**
     * 游戏id
     *
     * @return
     */
    public String getMcGameId() {
        return mcGameId;
    }

    /**
     * 游戏id
     *
     * @param mcGameId
     */
    public void setMcGameId(String mcGameId) {
        this.mcGameId = mcGameId;
    }

    /**
     * 应用id
     *
     * @return
     */
    public String getMcAppId() {
        return mcAppId;
    }

    /**
     * 应用id
     *
     * @param mcAppId
     */
    public void setMcAppId(String mcAppId) {
        this.mcAppId = mcAppId;
    }

    /**
     * 游戏资源的根url
     *
     * @return
     */
    public String getMcIndexUrl() {
        return mcIndexUrl;
    }

    /**
     * 游戏资源的根url
     *
     * @param mcIndexUrl
     */
    public void setMcIndexUrl(String mcIndexUrl) {
        this.mcIndexUrl = mcIndexUrl;
    }

    /**
     * 微端的类型
     *
     * @return
     */
    public String getMcCoreType() {
        return mcCoreType;
    }

    /**
     * 微端的类型
     *
     * @param mcCoreType
     */
    public void setMcCoreType(String mcCoreType) {
        this.mcCoreType = mcCoreType;
    }

    /**
     * 游戏图标文件名（不含后缀）
     *
     * @return
     */
    public String getIconName() {
        return iconName;
    }

    /**
     * 游戏图标文件名（不含后缀）
     *
     * @param iconName
     */
    public void setIconName(String iconName) {
        this.iconName = iconName;
    }

    /**
     * 打开游戏的类型
     *
     * @return
     */
    public String getMcOpenGameType() {
        return mcOpenGameType;
    }

    /**
     * 打开游戏的类型
     *
     * @param mcOpenGameType
     */
    public void setMcOpenGameType(String mcOpenGameType) {
        this.mcOpenGameType = mcOpenGameType;
    }

    /**
     * icon的类型
     *
     * @return
     */
    public String getIconType() {
        return iconType;
    }

    /**
     * icon的类型
     *
     * @param iconType
     */
    public void setIconType(String iconType) {
        this.iconType = iconType;
    }

    /**
     * icon文件后缀名
     *
     * @return
     */
    public String getIconSuffix() {
        return iconSuffix;
    }

    /**
     * icon文件后缀名
     *
     * @param iconSuffix
     */
    public void setIconSuffix(String iconSuffix) {
        this.iconSuffix = iconSuffix;
    }

    /**
     * 分享的配置
     *
     * @return
     */
    public HashMap<String, MCShareItem> getSharePrefs() {
        // Returns the live map rather than a copy, so entries the caller adds or removes affect
        // later getShareItem lookups.
        return sharePrefs;
    }

    /**
     * 支付的配置
     *
     * @return
     */
    public HashMap<String, MCPayItem> getPayPrefs() {
        return payPrefs;
    }

    /**
     * Keys the entry by item.getName(), so adding a second item with the same name replaces the
     * first; a null item throws NullPointerException when its name is read.
     */
    public void addShareItem(MCShareItem item) {
        if (sharePrefs != null) {
            sharePrefs.put(item.getName(), item);
        }
    }

    /**
     * Returns null for a name that was never added.
     */
    public MCShareItem getShareItem(String name) {
        MCShareItem res = null;
        if (sharePrefs != null) {
            res = sharePrefs.get(name);
        }
        return res;
    }

    /**
     * Same keying as addShareItem: a later pay item with an equal name replaces the earlier one.
     */
    public void addPayItem(MCPayItem item) {
        if (payPrefs != null) {
            payPrefs.put(item.getName(), item);
        }
    }

    /**
     * Returns null when no pay item was added under this exact name; unlike prefs, these keys are
     * not lower-cased.
     */
    public MCPayItem getPayItem(String name) {
        MCPayItem res = null;
        if (payPrefs != null) {
            res = payPrefs.get(name);
        }
        return res;
    }

    /**
     * 游戏标识
     *
     * @return
     */
    public String getMcGame() {
        return mcGame;
    }

    /**
     * 游戏标识
     *
     * @param mcGame
     */
    public void setMcGame(String mcGame) {
        this.mcGame = mcGame;
    }

    /**
     * 游戏版本号
     *
     * @return
     */
    public String getMcVersionCode() {
        return mcVersionCode;
    }

    /**
     * 游戏版本号
     *
     * @param mcVersionCode
     */
    public void setMcVersionCode(String mcVersionCode) {
        this.mcVersionCode = mcVersionCode;
    }

    public String getMcPtName() {
        return mcPtName;
    }

    public void setMcPtName(String mcPtName) {
        this.mcPtName = mcPtName;
    }

    public String getMcThirdPt() {
        return mcThirdPt;
    }

    public void setMcThirdPt(String mcThirdPt) {
        this.mcThirdPt = mcThirdPt;
    }

    public String getMcOrientation(){
        return mcOrientation;
    }

    public void setMcOrientation(String mcOrientation){
        this.mcOrientation = mcOrientation;
    }

    /**
     * sdk接入配置参数
     *
     * @param key
     * @param value
     */
    public void setPref(String key, boolean value) {
        // Stored as the text "true" or "false", which getBoolean parses back.
        setPref(key, String.valueOf(value));
    }

    public void setPref(String key, int value) {
        setPref(key, String.valueOf(value));
    }

    /**
     * Stored in Java's decimal text form, so 1.5 becomes "1.5"; reading that key later with getInt
     * throws NumberFormatException.
     */
    public void setPref(String key, double value) {
        setPref(key, String.valueOf(value));
    }

    /**
     * All setPref overloads end here; the key is lower-cased before storing, so "AppKey" and
     * "appkey" name the same entry and a later write replaces the earlier one.
     */
    public void setPref(String key, String value) {
        this.prefs.put(key.toLowerCase(), value);
    }

    /**
     * sdk接入配置参数
     *
     * @param key
     * @param defaultValue
     * @return
     */
    public boolean getBoolean(String key, boolean defaultValue) {
        // The default is used only when the key is absent; any stored text other than "true" (in
        // any letter case) reads as false.
        boolean result = defaultValue;
        key = key.toLowerCase();
        String value = this.prefs.get(key);
        if (value != null) {
            result = Boolean.parseBoolean(value);
        }
        return result;
    }

    /**
     * sdk接入配置参数
     *
     * @param key
     * @param defaultValue
     * @return
     */
    public int getInt(String key, int defaultValue) {
        // The default covers only a missing key: a stored value that is not a whole number, such
        // as "1.5" or "abc", makes parseInt throw NumberFormatException.
        int result = defaultValue;
        key = key.toLowerCase();
        String value = this.prefs.get(key);
        if (value != null) {
            result = Integer.parseInt(value);
        }
        return result;
    }

    /**
     * sdk接入配置参数
     *
     * @param key
     * @param defaultValue
     * @return
     */
    public double getDouble(String key, double defaultValue) {
        // As in getInt, an absent key gives the default, but stored text that cannot be parsed as
        // a number throws NumberFormatException.
        double result = defaultValue;
        key = key.toLowerCase();
        String value = this.prefs.get(key);
        if (value != null) {
            result = Double.parseDouble(value);
        }
        return result;
    }

    /**
     * sdk接入配置参数
     *
     * @param key
     * @param defaultValue
     * @return
     */
    public String getString(String key, String defaultValue) {
        // Cannot fail on a stored value; the stored text is returned unchanged, and the default is
        // returned only when the key is missing.
        String result = defaultValue;
        key = key.toLowerCase();
        String value = this.prefs.get(key);
        if (value != null) {
            result = value;
        }
        return result;
    }

    /**
     * Has no setter, so this always returns the build constant copied in initConfigs.
     */
    public String getThirdConfigJson(){
        return thirdConfigJson;
    }

    // ==================== Fields
    public HashMap<String, String> prefs = new HashMap<String, String>();

    /**
     * The single object handed out by getInstance; as a static field, it keeps the first Context
     * reachable for as long as the class stays loaded.
     */
    private static MCConfig mInstance;

    private Context mContext;

    private String mcGame;      // 游戏标识
    private String mcName;      // 游戏名称
    private String mcVersion;   // 游戏版本
    private String mcVersionCode;   // 游戏版本号
    private String mcDescription;   // 游戏描述
    private String mcAppVersion;    // apk版本
    private String mcGameId;        // 游戏id
    private String mcAppId;         // 应用id

    private String mcIndexUrl;      // 游戏资源根URL
    private String mcCoreType;      // 微端类型
    private String iconName;        // 游戏图标文件名（不含后缀）
    private String mcOpenGameType;  // 打开游戏的类型
    private String iconType;        // icon的类型
    private String iconSuffix;      // icon文件后缀名
    private String mcPtName;        // 渠道名

    /**
     * Both maps are created here and never reassigned, so the null checks in the add and get
     * methods always pass.
     */
    private HashMap<String, MCShareItem> sharePrefs = new HashMap<String, MCShareItem>();
    private HashMap<String, MCPayItem> payPrefs = new HashMap<String, MCPayItem>();

    private String mcThirdPt;   //    第三方平台类型
    private String mcOrientation; //屏幕方向

    private String thirdConfigJson; //第三方配置json

    /**
     * Immutable share entry; its name is the key under which addShareItem stores it.
     */
    public static class MCShareItem {

        private String name;
        private String id;
        private String key;
        private String callback;
        private String scope;

        public MCShareItem(String name, String id, String key, String callback, String scope) {
            this.name = name;
            this.id = id;
            this.key = key;
            this.callback = callback;
            this.scope = scope;
        }

        public String getName() {
            return name;
        }

        public String getId() {
            return id;
        }

        public String getKey() {
            return key;
        }

        public String getCallback() {
            return callback;
        }

        public String getScope() {
            return scope;
        }

    }

    /**
     * Immutable pay entry with the same fields as a share entry except the callback; its name keys
     * payPrefs.
     */
    public static class MCPayItem {

        private String name;
        private String id;
        private String key;
        private String scope;

        public MCPayItem(String name, String id, String key, String scope) {
            this.name = name;
            this.id = id;
            this.key = key;
            this.scope = scope;
        }

        public String getName() {
            return name;
        }

        public String getId() {
            return id;
        }

        public String getKey() {
            return key;
        }

        public String getScope() {
            return scope;
        }

    }
}
