// Stand-in for the Paper server (stubs/): a kind of component that an entity or item carries.
package net.minecraft.core.component;

public record DataComponentType<T>(String name) {
}
