/*
 * Nullable data wraps a read-only list of ScheduleRecipeGroupsBean entries, and either may be
 * absent.
 */
package com.selmero.fasting.bean

import com.selmero.fasting.base.NetBase
import java.io.Serializable

/**
 * Describe:专有食谱返回实体
 */
class ExclusiveRecipesResult : NetBase() {
    class DataBean : Serializable {
        var items: List<ScheduleRecipeGroupsBean>? = null
    }

    var data: DataBean? = null
}
