/*
 * Decides from the logged-in user's national code which server environment the app should use, and
 * drives the switch. Each region test matches the whole code against one list with
 * Pattern.matches, so "FR" is in the EU list but "FRA" is in none. needEnvSwitch compares the
 * current EnvironmentConfig flags with the region. showSwitchDialog then creates the region's
 * switcher, applies its flags and shows a dialog whose exits all lead to switchEnv. switchEnv
 * clears cached data while keeping those flags, so the flags must be applied before the clear
 * snapshots them.
 */
package com.huawei.login.env;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.huawei.account.UserAccountManager;
import com.huawei.application.BetaTestApplication;
import com.huawei.betasdk.util.ApiUrls;
import com.huawei.deveco.crowdtest.R;
import com.huawei.login.EnvironmentConfig;
import com.huawei.util.Logger2;
import com.huawei.util.PackageUtils;
import com.huawei.util.PrefsStore;
import com.huawei.util.PrefsUtils;
import com.huawei.view.CommonDialog;

import java.util.regex.Pattern;

public class EnvSwitchManager {
	
    private EnvSwitcher switcher;

    private static final class EnvSwitchManagerHolder {
        private static final EnvSwitchManager instance = new EnvSwitchManager();
    }

    private EnvSwitchManager() {
    }

    public static EnvSwitchManager getInstance() {
        return EnvSwitchManagerHolder.instance;
    }

    /**
     * Returns true when the current environment flag does not fit the region. With release,
     * Singapore or Russia on, an EU code needs a switch; with Europe, Singapore or Russia on, "CN"
     * does; with Europe, release or Russia on, an Asia-list code does; with Europe, release or
     * Singapore on, "RU" does. For example, release on with "CN" falls through all four checks and
     * returns false, while Europe on with "CN" returns true. An empty code always gives false, and
     * the dev and secure flags are not consulted.
     */
    public boolean needEnvSwitch() {

        String sp_first_launch = "SP_FIRST_LAUNCH";

        boolean isFirst = PrefsStore.getInstance(sp_first_launch).getBoolean(sp_first_launch, false);

        if (TextUtils.isEmpty(UserAccountManager.getInstance().getNationalCode())) {
            Logger2.error("#env#needEnvSwitch, nationalCode is null, no need to switch now");
            return false;
        }

        Logger2.info("#env#needEnvSwitch, releaseEnv : " + EnvironmentConfig.getInstance().isReleaseEnv() +",europeEnv : "
                + EnvironmentConfig.getInstance().isEuropeEnv() + ",singaporeEnv : "    + EnvironmentConfig.getInstance().isSingaporeEnv()+",russiaEnv : " + EnvironmentConfig.getInstance().isRussiaEnv());


        if (EnvironmentConfig.getInstance().isReleaseEnv() || EnvironmentConfig.getInstance().isSingaporeEnv() ||  EnvironmentConfig.getInstance().isRussiaEnv()) {
            if (isEuRegion()) {
                return true;
            }
        }

        if (EnvironmentConfig.getInstance().isEuropeEnv() || EnvironmentConfig.getInstance().isSingaporeEnv() ||   EnvironmentConfig.getInstance().isRussiaEnv()) {
            if (isChinaRegion()) {
                return true;
            }
        }

        if (EnvironmentConfig.getInstance().isEuropeEnv() || EnvironmentConfig.getInstance().isReleaseEnv() || EnvironmentConfig.getInstance().isRussiaEnv()) {
            if (isAsiaRegion()) {
                return true;
            }
        }


        if (EnvironmentConfig.getInstance().isEuropeEnv() || EnvironmentConfig.getInstance().isReleaseEnv() || EnvironmentConfig.getInstance().isSingaporeEnv()) {
            if (isRussiaRegion()) {
                return true;
            }
        }

        return false;
    }

    /**
     * Compares the protocolType stored in betatestfile with the type computed from the current
     * code; if either side is empty, it reports no change. For example, stored "type_china" with
     * code "FR" computes "type_aspiegel" and returns true.
     */
    public boolean isProtocolTypeChanged() {
        String oldType = PrefsUtils.getString(BetaTestApplication.getInstance(), "betatestfile", "protocolType");
        String newType = getProtocolType(UserAccountManager.getInstance().getNationalCode());

        if (TextUtils.isEmpty(oldType) || TextUtils.isEmpty(newType)) {
            return false;
        }
        if (!oldType.equals(newType)) {

            return true;
        }
        return false;
    }

    public void showSwitchDialog(final Activity context) {
        Logger2.debug("#env#doConfirmEnvSwitchDialog, context=" + context);
        if (context == null) {
            return;
        }

        // The region's flags are applied before the dialog appears, and the message reads them.
        // Release on, which DevEnvSwitcher sets for "CN" and unmatched codes, picks the China
        // hint.
        EnvSwitcher switcher = createSwitcher();

        switcher.applyEnvSwitch();

        new CommonDialog.Builder(context)
            .setTitle(context.getString(R.string.env_tips_tile))
            .setMessage(context.getResources().getString(EnvironmentConfig.getInstance().isReleaseEnv() ?
                    R.string.env_tips_tile_hint_china :
                R.string.env_tips_tile_hint_not_china))
            .setConfirmText(context.getString(R.string.btn_confirm))
            .setStyle(1)
            .setCanceledOnTouchOutside(false)
            .setCancelable(false)
            .setListener(new CommonDialog.ButtonListener() {
                // Cancel and confirm both run switchEnv, and the dialog is built non-cancelable,
                // so every exit from it ends in the switch.
                @Override
                public void onCancel(CommonDialog dialog) {
                    dialog.dismiss();
                    switchEnv(context);
                }

                @Override
                public void onConfirm(CommonDialog dialog) {
                    dialog.dismiss();
                    switchEnv(context);
                }
            })
            .create()
            .show();
    }

    /**
     * Shows a non-cancelable notice whose only button ends the app's own process, so the app
     * cannot be used past this point.
     */
    public void showUnsupportedDialog(Context context) {
        if (context == null) {
            return;
        }

        AlertDialog dialog = new AlertDialog.Builder(context)
            .setTitle(R.string.env_tips_tile)
            .setMessage(R.string.env_tips_not_support)
            .setPositiveButton(R.string.btn_confirm, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    android.os.Process.killProcess(android.os.Process.myPid());

                }
            }).create();
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * A new switcher clears cached data, and the flags it saves and restores are the ones
     * showSwitchDialog just applied. Then acceptProtocolFirst is stored as true and
     * PackageUtils.setBetaTestEnabled is called; the ApiUrls values are logged before and after
     * for comparison.
     */
    private void switchEnv(Activity activity) {
        Logger2.info("#env#doSwitch");

        Logger2.debug("#env#Before，server = " + ApiUrls.server + ", file_server = " + ApiUrls.fileServer);

        EnvSwitcher switcher = createSwitcher();
        switcher.cleanEnvData();
        PrefsUtils.putBoolean(BetaTestApplication.getInstance(), "betatestfile", "acceptProtocolFirst", true);
        PackageUtils.setBetaTestEnabled();

        Logger2.debug("#env#After，server = " + ApiUrls.server + ", file_server = " + ApiUrls.fileServer);
    }

    /**
     * Tests the region in order EU, China, Asia, Russia. An EU code gives ReleaseEnvSwitcher
     * (Europe flag), "CN" gives DevEnvSwitcher (release flag), an Asia-list code gives
     * EuropeEnvSwitcher (Singapore flag), and "RU" gives SingaporeEnvSwitcher (Russia flag). An
     * empty or unlisted code such as "US" falls to DevEnvSwitcher.
     */
    private EnvSwitcher createSwitcher() {
        if (isEuRegion()) {
            switcher = new ReleaseEnvSwitcher();
        } else if (isChinaRegion()) {
            switcher = new DevEnvSwitcher();
        } else if (isAsiaRegion()) {
            switcher = new EuropeEnvSwitcher();
        }else if(isRussiaRegion()){
            switcher = new SingaporeEnvSwitcher();
        }else {
            switcher = new DevEnvSwitcher();
        }
        return switcher;
    }

    private boolean isEuRegion() {
        return matchesEuRegion(UserAccountManager.getInstance().getNationalCode());
    }

    /**
     * A null or empty code gives false; otherwise the whole code must equal one listed entry,
     * because Pattern.matches requires the entire input to match.
     */
    private boolean matchesEuRegion(String nationCode) {
        if (TextUtils.isEmpty(nationCode)) {
            return false;
        }

        // 马耳他、沙马利诺、梵蒂冈
        if (Pattern.matches(
                "^(GB|IE|FR|NL|BE|ES|PT|DE|CH|AT|PL|CZ|SK|HU|IT|GR|SI|HR|AL|RS|MK|DK|FI|SE|NO|LT|LV|EE|RO|BG|CY|IL|MD|IS|GL|FO|ME|BA|XK|MC|LU|AD|LI|MT|SM|VA|AU|AN|UA|TR|CA)",
                nationCode)) {
            return true;
        }
        return false;
    }

    private boolean isChinaRegion() {
        return matchesChina(UserAccountManager.getInstance().getNationalCode());
    }

    /**
     * Only the exact code "CN" matches.
     */
    private boolean matchesChina(String nationCode) {
        if (TextUtils.isEmpty(nationCode)) {
            return false;
        }
        if (Pattern.matches("CN", nationCode)) {
            return true;
        }
        return false;
    }

    private boolean isAsiaRegion() {
        return matchesAsiaRegion(UserAccountManager.getInstance().getNationalCode());
    }

    /**
     * Follows the same whole-string rule as the EU check; for example "JP" matches, but "jp" does
     * not because the pattern is case-sensitive.
     */
    public boolean matchesAsiaRegion(String nationCode) {
        if (TextUtils.isEmpty(nationCode)) {
            return false;
        }

        if (Pattern.matches("^(MN|TW|HK|MO|PH|VN|LA|KH|MM|TH|MY|BN|SG|ID|BD|BT|NP|PK|LK|MV|KZ|KG|TJ|UZ|TM|BY|AF|IQ|JO|LB|PS|SA|BH|QA|SY|IR|KW|AE|OM|YE|GE|AZ|BZ|CR|SV|GD|GT|HN|JM|LC|MX|NI|PA|DO|TT|AG|KN|CO|VE|GY|SR|EC|PE|BR|BO|CL|PY|UY|AR|GF|ET|ER|SO|DJ|KE|TZ|UG|RW|BI|SC|ZM|AO|ZW|MW|MZ|BW|NA|ZA|SZ|LS|MG|YT|KM|MU|MR|SN|GM|ML|BF|GN|GW|SL|LR|CI|GH|TG|BJ|NE|NG|EG|LY|TN|DZ|CV|MA|SD|SS|TD|CF|CM|GQ|GA|CD|CG|ST|PG|SB|NR|CK|TO|PF|WF|PN|NC|WS|VU|TV|PW|MP|MH|TL|HM|CX|NF|KI|FM|FJ|TK|AS|NU|CC|AW|MQ|BL|MS|BM|CW|BQ|MF|CU|DM|PR|KY|VC|VI|GP|VG|AI|TC|CB|JP|IN|KR|NZ)",
                nationCode)) {
            return true;
        }
        return false;
    }

    private boolean isRussiaRegion() {
        return matchesRussiaRegion(UserAccountManager.getInstance().getNationalCode());
    }

    /**
     * Only the exact code "RU" matches.
     */
    public boolean matchesRussiaRegion(String nationCode) {
        if (TextUtils.isEmpty(nationCode)) {
            return false;
        }
        if (Pattern.matches("RU", nationCode)) {
            return true;
        }
        return false;
    }
    /**
     * Empty input gives "". Otherwise the EU list is checked before the Asia list and "RU", and
     * any code matching none of them, including "CN" and "US", keeps the default "type_china"; for
     * example "RU" gives "type_hk_russia".
     */
    public String  getProtocolType(String nationType) {
        if (TextUtils.isEmpty(nationType)) {
            return "";
        }
        String type = "type_china";
        if (matchesEuRegion(nationType)) {
            type = "type_aspiegel";
        } else if (matchesAsiaRegion(nationType)) {
            type = "type_hk";
        } else if (matchesRussiaRegion(nationType)) {
            type = "type_hk_russia";
        }

        return type;
    }

    /**
     * True only for a non-empty code in none of the four lists, for example "US", which is the
     * case createSwitcher sends to DevEnvSwitcher by default.
     */
    public boolean isOtherRegion() {
        if (TextUtils.isEmpty(UserAccountManager.getInstance().getNationalCode())) {
            return false;
        }
        if (!isChinaRegion() && !isEuRegion() && !isAsiaRegion() && !isRussiaRegion()) {
            return true;
        }
        return false;
    }

}
