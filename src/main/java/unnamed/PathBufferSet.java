/*
 * Builds flat, preallocated per-node buffers for a ParsedModel's nodes, meshes and morph weights.
 * The constructor makes three passes over animation.nodes in list order. The first records a
 * SkinInfo for each mesh primitive. The second copies each node's 10-value trs block and reserves
 * morph-weight slots. The third fills those slots with initial weights and maps each target to a
 * blend-shape name index. Per-node arrays are indexed by the node's position in the list, with a
 * stride of 10 for joint data and 16 for matrices.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public final class PathBufferSet {
    public final ParsedModel animation;
    public final double[] position;
    public final double angle;
    public final double[] axis;
    public final int count;
    public final double[] jointData;
    public final double[] jointDataOut;
    public final double[] vertexValues;
    public final boolean[] hasJointData;
    public final double[] localMatrices;
    public final double[] worldMatrices;
    public final double[] vertexValuesOut;
    public final int[] vertexOffsets;
    public final int[] vertexCounts;
    public final int[] shapeIndices;
    public final boolean hasShapes;
    /**
     * Holds one entry per mesh primitive, in node order and then primitive order; the skin index
     * is -1 when the primitive has no joints.
     */
    public final ArrayList skinInfos;
    public final double[] matrix;
    public final double[] tempMatrix;
    /**
     * This is the only mutable field; it starts as the transform composed from position, angle and
     * axis.
     */
    public double[] transform;
    public final boolean isRoot;
    public final int nodeCount;

    public PathBufferSet(ParsedModel pose, double[] xyz, double angle, double[] axis, int count, boolean isRoot) {
        this.animation = pose;
        this.position = xyz;
        this.angle = angle;
        this.axis = axis;
        this.count = count;
        this.isRoot = isRoot;
        this.transform = BlendShapes.composeTransform(xyz, angle, axis, new double[3]);
        ArrayList<SkinInfo> skinInfoList = new ArrayList<>();
        int pointIndex = 0;
        for (Object node : this.animation.nodes) {
            ModelNode jointBinding = (ModelNode) node;
            int nextIndex = pointIndex + 1;
            int meshIndex = jointBinding.mesh;
            if (meshIndex >= 0) {
                MeshData mesh = (MeshData) this.animation.meshes.get(meshIndex);
                for (Object item : mesh.primitives) {
                    PrimitiveData primitive = (PrimitiveData) item;
                    int skinIndex;
                    // A node's skin applies only to primitives that carry joints; other primitives
                    // get -1 even when the node names a skin.
                    if (primitive.joints != null) {
                        skinIndex = jointBinding.skin;
                    } else {
                        skinIndex = -1;
                    }
                    skinInfoList.add(new SkinInfo(pointIndex, skinIndex, primitive));
                }
            }
            pointIndex = nextIndex;
        }
        this.skinInfos = skinInfoList;
        this.nodeCount = this.animation.nodes.size();
        // Ten slots per node, so node 3's trs occupies indices 30 to 39.
        this.jointData = new double[this.nodeCount * 10];
        this.jointDataOut = new double[this.nodeCount * 10];
        this.hasJointData = new boolean[this.nodeCount];
        this.matrix = new double[16];
        this.localMatrices = new double[this.nodeCount * 16];
        this.worldMatrices = new double[this.nodeCount * 16];
        // -1 marks a node with no morph weights, and the third pass relies on it to skip that
        // node.
        int[] offsets = new int[this.nodeCount];
        for (int index = 0; index < this.nodeCount; index++) {
            offsets[index] = -1;
        }
        this.vertexOffsets = offsets;
        this.vertexCounts = new int[this.nodeCount];
        this.tempMatrix = new double[16];
        int total = 0;
        int pointIndex2 = 0;
        for (Object node : this.animation.nodes) {
            ModelNode jointBinding2 = (ModelNode) node;
            int nextIndex2 = pointIndex2 + 1;
            double[] jointData = jointBinding2.trs;
            // A node without trs keeps zeros in its slots, and its hasJointData stays false.
            if (jointData != null) {
                System.arraycopy(jointData, 0, this.jointData, pointIndex2 * 10, 10);
                this.hasJointData[pointIndex2] = true;
            }
            int meshIndex2 = jointBinding2.mesh;
            int vertexCount = 0;
            if (meshIndex2 >= 0) {
                vertexCount = ((MeshData) this.animation.meshes.get(meshIndex2)).morphTargetCount;
            }
            // Weight slots are packed back to back. For nodes with 2, 0 and 3 targets, the offsets
            // are 0, -1 and 2, and total is 5.
            if (vertexCount > 0) {
                this.vertexOffsets[pointIndex2] = total;
                this.vertexCounts[pointIndex2] = vertexCount;
                total += vertexCount;
            }
            pointIndex2 = nextIndex2;
        }
        this.vertexValues = new double[total];
        this.vertexValuesOut = new double[total];
        int[] shapeIndices = new int[total];
        for (int index2 = 0; index2 < total; index2++) {
            shapeIndices[index2] = -1;
        }
        this.shapeIndices = shapeIndices;
        int pointIndex3 = 0;
        for (Object node : this.animation.nodes) {
            ModelNode jointBinding3 = (ModelNode) node;
            int nextIndex3 = pointIndex3 + 1;
            if (this.vertexOffsets[pointIndex3] >= 0) {
                MeshData mesh2 = (MeshData) this.animation.meshes.get(jointBinding3.mesh);
                double[] vertexData = jointBinding3.weights;
                // Node weights take precedence over the mesh's default weights. Exactly
                // morphTargetCount values are copied, so the source must hold at least that many.
                if (vertexData == null) {
                    vertexData = mesh2.weights;
                }
                System.arraycopy(vertexData, 0, this.vertexValues, this.vertexOffsets[pointIndex3], mesh2.morphTargetCount);
                List shapeNames = mesh2.targetNames;
                for (int index3 = 0; index3 < mesh2.morphTargetCount; index3++) {
                    // If targetNames is empty, every index stays -1. Otherwise each name's
                    // position in BlendShapes.blendShapeNames is stored, which is -1 when indexOf
                    // finds no match.
                    this.shapeIndices[this.vertexOffsets[pointIndex3] + index3] = shapeNames.isEmpty() ? -1 : BlendShapes.blendShapeNames.indexOf(shapeNames.get(index3));
                }
            }
            pointIndex3 = nextIndex3;
        }
        boolean hasShapes = false;
        // hasShapes becomes true as soon as any target maps to a known blend-shape name.
        for (int shapeIndex : this.shapeIndices) {
            if (shapeIndex >= 0) {
                hasShapes = true;
                break;
            }
        }
        this.hasShapes = hasShapes;
    }
}
