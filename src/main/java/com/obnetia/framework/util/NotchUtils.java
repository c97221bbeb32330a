/*
 * Detects whether the current Activity's screen has a display cutout and reports its size. On API
 * 28 and later it reads the DisplayCutout from the decor view's root window insets. Below that it
 * matches Build.BRAND or Build.MANUFACTURER against the vendor constants and calls that vendor's
 * probe, which uses reflection, a system property, a resource or a package feature. Both
 * checkIsHasNotch variants write the shared fields isHasNotch and cutoutHeight, which
 * getNotchHeight later reads, so a check must run before asking for the height. The Context comes
 * from init, fullView or the no-argument check, and all callers share it through the singleton.
 */
package com.obnetia.framework.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Build;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.DisplayCutout;
import android.view.View;
import android.view.WindowInsets;
import android.view.WindowManager;

import com.obnetia.openapi.JyslSDK;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class NotchUtils {

    /**
     * The vendor probes and height helpers read this without a null check, so init, fullView or
     * the no-argument checkIsHasNotch must have set it first.
     */
    Context mContext;
    /**
     * Only init and fullView set this; the no-argument checkIsHasNotch updates mContext but leaves
     * this unchanged, and getScreenViewHeight returns 0 while it is null.
     */
    Activity mActivity;

    public NotchUtils(){}

    private static NotchUtils instance = null;

    /**
     * Lazily creates the single shared instance. The Context and Activity it holds come from the
     * latest init or fullView call.
     */
    public static NotchUtils getInstance() {
        // The outer check skips the lock once the instance exists, and the inner check stops two
        // threads that both saw null from each creating an instance.
        if (instance == null) {
            synchronized (NotchUtils.class) {
                if (instance == null) {
                    instance = new NotchUtils();
                }
            }
        }

        return instance;
    }

    // 初始化
    public void init(Context context, NotchListener listener) {
        DcLogUtil.d("NotchUtils init start. 手机厂商：" + Build.BRAND);

        // Each call keeps the context passed in, which must be an Activity or the cast throws.
        mContext = context;
        mActivity = (Activity) context;
        // On API 28+ the listener is called later from a posted runnable, not before init returns.
        checkIsHasNotch(listener);
    }

    @SuppressLint("WrongConstant")
    public void fullView(Context context) {
        // 全面屏
        mContext = context;
        mActivity = (Activity) context;
        // Casting null succeeds, so this is reached only when the context passed in was null.
        if (mActivity == null) {
            return;
        }
        WindowManager.LayoutParams lp = mActivity.getWindow().getAttributes();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // Short-edges mode lets the window draw into the cutout area along the short screen
            // edges; older versions get only the system UI flags below.
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        }
        mActivity.getWindow().setAttributes(lp);
        // setSystemUiVisibility replaces the whole flag set, so this clears any visibility flags
        // set earlier and lays the content out behind the status bar with stable insets.
        mActivity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
    }

    /**
     * Stays false until a check finds a notch; getNotchHeight returns 0 whenever this is false.
     */
    boolean isHasNotch = false;
    /**
     * Holds the cutout's safe inset in pixels from the last API 28+ check; the pre-28 path resets
     * it to 0 and getNotchHeight computes the height instead.
     */
    int cutoutHeight = 0;

    private void checkIsHasNotch(final NotchListener listener) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            final View decorView = ((Activity) mContext).getWindow().getDecorView();
            // Posting defers the read until the decor view has been attached, since root window
            // insets are only available after that; the listener then runs on the view's thread.
            decorView.post(new Runnable() {
                @Override
                public void run() {
                    int notchSeat = 0; // 0竖屏，1为左右，2为右左
                    WindowInsets windowInsets = decorView.getRootWindowInsets();
                    DisplayCutout displayCutout = windowInsets.getDisplayCutout();
                    if (displayCutout == null || displayCutout.equals("")) {
                        isHasNotch = false;
                        listener.onResult(isHasNotch, notchSeat, null);
                    } else {
                        // 简化的判断方法
                        if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                            // 竖屏，获取安全距离
                            cutoutHeight = displayCutout.getSafeInsetTop();
                        } else {
                            int leftHeight = displayCutout.getSafeInsetLeft();
                            int rightHeight = displayCutout.getSafeInsetRight();
                            // Both sides are tested in order, so the right side wins when both are
                            // positive: left 90 and right 90 give notchSeat 2 and cutoutHeight 90.
                            if (leftHeight > 0) {
                                notchSeat = 1;
                                cutoutHeight = leftHeight;
                            }
                            if (rightHeight > 0) {
                                notchSeat = 2;
                                cutoutHeight = rightHeight;
                            }
                        }

                        // 如果要获取具体的刘海区域矩形，可以使用以下代码
                        List<Rect> rects = displayCutout.getBoundingRects();
                        // A notch is reported only when bounding rects exist.
                        // cutoutHeight is still updated without them, but
                        // getNotchHeight returns 0 then because isHasNotch is false.
                        if (rects != null && rects.size() > 0) {
                            for (Rect rect : rects) {
                                DcLogUtil.d("==============rect: "+rect);
                            }
                            isHasNotch = true;
                            listener.onResult(isHasNotch, notchSeat, rects);
                        } else {
                            isHasNotch = false;
                            listener.onResult(isHasNotch, notchSeat, null);
                        }
                    }
                }
            });
        } else {
            cutoutHeight = 0;
            // Because && short-circuits, a vendor probe runs only when its brand matches, and the
            // first probe that returns true ends the test. Honor and Samsung are compared against
            // Build.MANUFACTURER, the others against Build.BRAND.
            if (((Build.BRAND.equalsIgnoreCase(PHONE_MANUFACTURER_XIAOMI) || Build.BRAND.equalsIgnoreCase(PHONE_MANUFACTURER_REDMI)) && isNotchMIUI())
                    || ((Build.BRAND.equalsIgnoreCase(PHONE_MANUFACTURER_HUAWEI) || Build.MANUFACTURER.equalsIgnoreCase(PHONE_MANUFACTURER_HONOR) || Build.BRAND.equalsIgnoreCase(PHONE_MANUFACTURER_NOVA)) && isNotchUIHW())
                    || (Build.BRAND.equalsIgnoreCase(PHONE_MANUFACTURER_OPPO) && isNotchUIOPPO())
                    || (Build.BRAND.equalsIgnoreCase(PHONE_MANUFACTURER_VIVO) && isNotchUIVIVO())
                    || (Build.BRAND.equalsIgnoreCase(PHONE_MANUFACTURER_MEIZU) && isNotchUIMeizu())
                    || (Build.MANUFACTURER.equalsIgnoreCase(PHONE_MANUFACTURER_SAMSUNG) && isNotchUISamSung())) {
                isHasNotch = true;
            } else {
                // 默认没有刘海
                isHasNotch = false;
            }
            // This branch never reports a side or rectangles, so notchSeat is 0 and the list is
            // null.
            listener.onResult(isHasNotch, 0, null);
        }
    }

    /**
     * A synchronous variant that returns a JSON string with the keys "Notch" (boolean) and
     * "Notch_rect". It reads the insets at once instead of posting, so the SDK's activity must
     * already be attached. With one cutout, Notch_rect holds the list's toString, such as
     * "[Rect(0, 0 - 200, 80)]"; otherwise it is an empty string.
     */
    public String checkIsHasNotch() {
        mContext = JyslSDK.getInstance().getActivity();

        JSONObject jsonObject = new JSONObject();

        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                final View decorView = ((Activity) mContext).getWindow().getDecorView();
                WindowInsets windowInsets = decorView.getRootWindowInsets();
                DisplayCutout displayCutout = windowInsets.getDisplayCutout();
                if (displayCutout == null || displayCutout.equals("")) {
                    isHasNotch = false;
                    jsonObject.put("Notch", isHasNotch);
                    jsonObject.put("Notch_rect", "");
                } else {
                    // 简化的判断方法
                    if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                        // 竖屏，获取安全距离
                        cutoutHeight = displayCutout.getSafeInsetTop();
                    } else {
                        int leftHeight = displayCutout.getSafeInsetLeft();
                        int rightHeight = displayCutout.getSafeInsetRight();
                        if (leftHeight > 0) {
                            // Same precedence as the listener variant, with the right inset
                            // winning, but no side value is recorded.
                            cutoutHeight = leftHeight;
                        }
                        if (rightHeight > 0) {
                            cutoutHeight = rightHeight;
                        }
                    }

                    // 如果要获取具体的刘海区域矩形，可以使用以下代码
                    List<Rect> rects = displayCutout.getBoundingRects();
                    if (rects != null && rects.size() > 0) {
                        for (Rect rect : rects) {
                            DcLogUtil.d("==============rect: "+rect);
                        }
                        isHasNotch = true;
                        jsonObject.put("Notch", isHasNotch);
                        jsonObject.put("Notch_rect", rects.toString());
                    } else {
                        isHasNotch = false;
                        jsonObject.put("Notch", isHasNotch);
                        jsonObject.put("Notch_rect", "");
                    }
                }
            } else {
                cutoutHeight = 0;
                if (((Build.BRAND.equalsIgnoreCase(PHONE_MANUFACTURER_XIAOMI) || Build.BRAND.equalsIgnoreCase(PHONE_MANUFACTURER_REDMI)) && isNotchMIUI())
                        || ((Build.BRAND.equalsIgnoreCase(PHONE_MANUFACTURER_HUAWEI) || Build.MANUFACTURER.equalsIgnoreCase(PHONE_MANUFACTURER_HONOR) || Build.BRAND.equalsIgnoreCase(PHONE_MANUFACTURER_NOVA)) && isNotchUIHW())
                        || (Build.BRAND.equalsIgnoreCase(PHONE_MANUFACTURER_OPPO) && isNotchUIOPPO())
                        || (Build.BRAND.equalsIgnoreCase(PHONE_MANUFACTURER_VIVO) && isNotchUIVIVO())
                        || (Build.BRAND.equalsIgnoreCase(PHONE_MANUFACTURER_MEIZU) && isNotchUIMeizu())
                        || (Build.MANUFACTURER.equalsIgnoreCase(PHONE_MANUFACTURER_SAMSUNG) && isNotchUISamSung())) {
                    isHasNotch = true;
                } else {
                    isHasNotch = false;
                }
                jsonObject.put("Notch", isHasNotch);
                jsonObject.put("Notch_rect", "");
            }
        } catch (JSONException e) {
            // If a put fails, the returned string holds only the keys added before the failure.
            e.printStackTrace();
        }

        return jsonObject.toString();
    }

    // 各品牌刘海屏检查所用的厂商名
    final String PHONE_MANUFACTURER_XIAOMI = "Xiaomi";
    /**
     * Each comparison uses equalsIgnoreCase, so the letter case of these constants does not affect
     * matching.
     */
    final String PHONE_MANUFACTURER_REDMI = "Redmi";
    final String PHONE_MANUFACTURER_HUAWEI = "Huawei";
    final String PHONE_MANUFACTURER_NOVA = "NOVA";
    final String PHONE_MANUFACTURER_HONOR = "HONOR";
    final String PHONE_MANUFACTURER_OPPO = "Oppo";
    final String PHONE_MANUFACTURER_VIVO = "Vivo";
    final String PHONE_MANUFACTURER_MEIZU = "Meizu";
    final String PHONE_MANUFACTURER_SAMSUNG = "Samsung";

    /**
     * 检查小米刘海屏：
     *
     * @return 是否为刘海屏
     */
    public boolean isNotchMIUI() {
        // 使用反射来调用系统属性获取方法
        boolean isNotch = false;
        int notchState = 0;
        Method method = null;
        try {
            // SystemProperties is a hidden framework class, so getInt(key, default) is looked up
            // by reflection and called as a static method with a null target.
            method = Class.forName("android.os.SystemProperties").getMethod("getInt", String.class, int.class);
            notchState = (Integer) method.invoke(null, "ro.miui.notch", 0);
        } catch (Exception e) {
            DcLogUtil.e("isNotchMIUI error: "+e.toString());
        }
        // Only the exact value 1 counts; a missing property returns the default 0, and a failed
        // reflection call leaves 0, so both give false.
        if (notchState == 1) {
            isNotch = true;
        }

        return isNotch;
    }

    /**
     * 检查华为刘海屏
     *
     * @return isNotch
     */
    private boolean isNotchUIHW() {
        boolean isNotch = false;
        try {
            ClassLoader cl = mContext.getClassLoader();
            // On devices without this class, loadClass throws and the probe falls through to
            // false.
            Class HwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = HwNotchSizeUtil.getMethod("hasNotchInScreen");
            // hasNotchInScreen is invoked as a static method, so the object argument is ignored.
            isNotch = (Boolean) get.invoke(HwNotchSizeUtil);
        } catch (Exception e) {
            DcLogUtil.e("isNotchUIHW failed. error: "+e.getMessage());
        }

        return isNotch;
    }

    /**
     * 检查OPPO刘海屏
     *
     * @return isNotch
     */
    private boolean isNotchUIOPPO() {
        boolean isNotch = false;
        try {
            // Any exception from the feature query is logged and treated as no notch.
            isNotch = mContext.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
        } catch (Exception e) {
            DcLogUtil.e("isNotchUIOppo failed. error: "+e.getMessage());
        }
        return isNotch;
    }

    /**
     * 检查VIVO刘海屏
     *
     * @return isNotch
     */
    private boolean isNotchUIVIVO() {
        boolean isNotch = false;
        try {
            ClassLoader cl = mContext.getClassLoader();
            Class FtFeature = cl.loadClass("android.util.FtFeature");
            Method get = FtFeature.getMethod("isFeatureSupport", int.class);
            // The fixed feature value shown is passed to the static isFeatureSupport and the
            // Boolean result is unboxed; any reflection failure yields false.
            isNotch = (Boolean) get.invoke(FtFeature, 0x00000020);
        } catch (Exception e) {
            DcLogUtil.e("isNotchUIVIVO failed. error: "+e.getMessage());
        }
        return isNotch;
    }

    /**
     * 检查SAMSung刘海屏
     *
     */
    @SuppressLint("InternalInsetResource")
    private boolean isNotchUISamSung() {
        boolean hasDisplayCutout = false;
        try {
            Resources resources = mContext.getResources();
            // getIdentifier returns 0 when the framework defines no such string, which leaves spec
            // null and the result false.
            int interiorResId = resources.getIdentifier("config_mainBuiltInDisplayCutout", "string", "android");
            String spec = null;
            if (interiorResId > 0) {
                spec = resources.getString(interiorResId);
            }
            // Any non-empty cutout specification string counts as a cutout; its content is not
            // parsed.
            if (spec == null || TextUtils.isEmpty(spec)) {
                hasDisplayCutout = false;
            } else {
                hasDisplayCutout = true;
            }
        } catch (Exception e) {
            DcLogUtil.e("isNotchUISamSung failed. error: "+e.getMessage());
            e.printStackTrace();
        }
        return hasDisplayCutout;
    }


    /**
     * 检查Meizu刘海屏
     *
     * @return 是否为刘海屏
     */
    private boolean isNotchUIMeizu(){
        boolean ret = false;
        try {
            Class<?> clazz = Class.forName("flyme.config.FlymeFeature");
            Field field = clazz.getDeclaredField("IS_FRINGE_DEVICE");
            Object value = field.get(null);
            // The static field is read with a null target and unboxed; a missing field or a
            // non-Boolean value throws, and the catch then returns false.
            return (boolean) value;
        } catch (Exception e) {
            DcLogUtil.e("isNotchUIMeizu ERROR: "+e.toString());
        }
        return ret;
    }

    public int getScreenViewHeight() {
        if (mActivity == null) {
            return 0;
        }
        View decorView = mActivity.getWindow().getDecorView();
        // The decor view's height is 0 until it has been laid out.
        int screenHeight = decorView.getHeight();
        return screenHeight;
    }

    /**
     * 获取刘海高度
     *
     * @return 刘海所在手机时，为刘海高度。非刘海屏为0
     */
    public int getNotchHeight() {
        if (!isHasNotch) {
            return 0;
        }
        // On API 28+ this is the inset stored by the last check, in pixels.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return cutoutHeight;
        }
        // Brands are dispatched in the same order as detection, and each branch has its own way of
        // finding the height.
        if (Build.BRAND.equalsIgnoreCase(PHONE_MANUFACTURER_XIAOMI) || Build.BRAND.equalsIgnoreCase(PHONE_MANUFACTURER_REDMI)) {
            // 小米
            return getStatusBarHeightXiaomi();

        } else if (Build.BRAND.equalsIgnoreCase(PHONE_MANUFACTURER_HUAWEI) || Build.BRAND.equalsIgnoreCase(PHONE_MANUFACTURER_NOVA) || Build.MANUFACTURER.equalsIgnoreCase(PHONE_MANUFACTURER_HONOR)) {
            // 华为
            return getStatusBarHeightHuawei();
        } else if (Build.BRAND.equalsIgnoreCase(PHONE_MANUFACTURER_OPPO)) {
            // OPPO
            return getNotchHeightOppo();
        } else if (Build.BRAND.equalsIgnoreCase(PHONE_MANUFACTURER_VIVO)) {
            // VIVO
            return getNotchHeightVivo();
        } else if (Build.BRAND.equalsIgnoreCase(PHONE_MANUFACTURER_MEIZU)) {
            // Meizu
            return getNotchHeightMeizu();
        } else if (Build.BRAND.equalsIgnoreCase(PHONE_MANUFACTURER_SAMSUNG)) {
            // Samsung
            return getNotchHeightSamsung();
        }
        return 0;
    }

    // 小米
    private int getStatusBarHeightXiaomi() {
        DcLogUtil.d("getStatusBarHeightXiaomi start.");
        int statusBarHeight = 0;
        // When the framework has no such dimension, getIdentifier returns 0, and the status bar
        // height is used instead.
        int resourceId = mContext.getResources().getIdentifier("notch_height", "dimen", "android");
        if (resourceId > 0) {
            // 根据资源ID获取响应的尺寸值
            statusBarHeight = mContext.getResources().getDimensionPixelSize(resourceId);
        }
        if (statusBarHeight <= 0) {
            // Used when the resource exists but resolves to 0 or less.
            statusBarHeight = getStatusBarHeight();
        }
        return statusBarHeight;
    }

    // 华为
    @SuppressLint("WrongConstant")
    private int getStatusBarHeightHuawei() {
        // 取状态栏高度
        DcLogUtil.d("getStatusBarHeightHuawei start.");
        return getStatusBarHeight();
    }

    // OPPO
    private int getNotchHeightOppo() {
        // Returns the constant 80 whatever the screen density.
        DcLogUtil.d("getNotchHeightOppo start.");
        // 固定高度
        return 80;
    }

    // VIVO
    private int getNotchHeightVivo() {
        DcLogUtil.d("getNotchHeightVivo start.");
        // 可以获取状态栏高度
        int statusBarHeight = getStatusBarHeight();
        if (statusBarHeight <= 0) {
            // 大概值
            statusBarHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 32, mContext.getResources().getDisplayMetrics());
        }
        return statusBarHeight;
    }

    // Meizu
    private int getNotchHeightMeizu() {
        DcLogUtil.d("getNotchHeightMeizu start.");
        int height = 0;
        int resourceId = mContext.getResources().getIdentifier("fringe_height", "dimen", "android");
        if (resourceId > 0) {
            height = mContext.getResources().getDimensionPixelSize(resourceId);
        }
        if (height <= 0) {
            height = getStatusBarHeight();
        }
        return height;
    }

    // Samsung
    @SuppressLint("PrivateApi")
    private int getNotchHeightSamsung() {
        DcLogUtil.d("getNotchHeightSamsung start.");
        int statusBarHeight = 0;
        //反射方式获取异形屏区域
        try {
            // Devices below API 23 report 0 without trying reflection.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                return 0;
            }
            Method getDisplayCutout = android.view.WindowInsets.class.getMethod("getDisplayCutout");
            // getDisplayCutout is called by reflection; if the root insets are null, invoke
            // throws, the catch logs it, and 0 is returned.
            Object displayCutout = getDisplayCutout.invoke(
                    ((Activity) mContext).getWindow().getDecorView().getRootWindowInsets());
            Class<?> displayCutoutCls = displayCutout.getClass();

            // This uses the requested orientation, not the current configuration, so only an exact
            // SCREEN_ORIENTATION_PORTRAIT reads the top inset; unspecified or sensor modes read
            // the left inset.
            if (((Activity) mContext).getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                // 竖屏，获取安全距离
                Method getSafeInsetTop = displayCutoutCls.getMethod("getSafeInsetTop");
                statusBarHeight = (Integer) getSafeInsetTop.invoke(displayCutout);
            } else {
                Method getSafeInsetLeft = displayCutoutCls.getMethod("getSafeInsetLeft");
                statusBarHeight = (Integer) getSafeInsetLeft.invoke(displayCutout);
            }
            // A zero inset, as happens when the cutout is on the other side, falls back to the
            // status bar height.
            if (statusBarHeight <= 0) {
                return getStatusBarHeight();
            }

        } catch (Exception e) {
            DcLogUtil.e("getNotchHeightSamsung failed. error: "+e.getMessage());
            e.printStackTrace();
        }
        return statusBarHeight;
    }

    // 获取手机顶部状态栏高度
    private int getStatusBarHeight() {
        int statusBarHeight = 0;
        // Reads the framework's status_bar_height dimension; when it is not defined, this returns
        // 0, and callers either accept that or apply their own fallback.
        int resourceId = mContext.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            // 根据资源ID获取响应的尺寸值
            statusBarHeight = mContext.getResources().getDimensionPixelSize(resourceId);
        }
        return statusBarHeight;
    }

    public interface NotchListener {
        /**
         * notchSeat is 0 for portrait or unknown, 1 when the left inset is used and 2 for the
         * right; notchRect is null whenever isHasNotch is false.
         */
        void onResult(boolean isHasNotch, int notchSeat, List<Rect> notchRect);
    }

}
