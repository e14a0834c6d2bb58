/*
 * Stand-in for Minecraft's ResourceManager: the data files of the enabled data packs.
 */
package net.minecraft.server.packs.resources;

import java.nio.file.Path;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

public interface ResourceManager {

    /** Every file under data/&lt;namespace&gt;/&lt;folder&gt;/, by "namespace:folder/…" id; a later pack wins. */
    Map<ResourceLocation, Path> listResources(String folder);
}
