package unnamed;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * A read .gfx file (GfxParser.parseManifest): the parsed look, the embedded LUT PNG (or null), the
 * layer, sticker and particle PNGs keyed by entry name, the thumbnail JPEG (or null), the parsed
 * models keyed by entry name, and one (code, entry name) pair per model that was dropped.
 */
public final class LutFile {
    public final LookSpec look;
    public final byte[] lut;
    public final LinkedHashMap layerPngs;
    public final LinkedHashMap stickerPngs;
    public final byte[] thumbBytes;
    public final LinkedHashMap modelFiles;
    public final ArrayList droppedModels;
    public final LinkedHashMap particlePngs;

    public LutFile(LookSpec look, byte[] lut, LinkedHashMap layerPngs, LinkedHashMap stickerPngs, byte[] thumbBytes,
            LinkedHashMap modelFiles, ArrayList droppedModels, LinkedHashMap particlePngs) {
        this.look = look;
        this.lut = lut;
        this.layerPngs = layerPngs;
        this.stickerPngs = stickerPngs;
        this.thumbBytes = thumbBytes;
        this.modelFiles = modelFiles;
        this.droppedModels = droppedModels;
        this.particlePngs = particlePngs;
    }
}
