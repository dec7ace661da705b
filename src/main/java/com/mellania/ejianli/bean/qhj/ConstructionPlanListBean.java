/*
 * Lists design documents, each holding an id, a name and the folder_file, mime and mime_type
 * fields, all as Strings.
 */
package com.mellania.ejianli.bean.qhj;

import java.io.Serializable;
import java.util.List;

public class ConstructionPlanListBean implements Serializable{


    public List<ConstructionPlanBean> designs;

    public static class ConstructionPlanBean implements Serializable{

        public String folder_file;
        public String mime_type;
        public String name;
        public String mime;
        public String design_document_id;
    }
}
