/*
 * Empty EventBus marker event that carries no data.
 */
package com.calvoro.wall.event;

public class FavoriteEvent {
}
