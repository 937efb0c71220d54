/*
 * Runs the search screen: the activity implements SearchView, sends searches and detail requests
 * to SearchPresenter, and gets results, errors and loading state back through the overridden
 * callbacks. A search resets to page 0 and stores the keyword, and scrolling to the end asks for
 * the next page. The result list is one MutableList shared with the adapter. Page 0 replaces its
 * contents, later pages append, and replies carrying a keyword other than the current one are
 * dropped. Tapping a result asks the presenter for detail, shown in a bottom sheet with a copyable
 * magnet link and a file list.
 */
package cn.norvofen.lovelybt

import android.app.Dialog
import android.content.ClipData
import android.content.ClipboardManager
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import cn.norvofen.lovelybt.crawler.BtsowSite
import cn.norvofen.lovelybt.model.ContentFile
import cn.norvofen.lovelybt.model.TorrentItem
import cn.norvofen.lovelybt.contract.SearchView
import cn.norvofen.lovelybt.presenter.SearchPresenter
import cn.norvofen.lovelybt.util.FileIconHelper

import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.SpanUtils
import com.blankj.utilcode.util.ToastUtils
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.qmuiteam.qmui.widget.QMUIEmptyView
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog
import com.umeng.analytics.MobclickAgent

class MainActivity : AppCompatActivity(), SearchView {
    private val presenter = SearchPresenter(this)
    /**
     * Zero-based page of the latest request. search() sets it to 0, loadNextPage() raises it
     * before asking, and a failed later page lowers it back.
     */
    private var pageNum = 0
    /**
     * Keyword of the current search, null until the first search. Callbacks compare against it to
     * drop replies for an earlier keyword, and the row adapter highlights it in titles.
     */
    private var keyword: String? = null
    private var loadingDialog: Dialog? = null
    /**
     * The adapter is built on this same list, so clearing or appending here and then notifying the
     * adapter is how the shown rows change.
     */
    private val items: MutableList<TorrentItem> = ArrayList()
    private val adapter = ResultAdapter(items)
    private val contentRv by lazy { findViewById<RecyclerView>(R.id.contentRv) }
    private val searchBtn by lazy { findViewById<View>(R.id.searchBtn) }
    private val inputKey by lazy { findViewById<EditText>(R.id.inputKey) }
    private val emptyView by lazy { findViewById<QMUIEmptyView>(R.id.emptyView) }

    private inner class ResultAdapter(data: List<TorrentItem>) :
        BaseQuickAdapter<TorrentItem, BaseViewHolder>(R.layout.item_main, data) {
        override fun convert(helper: BaseViewHolder, item: TorrentItem?) {
            // Highlight every occurrence of the search keyword in the title
            val content = keyword?.let {
                val builder = SpanUtils()
                // Splitting on the keyword (case-sensitive) keeps only the text between matches,
                // so the keyword is put back between each pair of pieces. For title "abcab" and
                // keyword "ab" the pieces are "", "c", "", and the builder writes "", "ab", "c",
                // "ab", "".
                val items = item?.title?.split(it)
                items?.withIndex()?.forEach { indexedValue ->
                    builder.append(indexedValue.value)
                    if (indexedValue.index < items.size - 1) {
                        builder.append(it)
                        // SpanUtils applies a setter to the segment appended just before it, so
                        // only the reinserted keyword gets the accent color.
                        builder.setForegroundColor(resources.getColor(R.color.colorAccent))
                    }
                }
                builder.create()
            }

            // Before any search, keyword is null, so content is null and the title is set to null.
            helper.setText(R.id.titleTv, content)
            helper.setText(R.id.dateTv, item?.convertDate)
            helper.setText(R.id.sizeTV, item?.size)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        // After setContentView, which would drop the status bar view that this adds.
        BarUtils.setStatusBarColor(this, resources.getColor(R.color.headerColor))
        initViews()
        BtsowSite.INSTANCE.fetchLinks()
    }

    override fun onPause() {
        super.onPause()
        MobclickAgent.onPause(this)
    }

    override fun onResume() {
        super.onResume()
        MobclickAgent.onResume(this)
    }

    private fun initViews() {
        BarUtils.addMarginTopEqualStatusBarHeight(findViewById<View>(R.id.toolBar))
        val builder = QMUITipDialog.Builder(this)
        builder.setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
        builder.setTipWord("加载中...")
        loadingDialog = builder.create()
        contentRv.layoutManager = LinearLayoutManager(this)
        contentRv.adapter = adapter
        adapter.setEnableLoadMore(true)
        // Scrolling to the end of contentRv triggers loadNextPage, which reuses the stored
        // keyword.
        adapter.setOnLoadMoreListener({ loadNextPage() }, contentRv)
        searchBtn.setOnClickListener { search() }
        inputKey.setOnKeyListener { _, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_ENTER) {
                if (event.action == KeyEvent.ACTION_UP) search()
                return@setOnKeyListener true
            }
            false
        }
        // position indexes the shared items list directly.
        adapter.setOnItemClickListener { _, _, position -> presenter.loadDetail(items[position]) }
        val footerView = View(this)
        // The footer has full width and a height of 8 dp converted to pixels by the utility.
        footerView.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, SizeUtils.dp2px(8f))
        adapter.addFooterView(footerView)
        // Initial hint shown until the first search.
        emptyView.show("输入关键词来搜索吧~", "")
        presenter.showFirstOpenDialog(this)
    }


    private fun loadNextPage() {
        // Raised before the request so the presenter receives the page being loaded, e.g. 0
        // becomes 1 after the first page.
        pageNum++
        presenter.search(keyword!!, pageNum)
    }

    private fun search() {
        // Stays disabled until showSearchResults or showSearchError runs, so repeated taps do not
        // start overlapping searches.
        searchBtn.isClickable = false
        pageNum = 0
        // The raw input, neither trimmed nor checked for being empty, becomes the keyword for this
        // search and for every later page.
        keyword = inputKey.text.toString()
        presenter.search(keyword!!, pageNum)
        KeyboardUtils.hideSoftInput(this)
        MobclickAgent.onEvent(this, "SEARCH", keyword)
    }

    override fun showDetail(data: TorrentItem?) {
        showDetailDialog(data)
    }

    override fun showDetailError(msg: String?) {
        ToastUtils.showShort("加载失败，请重试~")
    }

    override fun showSearchError(keywords: String, msg: String?, page: Int) {
        searchBtn.isClickable = true
        // A reply for a keyword other than the current one is ignored, though the button has
        // already been re-enabled.
        if (keyword != null && !TextUtils.equals(keyword, keywords)) return
        if (page == 0) {
            // The retry reruns search(), which reads the input field again rather than reusing the
            // failed keyword.
            emptyView.show(false, "搜索失败，请检查网络或开启VPN", null, "重试") { search() }
        } else {
            // A later page fails its load-more, and its retry asks for the same page again.
            pageNum--
            adapter.loadMoreFail()
        }
    }

    override fun showSearchResults(keywords: String, data: List<TorrentItem>, page: Int) {
        searchBtn.isClickable = true
        if (keyword != null && !TextUtils.equals(keyword, keywords)) return
        // Page 0 starts a new list, and any other page appends to what is shown.
        if (page == 0) items.clear()
        items.addAll(data)
        contentRv.adapter?.notifyDataSetChanged()
        // An empty first page shows the no-results hint. An empty later page instead ends
        // load-more: page 3 returning nothing calls loadMoreEnd.
        if (page == 0 && data.isEmpty()) {
            emptyView.show("没有搜到哦", "可以换个关键词再试试~")
        } else {
            emptyView.hide()
            if (data.isNotEmpty()) adapter.loadMoreComplete()
            else adapter.loadMoreEnd()
        }
    }

    override fun hideLoading() {
        // loadingDialog is built in initViews, so both calls do nothing if made before it.
        loadingDialog?.dismiss()
    }

    override fun showLoading() {
        loadingDialog?.show()
    }

    private fun showDetailDialog(data: TorrentItem?) {
        // A new bottom sheet is built for each tap, with its views read from dialog_detail.
        val dialog = BottomSheetDialog(this)
        dialog.setContentView(R.layout.dialog_detail)
        dialog.findViewById<TextView>(R.id.detailTitleTv)?.text = data?.title
        dialog.findViewById<TextView>(R.id.detailUrlTv)?.text = data?.magnet
        dialog.findViewById<TextView>(R.id.detailUrlTv)?.setOnClickListener {
            // A null magnet copies an empty string.
            copyToClipboard(data?.magnet ?: "")
        }
        dialog.findViewById<TextView>(R.id.detailDownloadTv)?.setOnClickListener {
            MobclickAgent.onEvent(this, "DOWNLOAD", data?.title)
            if (data?.magnet == null) {
                ToastUtils.showShort("位置资源")
            }
        }
        dialog.findViewById<RecyclerView>(R.id.detailRv)?.apply {
            layoutManager = LinearLayoutManager(this@MainActivity)
            setHasFixedSize(true)
            // Lists the files inside the item, each with an icon chosen by FileIconHelper from its
            // name. contentFileList is passed to the adapter as it is, even when null.
            adapter = object : BaseQuickAdapter<ContentFile, BaseViewHolder>(
                R.layout.item_detail,
                data?.contentFileList
            ) {
                override fun convert(helper: BaseViewHolder?, item: ContentFile?) {
                    helper?.itemView?.findViewById<ImageView>(R.id.ivType)
                        ?.setImageResource(FileIconHelper.getIconRes(item?.name))
                    helper?.setText(R.id.nameTv, item?.name)
                    helper?.setText(R.id.sizeTv, item?.size)
                }
            }
        }
        dialog.show()
    }

    private fun copyToClipboard(url: String) {
        val cmb = getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
        // Puts the link on the clipboard as plain text, then confirms with a success tip dialog.
        val clipData: ClipData = ClipData.newPlainText("Label", url)
        cmb.setPrimaryClip(clipData)
        val builder = QMUITipDialog.Builder(this)
        builder.setIconType(QMUITipDialog.Builder.ICON_TYPE_SUCCESS)
        builder.setTipWord("链接已复制到剪贴板~")
        builder.create().show()
    }
}
