// Stand-in (stubs/): not the game's code; members as the mod calls them.
package net.minecraft.world.level.levelgen.structure.pools;

import java.util.function.Function;

/** One piece a jigsaw pool can choose: here a single template by id, with its projection. */
public abstract class StructurePoolElement {
    private final StructureTemplatePool.Projection projection;

    protected StructurePoolElement(StructureTemplatePool.Projection projection) { this.projection = projection; }

    public StructureTemplatePool.Projection getProjection() { return projection; }

    public static Function<StructureTemplatePool.Projection, StructurePoolElement> single(String template) {
        return projection -> new SinglePoolElement(template, projection);
    }

    public static final class SinglePoolElement extends StructurePoolElement {
        private final String template;

        SinglePoolElement(String template, StructureTemplatePool.Projection projection) {
            super(projection);
            this.template = template;
        }

        public String template() { return template; }

        @Override public String toString() { return "Single[" + template + "]"; }
    }
}
