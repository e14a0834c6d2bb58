/*
 * Stand-in for Minecraft's MultiPackResourceManager: data packs as folders, each holding data/.
 */
package net.minecraft.server.packs.resources;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.stream.Stream;

import net.minecraft.resources.ResourceLocation;

public class MultiPackResourceManager implements ResourceManager {
    private final List<Path> packs;

    public MultiPackResourceManager(List<Path> packs) {
        this.packs = packs;
    }

    /**
     * Minecraft's listResources also takes a predicate that filters the ids and returns Resource
     * objects, while this stub takes no filter and returns the Path of every regular file.
     */
    @Override
    public Map<ResourceLocation, Path> listResources(String folder) {
        Map<ResourceLocation, Path> found = new TreeMap<>((a, b) -> a.toString().compareTo(b.toString()));
        for (Path pack : packs) {
            Path data = pack.resolve("data");
            if (!Files.isDirectory(data)) {
                continue;
            }
            try (Stream<Path> namespaces = Files.list(data)) {
                for (Path namespace : namespaces.toList()) {
                    Path root = namespace.resolve(folder);
                    if (!Files.isDirectory(root)) {
                        continue;
                    }
                    try (Stream<Path> files = Files.walk(root)) {
                        files.filter(Files::isRegularFile).forEach(file -> {
                            String path = folder + "/" + root.relativize(file).toString().replace('\\', '/');
                            ResourceLocation id = ResourceLocation.tryParse(namespace.getFileName() + ":" + path);
                            if (id != null) {
                                found.put(id, file);
                            }
                        });
                    }
                }
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        return found;
    }
}
