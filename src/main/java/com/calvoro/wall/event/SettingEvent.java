/*
 * Empty EventBus event that CallSettingDialog posts when the user confirms.
 */
package com.calvoro.wall.event;

public class SettingEvent {
}
