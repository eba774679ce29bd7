/*
 * Log levels for LoggerUtil, which logs a message when the current level's value is at least the
 * message level's value. VERBOSE has the highest value, so the current level ERROR lets only
 * errors through.
 */
package com.qualevel.game.utils;

public enum LogcatLevel {
    VERBOSE(5),
    DEBUG(4),
    INFO(3),
    WARN(2),
    ERROR(1),
    ;
    private final int level;
    LogcatLevel(int level) {
        this.level = level;
    }

    public int getLevel() {
        return level;
    }
}
