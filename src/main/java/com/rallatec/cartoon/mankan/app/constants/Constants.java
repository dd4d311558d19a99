/*
 * Collects app-wide constants in one interface: preference file and key names, login, jump,
 * network, payment and chapter codes, server error codes, and nested holder classes that group
 * request parameter values. Most members are compile-time literals, but URL_USER_PROTOCOL and
 * SWITCH_READER_ENTRY read Android resources through Xutils.getContext() when the interface is
 * initialized, so that context must exist before either is first read.
 */
package com.rallatec.cartoon.mankan.app.constants;

import com.rallatec.cartoon.mankan.R;
import com.rallatec.cartoon.mankan.app.Xutils;

/**
 * 常量类
 */
public interface Constants {

    /**
     * Resolved from resources when the interface initializes, not inlined like the literal
     * strings, so reading it while Xutils.getContext() returns null throws a NullPointerException.
     * Literal constants such as SP_NAME are inlined by the compiler, and reading them does not
     * trigger that initialization.
     */
    String URL_USER_PROTOCOL = Xutils.getContext().getResources().getString(R.string.url_user_protocol);
    //手机号登录
    String TYPE_LOGIN_BY_PHONE = "PHONE";
    //微信登录
    String TYPE_LOGIN_BY_WX = "WEIXIN";
    //qq登录
    String TYPE_LOGIN_BY_QQ = "QQ";
    //sina微博
    String TYPE_LOGIN_BY_SINA = "WEIBO";
    /*== === == === = === === === == === === ===SharePreferences===== == === === == === === === ==*/

    String SP_NAME = "config";
    //是否是新安装
    String IS_NEW_ACTIVITIES = "is_new_activities";
    //recommendVersion
    String RECOMMEND_VERSION = "recommend_version";
    String VERSION_UPDATE_TIME = "version_update_time";
    //JPush注册ID
    String JPUSH_REG_ID = "jpush_reg_id";
    // 极光注册id
    String REGISTER_DEVICE_ID = "register_device_id";
    /**
     * TYPE_MALE and TYPE_FEMALE are the strings "1" and "2", so compare them with equals against
     * string values, not against ints.
     */
    String USER_SEX = "user_sex";
    String TYPE_MALE = "1";
    String TYPE_FEMALE = "2";
    String IS_AUTO_UPDATE = "is_auto_update";
    String IS_AUTO_BUY = "is_auto_buy";
    // Tab2中间最大值
    int CENTER = Integer.MAX_VALUE;
    //第一次启动应用
    String IS_FIRST_LAUNCH_APP = "is_first_launch_app";
    // 登录用户id
    String USER_ID = "user_id";
    // 用户昵称
    String NICK_NAME = "nick_name";

    // 用户头像
    String HEADER_IMG = "header_img";

    // 是否已读消息
    String IS_READ = "is_read";
    String WX_LOGIN = "wx_login";
    String QQ_LOGIN = "qq_login";
    String SINA_LOGIN = "sina_login";
    // 第三方登录类型
    String LOGIN_TYPE = "third_login_type";
    // Action
    String PUSH_RECEIVER_ACTION = "push_receviver_action";

    // 认证类型: 手机号 微信 qq 微博
    int TYPE_PHONE = 1;
    /**
     * These int login codes run from 1 to 4 and are a separate encoding from the TYPE_LOGIN_BY_*
     * strings above, so converting between the two needs an explicit mapping.
     */
    int TYPE_WECHAT = 2;
    int TYPE_QQ = 3;
    int TYPE_SINA = 4;

    // 跳转类型:"跳转类别，1，主书页面，2 h5页面，3 无跳转，4签到, 7新年活动"
    int JUMP_TYPE_BOOK_DETAIL = 1;
    int JUMP_TYPE_H5 = 2;
    int JUMP_TYPE_NONE = 3;
    int JUMP_TYPE_SIGNIN = 4;
    int JUMP_TYPE_NEW_YEAR_ACTIVITY = 7;
    /**
     * 0 marks a reader jump, a value the list above leaves out, and no constant here takes 5 or 6.
     */
    int JUMP_TYPE_READER=0;
    // 阅读页数据
    String CARTOON_READER_PROGRESS_CHAPTER = "cartoon_reader_progress_chapter";
    String CARTOON_READER_PROGRESS_CHAPTER_PAGE = "cartoon_reader_progress_chapter_page";
    //是否是第一次进入阅读
    String IS_FIRST_ENTRY_READER = "is_first_entry_reader";

    // 阅读器是否竖向阅读:用来区分横向阅读和竖向阅读
    String IS_VERTICAL = "is_vertical";


    /**
     * Network classes form the contiguous range 0 to 4, with 0 for an unknown network and 1 for
     * Wi-Fi ahead of the cellular generations.
     */
    int NETWORK_CLASS_UNKNOWN = 0;
    int NETWORK_WIFI = 1;
    int NETWORK_CLASS_2_G = 2;
    int NETWORK_CLASS_3_G = 3;
    int NETWORK_CLASS_4_G = 4;

    //阅读器切换入口开关
    boolean SWITCH_READER_ENTRY = Xutils.getContext().getResources().getBoolean(R.bool.switch_reader_entry);


    // 首页 banner 场景管理设置技术
    final class BannerSceneMode {
        /**
         * A class nested in an interface is implicitly public and static, so these values are read
         * as Constants.BannerSceneMode.TYPE_RECOMMEND without any instance.
         */
        public static final String TYPE_RECOMMEND = "1"; //推荐
        public static final String TYPE_CHARGE = "2";  // 付费
    }

    // 分类ids
    final class CLASSIFY_IDS {
        public static final String TYPE_CLASSIFY_REAL_MAN = "25"; //真人
    }

    // 书单类型
    final class BookListTypeId {
        public static final int TYPE_SINGLE = 1;
        public static final int TYPE_FOUR = 2;
        public static final int TYPE_CONTIUNECARTOON = 3;
        public static final int TYPE_PICTURE_BOOK = 4;
        public static final int TYPE_MANGA_ANIME = 5;
        public static final int TYPE_COMIC_BOOK = 6;
        public static final int TYPE_LIGHT_NOVEL = 7;
    }

    final class SubHomeMoreParams {
        public static final String TYPE_ASSORTMENT_BEST_SELL = "1";
        public static final String TYPE_ASSORTMENT_GIRL = "2";
        public static final String TYPE_ASSORTMENT_RECOMMEND_CARTOON = "3";
    }

    // 排序
    final class RankingListTimeType {
        /**
         * Time ranges are the single-letter strings w, m and t, kept apart from the sort-field
         * letters in RankingListType.
         */
        public static final String TYPE_WEEK = "w"; //周
        public static final String TYPE_MONTH = "m"; //月
        public static final String TYPE_TOTAL = "t"; //总
    }

    // 排序
    final class RankingListType {
        public static final String TYPE_CLICK_NUM = "d"; //点击量
        public static final String TYPE_PAY = "x"; //付费量
        public static final String TYPE_COLLECT = "s"; //收藏量
    }

    // 连载状态
    final class BookLoadStatus {
        public static final String TYPE_WRITING = "0"; //连载中
        public static final String TYPE_END = "1"; //已完结
    }

    // 目录常量类
    final class CHAPTER_STATUS {
        public static final int FREE = 0;
        public static final int UN_PURCHASED = 1;
        public static final int PURCHASED = 2;
    }

    // 错误码
    final class ErrCode {
        public static final int SUCCESS = 0;//成功
        public static final int NetErr = -1;//请求出错
        public static final int NoData = -11282;//没有数据
        public static final int UnknowErr = -100;//未知错误
        public static final int NoUserId = -33;//未传入userid
        public static final int AutoBuyClose = 10006;//自动购买关闭
        public static final int FailToWriteOrder = 10004;//写订单失败
        public static final int InsufficientBalance = 10003;//余额不足
        public static final int MustLogin = 10002;//需要重新登录
        public static final int ChapterNotExist = 10001;//章节不存在
        public static final int Offline = 10000;//已下架
        public static final int Often = 29998;//频繁请求
        /**
         * OldInsufficientBalance (70100) and InsufficientBalance (10003) both mean the balance is
         * too low, so a balance check has to test both codes.
         */
        public static final int OldInsufficientBalance = 70100;//余额不足
        public static final int UserIdEmpty = 21020;//用户id为空
        public static final int UserNameEmpty = 21226;//用户name为空
    }

    //支付类型
    final class PayType {
        /**
         * Payment codes are 1, 7 and 10, not a contiguous range, so check a value against each
         * constant rather than by bounds.
         */
        public static final int TYPE_ALI = 1;
        public static final int TYPE_QQ = 7;
        public static final int TYPE_WX = 10;
    }

}
