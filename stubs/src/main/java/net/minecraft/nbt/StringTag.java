/*
 * Stand-in for Minecraft's StringTag.
 */
package net.minecraft.nbt;

public record StringTag(String value) implements Tag {

    @Override
    public byte getId() {
        return TAG_STRING;
    }

    @Override
    public Tag copy() {
        return this;
    }

    @Override
    public String toString() {
        // Always uses double quotes, while Minecraft uses single quotes when the first quote in
        // the text is a double quote.
        return "\"" + value.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }
}
