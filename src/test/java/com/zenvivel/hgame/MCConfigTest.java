/*
 * Checks the MCConfig singleton in three areas. It covers the fixed values taken from BuildConfig
 * and the package, and the typed preference getters. It also covers share and pay item lookup by
 * name.
 */
package com.zenvivel.hgame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MCConfigTest {

    @Test
    public void valuesComeFromBuildConfigAndTheInstalledPackage() {
        MCConfig config = MCConfig.getInstance(RuntimeEnvironment.getApplication());
        assertEquals("1.0.2", config.getMcVersion());
        assertEquals("3", config.getMcVersionCode());
        assertEquals(BuildConfig.INDEX_URL, config.getMcIndexUrl());
        assertEquals("thirdbase", config.getMcThirdPt());
        assertEquals("103391", config.getMcAppId());
        assertEquals(BuildConfig.HGAME_THIRD_BASE_CONFIG, config.getThirdConfigJson());
        // Once created, the same instance comes back even for a null context.
        assertSame(config, MCConfig.getInstance(null));
    }

    @Test
    public void typedPrefsFollowTheirRules() {
        MCConfig config = MCConfig.getInstance(RuntimeEnvironment.getApplication());
        config.setPref("AppKey", "k1");
        // Keys match regardless of case: stored as AppKey, read as APPKEY.
        assertEquals("k1", config.getString("APPKEY", "none"));
        assertEquals("none", config.getString("missing", "none"));
        config.setPref("Flag", true);
        assertTrue(config.getBoolean("flag", false));
        config.setPref("flag", "yes");
        // A stored string that is not a boolean, here yes, reads as false even with a default of
        // true.
        assertFalse(config.getBoolean("flag", true));
        config.setPref("count", 3);
        assertEquals(3, config.getInt("COUNT", 0));
        assertEquals(7, config.getInt("nothing", 7));
        config.setPref("ratio", "1.5");
        // The string 1.5 parses as a double, but getInt on it throws NumberFormatException instead
        // of truncating.
        assertEquals(1.5, config.getDouble("ratio", 0), 0.0);
        try {
            config.getInt("ratio", 0);
            throw new AssertionError("1.5 read as an int");
        } catch (NumberFormatException expected) {
        }
    }

    @Test
    public void shareAndPayItemsAreKeptByName() {
        MCConfig config = MCConfig.getInstance(RuntimeEnvironment.getApplication());
        config.addShareItem(new MCConfig.MCShareItem("wx", "1", "a", "cb", "s"));
        config.addShareItem(new MCConfig.MCShareItem("wx", "2", "b", "cb", "s"));
        // A second share item with the same name replaces the first, and an unknown name gives
        // null.
        assertEquals("2", config.getShareItem("wx").getId());
        assertNull(config.getShareItem("qq"));
        config.addPayItem(new MCConfig.MCPayItem("ali", "9", "k", "s"));
        assertEquals("k", config.getPayItem("ali").getKey());
        assertNull(config.getPayItem("wx"));
    }
}
