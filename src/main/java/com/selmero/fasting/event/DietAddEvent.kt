/*
 * A serializable wrapper around one mutable DietCollectionEntity reference.
 */
package com.selmero.fasting.event

import com.selmero.fasting.room.entity.DietCollectionEntity
import java.io.Serializable

class DietAddEvent(
    var entity: DietCollectionEntity
): Serializable
