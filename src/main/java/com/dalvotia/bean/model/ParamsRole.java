/*
 * Copies the six role fields of a RoleParams into this request in putRoleParams, and
 * InitPresenter.getRoleInfo then sets ac and sends it. The values are read once, so later edits to
 * the RoleParams do not reach this object.
 */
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
}
