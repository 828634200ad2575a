/*
 * Drives the home screen fragment: a collapsing app bar with a search box sits over an
 * XRecyclerView. The list's header holds the banner, notices, two category pagers, an image
 * activity and a discount grid, and a two-column product feed runs below it. initView finds the
 * views and builds adapters and listeners, then initData fires the banner, category, discount and
 * product requests, whose callbacks fill field lists and notify adapters. Popup candidates from
 * notices, banner data and activity data gather in homePopupList, and the first successful product
 * reply shows one of them once. Two handlers re-post themselves each second to tick countdowns
 * until onDestroy, and EventBus events patch cart and stock figures in loaded products.
 */
package com.app.qixin.qixinscreen.home;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSON;
import com.app.base.event.EventOfChangeScreen;
import com.app.base.event.EventOfUpdateProduct;
import com.app.base.event.EventofUpdataHome;
import com.app.baseframe.base.BaseFragment;
import com.app.baseframe.base.BaseRecyclerViewAdapter;
import com.app.baseframe.http.HttpRequestManage;
import com.app.baseframe.http.LoadingDialogUtil;
import com.app.baseframe.tool.DensityUtil;
import com.app.baseframe.tool.Logger;
import com.app.baseframe.widget.CircleImageView;
import com.app.baseframe.widget.RoundImageView;
import com.app.baseframe.widget.SharedPreferencesData;
import com.app.baseframe.widget.SpaceItemDecoration;
import com.app.baseframe.widget.TextSwitchView;
import com.app.qixin.adapter.HomeCategoryAdapter;
import com.app.qixin.adapter.HomeCategoryAdapter2;
import com.app.qixin.adapter.ItemHomeActivityAll;
import com.app.qixin.adapter.ItemHomeGonggaoAdapter;
import com.app.qixin.adapter.ItemMsProductAdapter;
import com.app.qixin.adapter.ItemProductShowViewAdapter;
import com.app.qixin.adapter.StaggerDecoration;
import com.app.qixin.adapter.ViewPaperAdapter;
import com.app.qixin.data.ActivityData;
import com.app.qixin.data.CategoryBean;
import com.app.qixin.data.CategoryHome;
import com.app.qixin.data.CategoryShop;
import com.app.qixin.data.HomePopup;
import com.app.qixin.data.HttpDataRequest;
import com.app.qixin.data.JsonResultData;
import com.app.qixin.data.Lunbotu;
import com.app.qixin.data.Notice;
import com.app.qixin.data.ProductInfoBean;
import com.app.qixin.data.TbAdminBean;
import com.app.qixin.data.UserBean;
import com.app.qixin.qixinscreen.admin.AdminManageActivity;
import com.app.qixin.qixinscreen.customer.CustomerActivity;
import com.app.qixin.qixinscreen.gonggao.GonggaoManageActivity;
import com.app.qixin.qixinscreen.homemenu.HomeMenuManageActivity;
import com.app.qixin.qixinscreen.login.MainLoginActivity;
import com.app.qixin.qixinscreen.product.ProductManageActivity;
import com.app.qixin.qixinscreen.search.SearchTitleActivity;
import com.app.qixin.qixinscreen.store.StoreMainActivity;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.dsyl.ylyt.drugshop.R;
import com.google.android.material.appbar.AppBarLayout;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.youth.banner.Banner;
import com.youth.banner.adapter.BannerImageAdapter;
import com.youth.banner.holder.BannerImageHolder;
import com.youth.banner.indicator.CircleIndicator;
import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.transformer.RotateYTransformer;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pl.droidsonroids.gif.GifImageView;

public class HomeNomalXRecycleviewQixin extends BaseFragment {
    LinearLayout parentLayout;
    LinearLayout homeCategoryLy;
    LinearLayout homeCategoryLy2;
    LinearLayout modelChangeLy;
    SmartRefreshLayout contentSmart;
    XRecyclerView contentRecycleview;
    RelativeLayout singleActivityRl;
    /**
     * Holds one indicator dot per product category page. updateChannelType rebuilds the array, and
     * setImageBackground recolors it from the page listeners of both pagers.
     */
    private ImageView[] ivPoints;
    /**
     * Home menu entries. updateCategoty clears the list before its request and fills it from the
     * response, then hands the same list to updateChannelType2, so the menu grid's adapter reads
     * this field.
     */
    private List<CategoryHome> homeCategorys = new ArrayList<>();
    /**
     * Popup candidates for the single home popup. initData clears the list, then the notice,
     * banner and activity paths add to it, and httpload picks one entry when its first product
     * page arrives.
     */
    private List<HomePopup> homePopupList = new ArrayList<>();
    private ViewPager categoryViewPager;
    private ViewPager categoryViewPager2;
    /**
     * Replaced by a new list each time either category strip is built. The fresh list is handed to
     * that strip's ViewPaperAdapter.
     */
    private List<View> viewPagerList;
    ItemProductShowViewAdapter productShowViewAdapter;
    LinearLayout countDowmTimeLy;
    RoundImageView hotActivityImg;
    LinearLayout hotImageActivityLy;
    LinearLayout hotTimeLy;
    TextView hotDayNumber;
    TextView hotDiscountDay;
    TextView hotDiscountHourNumber;
    TextView hotDiscountHour;
    TextView hotDiscountMinuteNumber;
    TextView hotDiscountMinute;
    TextView hotDiscountSecondNumber;
    TextView hotDiscountSecond;
    TextView imageActivityContent;
    RecyclerView singleProductRv;
    private LinearLayout pointsLy;

    Banner home_lunbobanner;
    Banner lunbogone;
    LinearLayout home_nomalgonggaoLy;
    LinearLayout home_gonggaoTitleLy;
    RecyclerView home_gonggaoRv;

    TextView detail_discountDayNumber;
    TextView detail_discountDay;
    TextView detail_discountHourNumber;
    TextView detail_discountHour;
    TextView detail_discountMinuteNumber;
    TextView detail_discountMinute;
    TextView detail_discountSecondNumber;
    TextView detail_discountSecond;
    LinearLayout timeLy;
    LinearLayout msMoreLy;
    AppBarLayout homeAppbar;
    CircleImageView homeIconHead;
    LinearLayout search_ll_search;
    TextSwitchView hintSearchTv;
    TextView search_tv_title;
    LinearLayout homeSearchLy;
    LinearLayout adminInfoLy;
    ImageView mainbg;


    ImageView home_serviceIcon;

    ImageView companyHead;
    TextView companyName;
    SmartRefreshLayout homeFragmentSmartRefresh;
    private float LL_SEARCH_MIN_WIDTH;// search最小宽度
    private float LL_SEARCH_LEFT;// search左侧位置
    private float LL_SEARCH_MAX_LEFT;// search缩放后边距
    /**
     * Starts at -1 so the first offset callback, at offset 0, differs and lays out the search box.
     * Later callbacks with an unchanged offset are skipped.
     */
    int appBarScrollingY = -1;// appBar偏移值
    private float LL_SEARCH_MAX_WIDTH;// search最大长度
    private ViewGroup.MarginLayoutParams searchLayoutParams;

    MainActivity mainActivity;
    ImageView topIconBtn;
    SpaceItemDecoration gridItemDecoration;
    LinearLayout home_serviceLy;
    TbAdminBean adminBean;
    boolean showAdminLy;
    GifImageView home_telIcon;
    /**
     * Set by updateChannelType2 from menu entry names. The invitation and coupon popups use them
     * as their targets, and a popup click does nothing while they are still null.
     */
    CategoryHome yaoqingCt;
    CategoryHome couponCt;

    /**
     * currentPage is shared by both pagers' page listeners and by the product category click
     * offset. totalPage is the product category page count from the last updateChannelType.
     */
    private int currentPage;
    private int totalPage;

    @Override
    public void initView(View rootView) {
        // EventBus throws if the same subscriber registers twice, so the check keeps a repeated
        // initView from failing. onDestroy unregisters.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Search box widths are in pixels from screen width. On a 1080 px screen at density 3, the
        // maximum is 1080 − 60 = 1020 and the minimum is 1080 − 300 = 780. The left margin ranges
        // from 60 to 168.
        LL_SEARCH_MAX_WIDTH = DensityUtil.getScreenWidth(mContext) - DensityUtil.dp2px(mContext, 20);
        LL_SEARCH_MIN_WIDTH = DensityUtil.getScreenWidth(mContext) - DensityUtil.dp2px(mContext, 100);
        LL_SEARCH_LEFT = DensityUtil.dp2px(mContext, 20);
        LL_SEARCH_MAX_LEFT = DensityUtil.dp2px(mContext, 56);
        // The cast requires the fragment to be hosted by MainActivity, whose category lists,
        // fragment switches and photo viewer are used throughout. Any other host fails here with
        // ClassCastException.
        mainActivity = (MainActivity) getActivity();
        adminBean = app.getAdminBean();
        parentLayout = rootView.findViewById(R.id.parentLayout);
        homeFragmentSmartRefresh = rootView.findViewById(R.id.homeFragmentSmartRefresh);
        //禁止自动加载更多
        homeFragmentSmartRefresh.setEnableAutoLoadMore(false);
        homeAppbar = rootView.findViewById(R.id.homeAppbar);
        search_ll_search = rootView.findViewById(R.id.search_ll_search);
        mainbg = rootView.findViewById(R.id.mainbg);
        searchLayoutParams = (ViewGroup.MarginLayoutParams) search_ll_search.getLayoutParams();
        search_tv_title = rootView.findViewById(R.id.search_tv_title);
        String titleName = mContext.getResources().getString(R.string.app_name);
        search_tv_title.setText(titleName);
        homeIconHead = rootView.findViewById(R.id.homeIconHead);
        homeSearchLy = rootView.findViewById(R.id.homeSearchLy);
        hintSearchTv = rootView.findViewById(R.id.hintSearchTv);

        // The mode switch button needs the jijianmodel config flag set to true and a user with
        // audit type 1. A missing key, a value other than true, or no user keeps it hidden.
        boolean showJijianModel = false;
        if (app.getAppConfigMapList().containsKey("jijianmodel")) {
            showJijianModel = Boolean.parseBoolean(app.getAppConfigMapList().get("jijianmodel"));
        }
        modelChangeLy = rootView.findViewById(R.id.modelChangeLy);
        if (showJijianModel && app.getUserInfo() != null && app.getUserInfo().getAudittype() == 1) {
            modelChangeLy.setVisibility(View.VISIBLE);
        } else {
            modelChangeLy.setVisibility(View.GONE);
        }
        // Only for basic company id 18, the admin avatar goes into the header icon. The URL is the
        // server base, then avatar/admin/, then the file name, and an empty name loads nothing.
        if (app.getBasicCompanyID() == 18) {
            if (adminBean != null) {
                String avatarUrl = adminBean.getAvatarName();
                if (avatarUrl != null && !TextUtils.isEmpty(avatarUrl)) {
                    avatarUrl = app.getAppServerUrl() + "avatar/admin/" + avatarUrl;
                    Glide.with(mContext).load(avatarUrl).into(homeIconHead);
                }
            }
        }
        adminInfoLy = rootView.findViewById(R.id.adminInfoLy);
        // showAdminLy must be settled before initCompanyLy runs a few lines down, because that
        // method reads it to choose between the company block and the service icon.
        showAdminLy = false;
        if (app.getAppConfigMapList().containsKey("showHomeStore")) {
            showAdminLy = Boolean.parseBoolean(app.getAppConfigMapList().get("showHomeStore"));
        }
        companyHead = rootView.findViewById(R.id.companyHead);
        companyName = rootView.findViewById(R.id.companyName);
        home_serviceLy = rootView.findViewById(R.id.home_serviceLy);
        home_serviceIcon = rootView.findViewById(R.id.home_serviceIcon);
        topIconBtn = rootView.findViewById(R.id.topIconBtn);
        // Hidden at start. The scroll listener in initClickListener shows it once the list has
        // scrolled 5500 px.
        topIconBtn.setVisibility(View.GONE);
        home_telIcon = rootView.findViewById(R.id.telIcon);

        if (app.isShowphoneicon()) {
            home_telIcon.setVisibility(View.VISIBLE);
        } else {
            home_telIcon.setVisibility(View.GONE);
        }
        // Placed after hintSearchTv and before the company views are used, since initCompanyLy
        // fills the hot word switcher, company head, name and service icon found above.
        initCompanyLy();
        contentSmart = rootView.findViewById(R.id.contentSmart);
        //禁止刷新头
        contentSmart.setEnableRefresh(false);

        contentRecycleview = rootView.findViewById(R.id.content_recyclerview);
        // Refresh and paging go through the two SmartRefreshLayouts instead.
        // homeFragmentSmartRefresh handles pull to refresh and contentSmart handles load more.
        contentRecycleview.setPullRefreshEnabled(false);    //禁止刷新
        contentRecycleview.setLoadingMoreEnabled(false);    //禁止加载更多
        // Keeps up to 40 off-screen item views bound, so scrolling back over recent products does
        // not rebind them.
        contentRecycleview.setItemViewCacheSize(40);
        // Inflating with parentLayout as parent but not attached gives the header proper layout
        // params before addHeaderView puts it at the top of the list.
        View head = LayoutInflater.from(mContext).inflate(R.layout.homenomal_header2, parentLayout, false);
        contentRecycleview.addHeaderView(head);
        //使广告栏支持圆角
        home_lunbobanner = head.findViewById(R.id.home_lunbobanner);
        home_lunbobanner.setClipToOutline(true);
        try {
            // Posted so the size is worked out after layout, when getWidth returns the measured
            // width. The try only covers scheduling the post; exceptions thrown inside run are not
            // caught here.
            home_lunbobanner.post(new Runnable() {
                @Override
                public void run() {
                    // For company 1, the banner takes 0.54 of the screen width minus 20 dp, with
                    // height 0.43 of that. For example, 1020 px gives width 550 and height 236,
                    // with weight 3 in a LinearLayout row.
                    if (app.getBasicCompanyID() == 1) {
                        int bannerW = (int) ((DensityUtil.getScreenWidth(mContext) - DensityUtil.dp2px(mContext, 20)) * 0.54);
                        int bannerH = (int) (bannerW * 0.43);
                        LinearLayout.LayoutParams linearLayoutParam = new LinearLayout.LayoutParams(bannerW, bannerH);
                        linearLayoutParam.setMargins(DensityUtil.dp2px(mContext, 10), 0, DensityUtil.dp2px(mContext, 10), 0);
                        linearLayoutParam.weight = 3.0f;
                        home_lunbobanner.setLayoutParams(linearLayoutParam);
                    } else {
                        // In other cases the banner keeps its measured width minus 10 dp, with a 5
                        // dp margin each side and a 2.2 : 5 height. For example, width 1000 gives
                        // height 440. The params are RelativeLayout ones, so the header's parent
                        // layout must be a RelativeLayout.
                        int bannerW = home_lunbobanner.getWidth() - DensityUtil.dp2px(mContext, 10);
                        int bannerH2 = (int) (bannerW * 2.2f / 5);
                        RelativeLayout.LayoutParams layoutParam = new RelativeLayout.LayoutParams(bannerW, bannerH2);
                        layoutParam.setMargins(DensityUtil.dp2px(mContext, 5), 0, DensityUtil.dp2px(mContext, 5), 0);
                        home_lunbobanner.setLayoutParams(layoutParam);
                    }

                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        home_nomalgonggaoLy = head.findViewById(R.id.home_nomalgonggaoLy);
        home_gonggaoTitleLy = head.findViewById(R.id.home_gonggaoTitleLy);
        home_gonggaoRv = head.findViewById(R.id.home_gonggaoRv);
        // The notice block stays hidden until initData finds notices in the fragment arguments.
        // The adapter is bound to homeGonggaoList, which initData fills.
        home_nomalgonggaoLy.setVisibility(View.GONE);
        LinearLayoutManager gonggaoLayout = new LinearLayoutManager(mContext);
        gonggaoLayout.setOrientation(LinearLayoutManager.VERTICAL);
        home_gonggaoRv.setLayoutManager(gonggaoLayout);
        ItemHomeGonggaoAdapter gonggaoAdapter = new ItemHomeGonggaoAdapter(mContext, homeGonggaoList);
        home_gonggaoRv.setAdapter(gonggaoAdapter);
        gonggaoAdapter.setRecycleViewCliclListener(new BaseRecyclerViewAdapter.onRecycleViewCliclListener() {
            @Override
            public void onItemViewClick(Object bean, int position) {
                Notice notice = (Notice) bean;
                GonggaoManageActivity.actionStartToGonggaoDetail(mainActivity, notice);
            }
        });
        hotImageActivityLy = head.findViewById(R.id.hotImageActivityLy);
        countDowmTimeLy = head.findViewById(R.id.countDowmTimeLy);
        hotActivityImg = head.findViewById(R.id.hotActivityImg);
        hotTimeLy = head.findViewById(R.id.hotTimeLy);
        hotDayNumber = head.findViewById(R.id.hotDayNumber);
        hotDiscountDay = head.findViewById(R.id.hotDiscountDay);
        hotDiscountHourNumber = head.findViewById(R.id.hotDiscountHourNumber);
        hotDiscountHour = head.findViewById(R.id.hotDiscountHour);
        hotDiscountMinuteNumber = head.findViewById(R.id.hotDiscountMinuteNumber);
        hotDiscountMinute = head.findViewById(R.id.hotDiscountMinute);
        hotDiscountSecondNumber = head.findViewById(R.id.hotDiscountSecondNumber);
        hotDiscountSecond = head.findViewById(R.id.hotDiscountSecond);
        imageActivityContent = head.findViewById(R.id.imageActivityContent);
        // The image activity block shows only after loadMainDiscountActivity gets an activity, and
        // updateImageActivityTime hides it again when the countdown runs out.
        hotImageActivityLy.setVisibility(View.GONE);

        // 产品种类布局
        allCategoryList = mainActivity.getProductCategotyList();
        // Both category lists are read from MainActivity once, here. updateCategoty later builds
        // the product category pager from allCategoryList, so changes MainActivity makes
        // afterwards show only if the list object itself is updated.
        allCategoryShopList = mainActivity.getCategoryShopList();
        homeCategoryLy = head.findViewById(R.id.homeCategoryLy);
        homeCategoryLy.setVisibility(View.GONE);
        categoryViewPager = head.findViewById(R.id.categoryViewPager);
        pointsLy = head.findViewById(R.id.pointsLy);
        pointsLy.setVisibility(View.GONE);

        homeCategoryLy2 = head.findViewById(R.id.homeCategoryLy2);
        homeCategoryLy2.setVisibility(View.GONE);
        categoryViewPager2 = head.findViewById(R.id.categoryViewPager2);

        singleActivityRl = head.findViewById(R.id.singleActivityRl);
        singleProductRv = head.findViewById(R.id.singleProductRv);
        singleActivityRl.setVisibility(View.GONE);

        msMoreLy = head.findViewById(R.id.msMoreLy);
        timeLy = head.findViewById(R.id.timeLy);
        detail_discountDayNumber = head.findViewById(R.id.detail_discountDayNumber);
        detail_discountDay = head.findViewById(R.id.detail_discountDay);
        detail_discountHourNumber = head.findViewById(R.id.detail_discountHourNumber);
        detail_discountHour = head.findViewById(R.id.detail_discountHour);
        detail_discountMinuteNumber = head.findViewById(R.id.detail_discountMinuteNumber);
        detail_discountMinute = head.findViewById(R.id.detail_discountMinute);
        detail_discountSecondNumber = head.findViewById(R.id.detail_discountSecondNumber);
        detail_discountSecond = head.findViewById(R.id.detail_discountSecond);

        // The countdown row stays hidden until setSingleDiscountTime finds time left. The discount
        // grid and product feed adapters are set next, before initClickListener, so listeners and
        // later data callbacks find them in place.
        timeLy.setVisibility(View.GONE);
        //初始化专场产品
        initActivity2Rv();
        //初始化商品
        initRecommondProduct();
        //初始化监听事件
        initClickListener();

    }

    /**
     * Fills the search hint switcher with the store's hot words and picks the header's right side.
     * With showAdminLy, the company avatar and name replace the service icon. Without an admin
     * record, the company block is hidden and the service icon keeps its layout state.
     */
    private void initCompanyLy() {
        if (adminBean != null) {
            List<String> myCompanyHotText = adminBean.getHotproducts();
            if (myCompanyHotText != null && myCompanyHotText.size() > 0) {
                //多个热词时设置停留时间
                hintSearchTv.setResources(myCompanyHotText);
                // A single hot word needs no rotation, so the 5 second dwell time is only set when
                // the switcher has two or more words to cycle.
                if (myCompanyHotText.size() > 1) {
                    hintSearchTv.setTextStillTime(5000);
                }
            }

            if (showAdminLy) {
                //加载头像
                String companyIconUrl = adminBean.getAvatarName();
                if (companyIconUrl != null && !TextUtils.isEmpty(companyIconUrl)) {
                    companyIconUrl = app.getAppServerUrl() + "avatar/admin/" + companyIconUrl;
                    Glide.with(mContext).load(companyIconUrl).into(companyHead);
                }
                companyName.setText(adminBean.getFullname());
                adminInfoLy.setVisibility(View.VISIBLE);
                home_serviceIcon.setVisibility(View.GONE);
            } else {
                adminInfoLy.setVisibility(View.GONE);
                home_serviceIcon.setVisibility(View.VISIBLE);
            }
        } else {
            adminInfoLy.setVisibility(View.GONE);
        }
    }

    /**
     * Builds the banner from non-popup entries. Each image URL is the server base plus lunbotu/
     * plus the entry's path, kept in the same order as advertList so a click position maps back to
     * its entry. A null or empty list hides the banner.
     */
    private void setBanner(List<Lunbotu> advertList) {
        if (advertList != null && advertList.size() > 0) {
            String imageUrl = app.getAppServerUrl() + "lunbotu/";
            List<String> list = new ArrayList<>();
            for (Lunbotu lunbotu : advertList) {
                String image = imageUrl + lunbotu.getImgpath();
                list.add(image);
            }
            home_lunbobanner.setAdapter(new BannerImageAdapter<String>(list) {
                @Override
                public void onBindView(BannerImageHolder holder, String data, int position, int size) {
                    //圆角
                    Glide.with(holder.itemView)
                            .load(data)
                            .apply(RequestOptions.bitmapTransform(new RoundedCorners(12)))
                            .into(holder.imageView);
                }
            });

            home_lunbobanner.setOnBannerListener(new OnBannerListener() {
                @Override
                public void OnBannerClick(Object data, int position) {
                    // A banner click needs a logged-in user whose audit type is not -5, and both
                    // cases get a login toast. After that the entry's imgtype picks the
                    // destination.
                    Lunbotu lunbotu = advertList.get(position);
                    if (app.getUserInfo() == null) {
                        Toast.makeText(mContext, "您还没有登录，请先登录", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (app.getUserInfo().getAudittype() == -5) {
                        Toast.makeText(mContext, "您还未登录，请先登录", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // product opens the product detail page with the embedded product. activity
                    // opens action fragment 8 with the image id and tejia. advert opens the store
                    // page for that id. Any other type shows the image full size.
                    if (lunbotu.getImgtype().equals("product")) {
                        ProductInfoBean product = lunbotu.getProduct();
                        ProductManageActivity.actionStartToProductDetail(mainActivity, app.getUserInfo(), 0, product);
                    } else if (lunbotu.getImgtype().equals("activity")) {
                        mainActivity.showActionFragment(8, lunbotu.getImgid(), "tejia");
                    } else if (lunbotu.getImgtype().equals("advert")) {
                        StoreMainActivity.actionStart(mainActivity, app.getUserInfo(), lunbotu.getImgid());
                    } else {
                        mainActivity.showPhoto(home_lunbobanner, list.get(position));
                    }
                }
            });
            // Company 1 gets a Y-rotation page transform and an 8.5 s loop, and others a 3.5 s
            // loop. Both use a circle indicator.
            if (app.getBasicCompanyID() == 1) {
                home_lunbobanner.setPageTransformer(new RotateYTransformer()).setIndicator(new CircleIndicator(getContext())).setLoopTime(8500);
            } else {
                home_lunbobanner.setIndicator(new CircleIndicator(getContext())).setLoopTime(3500);
            }
            home_lunbobanner.setIndicatorGravity(1);

            home_lunbobanner.setVisibility(View.VISIBLE);
        } else {
            home_lunbobanner.setVisibility(View.GONE);
        }
    }

    /**
     * Splits the product categories into pages of mPageSize (10) items, each a GridView with 5
     * columns, plus one dot per page. For example, 23 categories give 3 pages and a visible dot
     * row, and 7 give 1 page and no dots.
     */
    private void updateChannelType(List<CategoryBean> listinfo) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        int col = mPageSize / 2;
        currentPage = 0;
        //总的页数=总数/每页数量，并取整
        totalPage = (int) Math.ceil(listinfo.size() * 1.0 / mPageSize);
        // The dot row is only useful with two or more pages. With one page, or with an empty list
        // (zero pages), it stays hidden.
        if (totalPage >= 2) {
            pointsLy.setVisibility(View.VISIBLE);
        } else {
            pointsLy.setVisibility(View.GONE);
        }
        viewPagerList = new ArrayList<View>();
        for (int i = 0; i < totalPage; i++) {
            // The pager is 150 dp tall for two grid rows, or 75 dp when all categories fit in one
            // row of 5. The height is reset on each loop pass with the same value.
            int h = 150;
            //每个页面都是个gridview
            if (listinfo.size() <= col) h = 75;
            LinearLayout.LayoutParams gridlp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dp2px(mContext, h));
            gridlp.topMargin = 10;
            categoryViewPager.setLayoutParams(gridlp);
            categoryViewPager.setVerticalScrollBarEnabled(false);
            GridView gridView = (GridView) inflater.inflate(R.layout.gridviewlayout, categoryViewPager, false);
            gridView.setNumColumns(col);
            // Adds the current page's offset to the clicked position. Item 3 while page 2 is
            // showing gives 3 + 2 × 10 = 23, the index passed to showCategoryFragment.
            gridView.setAdapter(new HomeCategoryAdapter(mainActivity, listinfo, i, mPageSize, new HomeCategoryAdapter.ItemClickListener() {
                @Override
                public void OnItemClick(int position) {
                    int pos = position + currentPage * mPageSize;
                    mainActivity.showCategoryFragment(listinfo, pos);
                }
            }));

            viewPagerList.add(gridView);
        }

        //设置圆点
        ivPoints = new ImageView[totalPage];
        // Old dots are removed first so rebuilding the pager does not stack dot rows. Dot 0 starts
        // focused to match the pager's first page.
        pointsLy.removeAllViews();
        for (int j = 0; j < ivPoints.length; j++) {
            ImageView imgv = new ImageView(mContext);
            // Dot size and margins are raw pixels, not dp, so dots look smaller on denser screens.
            imgv.setLayoutParams(new ViewGroup.LayoutParams(6, 6));
            if (j == 0) {
                imgv.setBackgroundResource(R.drawable.point_focused);
            } else {
                imgv.setBackgroundResource(R.drawable.point_unfocused);
            }
            ivPoints[j] = imgv;
            LinearLayout.LayoutParams layoutp = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            layoutp.leftMargin = 5;
            layoutp.rightMargin = 5;

            pointsLy.addView(imgv, layoutp);

        }
        ViewPaperAdapter vpaperAdapter = new ViewPaperAdapter(viewPagerList, mContext);
        categoryViewPager.setAdapter(vpaperAdapter);
        // Keeps the dots and currentPage in step with the visible page. currentPage must be right
        // before a category click, since the click offset reads it.
        categoryViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                setImageBackground(position);
                currentPage = position;
                Logger.i("currentPage==" + currentPage);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Builds the home menu as one grid page with a column per entry. num is twice the entry count
     * and is passed as the adapter's page size, so all entries fit the single page. Each click is
     * routed by the entry's name.
     */
    private void updateChannelType2(List<CategoryHome> listinfo) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        viewPagerList = new ArrayList<View>();
        int num = listinfo.size() * 2;
        //每个页面都是个gridview
        int col = num / 2;
        // Five or fewer entries fit one row, so the pager is 75 dp tall, and more than five get
        // 150 dp.
        int h = 150;
        if (listinfo.size() <= 5) h = 75;
        LinearLayout.LayoutParams gridlp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dp2px(mContext, h));
        gridlp.topMargin = DensityUtil.dp2px(mContext, 5);
        categoryViewPager2.setLayoutParams(gridlp);
        GridView gridView = (GridView) inflater.inflate(R.layout.gridviewlayout, categoryViewPager2, false);
        gridView.setNumColumns(col);
        // Reset first so a reload that lacks a matching entry leaves them null. When several names
        // match, the last matching entry wins.
        yaoqingCt = null;
        couponCt = null;
        for (int i = 0; i < listinfo.size(); i++) {
            if (listinfo.get(i).getName().contains("邀请")) {
                yaoqingCt = listinfo.get(i);
            } else if (listinfo.get(i).getName().contains("领券")) {
                couponCt = listinfo.get(i);
            }
        }
        // Name checks run in order, so the first match decides. 积分抽奖 contains 抽奖 before 积分 is
        // tested and goes to type 21. 积分换购 goes to 10, 邀请有奖 goes to 4, 领券中心 goes to 22, and
        // unmatched names go to 12.
        gridView.setAdapter(new HomeCategoryAdapter2(mainActivity, listinfo, 0, num, new HomeCategoryAdapter2.ItemClickListener() {
            @Override
            public void OnItemClick(int position) {
                if (listinfo.get(position).getName().contains("常购")) {
                    HomeMenuManageActivity.actionStart(mainActivity, 1, app.getBasicCompanyID(), listinfo.get(position));
                } else if (listinfo.get(position).getName().contains("抽奖")) {
                    HomeMenuManageActivity.actionStart(mainActivity, 21, app.getBasicCompanyID(), listinfo.get(position));
                } else if (listinfo.get(position).getName().contains("积分")) {
                    HomeMenuManageActivity.actionStart(mainActivity, 10, app.getBasicCompanyID(), listinfo.get(position));
                } else if (listinfo.get(position).getName().contains("邀请")) {
                    HomeMenuManageActivity.actionStart(mainActivity, 4, app.getBasicCompanyID(), listinfo.get(position));
                } else if (listinfo.get(position).getName().contains("领券中心")) {
                    HomeMenuManageActivity.actionStart(mainActivity, 22, app.getBasicCompanyID(), listinfo.get(position));
                } else {
                    HomeMenuManageActivity.actionStart(mainActivity, 12, app.getBasicCompanyID(), listinfo.get(position));
                }
            }
        }));

        // 保存积分相关的分类
        for (int i = 0; i < listinfo.size(); i++) {
            // Every entry containing 积分 is stored in turn, so with both 积分换购 and 积分抽奖 in the list,
            // the later one is what the app keeps.
            if (listinfo.get(i).getName().contains("积分")) {
                app.setJifenCategory(listinfo.get(i));
            }
        }
        viewPagerList.add(gridView);

        ViewPaperAdapter vpaperAdapter = new ViewPaperAdapter(viewPagerList, mContext);
        categoryViewPager2.setAdapter(vpaperAdapter);
        // Shares setImageBackground and currentPage with the product category pager. With only one
        // page here, its selection changes nothing after the first.
        categoryViewPager2.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                setImageBackground(position);
                currentPage = position;
                Logger.i("currentPage==" + currentPage);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Marks dot selectItems as focused and the rest as unfocused. Call it only after
     * updateChannelType has built ivPoints. An index past the end leaves every dot unfocused.
     */
    private void setImageBackground(int selectItems) {
        for (int i = 0; i < ivPoints.length; i++) {
            if (i == selectItems) {
                ivPoints[i].setBackgroundResource(R.drawable.point_focused);
            } else {
                ivPoints[i].setBackgroundResource(R.drawable.point_unfocused);
            }
        }
    }

    /**
     * Sets up a 3-column grid over singleMainDiscountPList. loadMainDiscountActivity fills that
     * list in place and notifies this adapter. Item clicks are left to the adapter's own handling.
     */
    private void initActivity2Rv() {
        GridLayoutManager layoutManager = new GridLayoutManager(mContext, 3);
        singleProductRv.setLayoutManager(layoutManager);
        ItemMsProductAdapter productAdapter = new ItemMsProductAdapter(mContext, singleMainDiscountPList);
        productAdapter.setActivity(getActivity());
        productAdapter.setUser(app.getUserInfo());
        singleProductRv.setAdapter(productAdapter);
        productAdapter.setRecycleViewCliclListener(new BaseRecyclerViewAdapter.onRecycleViewCliclListener() {
            @Override
            public void onItemViewClick(Object bean, int position) {
            }
        });
    }

    /**
     * Points the main list at an ItemHomeActivityAll adapter over activityProductList. Calling it
     * replaces the layout manager and adapter set by initRecommondProduct.
     */
    private void initAllProduct() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        contentRecycleview.setLayoutManager(layoutManager);
        homeActivityAll = new ItemHomeActivityAll(mContext, activityProductList);
        homeActivityAll.setActivity(getActivity());
        contentRecycleview.setAdapter(homeActivityAll);
    }

    /**
     * Backing list of the product feed. httpload replaces it on page 1 and appends on later pages,
     * and updateProductInfo edits its items in place.
     */
    private List<ProductInfoBean> recommendProductList = new ArrayList<>();

    /**
     * Configures the product feed adapter from app settings and binds it to the main list with a
     * 2-column staggered grid. It must run before any product data arrives, since httpload
     * notifies productShowViewAdapter.
     */
    private void initRecommondProduct() {
        productShowViewAdapter = new ItemProductShowViewAdapter(mContext, recommendProductList);
        productShowViewAdapter.setUser(app.getUserInfo());
        productShowViewAdapter.setItemProductShowListener(new ItemProductShowViewAdapter.ItemProductShowListener() {
            @Override
            public void onItemViewClick(ProductInfoBean bean, int position) {
                ProductManageActivity.actionStartToProductDetail(getActivity(), app.getUserInfo(), 0, bean);
            }

            @Override
            public void updateItemNotifyItem(int position) {
                // Lets the adapter ask for a single row redraw, for example after a cart change,
                // through the XRecyclerView's own notifyItemChanged.
                contentRecycleview.notifyItemChanged(position);
            }
        });
        // Prices are hidden only for a logged-in user whose audit type is not 1. With no user or
        // audit type 1 they show. For example, audit type -5 hides them.
        if (app.getUserInfo() != null && app.getUserInfo().getAudittype() != 1) {
            productShowViewAdapter.setShowPrice(false);
        } else {
            productShowViewAdapter.setShowPrice(true);
        }
        productShowViewAdapter.setShowType(ItemProductShowViewAdapter.ITEM_GRIDLAYOUT_SHOW);
        productShowViewAdapter.setShowscqy(app.isMergeCompany());
        productShowViewAdapter.setHomeShow(true);
        // Points display is on for every company except 1, and it reads the store's points setting
        // from the admin record, so it needs one.
        if (app.getBasicCompanyID() != 1 && app.getAdminBean() != null) {
            productShowViewAdapter.setShowJifen(true);
            productShowViewAdapter.setStoreIntegral(app.getAdminBean().getStoreIntegral());
        }
        productShowViewAdapter.setSupportBuy(app.isSupportBuy());
        productShowViewAdapter.setHidehomeaddcart(app.isHidehomeaddcart());
        // The decoration is added once here, so this method should not be called again on the same
        // list, or spacing would double.
        StaggeredGridLayoutManager gridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        contentRecycleview.setLayoutManager(gridLayoutManager);
        //瀑布流每个item间距
        StaggerDecoration decoration = new StaggerDecoration();
        contentRecycleview.addItemDecoration(decoration);
        // Called before setAdapter, while the list is still empty.
        productShowViewAdapter.notifyDataSetChanged();
        contentRecycleview.setAdapter(productShowViewAdapter);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Wires every click, refresh, load-more, scroll and app bar listener. It relies on the views
     * from initView and the adapters set by initActivity2Rv and initRecommondProduct.
     */
    private void initClickListener() {
        home_gonggaoTitleLy.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                GonggaoManageActivity.actionStartToGonggaoList(mainActivity);
            }
        });
        hotImageActivityLy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // imageActivity is only set once the image activity reply arrives, so a tap before
                // then does nothing.
                if (imageActivity != null) {
                    mainActivity.showActionFragment(8, imageActivity.getId(), "");
                }
            }
        });
        // 秒杀更多商品
        msMoreLy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap asks for the next discount page and appends it. On failure,
                // loadMainDiscountActivity steps the counter back so the next tap retries that
                // page.
                loadMainDiscountPage++;
                loadMainDiscountActivity(loadMainDiscountPage, false);
            }
        });

        // 刷新和更多设置
        homeFragmentSmartRefresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Pull to refresh restarts both discount and product paging at page 1. The page-1
                // branches then replace the lists instead of appending. isLoad false skips the
                // loading dialog.
                loadMainDiscountPage = 1;
                loadMainDiscountActivity(loadMainDiscountPage, false);
                loadPage = 1;
                LoadProduct(false);

            }
        });

        // Pull refresh and loading more are disabled on this list, so this listener only matters
        // if they are turned back on. Normal paging comes from contentSmart below.
        contentRecycleview.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
            }

            @Override
            public void onLoadMore() {
                loadPage++;
                LoadProduct(false);
            }
        });

        // Bumps the product page before loading. httpload rolls it back on a failed or non-success
        // reply, so a retry asks for the same page.
        contentSmart.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                loadPage++;
                LoadProduct(false);
            }
        });

        // verticalOffset is 0 when expanded and grows negative as the bar collapses. The search
        // box narrows, moves right and the title fades. The background image moves up 4.5 px per
        // px of offset.
        homeAppbar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                if (appBarScrollingY != verticalOffset) {
                    // The width shrinks 1.6 px per px of offset down to the minimum. With a
                    // maximum of 1020 and a minimum of 780, offset -100 gives 860 and offset -200
                    // gives 700, clamped to 780.
                    float calculate = LL_SEARCH_MAX_WIDTH + 1.6f * verticalOffset;
                    if (calculate < LL_SEARCH_MIN_WIDTH) {
                        calculate = LL_SEARCH_MIN_WIDTH;
                    }
                    if (calculate < LL_SEARCH_MIN_WIDTH) {
                        calculate = LL_SEARCH_MIN_WIDTH;
                    }
                    // Integer math fades the title over the first 36 px. Offset 0 gives 255,
                    // offset -18 gives 4590 / 36 = 127, and offset -36 or lower gives 0 or less,
                    // clamped to 0.
                    float alpha = 255 * (36 + verticalOffset) / 36;
                    if (alpha < 0) {
                        alpha = 0;
                    }

                    search_tv_title.setTextColor(search_tv_title.getTextColors()
                            .withAlpha((int) alpha));

                    // The margin grows by the offset, held between LL_SEARCH_LEFT and
                    // LL_SEARCH_MAX_LEFT. With 60 and 168, offset -50 gives 110 and offset -200
                    // gives 260, capped at 168.
                    float leftMargin = LL_SEARCH_LEFT - verticalOffset;
                    if (leftMargin > LL_SEARCH_MAX_LEFT) {
                        leftMargin = LL_SEARCH_MAX_LEFT;
                    }
                    if (leftMargin < LL_SEARCH_LEFT) {
                        leftMargin = LL_SEARCH_LEFT;
                    }
                    searchLayoutParams.width = (int) calculate;
                    searchLayoutParams.leftMargin = (int) leftMargin;
                    search_ll_search.setLayoutParams(searchLayoutParams);
                    appBarScrollingY = verticalOffset;
                    ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) mainbg.getLayoutParams();
                    // The background top margin starts at 100 dp and moves 4.5 px per px of
                    // offset. At 300 px, offset -40 gives 300 − 180 = 120.
                    layoutParams.topMargin = (int) (DensityUtil.dp2px(mContext, 100) + verticalOffset * 4.5);
                    mainbg.setLayoutParams(layoutParams);
                }
            }
        });

        // Opens product search scoped to the screen company id, with an empty keyword.
        homeSearchLy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SearchTitleActivity.actionStart(mainActivity, app.getScreenCompanyID(), "", "search_product", 0, 0);
            }
        });

        // Posts EventOfChangeScreen with modelType 1 on the EventBus. Switching the screen is left
        // to whichever subscriber handles that event.
        modelChangeLy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventOfChangeScreen event = new EventOfChangeScreen();
                event.modelType = 1;
                EventBus.getDefault().post(event);
            }
        });

        adminInfoLy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AdminManageActivity.actionStart(mainActivity, 0);
            }
        });
        home_serviceLy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Needs an admin record to open customer service, then a logged-in user who is not
                // audit type -5, the same checks as the banner. The icon below repeats the same
                // steps.
                if (adminBean != null) {
                    if (app.getUserInfo() == null) {
                        Toast.makeText(mContext, "您还没有登录，请先登录", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (app.getUserInfo().getAudittype() == -5) {
                        Toast.makeText(mContext, "您还未登录，请先登录", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    CustomerActivity.actionStart(mainActivity, adminBean, null, null);
                }
            }
        });
        home_serviceIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adminBean != null) {
                    if (app.getUserInfo() == null) {
                        Toast.makeText(mContext, "您还没有登录，请先登录", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (app.getUserInfo().getAudittype() == -5) {
                        Toast.makeText(mContext, "您还未登录，请先登录", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    CustomerActivity.actionStart(mainActivity, adminBean, null, null);
                }
            }
        });
        // Glide pauses image requests while the list moves and resumes them when it settles, which
        // keeps flings from starting loads for rows that scroll past.
        contentRecycleview.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    Glide.with(mContext).resumeRequests();
                } else {
                    Glide.with(mContext).pauseRequests();
                }
            }
        });
        contentRecycleview.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Uses the list's total scroll offset in pixels, not the dy delta. The top button
                // shows from 5500 px and hides below it, and the visibility checks avoid repeated
                // set calls.
                scrollDyCounter = contentRecycleview.computeVerticalScrollOffset();
                if (scrollDyCounter >= 5500 && topIconBtn.getVisibility() == View.GONE) {
                    topIconBtn.setVisibility(View.VISIBLE);
                }
                if (scrollDyCounter < 5500 && topIconBtn.getVisibility() == View.VISIBLE) {
                    topIconBtn.setVisibility(View.GONE);
                }
            }
        });
        topIconBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Expanding the app bar along with the scroll brings back the search header, which
                // the list scroll alone would leave collapsed.
                homeAppbar.setExpanded(true);
                contentRecycleview.scrollToPosition(0);
            }
        });
    }


    /**
     * Clears old popup candidates, takes up to two notices from the arguments and may queue a
     * notice popup. Then it starts the banner, category, discount and product loads. Only the
     * discount and product calls show the loading dialog, because isLoad and isFirst are true.
     */
    @Override
    public void initData() {
        super.initData();
        Bundle bundle = getArguments();
        homePopupList.clear();
        if (bundle != null) {
            List<Notice> noticeList = (List<Notice>) bundle.getSerializable("notice");
            if (noticeList != null && noticeList.size() > 0) {
                for (Notice nt : noticeList) {
                    // homeGonggaoList is a field that is not cleared here, so it holds at most two
                    // notices over all calls. Once it has two, later calls add none.
                    if (homeGonggaoList.size() < 2) {
                        homeGonggaoList.add(nt);
                    } else {
                        break;
                    }
                }
                home_gonggaoRv.getAdapter().notifyDataSetChanged();
                home_nomalgonggaoLy.setVisibility(View.VISIBLE);
                // Only the first notice can become a popup, and only if it has a popup image and
                // no popup has been shown yet (showTime 0).
                if (!TextUtils.isEmpty(noticeList.get(0).getPopuppath()) && showTime == 0) {
                    String gonggaoImageUrl = app.getAppServerUrl() + "lunbotu/" + noticeList.get(0).getPopuppath();
                    HomePopup hp = new HomePopup();
                    hp.setImageUrl(gonggaoImageUrl);
                    hp.setPopupName("公告弹窗");
                    hp.setPopupType("notice");
                    homePopupList.add(hp);
                }
            }

        }
        // The requests run in parallel. The popup is picked when the first product page returns,
        // after the activity reply in LoadProduct, so banner popups count only if the banner reply
        // came back first.
        getLunboData();
        updateCategoty();
        loadMainDiscountPage = 1;
        loadMainDiscountActivity(loadMainDiscountPage, true);
        loadPage = 1;
        LoadProduct(true);
    }


    /**
     * Loads banner entries for the store, sending user id 0 when no user is logged in. It needs an
     * admin record and does nothing without one. Entries whose type contains popup become popup
     * candidates, and the rest go to setBanner.
     */
    private void getLunboData() {
        TbAdminBean adminBean = app.getAdminBean();
        UserBean userBean = app.getUserInfo();
        int userId = 0;
        if (userBean != null) userId = userBean.getId();
        if (adminBean != null) {
            HttpDataRequest.getLunbotuData(adminBean.getId(), userId, new HttpRequestManage.httpCallback() {
                @Override
                public void success(String result, int id) {
                    JsonResultData jsonResultData = JSON.parseObject(result, JsonResultData.class);
                    if (jsonResultData.getState() == 1) {
                        List<Lunbotu> advertList = JSON.parseArray(jsonResultData.getData(), Lunbotu.class);
                        List<Lunbotu> list = new ArrayList<>();
                        for (Lunbotu lunbotu : advertList) {
                            // A popup entry needs an image path, or it is skipped. Its URL is the
                            // server base plus lunbotu/ plus the path. Whether it is kept depends
                            // on the user and on its exact type, popupcou or popuppro.
                            if (lunbotu.getImgtype().contains("popup")) {
                                if (!lunbotu.getImgtype().contains("popup") || TextUtils.isEmpty(lunbotu.getImgpath())) {
                                    continue;
                                }
                                String imageUrl = app.getAppServerUrl() + "lunbotu/" + lunbotu.getImgpath();
                                HomePopup hp = new HomePopup();
                                hp.setImageUrl(imageUrl);
                                hp.setPopupName(lunbotu.getName());
                                // No user and audit type −5 only get registration coupon popups
                                // (popupcou with 注册 in the name). Other users get product popups
                                // that carry a product, invitation popups, and coupon popups that
                                // aren't for registration.
                                if (userBean == null || userBean.getAudittype() == -5) {
                                    if (lunbotu.getImgtype().equals("popupcou")) {
                                        if (lunbotu.getName().contains("注册")) {
                                            hp.setPopupType("coupon");
                                            hp.setPopupLinkId(lunbotu.getImgid());
                                            homePopupList.add(hp);
                                        }
                                    }
                                } else {
                                    if (lunbotu.getImgtype().equals("popuppro")) {
                                        if (lunbotu.getProduct() != null) {
                                            hp.setPopupType("product");
                                            hp.setProduct(lunbotu.getProduct());
                                            hp.setPopupLinkId(lunbotu.getImgid());
                                            homePopupList.add(hp);
                                        }
                                    } else if (lunbotu.getImgtype().equals("popupcou")) {
                                        if (lunbotu.getName().contains("邀请")) {
                                            hp.setPopupType("yaoqing");
                                            hp.setPopupLinkId(lunbotu.getImgid());
                                            homePopupList.add(hp);
                                        } else if (!lunbotu.getName().contains("注册")) {
                                            hp.setPopupType("coupon");
                                            hp.setPopupLinkId(lunbotu.getImgid());
                                            homePopupList.add(hp);
                                        }
                                    }
                                }
                            } else {
                                list.add(lunbotu);
                            }
                        }

                        //设置轮播图
                        setBanner(list);

                    }

                }

                @Override
                public void error(Call call, Exception e, int id) {

                }
            });
        }
    }

    /**
     * Picks two entries at distinct random indexes when the list has two or more, the one entry
     * when it has one, or nothing when empty. The do-while redraws index2 until it differs from
     * index1.
     */
    private List<Lunbotu> getAdverList2(List<Lunbotu> allAdvertList) {
        List<Lunbotu> advertList = new ArrayList<>();
        if (allAdvertList.size() >= 2) {
            Random random = new Random();
            int index1 = random.nextInt(allAdvertList.size());
            int index2;
            do {
                index2 = random.nextInt(allAdvertList.size());
            } while (index2 == index1);
            advertList.add(allAdvertList.get(index1));
            advertList.add(allAdvertList.get(index2));
        } else if (allAdvertList.size() == 1) {
            advertList.add(allAdvertList.get(0));
        }
        return advertList;
    }

    /**
     * Chooses a popup, avoiding the link id saved last time, and saves the choice. With link ids
     * 5, 7 and 9 and stored 7, it redraws until it hits 5 or 9. With no stored id or a one-item
     * list, it takes index 0.
     */
    private HomePopup getRandomPopup(List<HomePopup> list) {
        int index = 0;
        Random random = new Random();
        String oldPopupLinkId = SharedPreferencesData.getInstance(mContext).getData("homePopup");
        if (!TextUtils.isEmpty(oldPopupLinkId) && list.size() > 1) {
            do {
                index = random.nextInt(list.size());
            } while (list.get(index).getPopupLinkId() == Integer.parseInt(oldPopupLinkId));
        }
        // Saving the chosen id means the next app start's pick skips this popup, as long as the
        // list holds another with a different id.
        SharedPreferencesData.getInstance(mContext).saveData("homePopup", "" + list.get(index).getPopupLinkId());
        return list.get(index);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        Logger.e("hidden==" + hidden);
    }

    List<CategoryBean> allCategoryList;
    List<CategoryShop> allCategoryShopList;

    /**
     * Refreshes both category strips. The product category pager uses the list MainActivity
     * supplied. The home menu strip needs a logged-in user (not audit type −5) and a store, and is
     * loaded from the server.
     */
    public void updateCategoty() {
        // The product category pager needs no login. It shows when categories exist and the app
        // doesn't hide them.
        TbAdminBean adminBean = app.getAdminBean();
        if (app.isHideProductCategory()) {
            homeCategoryLy.setVisibility(View.GONE);
        } else {
            if (allCategoryList != null && allCategoryList.size() > 0) {
                updateChannelType(allCategoryList);
                homeCategoryLy.setVisibility(View.VISIBLE);
            } else {
                homeCategoryLy.setVisibility(View.GONE);
            }
        }
        // Cleared before the login check, so a call without a valid user leaves the list empty and
        // the earlier menu grid unchanged.
        homeCategorys.clear();
        // These toasts appear on every call, including the one from initData at startup, whenever
        // no user or an audit type -5 user is present.
        if (app.getUserInfo() == null) {
            Toast.makeText(mContext, "您还没有登录，请先登录", Toast.LENGTH_SHORT).show();
            return;
        }
        if (app.getUserInfo().getAudittype() == -5) {
            Toast.makeText(mContext, "您还未登录，请先登录", Toast.LENGTH_SHORT).show();
            return;
        }
        if (adminBean == null) {
            return;
        }
        HttpDataRequest.getHomeCategorys(adminBean.getId(), new HttpRequestManage.httpCallback() {
            @Override
            public void success(String result, int id) {
                JsonResultData jsonResultData = JSON.parseObject(result, JsonResultData.class);
                if (jsonResultData.getState() == 1 && !TextUtils.isEmpty(jsonResultData.getData())) {
                    List<CategoryHome> categoryHomeList = JSON.parseArray(jsonResultData.getData(), CategoryHome.class);
                    if (categoryHomeList != null && categoryHomeList.size() > 0) {
                        for (CategoryHome categoryHome : categoryHomeList) {
                            // Exact names get local icon drawables. Names that match none keep
                            // their server data unchanged and are still added to the menu.
                            if (categoryHome.getName().equals("常购商品")) {
                                categoryHome.setLocalResourceId(R.drawable.cat1);
                            } else if (categoryHome.getName().equals("特惠商品")) {
                                categoryHome.setLocalResourceId(R.drawable.cat2);
                            } else if (categoryHome.getName().equals("热卖商品")) {
                                categoryHome.setLocalResourceId(R.drawable.cat3);
                            } else if (categoryHome.getName().equals("积分换购")) {
                                categoryHome.setLocalResourceId(R.drawable.cat4);
                            } else if (categoryHome.getName().equals("邀请有奖")) {
                                categoryHome.setLocalResourceId(R.drawable.cat5);
                            } else if (categoryHome.getName().equals("积分抽奖")) {
                                categoryHome.setLocalResourceId(R.drawable.zhuanpanicon);
                            } else if (categoryHome.getName().equals("领券中心")) {
                                categoryHome.setLocalResourceId(R.drawable.cat6);
                            } else if (categoryHome.getName().equals("捡漏专区")) {
                                categoryHome.setLocalResourceId(R.drawable.cat7);
                            }

                            homeCategorys.add(categoryHome);
                        }
                        //更新类别分页
                        updateChannelType2(homeCategorys);
                        homeCategoryLy2.setVisibility(View.VISIBLE);
                    } else {
                        homeCategoryLy2.setVisibility(View.GONE);
                    }
                } else {
                    homeCategoryLy2.setVisibility(View.GONE);
                }
            }

            @Override
            public void error(Call call, Exception e, int id) {

            }
        });
    }

    /**
     * Current discount page. It is reset to 1 on start and refresh, raised by the more button, and
     * stepped back when a later page fails.
     */
    int loadMainDiscountPage = 1;
    List<ProductInfoBean> singleMainDiscountPList = new ArrayList<>();

    /**
     * Fires two independent requests, the image activity and one page of discount products. page 1
     * replaces the grid and higher pages append. The loading dialog opened here is closed by the
     * failure branches or later by httpload.
     */
    private void loadMainDiscountActivity(int page, boolean isLoad) {
        if (isLoad) {
            LoadingDialogUtil.getInstance().showLoadingDialog(mContext, R.drawable.loading);
        }

        int userId = 0;
        if (app.getUserInfo() != null) {
            userId = app.getUserInfo().getId();
        }
        // The image activity reply fills the banner-like block and starts its countdown when the
        // activity has an end date and showcountdown is 1. A non-success reply or an error hides
        // the block.
        HttpDataRequest.getImageActivity(app.getBasicCompanyID(), new HttpRequestManage.httpCallback() {
            @Override
            public void success(String result, int id) {
                JsonResultData jsonResultData = JSON.parseObject(result, JsonResultData.class);
                if (jsonResultData.getState() == 1) {
                    ActivityData immd = JSON.parseObject(jsonResultData.getData(), ActivityData.class);
                    if (immd != null) {
                        imageActivity = immd;
                        String endTime = immd.getEnddate();
                        if (!TextUtils.isEmpty(endTime) && immd.getShowcountdown() != null && immd.getShowcountdown() == 1) {
                            imageActivityEndTime = endTime;
                            imageActivityTimeHandler.sendMessage(imageActivityTimeHandler.obtainMessage());
                            countDowmTimeLy.setVisibility(View.VISIBLE);
                            imageActivityContent.setText(immd.getActivitycontent());
                        } else {
                            countDowmTimeLy.setVisibility(View.GONE);
                            imageActivityContent.setVisibility(View.GONE);
                        }
                        // The image URL is the server base plus product/ plus the activity's home
                        // picture name. The block shows even when its countdown is off.
                        String imageUrl = app.getAppServerUrl() + "product/" + immd.getActivityhomeshowpic();
                        Glide.with(mContext).load(imageUrl).into(hotActivityImg);
                        hotImageActivityLy.setVisibility(View.VISIBLE);
                    }
                } else {
                    hotImageActivityLy.setVisibility(View.GONE);
                }
            }

            @Override
            public void error(Call call, Exception e, int id) {
                hotImageActivityLy.setVisibility(View.GONE);
            }
        });

        HttpDataRequest.getMainDiscountActivity(userId, app.getBasicCompanyID(), page, new HttpRequestManage.httpCallback() {
            @Override
            public void success(String result, int id) {
                JsonResultData jsonResultData = JSON.parseObject(result, JsonResultData.class);
                if (jsonResultData.getState() == 1) {
                    ActivityData singleActivity = JSON.parseObject(jsonResultData.getData(), ActivityData.class);
                    // A success reply with no products changes nothing, leaving the grid, its
                    // visibility and the more button as they were.
                    if (singleActivity != null && singleActivity.getProductallList() != null && singleActivity.getProductallList().size() > 0) {

                        // 更新时间
                        String endTime = singleActivity.getEnddate();
                        if (!TextUtils.isEmpty(endTime)) {
                            msEndTime = endTime;
                            handler.sendMessage(handler.obtainMessage());
                        }
                        // On page 1 the grid is replaced and shown. On later pages the items are
                        // appended, and the range insert starts at the old size, so 18 existing
                        // plus 18 new notifies positions 18 to 35.
                        if (page == 1) {
                            singleMainDiscountPList.clear();
                            singleMainDiscountPList.addAll(singleActivity.getProductallList());
                            singleProductRv.getAdapter().notifyDataSetChanged();
                            singleActivityRl.setVisibility(View.VISIBLE);
                        } else {
                            int beginIndex = singleMainDiscountPList.size();
                            singleMainDiscountPList.addAll(singleActivity.getProductallList());
                            singleProductRv.getAdapter().notifyItemRangeInserted(beginIndex, singleActivity.getProductallList().size());

                        }

                        // The more button stays only while a page comes back with 18 or more
                        // products. A shorter page is taken as the end.
                        if (singleActivity.getProductallList().size() >= 18) {
                            msMoreLy.setVisibility(View.VISIBLE);
                        } else {
                            msMoreLy.setVisibility(View.GONE);
                        }


                    }

                } else {
                    // A failed later page moves the counter back so the next more tap asks for it
                    // again. Both failure paths also end the refresh spinner.
                    if (loadMainDiscountPage > 1) {
                        loadMainDiscountPage -= 1;
                        contentSmart.finishLoadMore(true);
                    }
                    LoadingDialogUtil.getInstance().closeLoadingDialog();
                }
                homeFragmentSmartRefresh.finishRefresh();
            }

            @Override
            public void error(Call call, Exception e, int id) {
                if (loadMainDiscountPage > 1) {
                    loadMainDiscountPage -= 1;
                    contentSmart.finishLoadMore(true);
                }
                LoadingDialogUtil.getInstance().closeLoadingDialog();
                homeFragmentSmartRefresh.finishRefresh();
            }
        });
    }

    /**
     * Last read vertical scroll offset of the main list in pixels, compared against 5500 for the
     * top button.
     */
    float scrollDyCounter;
    /**
     * Product category items per pager page. Half of it, 5, is the grid column count.
     */
    private int mPageSize = 10;
    /**
     * End time text of the discount activity in yyyy-MM-dd HH:mm:ss. It is empty until a discount
     * reply sets it, and while empty the ticks do nothing.
     */
    private String msEndTime = "";
    private String imageActivityEndTime = "";
    // 每秒刷新一次秒杀倒计时
    private Handler handler = new Handler(Looper.myLooper()) {
        @Override
        public void dispatchMessage(Message msg) {
            // Because dispatchMessage is overridden, any message sent here runs one tick and
            // queues the next one a second later, until onDestroy removes its messages.
            super.dispatchMessage(msg);
            setSingleDiscountTime();
            handler.sendMessageDelayed(handler.obtainMessage(), 1000);
        }
    };

    /**
     * Shows the time left until msEndTime as days, hours, minutes and seconds, hiding the day part
     * when it is zero. When the end has passed it hides the countdown row, but the ticks go on.
     */
    private void setSingleDiscountTime() {
        if(TextUtils.isEmpty(msEndTime))return;
        // SimpleDateFormat parses in the device's default time zone, so the end time is taken as
        // local time. A string that does not parse is caught and logged on each tick.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            long nd = 1000 * 24 * 60 * 60;
            long nh = 1000 * 60 * 60;
            long nm = 1000 * 60;
            long ns = 1000;
            long currentTime = System.currentTimeMillis();
            //比较结束时间和系统当前时间
            Date dtEnd = sdf.parse(msEndTime);
            // Splits the difference with the day, hour and minute lengths in ms. For example,
            // 93,784,000 ms gives 1 day, 7,384,000 left is 2 h, 184,000 left is 3 min, and 4,000
            // left is 4 s.
            long diff = dtEnd.getTime() - currentTime;

            if (diff > 0) {
                // 计算差多少天
                long day = diff / nd;
                // 计算差多少小时
                long hour = diff % nd / nh;
                // 计算差多少分钟
                long min = diff % nd % nh / nm;
                // 计算差多少秒
                long sec = diff % nd % nh % nm / ns;
                // The days field shows only when at least one full day remains. The hour, minute
                // and second fields come from remainders that can't be negative here, so they stay
                // visible.
                if(day>0){
                    detail_discountDayNumber.setVisibility(View.VISIBLE);
                    detail_discountDay.setVisibility(View.VISIBLE);
                    detail_discountDayNumber.setText(""+day);
                }else{
                    detail_discountDayNumber.setVisibility(View.GONE);
                    detail_discountDay.setVisibility(View.GONE);
                }
                if(hour>=0){
                    detail_discountHourNumber.setVisibility(View.VISIBLE);
                    detail_discountHour.setVisibility(View.VISIBLE);
                    detail_discountHourNumber.setText(""+hour);
                }else{
                    detail_discountHourNumber.setVisibility(View.GONE);
                    detail_discountHour.setVisibility(View.GONE);
                }
                if(min>=0){
                    detail_discountMinuteNumber.setVisibility(View.VISIBLE);
                    detail_discountMinute.setVisibility(View.VISIBLE);
                    detail_discountMinuteNumber.setText(""+min);
                }else{
                    detail_discountMinuteNumber.setVisibility(View.GONE);
                    detail_discountMinute.setVisibility(View.GONE);
                }
                if(sec>=0){
                    detail_discountSecondNumber.setVisibility(View.VISIBLE);
                    detail_discountSecond.setVisibility(View.VISIBLE);
                    detail_discountSecondNumber.setText(""+sec);
                }else{
                    detail_discountSecondNumber.setVisibility(View.GONE);
                    detail_discountSecond.setVisibility(View.GONE);
                }
                timeLy.setVisibility(View.VISIBLE);
            }else{
                timeLy.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    // 每秒刷新一次图片活动倒计时
    private Handler imageActivityTimeHandler = new Handler(Looper.myLooper()) {
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            // Runs one image activity tick, then queues the next message a second later. The loop
            // ends only when onDestroy clears this handler's messages.
            updateImageActivityTime();
            imageActivityTimeHandler.sendMessageDelayed(imageActivityTimeHandler.obtainMessage(), 1000);
        }
    };

    /**
     * Same day, hour, minute and second split as setSingleDiscountTime, applied to
     * imageActivityEndTime and the hot block's fields.
     */
    private void updateImageActivityTime() {
        if(TextUtils.isEmpty(imageActivityEndTime))return;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            long nd = 1000 * 24 * 60 * 60;
            long nh = 1000 * 60 * 60;
            long nm = 1000 * 60;
            long ns = 1000;
            long currentTime = System.currentTimeMillis();
            //比较结束时间和系统当前时间
            Date dtEnd = sdf.parse(imageActivityEndTime);
            long diff = dtEnd.getTime() - currentTime;

            if (diff > 0) {
                // 计算差多少天
                long day = diff / nd;
                // 计算差多少小时
                long hour = diff % nd / nh;
                // 计算差多少分钟
                long min = diff % nd % nh / nm;
                // 计算差多少秒
                long sec = diff % nd % nh % nm / ns;
                if(day>0){
                    hotDayNumber.setVisibility(View.VISIBLE);
                    hotDiscountDay.setVisibility(View.VISIBLE);
                    hotDayNumber.setText(""+day);
                }else{
                    hotDayNumber.setVisibility(View.GONE);
                    hotDiscountDay.setVisibility(View.GONE);
                }
                if(hour>=0){
                    hotDiscountHourNumber.setVisibility(View.VISIBLE);
                    hotDiscountHour.setVisibility(View.VISIBLE);
                    hotDiscountHourNumber.setText(""+hour);
                }else{
                    hotDiscountHourNumber.setVisibility(View.GONE);
                    hotDiscountHour.setVisibility(View.GONE);
                }
                if(min>=0){
                    hotDiscountMinuteNumber.setVisibility(View.VISIBLE);
                    hotDiscountMinute.setVisibility(View.VISIBLE);
                    hotDiscountMinuteNumber.setText(""+min);
                }else{
                    hotDiscountMinuteNumber.setVisibility(View.GONE);
                    hotDiscountMinute.setVisibility(View.GONE);
                }
                if(sec>=0){
                    hotDiscountSecondNumber.setVisibility(View.VISIBLE);
                    hotDiscountSecond.setVisibility(View.VISIBLE);
                    hotDiscountSecondNumber.setText(""+sec);
                }else{
                    hotDiscountSecondNumber.setVisibility(View.GONE);
                    hotDiscountSecond.setVisibility(View.GONE);
                }
                hotTimeLy.setVisibility(View.VISIBLE);
            }else{
                // Once the image activity has ended, the whole image activity block is hidden, not
                // just its countdown row.
                hotTimeLy.setVisibility(View.GONE);
                hotImageActivityLy.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Page state for the product feed and the data of the activity popup. popImageActivityId and
     * popActivityType are set in LoadProduct and copied into the activity popup.
     */
    List<ActivityData> activityProductList = new ArrayList<ActivityData>();
    ActivityData imageActivity;
    int loadPage = 1;
    int popImageActivityId;
    String popActivityType = "";
    String popActivityImageName = "";
    ItemHomeActivityAll homeActivityAll;
    /**
     * Is 0 until a popup is shown, then 1. It stops the notice and activity popups from being
     * queued again and the popup from showing more than once while this fragment lives.
     */
    int showTime = 0;

    /**
     * Asks for home activity data to find a popup, then loads the current product page through
     * httpload. It does so on both the success and error paths, so the feed loads even when the
     * activity request fails.
     */
    private void LoadProduct(boolean isFirst) {
        if (isFirst) {
            LoadingDialogUtil.getInstance().showLoadingDialog(mContext, R.drawable.loading);
        }
        // Page 1 clears contentSmart's no-more-data state, so load more works again after an
        // earlier empty page ended it.
        if (loadPage == 1) {
            contentSmart.resetNoMoreData();
        }
        int userId = 0;
        if (app.getUserInfo() != null) {
            userId = app.getUserInfo().getId();
        }
        HttpDataRequest.getHomeActivityData(userId, app.getBasicCompanyID(), new HttpRequestManage.httpCallback() {
            @Override
            public void success(String result, int id) {
                popActivityType = "";
                JsonResultData jsonResultData = JSON.parseObject(result, JsonResultData.class);
                if (jsonResultData != null) {
                    if (jsonResultData.getState() == 1) {
                        if (jsonResultData.getData() != null) {
                            List<ActivityData> activityList = JSON.parseArray(jsonResultData.getData(), ActivityData.class);
                            // Takes the first activity that has a picture. Its main discount value
                            // above 0 marks the popup type as mainDiscount, which the popup click
                            // passes on to showActionFragment.
                            for (ActivityData at : activityList) {
                                if (!TextUtils.isEmpty(at.getActivitypic())) {
                                    popActivityImageName = at.getActivitypic();
                                    popImageActivityId = at.getId();
                                    if (at.getMaindiscount() > 0) {
                                        popActivityType = "mainDiscount";
                                    }
                                    break;
                                }
                            }

                            //弹出活动图片
                            if (!TextUtils.isEmpty(popActivityImageName) && showTime == 0) {
                                // Activity popup images are served under avatar/admin/, unlike
                                // notice and banner popups, which use lunbotu/.
                                String activityImageUrl = app.getAppServerUrl() + "avatar/admin/" + popActivityImageName;
                                HomePopup hp = new HomePopup();
                                hp.setImageUrl(activityImageUrl);
                                hp.setPopupName("活动弹窗");
                                hp.setPopupType("activity");
                                hp.setPopupLinkId(popImageActivityId);
                                hp.setType(popActivityType);
                                homePopupList.add(hp);

                            }
                        }
                    }
                }
                // Product loading follows this request whatever the reply, as after a network error.
                httpload();
            }

            @Override
            public void error(Call call, Exception e, int id) {
                httpload();
            }
        });

    }

    /**
     * Loads page loadPage of the product feed. Page 1 replaces the list and later pages append,
     * while an empty page marks no more data and keeps the existing items. After the first
     * successful reply, it shows one popup from homePopupList.
     */
    private void httpload() {
        int userId = app.getUserInfo() == null ? 0 : app.getUserInfo().getId();
        HttpDataRequest.getAllActivityProducts(userId, app.getBasicCompanyID(), loadPage, 4, new HttpRequestManage.httpCallback() {
            @Override
            public void success(String result, int id) {
                JsonResultData jsonResultData = JSON.parseObject(result, JsonResultData.class);
                if (jsonResultData.getState() == 1) {
                    List<ProductInfoBean> list = JSON.parseArray(jsonResultData.getData(), ProductInfoBean.class);
                    // The size is captured before appending so the inserted range starts at the
                    // old end. For example, 8 items plus 4 new gives notifyItemRangeInserted(8,
                    // 4).
                    int oldnum = recommendProductList.size();
                    if (list.size() > 0) {

                        if (loadPage == 1) {
                            recommendProductList.clear();
                            recommendProductList.addAll(list);
                            productShowViewAdapter.notifyDataSetChanged();
                            contentSmart.finishLoadMore(true);
                        } else {
                            recommendProductList.addAll(list);
                            int num = list.size();
                            productShowViewAdapter.notifyItemRangeInserted(oldnum, num);
                            contentSmart.finishLoadMore(true);
                        }

                    } else {
                        // An empty page on refresh keeps the old products, since the list is only
                        // cleared when a non-empty page 1 arrives.
                        contentSmart.finishLoadMoreWithNoMoreData();
                    }
                    LoadingDialogUtil.getInstance().closeLoadingDialog();

                    // The popup is picked once, when a successful product reply arrives while
                    // candidates exist. showTime is set to 1 at once, so the refresh and load-more
                    // replies that follow don't open it again.
                    if (homePopupList.size() > 0 && showTime == 0) {
                        HomePopup hp = getRandomPopup(homePopupList);
                        showTime = 1;
                        AdvertisementFragment advertisementFragment = new AdvertisementFragment();
                        // The dialog fragment is shown through a fade transaction under the tag
                        // fdw. The click handler is attached after show and runs when the image is
                        // tapped.
                        FragmentTransaction ft = getFragmentManager().beginTransaction();
                        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                        advertisementFragment.setImagePath(hp.getImageUrl());
                        advertisementFragment.show(ft, "fdw");
                        advertisementFragment.setClickEvent(new AdvertisementFragment.ClickEvent() {
                            @Override
                            public void clickImageView() {
                                Logger.e("");
                                // The popup's type picks the destination. product opens its
                                // product. activity opens action fragment 8 with the link id and
                                // type. yaoqing and coupon open the menu pages found in
                                // updateChannelType2, when those exist.
                                switch (hp.getPopupType()) {
                                    case "product":
                                        ProductInfoBean product = hp.getProduct();
                                        ProductManageActivity.actionStartToProductDetail(mainActivity, app.getUserInfo(), 0, product);
                                        break;
                                    case "activity":
                                        mainActivity.showActionFragment(8, hp.getPopupLinkId(), hp.getType());
                                        break;
                                    case "yaoqing":
                                        if (yaoqingCt != null) {
                                            HomeMenuManageActivity.actionStart(mainActivity, 4, app.getBasicCompanyID(), yaoqingCt);
                                        }
                                        break;
                                    case "coupon":
                                        // Registration coupon popups open the login screen with no
                                        // transition animation. Other coupon popups open the
                                        // coupon center menu page, type 22.
                                        if (hp.getPopupName().contains("注册")) {
                                            Intent intent = new Intent(mainActivity, MainLoginActivity.class);
                                            startActivity(intent);
                                            mainActivity.overridePendingTransition(0, 0);
                                        } else {
                                            if (couponCt != null) {
                                                HomeMenuManageActivity.actionStart(mainActivity, 22, app.getBasicCompanyID(), couponCt);
                                            }
                                        }
                                        break;
                                }
                            }
                        });
                    }

                } else {
                    // A non-success reply on a later page moves loadPage back and ends the
                    // load-more state, so the next load more retries that page. The refresh
                    // spinner ends either way.
                    if (loadPage > 1) {
                        loadPage -= 1;
                        contentSmart.finishLoadMore(true);
                    }
                    LoadingDialogUtil.getInstance().closeLoadingDialog();
                }
                homeFragmentSmartRefresh.finishRefresh();
            }

            @Override
            public void error(Call call, Exception e, int id) {
                if (loadPage > 1) {
                    loadPage -= 1;
                    contentSmart.finishLoadMore(true);
                }
                LoadingDialogUtil.getInstance().closeLoadingDialog();
                homeFragmentSmartRefresh.finishRefresh();
            }
        });
    }

    @Override
    protected int getLayoutViewResourseId() {
        return R.layout.homenomal_xrecycleview;
    }

    /**
     * 页面销毁时停止两个倒计时并取消事件订阅
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);
        imageActivityTimeHandler.removeCallbacksAndMessages(null);
        EventBus.getDefault().unregister(this);
    }

    /**
     * Applies cart and stock changes from other screens to matching products in the feed by id.
     * updateType all copies both kinds of field, cartnum copies the cart count and stock copies
     * the four stock figures. Each match redraws its row.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateProductInfo(EventOfUpdateProduct event) {
        for (ProductInfoBean pro : event.products) {
            for (int j = 0; j < recommendProductList.size(); j++) {
                if (recommendProductList.get(j).getId() == pro.getId()) {
                    // updateType must not be null, since equals is called on it. An unknown type
                    // leaves the product unchanged and redraws nothing.
                    if (event.updateType.equals("all")) {
                        recommendProductList.get(j).setCartNumber(pro.getCartNumber());
                        recommendProductList.get(j).setAnguoStock(pro.getAnguoStock());
                        recommendProductList.get(j).setShenyangStock(pro.getShenyangStock());
                        recommendProductList.get(j).setSjzStock(pro.getSjzStock());
                        recommendProductList.get(j).setStock(pro.getStock());
                        contentRecycleview.notifyItemChanged(j);
                    } else if (event.updateType.equals("cartnum")) {
                        recommendProductList.get(j).setCartNumber(pro.getCartNumber());
                        contentRecycleview.notifyItemChanged(j);
                    } else if (event.updateType.equals("stock")) {
                        recommendProductList.get(j).setAnguoStock(pro.getAnguoStock());
                        recommendProductList.get(j).setShenyangStock(pro.getShenyangStock());
                        recommendProductList.get(j).setSjzStock(pro.getSjzStock());
                        recommendProductList.get(j).setStock(pro.getStock());
                        contentRecycleview.notifyItemChanged(j);
                    }
                }

            }
        }
    }


    /**
     * Notice items behind the header's notice list. The field is created with the fragment, so
     * initView can bind its adapter before initData fills it.
     */
    List<Notice> homeGonggaoList = new ArrayList<>();

    /**
     * Subscribed on the main thread to home update events. The body is empty, so these events
     * change nothing on this screen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshData(EventofUpdataHome eventofUpdataHome) {
    }
}
