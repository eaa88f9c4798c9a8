// Stand-in for the maker's optional module that bundles MediaPipe Tasks (com.gravix.effects.pack.GravixPackBundled): loading it registers the bundle.
package com.gravix.effects.pack;

import unnamed.GfxSchemaReader;
import unnamed.SchemaCache;

public final class GravixPackBundled {
    static {
        GfxSchemaReader.cachedInstance = new SchemaCache();
    }
}
