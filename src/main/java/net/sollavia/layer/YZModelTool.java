/*
 * Exposes static native helpers for the language setting and for converting category and domain
 * types between integer codes and names. The static initializer loads the native library when the
 * class is first used, before any of these calls.
 */
package net.sollavia.layer;

/**
 * flora模型呈现层，工具类.
 */
class YZModelTool
{
    static {
        System.loadLibrary("modelView");
    }
    //设置
    static native void nativeSetLanguageType(int nSystemLanguageType);
    static native int nativeGetLanguageType();
    static native String nativeGetCategoryTypeName(int categoryType);
    static native String nativeGetDomainTypeName(int domainType);
    static native int nativeGetCategoryType(String strCategoryType);
    static native int nativeGetDomainType(String strDomainType);

    //设置系统语言类型
    static void setLanguageType(BIMData.LanguageType languageType) {
        // The enum crosses to native code as its integer value, and getLanguageType maps the
        // stored int back through LanguageType.valueOf.
        nativeSetLanguageType(languageType.value());
    }

    //获取当前系统语言类型
    static BIMData.LanguageType getLanguageType() {

        int languageType = nativeGetLanguageType();
        return BIMData.LanguageType.valueOf(languageType);
    }

    //获取当前系统构件类型
    static String getCategoryTypeName(int categoryType) {
        return nativeGetCategoryTypeName(categoryType);
    }

    //获取当前系统专业类型
    static String getDomainTypeName(int domainType) {
        return nativeGetDomainTypeName(domainType);
    }

    //获取当前系统构件类型值
    static int getCategoryType(String strCategoryType) {
        return nativeGetCategoryType(strCategoryType);
    }

    //获取当前系统专业类型值
    static int getDomainType(String strDomainType) {
        return nativeGetDomainType(strDomainType);
    }

}
