/*
 * Holds one score record: a creation date, a description and a score value. The description is
 * stored as HTML and returned as trimmed plain text.
 */
package com.huawei.modle;

import com.huawei.util.HtmlUtils;

public class ScoreInfo {

    private String strCreateDate;
    private String strWealthDesc;
    private String strWealthScore;

    public String getCreateDate() {
        return strCreateDate;
    }

    public void setCreateDate(String createDate) {
        this.strCreateDate = createDate;
    }

    /**
     * Unlike ReplyInfo, a missing description gives null, not "", so callers must check for null.
     */
    public String getStrScoreDesc() {
        if (null != strWealthDesc) {
            return HtmlUtils.htmlToText(strWealthDesc).trim();
        } else {
            return null;
        }
    }

    public void setStrScoreDesc(String strScoreDesc) {
        this.strWealthDesc = strScoreDesc;
    }

    public String getStrScore() {
        return strWealthScore;
    }

    public void setStrScore(String strScore) {
        this.strWealthScore = strScore;
    }

}
