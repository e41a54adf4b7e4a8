package com.dalvotia.bean.model;

/**
 * 请求参数基类：ac 选择服务器动作
 */
public class ParamsBase {
    private String ac;
    private String remark;

    public void setAc(String ac) {
        this.ac = ac;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
