/*
 * Simulates chains of nodes, one chain per RodSegment, that hang from a moving frame. The
 * constructor flattens every segment's node ids into one index space and sizes per-node arrays: 3
 * doubles for points and 9 for row-major 3x3 matrices. interpolateState blends the frame rotation,
 * translation and scale for a fraction. stepSimulation then reads those frame fields to place each
 * chain's root and walk the remaining nodes in order. Along the way it applies spring, gravity,
 * bend-limit, length and ellipsoid-contact rules, and turns each parent's orientation toward its
 * child's new direction.
 */
package unnamed;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public final class RodSimulation {

    public boolean enabled;
    public final List segments;
    public final int totalNodes;
    /**
     * Flattened index of each segment's first node; segments of 3 and 4 nodes give {0, 3}.
     */
    public final int[] segmentStart;
    /**
     * Node ids of all segments concatenated in list order, so nodeIds[segmentStart[i] + k] is node
     * k of segment i.
     */
    public final int[] nodeIds;
    public final boolean[] isSegmentStart;
    public final int[] fixedIds;
    /**
     * Sized by the fixedNodes length but indexed by node id; the constructor sets it for every id
     * found in nodeIds.
     */
    public final boolean[] isFixed;
    public final int[] scratchIndices;
    /**
     * World position per node, 3 doubles each; a node's entry holds the previous step's result
     * until stepSimulation overwrites it.
     */
    public final double[] positions;
    /**
     * stepSimulation stores each node's pre-update position here and reads it back on the next
     * step as the previous position for the inertia term.
     */
    public final double[] velocities;
    /**
     * Source points for the chain roots, mapped into positions through the frame transform each
     * step; only root entries are read.
     */
    public final double[] predictedPositions;
    /**
     * 3x3 block per node, of which only each segment's root block is read, combined with
     * frameRotation to seed that segment's orientation.
     */
    public final double[] localFrames;
    public final double[] linearMomenta;
    /**
     * Per-node rest offset from the parent, turned by the parent's current orientation and folded
     * with frameScale when used.
     */
    public final double[] tempPositions;
    /**
     * Per-node 3x3 block combined with the parent's orientation to give the child's orientation.
     */
    public final double[] jacobians;
    /**
     * Working orientation per node, rebuilt each step from the root downwards; stepSimulation
     * refers to it as frames.
     */
    public final double[] massMatrices;
    public final double[] stiffnessMatrices;
    public final double[] angularMomenta;
    public final double[] rootRotation;
    public final double[] rootVelocity;
    public double rootDamping;
    public final double[] rootRotationPrev;
    public final double[] rootVelocityPrev;
    public double rootScale;
    /**
     * Frame transform that interpolateState writes and stepSimulation reads: rotation, translation
     * (frameVelocity) and uniform scale.
     */
    public final double[] frameRotation;
    public final double[] frameVelocity;
    public double frameScale;
    /**
     * interpolateState reads A and B and never writes them, and writes the slerp result into C.
     */
    public final double[] quaternionA;
    public final double[] quaternionB;
    public final double[] quaternionC;
    public final double[] tempRotation;
    public final double[] tempRotation2;
    public final double[] tempForce;
    public final double[] tempPosition;
    /**
     * contactScale sizes the contact ellipsoid and shifts its center together with contactForce in
     * stepSimulation.
     */
    public double contactScale;
    public double[] contactForce;

    public RodSimulation(List segments, int[] fixedNodes) {
        this.segments = segments;
        Iterator iterator = segments.iterator();

        int nodeTotal = 0;
        while (iterator.hasNext()) {
            nodeTotal += ((RodSegment) iterator.next()).nodes.length;
        }

        this.totalNodes = nodeTotal;
        int[] starts = new int[this.segments.size()];
        int segmentCount = this.segments.size();
        int offset = 0;

        // Prefix sums: segment i starts at the total length of the segments before it, so lengths
        // 3 and 4 give starts 0 and 3 and totalNodes 7.
        for (int index = 0; index < segmentCount; ++index) {
            starts[index] = offset;
            offset += ((RodSegment) this.segments.get(index)).nodes.length;
        }

        this.segmentStart = starts;
        int[] ids = new int[this.totalNodes];
        int copyCount = this.segments.size();

        // Copies each segment's ids into its own slice of the flattened array.
        for (int index = 0; index < copyCount; ++index) {
            System.arraycopy(((RodSegment) this.segments.get(index)).nodes, 0, ids, this.segmentStart[index], ((RodSegment) this.segments.get(index)).nodes.length);
        }

        this.nodeIds = ids;
        boolean[] startFlags = new boolean[this.totalNodes];
        int[] startOffsets = this.segmentStart;
        int startCount = startOffsets.length;

        // Flags the flattened index at which each segment begins.
        for (int index = 0; index < startCount; ++index) {
            startFlags[startOffsets[index]] = true;
        }

        this.isSegmentStart = startFlags;
        this.fixedIds = Arrays.copyOf(fixedNodes, fixedNodes.length);
        boolean[] fixedFlags = new boolean[fixedNodes.length];

        // The flag array has fixedNodes.length entries, yet it is indexed by every node id in
        // nodeIds, so each of those ids must be below that length.
        for (int index = 0; index < this.totalNodes; ++index) {
            fixedFlags[this.nodeIds[index]] = true;
        }

        this.isFixed = fixedFlags;
        this.scratchIndices = new int[fixedNodes.length];
        // Seven nodes give 21 doubles per point array and 63 per matrix array.
        int vectorSize = this.totalNodes * 3;
        int matrixSize = this.totalNodes * 9;
        this.positions = new double[vectorSize];
        this.velocities = new double[vectorSize];
        this.predictedPositions = new double[vectorSize];
        this.localFrames = new double[matrixSize];
        this.linearMomenta = new double[vectorSize];
        this.tempPositions = new double[vectorSize];
        this.jacobians = new double[matrixSize];
        this.massMatrices = new double[matrixSize];
        this.stiffnessMatrices = new double[matrixSize];
        this.angularMomenta = new double[vectorSize];
        this.rootRotation = new double[9];
        this.rootVelocity = new double[3];
        // rootDamping, rootScale, frameScale and contactScale start at 1.0; every array starts
        // zeroed.
        this.rootDamping = 1.0D;
        this.rootRotationPrev = new double[9];
        this.rootVelocityPrev = new double[3];
        this.rootScale = 1.0D;
        this.frameRotation = new double[9];
        this.frameVelocity = new double[3];
        this.frameScale = 1.0D;
        this.quaternionA = new double[4];
        this.quaternionB = new double[4];
        this.quaternionC = new double[4];
        this.tempRotation = new double[9];
        this.tempRotation2 = new double[9];
        this.tempForce = new double[3];
        this.tempPosition = new double[3];
        this.contactScale = 1.0D;
        this.contactForce = new double[3];
    }

    /**
     * Maps one point from src to dst: each output coordinate takes one row (0-2, 3-5, 6-8) of the
     * row-major rotation times (x, y, z), folded with scale through mulAddScale, plus the matching
     * translation component. Reading x, y and z before writing lets dst be the same array and
     * offset as src.
     */
    public static void transformPoints(double[] src, int srcOffset, double[] rotation, double[] translation, double scale, double[] dst, int dstOffset) {
        double x = src[srcOffset];
        double y = src[srcOffset + 1];
        double z = src[srcOffset + 2];
        double rx = rotation[0] * x;
        double ry = rotation[1] * y;
        rx = rx + ry;
        rx = GfxSchemaReader.mulAddScale(rotation[2], z, rx, scale);
        rx = rx + translation[0];
        dst[dstOffset] = rx;
        rx = rotation[3] * x;
        ry = rotation[4] * y;
        rx = rx + ry;
        rx = GfxSchemaReader.mulAddScale(rotation[5], z, rx, scale);
        rx = rx + translation[1];
        dst[dstOffset + 1] = rx;
        rx = rotation[6] * x;
        ry = rotation[7] * y;
        rx = rx + ry;
        rx = GfxSchemaReader.mulAddScale(rotation[8], z, rx, scale);
        rx = rx + translation[2];
        dst[dstOffset + 2] = rx;
    }

    /**
     * Sets frameRotation, frameVelocity and frameScale, the frame fields stepSimulation reads. A
     * fraction of 1 or more copies rootRotationPrev, rootVelocityPrev and rootScale unchanged, so
     * those act as the end state. Smaller fractions, negatives included, go into the blends
     * unclamped.
     */
    public final void interpolateState(double fraction) {
        double[] velocity = this.frameVelocity;
        double[] previousVelocity = this.rootVelocityPrev;
        double[] rotation = this.frameRotation;
        if (fraction >= 1.0D) {
            System.arraycopy(this.rootRotationPrev, 0, rotation, 0, 9);
            System.arraycopy(previousVelocity, 0, velocity, 0, 3);
            this.frameScale = this.rootScale;
        } else {
            double[] fromQuaternion = this.quaternionA;
            double[] toQuaternion = this.quaternionB;
            double[] blended = this.quaternionC;
            // Rotation comes from slerping quaternionA toward quaternionB rather than from the
            // matrix fields, then is expanded into frameRotation.
            RenderUtils.slerpQuaternion(fraction, fromQuaternion, toQuaternion, blended);
            RenderUtils.quaternionToMatrix(blended, rotation);

            for (int axis = 0; axis < 3; ++axis) {
                double start = this.rootVelocity[axis];
                // Each translation component is blended through scaleOffset from rootVelocityPrev
                // with rootVelocity as the other operand.
                velocity[axis] = CoreUtils.scaleOffset(previousVelocity[axis], start, fraction, start);
            }

            double damping = this.rootDamping;
            // Scale is blended the same way from rootScale, with rootDamping as the other operand.
            this.frameScale = CoreUtils.scaleOffset(this.rootScale, damping, fraction, damping);
        }
    }

    /**
     * Advances every segment one step. With applyDynamics, a node's target includes inertia,
     * spring pull and gravity, and contact pushes it out of the ellipsoid. Without it, each node's
     * last position is the target and only the bend limit and rest length are reapplied, which
     * re-poses the chain against the current frame. Within a segment, nodes run root first,
     * because each node reads its parent's position and orientation as already updated this step.
     */
    public final void stepSimulation(boolean applyDynamics) {
        double scale = this.frameScale;
        List segs = this.segments;
        int segmentCount = segs.size();

        for (int segIndex = 0; segIndex < segmentCount; ++segIndex) {
            SpringSpec material = ((RodSegment) segs.get(segIndex)).material;
            int nodeStart = this.segmentStart[segIndex];
            int nodeCount = ((RodSegment) segs.get(segIndex)).nodes.length;
            double damping = material.damping;
            double bendLimit = material.maxAngleDeg;
            // dampingFactor feeds the inertia blend; stiffness is cut by a factor of ten, so 0.5
            // becomes 0.05, the share of the gap to the rest point added per step.
            double dampingFactor = (1.0D - damping);
            double stiffness = material.stiffness * 0.1D;
            // Bend limit in radians plus its cosine and sine; maxAngleDeg 30 gives about 0.524
            // rad, cos 0.866 and sin 0.5.
            double bendLimitRad = bendLimit * 3.141592653589793D / 180.0D;
            double bendCos = Math.cos(bendLimitRad);
            double bendSin = Math.sin(bendLimitRad);
            int jacobianOffset = nodeStart * 9;
            double[] rotation = this.frameRotation;
            double[] frames = this.massMatrices;
            // The root's working orientation is frameRotation combined with the root's localFrames
            // block.
            RenderUtils.multiplyMat3(rotation, 0, this.localFrames, jacobianOffset,
                    frames, jacobianOffset);
            int rootOffset = nodeStart * 3;
            double[] translation = this.frameVelocity;
            double[] pos = this.positions;
            // The root is placed by mapping its predictedPositions point through the frame
            // transform, so it follows the frame and is never simulated.
            transformPoints(this.predictedPositions, rootOffset, rotation,
                    translation, scale, pos, rootOffset);
            for (int localNode = 1; localNode < nodeCount; ++localNode) {
                int nodeIndex = nodeStart + localNode;
                int prevNode = nodeIndex - 1;
                int prevJacobianOffset = prevNode * 9;
                int positionOffset = nodeIndex * 3;
                double[] rest = this.tempPositions;
                double posX = rest[positionOffset];
                double posY = rest[positionOffset + 1];
                double posZ = rest[positionOffset + 2];
                // Rest offset to this node: its tempPositions entry turned by the parent's current
                // orientation and folded with scale, as in transformPoints but without
                // translation; restLength is its length.
                double restX = GfxSchemaReader.mulAddScale(frames[prevJacobianOffset + 2], posZ,
                        frames[prevJacobianOffset + 1] * posY + frames[prevJacobianOffset] * posX, scale);
                double restY = GfxSchemaReader.mulAddScale(frames[prevJacobianOffset + 5], posZ,
                        frames[prevJacobianOffset + 4] * posY + frames[prevJacobianOffset + 3] * posX, scale);
                double restZ = GfxSchemaReader.mulAddScale(frames[prevJacobianOffset + 8], posZ,
                        frames[prevJacobianOffset + 7] * posY + frames[prevJacobianOffset + 6] * posX, scale);
                double restLength = Math.sqrt(restZ * restZ + (restY * restY + restX * restX));
                int prevPositionOffset = prevNode * 3;
                // The parent's position is already this step's result, while the child's entry
                // still holds last step's.
                double srcX = pos[prevPositionOffset];
                double srcY = pos[prevPositionOffset + 1];
                double srcZ = pos[prevPositionOffset + 2];
                double curX = pos[positionOffset];
                double curY = pos[positionOffset + 1];
                double curZ = pos[positionOffset + 2];
                double targetX;
                double targetY = curY;
                double targetZ = curZ;
                if (applyDynamics) {
                    double[] previous = this.velocities;
                    double[] gravity = material.gravity;
                    // Target is the inertia term from the current and stored previous positions,
                    // plus stiffness times the gap from the current point to parent plus rest
                    // offset, plus gravity times a fixed factor.
                    double inertiaX = CoreUtils.scaleOffset(curX, previous[positionOffset], dampingFactor, curX);
                    targetX = gravity[0] * 6.944444444444444E-5D + ((srcX + restX - curX) * stiffness + inertiaX);
                    double inertiaY = CoreUtils.scaleOffset(curY, previous[positionOffset + 1], dampingFactor, curY);
                    targetY = gravity[1] * 6.944444444444444E-5D + ((srcY + restY - curY) * stiffness + inertiaY);
                    double inertiaZ = CoreUtils.scaleOffset(curZ, previous[positionOffset + 2], dampingFactor, curZ);
                    targetZ = gravity[2] * 6.944444444444444E-5D + ((srcZ + restZ - curZ) * stiffness + inertiaZ);
                    // Saves the pre-update position for the next step's inertia term.
                    previous[positionOffset] = curX;
                    previous[positionOffset + 1] = curY;
                    previous[positionOffset + 2] = curZ;
                } else {
                    // Without dynamics the current position is the target, so only the constraints
                    // below move the node.
                    targetX = curX;
                }
                double[] offset = this.tempForce;
                double offsetX = targetX - srcX;
                offset[0] = offsetX;
                double offsetY = targetY - srcY;
                offset[1] = offsetY;
                double offsetZ = targetZ - srcZ;
                offset[2] = offsetZ;
                double offsetLength = Math.sqrt(offsetZ * offsetZ + (offsetY * offsetY + offsetX * offsetX));
                // When both the proposed offset and the rest offset are nonzero, the node keeps
                // the proposed direction but sits exactly restLength from its parent; otherwise it
                // takes the rest offset unchanged.
                if (offsetLength > 1.0E-9D && restLength > 1.0E-9D) {
                    double normDirX = offset[0] / offsetLength;
                    double normDirY = offset[1] / offsetLength;
                    double normDirZ = offset[2] / offsetLength;
                    double restDirX = restX / restLength;
                    double restDirY = restY / restLength;
                    double restDirZ = restZ / restLength;
                    double cosAngle = normDirZ * restDirZ + (normDirY * restDirY + normDirX * restDirX);
                    // Limit the bend between the segment and its rest direction
                    if (cosAngle < bendCos) {
                        // Removing the rest-direction component leaves the in-plane perpendicular,
                        // from which a unit direction exactly at the limit angle is rebuilt; with
                        // a 30 degree limit, a proposal 90 degrees off rest ends at 30 degrees in
                        // the same plane.
                        double perpX = normDirX - restDirX * cosAngle;
                        double perpY = normDirY - restDirY * cosAngle;
                        double perpZ = normDirZ - cosAngle * restDirZ;
                        double perpLength = Math.sqrt(perpZ * perpZ + (perpY * perpY + perpX * perpX));
                        if (perpLength > 1.0E-9D) {
                            normDirX = perpX / perpLength * bendSin + restDirX * bendCos;
                            normDirY = perpY / perpLength * bendSin + restDirY * bendCos;
                            normDirZ = perpZ / perpLength * bendSin + restDirZ * bendCos;
                        } else {
                            // A zero perpendicular means the proposal points straight against the
                            // rest direction, which gives no plane, so the rest direction is used.
                            normDirX = restDirX;
                            normDirY = restDirY;
                            normDirZ = restDirZ;
                        }
                    }
                    offset[0] = normDirX * restLength;
                    offset[1] = normDirY * restLength;
                    offset[2] = normDirZ * restLength;
                } else {
                    offset[0] = restX;
                    offset[1] = restY;
                    offset[2] = restZ;
                }
                double adjustedX = srcX + offset[0];
                double adjustedY = srcY + offset[1];
                double adjustedZ = srcZ + offset[2];
                if (applyDynamics) {
                    double radius = material.radius;
                    // A negative radius turns contact off for this segment; otherwise the radius
                    // pads every ellipsoid axis.
                    if (radius >= 0.0D) {
                        double[] collisionPos = this.tempPosition;
                        collisionPos[0] = adjustedX;
                        collisionPos[1] = adjustedY;
                        collisionPos[2] = adjustedZ;
                        double[] contactForces = this.contactForce;
                        // Into the frame's local space: subtract translation, divide by scale and
                        // apply the transpose of frameRotation, reading columns instead of rows.
                        double relX = (adjustedX - translation[0]) / scale;
                        double relY = (adjustedY - translation[1]) / scale;
                        double relZ = (adjustedZ - translation[2]) / scale;
                        double localX = rotation[6] * relZ + (rotation[3] * relY + rotation[0] * relX);
                        double localY = rotation[7] * relZ + (rotation[4] * relY + rotation[1] * relX);
                        double localZ = rotation[8] * relZ + (rotation[5] * relY + rotation[2] * relX);
                        double contactScale = this.contactScale;
                        double forceX = contactForces[0];
                        // Each center coordinate blends a fixed coordinate with the matching
                        // contactForce component by contactScale through scaleOffset.
                        double centerX = CoreUtils.scaleOffset(0.0D, forceX, contactScale, forceX);
                        double forceY = contactForces[1];
                        double centerY = CoreUtils.scaleOffset(7.2618D, forceY, contactScale, forceY);
                        double forceZ = contactForces[2];
                        double centerZ = CoreUtils.scaleOffset(-6.3108D, forceZ, contactScale, forceZ);
                        // Ellipsoid radii; the vertical one depends on the side of the center
                        double radiusY = (localY >= centerY ? 7.0D : 14.0D) * contactScale + radius;
                        // With radius 0.5 and contactScale 1 the radii are 8.5 in x, 11 in z, and
                        // 7.5 or 14.5 in y.
                        double radiusX = 8.0D * contactScale + radius;
                        double radiusZ = 10.5D * contactScale + radius;
                        double normX = (localX - centerX) / radiusX;
                        double normY = (localY - centerY) / radiusY;
                        double normZ = (localZ - centerZ) / radiusZ;
                        // Normalized distance is 1 on the surface and below 1 inside; a point 4.25
                        // from the center along x with radiusX 8.5 gives 0.5.
                        double distance = Math.sqrt(normZ * normZ + (normY * normY + normX * normX));
                        // Points inside the ellipsoid are pushed back onto its surface
                        if (distance < 1.0D && distance > 1.0E-9D) {
                            // Scaling the normalized offset to length 1 and back through the radii
                            // gives the surface point on the same ray from the center; a point at
                            // the center has no ray and is skipped.
                            double surfaceX = normX / distance * radiusX + centerX;
                            double surfaceY = normY / distance * radiusY + centerY;
                            double surfaceZ = normZ / distance * radiusZ + centerZ;
                            // The surface point returns to world space with the same rows, scale
                            // and translation as transformPoints, and tempPosition receives it.
                            double skinnedX = collisionPos[0] = GfxSchemaReader.mulAddScale(rotation[2], surfaceZ,
                                    rotation[1] * surfaceY + rotation[0] * surfaceX, scale) + translation[0];
                            double skinnedY = collisionPos[1] = GfxSchemaReader.mulAddScale(rotation[5], surfaceZ,
                                    rotation[4] * surfaceY + rotation[3] * surfaceX, scale) + translation[1];
                            double skinnedZ = collisionPos[2] = GfxSchemaReader.mulAddScale(rotation[8], surfaceZ,
                                    rotation[7] * surfaceY + rotation[6] * surfaceX, scale) + translation[2];
                            double pushX = skinnedX - srcX;
                            offset[0] = pushX;
                            double pushY = skinnedY - srcY;
                            offset[1] = pushY;
                            double pushZ = skinnedZ - srcZ;
                            offset[2] = pushZ;
                            double pushLength = Math.sqrt(pushZ * pushZ + (pushY * pushY + pushX * pushX));
                            if (pushLength > 1.0E-9D) {
                                // Keeps the pushed direction but restores restLength from the
                                // parent, so the final point need not lie on the ellipsoid
                                // surface.
                                adjustedX = offset[0] * restLength / pushLength + srcX;
                                adjustedY = offset[1] * restLength / pushLength + srcY;
                                adjustedZ = offset[2] * restLength / pushLength + srcZ;
                            }
                        }
                    }
                }
                pos[positionOffset] = adjustedX;
                pos[positionOffset + 1] = adjustedY;
                pos[positionOffset + 2] = adjustedZ;
                // Turns the parent's orientation by the rotation taking the rest direction to the
                // final parent-to-child direction; both are unit vectors because the final offset
                // has length restLength.
                if (restLength > 1.0E-9D) {
                    double fromX = restX / restLength;
                    double fromY = restY / restLength;
                    double fromZ = restZ / restLength;
                    double toX = (adjustedX - srcX) / restLength;
                    double toY = (adjustedY - srcY) / restLength;
                    double toZ = (adjustedZ - srcZ) / restLength;
                    double dot = fromZ * toZ + (fromY * toY + fromX * toX);
                    double[] rotationMatrix = this.tempRotation2;
                    if (dot < -0.999999D) {
                        // Opposite directions: half turn about an axis perpendicular to the rest direction
                        double axisX = fromZ;
                        double axisY = 0.0D;
                        double axisZ = fromY;
                        double negZ = -fromZ;
                        if (fromY * fromY + (negZ * negZ + 0.0D) < 1.0E-12D) {
                            axisZ = -fromX;
                        } else {
                            axisX = 0.0D;
                            axisY = negZ;
                        }
                        double axisLength = Math.sqrt(axisZ * axisZ + (axisY * axisY + axisX * axisX));
                        double unitX = axisX / axisLength;
                        double unitY = axisY / axisLength;
                        double unitZ = axisZ / axisLength;
                        double twoX = 2.0D * unitX;
                        rotationMatrix[0] = unitX * twoX - 1.0D;
                        double productXY = rotationMatrix[1] = twoX * unitY;
                        double productXZ = rotationMatrix[2] = twoX * unitZ;
                        rotationMatrix[3] = productXY;
                        double twoY = 2.0D * unitY;
                        rotationMatrix[4] = unitY * twoY - 1.0D;
                        double productYZ = rotationMatrix[5] = twoY * unitZ;
                        rotationMatrix[6] = productXZ;
                        rotationMatrix[7] = productYZ;
                        rotationMatrix[8] = 2.0D * unitZ * unitZ - 1.0D;
                    } else {
                        // Otherwise R = I + [v]x + [v]x^2 / (1 + dot) with v = from cross to, the
                        // rotation about v by the angle between them; the threshold above keeps 1
                        // + dot away from zero.
                        double crossX = fromY * toZ - fromZ * toY;
                        double crossY = fromZ * toX - toZ * fromX;
                        double crossZ = fromX * toY - fromY * toX;
                        double invTrace = 1.0D / (1.0D + dot);
                        double crossY2 = crossY * crossY;
                        double crossZ2 = crossZ * crossZ;
                        rotationMatrix[0] = 1.0D - (crossY2 + crossZ2) * invTrace;
                        double productXY = crossX * crossY * invTrace;
                        rotationMatrix[1] = -crossZ + productXY;
                        double productXZ = crossX * crossZ * invTrace;
                        rotationMatrix[2] = crossY + productXZ;
                        rotationMatrix[3] = crossZ + productXY;
                        double crossX2 = crossX * crossX;
                        rotationMatrix[4] = 1.0D - (crossX2 + crossZ2) * invTrace;
                        double productZY = crossZ * crossY * invTrace;
                        rotationMatrix[5] = -crossX + productZY;
                        rotationMatrix[6] = -crossY + productXZ;
                        rotationMatrix[7] = crossX + productZY;
                        rotationMatrix[8] = 1.0D - (crossX2 + crossY2) * invTrace;
                    }
                    // The product lands in tempRotation and is copied back, so multiplyMat3 never
                    // writes into the block it is reading.
                    RenderUtils.multiplyMat3(rotationMatrix, 0, frames, prevJacobianOffset,
                            this.tempRotation, 0);
                    for (int matIdx = 0; matIdx < 9; ++matIdx) {
                        frames[prevJacobianOffset + matIdx] = this.tempRotation[matIdx];
                    }
                }
                // The child's orientation is the parent's updated orientation combined with the
                // child's jacobians block, and it seeds the next node's rest offset; when
                // restLength is near zero the parent is left unturned but this still runs.
                jacobianOffset = nodeIndex * 9;
                RenderUtils.multiplyMat3(frames, prevJacobianOffset,
                        this.jacobians, jacobianOffset, frames, jacobianOffset);
            }
        }
    }
}
