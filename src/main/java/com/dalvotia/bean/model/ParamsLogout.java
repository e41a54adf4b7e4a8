package com.dalvotia.bean.model;

/**
 * 注销
 */
public class ParamsLogout extends ParamsBase {
}
