/*
 * Describes one ordered material with its inserting unit, model, type, link and purpose text. Its
 * attached files come as a list of File rows that repeat the order_id.
 */
package com.mellania.ejianli.bean;

import java.io.Serializable;
import java.util.List;

@SuppressWarnings("serial")
public class MaterialOrderMaterialResult implements Serializable {

    public String insert_unit_name;
    public String material_name;
    public String content;
    public String material_model;
    public String order_id;
    public String link;
    public String material_type;
    public List<File> mimes;

    public class File implements Serializable {
        public String mime;
        public String mime_id;
        public String mime_name;
        public String order_id;
        public int mime_type;

    }
}
