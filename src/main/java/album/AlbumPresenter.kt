/*
 * Wraps an AlbumCollection for a MatisseActivity: the constructor creates the collection and
 * starts loading albums into the given callback at once, while the other methods pass destroy,
 * save and selection state through to it.
 */
package album

import android.os.Bundle
import com.ralrafen.model.AlbumCollection
import com.ralrafen.ui.activity.matisse.MatisseActivity
import com.ralrafen.callback.AlbumLoadCallback

class AlbumPresenter(private val activity: MatisseActivity, private val loadCallback: AlbumLoadCallback){

    private var albumCollection:AlbumCollection? = null
    init {
        albumCollection = AlbumCollection()
        loadAlbumData()
    }

    fun loadAlbumData(){
        albumCollection?.apply {
            onCreate(activity,loadCallback)
            // Any saved state is restored after onCreate and before loadAlbums runs.
            val savedInstance = activity.getInstanceState()
            if(savedInstance != null){
                albumCollection?.onRestoreInstanceState(savedInstance)
            }
            loadAlbums()
        }
    }

    fun onDestroy(){
        albumCollection?.onDestroy()
    }
    fun onSaveInstanceState(outState:Bundle){
        albumCollection?.onSaveInstanceState(outState)
    }

    fun setStateCurrentSelection(currentSelection:Int){
        albumCollection?.setStateCurrentSelection(currentSelection)
    }

}
