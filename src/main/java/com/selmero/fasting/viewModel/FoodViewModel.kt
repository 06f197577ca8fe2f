/*
 * Loads the full recipe list once, as soon as the view model is created, and exposes it through
 * foodItems; randomFood draws one recipe from whatever list has been posted so far.
 */
package com.selmero.fasting.viewModel

import androidx.lifecycle.MutableLiveData
import com.cq.core.viewModel.BaseViewModel
import com.selmero.fasting.bean.FoodResultBean
import com.selmero.fasting.bean.RecipesBean
import com.selmero.fasting.http.Api
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class FoodViewModel : BaseViewModel() {
    val foodItems = MutableLiveData<ArrayList<RecipesBean>>()

    init {
        requestFood()
    }

    private fun requestFood() {
        launch {
            withContext(Dispatchers.IO) {
                // This runs on the IO dispatcher, so the list is handed over with postValue; a
                // null body, data or item list posts nothing and leaves foodItems unset.
                val result = Api.instance.requestAllFood().networkSync?.body
                val items = result?.data?.items
                if (items != null) {
                    foodItems.postValue(items)
                }
            }
        }
    }

    fun randomFood():RecipesBean? {
        // This is null until the request has posted a non-empty list.
        return foodItems.value?.randomOrNull()
    }
}
