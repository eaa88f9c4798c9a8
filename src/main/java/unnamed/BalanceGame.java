/*
 * Holds the configuration and mutable state of one face-driven minigame and turns that state into
 * sprite quads each frame. The constructor resolves the mode, tuning parameters and sprite roles
 * from a GameSpec, then calls resetFields. startCountdown, enterPlaying and setState move the
 * state index between ready, countdown, playing, paused, won and lost. buildRenderQuads reads the
 * current fields to fill a SpriteBatch through emitSprite, which places free quads in viewport
 * space, and emitPartSprite, which copies, offsets and scales a precomputed on-screen quad.
 * Randomness comes from nextRandom, whose sequence depends only on the seed and the number of
 * draws.
 */
package unnamed;

import java.util.Arrays;

public final class BalanceGame {

    /**
     * The order matches the STATE_ indices below, so STATE_NAMES[state] gives the current state's
     * label.
     */
    public static final String[] STATE_NAMES = {
        "ready", "countdown", "playing", "paused", "won", "lost"
    };

    private static final int STATE_READY = 0;
    private static final int STATE_COUNTDOWN = 1;
    private static final int STATE_PLAYING = 2;
    private static final int STATE_PAUSED = 3;
    private static final int STATE_WON = 4;
    private static final int STATE_LOST = 5;

    /**
     * floor(72.5) is 72, so the post-countdown flash in buildRenderQuads lasts for the first 72
     * playing frames.
     */
    public static final int HINT_THRESHOLD = (int) Math.floor(72.5);

    /**
     * Mode strings other than these two map to 2, and buildRenderQuads treats every non-balance
     * mode like the catch mode.
     */
    private static final int MODE_BALANCE = 0;
    private static final int MODE_MOUTH_CATCH = 1;

    /**
     * Length of every slot array. Entries 0 to 11 are parallel across slotX, slotY and the rest,
     * and only entries with slotActive set are drawn.
     */
    private static final int MAX_PARTICLES = 12;

    public final GameSpec config;
    public final int mode;
    public final int startStateIndex;
    public final int endStateIndex;
    public final int stateFrames;
    public final int countdownFrames;
    public final double duration;
    public final boolean chinMode;
    public final double gain;
    public final double friction;
    public final double windMax;
    public final double deadZoneDeg;
    public final double propLengthFace;
    public final double spawnPerS;
    public final double fallSpeed;
    public final double catchRadiusFace;
    public final double hitRadiusFace;
    public final double goal;
    public final double[] radii;

    public final int propSprite;
    public final int ballSprite;
    public final int hazardSprite;
    public final int lifeSprite;
    public final int hintSprite;
    public final int winSprite;
    public final int loseSprite;
    public final int countdownSprite;
    public final int bonusSprite;

    public final int[] sizeIndices;
    public final int[] slotTypes;
    public final double[] slotX;
    public final double[] slotY;
    public final double[] slotSpeed;
    public final double[] slotPhase;
    public final double[] slotScale;
    public final int[] slotSprite;
    public final int[] slotLane;
    public final boolean[] slotActive;
    public final int[] slotAge;

    public final int[] unusedSlots;

    /**
     * Holds one of the STATE_ indices. Change it through setState so that stateTime restarts.
     */
    public int state;
    public boolean paused;
    public double endTimer;
    /**
     * Set back to 0 by setState on a real state change. buildRenderQuads divides it by 1000, so it
     * is read as milliseconds.
     */
    public double stateTime;
    /**
     * When true, enterPlaying skips its one-time setup. startCountdown sets it for restarts and
     * enterPlaying clears it.
     */
    public boolean pendingStart;

    public double lastTime;
    public boolean initialized;

    /**
     * Generator state for nextRandom. Int overflow wraps it modulo 2^32.
     */
    public int rngState;
    public int elapsedFrames;

    public double averageSpeed;
    public double driftRate;

    public int comboCount;
    public double spawnScale;
    public double gravityOffset;
    public double tiltAngle;

    public double cursorX;
    public double cursorY;

    public int countdownTicks;
    public double countdownTime;

    public int displayValue;
    public int frameCount;
    public int blinkCounter;

    public int flashTicks;
    public double glowLevel;
    public int hintIndex;
    public int blinkTicks;
    public int ticksAlive;

    public int lastInput;
    public double speedSum;
    public int speedSamples;

    public boolean active;
    public double accumulator;
    public double prevX;
    public int pendingEvents;
    public double prevY;
    public double shakeX;
    public double shakeY;

    public BalanceGame(GameSpec config, double[] sizes, int[] sprites) {
        this.config = config;
        String mode = config.mode;
        int m;
        // The mode string is compared once here, and the rest of the class tests only the int
        // mode.
        if (mode.equals("balance")) {
            m = MODE_BALANCE;
        } else if (mode.equals("mouthCatch")) {
            m = MODE_MOUTH_CATCH;
        } else {
            m = 2;
        }
        this.mode = m;
        // Both arrays are copied, so later changes to the caller's arrays do not reach this game.
        this.sizeIndices = Arrays.copyOf(sprites, sprites.length);
        this.radii = Arrays.copyOf(sizes, sizes.length);
        // Kotlin's indexOf gives -1 when the trigger name is not in triggerNames.
        this.startStateIndex = kotlin.collections.ArraysKt.indexOf(ExpressionTrigger.triggerNames, config.startTrigger);
        this.endStateIndex = kotlin.collections.ArraysKt.indexOf(ExpressionTrigger.triggerNames, config.endTrigger);
        // Seconds are converted to 120-per-second ticks and rounded to the nearest tick: 1.5 s
        // gives floor(180.5) = 180.
        this.stateFrames = (int) Math.floor(config.holdSeconds * 120.0 + 0.5);
        this.countdownFrames = (int) Math.floor(config.countdownSeconds * 120.0 + 0.5);
        // Stored in milliseconds.
        this.duration = config.durationSeconds * 1000.0;
        this.chinMode = config.anchor.equals("chin");
        // Each missing parameter reads as 0.0 through readParam.
        this.gain = readParam("gain");
        this.friction = readParam("friction");
        this.windMax = readParam("windMax");
        this.deadZoneDeg = readParam("deadZoneDeg");
        this.propLengthFace = readParam("propLengthFace");
        this.spawnPerS = readParam("spawnPerS");
        this.fallSpeed = readParam("fallSpeed");
        this.catchRadiusFace = readParam("catchRadiusFace");
        this.hitRadiusFace = readParam("hitRadiusFace");
        this.goal = readParam("goal");

        // Sprite roles resolve to indices here. Later code skips the life, countdown and hint
        // sprites when their index is negative.
        this.propSprite = config.spriteIndex("prop");
        this.ballSprite = config.spriteIndex("ball");
        this.hazardSprite = config.spriteIndex("hazard");
        this.lifeSprite = config.spriteIndex("life");
        this.hintSprite = config.spriteIndex("hint");
        this.winSprite = config.spriteIndex("win");
        this.loseSprite = config.spriteIndex("lose");
        this.countdownSprite = config.spriteIndex("countdown");
        this.bonusSprite = config.spriteIndex("bonus");

        this.slotTypes = Arrays.copyOf(config.itemTypes, config.itemTypes.length);
        this.slotX = new double[MAX_PARTICLES];
        this.slotY = new double[MAX_PARTICLES];
        this.slotSpeed = new double[MAX_PARTICLES];
        this.slotPhase = new double[MAX_PARTICLES];
        this.slotScale = new double[MAX_PARTICLES];
        this.slotSprite = new int[MAX_PARTICLES];
        this.slotLane = new int[MAX_PARTICLES];
        this.slotActive = new boolean[MAX_PARTICLES];
        this.slotAge = new int[MAX_PARTICLES];
        this.unusedSlots = new int[9];

        // The seed is mixed with a constant before the first draw so that seed values such as 0
        // still give a nonzero start.
        this.rngState = config.seed ^ 0x9e3779b9;
        this.state = STATE_READY;
        // NaN compares false with every number.
        this.lastTime = Double.NaN;

        this.countdownTime = 0.0;
        this.active = false;
        Arrays.fill(unusedSlots, 0, 9, 0);
        this.endTimer = 0.0;
        this.stateTime = 0.0;
        this.pendingStart = false;
        // Must run last, because it reads config.lives and fills slotActive and slotAge, which are
        // allocated above.
        resetFields();
    }

    /**
     * Appends one rotated quad centred at (centerX, centerY) to the batch. It writes 16 floats per
     * sprite, four per corner: x and y normalised by the viewport size, then u and v. It also
     * writes the sprite, variant, opacity and a mip level derived from how far the texture is
     * minified.
     */
    public static void emitSprite(
            SpriteBatch batch, int spriteIndex, int variantLayer,
            double centerX, double centerY, double halfWidth, double halfHeight, double angle,
            double alpha, TextureInfo[] meta, Viewport vp) {
        // A full batch drops the sprite silently, so whatever is emitted last is lost first.
        if (batch.count >= SpriteBatch.CAPACITY) {
            return;
        }
        // Written as a negation so that NaN sizes are rejected as well as tiny ones.
        if (!(halfWidth > 0.25 && halfHeight > 0.25)) {
            return;
        }
        double viewW = vp.width;
        double viewH = vp.height;
        // sinDegrees of angle+90 is the cosine of angle, taking angles in degrees.
        double rotCos = Trig.sinDegrees(angle + 90.0);
        double rotSin = Trig.sinDegrees(angle);

        int base = batch.count * 16;
        float[] verts = batch.vertices;
        // Corner k: bit 0 selects the right edge, bit 1 the bottom edge.
        for (int k = 0; k < 4; k++) {
            boolean right = (k & 1) != 0;
            boolean bottom = (k & 2) != 0;
            double rx = (right ? 1 : -1) * halfWidth;
            double ry = (bottom ? 1 : -1) * halfHeight;
            int off = base + k * 4;
            verts[off] = (float) ((rx * rotCos + centerX - ry * rotSin) / viewW);
            // The y axis is flipped so that larger centerY values land lower in the normalised
            // output.
            verts[off + 1] = (float) (1.0 - (ry * rotCos + (rx * rotSin + centerY)) / viewH);
            verts[off + 2] = right ? 1 : 0;
            verts[off + 3] = bottom ? 1.0f : 0.0f;
        }
        TextureInfo info = meta[spriteIndex];
        info.getClass();
        double areaPx = halfWidth * 2.0;
        // Texels per drawn unit along the more minified axis, turned into log2. For example, a
        // 256-wide texture drawn 64 wide gives a ratio of 4 and level 2.
        double bias = Math.max(info.width / areaPx, info.height / (halfHeight * 2.0));
        bias = Math.log(bias) / Math.log(2.0);
        batch.sprites[batch.count] = spriteIndex;
        batch.variants[batch.count] = variantLayer;
        batch.opacities[batch.count] = (float) alpha;
        batch.freeform[batch.count] = true;
        // The level is clamped to the range 0 to maxLevel, so magnified sprites use level 0.
        float level = (float) Math.min(Math.max(0.0, bias), info.maxLevel);
        batch.mipLevels[batch.count] = level;
        batch.count++;
    }

    /**
     * Appends a copy of the quad already stored for spriteIndex in quads, 16 floats per sprite.
     * The copy is shifted along that quad's top edge to place part partIndex of partCount, and
     * scaled by sizeScale. It is used for rows of life icons, score digits and single banners. It
     * is skipped when the batch is full, the sprite is hidden, or the alpha or scale is not
     * positive.
     */
    public static void emitPartSprite(
            SpriteBatch batch, int spriteIndex, int variantLayer,
            int partIndex, int partCount, double spanScale, double sizeScale, double alphaMul,
            float[] quads, boolean[] vis, float[] baseMip, float[] baseOpacity,
            TextureInfo[] meta) {
        if (batch.count >= SpriteBatch.CAPACITY) {
            return;
        }
        if (!vis[spriteIndex]) {
            return;
        }
        if (!(alphaMul > 0.0 && sizeScale > 0.0)) {
            return;
        }
        double opacity = baseOpacity[spriteIndex] * alphaMul;
        int base = spriteIndex * 16;
        float[] firstVerts = batch.vertices;
        int firstSlot = batch.count * 16;
        // A u of 1 on the first corner means the stored quad is mirrored, so parts advance the
        // other way to keep left-to-right order on screen.
        boolean flipped = quads[base + 2] == 1.0f;
        double leftX = quads[base];
        double leftY = quads[base + 1];
        double rightX = quads[base + 4];
        double rightY = quads[base + 5];
        double topRightX = quads[base + 8];
        double topRightY = quads[base + 9];
        double bottomRightX = quads[base + 12];
        double bottomRightY = quads[base + 13];

        // The centre of the stored quad is the mean of its four corners.
        double noteX = (leftX + rightX + topRightX + bottomRightX) / 4.0;
        double noteY = (leftY + rightY + topRightY + bottomRightY) / 4.0;
        // Parts are centred on the middle index. With partCount 3, part 0 moves by -spanScale edge
        // lengths, part 1 stays put and part 2 moves by +spanScale.
        double rawOffset = (partIndex - (partCount - 1) / 2.0) * spanScale;
        double xAdvance = rawOffset * (flipped ? -1.0 : 1.0);
        // The offset is measured along the vector from corner 0 to corner 1, so rows follow the
        // quad's rotation.
        double dx = (rightX - leftX) * xAdvance + noteX;
        double dy = (rightY - leftY) * xAdvance + noteY;
        double noteOffX = dx;
        double noteOffY = dy;

        for (int k = 0; k < 4; k++) {
            int off = k * 4;
            int srcOff = base + off;
            int slot = firstSlot + off;
            firstVerts[slot] = (float) CoreUtils.scaleOffset(quads[srcOff], noteX, sizeScale, noteOffX);
            firstVerts[slot + 1] = (float) CoreUtils.scaleOffset(quads[srcOff + 1], noteY, sizeScale, noteOffY);
            // Texture coordinates are copied unchanged, so any mirroring of the stored quad is
            // kept.
            firstVerts[slot + 2] = quads[srcOff + 2];
            firstVerts[slot + 3] = quads[srcOff + 3];
        }

        TextureInfo info = meta[spriteIndex];
        info.getClass();
        batch.sprites[batch.count] = spriteIndex;
        batch.variants[batch.count] = variantLayer;
        batch.opacities[batch.count] = (float) opacity;
        batch.freeform[batch.count] = false;
        // Scaling up by 2 lowers the stored mip level by one, and the result is clamped the same
        // way as in emitSprite.
        double bias = Math.log(sizeScale) / Math.log(2.0);
        double biasedMip = baseMip[spriteIndex] - bias;
        float level = (float) Math.min(Math.max(0.0, biasedMip), info.maxLevel);
        batch.mipLevels[batch.count] = level;
        batch.count++;
    }

    /**
     * A parameter absent from config.params gives 0.0.
     */
    public double readParam(String name) {
        Double v = (Double) config.params.get(name);
        if (v != null) {
            return v.doubleValue();
        }
        return 0.0;
    }

    /**
     * Clears the batch and refills it in a fixed order: prop and ball, falling items, lives, score
     * digits, countdown or start flash, hint, and the win or lose banner. Later entries are the
     * ones dropped when the batch fills. It returns the number of sprites written.
     */
    public int buildRenderQuads(Viewport viewport, float[] quadPositions,
            boolean[] spriteVisible, float[] spriteMipLevels, float[] spriteOpacities,
            TextureInfo[] textureMeta, SpriteBatch spriteBatch) {
        viewport.getClass();
        quadPositions.getClass();
        spriteVisible.getClass();
        spriteMipLevels.getClass();
        spriteOpacities.getClass();
        textureMeta.getClass();
        spriteBatch.getClass();
        // Every call starts from an empty batch, so nothing from the previous frame remains.
        spriteBatch.count = 0;
        int st = state;
        double s = viewport.faceScale;
        double fw = viewport.width;

        // The prop and ball are drawn only in balance mode, once the game has left ready, and only
        // while a face scale is known.
        if (active && s > 0.0 && mode == MODE_BALANCE && st != STATE_READY) {
            double originX = chinMode ? viewport.chinX : viewport.faceX;
            double originY = chinMode ? viewport.chinY : viewport.faceY;
            double facing = averageSpeed;
            // The drawn tilt adds averageSpeed, which enterPlaying sets from the samples averaged
            // during the countdown.
            double tiltRad = tiltAngle + facing;
            double tiltCos = Trig.sinDegrees(90.0 + tiltRad);
            double tiltSin = Trig.sinDegrees(tiltRad);
            // The prop length scales with the face. Its thickness keeps the prop texture's aspect
            // ratio.
            double jawHalf = propLengthFace * s;
            TextureInfo propInfo = textureMeta[propSprite];
            propInfo.getClass();
            double propVisW = propInfo.width;
            double propVisH = propInfo.height;
            double propHalfLen = jawHalf / 2.0;
            double propHalfW = jawHalf * propVisH / propVisW / 2.0;
            emitSprite(spriteBatch, propSprite, -1,
                    originX, originY, propHalfLen, propHalfW, tiltRad, 1.0, textureMeta, viewport);

            double radius = radii[ballSprite] * s / 2.0;
            double bx;
            double by;
            // While flashTicks is positive, the ball follows cursorX and cursorY, given in face
            // units from the anchor, instead of resting on the prop.
            if (flashTicks > 0) {
                bx = originX + cursorX * s;
                by = originY + cursorY * s;
            } else {
                // driftRate is a fraction of the prop's half-length along its direction. The ball
                // is then moved one radius along the prop's perpendicular so that it sits on the
                // prop.
                double offset = driftRate * propHalfLen;
                bx = originX + offset * tiltCos + radius * tiltSin;
                by = originY + offset * tiltSin - radius * tiltCos;
            }

            double ballScale = 1.0;
            if (flashTicks > 0) {
                // This value goes to emitSprite's alpha argument. flashTicks 42 gives 0.5, and the
                // ball fades as flashTicks counts down.
                ballScale = flashTicks / 84.0;
            } else if (blinkCounter > 0 && ((blinkCounter / 8) & 1) == 1) {
                ballScale = 0.45;
            }
            // In the lost state the ball is hidden once its flash has run out.
            if (st != STATE_LOST || flashTicks != 0) {
                emitSprite(spriteBatch, ballSprite, -1,
                        bx, by, radius, radius, glowLevel, ballScale, textureMeta, viewport);
            }
        }

        // Falling items are drawn in every non-balance mode during countdown, playing and paused.
        if (mode != MODE_BALANCE && st != STATE_READY && st != STATE_WON && st != STATE_LOST) {
            for (int i = 0; i < MAX_PARTICLES; i++) {
                if (!slotActive[i]) continue;
                // The item size uses the face scale but never less than 20% of the viewport width.
                double floor = 0.2 * fw;
                double size = s > floor ? s : floor;
                int type = slotSprite[i];
                double half = radii[type] * size / 2.0;
                double age = slotAge[i];
                // Items shrink with age: age 13.2 gives 0.5, and at 26.4 or more the item is no
                // longer drawn.
                double fade = age > 0 ? (1.0 - age / 26.4) : 1.0;
                TextureInfo info = textureMeta[type];
                info.getClass();
                if (fade > 0.0 && half > 0.0) {
                    int variant = slotLane[i];
                    emitSprite(spriteBatch, type, variant,
                            slotX[i], slotY[i],
                            half * fade, half * fade * info.height / info.width,
                            slotPhase[i], 1.0, textureMeta, viewport);
                }
            }
        }
        if (lifeSprite >= 0 && st != STATE_READY) {
            // floor(blinkTicks/8) being odd shows the blink, so ticks 8 to 15 are lit and ticks 16
            // to 23 are not.
            boolean blinkVisible = blinkTicks > 0 && ((int) Math.floor(blinkTicks / 8.0) & 1) == 1;
            int remaining = config.lives;
            for (int i = 0; i < remaining; i++) {
                // Icons below hintIndex are full, the rest dimmed. resetFields sets hintIndex to
                // lives, so every icon starts full.
                double alpha = i < hintIndex ? 1.0 : 0.28;
                if (blinkVisible && i == hintIndex) {
                    alpha = 1.0;
                }
                emitPartSprite(spriteBatch, lifeSprite, -1, i, config.lives, 1.15, 1.0, alpha,
                        quadPositions, spriteVisible, spriteMipLevels, spriteOpacities, textureMeta);
            }
        }
        int scoreSprite = config.scoreSprite;
        int digits = config.scoreDigits;
        if (scoreSprite >= 0 && st != STATE_READY) {
            int maxDigits = 1;
            // maxDigits becomes 10^digits, so 3 digits cap the score at 999. Zero digits cap it at
            // 0.
            for (int i = 0; i < digits; i++) maxDigits *= 10;
            int scoreValue = displayValue;
            if (scoreValue > maxDigits - 1) scoreValue = maxDigits - 1;

            // Number of digits to draw, capped at the configured digit count.
            int count = 1;
            int placeCheck = 10;
            // This counts the significant digits up to the cap: 42 with 3 digits gives count 2.
            while (placeCheck <= scoreValue && count < digits) {
                count++;
                placeCheck *= 10;
            }

            // The combo enlarges the digits: comboCount 15 gives 1 + 0.28 × 0.5 = 1.14.
            double comboScale = comboCount > 0
                    ? 1.0 + 0.28 * (comboCount / 30.0)
                    : 1.0;
            // place starts at 10^(count-1), so digits are emitted most significant first: 42 gives
            // 4, then 2.
            int place = 1;
            for (int i = 1; i < count; i++) place *= 10;
            for (int i = 0; i < count; i++) {
                int digit = scoreValue / place % 10;
                place /= 10;
                emitPartSprite(spriteBatch, scoreSprite, digit, i, count, 0.78, comboScale, 1.0,
                        quadPositions, spriteVisible, spriteMipLevels, spriteOpacities, textureMeta);
            }
        }
        if (countdownSprite >= 0) {
            TextureInfo cd = textureMeta[countdownSprite];
            cd.getClass();
            int variants = cd.frameCount;
            if (st == STATE_COUNTDOWN) {
                // remain is the ceiling of ticks/120. The label is 0 while more than 2 s remain, 1
                // in the next second and 2 in the final second.
                int remain = (int) Math.floor((countdownTicks + 120.0 - 1.0) / 120.0);
                int label = remain >= 3 ? 0 : 3 - remain;
                // beat is 0 on each whole second and rises toward 1 as ticks count down: 180 ticks
                // gives 0.5.
                double beat = 1.0 - ((countdownTicks - 1) % 120 + 1) / 120.0;
                // Cubic ease from scale 1.55 at beat 0 down to 1.0 at beat 1. Beat 0.5 gives about
                // 1.07.
                double cdScale = 1.55 - 0.55 * (1.0 - (1.0 - beat) * (1.0 - beat) * (1.0 - beat));
                // Fades out over the last 18% of each second: beat 0.91 gives 0.5.
                double cdOpacity = beat > 0.82 ? (1.0 - beat) / 0.18 : 1.0;
                emitPartSprite(spriteBatch, countdownSprite, label, 0, 1, 1.0, cdScale, cdOpacity,
                        quadPositions, spriteVisible, spriteMipLevels, spriteOpacities, textureMeta);
            } else if (st == STATE_PLAYING && variants >= 4 && elapsedFrames < HINT_THRESHOLD) {
                // Halfway through, at frame 36, the scale is 1.175 and the alpha 0.75.
                double flash = (double) elapsedFrames / HINT_THRESHOLD;
                double flashScale = 1.0 + 0.35 * flash;
                double flashAlpha = 1.0 - flash * flash;
                emitPartSprite(spriteBatch, countdownSprite, 3, 0, 1, 1.0, flashScale, flashAlpha,
                        quadPositions, spriteVisible, spriteMipLevels, spriteOpacities, textureMeta);
            }
        }
        if (hintSprite >= 0 && (st == STATE_READY || st == STATE_PAUSED)) {
            double breathe = stateTime / 1000.0;
            // 300 degrees per second of stateTime gives a 4% pulse with a 1.2 s period.
            double hintScale = 1.0 + 0.04 * Trig.sinDegrees(breathe * 300.0);
            emitPartSprite(spriteBatch, hintSprite, -1, 0, 1, 1.0, hintScale, 1.0,
                    quadPositions, spriteVisible, spriteMipLevels, spriteOpacities, textureMeta);
        }

        if (st == STATE_WON || st == STATE_LOST) {
            int sprite = st == STATE_WON ? winSprite : loseSprite;
            double t = endTimer / 1000.0;
            // landRaw goes from 0 to 1 over the first 0.38 s after the end state begins, then
            // stays at 1.
            double landRaw = t >= 0.38 ? 1.0 : t / 0.38;
            double land = landRaw - 1.0;
            // Pop curve with land in the range -1 to 0: the scale is 0 at the start
            // (emitPartSprite then skips it), 1.025 halfway, and 1 once landed.
            double basePop = 1.0 + 2.2 * land * land * land + 1.2 * land * land;
            double wobble = 1.0 + 0.025 * Trig.sinDegrees(t * 220.0);
            // Opacity reaches 1 at landRaw 0.4, about 0.15 s in.
            double fadeOpacity = landRaw < 0.4 ? (landRaw / 0.4) : 1.0;
            emitPartSprite(spriteBatch, sprite, -1, 0, 1, 1.0, basePop * wobble, fadeOpacity,
                    quadPositions, spriteVisible, spriteMipLevels, spriteOpacities, textureMeta);
        }
        return spriteBatch.count;
    }

    /**
     * Starts play. Unless pendingStart marks a restart, it first fixes the facing offset and the
     * mode-specific setup.
     */
    public void enterPlaying() {
        if (!pendingStart) {
            // Mean of the speed samples collected since startCountdown cleared them, or 0 when
            // there are none.
            averageSpeed = speedSamples > 0 ? speedSum / speedSamples : 0.0;
            if (mode == MODE_BALANCE) {
                // The ball starts drifting in a random direction by 0.06 of the prop's
                // half-length, consuming one random draw.
                driftRate = nextRandom() < 0.5 ? -0.06 : 0.06;
                gravityOffset = 0.0;
                flashTicks = 0;
            } else {
                // elapsedFrames divided by 120 gives seconds. The ramp is capped at 1 before it is
                // used.
                double ramp = config.rampStart + config.rampRate * elapsedFrames * 0.008333333333333333;
                // For example, ramp 0.2 and spawnPerS 0.5 give 1 - 1.2 × 0.5 × 0.6 = 0.64.
                spawnScale = 1.0 - ((ramp > 1.0 ? 1.0 : ramp) * 1.0 + 1.0) * spawnPerS * 0.6;
            }
            initialized = true;
        }
        // Cleared after the check, so only the first enterPlaying following a restart skips setup.
        pendingStart = false;
        setState(STATE_PLAYING);
    }

    /**
     * Re-entering the current state keeps stateTime running.
     */
    public void setState(int nextState) {
        if (nextState != state) {
            state = nextState;
            stateTime = 0.0;
        }
    }

    public void startCountdown(int frames, boolean isRestart) {
        pendingStart = isRestart;
        countdownTicks = frames;
        countdownTime = 0.0;
        // A restart keeps the speed samples, so enterPlaying, which skips setup then, does not
        // need them again.
        if (!isRestart) {
            speedSum = 0.0;
            speedSamples = 0;
        }
        setState(STATE_COUNTDOWN);
        // A countdown of zero frames or fewer goes straight to playing. That call comes after
        // setState, so playing gets a fresh stateTime.
        if (frames <= 0) {
            enterPlaying();
        }
    }

    /**
     * Returns the per-run values to their starting values and clears every item slot. It leaves
     * state, rngState, endTimer and stateTime untouched.
     */
    public void resetFields() {
        hintIndex = config.lives;
        displayValue = 0;
        elapsedFrames = 0;
        frameCount = 0;
        countdownTicks = 0;
        averageSpeed = 0.0;
        speedSum = 0.0;
        speedSamples = 0;
        blinkTicks = 0;
        spawnScale = 0.0;
        comboCount = 0;
        driftRate = 0.0;
        gravityOffset = 0.0;
        glowLevel = 0.0;
        tiltAngle = 0.0;
        flashTicks = 0;
        cursorX = 0.0;
        cursorY = 0.0;
        shakeX = 0.0;
        shakeY = 0.0;
        pendingEvents = 0;
        lastInput = 0;
        prevX = 0.0;
        prevY = 0.0;
        accumulator = 0.0;
        Arrays.fill(slotActive, false);
        Arrays.fill(slotAge, 0);
        paused = false;
        initialized = false;
        blinkCounter = 0;
        ticksAlive = 0;
    }

    // Linear congruential generator; returns a value in [0, 1).
    public double nextRandom() {
        rngState = rngState * 1664525 + 1013904223;
        // Masking reads the wrapped int as unsigned, and dividing by 2^32 gives a value in the
        // range [0, 1).
        return (rngState & 0xffffffffL) / 4294967296.0;
    }
}
