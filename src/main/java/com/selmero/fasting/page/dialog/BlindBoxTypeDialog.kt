/*
 * Shows a dialog with two three-column grids, one of blind-box types and one of tags, both read
 * from ConfigSetting's blindBoxConfig, and hands the chosen pair to the listener on confirm.
 * onCreate sets the layout and click handling, then loadData fills typeList and tagList and
 * defaults blank selections, and setupRecyclers gives the lists to two lazily built adapters. The
 * current picks live in typeDesc and tagDesc, which the inner holders read to draw the highlight
 * and overwrite on tap, refreshing only the old and new rows by payload.
 */
package com.selmero.fasting.page.dialog

import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import com.cq.core.extension.fastClickDisable
import com.cq.core.extension.gone
import com.cq.core.extension.setOnClickListener
import com.cq.core.extension.visible
import com.selmero.globleFasting.R
import com.selmero.fasting.base.BaseDialog
import com.selmero.fasting.base.BaseHolderSelfBind
import com.selmero.fasting.base.BaseHolderSelfBindWithId
import com.selmero.fasting.base.SimpleBaseAdapter
import com.selmero.fasting.base.cache.ConfigSetting
import com.selmero.fasting.utils.Analytics
import kotlinx.android.synthetic.main.dialog_blind_box_type.*

class BlindBoxTypeDialog(
    context: Context,
    var typeDesc: String = "",
    var tagDesc: String = "",
    private val listener: ((typeDesc: String,tagDesc: String) -> Unit)? = null,
) : BaseDialog(context, R.style.DialogTheme) {

    // Filled by loadData and read by the holders to map a selection string back to its adapter
    // position.
    private val typeList = ArrayList<String>()
    private val tagList = ArrayList<String>()

    // Built on first access in setupRecyclers, after the layout is set; each row gets a
    // TypePageHolder.
    private val typeAdapter: SimpleBaseAdapter<String> by lazy {
        object : SimpleBaseAdapter<String>() {
            override fun onCreateViewHolder(parent: ViewGroup,viewType: Int): BaseHolderSelfBind<String> {
                return TypePageHolder(parent)
            }
        }
    }

    private val tagAdapter: SimpleBaseAdapter<String> by lazy {
        object : SimpleBaseAdapter<String>() {
            override fun onCreateViewHolder(parent: ViewGroup,viewType: Int): BaseHolderSelfBind<String> {
                return TagPageHolder(parent)
            }
        }
    }

    // A missing config or a null type or tag list leaves that list empty. A blank incoming
    // selection falls back to the list's first entry, or stays empty when the list is empty.
    private fun loadData(){
        typeList.clear()
        tagList.clear()
        ConfigSetting.instance.blindBoxConfig?.type?.let {
            for (type in it) {
                typeList.add(type)
            }
        }
        if (typeDesc.isBlank()){
            typeDesc = typeList.firstOrNull()?:""
        }
        ConfigSetting.instance.blindBoxConfig?.tag?.let {
            for (tag in it) {
                tagList.add(tag)
            }
        }
        if (tagDesc.isBlank()){
            tagDesc = tagList.firstOrNull()?:""
        }
    }

    private fun setupRecyclers() {
        // Half opacity only dims the confirm button until the first tap in either grid; the
        // confirm handler checks the selections, not this alpha.
        blindBoxTypeConfirm.alpha = 0.5f
        blindBoxTypeRecycler.layoutManager = GridLayoutManager(context, 3)
        blindBoxTypeRecycler.adapter = typeAdapter
        typeAdapter.addAllData(typeList, true)

        blindBoxTagRecycler.layoutManager = GridLayoutManager(context, 3)
        blindBoxTagRecycler.adapter = tagAdapter
        tagAdapter.addAllData(tagList, true)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_blind_box_type)
        // When fastClickDisable(800) reports a too-quick repeat, the tap is ignored.
        // blindBoxTypeView matches no branch, so its taps do nothing further.
        setOnClickListener(blindBoxTypeDialog, blindBoxTypeView, blindBoxTypeConfirm) {
            if (fastClickDisable(800)) return@setOnClickListener
            when (this) {
                blindBoxTypeDialog -> {
                    dismiss()
                }

                blindBoxTypeConfirm -> {
                    // Because loadData defaults blank selections, this passes whenever the config
                    // supplied at least one type or tag. The dialog is dismissed before the
                    // listener runs.
                    if (typeDesc.isNotEmpty() || tagDesc.isNotEmpty()) {
                        dismiss()
                        listener?.invoke(typeDesc,tagDesc)
                        Analytics.instance.reportCustomEvent("食谱盲盒_筛选条件确认点击", "点击")
                    }
                }
            }
        }

        // loadData must run before setupRecyclers so the adapters receive filled lists and the
        // default selections exist before rows bind.
        loadData()
        setupRecyclers()
    }

    inner class TypePageHolder(parent: ViewGroup) :
        BaseHolderSelfBindWithId<String>(
            parent,
            R.layout.item_blind_box_type
        ) {
        private val blindBoxTypeText: TextView = itemView.findViewById(R.id.blindBoxTypeText)
        private val decorationIcon: ImageView = itemView.findViewById(R.id.decorationIcon)
        private val blindBoxTypeTextBg: View = itemView.findViewById(R.id.blindBoxTypeTextBg)
        init {
            setOnClickListener(itemView) {
                // The old position is taken before typeDesc is overwritten. Example: with types A,
                // B, C and A selected, tapping C gives oldIndex 0 and new index 2, so rows 2 and 0
                // rebind with the type_select payload. If the config repeats an entry, indexOf
                // finds only its first position.
                val oldIndex = typeList.indexOf(typeDesc)
                if (blindBoxTypeConfirm.alpha == 1f){

                }else{
                    blindBoxTypeConfirm.alpha = 1f
                }
                typeDesc = mData.toString()
                typeAdapter.notifyItemChanged(typeList.indexOf(typeDesc),"type_select")
                if (oldIndex!=-1)
                    typeAdapter.notifyItemChanged(oldIndex,"type_select")
            }
        }

        private fun typeSelect(){
            // A row counts as selected when its text equals typeDesc; the text's selected state
            // and both decoration views follow that.
            blindBoxTypeText.isSelected = mData==typeDesc
            if (mData==typeDesc){
                decorationIcon.visible()
                blindBoxTypeTextBg.visible()
            }else{
                decorationIcon.gone()
                blindBoxTypeTextBg.gone()
            }
        }

        override fun bindData(data: String?) {
            super.bindData(data)
            blindBoxTypeText.text = mData
            typeSelect()
        }

        override fun bindPayloads(data: String?, payloads: List<Any>) {
            super.bindPayloads(data, payloads)
            // Only the first payload is examined; other values leave the row unchanged.
            when (payloads[0]) {
                "type_select" -> {
                    typeSelect()
                }
            }
        }
    }

    // Mirrors TypePageHolder for the tag grid, using tagList, tagDesc and the tag_select payload.
    inner class TagPageHolder(parent: ViewGroup) :
        BaseHolderSelfBindWithId<String>(
            parent,
            R.layout.item_blind_box_type
        ) {
        private val blindBoxTypeText: TextView = itemView.findViewById(R.id.blindBoxTypeText)
        private val decorationIcon: ImageView = itemView.findViewById(R.id.decorationIcon)
        private val blindBoxTypeTextBg: View = itemView.findViewById(R.id.blindBoxTypeTextBg)
        init {
            setOnClickListener(itemView) {
                // Same two-row refresh as the type grid, keyed on tagDesc.
                val oldIndex = tagList.indexOf(tagDesc)
                if (blindBoxTypeConfirm.alpha == 1f){

                }else{
                    blindBoxTypeConfirm.alpha = 1f
                }
                tagDesc = mData.toString()
                tagAdapter.notifyItemChanged(tagList.indexOf(tagDesc),"tag_select")
                if (oldIndex!=-1)
                    tagAdapter.notifyItemChanged(oldIndex,"tag_select")
            }
        }

        private fun tagSelect(){
            blindBoxTypeText.isSelected = mData==tagDesc
            if (mData==tagDesc){
                decorationIcon.visible()
                blindBoxTypeTextBg.visible()
            }else{
                decorationIcon.gone()
                blindBoxTypeTextBg.gone()
            }
        }

        override fun bindData(data: String?) {
            super.bindData(data)
            blindBoxTypeText.text = mData
            tagSelect()
        }

        override fun bindPayloads(data: String?, payloads: List<Any>) {
            super.bindPayloads(data, payloads)
            when (payloads[0]) {
                "tag_select" -> {
                    tagSelect()
                }
            }
        }
    }
}
