package com.huawei.modle;

import java.io.Serializable;

public class DateItem implements Serializable {

    private static final long serialVersionUID = 1L;
    private String date;
    private String desc;
    private String userName;

    public void setDate(String date) {
        this.date = date;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
