/*
 * Holds one ranking entry: icon path, nickname, score, rank number and a current-user marker. Only
 * the nickname is converted, from stored HTML to trimmed plain text when read.
 */
package com.huawei.modle;

import com.huawei.util.HtmlUtils;

public class Talent {

    private String iconPath;
    private String userNickname;
    private String score;
    private int rankNumber;
    private String isCurrent;

    public String getIconPath() {
        return iconPath;
    }

    public void setIconPath(String iconPath) {
        this.iconPath = iconPath;
    }

    /**
     * Returns null when no nickname was set, so callers must handle null.
     */
    public String getUserNickname() {
        if (null != userNickname) {
            return HtmlUtils.htmlToText(userNickname).trim();
        } else {
            return null;
        }
    }

    public void setUserNickname(String userNickname) {
        this.userNickname = userNickname;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public int getRankNumber() {
        return rankNumber;
    }

    public void setRankNumber(int rankNumber) {
        this.rankNumber = rankNumber;
    }

    /**
     * Kept as a string; the shown code gives no meaning to its values.
     */
    public String getIsCurrent() {
        return isCurrent;
    }

    public void setIsCurrent(String isCurrent) {
        this.isCurrent = isCurrent;
    }
}
