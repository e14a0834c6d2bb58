/*
 * Stand-in for NeoForge's IModFile: resolves a path inside the mod's jar or folder.
 */
package net.neoforged.neoforgespi.locating;

import java.nio.file.Path;

public interface IModFile {

    Path findResource(String... path);
}
