package com.selmero.fasting.bean

import java.io.Serializable

class FoodBean : Serializable {
    /**
     * id : id
     * weight : 98
     * weight_unit : weight_unit
     * cover_image : cover_image
     * name : name
     * heat : 9.000000
     * carbohydrate : 8.000000
     * fat : 7.000000
     * protein : 6.000000
     * health_lamp : 9
     */
    var id: Long? = null
    var weight: Int? = null
    var weight_unit: String? = null
    var cover_image: String? = null
    var name: String? = null
    var heat : Float?= null
    var carbohydrate: Float? = null
    var fat : Float?= null
    var protein : Float?= null
    /**
     * Unlike the nullable fields above, health_lamp is a non-null Int defaulting to 0, so a
     * missing value reads as 0.
     */
    var health_lamp = 0
}
