/*
 * Holds one page of generated documents with paging counters that read 0 when unset.
 */
package com.mellania.ejianli.bean;

import java.io.Serializable;
import java.util.List;

public class GetDenerateDocuments implements Serializable {

    public int totalRecorder;
    public int totalPage;
    public int curPage;
    public List<Document> documents;

    public class Document implements Serializable {
        /**
         * It is kept as text; nothing here parses it or checks it against that form.
         */
        public String date; // 格式 YYMMDD
        public String user_name;
        public String mime_type;
        public String insert_time;
        public String mime;
        public String name;
        public String project_name;
        public String scene_generate_id;
        public String location; // 位置
    }
}
