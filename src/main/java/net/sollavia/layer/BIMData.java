/*
 * Entry point that owns one YZModelData and shares it with a BIMDataLoad and a BIMDataQuery, so
 * models opened through dataLoad() are the ones searched through dataQuery(). The constructor also
 * gives the model loader its font from the asset named by DEFAULT_FONT. Static methods forward the
 * language setting and the category and domain name lookups to YZModelTool, and the two enums map
 * int codes to constants. destroy() tears down the shared data inside the same lock and unlock
 * pair that the loader methods use.
 */
package net.sollavia.layer;

import android.content.Context;

import java.lang.ref.WeakReference;

public final class BIMData {
    /**
     * Asset name handed to the loader for its font each time a BIMData is built.
     */
    private static final String DEFAULT_FONT = "simhei.ttf";
    private YZModelData m_modelData = null;
    private BIMDataLoad m_dataLoad;
    private BIMDataQuery m_dataQuery;
    /**
     * Holds the context weakly, so this object does not keep an Activity alive after it is gone.
     */
    private WeakReference<Context> contextWeakReference;

    public BIMData(final Context context) {
        contextWeakReference = new WeakReference<Context>(context);

        // The model data is created first because both helper objects below are built around this
        // single instance.
        m_modelData = new YZModelData();

        m_dataLoad = new BIMDataLoad(m_modelData);
        m_dataQuery = new BIMDataQuery(m_modelData);

        // Uses the constructor's strong context parameter directly, not the weak reference.
        m_modelData.modelLoader().setFontTypeFromAssets(context, DEFAULT_FONT);
    }

    protected YZModelData getModelData() {
        return this.m_modelData;
    }

    /**
     * Static: the language is set through YZModelTool for every BIMData, not for one instance.
     */
    public static void setLanguageType(LanguageType languageType) {
        YZModelTool.setLanguageType(languageType);
    }

    public static LanguageType getLanguageType() {
        return YZModelTool.getLanguageType();
    }

    public BIMDataLoad dataLoad() {
        return m_dataLoad;
    }

    public BIMDataQuery dataQuery() {
        return m_dataQuery;
    }
    
    /**
     * Resolves a category code to its name through YZModelTool; getDomainName does the same for
     * domain codes.
     */
    public static String getCategoryName(int categroyType) {
        return YZModelTool.getCategoryTypeName(categroyType);
    }
    
    public static String getDomainName(int domatinType) {
    	return YZModelTool.getDomainTypeName(domatinType);
    }

    public enum LanguageType {
        Language_Chinese(0),   //中文
        Language_English(1);  //英文

        private int value;

        LanguageType(int value) {
            this.value = value;
        }

        public int value() {
            return this.value;
        }

        /**
         * Reverse lookup from a code: 1 gives Language_English, and every other value, such as 7
         * or −1, falls back to Language_Chinese. It overloads, and does not replace, the enum's
         * built-in valueOf(String).
         */
        public static LanguageType valueOf(int value) {
            LanguageType languageType = LanguageType.Language_Chinese;
            switch (value){
                case 0:
                    languageType =  LanguageType.Language_Chinese;
                    break;
                case 1:
                    languageType = LanguageType.Language_English;
            }
            return languageType;
        }
    }

    /**
     * Each constant carries a fixed int code, readable with value(); ModelKey_Unknown holds 0.
     */
    public enum BIMModelKeyType {
        ModelKey_Unknown(0),
        Project_Name(0xA),
        Project_UniqueID(0xB),
        Storey_Name(0x14),
        Storey_UniqueID(0x15),
        Template_Name(0x1E),
        Template_UniqueID(0x1F),
        Template_OriginID(0x20),
        Template_Domain(0x21),
        Template_Category(0x22),
        Component_Name(0x28),
        Component_UniqueID(0x29),
        Component_OriginID(0x2a),
        ModelGroup_Name(0x32),
        ModelGroup_UniqueID(0x33),
        ModelGroup_OriginID(0x34),
        Assembly_Name(0x3c),
        Assembly_UniqueID(0x3d),
        Assembly_OriginID(0x3e),
        AxisGrid_Name(0x46),
        AxisGrid_UniqueID(0x47),
        AxisGrid_OriginID(0x48),
        RoomSpace_Name(0x50),
        RoomSpace_UniqueID(0x51),
        RoomSpace_OriginID(0x52);

        private  int value;

        BIMModelKeyType(int value) {
            this.value = value;
        }

        public int value() {
            return this.value;
        }

        /**
         * Unlike LanguageType.valueOf, this is an instance method, so it is called on any
         * constant: ModelKey_Unknown.valueOf(0x29) returns Component_UniqueID, while 0 and any
         * unlisted code return ModelKey_Unknown.
         */
        public BIMModelKeyType valueOf(int value) {
            BIMModelKeyType modelKeyType = BIMModelKeyType.ModelKey_Unknown;
            switch (value) {
                case 0x0A:
                    modelKeyType =  Project_Name;
                    break;
                case 0x0B:
                    modelKeyType = Project_UniqueID;
                    break;
                case 0x14:
                    modelKeyType = Storey_Name;
                    break;
                case 0x15:
                    modelKeyType = Storey_UniqueID;
                    break;
                case 0x1E:
                    modelKeyType = Template_Name;
                    break;
                case 0x1F:
                    modelKeyType = Template_UniqueID;
                    break;
                case 0x20:
                    modelKeyType = Template_OriginID;
                    break;
                case 0x21:
                    modelKeyType = Template_Domain;
                    break;
                case 0x22:
                    modelKeyType = Template_Category;
                    break;
                case 0x28:
                    modelKeyType = Component_Name;
                    break;
                case 0x29:
                    modelKeyType = Component_UniqueID;
                    break;
                case 0x2a:
                    modelKeyType = Component_OriginID;
                    break;
                case 0x32:
                    modelKeyType = ModelGroup_Name;
                    break;
                case 0x33:
                    modelKeyType = ModelGroup_UniqueID;
                    break;
                case 0x34:
                    modelKeyType = ModelGroup_OriginID;
                    break;
                case 0x3c:
                    modelKeyType = Assembly_Name;
                    break;
                case 0x3d:
                    modelKeyType = Assembly_UniqueID;
                    break;
                case 0x3e:
                    modelKeyType = Assembly_OriginID;
                    break;
                case 0x46:
                    modelKeyType = AxisGrid_Name;
                    break;
                case 0x47:
                    modelKeyType = AxisGrid_UniqueID;
                    break;
                case 0x48:
                    modelKeyType = AxisGrid_OriginID;
                    break;
                case 0x50:
                    modelKeyType = RoomSpace_Name;
                    break;
                case 0x51:
                    modelKeyType = RoomSpace_UniqueID;
                    break;
                case 0x52:
                    modelKeyType = RoomSpace_OriginID;
            }

            return modelKeyType;
        }
    }

    /**
     * Does no cleanup; the shared data is released only by calling destroy().
     */
    @Override
    protected void finalize() {
    }

    /**
     * Tears down the shared data core while view rendering is locked; the objects returned by
     * dataLoad() and dataQuery() keep referring to this same YZModelData afterwards.
     */
    public void destroy() {
        m_modelData.lockViewsRender();
        m_modelData.destructDataCore();


        m_modelData.unLockViewsRender();
    }
}
