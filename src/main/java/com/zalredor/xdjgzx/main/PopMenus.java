/*
 * Builds one of four pop-up submenus from an inflated layout and shows it either below or above an
 * anchor view. The constructor picks the submenu by number, and that submenu's setup method
 * inflates the layout into containerView and wires a click listener on each item. Only after that
 * is the PopupWindow created around that view, sized from the width and height given. Each item's
 * listener starts an activity from mainActivity, sometimes with extras or behind a login check,
 * and then calls dismiss(). Callers construct the object, call showAsDropDown or showAtLocation,
 * and may call dismiss to close it.
 */
package com.zalredor.xdjgzx.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.zalredor.util.FunShowMessage;
import com.zalredor.xdjgzx.R;
import com.zalredor.xdjgzx.content.email.EmailActivity;
import com.zalredor.xdjgzx.content.ph.PhActivity;
import com.zalredor.xdjgzx.content.tzgg.TzggGywmActivity;
import com.zalredor.xdjgzx.content.tzgg.TzggZjgwActivity;
import com.zalredor.xdjgzx.content.yjjy.YjjyActivity;
import com.zalredor.xdjgzx.content.zthd.ZthdActivity;
import com.zalredor.xdjgzx.news.NewsActivity;
import com.zalredor.xdjgzx.notice.NoticeActivity;
import com.zalredor.xdjgzx.user.User;
import com.zalredor.xdjgzx.user.UserLoginActivity;
import com.zalredor.xdjgzx.user.score.UserScoreActivity;
import com.zalredor.xdjgzx.webview.WebViewActivity;

/**
 * Holds one popup per instance; the submenu is fixed at construction and there is no way to switch
 * it later.
 */
public class PopMenus {

    /**
     * Used for inflating the layout and for toasts, while activities are started from mainActivity
     * instead.
     */
    private Context context;
    private Activity mainActivity;
    /**
     * Created at the end of the constructor, after the setup method has run, so it is assigned by
     * the time any item listener calls dismiss().
     */
    private PopupWindow popupWindow;
    /**
     * The inflated submenu layout set by whichever setSubMenuN ran; it is also the popup's content
     * view, which showAtLocation measures.
     */
    private View containerView;
    /**
     * Zero means wrap content; see the constructor.
     */
    private int width;
    private int height;

    /**
     * menu chooses the submenu: values 1 to 4 inflate popmenus_1 to popmenus_4, and any other
     * value shows a toast instead and inflates no layout, leaving containerView unassigned.
     */
    public PopMenus(Activity mainActivity, Context context, int width, int height, int menu) {
        this.mainActivity = mainActivity;
        this.context = context;
        this.width = width;
        this.height = height;

        if (menu == 1) {
            setSubMenu1();
        } else if (menu == 2) {
            setSubMenu2();
        } else if (menu == 3) {
            setSubMenu3();
        } else if (menu == 4) {
            setSubMenu4();
        } else {
            FunShowMessage.showMessageToast(context, "该菜单未设置子菜单");
        }

        // A size of 0 is mapped to WRAP_CONTENT and any other value is used as pixels: width 300
        // and height 0 give a popup 300 px wide whose height follows its content.
        popupWindow = new PopupWindow(containerView, width == 0 ? ViewGroup.LayoutParams.WRAP_CONTENT : width,
                height == 0 ? ViewGroup.LayoutParams.WRAP_CONTENT : height);
    }

    /**
     * Shows the popup directly under the anchor v, aligned to its left edge.
     */
    public void showAsDropDown(View v) {
        // An empty ColorDrawable gives the window a background, which PopupWindow relies on to let
        // a touch outside or Back dismiss it; it is set before showing so the shown window has it.
        popupWindow.setBackgroundDrawable(new ColorDrawable());
        popupWindow.showAsDropDown(v);
        popupWindow.setOutsideTouchable(true);
        // Outside-touch and focus are changed after the popup is already showing, so the update()
        // call below is what applies them to the visible window.
        popupWindow.setFocusable(true);
        popupWindow.update();
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
            }
        });
    }

    /**
     * Shows the popup above the anchor v rather than below it, placing it by absolute screen
     * coordinates.
     */
    public void showAtLocation(View v) {
        popupWindow.setBackgroundDrawable(new ColorDrawable());
        // Before the first show the content has not been laid out, so it is measured with no size
        // limit to get its natural height for the vertical offset below.
        containerView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int[] containerLoc = new int[2];
        v.getLocationOnScreen(containerLoc); // 获得控件屏幕坐标
        // The popup starts 50 px left of the anchor's left edge.
        int xoff = containerLoc[0] - 50;
        // Subtracting the measured height puts the popup's bottom at the anchor's top, and the +4
        // lets it overlap the anchor by 4 px. Example: anchor at (200, 1700) with a measured
        // height of 400 gives xoff 150 and yoff 1700 - 400 + 4 = 1304.
        int yoff = containerLoc[1] - popupWindow.getContentView().getMeasuredHeight() + 4;
        // With NO_GRAVITY the offsets count from the top-left corner, which matches the screen
        // coordinates taken from getLocationOnScreen.
        popupWindow.showAtLocation(v, Gravity.NO_GRAVITY, xoff, yoff);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.update();
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
            }
        });
    }


    // 子菜单1
    private void setSubMenu1() {
        // Inflated with a null parent, so the layout_ attributes on the root of popmenus_1 are
        // ignored and the popup size from the constructor governs. Every item below opens its
        // screen and then closes the popup.
        containerView = LayoutInflater.from(context).inflate(R.layout.popmenus_1, null);

        LinearLayout layoutItem1 = (LinearLayout) containerView.findViewById(R.id.popmenus_layoutItem1);
        layoutItem1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mainActivity, TzggZjgwActivity.class);
                mainActivity.startActivity(intent);

                dismiss();
            }
        });

        LinearLayout layoutItem2 = (LinearLayout) containerView.findViewById(R.id.popmenus_layoutItem2);
        layoutItem2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mainActivity, NoticeActivity.class);
                // The type value keeps its single quotes inside the string; item 3 below packs two
                // quoted names, comma separated, into the same extra, so new entries must follow
                // that format.
                intent.putExtra("title_text", "通知公告");
                intent.putExtra("type", "'通知公告'");
                mainActivity.startActivity(intent);

                dismiss();
            }
        });

        LinearLayout layoutItem3 = (LinearLayout) containerView.findViewById(R.id.popmenus_layoutItem3);
        layoutItem3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mainActivity, NoticeActivity.class);
                intent.putExtra("title_text", "机关快讯");
                intent.putExtra("type", "'机关快讯','效能动态'");
                mainActivity.startActivity(intent);

                dismiss();
            }
        });

        LinearLayout layoutItem4 = (LinearLayout) containerView.findViewById(R.id.popmenus_layoutItem4);
        layoutItem4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mainActivity, TzggGywmActivity.class);
                mainActivity.startActivity(intent);

                dismiss();
            }
        });

        LinearLayout layoutItem5 = (LinearLayout) containerView.findViewById(R.id.popmenus_layoutItem5);
        layoutItem5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // WebViewActivity gets its page address through the htmlUrl extra and its title
                // through title_text; items 5 and 6 differ only in these two values.
                Intent intent = new Intent(mainActivity, WebViewActivity.class);
                intent.putExtra("title_text", "联系方式");
                intent.putExtra("htmlUrl", "http://203.0.113.10/xdjgzx/file/news/5a0deb84a819495ca29e313a4059c21f.html");
                mainActivity.startActivity(intent);

                dismiss();
            }
        });

        LinearLayout layoutItem6 = (LinearLayout) containerView.findViewById(R.id.popmenus_layoutItem6);
        layoutItem6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mainActivity, WebViewActivity.class);
                intent.putExtra("title_text", "今日天气");
                intent.putExtra("htmlUrl", "http://weather.browser.miui.com/");
                mainActivity.startActivity(intent);

                dismiss();
            }
        });

        LinearLayout layoutItem7 = (LinearLayout) containerView.findViewById(R.id.popmenus_layoutItem7);
        layoutItem7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The login state is read at click time, not when the menu is built, so logging in
                // while the popup exists takes effect on the next tap. When not logged in, a toast
                // is shown and the login screen opens instead; the popup is dismissed in both
                // cases.
                if (User.isLogin()) { // 已登录
                    Intent intent = new Intent(mainActivity, ZthdActivity.class);
                    mainActivity.startActivity(intent);
                } else {
                    FunShowMessage.showMessageToast(context, "您还未登录，请先登录！");
                    Intent intent = new Intent(mainActivity, UserLoginActivity.class);
                    mainActivity.startActivity(intent);
                }

                dismiss();
            }
        });
    }

    // 子菜单2
    private void setSubMenu2() {
        containerView = LayoutInflater.from(context).inflate(R.layout.popmenus_2, null);

        LinearLayout layoutItem1 = (LinearLayout) containerView.findViewById(R.id.popmenus_layoutItem1);
        layoutItem1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The first three items of submenu 2 all open NewsActivity and differ only in
                // title_text and a single-quoted type; the fourth opens a web page instead.
                Intent intent = new Intent(mainActivity, NewsActivity.class);
                intent.putExtra("title_text", "微党课");
                intent.putExtra("type", "'微党课'");
                mainActivity.startActivity(intent);

                dismiss();
            }
        });

        LinearLayout layoutItem2 = (LinearLayout) containerView.findViewById(R.id.popmenus_layoutItem2);
        layoutItem2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mainActivity, NewsActivity.class);
                intent.putExtra("title_text", "微百科");
                intent.putExtra("type", "'微百科'");
                mainActivity.startActivity(intent);

                dismiss();
            }
        });

        LinearLayout layoutItem3 = (LinearLayout) containerView.findViewById(R.id.popmenus_layoutItem3);
        layoutItem3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mainActivity, NewsActivity.class);
                intent.putExtra("title_text", "微视频");
                intent.putExtra("type", "'微视频'");
                mainActivity.startActivity(intent);

                dismiss();
            }
        });

        LinearLayout layoutItem4 = (LinearLayout) containerView.findViewById(R.id.popmenus_layoutItem4);
        layoutItem4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mainActivity, WebViewActivity.class);
                intent.putExtra("title_text", "微服务");
                intent.putExtra("htmlUrl", "http://gov.example/html5/default_shxn9.html");
                mainActivity.startActivity(intent);

                dismiss();
            }
        });
    }

    // 子菜单3
    private void setSubMenu3() {
        containerView = LayoutInflater.from(context).inflate(R.layout.popmenus_3, null);

        LinearLayout layoutItem1 = (LinearLayout) containerView.findViewById(R.id.popmenus_layoutItem1);
        layoutItem1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every item in submenu 3 is gated on User.isLogin() the same way, sending the
                // user to UserLoginActivity with a toast when not logged in.
                if (User.isLogin()) { // 已登录
                    Intent intent = new Intent(mainActivity, UserScoreActivity.class);
                    mainActivity.startActivity(intent);
                } else {
                    FunShowMessage.showMessageToast(context, "您还未登录，请先登录！");
                    Intent intent = new Intent(mainActivity, UserLoginActivity.class);
                    mainActivity.startActivity(intent);
                }

                dismiss();
            }
        });

        LinearLayout layoutItem2 = (LinearLayout) containerView.findViewById(R.id.popmenus_layoutItem2);
        layoutItem2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (User.isLogin()) { // 已登录
                    Intent intent = new Intent(mainActivity, PhActivity.class);
                    // Unlike the extras sent to NoticeActivity and NewsActivity, the type values
                    // sent to PhActivity carry no single quotes; items 2, 3 and 7 share PhActivity
                    // and differ only in title_text and type.
                    intent.putExtra("title_text", "答题月排行");
                    intent.putExtra("type", "每日一题");
                    mainActivity.startActivity(intent);
                } else {
                    FunShowMessage.showMessageToast(context, "您还未登录，请先登录！");
                    Intent intent = new Intent(mainActivity, UserLoginActivity.class);
                    mainActivity.startActivity(intent);
                }

                dismiss();
            }
        });

        LinearLayout layoutItem3 = (LinearLayout) containerView.findViewById(R.id.popmenus_layoutItem3);
        layoutItem3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (User.isLogin()) { // 已登录
                    Intent intent = new Intent(mainActivity, PhActivity.class);
                    intent.putExtra("title_text", "荐题月排行");
                    intent.putExtra("type", "推荐题目");
                    mainActivity.startActivity(intent);
                } else {
                    FunShowMessage.showMessageToast(context, "您还未登录，请先登录！");
                    Intent intent = new Intent(mainActivity, UserLoginActivity.class);
                    mainActivity.startActivity(intent);
                }

                dismiss();
            }
        });

        LinearLayout layoutItem4 = (LinearLayout) containerView.findViewById(R.id.popmenus_layoutItem4);
        layoutItem4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (User.isLogin()) { // 已登录
                    // recipient_email passes a fixed address to EmailActivity along with the
                    // title.
                    Intent intent = new Intent(mainActivity, EmailActivity.class);
                    intent.putExtra("title_text", "书记信箱");
                    intent.putExtra("recipient_email", "mailbox@mail.example");
                    mainActivity.startActivity(intent);
                } else {
                    FunShowMessage.showMessageToast(context, "您还未登录，请先登录！");
                    Intent intent = new Intent(mainActivity, UserLoginActivity.class);
                    mainActivity.startActivity(intent);
                }

                dismiss();
            }
        });

        LinearLayout layoutItem6 = (LinearLayout) containerView.findViewById(R.id.popmenus_layoutItem6);
        layoutItem6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (User.isLogin()) { // 已登录
                    // YjjyActivity receives only a type extra and no title_text.
                    Intent intent = new Intent(mainActivity, YjjyActivity.class);
                    intent.putExtra("type", "意见建议");
                    mainActivity.startActivity(intent);
                } else {
                    FunShowMessage.showMessageToast(context, "您还未登录，请先登录！");
                    Intent intent = new Intent(mainActivity, UserLoginActivity.class);
                    mainActivity.startActivity(intent);
                }

                dismiss();
            }
        });

        LinearLayout layoutItem7 = (LinearLayout) containerView.findViewById(R.id.popmenus_layoutItem7);
        layoutItem7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (User.isLogin()) { // 已登录
                    Intent intent = new Intent(mainActivity, PhActivity.class);
                    intent.putExtra("title_text", "评论月排行");
                    intent.putExtra("type", "评论");
                    mainActivity.startActivity(intent);
                } else {
                    FunShowMessage.showMessageToast(context, "您还未登录，请先登录！");
                    Intent intent = new Intent(mainActivity, UserLoginActivity.class);
                    mainActivity.startActivity(intent);
                }

                dismiss();
            }
        });
    }

    // 子菜单4
    private void setSubMenu4() {
        containerView = LayoutInflater.from(context).inflate(R.layout.popmenus_4, null);

        // The single item of submenu 4 opens a fixed page in WebViewActivity.
        LinearLayout layoutItem = (LinearLayout) containerView.findViewById(R.id.popmenus_layoutItem1);
        layoutItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mainActivity, WebViewActivity.class);
                intent.putExtra("title_text", "移动营业厅");
                intent.putExtra("htmlUrl", "http://touch.10086.cn/mall_971_971.html");
                mainActivity.startActivity(intent);

                dismiss();
            }
        });
    }

    /**
     * Closes the popup; each item's listener calls it after starting its activity, and callers may
     * call it too. It reads popupWindow, so it cannot run from inside a setSubMenuN method, which
     * executes before that field is assigned.
     */
    public void dismiss() {
        popupWindow.dismiss();
    }
}
