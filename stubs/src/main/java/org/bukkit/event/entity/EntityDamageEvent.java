// Stand-in for the Paper API (not the real server).
package org.bukkit.event.entity;

import org.bukkit.entity.Entity;

public record EntityDamageEvent(Entity getEntity) {
}
