/*
 * Maps a toolbar icon code to a drawable resource id. Callers pass either one of the ICON_*
 * constants or a bundled drawable id, and the static lookup returns the bundled drawable for that
 * icon; the default interface method only forwards to it. Three codes, the edit, back and add
 * _MERG_OS variants, may instead resolve to a drawable looked up by name at runtime when the given
 * version is 13.5 or lower. ICON_NULL and any unmatched value give 0.
 */
package com.torviria.widget.toolbar;

import com.torviria.core.utils.ResourceUtils2;
import com.torviria.core.utils.VResUtils;
import android.content.Context;


import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import com.vivo.privacylauncher.R;

/**
 * Implementers inherit getInternalResource. The int constants are the accepted codes, but nothing
 * rejects other values; they are only mapped to 0.
 */
public interface VToolBarDefaultIcon {


    /**
     * Source-retention marker for int parameters that carry an icon code. It has no members and is
     * discarded when compiling, so it documents the parameter without any runtime check.
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface ICON_TYPE {
    }

    /**
     * 不使用图标
     */
    int ICON_NULL = 0;
    /**
     * 保存
     */
    int ICON_SAVE = 3856;
    /**
     * 编辑
     */
    int ICON_EDIT = 3857;
    /**
     * 编辑(系统版本不高于13.5时优先使用系统图标)
     */
    int ICON_EDIT_MERG_OS = 3907;
    /**
     * 返回
     */
    int ICON_BACK = 3859;
    /**
     * 返回(系统版本不高于13.5时优先使用系统图标)
     */
    int ICON_BACK_MERG_OS = 3909;

    /**
     * 菜单
     */
    int ICON_MENU = 3858;
    /**
     * 分享
     */
    int ICON_SHARE = 3860;
    /**
     * 更多
     */
    int ICON_MORE = 3861;
    /**
     * 闹钟
     */
    int ICON_TIMER = 3862;
    /**
     * 解锁
     */
    int ICON_UNLOCK = 3863;
    /**
     * 通讯录
     */
    int ICON_CONTACT = 3864;
    /**
     * 列表
     */
    int ICON_LIST = 3865;
    /**
     * 排序
     */
    int ICON_SORT = 3866;
    /**
     * 扫描
     */
    int ICON_SCAN = 3867;
    /**
     * 删除
     */
    int ICON_DELETE = 3868;
    /**
     * 上一个
     */
    int ICON_PREVIOUS = 3869;
    /**
     * 下一个
     */
    int ICON_NEXT = 3870;
    /**
     * 设置
     */
    int ICON_SETTINGS = 3871;
    /**
     * 视频
     */
    int ICON_VIDEO = 3872;
    /**
     * 搜索
     */
    int ICON_SEARCH = 3873;
    /**
     * 添加
     */
    int ICON_ADD = 3874;

    /**
     * 添加(系统版本不高于13.5时优先使用系统图标)
     */
    int ICON_ADD_MERG_OS = 3908;

    /**
     * 完成
     */
    int ICON_COMPLETE = 3875;
    /**
     * 文本消息
     */
    int ICON_MESSAGE = 3876;
    /**
     * 选项
     */
    int ICON_OPTION = 3877;

    /**
     * 选择文件
     */
    int ICON_CHOOSE = 3878;
    /**
     * 邮件
     */
    int ICON_EMAIL = 3879;
    /**
     * 语音
     */
    int ICON_VOICE = 3880;
    /**
     * 调整字号
     */
    int ICON_ADJUST_FONT = 3881;
    /**
     * 全览
     */
    int ICON_ALL_VIEW = 3882;
    /**
     * 账单
     */
    int ICON_BILL = 3883;
    /**
     * 相机
     */
    int ICON_CAMERA = 3884;
    /**
     * 文档转换
     */
    int ICON_CONVERT_DOC = 3885;
    /**
     * 配送
     */
    int ICON_DELIVERY = 3886;
    /**
     * 详情
     */
    int ICON_DETAILS = 3887;
    /**
     * 导出
     */
    int ICON_EXPORT = 3888;
    /**
     * 筛选
     */
    int ICON_FILTER = 3889;
    /**
     * 趣味描述
     */
    int ICON_FUN_DESC = 3890;
    /**
     * 游戏数据
     */
    int ICON_GAME_DATA = 3891;
    /**
     * 帮助
     */
    int ICON_HELP = 3892;
    /**
     * 历史记录
     */
    int ICON_HISTORY = 3893;
    /**
     * 主页
     */
    int ICON_HOME = 3894;

    /**
     * 标签
     */
    int ICON_LABEL = 3895;
    /**
     * 点赞
     */
    int ICON_LIKE = 3896;
    /**
     * 关闭听歌识曲
     */
    int ICON_LISTEN_OFF = 3897;
    /**
     * 开启听歌识曲
     */
    int ICON_LISTEN_ON = 3898;
    /**
     * 听歌识曲
     */
    int ICON_MUSIC_RECOGNIZER = 3899;
    /**
     * 宫格
     */
    int ICON_PALACE_GRID = 3900;
    /**
     * 图片
     */
    int ICON_PICTURE = 3901;

    /**
     * 投屏
     */
    int ICON_PROJECTION_SCREEN = 3902;
    /**
     * 扫描名片
     */
    int ICON_SCAN_CARD = 3903;
    /**
     * 日程
     */
    int ICON_SCHEDULE = 3904;
    /**
     * 购物车
     */
    int ICON_SHOP_CART = 3905;
    /**
     * 路况切换
     */
    int ICON_TRAFFIC_SWITCH = 3906;

    /**
     * 获取内部资源
     *
     * @param type 默认图标类型
     * @return 内部资源id
     */
    default int getInternalResource(@ICON_TYPE int type, Context context, float androidVersion) {
        // Adds no logic of its own, so any change to the icon mapping belongs in
        // getInternalResourceStatic, which also serves callers without an instance.
        return getInternalResourceStatic(type, context, androidVersion);
    }

    /**
     * Resolves the code through an if-else chain in which the first matching branch wins. Each
     * branch accepts the constant and also the drawable id it resolves to, so passing an already
     * resolved id returns it unchanged. For example, passing
     * R.drawable.torviria_vtoolbar_icon_save_rom13_5 returns that same id. context is read only by
     * the three _MERG_OS branches, and androidVersion only there as well.
     */
    static int getInternalResourceStatic(@ICON_TYPE int type, Context context, float androidVersion) {
        // Every branch below, including the final else, assigns this before the single return.
        int resId;
        // Save maps to one bundled drawable whatever the version.
        if (type == ICON_SAVE || type == R.drawable.torviria_vtoolbar_icon_save_rom13_5) {
            resId = R.drawable.torviria_vtoolbar_icon_save_rom13_5;
        } else if (type == ICON_EDIT || type == ICON_EDIT_MERG_OS || type == R.drawable.torviria_vtoolbar_icon_edit_rom13_5) {
            // The runtime lookup applies only to ICON_EDIT_MERG_OS with androidVersion at or below
            // 13.5. A version of 13.5 takes the lookup; 14.0 does not and gets the bundled edit
            // drawable.
            if (type == ICON_EDIT_MERG_OS && androidVersion <= 13.5) {
                // Looks up a drawable by resource name, type and package through ResourceUtils2;
                // the id it returns is only a candidate and is checked on the next line.
                int virtualSystemEditResId = ResourceUtils2.getIdentifier(context, "vigour_btn_title_create_center_internet_light", "drawable", "vivo");
                // The looked-up id is returned only when VResUtils.isValidResourceId accepts it;
                // otherwise the bundled edit drawable is used, so this branch still yields an icon
                // when the lookup finds nothing usable.
                resId = VResUtils.isValidResourceId(virtualSystemEditResId) ? virtualSystemEditResId : R.drawable.torviria_vtoolbar_icon_edit_rom13_5;
            } else {
                // Reached by ICON_EDIT, by the edit drawable id, and by ICON_EDIT_MERG_OS when the
                // version is above 13.5.
                resId = R.drawable.torviria_vtoolbar_icon_edit_rom13_5;
            }
        } else if (type == ICON_MENU || type == R.drawable.torviria_vtoolbar_icon_menu_rom13_5) {
            // Menu has no version variant and no runtime lookup.
            resId = R.drawable.torviria_vtoolbar_icon_menu_rom13_5;
        } else if (type == ICON_BACK || type == ICON_BACK_MERG_OS || type == R.drawable.torviria_toolbar_icon_back_rom13_5) {
            // Same 13.5 threshold as edit: a version of 13.0 takes the lookup, 13.6 does not.
            if (type == ICON_BACK_MERG_OS && androidVersion <= 13.5) {
                // Candidate id found by name in another package, validated before use.
                int virtualSystemBackResId = ResourceUtils2.getIdentifier(context, "vigour_btn_title_back_center_internet_light", "drawable", "vivo");
                // Falls back to the bundled back drawable when the looked-up id fails the validity
                // check.
                resId = VResUtils.isValidResourceId(virtualSystemBackResId) ? virtualSystemBackResId : R.drawable.torviria_toolbar_icon_back_rom13_5;
            } else {
                // ICON_BACK, the back drawable id, or ICON_BACK_MERG_OS above 13.5.
                resId = R.drawable.torviria_toolbar_icon_back_rom13_5;
            }
        } else if (type == ICON_SHARE || type == R.drawable.torviria_vtoolbar_icon_share_rom13_5) {
            resId = R.drawable.torviria_vtoolbar_icon_share_rom13_5;
        } else if (type == ICON_MORE || type == R.drawable.torviria_vtoolbar_icon_more_rom13_5) {
            resId = R.drawable.torviria_vtoolbar_icon_more_rom13_5;
        } else if (type == ICON_TIMER || type == R.drawable.torviria_vtoolbar_icon_timer_rom13_5) {
            resId = R.drawable.torviria_vtoolbar_icon_timer_rom13_5;
        } else if (type == ICON_UNLOCK || type == R.drawable.torviria_vtoolbar_icon_unlock_rom13_5) {
            resId = R.drawable.torviria_vtoolbar_icon_unlock_rom13_5;
        } else if (type == ICON_CONTACT || type == R.drawable.torviria_vtoolbar_icon_contact_rom13_5) {
            resId = R.drawable.torviria_vtoolbar_icon_contact_rom13_5;
        } else if (type == ICON_LIST || type == R.drawable.torviria_vtoolbar_icon_list_rom13_5) {
            resId = R.drawable.torviria_vtoolbar_icon_list_rom13_5;
        } else if (type == ICON_SORT || type == R.drawable.torviria_vtoolbar_icon_sort_rom13_5) {
            resId = R.drawable.torviria_vtoolbar_icon_sort_rom13_5;
        } else if (type == ICON_SCAN || type == R.drawable.torviria_vtoolbar_icon_scan_rom13_5) {
            resId = R.drawable.torviria_vtoolbar_icon_scan_rom13_5;
        } else if (type == ICON_DELETE || type == R.drawable.torviria_vtoolbar_icon_delete_rom13_5) {
            resId = R.drawable.torviria_vtoolbar_icon_delete_rom13_5;
        } else if (type == ICON_PREVIOUS || type == R.drawable.torviria_vtoolbar_icon_previous_rom13_5) {
            resId = R.drawable.torviria_vtoolbar_icon_previous_rom13_5;
        } else if (type == ICON_NEXT || type == R.drawable.torviria_vtoolbar_icon_next_rom13_5) {
            resId = R.drawable.torviria_vtoolbar_icon_next_rom13_5;
        } else if (type == ICON_SETTINGS || type == R.drawable.torviria_vtoolbar_icon_settings_rom13_5) {
            resId = R.drawable.torviria_vtoolbar_icon_settings_rom13_5;
        } else if (type == ICON_VIDEO || type == R.drawable.torviria_vtoolbar_icon_video_rom13_5) {
            resId = R.drawable.torviria_vtoolbar_icon_video_rom13_5;
        } else if (type == ICON_SEARCH || type == R.drawable.torviria_vtoolbar_icon_search_rom13_5) {
            resId = R.drawable.torviria_vtoolbar_icon_search_rom13_5;
        } else if (type == ICON_ADD || type == ICON_ADD_MERG_OS || type == R.drawable.torviria_vtoolbar_icon_add_rom13_5) {
            // Only ICON_ADD_MERG_OS at or below 13.5 goes to the runtime lookup.
            if (type == ICON_ADD_MERG_OS && androidVersion <= 13.5) {
                int virtualSystemAddResId = ResourceUtils2.getIdentifier(context, "vigour_btn_title_new_center_internet_light", "drawable", "vivo");
                // Falls back to the bundled add drawable when the looked-up id fails the validity
                // check.
                resId = VResUtils.isValidResourceId(virtualSystemAddResId) ? virtualSystemAddResId : R.drawable.torviria_vtoolbar_icon_add_rom13_5;
            } else {
                // ICON_ADD, the add drawable id, or ICON_ADD_MERG_OS above 13.5.
                resId = R.drawable.torviria_vtoolbar_icon_add_rom13_5;
            }
        } else if (type == ICON_COMPLETE || type == R.drawable.torviria_vtoolbar_icon_complete_rom13_5) {
            resId = R.drawable.torviria_vtoolbar_icon_complete_rom13_5;
        } else if (type == ICON_MESSAGE || type == R.drawable.torviria_vtoolbar_icon_message_rom13_5) {
            resId = R.drawable.torviria_vtoolbar_icon_message_rom13_5;
        } else if (type == ICON_OPTION || type == R.drawable.torviria_vtoolbar_icon_option_rom13_5) {
            resId = R.drawable.torviria_vtoolbar_icon_option_rom13_5;
        } else if (type == ICON_CHOOSE || type == R.drawable.torviria_vtoolbar_icon_choose_rom13_5) {
            resId = R.drawable.torviria_vtoolbar_icon_choose_rom13_5;
        } else if (type == ICON_EMAIL || type == R.drawable.torviria_vtoolbar_icon_email_rom13_5) {
            resId = R.drawable.torviria_vtoolbar_icon_email_rom13_5;
        } else if (type == ICON_VOICE || type == R.drawable.torviria_vtoolbar_icon_voice_rom13_5) {
            resId = R.drawable.torviria_vtoolbar_icon_voice_rom13_5;
        } else if (type == ICON_ADJUST_FONT || type == R.drawable.torviria_vtoolbar_icon_adjust_font_rom13_5) {
            resId = R.drawable.torviria_vtoolbar_icon_adjust_font_rom13_5;
        } else if (type == ICON_ALL_VIEW || type == R.drawable.torviria_vtoolbar_icon_all_view_rom13_5) {
            resId = R.drawable.torviria_vtoolbar_icon_all_view_rom13_5;
        } else if (type == ICON_BILL || type == R.drawable.torviria_vtoolbar_icon_bill_rom13_5) {
            resId = R.drawable.torviria_vtoolbar_icon_bill_rom13_5;
        } else if (type == ICON_CAMERA || type == R.drawable.torviria_vtoolbar_icon_camera_rom13_5) {
            resId = R.drawable.torviria_vtoolbar_icon_camera_rom13_5;
        } else if (type == ICON_CONVERT_DOC || type == R.drawable.torviria_vtoolbar_icon_convert_doc_rom13_5) {
            resId = R.drawable.torviria_vtoolbar_icon_convert_doc_rom13_5;
        } else if (type == ICON_DELIVERY || type == R.drawable.torviria_vtoolbar_icon_delivery_rom13_5) {
            resId = R.drawable.torviria_vtoolbar_icon_delivery_rom13_5;
        } else if (type == ICON_DETAILS || type == R.drawable.torviria_vtoolbar_icon_details_rom13_5) {
            resId = R.drawable.torviria_vtoolbar_icon_details_rom13_5;
        } else if (type == ICON_EXPORT || type == R.drawable.torviria_vtoolbar_icon_export_rom13_5) {
            resId = R.drawable.torviria_vtoolbar_icon_export_rom13_5;
        } else if (type == ICON_FILTER || type == R.drawable.torviria_vtoolbar_icon_filter_rom13_5) {
            resId = R.drawable.torviria_vtoolbar_icon_filter_rom13_5;
        } else if (type == ICON_FUN_DESC || type == R.drawable.torviria_vtoolbar_icon_fun_description_rom13_5) {
            resId = R.drawable.torviria_vtoolbar_icon_fun_description_rom13_5;
        } else if (type == ICON_GAME_DATA || type == R.drawable.torviria_vtoolbar_icon_game_data_rom13_5) {
            resId = R.drawable.torviria_vtoolbar_icon_game_data_rom13_5;
        } else if (type == ICON_HELP || type == R.drawable.torviria_vtoolbar_icon_help_rom13_5) {
            resId = R.drawable.torviria_vtoolbar_icon_help_rom13_5;
        } else if (type == ICON_HISTORY || type == R.drawable.torviria_vtoolbar_icon_history_rom13_5) {
            resId = R.drawable.torviria_vtoolbar_icon_history_rom13_5;
        } else if (type == ICON_HOME || type == R.drawable.torviria_vtoolbar_icon_home_rom13_5) {
            resId = R.drawable.torviria_vtoolbar_icon_home_rom13_5;
        } else if (type == ICON_LABEL || type == R.drawable.originui_vtoolbar_icon_label_rom13_5_rom13_5) {
            resId = R.drawable.originui_vtoolbar_icon_label_rom13_5_rom13_5;
        } else if (type == ICON_LIKE || type == R.drawable.torviria_vtoolbar_icon_like_rom13_5) {
            resId = R.drawable.torviria_vtoolbar_icon_like_rom13_5;
        } else if (type == ICON_LISTEN_OFF || type == R.drawable.torviria_vtoolbar_icon_listen_off_rom13_5) {
            resId = R.drawable.torviria_vtoolbar_icon_listen_off_rom13_5;
        } else if (type == ICON_LISTEN_ON || type == R.drawable.torviria_vtoolbar_icon_listen_on_rom13_5) {
            resId = R.drawable.torviria_vtoolbar_icon_listen_on_rom13_5;
        } else if (type == ICON_MUSIC_RECOGNIZER || type == R.drawable.torviria_vtoolbar_icon_music_recognizer_rom13_5) {
            resId = R.drawable.torviria_vtoolbar_icon_music_recognizer_rom13_5;
        } else if (type == ICON_PALACE_GRID || type == R.drawable.torviria_vtoolbar_icon_palace_grid_rom13_5) {
            resId = R.drawable.torviria_vtoolbar_icon_palace_grid_rom13_5;
        } else if (type == ICON_PICTURE || type == R.drawable.torviria_vtoolbar_icon_picture_rom13_5) {
            resId = R.drawable.torviria_vtoolbar_icon_picture_rom13_5;
        } else if (type == ICON_PROJECTION_SCREEN || type == R.drawable.torviria_vtoolbar_icon_projection_screen_rom13_5) {
            resId = R.drawable.torviria_vtoolbar_icon_projection_screen_rom13_5;
        } else if (type == ICON_SCAN_CARD || type == R.drawable.torviria_vtoolbar_icon_scan_card_rom13_5) {
            resId = R.drawable.torviria_vtoolbar_icon_scan_card_rom13_5;
        } else if (type == ICON_SCHEDULE || type == R.drawable.torviria_vtoolbar_icon_schedule_rom13_5) {
            resId = R.drawable.torviria_vtoolbar_icon_schedule_rom13_5;
        } else if (type == ICON_SHOP_CART || type == R.drawable.torviria_vtoolbar_icon_shop_cart_rom13_5) {
            resId = R.drawable.torviria_vtoolbar_icon_shop_cart_rom13_5;
        } else if (type == ICON_TRAFFIC_SWITCH || type == R.drawable.torviria_vtoolbar_icon_traffic_switch_rom13_5) {
            resId = R.drawable.torviria_vtoolbar_icon_traffic_switch_rom13_5;
        } else {
            // ICON_NULL and every value not matched above end here. No exception is thrown, so a
            // caller gets 0 both for "no icon" and for an unknown code.
            resId = 0;
        }

        return resId;
    }
}
