/*
 * Pairs each startup milestone constant with a fixed integer code from 101 to 106, which getType
 * returns; the codes rise in declaration order.
 */
package com.qualevel.game.utils;

public enum ReportType {
    /**
     * 检查更新
     */
    CHECK_UPDATE(101),
    /**
     * sdk开始登录
     */
    SDK_START_LOGIN(102),
    /**
     * 上报模式1
     */
    SERVER_MODE_1(103),
    /**
     * 上报模式2
     */
    SERVER_MODE_2(104),
    /**
     * 开始解压obb文件
     */
    START_UNZIP_OBB_FILE(105),
    /**
     * 解压obb文件完成
     */
    FINISH_UNZIP_OBB_FILE(106),
    ;
    private final int type;
    ReportType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
