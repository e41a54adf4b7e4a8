package com.dalvotia.bean.model;

/**
 * 角色信息上报
 */
public class ParamsRole extends ParamsBase {
    private String roleId;
    private String roleName;
    private String roleLevel;
    private String serverId;
    private String serverName;
    private String rolecTime;

    public void putRoleParams(RoleParams role) {
        roleId = role.getRoleId();
        roleName = role.getRoleName();
        roleLevel = role.getRoleLevel();
        serverId = role.getServerId();
        serverName = role.getServerName();
        rolecTime = role.getRolecTime();
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getRolecTime() {
        return rolecTime;
    }

    public void setRolecTime(String rolecTime) {
        this.rolecTime = rolecTime;
    }
}
