/*
 * Holds one shared copy of the init flags: getInstance lazily creates the single instance,
 * copyFrom fills it from a parsed ResultInit, and the boolean checks compare a flag with "1".
 * Before copyFrom runs every flag is null, so every check returns false except isRealNameRequired.
 */
package com.dalvotia.bean;

import com.dalvotia.bean.model.ResultInit;

public final class ConfigManager extends ResultInit {
    /**
     * volatile, together with the second null check inside the lock, lets threads that skip the
     * lock see a fully constructed instance.
     */
    private static volatile ConfigManager instance = null;

    private ConfigManager() {
    }

    public static ConfigManager getInstance() {
        if (instance == null) {
            synchronized (ConfigManager.class) {
                if (instance == null) {
                    instance = new ConfigManager();
                }
            }
        }
        return instance;
    }

    /**
     * Overwrites the shared instance field by field, so a flag that is null in init becomes null
     * here too.
     */
    public void copyFrom(ResultInit init) {
        setCloselogin(init.getCloselogin());
        setClosepay(init.getClosepay());
        setClosereg(init.getClosereg());
        setGonggaostatus(init.getGonggaostatus());
        setGonggaourl(init.getGonggaourl());
        setIsbandingphone(init.getIsbandingphone());
        setKefu(init.getKefu());
        setManage(init.getManage());
        setMoreapp(init.getMoreapp());
        setPack(init.getPack());
        setPaylog(init.getPaylog());
        setPhoneregister(init.getPhoneregister());
        setShimingrenzheng(init.getShimingrenzheng());
        setIscommission(init.getIscommission());
        setIsshare(init.getIsshare());
    }

    /**
     * 是否实名认证
     */
    public boolean isRealNameRequired() {
        // Inverted check: any value other than "1", null included, makes this return true.
        return !"1".equals(getShimingrenzheng());
    }

    /**
     * 是否有公告
     */
    public boolean isAnnouncementEnabled() {
        return "1".equals(getGonggaostatus());
    }

    /**
     * 是否有分销
     */
    public boolean isCommissionEnabled() {
        return "1".equals(getIscommission());
    }

    public boolean isShareEnabled() {
        return "1".equals(getIsshare());
    }
}
