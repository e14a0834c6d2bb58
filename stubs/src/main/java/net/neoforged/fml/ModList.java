/*
 * Stand-in for NeoForge's ModList: the mods on the class path, found by their
 * META-INF/neoforge.mods.toml ([[mods]] modId entries); a mod's file is the jar or folder holding it.
 */
package net.neoforged.fml;

import java.io.InputStream;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileSystemAlreadyExistsException;
import java.nio.file.FileSystems;
import java.nio.file.Path;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.annotation.Nullable;

import net.neoforged.neoforgespi.language.IModFileInfo;
import net.neoforged.neoforgespi.locating.IModFile;

public final class ModList {
    private static final Pattern MOD_ID = Pattern.compile("^\\s*modId\\s*=\\s*\"([^\"]+)\"", Pattern.MULTILINE);
    private static ModList instance;

    private final Map<String, ModFile> mods = new HashMap<>();

    private record ModFile(Path root) implements IModFileInfo, IModFile {
        @Override
        public IModFile getFile() {
            return this;
        }

        @Override
        public Path findResource(String... path) {
            return root.resolve(String.join("/", path));
        }
    }

    private ModList() {
        try {
            // The list comes from scanning the class path for mods.toml files; NeoForge's list
            // comes from the mod loader.
            for (URL url : Collections.list(ModList.class.getClassLoader().getResources("META-INF/neoforge.mods.toml"))) {
                URI uri = url.toURI();
                if ("jar".equals(uri.getScheme())) {
                    try {
                        FileSystems.newFileSystem(uri, Map.of());
                    } catch (FileSystemAlreadyExistsException alreadyOpen) {
                        // Path.of below finds it.
                    }
                }
                ModFile file = new ModFile(Path.of(uri).getParent().getParent());
                String toml;
                try (InputStream in = url.openStream()) {
                    toml = new String(in.readAllBytes(), StandardCharsets.UTF_8);
                }
                // Only the modId lines of [[mods]] sections name mods, not those of dependencies.
                for (String section : toml.split("\\[\\[")) {
                    Matcher matcher = MOD_ID.matcher(section);
                    if (section.startsWith("mods]]") && matcher.find()) {
                        mods.put(matcher.group(1), file);
                    }
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("Can't read the mod list", e);
        }
    }

    public static synchronized ModList get() {
        if (instance == null) {
            // Built on the first call; NeoForge's ModList is filled by the loader, and get() does
            // no scanning.
            instance = new ModList();
        }
        return instance;
    }

    public boolean isLoaded(String modId) {
        return mods.containsKey(modId);
    }

    @Nullable
    public IModFileInfo getModFileById(String modId) {
        return mods.get(modId);
    }
}
