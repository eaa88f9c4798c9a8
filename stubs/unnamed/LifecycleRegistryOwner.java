// Stand-in for androidx lifecycle-runtime's LifecycleRegistryOwner (not served): an owner whose
// lifecycle is a LifecycleRegistry that others may drive.
package unnamed;

import androidx.lifecycle.LifecycleOwner;

public interface LifecycleRegistryOwner extends LifecycleOwner {
    @Override
    LifecycleRegistry getLifecycle();
}
