/*
 * Supplies the personal-center fragment with its data. After login it fetches the account nickname
 * and avatar and reports user info to the server. It also requests the user's score, builds the
 * menu items once from a string-array resource, and runs an update check that opens either an
 * update dialog or a latest-version toast. Account and message refreshes are handed straight to
 * their managers.
 */
package com.huawei.view.fragment;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.huawei.account.UserAccountManager;
import com.huawei.betasdk.util.ApiUrls;
import com.huawei.deveco.crowdtest.R;
import com.huawei.exception.AccountException;
import com.huawei.json.ApiClient;
import com.huawei.login.AccountSession;
import com.huawei.modle.CenterFragmentItem;
import com.huawei.modle.UpdateInfo;
import com.huawei.util.Logger2;
import com.huawei.util.MessageNotifier;
import com.huawei.util.UpdateManager;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的  fragment  数据获取
 */
public class MyCenterPresenter {
    MyCenterFragment myCenterFragment;
    List<CenterFragmentItem> itemList;
    /**
     * Created in the constructor from the fragment's activity, so the fragment must already be
     * attached when the presenter is built.
     */
    UpdateManager updateChecker;
    String[] itemNames;
    /**
     * Last score string received; replaced after each successful load.
     */
    String score;

    public MyCenterPresenter(MyCenterFragment myCenterFragment) {
        this.myCenterFragment = myCenterFragment;
        updateChecker = new UpdateManager(myCenterFragment.getActivity());
    }

    /**
     * 登录后，需要刷新用户信息
     */
    public void refreshAfterLogin() {
        // 获取华为帐号昵称和图像
        UserAccountManager.getInstance().fetchHwAccountUserInfo(new UserAccountManager.AccountCallback() {
            @Override
            public void onSuccess() {
                // The avatar reload is posted to the UI thread, while the user info upload runs
                // right after on whichever thread delivered the callback.
                myCenterFragment.getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        myCenterFragment.loadAvatar();
                    }
                });
                // 上报用户信息给服务器
                AccountSession.getInstance().uploadUserInfo();
            }

            @Override
            public void onFailure(AccountException ex) {
                // A failure is only logged; the avatar and the server-side user info stay as they
                // were.
                Logger2.error(ex);
            }
        });
    }

    /**
     * 获取个人信息，如 积分
     */
    public void loadPersonInfo() {
        String url = ApiUrls.PERSON_INFO;
        LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
        map.put("userId", UserAccountManager.getInstance().getUserId());
        Response.Listener<String> listener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Logger2.info("getPersonInfo, response = " + response);
                try {
                    JSONObject obj = new JSONObject(response);
                    String status = obj.optString("status");
                    // Any non-ok status is ignored without a message or log entry; only an ok
                    // status with a result object updates the score.
                    if (status.equals("ok")) {
                        JSONObject result = obj.optJSONObject("result");
                        if (result != null) {
                            // optString yields an empty string when the score field is absent, and
                            // that empty value is still passed to the fragment.
                            score = result.optString("score");
                            myCenterFragment.setScore(score);
                        } else {
                            Logger2.error("getPersonInfo, onError");
                        }
                    }
                } catch (JSONException e) {
                    Logger2.error("getPersonInfo, onError: " + e);
                }
            }
        };
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Request errors are only logged; the score on screen is left unchanged.
                Logger2.error("getPersonInfo, onError: " + error);
            }
        };

        ApiClient.doGet(url, map, null, listener, errorListener);

    }



    /**
     * Refreshes the account manager's user info.
     */
    public void refreshUserInfo() {
        // 刷新用户信息
        UserAccountManager.getInstance().refreshUserInfo();
    }


    public void refreshNewMessageStatus() {
        // 刷新消息通知状态
        MessageNotifier.getInstance().refreshNewMessageStatus();
    }


    public List<CenterFragmentItem> getItemList() {
        // The list is built on the first call and cached, so later calls return the same list
        // object and any change made to it persists.
        if (itemList == null) {
            itemList = new ArrayList<CenterFragmentItem>();
            // One item per entry of the person_item string array, in resource order, each carrying
            // only its name.
            itemNames = myCenterFragment.getActivity().getResources().getStringArray(R.array.person_item);
            for (String item : itemNames) {
                CenterFragmentItem fragmentItem = new CenterFragmentItem();
                fragmentItem.setItemName(item);
                itemList.add(fragmentItem);
            }
        }
        return itemList;
    }


    public void checkUpdate(){
        updateChecker.checkUpdate(myCenterFragment.getActivity(), new UpdateManager.UpdateCheckListener() {
            @Override
            public void onUpdateAvailable(UpdateInfo updateInfo) {
                // An available update opens the update manager's dialog rather than a toast.
                updateChecker.showUpdateDialog(myCenterFragment.getActivity(), false);
            }

            @Override
            public void onNoUpdate() {
                // Reached when the check finds nothing newer, so the user sees a latest-version
                // toast.
                myCenterFragment.showToast(myCenterFragment.getString(R.string.latest_version));
            }
        });
    }
}
