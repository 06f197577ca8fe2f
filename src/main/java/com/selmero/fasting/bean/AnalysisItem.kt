/*
 * Serializable holder for a name and heat value, with optional minimum and maximum bounds.
 */
package com.selmero.fasting.bean

import java.io.Serializable

class AnalysisItem:Serializable{
    var minHeat:Int?=null
    var maxHeat:Int?=null
    var heat:Float?=null
    var name:String?=null
}
