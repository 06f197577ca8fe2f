/*
 * Network response listing video items. Each item has preview and model URLs taken from snake_case
 * JSON keys, plus a list of config entries that pair a duration with a line of text.
 */
package com.selmero.fasting.bean

import com.alibaba.fastjson.annotation.JSONField
import com.selmero.fasting.base.NetBase
import java.io.Serializable
import java.util.ArrayList

class VideoListResult : NetBase() {
    var data: DataBean? = null

    class DataBean : Serializable {
        var items: ArrayList<ItemEntity>? = null
    }

    class ItemEntity : Serializable {
        var name: String = ""
        var desc: String = ""
        var intro: String = ""

        /**预览url*/
        @JSONField(name = "preview_url")
        var previewUrl: String = ""

        /**模型视频的下载地址*/
        @JSONField(name = "model_url")
        var modelUrl: String = ""

        var configs: ArrayList<ConfigItemEntity>? = null
        var source: String? = null
        var modelFilePath:String? = null //本地模型路径
    }
    /**
     * The JSON key desc fills descWord here, while in ItemEntity it fills desc.
     */
    class ConfigItemEntity : Serializable { //model_config
        /**持续时间*/
        var duration = 0f

        /**文案*/
        @JSONField(name = "desc")
        var descWord: String = ""
    }
}
