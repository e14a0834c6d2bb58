/*
 * Stand-in for Minecraft's SimpleJsonResourceReloadListener: reads data/<namespace>/<directory>/**.json
 * from the data packs into "namespace:relative/path" ids (".json" dropped) and hands them to apply. A
 * file that isn't JSON is logged and skipped.
 */
package net.minecraft.server.packs.resources;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.profiling.ProfilerFiller;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class SimpleJsonResourceReloadListener implements PreparableReloadListener {
    private static final Logger LOGGER = LoggerFactory.getLogger(SimpleJsonResourceReloadListener.class);

    private final String directory;

    /**
     * The Gson is ignored here: each file is read by JsonParser, where Minecraft parses with the
     * given Gson.
     */
    protected SimpleJsonResourceReloadListener(Gson gson, String directory) {
        this.directory = directory;
    }

    protected abstract void apply(Map<ResourceLocation, JsonElement> objects, ResourceManager resourceManager, ProfilerFiller profiler);

    @Override
    public void reload(ResourceManager resourceManager, ProfilerFiller profiler) {
        Map<ResourceLocation, JsonElement> objects = new LinkedHashMap<>();
        resourceManager.listResources(directory).forEach((id, file) -> {
            String path = id.getPath();
            if (!path.endsWith(".json")) {
                return;
            }
            ResourceLocation key = ResourceLocation.fromNamespaceAndPath(id.getNamespace(),
                    path.substring(directory.length() + 1, path.length() - ".json".length()));
            try (Reader reader = Files.newBufferedReader(file)) {
                objects.put(key, JsonParser.parseReader(reader));
            } catch (Exception e) {
                LOGGER.error("Couldn't parse data file {} from {}", key, id, e);
            }
        });
        apply(objects, resourceManager, profiler);
    }
}
