/*
 * The game events MainActivity.startGameNotice dispatches on, one per external interface name.
 */
package com.qualevel.game.utils;

public enum GameNoticeType {
    CHANGE_VIEW,
    CHANGE_LANGUAGE,
    REFRESH,
    START_GAME,
    PEI,
    GIVE_LIKE,
    CONTACT,
    REPORT_TO_THIRD,
    OPEN_URL,
    SWITCH_ACCOUNT,
    USER_CENTER,
    START_TS_GAME,
    SEND_LOG,
    START_GAME_CHECK_VER,
    LOAD_JSON,
    LABEL_COPY,
    SHOW_AD,
    PEI_NATIVE,
    NET_ERROR,
    SHOW_INPUT_TEXT,
    HIDDEN_KEYBOARD,
    SEND_EMAIL,
    CHECK_IS_WIFI,
    ELECTRICITY_LEVEL
}
