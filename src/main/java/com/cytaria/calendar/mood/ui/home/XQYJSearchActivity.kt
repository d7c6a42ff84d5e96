/*
 * Builds a three-column grid of terms grouped under six category headers, and opens
 * XQYJDetailActivity for whichever term is tapped. initView fills dataList in a fixed order, with
 * each header item followed by the entries of its list, then hands it to XQRcvGridTitleAdapter. It
 * also wires the two title tabs that set isChoose. The click callback reads isChoose when the tap
 * happens, so the tab selected at that moment is sent as the "type" extra.
 */
package com.cytaria.calendar.mood.ui.home

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import com.cytaria.calendar.mood.R
import com.cytaria.calendar.mood.adapter.XQRcvGridTitleAdapter
import com.cytaria.calendar.mood.bean.GridItem
import com.cytaria.calendar.mood.ui.base.BaseActivity
import com.cytaria.calendar.mood.util.StatusBarUtil
import kotlinx.android.synthetic.main.activity_xian_qi_yi_ji_search.*

class XQYJSearchActivity : BaseActivity() {
    // Assigned in initView before the adapter is built. Reading it before initView runs throws
    // UninitializedPropertyAccessException.
    lateinit var dataList: MutableList<GridItem>
    // Holds 1 or 2 and is passed unchanged as the "type" extra. It starts at 1, which matches
    // view_yi being the visible indicator unless the layout says otherwise.
    var isChoose = 1
    // The six lists supply the non-header items, in list order. Several terms appear both here and
    // in a later category list, so the same text can show up twice in the grid.
    var hotList = listOf(
        "嫁娶",
        "入宅",
        "会亲友",
        "开市",
        "出行",
        "订盟",
        "置产",
        "盖屋",
        "祈福"
    )
    var marriageList = listOf(
        "嫁娶",
        "纳采",
        "纳婿",
        "安床",
        "问名",
        "合帐"
    )
    var lifeList = listOf(
        "会亲友",
        "出行",
        "扫舍",
        "入学",
        "理发",
        "习艺",
        "伐木",
        "栽种",
        "求医",
        "探病",
        "针灸",
        "移徙"
    )
    var businessList = listOf(
        "开市",
        "开仓",
        "出货财",
        "赴任",
        "订盟",
        "纳财",
        "立券",
        "交易",
        "置产"
    )
    var architectureList = listOf(
        "盖屋",
        "入宅",
        "开渠",
        "动土",
        "作灶",
        "造仓",
        "作梁",
        "上梁",
        "掘井"
    )
    var sacrificeList = listOf(
        "祭祀",
        "求嗣",
        "开光",
        "祈福",
        "入殓",
        "安葬",
        "安香",
        "修坟",
        "行丧"
    )

    override fun setLayoutId() = R.layout.activity_xian_qi_yi_ji_search

    override fun initView(savedInstanceState: Bundle?) {

        // Pads the top bar by the status bar height so it is not drawn under the status bar.
        StatusBarUtil.setPaddingSmart(this, rl_top)
        StatusBarUtil.darkMode(this, false)
        iv_back.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                finish()
            }
        })
        // 点击切换宜忌
        ll_title_ji.setOnClickListener {
            // Sets the selection value and swaps which indicator is visible. The grid is not
            // rebuilt, and only later clicks see the new value.
            isChoose = 2
            view_ji.visibility = View.VISIBLE
            view_yi.visibility = View.INVISIBLE
        }

        ll_title_yi.setOnClickListener {
            isChoose = 1
            view_ji.visibility = View.INVISIBLE
            view_yi.visibility = View.VISIBLE
        }

        // Headers and terms share one flat list. With 9+6+12+9+9+9 terms plus 6 headers, dataList
        // ends with 60 items.
        dataList = ArrayList()
        rv_yj.layoutManager = GridLayoutManager(this, 3)
        // Header items are the only ones given a drawableId and title = true. Term items keep
        // GridItem's defaults for those fields.
        var gridItem1 = GridItem()
        gridItem1.apply {
            text = "热门"
            drawableId = R.mipmap.hot
            title = true
        }
        dataList.add(gridItem1)
        // Appending right after its header keeps each term under its category in the grid.
        hotList.forEach {
            var item = GridItem()
            item.apply {
                text = it
            }
            dataList.add(item)
        }

        //数据
        var gridItem2 = GridItem()
        gridItem2.apply {
            text = "婚姻"
            drawableId = R.mipmap.marraige
            title = true
        }
        dataList.add(gridItem2)
        marriageList.forEach {
            var item = GridItem()
            item.apply {
                text = it
            }
            dataList.add(item)
        }

        var gridItem3 = GridItem()
        gridItem3.apply {
            text = "生活"
            drawableId = R.mipmap.life
            title = true
        }
        dataList.add(gridItem3)
        lifeList.forEach {
            var item = GridItem()
            item.apply {
                text = it
            }
            dataList.add(item)
        }

        var gridItem4 = GridItem()
        gridItem4.apply {
            text = "工商"
            drawableId = R.mipmap.business
            title = true
        }
        dataList.add(gridItem4)
        businessList.forEach {
            var item = GridItem()
            item.apply {
                text = it
            }
            dataList.add(item)
        }

        var gridItem5 = GridItem()
        gridItem5.apply {
            text = "建筑"
            drawableId = R.mipmap.architecture
            title = true
        }
        dataList.add(gridItem5)
        architectureList.forEach {
            var item = GridItem()
            item.apply {
                text = it
            }
            dataList.add(item)
        }

        var gridItem6 = GridItem()
        gridItem6.apply {
            text = "祭祀"
            drawableId = R.mipmap.sacrifice
            title = true
        }
        dataList.add(gridItem6)
        sacrificeList.forEach {
            var item = GridItem()
            item.apply {
                text = it
            }
            dataList.add(item)
        }
        // The adapter gets the same list object. Changes to dataList after this point would reach
        // the adapter only if it keeps that reference.
        val gridRcvAdapter = XQRcvGridTitleAdapter(this, dataList)
        gridRcvAdapter.setOnClickLisenter(object : XQRcvGridTitleAdapter.OnClickLisenter {
            override fun click(content: String) {
                // Assigns the activity's own intent property and then starts the detail screen
                // with it, passing the current isChoose and the tapped text.
                intent = Intent(this@XQYJSearchActivity, XQYJDetailActivity::class.java)
                intent.putExtra("type",isChoose)
                intent.putExtra("content",content)
                startActivity(intent)
            }

        })
        rv_yj.adapter = gridRcvAdapter
    }

    override fun initData() {



    }


}
