/*
 * Reads data from the YZModelData shared with BIMData, which BIMDataLoad fills by opening models,
 * through its native calls. Raw results become EntityAttribute lists via
 * YZModelView.makeEntityAttribute, and search key types are OR-ed into one bit mask before being
 * passed down. Relation queries combine model-group results with assembly results into one list.
 * Storey data comes back as lists of strings and is parsed into BIMStoreyAttribute objects.
 */
package net.sollavia.layer;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * @brief 模型数据的查询类
 */
public final class BIMDataQuery {

    /**
     * Each value is a separate bit, so any set of types combines into a unique mask: Name plus
     * Property gives 0x01 | 0x04 = 0x05.
     */
    public enum SearchKeyType {
        Name(0x01),
        ID(0x02),
        Property(0x04),
        Floor(0x10),
        Domain(0x20),
        Category(0x40);

        private int value;

        SearchKeyType(int value) {
            this.value = value;
        }

        public int value(){
            return this.value;
        }
    }

    private YZModelData m_modelData;

    BIMDataQuery(YZModelData modelData) {
        m_modelData = modelData;
    }

    /**
     * @brief 根据GUID信息查询元素的参数信息
     */
    public EntityAttribute getEntityParameter(String GUID,final boolean isLocale) {
        return YZModelView.makeEntityAttribute(m_modelData.nativeGetElementParameter(GUID, isLocale));
    }

    /**
     * @brief 判断GUID信息对应的元素是否存在
     */
    public boolean isEntityExist(String GUID) {
        return m_modelData.nativeIsEntityExist(GUID);
    }

    /**
     * @brief 根据GUID信息获取其相关的元素参数信息
     */
    public List<EntityAttribute> getRelationRelParameter(String GUID,final boolean isLocale) {
        // Model-group relations are tried first, and assembly relations are queried only when that
        // gives null or an empty list, so a GUID with both yields only the group ones.
        List<EntityAttribute> attributes = YZModelView.makeEntityAttribute(
                m_modelData.nativeGetGroupRelParameter(GUID,isLocale));

        if(null == attributes || attributes.size() <= 0)
            attributes = YZModelView.makeEntityAttribute(
                    m_modelData.nativeGetAssemblyRelParameter(GUID, isLocale));
        return attributes;
    }

    public List<String> getParameterGroupName() {
        return m_modelData.nativeGetParameterGroupName();
    }

    /**
     * @brief 根据构件的名称、标识或构件属性模糊查找构件
     *
     * @param key：搜索关键字
     * @param keyType：搜索关键字的类型
     * @return List<String>，符合条件的构件的GUID列表
     */
    public List<String> obscureComponentSearch(String key, SearchKeyType... keyType) {
        // Passing no key types sends mask 0; repeating a type changes nothing because OR-ing the
        // same bit twice leaves the mask as it was.
        int keys = 0;
        for (SearchKeyType v : keyType)
            keys |= v.value();
        return m_modelData.nativeObscureComponentSearch(key,keys);
    }

    /**
     * @brief 根据构件的名称、标识或构件属性精确查找构件
     *
     * @param key：搜索关键字
     * @param keyType：搜索关键字的类型
     * @return List<String>，符合条件的构件的GUID列表
     */
    public List<String> accurateComponentSearch(String key, SearchKeyType... keyType) {
        int keys = 0;
        for (SearchKeyType v : keyType)
            keys |= v.value();
        return m_modelData.nativeAccurateComponentSearch(key,keys);
    }

    /**
     * @brief 根据构件关系的名称、标识查找构件关系，模糊查询，支持多个关键字
     *
     * @param key：搜索关键字
     * @param keyType：搜索关键字的类型
     * @return List<String>，符合条件的构件关系的GUID列表
     */
    public List<String> obscureRelationSearch(String key, SearchKeyType... keyType) {
        int keys = 0;
        for (SearchKeyType v : keyType)
            keys |= v.value();
        // Assembly matches are appended to the model-group list in place, or become the whole
        // result when the group search returns null.
        List<String> modelgroupList = m_modelData.nativeObscureModelGroupSearch(key,keys);

        if (null != modelgroupList) {
        	modelgroupList.addAll(m_modelData.nativeObscureAssemblySearch(key,keys));
        } else {
        	modelgroupList = m_modelData.nativeObscureAssemblySearch(key,keys);
        }

        return modelgroupList;
    }

    /**
     * @brief 根据构件关系的名称、标识查找构件关系，精确查询，支持多个关键字
     *
     * @param key：搜索关键字
     * @param keyType：搜索关键字的类型
     * @return List<String>，符合条件的构件关系的GUID列表
     */
    public List<String> accurateRelationSearch(String key, SearchKeyType... keyType) {
        int keys = 0;
        for (SearchKeyType v : keyType)
            keys |= v.value();
        // Same merge as obscureRelationSearch, but using the exact-match native searches.
        List<String> modelgroupList = m_modelData.nativeAccurateModelGroupSearch(key,keys);

        if (null != modelgroupList) {
        	modelgroupList.addAll(m_modelData.nativeAccurateAssemblySearch(key,keys));
        } else {
        	modelgroupList = m_modelData.nativeAccurateAssemblySearch(key,keys);
        }

        return modelgroupList;
    }

    /**
     * @brief 获取所有构件的信息
     *
     * @param isAdjust：是否是大地坐标
     * @param isRel: 是否包含关系属性，当存在大量构件的时候会增加查询所需要的时间
     * @return List<EntityAttribute>，包含领域，类别，楼层，组名信息
     */

    public List<EntityAttribute> getAllComponentParameter(boolean isAdjust, boolean isRel) {
        return YZModelView.makeEntityAttribute(
                m_modelData.nativeGetAllComponentParameter(isAdjust,isRel));
    }

/**
 * @brief 获取所有组合体的参数信息
 *
 * @param isAdjust：是否是大地坐标
 */
    public List<EntityAttribute> getAllRelationParameter(boolean isAdjust) {
        List<EntityAttribute> compGroupInfoList = YZModelView
                .makeEntityAttribute(m_modelData.nativeGetAllModelGroupParameter(isAdjust));
        List<EntityAttribute> assemblyInfoList = YZModelView.makeEntityAttribute(
                                                        m_modelData.nativeGetAllAssemblyParameter(isAdjust));


        // Assembly parameters follow model-group parameters in the returned list; a null group
        // list is replaced by the assembly list.
        if (null != compGroupInfoList) {
            compGroupInfoList.addAll(assemblyInfoList);
        } else {
            compGroupInfoList = assemblyInfoList;
        }
        return compGroupInfoList;
    }
    /**
     * @brief 获取模型中所有楼层的参数
     */
    public List<BIMStoreyAttribute> getAllStoreyParameter() {
        List<BIMStoreyAttribute> bimStoreyAttributes = new ArrayList<BIMStoreyAttribute>();
        List<List<String>> storeyInfoList = m_modelData.nativeGetAllStoreyParameter();

        // Each inner list is read by position: 0 name, 1 elevation, 2 height, 3 GUID, 4 project,
        // so [F1, 3.5, 4.2, g1, P] gives elevation 3.5 and height 4.2. A non-numeric entry at 1 or
        // 2 throws NumberFormatException, and a list shorter than five throws
        // IndexOutOfBoundsException.
        for (List<String> value : storeyInfoList) {
            BIMStoreyAttribute attribute = new BIMStoreyAttribute(value.get(0), Double
                    .parseDouble(value.get(1)), Double.parseDouble(value.get(2)), value.get(3), value
                    .get(4));
            bimStoreyAttributes.add(attribute);
        }
        return bimStoreyAttributes;
    }



    /**
     * One parameter group: its name plus name-to-value pairs, kept in insertion order by the
     * LinkedHashMap.
     */
    public static class EntityParameter {
        public String m_paragroup;
        public LinkedHashMap<String, String> m_parameter;
    }

    /**
     * Plain holder of public fields returned by the queries above; m_allparameter lists the
     * entity's parameter groups.
     */
    public static class EntityAttribute {
        public String m_GUID;
        public String m_ID;
        public String m_name;
        public String m_category;
        public String m_domain;
        public String m_floor;
        public String m_project;

        public String m_type;
        public ArrayList<EntityParameter> m_allparameter;
    }

    public static class BIMStoreyAttribute {
        public String m_GUID; /* 楼层GUID */
        public String m_name; /* 楼层名称 */
        public double m_elevation; /* 标高 */
        public double m_height; /* 层高 */
        public String m_project; /* 项目名称 */

        /**
         * Arguments are not in field order: the fourth, floorId, becomes m_GUID, matching the
         * index order parsed in getAllStoreyParameter.
         */
        BIMStoreyAttribute(String floorName, double value1, double value2, String floorId,
                           String projectName) {
            m_name = floorName;
            m_elevation = value1;
            m_height = value2;
            m_GUID = floorId;
            m_project = projectName;
        }
    }
}
