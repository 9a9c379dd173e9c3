// Stand-in for the Paper server (stubs/): names one parameter of a loot context.
package net.minecraft.util.context;

public final class ContextKey<T> {
    private final String name;

    public ContextKey(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
