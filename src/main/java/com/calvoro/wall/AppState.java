package com.calvoro.wall;

/**
 * Process-wide flags shared by the screens.
 */
public class AppState {
    public static boolean receiverShow;
    public static boolean inForeground;
}
