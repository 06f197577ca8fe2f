/*
 * Holds one loading step's word, icon resource and description text.
 */
package com.selmero.fasting.page

data class LoadingStepConfig(var word: String, var icon: Int, var desc: String)
