/*
 * Checks ConfigManager.copyFrom: which fields it takes from a ResultInit, that oneregister keeps
 * its earlier value, and how the boolean getters read the copied flags, including after an empty
 * ResultInit.
 */
package com.dalvotia.bean;

import com.dalvotia.bean.model.ResultInit;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class ConfigManagerTest {

    @Test
    public void copyFromCopiesTheFlagsAndKeepsOneRegister() {
        ConfigManager config = ConfigManager.getInstance();
        config.setOneregister("1");
        ResultInit init = new ResultInit();
        init.setOneregister("0");
        init.setShimingrenzheng("1");
        init.setGonggaostatus("1");
        init.setGonggaourl("https://notice.example/");
        init.setIscommission("1");
        init.setIsshare("1");
        init.setClosepay("1");

        config.copyFrom(init);

        // The init carries "0", but the earlier "1" survives, so copyFrom leaves oneregister
        // alone.
        assertEquals("1", config.getOneregister());
        assertEquals("https://notice.example/", config.getGonggaourl());
        assertEquals("1", config.getClosepay());
        // A shimingrenzheng of "1" gives false here, while an empty ResultInit gives true below.
        assertFalse(config.isRealNameRequired());
        assertTrue(config.isAnnouncementEnabled());
        assertTrue(config.isCommissionEnabled());
        assertTrue(config.isShareEnabled());

        // Copying an empty ResultInit switches every flag back, so copyFrom overwrites those flags
        // rather than merging them.
        config.copyFrom(new ResultInit());
        assertTrue(config.isRealNameRequired());
        assertFalse(config.isAnnouncementEnabled());
        assertFalse(config.isCommissionEnabled());
        assertFalse(config.isShareEnabled());
    }
}
