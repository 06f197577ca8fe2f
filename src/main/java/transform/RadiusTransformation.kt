package transform

import coil.transform.RoundedCornersTransformation
import coil.transform.Transformation
import com.cq.core.extension.dp2pxFloat

/**
 * Rounds the picture's corners, 8dp by default.
 */
class RadiusTransformation(radius: Float = dp2pxFloat(8f)) : Transformation by RoundedCornersTransformation(radius)
