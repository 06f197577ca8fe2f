/*
 * This is the response of the custom head-image update. It has no fields beyond those of NetBase.
 */
package com.selmero.fasting.bean

import com.selmero.fasting.base.NetBase

class UpdateCustomHeadResult : NetBase()
