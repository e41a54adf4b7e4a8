/*
 * Groups the five info objects sent with a login request on top of the ParamsBase fields; each
 * stays null until its setter is called, and the presenters set the action with setAc before
 * building the request. No setter validates its argument; each stores the reference it is given.
 */
package com.dalvotia.bean.model;

public class ParamsLogin extends ParamsBase {
    private GameInfo gameInfo;
    private HtInfo htInfo;
    private UserInfo userInfo;
    private MobileInfo mobileInfo;
    private ClientInfo clientInfo;

    public ClientInfo getClientInfo() {
        return clientInfo;
    }

    public void setClientInfo(ClientInfo clientInfo) {
        this.clientInfo = clientInfo;
    }

    public GameInfo getGameInfo() {
        return gameInfo;
    }

    public void setGameInfo(GameInfo gameInfo) {
        this.gameInfo = gameInfo;
    }

    public HtInfo getHtInfo() {
        return htInfo;
    }

    public void setHtInfo(HtInfo htInfo) {
        this.htInfo = htInfo;
    }

    public MobileInfo getMobileInfo() {
        return mobileInfo;
    }

    public void setMobileInfo(MobileInfo mobileInfo) {
        this.mobileInfo = mobileInfo;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }
}
