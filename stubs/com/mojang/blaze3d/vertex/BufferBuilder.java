// Stand-in (stubs/): not the game's code; members as the mod calls them.
package com.mojang.blaze3d.vertex;

import java.util.ArrayList;
import java.util.List;

/** Keeps every vertex written to it, element by element, so a run can read what was drawn. */
public class BufferBuilder implements VertexConsumer {
    /**
     * The format is kept but never checked, so elements outside it are still stored and incomplete
     * vertices pass; the game's builder skips elements its format lacks and rejects a vertex
     * missing elements.
     */
    private final VertexFormat format;
    private final List<Vertex> vertices = new ArrayList<>();

    public BufferBuilder(VertexFormat format) {
        this.format = format;
    }

    public VertexFormat format() {
        return format;
    }

    public List<Vertex> vertices() {
        return vertices;
    }

    private Vertex current() {
        if (vertices.isEmpty()) throw new IllegalStateException("Not building a vertex");
        return vertices.get(vertices.size() - 1);
    }

    @Override
    public VertexConsumer addVertex(float x, float y, float z) {
        vertices.add(new Vertex(x, y, z));
        return this;
    }

    @Override
    public VertexConsumer setColor(int r, int g, int b, int a) {
        current().color = (a & 0xFF) << 24 | (r & 0xFF) << 16 | (g & 0xFF) << 8 | b & 0xFF;
        return this;
    }

    @Override
    public VertexConsumer setUv(float u, float v) {
        current().u = u;
        current().v = v;
        return this;
    }

    @Override
    public VertexConsumer setUv1(int u, int v) {
        current().overlay = (v & 0xFFFF) << 16 | u & 0xFFFF;
        return this;
    }

    @Override
    public VertexConsumer setUv2(int u, int v) {
        current().light = (v & 0xFFFF) << 16 | u & 0xFFFF;
        return this;
    }

    @Override
    public VertexConsumer setNormal(float x, float y, float z) {
        current().nx = x;
        current().ny = y;
        current().nz = z;
        return this;
    }

    @Override
    public VertexConsumer setLineWidth(float width) {
        current().lineWidth = width;
        return this;
    }

    public static final class Vertex {
        public final float x, y, z;
        public int color = 0xFFFFFFFF;
        public float u, v;
        public int overlay, light;
        public float nx, ny = 1, nz;
        public float lineWidth = 1;

        Vertex(float x, float y, float z) {
            this.x = x;
            this.y = y;
            this.z = z;
        }
    }
}
