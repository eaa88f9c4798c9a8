package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * The v21 section of gfx-schema.json: how a model binds to the face, its offset, the matcap
 * material params and the face fade.
 */
public final class BindSpec {
    /** Exactly the keys of v21.material. */
    public static final List MATCAP_KEYS = List.of("matcap", "matcapAmount");
    public final int version;
    public final ArrayList binds;
    public final String defaultBind;
    public final double[] offsetRange;
    public final double offsetDefault;
    public final double[] matcapRange;
    public final int matcapDefault;
    public final double[] matcapAmountRange;
    public final double matcapAmountDefault;
    public final FaceOcclusion faceBind;

    public BindSpec(int version, ArrayList binds, String defaultBind, double[] offsetRange, double offsetDefault,
            double[] matcapRange, int matcapDefault, double[] matcapAmountRange, double matcapAmountDefault,
            FaceOcclusion faceBind) {
        this.version = version;
        this.binds = binds;
        this.defaultBind = defaultBind;
        this.offsetRange = offsetRange;
        this.offsetDefault = offsetDefault;
        this.matcapRange = matcapRange;
        this.matcapDefault = matcapDefault;
        this.matcapAmountRange = matcapAmountRange;
        this.matcapAmountDefault = matcapAmountDefault;
        this.faceBind = faceBind;
    }
}
