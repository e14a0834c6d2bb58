/*
 * Stand-in for Minecraft's ResourceLocation: a "namespace:path" id with value equality.
 */
package net.minecraft.resources;

import java.util.regex.Pattern;

import javax.annotation.Nullable;

public final class ResourceLocation {
    /**
     * Both patterns need one or more characters, so an empty namespace or path gives null here.
     * Minecraft accepts an empty path.
     */
    private static final Pattern NAMESPACE = Pattern.compile("[a-z0-9_.-]+");
    private static final Pattern PATH = Pattern.compile("[a-z0-9_./-]+");

    private final String namespace;
    private final String path;

    private ResourceLocation(String namespace, String path) {
        this.namespace = namespace;
        this.path = path;
    }

    public static ResourceLocation fromNamespaceAndPath(String namespace, String path) {
        ResourceLocation id = build(namespace, path);
        if (id == null) {
            throw new IllegalArgumentException("Invalid id: " + namespace + ":" + path);
        }
        return id;
    }

    public static ResourceLocation parse(String id) {
        ResourceLocation parsed = tryParse(id);
        if (parsed == null) {
            throw new IllegalArgumentException("Invalid id: " + id);
        }
        return parsed;
    }

    /** Null for a malformed id; an id without a namespace is in "minecraft". */
    @Nullable
    public static ResourceLocation tryParse(String id) {
        if (id == null) {
            return null;
        }
        int colon = id.indexOf(':');
        // An id that starts with a colon, such as ":stone", gives null here. Minecraft reads it as
        // "minecraft:stone".
        return colon < 0 ? build("minecraft", id) : build(id.substring(0, colon), id.substring(colon + 1));
    }

    @Nullable
    private static ResourceLocation build(String namespace, String path) {
        if (!NAMESPACE.matcher(namespace).matches() || !PATH.matcher(path).matches()) {
            return null;
        }
        return new ResourceLocation(namespace, path);
    }

    public String getNamespace() {
        return namespace;
    }

    public String getPath() {
        return path;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof ResourceLocation id && namespace.equals(id.namespace) && path.equals(id.path);
    }

    @Override
    public int hashCode() {
        return 31 * namespace.hashCode() + path.hashCode();
    }

    @Override
    public String toString() {
        return namespace + ":" + path;
    }
}
