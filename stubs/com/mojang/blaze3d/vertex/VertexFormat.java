// Stand-in (stubs/): not the game's code; members as the mod calls them.
package com.mojang.blaze3d.vertex;

import java.util.List;

/** The ordered element names of a vertex layout ("Position", "Color", "UV0", "UV1", "UV2", "Normal", "LineWidth"). */
public class VertexFormat {
    private final List<String> elements;

    public VertexFormat(String... elements) {
        this.elements = List.of(elements);
    }

    public List<String> getElementAttributeNames() {
        return elements;
    }

    public boolean contains(String element) {
        return elements.contains(element);
    }

    @Override
    public String toString() {
        return "VertexFormat" + elements;
    }
}
