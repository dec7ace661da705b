/*
 * Holds a list of materials, each with name, id, unit, an int type and a parent_id String;
 * Material is a non-static inner class tied to its holder.
 */
package com.mellania.ejianli.bean;

import java.io.Serializable;
import java.util.List;

@SuppressWarnings("serial")
public class MaterialResult implements Serializable {

    public List<Material> materialList;

    public class Material implements Serializable {
        public String material_name;
        public String material_id;
        public String measuring;
        public int type;
        public String parent_id;
    }
}
