/*
 * Cache bean that specialises BaseCacheBean to Int values and adds no members.
 */
package com.selmero.fasting.page.dialog

import com.selmero.fasting.base.BaseCacheBean

class CountCache : BaseCacheBean<Int>()
