/*
 * Stand-in for Minecraft's PreparableReloadListener: runs on each data pack (re)load.
 */
package net.minecraft.server.packs.resources;

import net.minecraft.util.profiling.ProfilerFiller;

public interface PreparableReloadListener {

    void reload(ResourceManager resourceManager, ProfilerFiller profiler);
}
