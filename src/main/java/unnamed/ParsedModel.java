package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * The parts of a loaded 3D model that its spring chains are built from: the nodes (ModelNode), in
 * an order where every parent comes before its children, and the skins (ModelSkin). A GLB model
 * (GlbModelLoader.parseGlb) also carries its meshes (MeshData), materials (BlendSettings),
 * embedded images (ImageData) and animations (AnimationData).
 */
public final class ParsedModel {
    public final List nodes;
    public final List skins;
    public final ArrayList meshes;
    public final ArrayList materials;
    public final ArrayList images;
    public final ArrayList animations;

    public ParsedModel(List nodes, List skins) {
        this(new ArrayList(), new ArrayList(), new ArrayList(), nodes, skins, new ArrayList());
    }

    public ParsedModel(ArrayList meshes, ArrayList materials, ArrayList images, List nodes, List skins,
            ArrayList animations) {
        this.meshes = meshes;
        this.materials = materials;
        this.images = images;
        this.nodes = nodes;
        this.skins = skins;
        this.animations = animations;
    }
}
