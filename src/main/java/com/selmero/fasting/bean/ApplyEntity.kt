/*
 * Open serializable base holding a user id (default 0) and empty head and name strings.
 */
package com.selmero.fasting.bean

import java.io.Serializable

open class ApplyEntity:Serializable{
    var userId:Long=0
    var head:String=""
    var name:String=""
}
