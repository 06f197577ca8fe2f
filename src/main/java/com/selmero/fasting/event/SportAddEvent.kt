/*
 * A serializable wrapper around one mutable SportCollectionEntity reference.
 */
package com.selmero.fasting.event

import com.selmero.fasting.room.entity.SportCollectionEntity
import java.io.Serializable

class SportAddEvent(
    var entity: SportCollectionEntity
): Serializable
