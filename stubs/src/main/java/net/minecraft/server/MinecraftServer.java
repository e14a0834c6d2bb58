/*
 * Stand-in for Minecraft's server, as far as the mod meets it: it boots the registries, runs the
 * overworld, and loads the data packs under <game dir>/datapacks/ on start and on each reload,
 * gathering the reload listeners through NeoForge's AddReloadListenerEvent as NeoForge does.
 * saveWorld and loadWorld stand for a world save and a restart from it.
 */
package net.minecraft.server;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Stream;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.packs.resources.MultiPackResourceManager;
import net.minecraft.server.packs.resources.PreparableReloadListener;
import net.minecraft.util.profiling.ProfilerFiller;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.AddReloadListenerEvent;

public class MinecraftServer {
    private final Path gameDirectory;
    private ServerLevel overworld;

    public MinecraftServer(Path gameDirectory) {
        Bootstrap.bootStrap();
        this.gameDirectory = gameDirectory;
        this.overworld = new ServerLevel(new CompoundTag());
        reloadResources();
    }

    public ServerLevel overworld() {
        return overworld;
    }

    /** Loads the data packs again, as /reload does, with freshly gathered reload listeners. */
    public void reloadResources() {
        AddReloadListenerEvent event = NeoForge.EVENT_BUS.post(new AddReloadListenerEvent());
        MultiPackResourceManager resources = new MultiPackResourceManager(dataPacks());
        for (PreparableReloadListener listener : event.getListeners()) {
            listener.reload(resources, new ProfilerFiller() { });
        }
    }

    private List<Path> dataPacks() {
        Path packs = gameDirectory.resolve("datapacks");
        if (!Files.isDirectory(packs)) {
            return List.of();
        }
        try (Stream<Path> list = Files.list(packs)) {
            return list.filter(Files::isDirectory).sorted().toList();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public CompoundTag saveWorld() {
        return overworld.save();
    }

    /** Replaces the overworld with a fresh one read from a save, as a restart would. */
    public ServerLevel loadWorld(CompoundTag save) {
        overworld = new ServerLevel(save);
        return overworld;
    }
}
