package com.huawei.modle;

public class CenterFragmentItem {

    private String itemName;
    private boolean showBadge;

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public boolean isShowBadge() {
        return showBadge;
    }
}
