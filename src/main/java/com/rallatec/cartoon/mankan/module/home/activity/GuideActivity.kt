/*
 * Full-screen onboarding pager. It reads image resource IDs from the guide_img array, inflates one
 * page view per image, builds one dot indicator per image and shows the pages in a ViewPager.
 * mList and mViewList are index-aligned, and the adapter and indicator code rely on both lists
 * having the same size. Page callbacks track whether the last page is showing and whether the user
 * is dragging. One more drag on the last page opens the main activity once. Back presses do
 * nothing on this screen.
 */
package com.rallatec.cartoon.mankan.module.home.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.view.PagerAdapter
import android.support.v4.view.ViewPager
import android.support.v7.app.AppCompatActivity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import com.rallatec.cartoon.mankan.R
import com.rallatec.cartoon.mankan.common.util.DisplayUtils

class GuideActivity : AppCompatActivity() {

    private var mIndicatorContainer: LinearLayout? = null
    /**
     * Entry i is the drawable shown on page i; entry i of mViewList is that page's view.
     */
    internal var mList: MutableList<Int>? = ArrayList()
    internal var mViewList: MutableList<View>? = ArrayList()

    private var isLastPage = false
    private var isDragPage = false
    private var canJumpPage = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)
        setContentView(R.layout.activity_guide_layout)
        val typedArray = resources.obtainTypedArray(R.array.guide_img)
        val count = typedArray.length()
        for (i in 0 until count) {
            val resId = typedArray.getResourceId(i, 0)
            mList!!.add(resId)
            // Inflated without a parent; instantiateItem attaches it to the pager when the page is
            // needed.
            val view = LayoutInflater.from(this).inflate(R.layout.item_guide_layout, null)
            mViewList!!.add(view)
        }
        typedArray.recycle()
        val viewPager = findViewById<ViewPager>(R.id.pager)
        mIndicatorContainer = findViewById(R.id.indicator_container)
        // Must run after mList is filled, because it adds one dot per entry and then selects dot
        // 0. This needs at least one image.
        createIndicator()
        viewPager.adapter = MyAdapter()
        viewPager.setOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                //判断是否可以跳转首页.
                if (isLastPage && isDragPage && positionOffsetPixels == 0) {
                    if (canJumpPage) {
                        // Cleared before launching so repeated scroll callbacks during the same
                        // drag start the main activity only once. It is never reset.
                        canJumpPage = false
                        AppMainActivity.actionStart(this@GuideActivity)
                    }
                }
            }

            override fun onPageSelected(position: Int) {
                // For example, with 3 images, selecting position 2 sets isLastPage and positions 0
                // or 1 clear it.
                isLastPage = position == mList!!.size - 1
                for (j in 0 until mList!!.size) {
                    // Child j is the wrapper layout added for dot j in createIndicator, so every
                    // dot is deselected before the current one is marked.
                    mIndicatorContainer!!.getChildAt(j).isSelected = false
                }
                mIndicatorContainer!!.getChildAt(position).isSelected = true
            }

            override fun onPageScrollStateChanged(state: Int) {
                //判断是否是拖拽行为
                isDragPage = state == 1
            }
        })
    }

    private fun createIndicator() {
        // 11dp converted to pixels; it is the gap to the left of every dot except the first.
        val margin = DisplayUtils.dip2px(this, 11f)
        for (i in 0 until mList!!.size) {
            val imageView = ImageView(this)
            // Each dot is wrapped in its own LinearLayout, so the container's direct children,
            // which onPageSelected toggles, are these wrappers.
            val linearLayout = LinearLayout(this)
            imageView.setImageResource(R.drawable.indicator_bg)
            val layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            if (i == 0) {
                layoutParams.leftMargin = 0
            } else if (i <= mList!!.size - 1) {
                layoutParams.leftMargin = margin
            }
            linearLayout.addView(imageView, layoutParams)
            mIndicatorContainer!!.addView(linearLayout)
        }
        mIndicatorContainer!!.getChildAt(0).isSelected = true
    }

    inner class MyAdapter : PagerAdapter() {
        override fun getCount(): Int {
            return if (mList == null) 0 else mList!!.size
        }

        override fun isViewFromObject(view: View, `object`: Any): Boolean {
            // instantiateItem returns the page view itself as the key, so an identity comparison
            // matches the two.
            return view === `object`
        }

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            // Reuses the view inflated in onCreate for this position and sets its image again each
            // time the page is created.
            val view = mViewList!![position]
            val imageView = view.findViewById<ImageView>(R.id.img)
            imageView.setImageResource(mList!![position])
            container.addView(view)
            return view
        }

        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
            // Removes the same view that instantiateItem added for this position, looked up by
            // index rather than through the object argument.
            container.removeView(mViewList!![position])
        }
    }

    /**
     * Empty body, so the back key cannot leave the guide; only the last-page swipe moves on.
     */
    override fun onBackPressed() {

    }

    companion object {

        /**
         * Starts the guide screen with an explicit intent and no extras.
         */
        fun actionStart(context: Context) {
            val intent = Intent(context, GuideActivity::class.java)
            context.startActivity(intent)
        }
    }
}
