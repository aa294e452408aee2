/*
 * Empty EventBus event; the wallpaper screen replays its video on it.
 */
package com.calvoro.wall.event;

public class DownloadEvent {
}
