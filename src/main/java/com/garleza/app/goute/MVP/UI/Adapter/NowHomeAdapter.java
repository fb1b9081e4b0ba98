/*
 * Feeds a single RecyclerView with the home screen: a banner, an optional run of menu entries, a
 * row of three small banners, a header and horizontal list for hot products, a header and
 * horizontal list for upcoming launches, and a comment header followed by one row per comment.
 * getItemViewType and getItemCount build this fixed order from the menu and comment counts in
 * HomeMsg. onBindViewHolder maps each position back to its index in the data lists. Data arrives
 * through setHomeMsgs and setWillLunchs, and each call rebinds every row. The two horizontal lists
 * share child adapters and a view pool that are created lazily. OnDestory stops the banner and
 * releases these objects.
 */
package com.garleza.app.goute.MVP.UI.Adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.daimajia.slider.library.RoundAngleImageView;
import com.google.gson.Gson;
import com.garleza.app.R;
import com.garleza.app.goute.Aspectjrt.OnClick.SingClick;
import com.garleza.app.goute.DataManager.DataManager;
import com.garleza.app.goute.DiyView.HorizontalOverScroll;
import com.garleza.app.goute.MVP.UI.Activity.MyWebViewActivity;
import com.garleza.app.goute.MVP.UI.Activity.NewsPackage.ConsignmentProductDetailsActivity;
import com.garleza.app.goute.MVP.UI.Activity.NewsPackage.NewLunchDetailInfoActivity;
import com.garleza.app.goute.MVP.UI.Activity.NewsPackage.NewSelleterDetailsActivity;
import com.garleza.app.goute.MVP.UI.Activity.QaDetailActivity;
import com.garleza.app.goute.MVP.UI.Adapter.BannerAdapter.ImageBannerAdapter;
import com.garleza.app.goute.Untils.BitmapUntil;
import com.garleza.app.goute.Untils.DrawableUntil;
import com.garleza.app.goute.Untils.ListUntil;
import com.garleza.app.goute.Untils.TextUntil;
import com.garleza.app.goute.Untils.TimeFormatUntil;
import com.garleza.app.goute.Untils.ToastUntil;
import com.garleza.app.goute.Untils.WxUntils;
import com.garleza.app.goute.Untils.logUntil;
import com.garleza.app.goute.entity.CommentMsg.HomeCommentMsg;
import com.garleza.app.goute.entity.HomeMenuMsgs;
import com.garleza.app.goute.entity.HomeMsg;
import com.garleza.app.goute.entity.LunchDetailInfoMsg;
import com.garleza.app.goute.entity.SmallBannerMsg;
import com.garleza.app.goute.entity.UserInfo;
import com.youth.banner.Banner;
import com.youth.banner.indicator.CircleIndicator;

import java.util.List;

public class NowHomeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View type ids returned by getItemViewType and switched on in onCreateViewHolder. The three
     * MENU-suffixed headers share one layout and holder.
     */
    private final static int HOME_TYPE_BANNER = 1;
    private final static int HOME_TYPE_MENU = 2;
    private final static int HOME_TYPE_ACTIVITY = 3;
    private final static int HOME_TYPE_HOT_SHOSE_MENU = 4;
    private final static int HOME_TYPE_HOT_SHOSE = 5;
    private final static int HOME_TYPE_WILL_LUNCH_MENU = 6;
    private final static int HOME_TYPE_WILL_LUNCH = 7;
    private final static int HOME_TYPE_COMMENT_MENU = 8;
    private final static int HOME_TYPE_COMMENT = 9;

    /**
     * May start null. onCreateViewHolder then takes it from the parent, and OnDestory sets it back
     * to null.
     */
    private Context context;
    private LayoutInflater inflater;
    private HomeMsg homeMsg;
    /**
     * Created on the first bind of the upcoming-launch row and reused for every later bind, so one
     * instance can move between holders.
     */
    private HomeWilLunchAdapter wilLunchAdapter;
    private HomeHotShoesAdapter hotShoesAdapter;
    /**
     * Kept apart from homeMsg and set only through setWillLunchs. It feeds the upcoming-launch
     * list.
     */
    private List<LunchDetailInfoMsg> willLunchs;
    /**
     * Points at the banner of the most recently created banner holder, which the start, stop and
     * destroy methods act on.
     */
    private Banner mBanner;
    /**
     * Shared by the nested horizontal lists so their child views can be recycled across both
     * lists.
     */
    private RecyclerView.RecycledViewPool pool;
    /**
     * Each HomeRvViewHolder overwrites this, so it holds the over-scroll layout of the last one
     * created.
     */
    private HorizontalOverScroll scrollLayout;
    public NowHomeAdapter(Context context) {
        this.context = context;

        pool = new RecyclerView.RecycledViewPool();
    }
    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // The span lookup is installed only when the list uses a grid. With any other layout
        // manager every row keeps that manager's own sizing.
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager instanceof GridLayoutManager) {
            GridLayoutManager gridLayoutManager = (GridLayoutManager) manager;
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    int type = getItemViewType(position);
                    // Menu entries take one span each so several share a row, while every other
                    // view type asks for four spans.
                    if (type == HOME_TYPE_MENU) {
                        return 1;
                    }
                    return 4;
                }
            });
        }
    }
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Recovers a context from the parent when the adapter was built with null or after
        // OnDestory cleared it.
        if (context == null) {
            context = parent.getContext();
        }

        if (inflater == null) {
            inflater = LayoutInflater.from(context);
        }

        switch (viewType) {
            case HOME_TYPE_BANNER:
                View view = inflater.inflate(R.layout.now_home_item_banner, parent, false);
                return new HomeBannerViewHolder(view);

            case HOME_TYPE_MENU:
                View menuView = inflater.inflate(R.layout.new_home_menu_item, parent, false);
                return new HomeMenuViewHolder(menuView);

            case HOME_TYPE_ACTIVITY:
                View activityView = inflater.inflate(R.layout.now_home_item_activity, parent, false);
                return new HomeActivityViewHolder(activityView);

            case HOME_TYPE_HOT_SHOSE_MENU:
            case HOME_TYPE_WILL_LUNCH_MENU:
            case HOME_TYPE_COMMENT_MENU:
                View headerView = inflater.inflate(R.layout.now_home_item_father_menu, parent, false);
                return new HomeFatherMenuViewHolder(headerView);

            case HOME_TYPE_HOT_SHOSE:
            case HOME_TYPE_WILL_LUNCH:
                View listView = inflater.inflate(R.layout.now_home_item_rv, parent, false);
                return new HomeRvViewHolder(listView);

            case HOME_TYPE_COMMENT:
                View commentView = inflater.inflate(R.layout.now_home_item_comment, parent, false);
                return new HomeCommentViewHolder(commentView);
                // Unknown view types yield null, so getItemViewType must only return the ids
                // handled above.
                default:
                    return null;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Until setHomeMsgs supplies data, rows are created but left unbound. getItemCount still
        // reports seven rows.
        if (homeMsg == null) {
            return;
        }
        if (holder instanceof HomeBannerViewHolder) {
            HomeBannerViewHolder viewHolder = (HomeBannerViewHolder) holder;
            // The holder built its adapter with null data, so each bind pushes the current banner
            // list into it.
            viewHolder.bannerAdapter.onRefreshDatas(homeMsg.getBannerList());
            if (viewHolder.banner.getAdapter() == null) {
                return;
            }
            // A single image turns off auto-looping and swiping and pins the banner to item 0. Two
            // or more images turn both back on.
            if (viewHolder.banner.getRealCount() == 1) {
                viewHolder.banner.isAutoLoop(false).setUserInputEnabled(false);
                int index = 0;
                viewHolder.banner.setCurrentItem(index);
            } else {
                viewHolder.banner.isAutoLoop(true).setUserInputEnabled(true);
            }
        } else if (holder instanceof HomeMenuViewHolder) {
            if (ListUntil.IsEmpty(homeMsg.getHomeMenus())) {
                return;
            }
            // Menu entries start at position 1 because the banner holds position 0, so position 1
            // maps to menu index 0.
            HomeMenuMsgs msg = homeMsg.getHomeMenus().get(position - 1);
            HomeMenuViewHolder viewHolder = (HomeMenuViewHolder) holder;
            viewHolder.name.setText(msg.getName());
            DrawableUntil.glideOriginalImage(msg.getImageUrl(), viewHolder.imag);
            viewHolder.itemView.setTag(R.id.home_menu_item_name, msg);
        } else if (holder instanceof HomeActivityViewHolder) {
            // Fewer than three small banners leaves the row hidden, since the constructor set it
            // GONE and only the line below reveals it.
            if (ListUntil.IsEmpty(homeMsg.getSmallBanners()) || homeMsg.getSmallBanners().size() < 3) {
                return;
            }
            HomeActivityViewHolder viewHolder = (HomeActivityViewHolder) holder;
            DrawableUntil.glideOriginalImage(homeMsg.getSmallBanners().get(0).getImageUrl(), viewHolder.act1);
            DrawableUntil.glideOriginalImage(homeMsg.getSmallBanners().get(1).getImageUrl(), viewHolder.act2);
            DrawableUntil.glideOriginalImage(homeMsg.getSmallBanners().get(2).getImageUrl(), viewHolder.act3);
            // Each image keeps its own SmallBannerMsg under a key equal to its view id, and
            // onClick reads it back from there.
            viewHolder.act1.setTag(R.id.now_home_item_act_1, homeMsg.getSmallBanners().get(0));
            viewHolder.act2.setTag(R.id.now_home_item_act_2, homeMsg.getSmallBanners().get(1));
            viewHolder.act3.setTag(R.id.now_home_item_act_3, homeMsg.getSmallBanners().get(2));
            viewHolder.itemView.setVisibility(View.VISIBLE);
        } else if (holder instanceof HomeFatherMenuViewHolder) {
            HomeFatherMenuViewHolder viewHolder = (HomeFatherMenuViewHolder) holder;
            viewHolder.right.setVisibility(View.VISIBLE);
            // The tag on the right button records which section it heads.
            if (getItemViewType(position) == HOME_TYPE_HOT_SHOSE_MENU) {
                // The section title comes from string resources, which is why a non-null context
                // is needed here.
                viewHolder.left.setText(context.getResources().getString(R.string.hot_shoes));
                viewHolder.right.setTag(R.id.now_home_item_father_menu_left,HOME_TYPE_HOT_SHOSE_MENU);
            } else if (getItemViewType(position) == HOME_TYPE_WILL_LUNCH_MENU) {
                viewHolder.left.setText(context.getResources().getString(R.string.will_lunch));
                viewHolder.right.setTag(R.id.now_home_item_father_menu_left,HOME_TYPE_WILL_LUNCH_MENU);
            } else {
                viewHolder.left.setText(context.getResources().getString(R.string.discussion_or_comment));
                // The comment header has no "more" button, so no tag is set on it.
                viewHolder.right.setVisibility(View.GONE);
            }
        } else if (holder instanceof HomeRvViewHolder) {
            HomeRvViewHolder viewHolder = (HomeRvViewHolder) holder;
            // Looked up on each bind because the same holder type serves both horizontal lists
            // with different backgrounds.
            HorizontalOverScroll overLayout = viewHolder.itemView.findViewById(R.id.now_home_item_over);
            if (getItemViewType(position) == HOME_TYPE_HOT_SHOSE) {
                // This changes the background of this holder's own over-scroll layout.
                if (overLayout != null) {
                    overLayout.setBackgroundColor(Color.WHITE);
                }
                // The child adapter is created on the first bind and attached to that holder's
                // list. Later binds push new data into it and attach it to a holder that lacks it.
                if (hotShoesAdapter == null) {
                    // Hot products come from homeMsg, unlike the upcoming launches, which come
                    // from the separate willLunchs field.
                    hotShoesAdapter = new HomeHotShoesAdapter(homeMsg.getProductList(), context);
                    viewHolder.recyclerView.setAdapter(hotShoesAdapter);
                } else {
                    hotShoesAdapter.refreshData(homeMsg.getProductList());
                    if (viewHolder.recyclerView.getAdapter() != hotShoesAdapter) {
                        viewHolder.recyclerView.setAdapter(hotShoesAdapter);
                    }
                }
            } else {
                if (overLayout != null) {
                    overLayout.setBackgroundResource(R.mipmap.now_home_will_lunch_bg);
                }
                // Mirrors the hot-product branch but feeds from willLunchs. If setWillLunchs was
                // never called, the adapter is built with null.
                if (wilLunchAdapter == null) {
                    wilLunchAdapter = new HomeWilLunchAdapter(willLunchs, context);
                    viewHolder.recyclerView.setAdapter(wilLunchAdapter);
                } else {
                    wilLunchAdapter.onRefreshDatas(willLunchs);
                    if (viewHolder.recyclerView.getAdapter() != wilLunchAdapter) {
                        viewHolder.recyclerView.setAdapter(wilLunchAdapter);
                    }
                }
            }
            // Stores the view type on the inner list so onOVerScroll can tell which section was
            // over-scrolled.
            viewHolder.recyclerView.setTag(R.id.now_home_item_rv, getItemViewType(position));
        } else if (holder instanceof HomeCommentViewHolder) {
            HomeCommentViewHolder viewHolder = (HomeCommentViewHolder) holder;
            if (ListUntil.IsEmpty(homeMsg.getCommentList())) {
                return;
            }
            // The seven fixed rows and the menu entries come before the comments. For example,
            // with 8 menus, position 15 gives 15 - 7 - 8 = 0, the first comment. With no menus,
            // position 7 maps to index 0.
            HomeCommentMsg msg = homeMsg.getCommentList().get(position - 7 - (ListUntil.IsEmpty(homeMsg.getHomeMenus()) ? 0 : homeMsg.getHomeMenus().size()));
            viewHolder.produceTitle.setText(msg.getRelateTitle());
            viewHolder.userName.setText(msg.getUsername());
            DrawableUntil.glideImage(msg.getUserImage(), viewHolder.userIma);
            viewHolder.userComment.setText(msg.getComment());
            viewHolder.time.setText(TimeFormatUntil.timeString2Text(msg.getCreateTime()));
            // Concatenating with an empty string turns the count into text, so the int is not
            // taken as a resource id.
            viewHolder.commentNo.setText(msg.getRelateCount()+"");
            // The whole comment is kept on the row so onClick can route by its type.
            viewHolder.itemView.setTag(R.id.now_home_item_comment_produce_ima, msg);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // With no data or no menus the layout is fixed: positions 0 to 6 hold the single rows, and
        // everything from 7 on is a comment.
        if (homeMsg == null || ListUntil.IsEmpty(homeMsg.getHomeMenus())) {
            switch (position) {
                case 0:
                    return HOME_TYPE_BANNER;

                case 1:
                    return HOME_TYPE_ACTIVITY;

                case 2:
                    return HOME_TYPE_HOT_SHOSE_MENU;

                case 3:
                    return HOME_TYPE_HOT_SHOSE;

                case 4:
                    return HOME_TYPE_WILL_LUNCH_MENU;

                case 5:
                    return HOME_TYPE_WILL_LUNCH;

                case 6:
                    return HOME_TYPE_COMMENT_MENU;
                    default:
                        return HOME_TYPE_COMMENT;
            }
        }

        if (position == 0) {
            return HOME_TYPE_BANNER;
        } else if (position > 0 && position < homeMsg.getHomeMenus().size() + 1) {
            return HOME_TYPE_MENU;
        } else if (position == homeMsg.getHomeMenus().size() + 1) {
            return HOME_TYPE_ACTIVITY;
        } else if (position == homeMsg.getHomeMenus().size() + 2) {
            return HOME_TYPE_HOT_SHOSE_MENU;
        } else if (position == homeMsg.getHomeMenus().size() + 3) {
            return HOME_TYPE_HOT_SHOSE;
        } else if (position == homeMsg.getHomeMenus().size() + 4) {
            return HOME_TYPE_WILL_LUNCH_MENU;
        } else if (position == homeMsg.getHomeMenus().size() + 5) {
            return HOME_TYPE_WILL_LUNCH;
        } else if (position == homeMsg.getHomeMenus().size() + 6) {
            return HOME_TYPE_COMMENT_MENU;
        } else {
            return HOME_TYPE_COMMENT;
        }
    }

    @Override
    public int getItemCount() {
        // Seven fixed rows (banner, activity, two headers with their lists, and the comment
        // header) are always counted, even before any data arrives.
        int counts = 7;
        if (homeMsg != null && !ListUntil.IsEmpty(homeMsg.getCommentList())) {
            counts += homeMsg.getCommentList().size();
        }

        if (homeMsg != null && !ListUntil.IsEmpty(homeMsg.getHomeMenus())) {
            counts += homeMsg.getHomeMenus().size();
        }

        return counts;
    }

    /**
     * Replaces all home data and rebinds every row, including the banner and both nested lists.
     */
    public void setHomeMsgs(HomeMsg homeMsg) {
        this.homeMsg = homeMsg;
        notifyDataSetChanged();
    }

    /**
     * Triggers a full rebind, which also re-pushes homeMsg data into every other row.
     */
    public void setWillLunchs(List<LunchDetailInfoMsg> willLunchs) {
        this.willLunchs = willLunchs;
        notifyDataSetChanged();
    }

    /**
     * Does nothing until a banner holder has been created.
     */
    public void setBannerStart() {
        if (mBanner != null) {
            mBanner.start();
        }
    }

    public void setBannerStop() {
        if (mBanner != null) {
            mBanner.stop();
        }
    }

    /**
     * The banner and child adapters are released before the data and context are dropped. After
     * this call, nested adapters are rebuilt if rows are bound again.
     */
    public void OnDestory() {
        if (mBanner != null) {
            mBanner.destroy();
        }

        if (wilLunchAdapter != null) {
            wilLunchAdapter.onDestory();
        }
        wilLunchAdapter = null;
        if (hotShoesAdapter != null) {
            hotShoesAdapter.onDestory();
        }
        hotShoesAdapter = null;

        homeMsg = null;

        // Clears the list object that was passed to setWillLunchs, so the caller's reference is
        // emptied as well.
        if (willLunchs != null) {
            willLunchs.clear();
        }

        willLunchs = null;
        inflater = null;
        context = null;
        // Only the last over-scroll layout recorded by a HomeRvViewHolder is released here.
        if (scrollLayout != null) {
            scrollLayout.onDestory();
        }
        scrollLayout = null;
    }

    private class HomeBannerViewHolder extends RecyclerView.ViewHolder {
        private ImageBannerAdapter bannerAdapter;
        private Banner banner;

        public HomeBannerViewHolder(@NonNull View itemView) {
            super(itemView);
            banner = itemView.findViewById(R.id.now_home_item_banner);
            banner.setDrawingCacheEnabled(true);
            banner.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
            // Auto-scrolls every 5000 ms with a circle indicator. The context is the adapter's,
            // which onCreateViewHolder has already filled in.
            banner.setLoopTime(5000L).setIndicator(new CircleIndicator(context));
            bannerAdapter = new ImageBannerAdapter(null);
            banner.setAdapter(bannerAdapter);
            // Records this banner for setBannerStart, setBannerStop and OnDestory.
            mBanner = banner;
        }
    }

    private class HomeMenuViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        ImageView imag;
        TextView name;

        public HomeMenuViewHolder(@NonNull View itemView) {
            super(itemView);
            imag = itemView.findViewById(R.id.home_menu_item_ima);
            name = itemView.findViewById(R.id.home_menu_item_name);
            imag.setDrawingCacheEnabled(true);
            imag.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
            // The whole tile is clickable. The menu data is read from the tag that
            // onBindViewHolder sets.
            itemView.setOnClickListener(this);
        }

        @Override
        @SingClick
        public void onClick(View v) {
            // Reads the tag written in onBindViewHolder under the name view's id.
            HomeMenuMsgs homeMenuMsgs = (HomeMenuMsgs) itemView.getTag(R.id.home_menu_item_name);
            String url = homeMenuMsgs.getUrl();
            // URLs with the garleza prefix are handled in-app. Any other URL opens in the web view.
            if (url.startsWith("garleza")) {
                // Only URLs containing "page" are dispatched as a view intent. Other garleza URLs
                // either share an invitation or show a toast.
                if (url.contains("page")) {
                    // NEW_TASK is required because context may not be an Activity. SINGLE_TOP and
                    // BROUGHT_TO_FRONT reuse an existing instance of the target screen.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                    context.startActivity(intent);
                } else if (url.contains("inviteFriends")) {
                    // Invite sharing needs stored user info in JSON form. If it is empty, the user
                    // is told to open the user center and nothing is shared.
                    String userMsg = DataManager.getINSTAMCE().getUserInfo();
                    if (TextUntil.isEmpty(userMsg)) {
                        ToastUntil.getINSTANCE().ShowToastShort(context.getResources().getString(R.string.please_go_user_center_to_get_user_info));
                        return;
                    }
                    // The stored JSON is parsed into UserInfo. Its share data supplies the title,
                    // description and URL for the invite.
                    UserInfo userInfo = new Gson().fromJson(userMsg, UserInfo.class);
                    if (userInfo == null) {
                        ToastUntil.getINSTANCE().ShowToastShort(context.getResources().getString(R.string.please_go_user_center_to_get_user_info));
                        return;
                    }

                    // A user without share data gets a fixed toast instead of a share.
                    if (userInfo.getShareData() == null) {
                        ToastUntil.getINSTANCE().ShowToastShort("没有邀请好友权限，请联系客服");
                        return;
                    }

                    // The app logo resource is turned into a bitmap and then into a string, which
                    // WxUntils takes as the thumbnail.
                    Bitmap bitmap = BitmapUntil.getINSTANCE().ImageResource2Bitmap(R.mipmap.log,context);
                    WxUntils.getISNTANCE(context).shareWebThumMsgForString(userInfo.getShareData().getTitle(),
                            userInfo.getShareData().getDescription(), userInfo.getShareData().getUrl(), BitmapUntil.getINSTANCE().convertIconToString(bitmap));
                } else {
                    // Any other garleza URL only shows a fixed toast.
                    ToastUntil.getINSTANCE().ShowToastShort("此功能请联系管理员");
                }
            } else {
                // Non-garleza URLs open in the in-app web view.
                MyWebViewActivity.startWebAct(context, url);
            }
        }
    }

    private class HomeActivityViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        private ImageView act1;
        private ImageView act2;
        private ImageView act3;
        public HomeActivityViewHolder(@NonNull View itemView) {
            super(itemView);
            act1 = itemView.findViewById(R.id.now_home_item_act_1);
            act2 = itemView.findViewById(R.id.now_home_item_act_2);
            act3 = itemView.findViewById(R.id.now_home_item_act_3);

            act1.setDrawingCacheEnabled(true);
            act1.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
            act2.setDrawingCacheEnabled(true);
            act2.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
            act3.setDrawingCacheEnabled(true);
            act3.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);

            act1.setOnClickListener(this);
            act2.setOnClickListener(this::onClick);
            act3.setOnClickListener(this::onClick);
            // The row stays hidden until onBindViewHolder has three small banners to show.
            itemView.setVisibility(View.GONE);
        }

        @SingClick
        @Override
        public void onClick(View v) {
            // One handler serves all three images. It picks the image by view id and opens the URL
            // stored in that image's tag.
            int id = v.getId();
            if (id == act1.getId()) {
                SmallBannerMsg boxMsg = (SmallBannerMsg) act1.getTag(R.id.now_home_item_act_1);
                MyWebViewActivity.startWebAct(context, boxMsg.getUrl());
            } else if (id == act2.getId()) {
                SmallBannerMsg boxMsg = (SmallBannerMsg) act2.getTag(R.id.now_home_item_act_2);
                MyWebViewActivity.startWebAct(context, boxMsg.getUrl());
            } else if (id == act3.getId()) {
                SmallBannerMsg boxMsg = (SmallBannerMsg) act3.getTag(R.id.now_home_item_act_3);
                MyWebViewActivity.startWebAct(context, boxMsg.getUrl());
            }
        }
    }

    private class HomeFatherMenuViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView left;
        TextView right;
        public HomeFatherMenuViewHolder(@NonNull View itemView) {
            super(itemView);
            left = itemView.findViewById(R.id.now_home_item_father_menu_left);
            right = itemView.findViewById(R.id.now_home_item_father_menu_right);
            right.setOnClickListener(this);
        }

        @Override
        @SingClick
        public void onClick(View v) {
            // The "more" button has no action bound to it.
        }
    }

    private class HomeRvViewHolder extends RecyclerView.ViewHolder implements HorizontalOverScroll.OnOverScrollListenr {
        private RecyclerView recyclerView;

        public HomeRvViewHolder(@NonNull View itemView) {
            super(itemView);
            // Overwrites the adapter-wide scrollLayout with this holder's over-scroll layout.
            scrollLayout = itemView.findViewById(R.id.now_home_item_over);
            recyclerView = itemView.findViewById(R.id.now_home_item_rv);
            // Using the shared pool lets both horizontal lists reuse each other's child views.
            recyclerView.setRecycledViewPool(pool);
            recyclerView.setLayoutManager(new LinearLayoutManager(context,RecyclerView.HORIZONTAL,false));
            // Over-scroll events arrive in onOVerScroll below, which relies on the tag set during
            // bind.
            scrollLayout.setOnOverScrollListenr(this);
        }

        @Override
        public void onOVerScroll() {
            // The tag is the boxed view type written by onBindViewHolder. Both branches only log a
            // message.
            int type = (int) recyclerView.getTag(R.id.now_home_item_rv);
            if (type == HOME_TYPE_HOT_SHOSE) {
                logUntil.i("热门更多");
            } else if (type == HOME_TYPE_WILL_LUNCH) {
                logUntil.i("即将发售更多了");
            }
        }
    }

    private class HomeCommentViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        private TextView produceTitle;
        private TextView produceNoticeNo;
        private RoundAngleImageView producIma;
        private RoundAngleImageView userIma;
        private TextView userName;
        private TextView userComment;
        private TextView time;
        private TextView commentNo;
        private TextView like;
        public HomeCommentViewHolder(@NonNull View itemView) {
            super(itemView);
            produceTitle = itemView.findViewById(R.id.now_home_item_comment_produce_title);
            produceNoticeNo = itemView.findViewById(R.id.now_home_item_comment_produce_notice_comment_number);
            producIma = itemView.findViewById(R.id.now_home_item_comment_produce_ima);
            userIma = itemView.findViewById(R.id.now_home_item_comment_user_ima);
            userName = itemView.findViewById(R.id.now_home_item_comment_user_name);
            userComment = itemView.findViewById(R.id.now_home_item_comment_user_comment);
            time = itemView.findViewById(R.id.now_home_item_comment_user_time);
            commentNo = itemView.findViewById(R.id.now_home_item_comment_user_comment_NO_);
            like = itemView.findViewById(R.id.now_home_item_comment_user_like_NO_);
            itemView.setDrawingCacheEnabled(true);
            itemView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);

            // The like view and the whole row share this handler, and the id check in onClick
            // separates them.
            like.setOnClickListener(this);
            itemView.setOnClickListener(this::onClick);
        }

        @Override
        @SingClick
        public void onClick(View v) {
            int id = v.getId();
            // Only clicks outside the like view open a detail screen. A missing message or empty
            // comment type stops here.
            if (id != like.getId()) {
                HomeCommentMsg msg = (HomeCommentMsg) itemView.getTag(R.id.now_home_item_comment_produce_ima);
                if (msg == null) {
                    return;
                }

                if (TextUntil.isEmpty(msg.getCommentType())) {
                    return;
                }
                // The comment type picks the detail screen, and each gets the related item's id.
                // Types not listed here do nothing.
                if (msg.getCommentType().equals("launch_comment")) {
                    NewLunchDetailInfoActivity.startActivity(context, msg.getCommentTypeId(), false,true);
                } else if (msg.getCommentType().equals("article_comment")) {
                    NewSelleterDetailsActivity.startActivity(context, msg.getCommentTypeId(), false);
                } else if (msg.getCommentType().equals("Consignment_comment")) {
                    ConsignmentProductDetailsActivity.starAct(context, msg.getCommentTypeId(), false);
                } else if (msg.getCommentType().equals("qa_comment")) {
                    QaDetailActivity.startAct(context, msg.getCommentTypeId());
                }
            }
        }
    }
}
