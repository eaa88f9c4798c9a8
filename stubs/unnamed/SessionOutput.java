// Stand-in for CameraX SessionConfig (renamed copy): the surfaces and settings of one camera session.
package unnamed;

import java.util.ArrayList;

public final class SessionOutput {
    public final ArrayList surfaces;
    public final int templateType;
    public final OutputRef errorListener;

    public SessionOutput(ArrayList surfaces, int templateType, OutputRef errorListener) {
        this.surfaces = surfaces;
        this.templateType = templateType;
        this.errorListener = errorListener;
    }
}
