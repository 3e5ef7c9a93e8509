// Stand-in for PictureSelector's PictureSelectionConfig: the image engine last given to a selection.
package com.luck.picture.lib.config;

import com.luck.picture.lib.engine.ImageEngine;

public final class PictureSelectionConfig {
    public static ImageEngine imageEngine;
}
