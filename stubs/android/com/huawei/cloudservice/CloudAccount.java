/*
 * Stand-in for com.huawei.cloudservice.CloudAccount of the HwID account SDK (not served by any
 * registry): the account signed in on the device, here the local test account
 * (com.huawei.hwid.LocalAccount, set through system properties).
 */
package com.huawei.cloudservice;

import android.content.Context;
import android.os.Bundle;

import com.huawei.hwid.LocalAccount;
import com.huawei.hwid.core.datatype.UserAccountInfo;
import com.huawei.hwid.core.datatype.UserInfo;

import java.util.ArrayList;

public class CloudAccount {
    CloudAccount() {
    }

    /**
     * userId, accountName, loginUserName and countryIsoCode of the account.
     */
    public Bundle getAccountInfo() {
        Bundle info = new Bundle();
        info.putString("userId", LocalAccount.getUserId());
        info.putString("accountName", LocalAccount.getName());
        info.putString("loginUserName", LocalAccount.getName());
        info.putString("countryIsoCode", LocalAccount.getCountry());
        return info;
    }

    /**
     * Answers "userInfo" (no head picture, the birth date) and "userAccountInfo" (the bound email
     * addresses and phone numbers: the test account has none). The query flags are not needed.
     */
    public void getUserInfo(Context context, String queryRange, CloudRequestHandler handler) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("userInfo", new UserInfo("", LocalAccount.getBirthDate()));
        bundle.putParcelableArrayList("userAccountInfo", new ArrayList<UserAccountInfo>());
        handler.onFinish(bundle);
    }
}
