// Stand-in for the Paper API (not the real server): the block types the stand-in worlds use.
package org.bukkit;

import java.util.Locale;

public enum Material {
    AIR(false), BEDROCK(true), STONE(true), GRASS_BLOCK(true), NETHERRACK(true), END_STONE(true);

    private final boolean solid;

    Material(boolean solid) {
        this.solid = solid;
    }

    public boolean isSolid() {
        return solid;
    }

    /** Accepts any case and a "minecraft:" prefix; null for an unknown name. */
    public static Material matchMaterial(String name) {
        String key = name.toUpperCase(Locale.ROOT).replaceFirst("^MINECRAFT:", "").replace(' ', '_');
        for (Material material : values()) {
            if (material.name().equals(key)) {
                return material;
            }
        }
        return null;
    }
}
