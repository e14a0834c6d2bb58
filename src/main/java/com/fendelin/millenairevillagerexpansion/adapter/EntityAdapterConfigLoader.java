/*
 * Finds adapter JSON files and passes each one to EntityAdapterRegistry.loadAdapterConfig. It
 * first reads the adapters folder bundled under the mod's assets, then the adapters folder in the
 * game config directory. Because the external folder is scanned second and registration overwrites
 * map entries, a user file for the same entity type replaces the bundled adapter. Every failure is
 * printed and skipped, so one bad file does not stop the rest.
 */
package com.fendelin.millenairevillagerexpansion.adapter;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.stream.Stream;

import net.neoforged.fml.ModList;
import net.neoforged.fml.loading.FMLPaths;

/**
 * Loader that scans for JSON adapter configurations.
 * Scans internally bundled resources (assets/millenairevillagerexpansion/adapters/)
 * and external local directories (config/millenairevillagerexpansion/adapters/).
 *
 * - 适配器配置加载器。
 *
 * 扫描工程内置资源（assets/millenairevillagerexpansion/adapters/）以及
 * 外部本地游戏配置目录（config/millenairevillagerexpansion/adapters/）。
 */
public class EntityAdapterConfigLoader {

    /**
     * Picks the mod file and names both the asset and config subfolders, so it must equal the mod
     * id.
     */
    public static final String MOD_ID = "millenairevillagerexpansion";
    private static final String ADAPTER_DIR_NAME = "adapters";

    /**
     * Triggers full scanning and registration of all adapter configurations.
     * - 触发全量配置文件的扫描与动态注册。
     */
    public static void loadAllConfigs() {
        // 1. Scan the bundle within the assets resources within the JAR
        Path modFilePath = ModList.get().getModFileById(MOD_ID).getFile().findResource("assets", MOD_ID, ADAPTER_DIR_NAME);
        if (Files.exists(modFilePath)) {
            scanAndParseDirectory(modFilePath);
        }

        // 2. Scan external runtime config directory
        Path externalConfigDir = FMLPaths.CONFIGDIR.get().resolve(MOD_ID).resolve(ADAPTER_DIR_NAME);
        try {
            // Creating the folder on first run gives users a place to drop their own files. If
            // creation fails, the catch below skips the external scan.
            if (!Files.exists(externalConfigDir)) {
                Files.createDirectories(externalConfigDir);
            }
            scanAndParseDirectory(externalConfigDir);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Scans and parses individual json resources within specified directory paths.
     * - 递归扫描并解析指定目录下的所有 JSON 文件。
     */
    private static void scanAndParseDirectory(Path dirPath) {
        if (!Files.exists(dirPath) || !Files.isDirectory(dirPath)) {
            return;
        }

        // Files.walk descends into subfolders, so nested .json files are loaded too. The
        // try-with-resources closes the directory stream.
        try (Stream<Path> stream = Files.walk(dirPath)) {
            stream.filter(path -> Files.isRegularFile(path) && path.toString().endsWith(".json"))
                  .forEach(filePath -> {
                      // Each file has its own try, so a read or parse error skips only that file.
                      try (Reader reader = new InputStreamReader(Files.newInputStream(filePath))) {
                          EntityAdapterRegistry.loadAdapterConfig(reader);
                      } catch (Throwable e) {
                          e.printStackTrace();
                      }
                  });
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
